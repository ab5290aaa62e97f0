/*
 * Holds one service category entry as four text fields that start as the empty string, each with a
 * getter and a setter.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

/**
 * 服务类目列表 实体类 
 */
public class Bussortlist implements Serializable {	
	private static final long serialVersionUID = 1L;
	private String buspage = "";
	private String busid = "";
	private String bussort = "";
	private String flag = "";

	public String getBuspage() {
		return buspage;
	}

	public void setBupage(String buspage) {
		this.buspage = buspage;
	}

	public String getBusid() {
		return busid;
	}

	/**
	 * Setters store whatever they receive, so passing null replaces the empty default and the
	 * matching getter then returns null.
	 */
	public void setBusid(String busid) {
		this.busid = busid;
	}

	public String getBussort() {
		return bussort;
	}

	public void setBussort(String bussort) {
		this.bussort = bussort;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
