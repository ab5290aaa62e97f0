/*
 * Describes one bound bank card with public text fields for the number, bank, type, status and
 * bind date.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

public class BankCardInfo implements Serializable {
	
 	public String telephone;
	
	public String basno;
	
	public String bankcardno;
	
	public String bankPic;
	
	public String bankpicfailreason;
	
	public String status; //0:未绑定 1:已绑定(默认)[结算  资金付款 默认1] 非结算 默认0
	
	public String failreason;
	
	public String bankname;
	
	public String bankid;
	
	public String banktype;// "0"储蓄卡 ，"1"信用卡

	public String boundDate;

	/**
	 * No method here sets this private field, so getPhone returns null on a fresh instance.
	 */
	private String phone;

	public String getPhone() {
		return phone;
	}
}
