package cn.com.elneza.mobile.platform.engine.script.bean;

import cn.com.elneza.mobile.platform.engine.ui.widget.CellLayout;

/**
 * Plain holder for one app's settings. Every String field stays null until its setter runs.
 * appType starts as script, and showTop and chargeOrder start false.
 */
public class AppInfo {

	private String appId;
	private String appName;
	private String icon;
	private String url;
	// 签名
	private String key;
	// 应用标示
	private String merchantid;
	private String localActivity;
	private String payPage;
	private String resultPage;
	private String homePage;
	private boolean showTop = false;
	// 快捷下单
	private boolean chargeOrder;
	// app类型
	private CellLayout.CellLayoutType appType = CellLayout.CellLayoutType.script;
	// app版本
	private String version;
	/**
	 * Being an int, this reads 0 until set, while version stays null. The two are set separately
	 * and nothing here keeps them in step.
	 */
	private int versionCode;
	// 描述
	private String desc;
	// 框架版本
	private String diVersion;

	// 平台参数
	private String operatorId, channelId;
	// 支付网关参数
	private String biz_id, partner_id, encryptKey, eopURI;

	private String orderPage;// 订单页

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Returns script unless setAppType was called. setAppType also accepts null, after which this
	 * returns null.
	 */
	public CellLayout.CellLayoutType getAppType() {
		return appType;
	}

	public void setAppType(CellLayout.CellLayoutType appType) {
		this.appType = appType;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the merchantid
	 */
	public String getMerchantid() {
		return merchantid;
	}

	/**
	 * @param merchantid the merchantid to set
	 */
	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	/**
	 * @return the localActivity
	 */
	public String getLocalActivity() {
		return localActivity;
	}

	/**
	 * @param localActivity the localActivity to set
	 */
	public void setLocalActivity(String localActivity) {
		this.localActivity = localActivity;
	}

	/**
	 * @return the homePage
	 */
	public String getHomePage() {
		return homePage;
	}

	/**
	 * @param homePage the homePage to set
	 */
	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	public String getPayPage() {
		return payPage;
	}

	/**
	 * @return the orderPage
	 */
	public String getOrderPage() {
		return orderPage;
	}

	/**
	 * @param orderPage the orderPage to set
	 */
	public void setOrderPage(String orderPage) {
		this.orderPage = orderPage;
	}

	/**
	 * @param payPage the payPage to set
	 */
	public void setPayPage(String payPage) {
		this.payPage = payPage;
	}

	/**
	 * @return the resultPage
	 */
	public String getResultPage() {
		return resultPage;
	}

	/**
	 * @param resultPage the resultPage to set
	 */
	public void setResultPage(String resultPage) {
		this.resultPage = resultPage;
	}

	/**
	 * @return the showTop
	 */
	public boolean isShowTop() {
		return showTop;
	}

	/**
	 * @param showTop the showTop to set
	 */
	public void setShowTop(boolean showTop) {
		this.showTop = showTop;
	}

	/**
	 * False until set, since the field is a primitive with no initializer.
	 */
	public boolean isChargeOrder() {
		return chargeOrder;
	}

	public void setChargeOrder(boolean chargeOrder) {
		this.chargeOrder = chargeOrder;
	}

	public String getDiVersion() {
		return diVersion;
	}

	public void setDiVersion(String diVersion) {
		this.diVersion = diVersion;
	}

	public String getBiz_id() {
		return biz_id;
	}

	public void setBiz_id(String biz_id) {
		this.biz_id = biz_id;
	}

	public String getPartner_id() {
		return partner_id;
	}

	public void setPartner_id(String partner_id) {
		this.partner_id = partner_id;
	}

	public String getEncryptKey() {
		return encryptKey;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public String getEopURI() {
		return eopURI;
	}

	public void setEopURI(String eopURI) {
		this.eopURI = eopURI;
	}

	public String getOperatorId() {

		return operatorId;
	}

	/**
	 * @param operatorId the operatorId to set
	 */
	public void setOperatorId(String operatorId) {

		this.operatorId = operatorId;
	}

	/**
	 * @return the channelId
	 */
	public String getChannelId() {

		return channelId;
	}

	/**
	 * @param channelId the channelId to set
	 */
	public void setChannelId(String channelId) {

		this.channelId = channelId;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {

		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {

		this.version = version;
	}

	/**
	 * @return the versionCode
	 */
	public int getVersionCode() {

		return versionCode;
	}

	/**
	 * @param versionCode the versionCode to set
	 */
	public void setVersionCode(int versionCode) {

		this.versionCode = versionCode;
	}

	/**
	 * @return the appName
	 */
	public String getAppName() {

		return appName;
	}

	/**
	 * @param appName the appName to set
	 */
	public void setAppName(String appName) {

		this.appName = appName;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {

		return icon;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon) {

		this.icon = icon;
	}
}
