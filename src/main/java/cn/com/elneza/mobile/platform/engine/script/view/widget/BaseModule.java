/*
 * Contract that script widgets implement so they can be configured from attribute maps, bound to
 * expressions, read or written as a value, tagged with a list row and released.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;

import java.util.Map;

public interface BaseModule {

	/**
	 * Applies attribute key/value pairs; AsyncImageView resolves them against the appid, so
	 * setAppidForWidget comes first there.
	 */
	public void initAttribute(Map<String, String> attribute);
	
	public void setExpressionForView(String expressionId, ExpressionType expressionType);
	
	public void setBackgroundWithLocalFile(String pathName);
	
	public void setWidgetMargins(Integer l, Integer r, Integer t, Integer b);
	
	public void viewLoaded();
	
	public void setAppidForWidget(String appid);
	
	public void setWidgetWidth(String value);
	
	public void setWidgetHeight(String value);
	
	public void setWidgetGravity(String gravity);
	
	public void setWidgetLayoutGravity(String value);
	
	public void setWidgetVisible(String visible);
	
	public void onDestroy();
	
	public String getValue();
	
	/**
	 * Sets the widget's value from a string whose meaning depends on the widget; in AsyncImageView
	 * it is an image URL.
	 */
	public void setValue(String str);
	
	public void setHintText(String hint);
	
	public void setListTag(ListTag tag);
	
	public int getLength();
	
	public void setFontSize(String fontSize);
	
	public void setFontColor(String color);
	
	public void layoutMargin(int left,int top,int right,int bottom);
	
	public String getListViewTag();
}
