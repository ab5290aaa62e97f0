/*
 * Serializable city record holding an id, a name and its districts; getCode and getCityId both
 * return the id, while getName and getCity both return the name.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.realname;

import java.io.Serializable;
import java.util.List;

/**
 * 描述:城市级对象
 */
public class City implements Serializable{

	public  String   cityid;

	public  String   cityname;

	public  List<District> districtlist;

	public String getCode() {
		return cityid;
	}

	public String getName() {
		return cityname;
	}

	public String getCityId() {
		return cityid;
	}

	public String getCity() {
		return cityname;
	}
}
