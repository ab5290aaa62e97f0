/*
 * Fetches the app store menu list with a GET in the background, parses it into a ResultList
 * through JsonParserUtils, and delivers it to an optional listener on the UI thread.
 */
package cn.com.elneza.mobile.platform.engine.ui.asyncTask;

import android.os.AsyncTask;

import cn.com.elneza.mobile.platform.engine.script.http.utils.HttpClientUtils;
import cn.com.elneza.mobile.platform.engine.ui.bean.ResultList;
import cn.com.elneza.mobile.platform.engine.ui.listener.CallBackE9payBeanListener;
import cn.com.elneza.mobile.platform.engine.ui.utils.JsonParserUtils;

/**
 * 请求手机应用商店列表
 */
public class RequestAppsListAsyncTask extends AsyncTask<Object, Object, ResultList>{
	private CallBackE9payBeanListener listener;
	@Override
	protected ResultList doInBackground(Object... params) {
		// params[0] must be a String URI; any other type throws ClassCastException.
		String uri = (String)params[0];
		HttpClientUtils httpClient = HttpClientUtils.getInstance();
		String result = httpClient.requestGetHttp(uri);
		JsonParserUtils jsonUtil = JsonParserUtils.getInstance();
		return jsonUtil.parserAppsMenus(result);
	}
	
	@Override
	protected void onPostExecute(ResultList result) {
		super.onPostExecute(result);
		if(null !=listener){
			listener.callBack(result);
		}
	}
	public void addCallBackE9payBaseBeanListener(CallBackE9payBeanListener listener){
		this.listener=listener;
	}
	/**
	 * If the listener is cleared before the task finishes, onPostExecute drops the parsed result.
	 */
	public void clearListener(){
		this.listener=null;
	}
	

}
