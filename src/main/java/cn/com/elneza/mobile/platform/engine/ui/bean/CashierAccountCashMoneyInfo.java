/*
 * Holds four daily cash figures (income, fee, amount and cash-out) as text, each with a getter and
 * setter pair; the class does not implement Serializable.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

/**
   * 提现账号信息 实体类
 */
public class CashierAccountCashMoneyInfo {
	/**
	 * Amounts start as the empty string, which is not a number, so code that parses them must
	 * handle the unset case; Double.parseDouble("") throws NumberFormatException.
	 */
	private String dailyincome ="";
	private String dailyfee ="";
	private String dailyamount ="";
	private String cashoutamount ="";
 	public String getDailyincome() {
		return dailyincome;
	}
	public void setDailyincome(String dailyincome) {
		this.dailyincome = dailyincome;
	}
	public String getDailyfee() {
		return dailyfee;
	}
	public void setDailyfee(String dailyfee) {
		this.dailyfee = dailyfee;
	}
	public String getDailyamount() {
		return dailyamount;
	}
	public void setDailyamount(String dailyamount) {
		this.dailyamount = dailyamount;
	}
	public String getCashoutamount() {
		return cashoutamount;
	}
	public void setCashoutamount(String cashoutamount) {
		this.cashoutamount = cashoutamount;
	}
	
	
}
