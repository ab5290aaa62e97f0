/*
 * Bank data for a card, held as strings. Only bank_id and bank_name have setters; bank_type,
 * min_money, max_money and status can only be read through this class. All fields start null, and
 * the money limits are text that needs parsing before any comparison.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

/**
 * 银行卡所属银行信息（手续费查询接口的bankinfo节点）
 */
public class Bankinfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private String bank_id;
	private String bank_name;
	private String bank_type;
	private String min_money;
	private String max_money;
	private String status;

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBank_type() {
		return bank_type;
	}

	public String getMin_money() {
		return min_money;
	}

	public String getMax_money() {
		return max_money;
	}

	public String getStatus() {
		return status;
	}
}
