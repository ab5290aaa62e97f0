/*
 * Builds a signed JSON request body from a RequestStreamBean, sends it through HttpClientUtils on
 * a background thread, and passes the ResultBean to the registered listener on the UI thread.
 * doInBackground resolves each parameter with ModelUtils, using the owning activity's appid and
 * viewType. It then picks the fields that feed the signature, uppercases the signature from
 * MakeHfRequestUrlUtil.getMd5, and caches the returned JSON in DataStoreManager. Only one of the
 * two activity fields is set, by whichever constructor was used. The listener must be added before
 * the task completes, or onPostExecute finds none and the result is dropped.
 */
package cn.com.elneza.mobile.platform.engine.ui.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.http.utils.HttpClientUtils;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestStreamBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.MakeHfRequestUrlUtil;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CAbstractActivity;
import cn.com.elneza.mobile.platform.engine.ui.listener.RequestHttpListener;
import cn.brivavex.e.store.activity.AbstractActivity;
import cn.brivavex.e.store.activity.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 请求异步类
 * 
 */
public class RequestStreamAsyncTask extends AsyncTask<RequestStreamBean, Object, ResultBean> {

	private Context context;

	private HttpClientUtils httpClientUtils;

	private DataStoreManager dataStoreManager;

	private AbstractActivity mActivity;

	private CAbstractActivity mCActivity;

	private RequestHttpListener listener;

	/**
	 * Returns the appid of whichever activity built this task, or "" when neither is set; it
	 * serves both for parameter resolution and as the cache key prefix.
	 */
	public String getAppId() {
		if (mActivity != null) {
			return mActivity.appid;
		} else if (mCActivity != null) {
			return mCActivity.appid;
		}
		return "";
	}

	/**
	 * Same lookup for viewType; it returns null when no activity is set, and that value goes
	 * straight to ModelUtils.getLastValue.
	 */
	public Map getViewType() {
		if (mActivity != null) {
			return mActivity.viewType;
		} else if (mCActivity != null) {
			return mCActivity.viewType;
		}
		return null;
	}

	/**
	 * Keeps the application context, which doInBackground later casts to BaseApplication to reach
	 * the service manager.
	 */
	public RequestStreamAsyncTask(AbstractActivity mActivity) {
		this.mActivity = mActivity;
		this.context = mActivity.getApplicationContext();
		this.httpClientUtils = HttpClientUtils.getInstance();
		this.dataStoreManager = DataStoreManager.getInstance();
	}

	public RequestStreamAsyncTask(CAbstractActivity mCActivity) {
		this.mCActivity = mCActivity;
		this.context = mCActivity.getApplicationContext();
		this.httpClientUtils = HttpClientUtils.getInstance();
		this.dataStoreManager = DataStoreManager.getInstance();
	}

