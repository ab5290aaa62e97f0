/*
 * Holds what a callback node sets up: the target control id and the expressions for the true,
 * false, request-success and request-fail cases, which BaseBean.parserCallBackBean fills from
 * matching children.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

/**
 * CallBack平台类
 * 
 * 
 */
public class CallBackBean {

	/*** 是否回调 */
	private boolean isCallBack = false;
	/*** 回调控件id */
	private String ctrl_id;
	/*** 回调表达式成功 */
	private String trueExpression;
	/*** 回调表达式失败 */
	private String falseExpression;
	
	/*** 请求失败表达式 */
	private String requestFailExpression;
	
	public String getRequestFailExpression() {
		return requestFailExpression;
	}

	public void setRequestFailExpression(String requestFailExpression) {
		this.requestFailExpression = requestFailExpression;
	}

	public String getRequestSuccessExpression() {
		return requestSuccessExpression;
	}

	public void setRequestSuccessExpression(String requestSuccessExpression) {
		this.requestSuccessExpression = requestSuccessExpression;
	}



	/*** 请求成功表达式 */
	private String requestSuccessExpression;

	/**
	 * parserCallBackBean doesn't set this flag, so it keeps its initial false unless setCallBack
	 * is called.
	 */
	public boolean isCallBack() {
		return isCallBack;
	}

	public void setCallBack(boolean isCallBack) {
		this.isCallBack = isCallBack;
	}

	public String getCtrl_id() {
		return ctrl_id;
	}

	public void setCtrl_id(String ctrl_id) {
		this.ctrl_id = ctrl_id;
	}

	public String getTrueExpression() {
		return trueExpression;
	}

	public void setTrueExpression(String trueExpression) {
		this.trueExpression = trueExpression;
	}

	public String getFalseExpression() {
		return falseExpression;
	}

	public void setFalseExpression(String falseExpression) {
		this.falseExpression = falseExpression;
	}

}
