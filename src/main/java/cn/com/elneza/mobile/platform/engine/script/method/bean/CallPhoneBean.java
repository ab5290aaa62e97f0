/*
 * Parses one callPhone node: toBean sets the method name, stores the number attribute as written,
 * then reads any callback.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * 拨打电话：&lt;callPhone number="电话号码"/&gt;
 */
public class CallPhoneBean extends BaseBean {

	private String number;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.callPhone);
		Map<String, String> map = parserAttribute(node);
		// Map.get gives null when the node has no number attribute.
		setNumber(map.get("number"));
		parserCallBack(node);
	}

}
