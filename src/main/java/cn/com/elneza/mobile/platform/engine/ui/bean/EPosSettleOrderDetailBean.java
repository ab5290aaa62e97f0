/*
 * Serializable, read-only record of one settlement order: statuses, description, external id,
 * amount, fee, transaction and settle times and card number. Each field starts as an empty string
 * and has no setter, so getters return empty strings until fields are written directly, for
 * example by deserialization.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

public class EPosSettleOrderDetailBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String status = "" ;
	private String orderstatus = "";
	private String desc = "";
	private String external_id = "";
	private String order_amount = "";
	private String order_fee = "";
	private String trans_time = "";
	private String settle_time = "";
	private String card_no = "" ;
	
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
