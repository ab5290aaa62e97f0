/*
 * Serializable district record made of an id and a name.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.realname;

import java.io.Serializable;

/**
 * 描述:区域级对象
 */
public class District implements Serializable{

	public  String districtid;

	public  String districtname;

}
