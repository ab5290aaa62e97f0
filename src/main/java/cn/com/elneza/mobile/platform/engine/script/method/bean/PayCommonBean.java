/*
 * Holds the fields of a payment call. toBean tags the bean with the payCommon method and reads
 * eopId, ordId, payMoney and type from the element's attributes. The other fields (password,
 * need-password flag, pre-payment amount, coupon and market fields) are not read from XML. They
 * keep their defaults until a setter changes them.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.Map;

import org.w3c.dom.Node;

public class PayCommonBean extends BaseBean {

	public String getPaycoupon() {
		return paycoupon;
	}

	public void setPaycoupon(String paycoupon) {
		this.paycoupon = paycoupon;
	}

	public String getCouponno() {
		return couponno;
	}

	public void setCouponno(String couponno) {
		this.couponno = couponno;
	}

	public String getMarketpuid() {
		return marketpuid;
	}

	public void setMarketpuid(String marketpuid) {
		this.marketpuid = marketpuid;
	}

	public PayCommonBean() {

	}

	private String beforeMoney;
	
	private String pwd;
	
	/**
	 * Defaults to requiring a password; only the setter changes it.
	 */
	private boolean needPwd = true;
	
	public String getBeforeMoney() {
		return beforeMoney;
	}

	public void setBeforeMoney(String beforeMoney) {
		this.beforeMoney = beforeMoney;
	}

	/**协议ID
	 * 
	 */
	private String eopId;
	/**订单ID
	 * 
	 */
	private String ordId;
	/**支付金
	 * 
	 */
	private String payMoney;

	/**
	 * 支付类型
	 */
	private PayCommonType type=PayCommonType.nativeType;
	
	 /**
	  * The coupon and market fields start as "0" and empty strings rather than null.
	  */
	 private String paycoupon = "0";
	 
	 private String couponno = "";
	 
	 private String marketpuid = "";

	public boolean isNeedPwd() {
		return needPwd;
	}

	public void setNeedPwd(boolean needPwd) {
		this.needPwd = needPwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getEopId() {
		return eopId;
	}

	public String getOrdId() {
		return ordId;
	}

	public String getPayMoney() {
		return payMoney;
	}

	/**
	 * @return the type
	 */
	public PayCommonType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(PayCommonType type) {
		this.type = type;
	}

/**
	 * @param eopId
	 *            the eopId to set
	 */
	public void setEopId(String eopId) {
		this.eopId = eopId;
	}

	/**
	 * @param ordId
	 *            the ordId to set
	 */
	public void setOrdId(String ordId) {
		this.ordId = ordId;
	}

	/**
	 * @param payMoney
	 *            the payMoney to set
	 */
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.payCommon);
		Map<String, String> map = parserAttribute(node);
		eopId = map.get("eopId");
		ordId = map.get("ordId");
		payMoney = map.get("payMoney");
		// Overwrites the nativeType default, so a missing or unrecognised type attribute leaves
		// type null.
		type = PayCommonType.convertStringToPayCommonType(map.get("type"));
		
	}
	
	 public static enum PayCommonType {
		 
		 commonType, 
		 
		 nativeType;

		static public PayCommonType convertStringToPayCommonType(String type) {
			PayCommonType type1;
			// valueOf is case-sensitive. A null name throws NullPointerException and an unknown
			// one throws IllegalArgumentException; both are caught, logged and turned into null.
			try {
				type1 = PayCommonType.valueOf(type);
			} catch (Exception e) {
				e.printStackTrace();
				type1 = null;
			}

			return type1;
		}
	}
}
