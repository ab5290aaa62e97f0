/*
 * Serializable pair of status strings that start empty; setters accept null, after which getters
 * return null.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

public class Rlnamestatusinfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String realnamestatus = "";
	private String entitystatus = "";
	public String getRealnamestatus() {
		return realnamestatus;
	}
	public void setRealnamestatus(String realnamestatus) {
		this.realnamestatus = realnamestatus;
	}
	public String getEntitystatus() {
		return entitystatus;
	}
	public void setEntitystatus(String entitystatus) {
		this.entitystatus = entitystatus;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
