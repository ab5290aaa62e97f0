/*
 * Base activity for QQ product ordering: it builds a "directfill" order request, sends it, and on
 * a successful reply opens QQProductOrderOk with the completed OrderInfo. sendOrder checks the
 * account and buy count, and if no eoporderurl is known yet it asks getOrderUrl for one. The
 * listener then stores that URL and calls sendOrder again with the saved orderInfo, so the request
 * is built on the second pass. Replies arrive through the requestSuccess and requestFail
 * overrides; replies with an empty dispCode are parsed by XmlPullHandler into a map whose "code"
 * entry decides success.
 */
package cn.brivavex.e.store.business.qq;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBussnisBean;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivity;
import cn.brivavex.e.store.business.OrderInfo;
import cn.brivavex.e.store.business.XmlPullHandler;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Random;

public abstract class AbstractQQProduct extends AbstractAppsLayoutActivity{

	private String eoporderurl;
	private OrderInfo orderInfo;

	@Override
	public int getLeftImageId() {
		return 0;
	}

	@Override
	public View.OnClickListener getLeftOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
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
	 * Completes the two-step order: storing the URL makes the next sendOrder skip the URL lookup
	 * and send the request.
	 */
	private OnRequestOrderUrlListenre onRequestOrderUrlListener = new OnRequestOrderUrlListenre() {
		public void success(String orderUrl) {
			eoporderurl = orderUrl;
			sendOrder(orderInfo);
		}
		public void fail() {
			sendOrderFail();
		}
	};
	
	private void startQQProductOrderOk(OrderInfo orderInfo) {
		Intent intent=new Intent();  
		intent.setClass(this, QQProductOrderOk.class);
		intent.putExtra("orderInfo", orderInfo);
		startActivity(intent);
	}   
	
	protected void sendOrder(OrderInfo orderInfo){ 
		// A null orderInfo does nothing. The field is saved before the checks so that the URL
		// listener can resend the same order.
		if(orderInfo !=null){
			this.orderInfo = orderInfo;
			if(Utils.isEmpty(orderInfo.getAccount())){
				showToast(R.string.qq_error_no_qq_num);
			}else if(Utils.isEmpty(orderInfo.getBuyNum())){
				showToast(R.string.qq_error_no_mouth_num);
			}else if(Utils.isEmpty(eoporderurl)){
				String urlResultType = getOrderUrl(onRequestOrderUrlListener);
				// The progress dialog is shown only when getOrderUrl returns "-1"; the listener
				// later resumes the order or reports failure.
				if("-1".equals(urlResultType)){
					showSpecialProgressDialog(R.string.order_sending);
				}
			}else{
				BaseApplication baseApplication = (BaseApplication)getApplication();
				AppInfo appInfo = baseApplication.getAppInfo();
				showSpecialProgressDialog(R.string.order_sending);
				RequestBussnisBean rbb = new RequestBussnisBean();
				rbb.setNeedOrder(true);
				rbb.setEncryptKey(appInfo.getKey());
				rbb.setUri(appInfo.getUrl());
				Params params = new Params();
				params.setParams("commandid", "directfill");
				params.setParams("protocolid", "normal");
				params.setParams("merchantid", appInfo.getMerchantid());
				params.setParams("version", "1");
				params.setParams("gameid", orderInfo.getGameId());
				params.setParams("parvalue", orderInfo.getPrice());
				// The order id is "MB", then the 14-digit yyyyMMddHHmmss time, then getRandomNum5
				// with no zero padding, so a random value of 42 adds just "42".
				String orderid = ModelUtils.getCurrentDateYMDByFormat("yyyyMMddHHmmss");
				orderid = "MB"+orderid+getRandomNum5();
				params.setParams("orderid", orderid);
				params.setParams("chargeaccount", orderInfo.getAccount());
				params.setParams("accounttype", "0");
				params.setParams("roleid", "");
				params.setParams("rolename", "");
				params.setParams("fillnum", orderInfo.getBuyNum());
				params.setParams("paymethod", "5");
				params.setParams("userip", "");
				params.setParams("areaid", "");
				params.setParams("serverid", "");
				params.setParams("chargetype", "-1");
				params.setParams("mark", "");
				params.setParams("eopbizid",baseApplication.getBiz_id());
				// The agentid parameter is read from the "aid" preference and is an empty string
				// when that preference is unset.
				String merchantid = dataManager.getDataFromPerference("aid", "");
				params.setParams("agentid", merchantid);
				params.setParams("eoporderurl", eoporderurl);
				String province = dataManager.getDataFromPerference("provinceid_lastest", "");
				params.setParams("province", province);
				String city = dataManager.getDataFromPerference("cityid_lastest", "");
				params.setParams("city", city);
				rbb.setParams(params);
				requestHttpOperator(rbb);
			}
		}
	}
	
	/**
	 * nextDouble lies in [0,1), so scaling by 100000 and truncating gives 0 to 99999, returned as
	 * a decimal string of one to five digits.
	 */
	private String getRandomNum5(){
		String result = "";
		Random random = new Random();
		int i = (int)(random.nextDouble()*100000);
		return result+i;
	}

	/**
	 * Copies payamount, payurl and jxorderid from the parsed reply into orderInfo before opening
	 * the confirmation screen; with a null orderInfo it only hides the dialog.
	 */
	private void sendOrderSuccess(HashMap<String, String> result) {
		hiddenSpecialProgressDialog();
		if(orderInfo != null){
			orderInfo.setRealPrice(result.get("payamount"));
			orderInfo.setPayUrl(result.get("payurl"));
			orderInfo.setJxorderid(result.get("jxorderid"));
			startQQProductOrderOk(orderInfo);
		}
	}

	private void sendOrderFail() {
		hiddenSpecialProgressDialog();
		showToast(R.string.order_send_fail);
	}

	private void orderRequestResult(ResultBean result) {
		// A null result or empty JSON does nothing here. Otherwise a "code" of "0" counts as
		// success, and any other code, including a missing one, counts as failure.
		if(result !=null && !Utils.isEmpty(result.getJson())){
			String resultJson = result.getJson();
			XmlPullHandler xph = new XmlPullHandler();
			HashMap<String, String> resultMap = xph.parste(resultJson);
			String resultCode = resultMap.get("code");
			if("0".equals(resultCode)){
				sendOrderSuccess(resultMap);
			}else{
				sendOrderFail();
			}
		}
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// Only replies with an empty dispCode are handled as order replies; replies with a
		// dispCode are left to the superclass.
		String dispCode = result.getDispCode();
		if(Utils.isEmpty(dispCode)) {
			orderRequestResult(result);
		}
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		// Every failed request, whatever its dispCode, hides the dialog and shows the order
		// failure toast.
		sendOrderFail();
	}

	@Override
	public void onCloseActivityReceiver(int flage) {
		// A flage below 2 closes this activity; a value of 2 or more leaves it open.
		if(2 > flage){
			finish();
		}
	}

	/**
	 * Prefills editText from the chargeAccount extra and places the cursor at its end. A missing
	 * extra leaves the field untouched, and a null or empty value clears it.
	 */
	protected void initInputNumber(Intent intent,EditText editText) {
		try {
			if(intent.hasExtra("chargeAccount")){
				String value = intent.getStringExtra("chargeAccount");
				editText.setText(TextUtils.isEmpty(value)?"":value);
				editText.setSelection(TextUtils.isEmpty(value)?0:value.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
