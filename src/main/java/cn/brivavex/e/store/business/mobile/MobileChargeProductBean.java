/*
 * Holds one charge product or order record as 21 string fields with plain getters and setters, and
 * lets it be passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel move the fields in one fixed sequence, and the two must stay in step.
 * That sequence is not declaration order: the first 18 fields go alphabetically by field name,
 * then isp_name, city_name and province_name are appended. Prices, amounts, times and IDs are all
 * kept as text, and nothing here parses or checks them.
 */
package cn.brivavex.e.store.business.mobile;

import android.os.Parcel;
import android.os.Parcelable;

//商品信息
class MobileChargeProductBean implements Parcelable {
	/**
	 * 在线订单号
	 */
	private String online_id;
	/*
	 * 商品ID
	 */
	private String product_id;
	/**
	 * 订单来源
	 */
	private String order_source;
	/**
	 * 用户id
	 */
	private String user_id;
	/**
	 * 省id
	 */
	private String product_provinceid;
	/**
	 * 城市代码
	 */
	private String product_citycode;
	/**
	 * 运营商ID，默认为空
	 */
	private String product_ispId = "";
	/**
	 * 商品类型
	 */
	private String product_type;

	/**
	 * 零售价
	 */
	private String retail_price;
	/**
	 * 商品价格
	 */
	private String product_price;
	/**
	 * 是否拆分
	 */
	private String product_splitflag;
	/**
	 * 拆分间隔时间
	 */
	private String product_waittime;;
	/**
	 * 指定通道
	 */
	private String product_schanneltype;
	/**
	 * 商品名称
	 */
	private String product_name;
	/**
	 * 商品备注描述
	 */
	private String product_content;

	/**
	 * 支持充值金额最小值
	 */
	private String product_minmoney;

	/**
	 * 支持充值金额最大值
	 */
	private String product_maxmoney;
	/**
	 * 预计到账延迟时间
	 */
	private String product_delaytime;
	/**
	 * ISP名称
	 */
	private String isp_name;
	/**
	 * 城市名称
	 */
	private String city_name;
	/**
	 * 省份名称
	 */
	private String province_name;

	/**
	 * Leaves every field null except product_ispId, which starts as an empty string.
	 */
	public MobileChargeProductBean() {
		super();
	}

	public String getOnline_id() {
		return online_id;
	}

	public void setOnline_id(String online_id) {
		this.online_id = online_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getOrder_source() {
		return order_source;
	}

	public void setOrder_source(String order_source) {
		this.order_source = order_source;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getProduct_provinceid() {
		return product_provinceid;
	}

	public void setProduct_provinceid(String product_provinceid) {
		this.product_provinceid = product_provinceid;
	}

	public String getProduct_citycode() {
		return product_citycode;
	}

	public void setProduct_citycode(String product_citycode) {
		this.product_citycode = product_citycode;
	}

	/**
	 * Returns "" on a freshly constructed bean. After a parcel round trip it returns whatever was
	 * written, so a null written on one side comes back as null.
	 */
	public String getProduct_ispId() {
		return product_ispId;
	}

	public void setProduct_ispId(String product_ispId) {
		this.product_ispId = product_ispId;
	}

	public String getProduct_type() {
		return product_type;
	}

	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}

	public String getRetail_price() {
		return retail_price;
	}

	public void setRetail_price(String retail_price) {
		this.retail_price = retail_price;
	}

	public String getProduct_price() {
		return product_price;
	}

	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}

	public String getProduct_splitflag() {
		return product_splitflag;
	}

	public void setProduct_splitflag(String product_splitflag) {
		this.product_splitflag = product_splitflag;
	}

	public String getProduct_waittime() {
		return product_waittime;
	}

	public void setProduct_waittime(String product_waittime) {
		this.product_waittime = product_waittime;
	}

	public String getProduct_schanneltype() {
		return product_schanneltype;
	}

