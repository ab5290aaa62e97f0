/*
 * Holds one bank id and name pair; both start as the empty string and have getters only, so a
 * fresh instance never returns null.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

/**
 * 银行列表 实体类
 */
public class BankListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public BankListInfo() {
		super();
	}

	private String bank_id = "";

	private String bank_name = "";

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getBank_id() {
		return bank_id;
	}

	public String getBank_name() {
		return bank_name;
	}
}
