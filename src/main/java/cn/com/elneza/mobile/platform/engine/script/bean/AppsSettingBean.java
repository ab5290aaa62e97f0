/*
 * Carries startup settings: the list of app IDs, the ID of the app to load first, and whether
 * console logging is on.
 */
package cn.com.elneza.mobile.platform.engine.script.bean;

import java.util.List;

public class AppsSettingBean {

	// 应用列表
	private List<String> apps;

	// 初始化加载的应用
	private String initAppId;

	// 是否开启控制台输出日志
	private boolean logable;

	/**
	 * Stays false until setLogable is called.
	 */
	public boolean isLogable() {
		return logable;
	}

	public void setLogable(boolean logable) {
		this.logable = logable;
	}

	public String getInitAppId() {
		return initAppId;
	}

	public void setInitAppId(String initAppId) {
		this.initAppId = initAppId;
	}

	public List<String> getApps() {
		return apps;
	}

	public void setApps(List<String> apps) {
		this.apps = apps;
	}

}
