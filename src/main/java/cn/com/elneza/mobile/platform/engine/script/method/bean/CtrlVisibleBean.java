/*
 * Captures a visible script instruction: the target id, the raw value attribute as text and any
 * callback, tagged with the visible method type.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.Map;

import org.w3c.dom.Node;

public class CtrlVisibleBean extends BaseBean {
	
	/**
	 * Kept as the unparsed attribute string. It is null when the attribute is absent.
	 */
	private String visible;
	
	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.visible);
		Map<String,String> attributes = parserAttribute(node);
		setId(attributes.get("id"));
		setVisible(attributes.get("value"));
		parserCallBack(node);
	}

}