	public void setProduct_schanneltype(String product_schanneltype) {
		this.product_schanneltype = product_schanneltype;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_content() {
		return product_content;
	}

	public void setProduct_content(String product_content) {
		this.product_content = product_content;
	}

	/**
	 * The minimum and maximum amounts are independent strings, and nothing here keeps the minimum
	 * at or below the maximum.
	 */
	public String getProduct_minmoney() {
		return product_minmoney;
	}

	public void setProduct_minmoney(String product_minmoney) {
		this.product_minmoney = product_minmoney;
	}

	public String getProduct_maxmoney() {
		return product_maxmoney;
	}

	public void setProduct_maxmoney(String product_maxmoney) {
		this.product_maxmoney = product_maxmoney;
	}

	public String getProduct_delaytime() {
		return product_delaytime;
	}

	public void setProduct_delaytime(String product_delaytime) {
		this.product_delaytime = product_delaytime;
	}

	public String getIsp_name() {
		return isp_name;
	}

	public void setIsp_name(String isp_name) {
		this.isp_name = isp_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	/**
	 * Rebuilds a bean from a Parcel by reading 21 strings through the setters. Each readString
	 * must line up with the matching writeString in writeToParcel. Adding, removing or reordering
	 * a field on one side only shifts every later value into the wrong field.
	 */
	public static final Parcelable.Creator<MobileChargeProductBean> CREATOR = new Creator<MobileChargeProductBean>() {
		@Override
		public MobileChargeProductBean[] newArray(int size) {
			// Returns an array of the requested size with every slot null, as the Parcelable
			// contract expects.
			return new MobileChargeProductBean[size];
		}

		@Override
		public MobileChargeProductBean createFromParcel(Parcel in) {
			// Starts from the no-argument constructor, so the empty-string default of
			// product_ispId is overwritten by the parceled value.
			MobileChargeProductBean bean = new MobileChargeProductBean();
			bean.setOnline_id(in.readString());
			bean.setOrder_source(in.readString());
			bean.setProduct_citycode(in.readString());
			bean.setProduct_content(in.readString());
			bean.setProduct_delaytime(in.readString());
			bean.setProduct_id(in.readString());
			bean.setProduct_ispId(in.readString());
			bean.setProduct_maxmoney(in.readString());
			bean.setProduct_minmoney(in.readString());
			bean.setProduct_name(in.readString());
			bean.setProduct_price(in.readString());
			bean.setProduct_provinceid(in.readString());
			bean.setProduct_schanneltype(in.readString());
			bean.setProduct_splitflag(in.readString());
			bean.setProduct_type(in.readString());
			bean.setProduct_waittime(in.readString());
			bean.setRetail_price(in.readString());
			bean.setUser_id(in.readString());
			// These three come last because writeToParcel appends them after user_id, outside the
			// alphabetical run.
			bean.setIsp_name(in.readString());
			bean.setCity_name(in.readString());
			bean.setProvince_name(in.readString());
			return bean;
		}
	};

	/**
	 * Returns 0 because the bean writes only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes in the same sequence that createFromParcel reads. Any new field has to be added
		// at the same position in both methods, or the values that follow it shift. The flags
		// argument is not used.
		dest.writeString(this.online_id);
		dest.writeString(this.order_source);
		dest.writeString(this.product_citycode);
		dest.writeString(this.product_content);
		dest.writeString(this.product_delaytime);
		dest.writeString(this.product_id);
		dest.writeString(this.product_ispId);
		dest.writeString(this.product_maxmoney);
		dest.writeString(this.product_minmoney);
		dest.writeString(this.product_name);
		dest.writeString(this.product_price);
		dest.writeString(this.product_provinceid);
		dest.writeString(this.product_schanneltype);
		dest.writeString(this.product_splitflag);
		dest.writeString(this.product_type);
		dest.writeString(this.product_waittime);
		dest.writeString(this.retail_price);
		dest.writeString(this.user_id);
		dest.writeString(this.isp_name);
		dest.writeString(this.city_name);
		dest.writeString(this.province_name);
	}
}
