/*
 * Builds the bean for a toast element. The message is read from the value attribute into the text
 * field, and any callback is parsed by BaseBean.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * 提示：&lt;toast value="提示文字或变量"/&gt;
 */
public class ToastBean extends BaseBean {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.toast);
		Map<String, String> map = parserAttribute(node);
		setText(map.get("value"));
		parserCallBack(node);
	}

}
