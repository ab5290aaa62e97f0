/*
 * Builds the bean for a pay element. It has no attributes of its own, only a params child for the
 * submitted values and a callback child. Both are found by case-insensitive name, and other
 * children are skipped.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 支付：&lt;pay&gt;&lt;params&gt;&lt;param key="" value=""/&gt;&lt;/params&gt;&lt;callback/&gt;&lt;/pay&gt;，输入支付密码后随参数提交
 */
public class PayBean extends BaseBean {

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.pay);
		// The executor adds the password to these params, so they exist even without a params tag.
		setParams(new Params());
		// Without children, the bean keeps the empty Params set above and has no callback.
		if (node.hasChildNodes()) {
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node subNode = nodes.item(i);
				String name = subNode.getNodeName();
				if (ModelUtils.hasLength(name)) {
					name = name.toLowerCase();
				}
				if (name.equals("params")) {
					parserParams(subNode);
				} else if (name.equals("callback")) {
					parserCallBackBean(subNode);
				}
			}
		}
	}

}
