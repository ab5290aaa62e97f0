/*
 * toBean fills this bean from a hint node: the method name, the target control id, and the value
 * attribute stored as text exactly as written, with no variable lookup here, then the callback.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * 设置控件提示文字：&lt;hint id="控件id" value="提示文字或变量"/&gt;
 */
public class CtrlHintBean extends BaseBean {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.hint);
		Map<String, String> attributes = parserAttribute(node);
		setId(attributes.get("id"));
		setText(attributes.get("value"));
		parserCallBack(node);
	}

}
