/*
 * Serializable, read-only record of one trade order: batch, request and external ids, terminal,
 * trade type and name, signature photo, card and customer numbers, amount, order status, time and
 * merchant name. Every field starts as an empty string and has no setter, so a fresh instance
 * returns empty strings, not null, until fields are written directly, for example by
 * deserialization.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

public class EPosTradeOrderDetailBean implements Serializable{

	/**
	 * Fixed at 1L; changing it breaks reading instances serialized under the old value.
	 */
	private static final long serialVersionUID = 1L;
	private String status = "";
	private String desc = "";
	private String batch_id = "";
	private String request_id = "";
	private String external_id = "";
	private String terminal_no = "";
	private String trade_type_name = "";
	private String sign_photo = "";
	private String card_no = "";
	private String customer_no = "";
	private String trade_type = "";
	private String amount = "";
	private String tradeorderstatus = "";
	private String trans_time = "";
	private String mercant_name = "" ;
	
	public String getStatus() {
		return status;
	}
	public String getDesc() {
		return desc;
	}
	public String getExternal_id() {
		return external_id;
	}
	public String getTerminal_no() {
		return terminal_no;
	}
	public String getTrade_type_name() {
		return trade_type_name;
	}
	public String getSign_photo() {
		return sign_photo;
	}
	public String getCard_no() {
		return card_no;
	}
	public String getCustomer_no() {
		return customer_no;
	}
	public String getTrade_type() {
		return trade_type;
	}
	public String getAmount() {
		return amount;
	}
	public String getBatch_id() {
		return batch_id;
	}
	public String getTradeorderstatus() {
		return tradeorderstatus;
	}
	public String getTrans_time() {
		return trans_time;
	}
	public String getRequest_id() {
		return request_id;
	}
	public String getMercant_name() {
		return mercant_name;
	}
	
	
}
