/*
 * Holds one agent's customer record: contact and identity text, province and city ids with their
 * names, address and shop details, several picture fields, status and dates, and a list of rate
 * entries. Every text field starts as the empty string and has a getter and setter pair, and the
 * rate list starts as an empty ArrayList, so a fresh instance returns no nulls.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 接收代理商信息
 */
public class Customerinfo implements Serializable {
	/**
	 * Fixed at 1L, so serialized instances keep the same id when members change; the static
	 * getSerialversionuid at the end returns this constant.
	 */
	private static final long serialVersionUID = 1L;

	public Customerinfo() {
		super();
	}

	private String customer_type = "";

	private String agent_mobile = "";

	private String agent_acc_id = "";

	private String agent_name = "";

	/**
	 * Ids and names are stored independently: setting province_id or city_id leaves the matching
	 * name unchanged, so callers must keep each pair consistent themselves.
	 */
	private String province_id = "";

	private String province_name = "";

	private String city_id = "";

	private String city_name = "";

	private String address = "";

	private String business = "";

	private String agent_identity = "";

	private String agent_email = "";

	private String shop_name = "";

	/**
	 * The four picture fields are plain text with no checks; whatever a setter receives is kept as
	 * is.
	 */
	private String pic_identify_front = "";

	private String pic_identify_back = "";

	private String pic_shop_face = "";

	private String pic_shop_background = "";

	private String status = "";

	/**
	 * Dates are kept as text exactly as set, so this class neither parses nor orders them.
	 */
	private String create_date = "";

	private String open_date = "";

	private String puid = "";

	private String register_from = "";

	/**
	 * Because the list is created with the field, getRatelist returns null only if setRatelist has
	 * been given null.
	 */
	private List<Ratelist> ratelist = new ArrayList<Ratelist>();

	public List<Ratelist> getRatelist() {
		return ratelist;
	}

	/**
	 * Replaces the list reference itself, not a copy, so later edits by the caller show through
	 * getRatelist; the initial empty list is dropped.
	 */
	public void setRatelist(List<Ratelist> ratelist) {
		this.ratelist = ratelist;
	}

	public String getCustomer_type() {
		return customer_type;
	}

	public void setCustomer_type(String customer_type) {
		this.customer_type = customer_type;
	}

	public String getAgent_mobile() {
		return agent_mobile;
	}

	public void setAgent_mobile(String agent_mobile) {
		this.agent_mobile = agent_mobile;
	}

	public String getAgent_acc_id() {
		return agent_acc_id;
	}

	public void setAgent_acc_id(String agent_acc_id) {
		this.agent_acc_id = agent_acc_id;
	}

	public String getAgent_name() {
		return agent_name;
	}

	public void setAgent_name(String agent_name) {
		this.agent_name = agent_name;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getAgent_identity() {
		return agent_identity;
	}

	public void setAgent_identity(String agent_identity) {
		this.agent_identity = agent_identity;
	}

	public String getAgent_email() {
		return agent_email;
	}

	public void setAgent_email(String agent_email) {
		this.agent_email = agent_email;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getPic_identify_front() {
		return pic_identify_front;
	}

	public void setPic_identify_front(String pic_identify_front) {
		this.pic_identify_front = pic_identify_front;
	}

	public String getPic_identify_back() {
		return pic_identify_back;
	}

	public void setPic_identify_back(String pic_identify_back) {
		this.pic_identify_back = pic_identify_back;
	}

	public String getPic_shop_face() {
		return pic_shop_face;
	}

	public void setPic_shop_face(String pic_shop_face) {
		this.pic_shop_face = pic_shop_face;
	}

	public String getPic_shop_background() {
		return pic_shop_background;
	}

	public void setPic_shop_background(String pic_shop_background) {
		this.pic_shop_background = pic_shop_background;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Like every setter here, it also accepts null, after which the getter returns null instead of
	 * the empty default.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getOpen_date() {
		return open_date;
	}

	public void setOpen_date(String open_date) {
		this.open_date = open_date;
	}

	public String getPuid() {
		return puid;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	public String getRegister_from() {
		return register_from;
	}

	public void setRegister_from(String register_from) {
		this.register_from = register_from;
	}

	/**
	 * Static accessor; it needs no instance and returns the same constant 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
