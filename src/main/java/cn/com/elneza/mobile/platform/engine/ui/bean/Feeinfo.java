/*
 * Serializable holder of fee settings: bank id, figure way, settle rate, minimum and maximum
 * amount, fee status and card type, each a string with a plain getter and setter. Fields start
 * null, and no setter checks or parses its value, so rates and amounts stay whatever text was
 * stored.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

public class Feeinfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String bank_id;
	private String figure_way;
	private String settle_rate;
	private String max_amount;
	private String min_amount;
	public String getMin_amount() {
		return min_amount;
	}

	public void setMin_amount(String min_amount) {
		this.min_amount = min_amount;
	}

	public String getMax_amount() {
		return max_amount;
	}

	public void setMax_amount(String max_amount) {
		this.max_amount = max_amount;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Declared after the methods, but they are ordinary instance fields that start null like the
	 * rest.
	 */
	private String fee_status;
	private String card_type;
	
	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getFigure_way() {
		return figure_way;
	}

	public void setFigure_way(String figure_way) {
		this.figure_way = figure_way;
	}

	public String getSettle_rate() {
		return settle_rate;
	}

	public void setSettle_rate(String settle_rate) {
		this.settle_rate = settle_rate;
	}

	public String getFee_status() {
		return fee_status;
	}

	public void setFee_status(String fee_status) {
		this.fee_status = fee_status;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}
	

}
