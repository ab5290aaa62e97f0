/*
 * toBean reads the sql attribute and gives the bean an empty Params. It then walks the direct
 * children of the node: a params child fills the params, a callback child sets the callback, and
 * any other child, such as a text node, is skipped.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 执行sql：&lt;db sql="语句"&gt;&lt;params&gt;&lt;param key="" value=""/&gt;&lt;/params&gt;&lt;/db&gt;
 */
public class DBBean extends BaseBean {

	private String sql;

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.db);
		Map<String, String> map = parserAttribute(node);
		// The sql text is stored as written; Map.get gives null when the attribute is missing.
		setSql(map.get("sql"));
		// The executor reads the params unconditionally, so a bean without a params tag has none.
		setParams(new Params());
		if (node.hasChildNodes()) {
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node subNode = nodes.item(i);
				String name = subNode.getNodeName();
				// Names are lower-cased before matching, so Params or CallBack tags are accepted
				// as well as params and callback.
				if (ModelUtils.hasLength(name)) {
					name = name.toLowerCase();
				}
				if (name.equals("params")) {
					// Several params children are each passed to parserParams, in document order.
					parserParams(subNode);
				} else if (name.equals("callback")) {
					parserCallBackBean(subNode);
				}
			}
		}
	}

}
