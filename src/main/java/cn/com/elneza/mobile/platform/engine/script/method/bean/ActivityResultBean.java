/*
 * Action bean whose data is set in code, not read from a script node. toBean ignores the node and
 * only sets the method name, so intent and requestCode keep whatever the creator set through the
 * setters.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import android.content.Intent;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import org.w3c.dom.Node;

/**
 * 打开另一页面并等待返回值：由控件在代码中构造（Intent与请求码），经invokeActionBean交给当前页面执行
 */
public class ActivityResultBean extends BaseBean {

	private Intent intent;

	/**
	 * Reads 0 unless setRequestCode is called.
	 */
	private int requestCode;

	public ActivityResultBean() {
		// Built in code rather than parsed, so the method name is set here for the executor.
		setMethodName(ExpressionToMethodType.onActivityResult);
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.onActivityResult);
	}

}
