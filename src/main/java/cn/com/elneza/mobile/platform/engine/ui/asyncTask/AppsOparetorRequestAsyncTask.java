/*
 * Runs a signed operator HTTP request off the UI thread and hands the outcome to a registered
 * listener on the UI thread. doInBackground resolves each request parameter against the owning
 * activity's app id and view type, then formats it. It computes a "sign" value from the resulting
 * name/value pairs and the request's encrypt key, and posts everything through the shared
 * HttpClientUtils instance. The response JSON is also kept in DataStoreManager, keyed by app id
 * and request type. The listener should be registered with addRequestHttpListener before the task
 * finishes, or the result reaches no one.
 */
package cn.com.elneza.mobile.platform.engine.ui.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.http.utils.HttpClientUtils;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBussnisBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.MakeHfRequestUrlUtil;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CAbstractActivity;
import cn.com.elneza.mobile.platform.engine.ui.listener.RequestHttpListener;
import cn.brivavex.e.store.activity.AbstractActivity;
import cn.brivavex.e.store.activity.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppsOparetorRequestAsyncTask extends AsyncTask<RequestBussnisBean, Object, ResultBean>{
	
	private HttpClientUtils httpClientUtils;
	private RequestHttpListener listener;
	private Context context;
	private DataStoreManager dataStoreManager;
	/**
	 * Only one of mActivity and mCActivity is set, by whichever constructor ran; getAppId and
	 * getViewType read from that one.
	 */
	private AbstractActivity mActivity;
	private CAbstractActivity mCActivity;
	
	public AppsOparetorRequestAsyncTask(AbstractActivity activity) {
		super();
		this.mActivity = activity;
		context = activity.getApplicationContext();
		httpClientUtils = HttpClientUtils.getInstance();
		dataStoreManager=DataStoreManager.getInstance();
	}
	
	public AppsOparetorRequestAsyncTask(CAbstractActivity cactivity) {
		super();
		this.mCActivity = cactivity;
		context = cactivity.getApplicationContext();
		httpClientUtils = HttpClientUtils.getInstance();
		dataStoreManager=DataStoreManager.getInstance();
	}
	
	@Override
	protected void onPostExecute(ResultBean data) {
		super.onPostExecute(data);
		if (!isCancelled()){
			cancel(true);
		}
		// Only a status of exactly 200 counts as success. Any other status goes to requestFail
		// except 505, which reaches neither listener method. An EngineCommonException thrown by
		// the listener is printed and goes no further.
		if(data.getStatus() == 200 &&null != listener){
			try {
				listener.requestSuccess(data);
			} catch (EngineCommonException e) {
				e.printStackTrace();
			}
		}else if(null != listener){
			try {
				if(data.getStatus() == 505){
				}else{
					listener.requestFail(data);
				}
			} catch (EngineCommonException e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Returns the owning activity's app id, or the empty string when neither activity field is
	 * set.
	 */
	public String  getAppId() {
    	String appId = "";
    	if(mActivity != null){
    		appId = mActivity.appid;
    	}else if(mCActivity != null){
    		appId = mCActivity.appid;
    	}
		return appId;
	}
	/**
	 * Returns the owning activity's view type map, or null when neither is set; doInBackground
	 * passes it to ModelUtils.getLastValue for every parameter.
	 */
	public Map getViewType(){
		Map viewType = null;
		if(mActivity != null){
			viewType = mActivity.viewType;
    	}else if(mCActivity != null){
    		viewType = mCActivity.viewType;
    	}
		return viewType;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected ResultBean doInBackground(RequestBussnisBean... params) {
		// Only the first bean is used; any further arguments to execute are ignored.
		RequestBussnisBean requestBean = params[0];
		//参数
		List<NameValuePair> nvs = new ArrayList<NameValuePair>();
		if(requestBean.getParams() !=  null){
			Map<String,String> valueMap=requestBean.getParams().getParams();
			Set<String> keySet = valueMap.keySet();
			for(String mdkKey :keySet){
					String value=valueMap.get(mdkKey);
					// Each raw value is first resolved through ModelUtils.getLastValue against the
					// app id and view type, then formatted with that key's format. Pairs are added
					// in the map's key iteration order.
					value = ModelUtils.getLastValue( this.getAppId(), value,  getViewType());
					value=ModelUtils.formatValue(value,requestBean.getParams().getParamFormat(mdkKey) );
					
					nvs.add(new BasicNameValuePair(mdkKey, value));
			}
		}
		requestBean.getEncrypt();
		String encryptKey = requestBean.getEncryptKey();
		
		List<String> mdkList = new  ArrayList<String>();
		Map<String,String> mdkMap = new HashMap<String,String>();
		// mdkList collects the parameter names and mdkMap the final values, which together are the
		// input to the signing helpers.
		for(NameValuePair nameValuePair :nvs){
			mdkList.add(nameValuePair.getName());
			mdkMap.put(nameValuePair.getName(), nameValuePair.getValue());
		}
		String md5Result;
		// When isNeedOrder is true, the names are sorted before signing with getMd5_2, so keys b,
		// a become a, b. Otherwise the map's iteration order goes to getMd5.
		if(requestBean.isNeedOrder()){
			 Collections.sort(mdkList);
			 md5Result = MakeHfRequestUrlUtil.getMd5_2( encryptKey,mdkMap,mdkList);
		}else{
			 md5Result = MakeHfRequestUrlUtil.getMd5( encryptKey,mdkMap,mdkList);
		}
		// The sign pair is appended only after the signature is computed, so it is not part of its
		// own signed input.
		nvs.add(new BasicNameValuePair("sign", md5Result));
		
		nvs.iterator();

		// The service comes from the application's service manager; the application context must
		// be a BaseApplication or the cast throws ClassCastException.
		ResultBean result = httpClientUtils.requestOparetorHttpClient( 
				(( BaseApplication)context.getApplicationContext()).getSerViceManage().getService19e(),
				requestBean.getUri(), nvs);
		// The result map is replaced with a new empty map, so listeners of this task see no parsed
		// key/value pairs in getResultMap.
		Map<String, String> map = new HashMap<String, String>();
		result.setResultMap(map);
		result.setCalBack(requestBean.getCallBack());
		//保存到内存静态变量
		dataStoreManager.setStatic(this.getAppId(), this.getAppId()+"_"+requestBean.getType(), result.getJson());
		return result;
	}

	/**
	 * Only one listener is kept; a second call replaces the first.
	 */
	public void addRequestHttpListener(RequestHttpListener requestHttpListener) {
		this.listener = requestHttpListener;
	}
}
