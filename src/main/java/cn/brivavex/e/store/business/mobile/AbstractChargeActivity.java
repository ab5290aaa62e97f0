/*
 * Builds and sends the requests behind mobile and fixed-line top-ups: the product list lookup,
 * order placement, remaining-balance query and order-status check. Each method fills a Params
 * object, sets a URI and encrypt key from string resources, and attaches a LinkedHashMap from wire
 * field names to param keys. It then passes the bean to requestStream and returns that boolean.
 * Agent and merchant values come from stored preferences through dataManager, defaulting to empty
 * strings. If anything throws, the exception is printed and the method returns false.
 */
package cn.brivavex.e.store.business.mobile;

import android.view.View;

import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestStreamBean;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 功能描述：移动充值（包含手机充值和固话充值）抽象类
 */
public abstract class AbstractChargeActivity extends
		AbstractAppsLayoutActivity {
	
	public static final String SELLER_LIANTONG="0";//联通
	
	public static final String SELLER_DIANXIN="2";//电信
	
	/**
	 * Product-type codes sent as productType; setRequestDatasParams adds ispId and cityCode only
	 * for "1", "2" and "3", so type "0" sends just the number.
	 */
	public static final String CHARGETYPE_MOBIL="0";//全国卡到省手机卡
	public static final String CHARGETYPE_PHONE="1";//省内固定电话和小灵通
	public static final String CHARGETYPE_XIAOLT="2";//省内小灵通
	public static final String CHARGETYPE_KUAND="3";//省内宽带 
	
	
	public AbstractChargeActivity() {
	}
	
	/**
	 * 是否显示清空按钮
	 */
	@Override
	public int getLeftImageId(){
		return 0;
	}
	
	@Override
	public View.OnClickListener getLeftOnClickListener() {
		// The left button goes through showColseDialog instead of closing at once, while the title
		// tap below calls finish directly.
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showColseDialog();
			}
		};
	}
	
	@Override
	public View.OnClickListener getTitleOnClickListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		};
	}
	
	/**
	 * 查询手机充值产品列表
	 */
	public boolean queryProducts(String phoneNumber, String chargetype) {
		// Calls the four-argument overload with an empty city code and ISP id, so chargeNumber is
		// just the number: phone "5551234" with type "0" gives chargeNumber "5551234". Unlike the
		// three-argument overload, this path sets no result type.
		return queryProducts("", phoneNumber, chargetype, "");
	}
	
	/**
	 * 查询手机充值产品列表
	 */
	public boolean queryProducts(String phoneNumber, String chargetype,String chargeMoney) {
		// Starts false, so an exception before requestStream returns false.
		boolean isTag = false;
		try {
			// City code and ISP id are passed empty, so for fixed-line types ispId and cityCode
			// are sent as empty strings.
			Params params = setRequestDatasParams("", phoneNumber, chargetype,"");
			// chargeMoney is added to the params but not to encryptList below.
			params.setParams("chargeMoney",chargeMoney);
			RequestStreamBean requestData = new RequestStreamBean();
			requestData.setUri(getString(R.string.productListURI));
			requestData.setEncryptKey(getString(R.string.encryptKey));
			requestData.setParams(params);
			// LinkedHashMap keeps insertion order, so requestStream receives the wire-name to
			// param-key pairs in exactly the order they are put here.
			Map<String, String> encryptList = new LinkedHashMap<String, String>();
			encryptList.put("agent_id", "agentId");
			encryptList.put("charge_number", "chargeNumber");
			encryptList.put("order_source", "orderSource");
			encryptList.put("product_type", "productType");

			requestData.setEncryptList(encryptList);
			// 结果处理方式
			requestData.setType("5");
			// Result type "5" was set just above; the four-argument overload leaves the type
			// unset.
			isTag = this.requestStream(requestData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTag;
	}

	/**
	 * 查询固话充值产品列表
	 */
	public boolean queryProducts(String cityCode, String phoneNumber,
			String chargetype, String ispId) {
		// Starts true, but the catch resets it to false, so a failure still reports false.
		boolean isTag = true;
		try {
			Params params = setRequestDatasParams(cityCode, phoneNumber,
					chargetype, ispId);

			RequestStreamBean requestData = new RequestStreamBean();
			requestData.setUri(getString(R.string.productListURI));
			requestData.setEncryptKey(getString(R.string.encryptKey));
			requestData.setParams(params);
			Map<String, String> encryptList = new LinkedHashMap<String, String>();
			encryptList.put("agent_id", "agentId");
			encryptList.put("charge_number", "chargeNumber");
			encryptList.put("order_source", "orderSource");
			encryptList.put("product_type", "productType");
			requestData.setEncryptList(encryptList);
			isTag = this.requestStream(requestData);
		} catch (Exception e) {
			e.printStackTrace();
			isTag = false;
		}
		return isTag;
	}

	/**
	 * Shared parameter builder for both product queries. The timestamp is the current local time
	 * as 14 digits (yyyyMMddHHmmss). chargeNumber is the city code followed by the number: "0571"
	 * plus "8765432" gives "05718765432".
	 */
	private Params setRequestDatasParams(String cityCode, String phoneNumber,
			String chargetype, String operatorId) {
		Params params = new Params();
		params.setParams("signType", "MD5");
		params.setParams("timestamp", new SimpleDateFormat(
				"yyyyMMddHHmmss").format(new Date()));
		params.setParams("dataType", "JSON");
		params.setParams("inputCharset", "UTF-8");
		params.setParams("version", "1.0");
		params.setParams("agentId", dataManager.getDataFromPerference("aid", ""));
		params.setParams("chargeNumber", cityCode + phoneNumber);
		params.setParams("orderSource", "34");
		params.setParams("productType", chargetype);
		params.setParams("provinceId", dataManager.getDataFromPerference("provinceid_lastest", ""));
		// Fixed-line, xiaolingtong and broadband queries also need the operator and city; a mobile
		// query ("0") or any other value omits both fields.
		if (CHARGETYPE_PHONE.equals(chargetype) || CHARGETYPE_XIAOLT.equals(chargetype) || CHARGETYPE_KUAND.equals(chargetype)) {// 固话充值参数
			params.setParams("ispId", operatorId);
			params.setParams("cityCode", cityCode);
		}
		return params;
	}

	/**
	 * 功能描述：手机充值或固话充值
	 */
	public boolean makeOrder(MobileChargeProductBean mobileChargeProductQuery,
			String phoneNumber) {
		// Fills every order field from the chosen product bean and the stored merchant
		// preferences. Unlike the product query, chargeNumber is the number exactly as passed,
		// with no city prefix. The order URL is looked up from the application for its current app
		// id.
		boolean isTag = false;
		try {

			RequestStreamBean requestData = new RequestStreamBean();
			requestData.setUri(getString(R.string.makeOrderURI));// 跳转地址
			BaseApplication amApp = (BaseApplication) getApplication();
			String orderurl = amApp.getOrderUrl(amApp.getAppId());
			Params params = new Params();

			params.setParams("signType", "MD5");
			params.setParams("timestamp", ModelUtils
					.getCurrentDateYMDByFormat("yyyyMMddHHmmss"));
			params.setParams("dataType", "JSON");
			params.setParams("inputCharset", "UTF-8");
			params.setParams("version", "1.0");
			params.setParams("ispId", mobileChargeProductQuery
					.getProduct_ispId());
			params.setParams("provinceId", mobileChargeProductQuery
					.getProduct_provinceid());
			params.setParams("cityId", mobileChargeProductQuery
					.getProduct_citycode());
			params.setParams("chargeNumber", phoneNumber);
			params.setParams("chargeMoney", mobileChargeProductQuery
					.getProduct_content());
			params.setParams("productId", mobileChargeProductQuery
					.getProduct_id());
			params.setParams("shelfId", mobileChargeProductQuery
					.getOnline_id());
			params.setParams("fillType", "0");
			params.setParams("chargeType", mobileChargeProductQuery
					.getProduct_type());
			params.setParams("orderSource", mobileChargeProductQuery
					.getOrder_source());
			params.setParams("merchantId", dataManager.getDataFromPerference("aid", ""));
			params.setParams("merchantProvince", dataManager.getDataFromPerference("provinceid_lastest", ""));
			params.setParams("merchantCity", dataManager.getDataFromPerference("cityid_lastest", ""));
			params.setParams("merchantDistrict", dataManager.getDataFromPerference("districtid_lastest", ""));
			params.setParams("terminal", "mobile");
			params.setParams("merchantLevel", dataManager.getDataFromPerference("rank", ""));
			// eopOrderUrl, merchantLevel, merchantName, parentAgentId and the protocol fields are
			// sent but are not listed in encryptList.
			params.setParams("eopOrderUrl", orderurl);
			params.setParams("merchantName", dataManager.getDataFromPerference("name", ""));
			// queryBalance is always sent as an empty string.
			params.setParams("queryBalance", "");
			params.setParams("parentAgentId", amApp.getParentAgentId());
			requestData.setParams(params);

			Map<String, String> encryptList = new LinkedHashMap<String, String>();
			encryptList.put("isp_id", "ispId");
			encryptList.put("province_id", "provinceId");
			encryptList.put("city_id", "cityId");
			encryptList.put("charge_number", "chargeNumber");
			encryptList.put("charge_money", "chargeMoney");
			encryptList.put("product_id", "productId");
			encryptList.put("shelf_id", "shelfId");
			encryptList.put("fill_type", "fillType");
			encryptList.put("charge_type", "chargeType");
			encryptList.put("order_source", "orderSource");
			encryptList.put("merchant_id", "merchantId");
			encryptList.put("merchant_province", "merchantProvince");
			encryptList.put("merchant_city", "merchantCity");
			encryptList.put("merchant_district", "merchantDistrict");
			encryptList.put("terminal", "terminal");
			encryptList.put("query_balance", "queryBalance");

			requestData.setEncryptList(encryptList);
			requestData.setEncryptKey(getString(R.string.encryptKey));
			isTag = this.requestStream(requestData);
		} catch (Exception e) {
			e.printStackTrace();
			isTag = false;
		}
		return isTag;
	}

	/**
	 * 功能:剩余话费查询
	 * 
	 * @param phoneNumber
	 * @param provinceid
	 * @param operatorId
	 * @param charge_type
	 */
	public boolean queryRetainMoney(String phoneNumber, String provinceid,
			String operatorId, String charge_type) {
		// Unlike the other requests, this one carries no signType, timestamp, dataType, charset or
		// version fields. querytype is fixed at "0".
		boolean isTag = false;
		try {

			RequestStreamBean requestData = new RequestStreamBean();
			requestData.setUri(getString(R.string.retainMoneyURI));
			Params params = new Params();
			params.setParams("chargeNumber", phoneNumber);
			params.setParams("provinceId", provinceid);
			params.setParams("ispId", operatorId);
			params.setParams("chargeType", charge_type);
			params.setParams("querytype", "0");
			requestData.setParams(params);
			Map<String, String> encryptList = new LinkedHashMap<String, String>();
			encryptList.put("charge_number", "chargeNumber");
			encryptList.put("charge_type", "chargeType");
			encryptList.put("isp_id", "ispId");
			encryptList.put("province_id", "provinceId");
			encryptList.put("query_type", "querytype");
			requestData.setEncryptList(encryptList);
			requestData.setEncryptKey(getString(R.string.encryptKey));
			// Result type "-1", compared with "5" in the three-argument product query.
			requestData.setType("-1");
			isTag = this.requestStream(requestData);
		} catch (Exception e) {
			e.printStackTrace();
			isTag = false;
		}
		return isTag;
	}

	/**
	 * 功能描述：检査订单状态
	 */
	public boolean queryOrderState(String orderId) {
		boolean isTag = false;
		try {

			RequestStreamBean requestData = new RequestStreamBean();
			requestData.setUri(getString(R.string.queryOrderURI));

			Params params = new Params();

			params.setParams("signType", "MD5");
			params.setParams("timestamp", new SimpleDateFormat(
					"yyyyMMddHHmmss").format(new Date()));
			params.setParams("dataType", "JSON");
			params.setParams("inputCharset", "UTF-8");
			params.setParams("version", "1.0");
			params.setParams("orderId", orderId);
			requestData.setParams(params);
			Map<String, String> encryptList = new LinkedHashMap<String, String>();
			// The order id is the only field listed in encryptList.
			encryptList.put("order_id", "orderId");

			requestData.setEncryptList(encryptList);
			requestData.setEncryptKey(getString(R.string.encryptKey));
			isTag = this.requestStream(requestData);
		} catch (Exception e) {
			e.printStackTrace();
			isTag = false;
		}
		return isTag;
	}
}
