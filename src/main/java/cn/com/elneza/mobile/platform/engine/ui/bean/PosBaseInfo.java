/*
 * Serializable, read-only record of a shop entry: ids, status, shop and agent names, phone,
 * address, province and city ids and names, business type, four picture fields and a check_result
 * map. Strings start empty and the map starts as an empty HashMap; with no setters, values change
 * only through direct field writes such as deserialization.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PosBaseInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String agent_acc_id ="";
	private String status = "";
	private String shop_name = "";
	private String agent_name = "";
	private String mobile_phone = "";
	private String shop_addr = "";
	private String province_id = "";
	private String city_id = "";
	private String province_name = "";
	private String city_name = "";
	private String busi_type = "";
	private String pic_identity_front = "";
	private String pic_identity_back = "";
	private String pic_shop_face = "";
	private String pic_shop_background = "";
	/**
	 * getCheck_result returns this live map, so a caller's put or remove changes the bean; nothing
	 * here restricts which keys appear.
	 */
	private Map<String,String> check_result = new HashMap<String,String>();
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getProvince_name() {
		return province_name;
	}
	public String getCity_name() {
		return city_name;
	}
	public String getId() {
		return id;
	}
	public String getAgent_acc_id() {
		return agent_acc_id;
	}
	public String getStatus() {
		return status;
	}
	public String getShop_name() {
		return shop_name;
	}
	public String getAgent_name() {
		return agent_name;
	}
	public String getMobile_phone() {
		return mobile_phone;
	}
	public String getShop_addr() {
		return shop_addr;
	}
	public String getProvince_id() {
		return province_id;
	}
	public String getCity_id() {
		return city_id;
	}
	public String getBusi_type() {
		return busi_type;
	}
	public String getPic_identity_front() {
		return pic_identity_front;
	}
	public String getPic_identity_back() {
		return pic_identity_back;
	}
	public String getPic_shop_face() {
		return pic_shop_face;
	}
	public String getPic_shop_background() {
		return pic_shop_background;
	}
	public Map<String, String> getCheck_result() {
		return check_result;
	}
	
	
	
}
