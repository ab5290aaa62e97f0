/*
 * Holds one settlement order's detail as nine text fields: status, order status, description,
 * external id, amount, fee, trade and settle times, and card number. Each field defaults to the
 * empty string and is exposed only through a getter.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

public class CashierSettleOrderDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public CashierSettleOrderDetailBean() {
		super();
	}

	private String status = "";

	private String orderstatus = "";

	private String desc = "";

	private String external_id = "";

	private String order_amount = "";

	private String order_fee = "";

	private String trans_time = "";

	private String settle_time = "";

	private String card_no = "";

	/**
	 * Static accessor that returns the constant 1L and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getCard_no() {
		return card_no;
	}

	public String getStatus() {
		return status;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public String getDesc() {
		return desc;
	}

	public String getExternal_id() {
		return external_id;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getOrder_fee() {
		return order_fee;
	}

	public String getTrans_time() {
		return trans_time;
	}

	public String getSettle_time() {
		return settle_time;
	}

}
