/*
 * Serializable pair of strings, both starting empty, with getters only.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

/**
 * 代理商费率：服务商id及申请费率
 */
public class Ratelist implements Serializable {

	private static final long serialVersionUID = 1L;
	private String sp_id = "";
	private String apply_rate = "";

	public String getSp_id() {
		return sp_id;
	}

	public String getApply_rate() {
		return apply_rate;
	}
}
