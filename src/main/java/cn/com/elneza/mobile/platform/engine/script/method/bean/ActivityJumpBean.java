/*
 * Parses a page-jump tag: sets the method type to activity, reads the target page id from the
 * "activity" attribute, and hands any params and callback children to the parsers in BaseBean.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 页面跳转类
 * 
 * 
 */
public class ActivityJumpBean extends BaseBean {
	/**
	 * 跳转页面id
	 */
	public String Activity;

	public String getActivity() {
		return Activity;
	}

	public void setActivity(String activity) {
		Activity = activity;
	}

	/**
	 * 解析Activity标签
	 * 
	 * @param node
	 *            节点
	 */
	@Override
	public void toBean(Node node) {
		this.setMethodName(ExpressionToMethodType.activity);
		Map<String, String> mapNode = parserAttribute(node);
		setActivity(mapNode.get("activity"));
		if (node.hasChildNodes()) {
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node subNode = nodes.item(i);
				String name = subNode.getNodeName();
				// Child names are lowercased first, so "Params" and "CallBack" match too; other
				// children such as text nodes are skipped.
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
