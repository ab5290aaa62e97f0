/*
 * Holds one recipient's name, address, postal code and telephone as text fields that start empty
 * and expose getters only, so none returns null on a fresh instance.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

/**
 * 收货人实体对象
 */
public class ConsigneeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String consignee_name = "";

	private String consignee_addr = "";

	private String post_code = "";

	private String telephone = "";

	public String getConsignee_name() {
		return consignee_name;
	}

	public String getConsignee_addr() {
		return consignee_addr;
	}

	public String getPost_code() {
		return post_code;
	}

	public String getTelephone() {
		return telephone;
	}

}