	@Override
	protected void onPostExecute(ResultBean data) {
		super.onPostExecute(data);
		if (!isCancelled()) {
			this.cancel(true);
		}
		// Only status 200 counts as success; any other status goes to requestFail except 505,
		// which reaches neither callback. Listener exceptions are printed and swallowed.
		if (data.getStatus() == 200) {
			if (listener != null) {
				try {
					listener.requestSuccess(data);
				} catch (EngineCommonException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (listener != null) {
				try {
					if (data.getStatus() != 505) {
						listener.requestFail(data);
					}
				} catch (EngineCommonException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected ResultBean doInBackground(RequestStreamBean... params) {
		// 获取参数对象
		RequestStreamBean requestStreamBean = params[0];

		// paramPairs keeps iteration order for the JSON body, while paramsMap gives lookup by name
		// for the encrypt-list mapping below.
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
		Map<String, String> paramsMap = new HashMap<String, String>();
		// 将参数添加到paramPairs集合中
		if (requestStreamBean.getParams() != null) {
			Map<String, String> valueMap = requestStreamBean.getParams().getParams();
			// 获取已遍历参数对象
			Set<String> keySet = valueMap.keySet();
			// 循环遍历参数
			for (String paramKey : keySet) {
				// 获取参数值
				String value = valueMap.get(paramKey);
				// 获取参数的最终取值
				value = ModelUtils.getLastValue(this.getAppId(), value, this.getViewType());
				// 参数值校验/格式化
				value = ModelUtils.formatValue(value, requestStreamBean.getParams().getParamFormat(paramKey));
				// 添加到参数列表中
				paramPairs.add(new BasicNameValuePair(paramKey, value));
				// Values stored here are already resolved and formatted, so the signature and the
				// body see the same final values.
				paramsMap.put(paramKey, value);
			}
		}
		// 请求体JSON
		StringBuffer sbBuffer = new StringBuffer();
		// 签名密钥
		String encryptKey = requestStreamBean.getEncryptKey();
		// 需要加密的参数
		List<String> mdkList = new ArrayList<String>();
		// urlMap maps each signed field name to its value, and mdkList lists the names handed to
		// getMd5. With an encrypt list {"amt":"amount"} and parameter amount=10, urlMap gets amt
		// -> "10"; an entry naming an absent parameter maps to null.
		Map<String, String> urlMap = new HashMap<String, String>();
		// 加密参数列表
		Map<String, String> encryptMap = requestStreamBean.getEncryptList();
		// 如果加密参数列表为空或者长度为0，表示参数列表中所有参数均需要加密
		if (encryptMap == null || encryptMap.size() == 0) {
			// 循环添加到mdkList和urlMap
			for (NameValuePair nameValuePair : paramPairs) {
				// With no encrypt list, every request parameter is signed under its own name.
				mdkList.add(nameValuePair.getName());
				urlMap.put(nameValuePair.getName(), nameValuePair.getValue());
			}
		} else {
			// 获取加密参数列表主键集合
			Set<String> encryptSet = encryptMap.keySet();
			// 将加密参数主键集合保存到mdkList中
			mdkList = new ArrayList<String>(encryptMap.keySet());
			// 循环遍历加密参数列表
			for (String keyString : encryptSet) {
				// 从参数列表中获取到需要加密的参数值保存到urlMap中
				urlMap.put(keyString, paramsMap.get(encryptMap.get(keyString)));
			}
		}
		// 生成签名
		String md5Crypt = MakeHfRequestUrlUtil.getMd5(encryptKey, urlMap, mdkList);
		// Uppercases only a signature that ModelUtils.hasLength accepts.
		if (ModelUtils.hasLength(md5Crypt)) {
			md5Crypt = md5Crypt.toUpperCase();
		}
		// Body form is {"sign":"SIGN","k1":"v1",...}; names and values pass through
		// JSONObject.quote, which escapes quotes and control characters, while the signature is
		// written as is.
		sbBuffer.append("{");
		sbBuffer.append("\"sign\":\"" + md5Crypt + "\",");
		// 添加参数到参数列表中
		for (int i = 0; i < paramPairs.size(); i++) {
			NameValuePair nvp = paramPairs.get(i);
			sbBuffer.append(JSONObject.quote(String.valueOf(nvp.getName())) + ":"
					+ JSONObject.quote(String.valueOf(nvp.getValue())));
			// Puts the separator only between parameter pairs.
			if (i < paramPairs.size() - 1) {
				sbBuffer.append(",");
			}
		}
		sbBuffer.append("}");
		// 发送请求，请求结果保存到result对象中
		ResultBean result = httpClientUtils.requestStream(((BaseApplication) context
				.getApplicationContext()).getSerViceManage().getService19e(), requestStreamBean.getUri(), requestStreamBean.getMethod(), sbBuffer.toString());
		// Gives the result a fresh empty map and tags it with the request's type and callback so
		// the listener can route it.
		Map<String, String> map = new HashMap<String, String>();
		result.setResultMap(map);
		result.setType(requestStreamBean.getType());
		result.setCalBack(requestStreamBean.getCallBack());
		// Caches the response JSON under appid + "_" + type, e.g. appid "A1" and type "query" give
		// "A1_query"; this runs on the background thread before onPostExecute.
		this.dataStoreManager.setStatic(this.getAppId(), this.getAppId() + "_"
				+ requestStreamBean.getType(), result.getJson());
		return result;
	}

	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void addRequestHttpListener(RequestHttpListener requestHttpListener) {
		listener = requestHttpListener;
	}

}
