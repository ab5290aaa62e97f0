package cn.com.elneza.mobile.platform.engine.script.bean;

import android.view.View;

import cn.com.elneza.mobile.platform.engine.script.view.widget.BaseModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppBean {

	// app基本信息及app版本信息
	private AppInfo appInfo;
	// 应用ID
	private String appid;
	// 当前应用下展示的页面的名称
	private String currentXmlFile;
	// 客户端为单位、密度
	private Map<String, String> dimensMap;
	// 存储ui.xml配置的表达式列表
	private Map<String,ExpressionScript> expre = new HashMap<String,ExpressionScript>();
	// 类型
	private Map<String, String> layout = new HashMap<String, String>();
	// 组件type集合
	private Map<String, BaseModule> viewType = new HashMap<String, BaseModule>();
	/**
	 * Keyed by the View object itself. Each view maps to the modules built for it, and a later
	 * addBaseModule for the same view replaces the earlier list.
	 */
	private Map<View, List<BaseModule>> listBaseModule = new HashMap<View, List<BaseModule>>();

	// 保存所有的变量
	private Map<String, String> key_value = new HashMap<String, String>();

	// 客户端的公共资源：定义颜色、字符串、图片
	private Map<String, ArrayResources> resources;

	public void removeAllModule() {
		listBaseModule.clear();
	}

	/**
	 * An entry whose list is null is left in place, since remove only runs when the stored list is
	 * non-null.
	 */
	public void removeListBaseModule(View view) {

		if (listBaseModule.get(view) != null)
			listBaseModule.remove(view);
	}

	/**
	 * Returns null when nothing was added for this view.
	 */
	public List<BaseModule> getListBaseModule(View view) {

		return listBaseModule.get(view);
	}

	public void addBaseModule(View view, List<BaseModule> baseModule) {

		listBaseModule.put(view, baseModule);
	}

	public AppInfo getAppInfo() {

		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {

		this.appInfo = appInfo;
	}

	/**
	 * @return the dimensMap
	 */
	public Map<String, String> getDimensMap() {

		return dimensMap;
	}

	/**
	 * @param dimensMap the dimensMap to set
	 */
	public void setDimensMap(Map<String, String> dimensMap) {

		this.dimensMap = dimensMap;
	}

	/**
	 * @return the key_value
	 */
	public Map<String, String> getKey_value() {

		return key_value;
	}

	/**
	 * @param key_value the key_value to set
	 */
	public void setKey_value(Map<String, String> key_value) {

		// Replaces the map reference, so callers holding the map from an earlier getKey_value no
		// longer see this bean's variables.
		this.key_value = key_value;
	}

	/**
	 * @return the resources
	 */
	public Map<String, ArrayResources> getResources() {

		return resources;
	}

	/**
	 * @param resources the resources to set
	 */
	public void setResources(Map<String, ArrayResources> resources) {

		this.resources = resources;
	}

	/**
	 * @return the currentXmlFile
	 */
	public String getCurrentXmlFile() {

		return currentXmlFile;
	}

	/**
	 * @param currentXmlFile the currentXmlFile to set
	 */
	public void setCurrentXmlFile(String currentXmlFile) {

		this.currentXmlFile = currentXmlFile;
	}

	/**
	 * @return the expre
	 */
	public Map<String, ExpressionScript> getExpre() {

		// Returns the live map, so changes made by a caller show up here.
		return expre;
	}

	/**
	 * @param expression the expressions to add to expre
	 */
	public void setExpre(Map<String, ExpressionScript> expression) {

		// Merges rather than replaces. An id already present is overwritten by the incoming entry,
		// and a null map throws NullPointerException.
		this.expre.putAll(expression);
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	/**
	 * @return the layout
	 */
	public Map<String, String> getLayout() {
		return layout;
	}

	/**
	 * @param key the layout key
	 * @param value the layout value
	 */
	public void setLayout(String key, String value) {
		// A repeated key overwrites the earlier value.
		this.layout.put(key, value);
	}

	public Map<String, BaseModule> getViewType() {
		return viewType;
	}

	public void setViewType(Map<String, BaseModule> type) {
		// Merges into the existing map the same way setExpre does. Use clearViewType first to
		// start over.
		this.viewType.putAll(type);
	}

	public void clearViewType() {
		this.viewType.clear();
	}
}
