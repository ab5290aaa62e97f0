/*
 * Groups a Boolean value, an ExpressionToMethodType and a CallBackBean behind plain accessors.
 */
package cn.com.elneza.mobile.platform.engine.script.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CallBackBean;

public class InvokeCallBackBean {

	/**
	 * A boxed Boolean can be null as well as true or false. Unboxing a null value throws
	 * NullPointerException.
	 */
	private Boolean value;

	private ExpressionToMethodType type;

	private CallBackBean callBack;

	public Boolean getValue() {

		return value;
	}

	public void setValue(Boolean value) {

		this.value = value;
	}

	public ExpressionToMethodType getType() {

		return type;
	}

	public void setType(ExpressionToMethodType type) {

		this.type = type;
	}

	public CallBackBean getCallBack() {

		return callBack;
	}

	public void setCallBack(CallBackBean callBack) {

		this.callBack = callBack;
	}

}
