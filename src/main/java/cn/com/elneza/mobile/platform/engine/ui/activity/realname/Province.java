/*
 * Serializable province record with an id, a name and its cities, offering two getters for each
 * field plus a lookup by field name.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.realname;

import java.io.Serializable;
import java.util.List;

/**
 * 描述:省级对象
 */
public class Province implements Serializable{

	public String pid;

	public String pname;

	public List<City> citylist;

	public String getCode() {
		return pid;
	}

	public String getName() {
		return pname;
	}

	public List<City> getList() {
		return citylist;
	}

	public String getProvinceId() {
		return pid;
	}

	public String getProvince() {
		return pname;
	}

	public List<City> getCities() {
		return citylist;
	}
	
	/**
	 * Returns the field named by the key ("pid", "pname" or "citylist") and null for any other
	 * key; a null key throws, since equals is called on it.
	 */
	public Object get(Object string)
	{
		if (string.equals("pid")) {
			return pid;
		} else if (string.equals("pname")) {
			return pname;
		} else if (string.equals("citylist")) {
			return citylist;
		} else
			return null;
	}
}
