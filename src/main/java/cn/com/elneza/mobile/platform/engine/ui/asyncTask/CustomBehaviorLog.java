/*
 * Posts one behaviour-log record to the server with fixed dispcode 090909 and cmdcode 03, carrying
 * the operation type and description set beforehand. It runs as a Runnable and ignores the
 * response. setLogKind and setDesc must be called before run, or those two parameters are sent as
 * null values.
 */
package cn.com.elneza.mobile.platform.engine.ui.asyncTask;

import cn.com.elneza.mobile.platform.engine.script.http.utils.HttpClientUtils;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractActivity;
import cn.brivavex.e.store.activity.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomBehaviorLog implements Runnable
{
	private AbstractActivity mActivity;
	private String logKind;
	private String desc;

	public CustomBehaviorLog(AbstractActivity mContext)
	{
		this.mActivity = mContext;
	}

	public void setLogKind(String kind)
	{
		this.logKind = kind;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	@Override
	public void run()
	{

		HttpClientUtils httpClientUtils = HttpClientUtils.getInstance();
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();

		paramPairs.add(new BasicNameValuePair("clientType", "3"));
		paramPairs.add(new BasicNameValuePair("dispcode", "090909"));
		paramPairs.add(new BasicNameValuePair("cmdcode", "03"));
		paramPairs.add(new BasicNameValuePair("operatetype", logKind));
		paramPairs.add(new BasicNameValuePair("operatedesc", desc));
		// The target is the SERVER_URI that ChoiceDomain saved, or the requestUri string resource
		// if none has been saved yet. The empty last argument gives this request no
		// dispcode/cmdcode tag.
		httpClientUtils.requestPostHttpClient(
				((BaseApplication) mActivity.getApplication()).getSerViceManage().getService19e(),
				DataStoreManager.getInstance().getDataFromPerference("SERVER_URI",
						mActivity.getResources().getString(R.string.requestUri)), paramPairs, "");
	}
}
