/*
 * Location result whose string fields all start empty, so getters return null only when a setter
 * was given null. desc, province, city, district, street and streetNum have setters only; code,
 * latitude, longitude and addStr can be both set and read, and the coordinates are kept as text.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

/**
 * 定位结果：code "0" 成功，"-1" 失败（desc 为原因）；字符串默认 ""
 */
public class LocResultBean {

	private String code = "";
	private String desc = "";
	private String latitude = "";
	private String longitude = "";
	private String province = "";
	private String city = "";
	private String district = "";
	private String street = "";
	private String streetNum = "";
	private String addStr = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNum(String streetNum) {
		this.streetNum = streetNum;
	}

	public String getAddStr() {
		return addStr;
	}

	public void setAddStr(String addStr) {
		this.addStr = addStr;
	}
}
