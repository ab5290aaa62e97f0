/*
 * Holds a coupon query result: a request status, a total count and a failure description, plus a
 * list of coupon detail records built from the inner CouponDetailBean class. The outer fields have
 * no initializer, so each getter returns null until its setter runs. couponlist is a concrete
 * ArrayList that setCouponlist stores by reference.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *       查询积分 优惠券展示实体对象
 */
public class CouponBean implements Serializable{
	/**
	 * 优惠券请求成功标识 0 -成功
	 */
    private String requestStatus;
    
    /**
     * 优惠券总数
     */
    private String totalcount;
    
    /**
     * The count is text, so any numeric use must check for null and parse it first.
     */
    public String getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
     * 优惠券请求失败返回标识描述
     */
    private String desc;
    
	private ArrayList<CouponDetailBean> couponlist;

	public ArrayList<CouponDetailBean> getCouponlist() {
		return couponlist;
	}

	/**
	 * The list is not copied, so later changes by the caller are visible through getCouponlist;
	 * passing null leaves the bean with no list.
	 */
	public void setCouponlist(ArrayList<CouponDetailBean> couponlist) {
		this.couponlist = couponlist;
	}

	public String getRequestStatus() {
		return requestStatus;
	}

	public void setRequestStatus(String requestStatus) {
		this.requestStatus = requestStatus;
	}

	/**
	 * CouponDetailBean is a non-static inner class, so every instance needs an enclosing
	 * CouponBean (outer.new CouponDetailBean()) and keeps a hidden reference to it. Serializing a
	 * detail therefore also writes that enclosing CouponBean.
	 */
	public class CouponDetailBean implements Serializable{
		/**
		 * 优惠券单价
		 */

		private String faceprice;
		
		private String puid;
		
		public String getPuid() {
			return puid;
		}

		public void setPuid(String puid) {
			this.puid = puid;
		}

		public String getFaceprice() {
			return faceprice;
		}

		public void setFaceprice(String faceprice) {
			this.faceprice = faceprice;
		}

		public String getCouponwinid() {
			return couponwinid;
		}

		public void setCouponwinid(String couponwinid) {
			this.couponwinid = couponwinid;
		}

		/**
		 * 优惠券赢取ID
		 */
		private String couponwinid;
		
		/**
		 * 优惠券编号
		 */
		
		private String couponno;
		
		public String getCouponno() {
			return couponno;
		}

		public void setCouponno(String couponno) {
			this.couponno = couponno;
		}

		private String couponname;
		
		public String getCouponname() {
			return couponname;
		}

		public void setCouponname(String couponname) {
			this.couponname = couponname;
		}

		private String minorderprice;
		
		public String getMinorderprice() {
			return minorderprice;
		}

		public void setMinorderprice(String minorderprice) {
			this.minorderprice = minorderprice;
		}

		/**
		 * 优惠券适合的商家、或者服务
		 */
		private String aspserviceid;
		
		/**
		 *优惠券应用平台，0:web 1:wap 2:pc 3:ios 4:android 
		 */
		private String platform;
	
	    /**
	     * Detail fields all start null, so each getter returns null until the matching setter is
	     * called.
	     */
	    public String getAspserviceid() {
			return aspserviceid;
		}

		public void setAspserviceid(String aspserviceid) {
			this.aspserviceid = aspserviceid;
		}

		public String getPlatform() {
			return platform;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		/**
		 * Validity times are plain strings; the class does no date parsing and does not check that
		 * the begin time comes before the end time.
		 */
		public String getUsevalidbegintime() {
			return usevalidbegintime;
		}

		public void setUsevalidbegintime(String usevalidbegintime) {
			this.usevalidbegintime = usevalidbegintime;
		}

		public String getUsevalidendtime() {
			return usevalidendtime;
		}

		public void setUsevalidendtime(String usevalidendtime) {
			this.usevalidendtime = usevalidendtime;
		}

		/**
		 * Status, like platform, is a text code, so compare it with equals, for example
		 * "0".equals(getStatus()).
		 */
		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		/**
		 * 优惠券有效开始时间
		 */
		private String usevalidbegintime;
		
		/**
		 * 优惠券有效结束时间
		 */
		private String usevalidendtime;
		
		/**
		 * 优惠券状态，0:有效 1:作废
		 */
		private String status;
		
		public String getEoporderid() {
			return eoporderid;
		}

		public void setEoporderid(String eoporderid) {
			this.eoporderid = eoporderid;
		}

		public String getOrdertime() {
			return ordertime;
		}

		public void setOrdertime(String ordertime) {
			this.ordertime = ordertime;
		}

		private String eoporderid;
		
		private String ordertime;
	    
	  }
}
