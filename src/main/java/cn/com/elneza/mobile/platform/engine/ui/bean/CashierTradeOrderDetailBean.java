/*
 * Holds one trade order's detail as thirteen text fields, among them the trade type code and name,
 * order and trade amounts, customer fee and rate, direction, and creation and trade times. Every
 * field starts as the empty string and has its own getter and setter, so a reader sees "" until a
 * setter runs.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

public class CashierTradeOrderDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public CashierTradeOrderDetailBean() {
		super();
	}

	/**
	 * status and desc are separate fields from tradeorderstatus; setting one never changes the
	 * others.
	 */
	private String status = "";

	private String desc = "";

	private String external_id = "";

	private String trade_type_name = "";

	private String tradeorderstatus = "";

	/**
	 * Amounts, fee and rate are kept as text exactly as set, so this class does no parsing or
	 * rounding; the empty default is not a number.
	 */
	private String customer_fee = "";

	private String trade_type = "";
	
	private String create_time = "";
	
	private String customer_rate = "";
	
	private String trade_direction = "";

	private String order_amount = "";

	private String trade_amount = "";
	
	private String trade_time = "";

	public String getTrade_amount() {
		return trade_amount;
	}

	/**
	 * Setters assign the given reference as is; passing null overwrites the empty default, and the
	 * getter then returns null.
	 */
	public void setTrade_amount(String trade_amount) {
		this.trade_amount = trade_amount;
	}

	public String getTrade_time() {
		return trade_time;
	}

	public void setTrade_time(String trade_time) {
		this.trade_time = trade_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getTrade_type_name() {
		return trade_type_name;
	}

	public void setTrade_type_name(String trade_type_name) {
		this.trade_type_name = trade_type_name;
	}

	public String getTradeorderstatus() {
		return tradeorderstatus;
	}

	public void setTradeorderstatus(String tradeorderstatus) {
		this.tradeorderstatus = tradeorderstatus;
	}

	public String getCustomer_fee() {
		return customer_fee;
	}

	public void setCustomer_fee(String customer_fee) {
		this.customer_fee = customer_fee;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCustomer_rate() {
		return customer_rate;
	}

	public void setCustomer_rate(String customer_rate) {
		this.customer_rate = customer_rate;
	}

	public String getTrade_direction() {
		return trade_direction;
	}

	public void setTrade_direction(String trade_direction) {
		this.trade_direction = trade_direction;
	}

	/**
	 * Static accessor that returns the constant 1L without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setExternal_id(String external_id) {
		this.external_id = external_id;
	}

	public String getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}

	public String getExternal_id() {
		return external_id;
	}

}
