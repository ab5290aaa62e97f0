/*
 * Holds one app entry of a list as ten string fields with getters and setters and no logic of its
 * own. Every field starts null, and sort and version are text too, so ordering by sort or
 * comparing versions needs the caller to parse them first.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

/**
 * 应用菜单项：服务端应用列表中的一个应用
 */
public class AppsMenusBean extends E9PayBaseBean {

	private String appid;
	private String name;
	private String icon;
	private String uri;
	private String version;
	private String status;
	private String sort;
	private String newcreate;
	private String sugest;
	private String sellwell;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getNewcreate() {
		return newcreate;
	}

	public void setNewcreate(String newcreate) {
		this.newcreate = newcreate;
	}

	public String getSugest() {
		return sugest;
	}

	public void setSugest(String sugest) {
		this.sugest = sugest;
	}

	public String getSellwell() {
		return sellwell;
	}

	public void setSellwell(String sellwell) {
		this.sellwell = sellwell;
	}
}
