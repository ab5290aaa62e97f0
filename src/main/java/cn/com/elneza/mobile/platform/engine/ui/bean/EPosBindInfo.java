/*
 * Read-only, serializable holder of balance, daily totals, cash-out settings, debit and credit
 * limits, plus nested order, consignee, notice, card-bind and bank-list objects. There are no
 * setters, so values change only through code that writes fields directly, such as Java
 * deserialization. A fresh instance returns empty strings, new objects or empty lists from its
 * getters, except status and desc.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EPosBindInfo implements Serializable{

	/**
	 * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String  rmbbalance = "";
	private String posstatus = "" ;
	private String dailyincome = "";
	private String dailyfee = "";
	private String dailyamount = "";
	private String cashoutamount = "";
	private String auto_cashout_time = "";
	private String cashout_type = "";
	private String cashout_status = "";
	/**
	 * Unlike the other strings, status and desc are public and have no initializer, so they are
	 * null until assigned, and getStatus or getDesc can return null.
	 */
	public String status;
	public String desc;
	private String set_amount = "";
	private String from_type = "";
	private String trade_limit = "";
	private String daily_leave = "";
	private String businesstype = "";
	private String debit_trade_limit = "";
	private String debit_daily_limit = "";
	private String debit_daily_leave = "";
	private String credit_trade_limit = "";
	private String credit_daily_limit = "";
	private String credit_daily_leave = "";
	/**
	 * Created eagerly so getters return an empty object rather than null; serializing this bean
	 * needs every nested object to be serializable too.
	 */
	private PosOrderInfo posorderinfo = new PosOrderInfo();
	private ConsigneeInfo consigneeinfo = new ConsigneeInfo();
	private UnreadNoticeInfo unreadnotice = new UnreadNoticeInfo();
	private List<PosBaseInfo> posbaseinfo = new ArrayList<PosBaseInfo>();
	private AgentCardBindInfo agentcardbindinfo = new AgentCardBindInfo();
	private List<BankListInfo> banklist = new ArrayList<BankListInfo>();


	public String getAuto_cashout_time() {
		return auto_cashout_time;
	}


	public String getCashout_type() {
		return cashout_type;
	}


	public String getCashout_status() {
		return cashout_status;
	}


	public String getSet_amount() {
		return set_amount;
	}


	public String getFrom_type() {
		return from_type;
	}


	public String getStatus() {
		return status;
	}


	public String getDesc() {
		return desc;
	}


	public String getPosstatus() {
		return posstatus;
	}


	/**
	 * Static accessor for the serialization constant; it needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	public String getRmbbalance() {
		return rmbbalance;
	}


	public String getDailyincome() {
		return dailyincome;
	}


	public String getDailyfee() {
		return dailyfee;
	}


	public String getDailyamount() {
		return dailyamount;
	}


	public String getCashoutamount() {
		return cashoutamount;
	}


	public String getTrade_limit() {
		return trade_limit;
	}


	public String getDaily_leave() {
		return daily_leave;
	}


	public String getBusinesstype() {
		return businesstype;
	}


	public PosOrderInfo getPosorderinfo() {
		return posorderinfo;
	}


	public ConsigneeInfo getConsigneeinfo() {
		return consigneeinfo;
	}


	public UnreadNoticeInfo getUnreadnotice() {
		return unreadnotice;
	}


	/**
	 * Returns the live list, not a copy, so elements a caller adds become part of this bean;
	 * getBanklist behaves the same way.
	 */
	public List<PosBaseInfo> getPosbaseinfo() {
		return posbaseinfo;
	}


	public AgentCardBindInfo getAgentcardbindinfo() {
		return agentcardbindinfo;
	}


	public List<BankListInfo> getBanklist() {
		return banklist;
	}


	public String getDebit_trade_limit() {
		return debit_trade_limit;
	}


	public String getDebit_daily_limit() {
		return debit_daily_limit;
	}


	public String getDebit_daily_leave() {
		return debit_daily_leave;
	}


	public String getCredit_trade_limit() {
		return credit_trade_limit;
	}


	public String getCredit_daily_limit() {
		return credit_daily_limit;
	}


	public String getCredit_daily_leave() {
		return credit_daily_leave;
	}
}
