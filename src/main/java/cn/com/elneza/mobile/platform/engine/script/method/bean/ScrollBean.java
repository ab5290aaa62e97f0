/*
 * Builds the bean for a scroll element. It holds the value attribute as unparsed text and does not
 * convert it to a number.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * 滚动当前页面：&lt;scroll value="纵向滚动像素"/&gt;
 */
public class ScrollBean extends BaseBean {

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.scroll);
		Map<String, String> map = parserAttribute(node);
		setValue(map.get("value"));
	}

}
