/*
 * Order category of four strings with getters and setters, all starting null. Being Serializable,
 * it can travel as an Intent extra or in a Bundle.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

/**
 * 订单分类：标题、应用id、查询参数（渠道号）及说明
 */
public class OrderKindBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String appid;
	private String param;
	private String desc;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
