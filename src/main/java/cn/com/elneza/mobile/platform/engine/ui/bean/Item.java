/*
 * Mutable holder for one charge record: channel, charge time, product name, number, money, state,
 * status, order numbers, extend1, goods price and detail time, each a string with a getter and
 * setter. Unlike most sibling beans it is not Serializable, so it cannot go where Java
 * serialization is required. Every field starts null and setters store values unchecked, so
 * callers must handle null and parse numeric text themselves.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

public class Item {

	private String channelID;
	private String chargeTime;
	private String productName;
	private String chargeNumber;
	/**
	 * Kept as text; nothing here validates or converts the amount, and goodsprice is treated the
	 * same way.
	 */
	private String chargeMoney;
	private String chargeState;
	private String status;
	private String chargeOrderNo;
	private String loadorderid;
	private String extend1;
	private String goodsprice;
	private String detailTime;
	
	public String getDetailTime() {
		return detailTime;
	}
	public void setDetailTime(String detailTime) {
		this.detailTime = detailTime;
	}
	public String getGoodsprice() {
		return goodsprice;
	}
	public void setGoodsprice(String goodsprice) {
		this.goodsprice = goodsprice;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getChargeOrderNo() {
		return chargeOrderNo;
	}
	public void setChargeOrderNo(String chargeOrderNo) {
		this.chargeOrderNo = chargeOrderNo;
	}
	public String getLoadorderid() {
		return loadorderid;
	}
	public void setLoadorderid(String loadorderid) {
		this.loadorderid = loadorderid;
	}
	public String getExtend1() {
		return extend1;
	}
	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}
	public String getChannelID() {
		return channelID;
	}
	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}
	public String getChargeTime() {
		return chargeTime;
	}
	public void setChargeTime(String chargeTime) {
		this.chargeTime = chargeTime;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getChargeNumber() {
		return chargeNumber;
	}
	public void setChargeNumber(String chargeNumber) {
		this.chargeNumber = chargeNumber;
	}
	public String getChargeMoney() {
		return chargeMoney;
	}
	public void setChargeMoney(String chargeMoney) {
		this.chargeMoney = chargeMoney;
	}
	public String getChargeState() {
		return chargeState;
	}
	public void setChargeState(String chargeState) {
		this.chargeState = chargeState;
	}
	
	
}
