/*
 * Sends an error log to a server in the background as a fire-and-forget POST. params[0] is the
 * target URL and params[1] the error text, both taken through toString. The form carries fixed
 * client, dispatch and command codes, values read from stored preferences, the app version name
 * and the OS version. The response is discarded, and doInBackground always returns null.
 */
package cn.com.elneza.mobile.platform.engine.ui.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.elneza.mobile.platform.engine.script.http.utils.HttpClientUtils;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.LogUtils;
import cn.brivavex.e.store.activity.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发送错误日志异步请求
 */
public class ErrorSendAsyncTask extends AsyncTask<Object, Object, Object>{
	private Context mContext;
	
	/**
	 * The context is kept to read the app version name and to reach the service manager; its
	 * application context must be a BaseApplication.
	 */
	public ErrorSendAsyncTask(Context context){
		this.mContext =  context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String url = params[0].toString();
		String error = params[1].toString();
		
		
		HttpClientUtils httpClientUtils = HttpClientUtils.getInstance();

		List<NameValuePair> nvs = new ArrayList<NameValuePair>();
		nvs.add(new BasicNameValuePair("clientType", "3"));
		nvs.add(new BasicNameValuePair("dispcode","090909"));
		nvs.add(new BasicNameValuePair("cmdcode","02"));
		nvs.add(new BasicNameValuePair("errlog",error));
		nvs.add(new BasicNameValuePair("uid", DataStoreManager.getInstance().getDataFromPerference("uid", "")));
		nvs.add(new BasicNameValuePair("sid", DataStoreManager.getInstance().getDataFromPerference("uid", "")));
		nvs.add(new BasicNameValuePair("apk_version", AndroidInfoUtils.getVersionName(mContext)));
		nvs.add(new BasicNameValuePair("os_version", AndroidInfoUtils.getOs()));
		LogUtils.info("send error msg...");
		LogUtils.info(error);
		// The key 09090902 is the dispatch code 090909 followed by the command code 02 sent in the
		// form.
		httpClientUtils.requestPostHttpClient( 
				(( BaseApplication)mContext.getApplicationContext()).getSerViceManage().getService19e(),
				url, nvs,"09090902");
		
		
		
		return null;
	}

}
