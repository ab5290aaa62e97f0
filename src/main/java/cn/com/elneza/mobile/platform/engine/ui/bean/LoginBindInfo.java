/*
 * Serializable holder of one string that starts empty and has no setter in this class.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

/**
 * 登录绑定信息（员工工号）
 */
public class LoginBindInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String w_login_name = "";

	public String getW_login_name() {
		return w_login_name;
	}
}
