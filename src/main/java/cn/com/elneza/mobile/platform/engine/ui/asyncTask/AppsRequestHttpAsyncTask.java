/*
 * Performs a dispatch/command style POST in the background and hands the result to a listener on
 * the UI thread. doInBackground resolves and formats parameters, appends fixed clientType,
 * dispcode and cmdcode fields, posts through HttpClientUtils, and copies the request's identifying
 * fields onto the ResultBean. When the request asks for it, each entry of the parsed result map is
 * saved under the current app id in DataStoreManager. A successful 0501001 call records the
 * request URI as SERVER_URI while the shared BaseGlobal checkServer flag is still false.
 * onPostExecute routes the outcome by HTTP status.
 */
package cn.com.elneza.mobile.platform.engine.ui.asyncTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.http.utils.HttpClientUtils;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.LogUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CAbstractActivity;
import cn.com.elneza.mobile.platform.engine.ui.listener.RequestHttpListener;
import cn.brivavex.e.store.activity.AbstractActivity;
import cn.brivavex.e.store.activity.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 异步请求接口异步类
 */
public class AppsRequestHttpAsyncTask extends AsyncTask<RequestBean, Object, ResultBean>{
	
	private HttpClientUtils httpClientUtils;
	private RequestHttpListener listener;
	private Context context;
	/**
	 * Shared BaseGlobal instance; its checkServer flag guards the SERVER_URI save in
	 * doInBackground.
	 */
	private BaseGlobal global ;
	/**
	 * Only one of mActivity and mCActivity is set, depending on the constructor used.
	 */
	private AbstractActivity mActivity;
	private CAbstractActivity mCActivity;
	private DataStoreManager dataStoreManager; 
	
	public AppsRequestHttpAsyncTask(AbstractActivity activity) {
		super();
		this.mActivity = activity;
		context = activity.getApplicationContext();
		this.global = BaseGlobal.getInstance();
		httpClientUtils = HttpClientUtils.getInstance();
		dataStoreManager = DataStoreManager.getInstance();
	}
	
	public AppsRequestHttpAsyncTask(CAbstractActivity cactivity) {
		super();
		this.mCActivity = cactivity;
		this.global = BaseGlobal.getInstance();
		context = cactivity.getApplicationContext();
		httpClientUtils = HttpClientUtils.getInstance();
		dataStoreManager = DataStoreManager.getInstance();
	}
	
	public String  getAppId() {
    	String appId = "";
    	if(mActivity != null){
    		appId = mActivity.appid;
    	}else if(mCActivity != null){
    		appId = mCActivity.appid;
    	}
		return appId;
	}
	public Map getViewType(){
		Map viewType = null;
		if(mActivity != null){
			viewType = mActivity.viewType;
    	}else if(mCActivity != null){
    		viewType = mCActivity.viewType;
    	}
		return viewType;
	}
	/**
	 * Returns whichever activity built the task. doInBackground casts its Application to
	 * BaseApplication to reach the service manager, so the result must not be null there.
	 */
	public Activity getactivity(){
		Activity activity = null;
		if(mActivity != null){
			activity = mActivity;
    	}else if(mCActivity != null){
    		activity = mCActivity;
    	}
		return activity;
	}
	@Override
	protected void onPostExecute(ResultBean data) {
		super.onPostExecute(data);
		// Logs the dispatch code followed directly by the command code; for example, dispcode 0501
		// and cmdcode 001 log key=05010012 only if written that way, so the two parts run together
		// with no separator.
		Log.i("cn.brivavex.e.store", "onPostExecute key="+data.getDispCode()+data.getCmdCode());
		if (!isCancelled()){
			cancel(true);
		}
		// Status 200 goes to requestSuccess, 505 reaches neither method, and any other status goes
		// to requestFail. Listener exceptions are printed and go no further.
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
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected ResultBean doInBackground(RequestBean... params) {
		// Only the first bean is used, and its codes are logged before any work is done.
		RequestBean requestBean = params[0];
    	Log.i("cn.brivavex.e.store", "doInBackground key="+requestBean.getDispCode()+requestBean.getCmdCode());
		//参数
		List<NameValuePair> nvs = new ArrayList<NameValuePair>();
		if(requestBean.getParams() !=  null){
			Map<String,String> valueMap=requestBean.getParams().getParams();
			Set<String> keySet = valueMap.keySet();
			for(String mdkKey :keySet){
					String value=valueMap.get(mdkKey);
					// Each value is resolved against the app id and view type, then formatted with
					// its key's format, in the map's key order.
					value = ModelUtils.getLastValue( this.getAppId(), value, getViewType());
					value=ModelUtils.formatValue(value,requestBean.getParams().getParamFormat(mdkKey) );
					nvs.add(new BasicNameValuePair(mdkKey, value));
			}
		}
		// These three fields are appended after the user parameters, so a parameter with the same
		// name is sent twice rather than replaced.
		nvs.add(new BasicNameValuePair("clientType", "3"));
		nvs.add(new BasicNameValuePair("dispcode", requestBean.getDispCode()));
		nvs.add(new BasicNameValuePair("cmdcode", requestBean.getCmdCode()));
		// The concatenated dispatch and command code is passed as the request's key.
		ResultBean result = httpClientUtils.requestPostHttpClient( 
				(( BaseApplication)getactivity().getApplication()).getSerViceManage().getService19e(),
				requestBean.getUri(), nvs,requestBean.getDispCode()+requestBean.getCmdCode());
		// The request's codes, callback, request type and type are copied onto the result so the
		// listener can tell which request it answers.
		result.setDispCode(requestBean.getDispCode());
		result.setCmdCode(requestBean.getCmdCode());
		result.setCalBack(requestBean.getCallBack());
		result.setRequestType(requestBean.getRequestType());
		result.setType(requestBean.getType());
		// Saving requires isSaveMemory and a non-null result map. Results whose combined code is
		// 99999755 are never saved.
		if(requestBean.isSaveMemory()){
			Map<String, String> resultMap = result.getResultMap();
			if(null != resultMap){
				if(!"99999755".equals(result.getDispCode()+result.getCmdCode())){
					Set<String> ketSet = resultMap.keySet();
					for(String key : ketSet){
						dataStoreManager.setDatasCurrentAppid(this.getAppId(), key, resultMap.get(key));
					}
				}
			}
		}
		
		// Only a 200 response whose combined code is 0501001 stores the URI, and only while
		// checkServer is false; the flag is set first, so later such responses leave the stored
		// URI unchanged.
		if(result.getStatus() == 200
				&&"0501001".equals(result.getDispCode()+result.getCmdCode())){
			if(!global.checkServer){
				global.checkServer = true;
				dataStoreManager.setSharedPreference("SERVER_URI",requestBean.getUri());
			}
		}
		return result;
	}

	/**
	 * Only one listener is kept; a second call replaces the first.
	 */
	public void addRequestHttpListener(RequestHttpListener requestHttpListener) {
		this.listener = requestHttpListener;
	}
	
	@Override
	protected void onCancelled() {
		LogUtils.info("onCancelled");
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		LogUtils.info("onPreExecute");
	}
	
}
