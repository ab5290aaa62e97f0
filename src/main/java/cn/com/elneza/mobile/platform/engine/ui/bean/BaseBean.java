package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{
	
	/**
	 * status is a boxed Integer and stays null when absent. Use equals, or check for null before
	 * unboxing.
	 */
	public Integer status;//为0表示成功，继续解析。 为1时 直接提示desc
	
	public String desc;//提示字段

}
