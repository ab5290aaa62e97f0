/*
 * Captures a visible_change script instruction. Only the id attribute and any callback are read
 * from the node, and the bean is tagged with the visible_change method type.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.Map;

import org.w3c.dom.Node;

public class CtrlVisibleChange extends BaseBean {
	
	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.visible_change);
		Map<String,String> attributes = parserAttribute(node);
		setId(attributes.get("id"));
		parserCallBack(node);
	}

}
