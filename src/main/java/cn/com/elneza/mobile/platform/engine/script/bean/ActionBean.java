/*
 * Holds one script action as a BaseBean, set and read through plain accessors.
 */
package cn.com.elneza.mobile.platform.engine.script.bean;

import cn.com.elneza.mobile.platform.engine.script.method.bean.BaseBean;

public class ActionBean {

	private BaseBean action;
	
	public BaseBean getAction() {
		return action;
	}
	
	public void setAction(BaseBean action) {
		this.action = action;
	}
}
