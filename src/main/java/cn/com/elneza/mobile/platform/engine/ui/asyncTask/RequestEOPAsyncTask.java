/*
 * Sends a request whose body is a JSON object built by hand from the request parameters plus a
 * computed sign, then returns the HttpClientUtils response to a listener. Parameters are copied
 * unchanged into both a pair list and a map. The map and the bean's encrypt key are passed to
 * Md5Util.getSignFromInputMap with UTF-8, and the returned sign entry leads the JSON body.
 * requestStream sends the body with the bean's URI and method, and onPostExecute routes the result
 * by status.
 */
package cn.com.elneza.mobile.platform.engine.ui.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.http.utils.HttpClientUtils;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestStreamBean;
import cn.com.elneza.mobile.platform.engine.ui.encryptKey.Md5Util;
import cn.com.elneza.mobile.platform.engine.ui.listener.RequestHttpListener;
import cn.brivavex.e.store.activity.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RequestEOPAsyncTask extends AsyncTask<RequestStreamBean, Object, ResultBean>{
	
	private HttpClientUtils httpClientUtils;
	private RequestHttpListener listener;
	private Context context;
	
	public RequestEOPAsyncTask(Context context) {
		super();
		this.context = context;
		httpClientUtils = HttpClientUtils.getInstance();
	}
	
	@Override
	protected void onPostExecute(ResultBean data) {
		super.onPostExecute(data);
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
	protected ResultBean doInBackground(RequestStreamBean... params) {
		RequestStreamBean requestStreamBean = params[0];
		//参数
		List<NameValuePair> nvs = new ArrayList<NameValuePair>();
		// paramsMap holds the same pairs as nvs and is the signing input; nvs fixes the order in
		// which pairs are written to the body.
		Map<String,String> paramsMap = new HashMap<String,String>();
		if(requestStreamBean.getParams() !=  null){
			Map<String,String> valueMap=requestStreamBean.getParams().getParams();
			Set<String> keySet = valueMap.keySet();
			for(String mdkKey :keySet){
					String value=valueMap.get(mdkKey);
					nvs.add(new BasicNameValuePair(mdkKey, value));
					paramsMap.put(mdkKey, value);
			}
		}
		requestStreamBean.getDataType();
		StringBuffer encriptedString = new StringBuffer();
		
		Map validateMD5Map = Md5Util.getSignFromInputMap(paramsMap, 
				requestStreamBean.getEncryptKey(),
				"UTF-8");
		String newSign = (String)validateMD5Map.get("sign");
		
		encriptedString.append("{");
		
		// The sign comes first, followed by each parameter; for example, sign s with a=1 and b=2
		// gives {"sign":"s","a":"1","b":"2"}.
		encriptedString.append("\"sign\":\""+newSign+"\",");
		
		for(int i =0;i<nvs.size();i++){
			NameValuePair nvp = nvs.get(i);
			// names and values are escaped so they cannot break the JSON body
			encriptedString.append(JSONObject.quote(String.valueOf(nvp.getName()))+":"+JSONObject.quote(String.valueOf(nvp.getValue())));
			// Commas go only between parameters; every value is written as a JSON string, even
			// numeric ones.
			if(i<nvs.size()-1){
				encriptedString.append(",");
			}
		}
		encriptedString.append("}");
		
		// The body is sent as a single string together with the bean's method; the application
		// context must be a BaseApplication.
		ResultBean result = httpClientUtils.requestStream(
				(( BaseApplication)context.getApplicationContext()).getSerViceManage().getService19e(),
				requestStreamBean.getUri(),requestStreamBean.getMethod(),encriptedString.toString());
		
		return result;
	}

	public void addRequestHttpListener(RequestHttpListener requestHttpListener) {
		this.listener = requestHttpListener;
	}
}
