/*
 * Serializable holder of status, description, daily income, fee, amount and cash-out totals, plus
 * a Customerinfo, a Rlnamestatusinfo, an AgentCardBindInfo and a bank list. Unlike EPosBindInfo,
 * every field has a setter, so nested objects can be replaced as a whole.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WechatBean implements Serializable{
	
	/**
	 * Fixed at 1L; changing it breaks reading instances serialized under the old value.
	 */
	private static final long serialVersionUID = 1L;
	private String status = "";
	private String desc = "";
	/**
	 * Nested objects and the list start non-null, but setters accept null, after which the
	 * matching getter returns null.
	 */
	private Customerinfo customerinfo = new Customerinfo();
	private Rlnamestatusinfo rlnamestatusinfo = new Rlnamestatusinfo();
	private AgentCardBindInfo agentcardbindinfo = new AgentCardBindInfo();
	/**
	 * getBanklist returns this live list, and setBanklist keeps the caller's list by reference, so
	 * later changes on either side are shared.
	 */
	private List<BankListInfo> banklist = new ArrayList<BankListInfo>();
	/**
	 * Amounts are strings starting empty; nothing here parses, sums or checks them.
	 */
	private String  dailyincome = "";
	private String dailyfee = "";
	private String dailyamount = "";
	private String cashoutamount = "";
	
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
	public AgentCardBindInfo getAgentcardbindinfo() {
		return agentcardbindinfo;
	}
	public void setAgentcardbindinfo(AgentCardBindInfo agentcardbindinfo) {
		this.agentcardbindinfo = agentcardbindinfo;
	}
	public List<BankListInfo> getBanklist() {
		return banklist;
	}
	public void setBanklist(List<BankListInfo> banklist) {
		this.banklist = banklist;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public Customerinfo getCustomerinfo() {
		return customerinfo;
	}
	public void setCustomerinfo(Customerinfo customerinfo) {
		this.customerinfo = customerinfo;
	}
	public Rlnamestatusinfo getRlnamestatusinfo() {
		return rlnamestatusinfo;
	}
	public void setRlnamestatusinfo(Rlnamestatusinfo rlnamestatusinfo) {
		this.rlnamestatusinfo = rlnamestatusinfo;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	

}
