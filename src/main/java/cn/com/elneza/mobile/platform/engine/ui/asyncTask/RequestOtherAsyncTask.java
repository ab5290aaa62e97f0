/*
 * Posts a request's parameters unchanged through HttpClientUtils.requestOparetorHttpClient in the
 * background and reports the outcome to a listener. It does no value resolution, formatting or
 * signing; it only tags the result with the request type. onPostExecute treats status 200 as
 * success and any other status except 505 as failure; 505 reaches neither listener method.
 */
package cn.com.elneza.mobile.platform.engine.ui.asyncTask;

import android.app.Activity;
import android.os.AsyncTask;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.http.utils.HttpClientUtils;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.listener.RequestHttpListener;
import cn.brivavex.e.store.activity.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestOtherAsyncTask extends AsyncTask<RequestBean, Object, ResultBean>{
	
	private HttpClientUtils httpClientUtils;
	private RequestHttpListener listener;
	private Activity mAbstractActivity;
	
	/**
	 * The activity supplies the Application whose service manager provides the HTTP service, so it
	 * must be a BaseApplication.
	 */
	public RequestOtherAsyncTask(Activity context) {
		super();
		this.mAbstractActivity = context;
		httpClientUtils = HttpClientUtils.getInstance();
	}
	
	@Override
	protected void onPostExecute(ResultBean data) {
		super.onPostExecute(data);
		if (!isCancelled()){
			cancel(true);
		}
		// Listener exceptions of type EngineCommonException are printed and go no further.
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
		RequestBean requestBean = params[0];
		//参数
		List<NameValuePair> nvs = new ArrayList<NameValuePair>();
		// With no params, the request goes out with an empty pair list.
		if(requestBean.getParams() !=  null){
			Map<String,String> valueMap=requestBean.getParams().getParams();
			Set<String> keySet = valueMap.keySet();
			for(String mdkKey :keySet){
					String value=valueMap.get(mdkKey);
					nvs.add(new BasicNameValuePair(mdkKey, value));
			}
		}
		ResultBean result = httpClientUtils.requestOparetorHttpClient( 
				(( BaseApplication)mAbstractActivity.getApplication()).getSerViceManage().getService19e(),
				requestBean.getUri(), nvs);
				
		// Only the type is copied from the request; all other ResultBean fields stay as
		// requestOparetorHttpClient returned them.
		result.setType(requestBean.getType());
		
		return result;
	}

	/**
	 * Only one listener is kept; a second call replaces the first.
	 */
	public void addRequestHttpListener(RequestHttpListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
}
