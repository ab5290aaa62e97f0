/*
 * Shows an order detail page from the app's local orderPage, with an OK button that finishes the
 * activity. initAppsView stores the intent's datas JSON under the key
 * "#<appid>_CommonOrderInfoDatas" and loads the page. When a response with disp code 090100 and
 * cmd code 5 arrives, parseMarketInfo merges marketing rule fields into that JSON, stores it again
 * under the same key and reloads the page. onDestroy removes the appid's stored data.
 */
package cn.brivavex.e.store.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.js.webview.WebViewPlugins;
import cn.com.elneza.mobile.platform.engine.script.js.webview.WebViewUtils;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.commonpage.AbstractLayoutActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description app订单详情界面
 */
public class WebViewFrameOrderDetailActivity extends AbstractLayoutActivity {
	private WebView cordovaWebView;
	private WebViewPlugins htmlPlugins;
	/**
	 * Holds the order JSON from the intent. parseMarketInfo replaces it with the merged copy, so a
	 * later merge builds on the earlier one.
	 */
	private String dataString = "";
	/**
	 * Kept so that parseMarketInfo can reload the same page.
	 */
	private String urlString = "";
	@Override
	public int getAppsLayoutId() {
		return R.layout.webview_orderdatail_layout;
	}

	@Override
	public int getLeftImageId() {
		return R.drawable.order_info_title;
	}

	@Override
	public String getTitleString() {
		return getString(R.string.orderFormDetail);
	}

	@Override
	public View.OnClickListener getLeftOnClickListener() {
		return null;
	}

	@Override
	public View.OnClickListener getTitleOnClickListener() {
		return null;
	}

	@Override
	public void initAppsView(View rootView) {
		Intent intent = this.getIntent();
		appid = intent.getStringExtra("appid");
		dataString = intent.getStringExtra("datas");
		BaseGlobal.getInstance().appid = appid;
		String path = fileSetting.getAppsDir() + "/" +appid;
		cordovaWebView = (WebView) rootView.findViewById(R.id.webRootView);
		htmlPlugins = new WebViewPlugins();
		htmlPlugins.setHeadView(getTitleView());
		String orderPage = appsManager.getAppInfoByAppid(appid).getOrderPage();
		urlString = "file:///" + path + "/" + orderPage;
		// The data must be stored before webViewInit loads the page. For example, appid 7 gives
		// the key #7_CommonOrderInfoDatas.
		dataManager.setDatasCurrentAppid(appid, "#" + appid + "_CommonOrderInfoDatas", dataString);
		WebViewUtils.webViewInit(cordovaWebView, htmlPlugins, appid, this, urlString);
		
		Button oButton = (Button) rootView.findViewById(R.id.OKBtn);
		oButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void requestSuccess(ResultBean result)
			throws EngineCommonException {
		super.requestSuccess(result);
		if ("090100".equals(result.getDispCode())) {
			// 查询订单优惠信息
			if ("5".equals(result.getCmdCode())) {
				parseMarketInfo(result.getResultMap());
			}
		}
	}
	
	/**
	 * queryPayResult must be JSON with a result field that is itself a JSON string. Any parse
	 * failure or missing field throws into the catch, so nothing is stored and the page is not
	 * reloaded.
	 */
	private void parseMarketInfo(Map<String, String> result) {
		try {
			JSONObject orderInfo = new JSONObject(dataString);
			JSONObject pay = new JSONObject(result.get("queryPayResult"));
			JSONObject deatilObj = new JSONObject(pay.getString("result"));
			
			// marketRuleInfo is optional. It is copied as a nested object only when both its
			// resultcode and showswitch are "0".
			if (result.containsKey("marketRuleInfo") && !TextUtils.isEmpty(result.get("marketRuleInfo"))) {
				JSONObject marketRuleInfo = new JSONObject(result.get("marketRuleInfo"));
				if (marketRuleInfo.getString("resultcode").equals("0") && marketRuleInfo.getString("showswitch").equals("0")) {
				       orderInfo.put("marketRuleInfo", marketRuleInfo);
				}
			}
			
			// The rule name and id are copied only when the pay resultcode is "0". Each value must
			// also be present, non-empty and not the text "null".
			if (pay.getString("resultcode").equals("0")) {
				if (deatilObj.has("marketrulename") && !TextUtils.isEmpty(deatilObj.getString("marketrulename")) && !deatilObj.getString("marketrulename").equals("null")) {
					orderInfo.put("marketrulename", deatilObj.getString("marketrulename"));
				}
				
				if (deatilObj.has("marketruleid") && !TextUtils.isEmpty(deatilObj.getString("marketruleid")) && !deatilObj.getString("marketruleid").equals("null")) {
					orderInfo.put("marketruleid", deatilObj.getString("marketruleid"));
				}
			}
			
			dataString = orderInfo.toString();
			dataManager.setDatasCurrentAppid(appid, "#" + appid + "_CommonOrderInfoDatas", dataString);
			// Reloading the page after the store makes it read the merged data.
			WebViewUtils.webViewInit(cordovaWebView, htmlPlugins, appid, this, urlString);
			
		}  catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestFail(ResultBean result)
			throws EngineCommonException {
		super.requestFail(result);
	}
	
	/**
	 * Sends the 090100/5 request for the order id, and its response comes back through
	 * requestSuccess. An empty or null id sends nothing.
	 */
	private void getMarketInfo(String orderid) {
		if (!TextUtils.isEmpty(orderid)) {
			RequestBean requestbean = new RequestBean();
			requestbean.setDispCode("090100");
			requestbean.setCmdCode("5");
			Params params = new Params();
			params.setParams("orderid", orderid);
			requestbean.setParams(params);
			requestHttp(requestbean);
		}
	}

	@Override
	public void onDestroy(EngineActivityData mData)
			throws EngineCommonException {
		super.onDestroy(mData);
		dataManager.removeDataAppid(appid);
	}
}
