/*
 * Sends one configured request on a background thread and passes the result to a listener. Each
 * request parameter is resolved for the activity's app ID and view type, then formatted, and
 * clientType, dispcode and cmdcode are added after them. When the combined code 0501001 succeeds
 * for the first time in the process, the request URI is saved as SERVER_URI and a BaseGlobal flag
 * stops later saves. setRequest, and usually setRequestHttpListener, must be called before run,
 * because run reads requestBean without a null check.
 */
package cn.com.elneza.mobile.platform.engine.ui.asyncTask;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.http.utils.HttpClientUtils;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.com.elneza.mobile.platform.engine.ui.listener.RequestHttpListener;
import cn.brivavex.e.store.activity.AbstractActivity;
import cn.brivavex.e.store.activity.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChoiceDomain implements Runnable
{
	private String TAG = "ChoiceDomain";
	private AbstractActivity mActivity;
	private RequestBean requestBean;
	private RequestHttpListener requestHttpListener;

	public ChoiceDomain(AbstractActivity mContext)
	{
		this.mActivity = mContext;
	}

	public RequestHttpListener getRequestHttpListener()
	{
		return requestHttpListener;
	}

	public void setRequestHttpListener(RequestHttpListener requestHttpListener)
	{
		this.requestHttpListener = requestHttpListener;
	}

	public void setRequest(RequestBean requestBean)
	{
		this.requestBean = requestBean;
	}

	@Override
	public void run()
	{
		HttpClientUtils httpClientUtils = HttpClientUtils.getInstance();
		List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();

		// The request has no parameter map when getParams() is null, and then only the three fixed
		// pairs are sent.
		if (requestBean.getParams() != null)
		{
			Map<String, String> valueMap = requestBean.getParams().getParams();
			Set<String> keySet = valueMap.keySet();
			for (String paramKey : keySet)
			{
				String value = valueMap.get(paramKey);
				// Each raw value passes through getLastValue with the activity's appid and
				// viewType, then through formatValue with that key's format, in that order.
				value = ModelUtils.getLastValue(mActivity.appid, value, mActivity.viewType);
				value = ModelUtils.formatValue(value, requestBean.getParams().getParamFormat(paramKey));
				paramPairs.add(new BasicNameValuePair(paramKey, value));
			}
		}
		paramPairs.add(new BasicNameValuePair("clientType", "3"));

		paramPairs.add(new BasicNameValuePair("dispcode", requestBean.getDispCode()));
		paramPairs.add(new BasicNameValuePair("cmdcode", requestBean.getCmdCode()));
		// The request is tagged with dispCode followed by cmdCode, for example "0501" + "001"
		// gives "0501001", the same key that the branches below compare.
		ResultBean result = httpClientUtils.requestPostHttpClient(((BaseApplication) mActivity.getApplication()).getSerViceManage().getService19e(), requestBean.getUri(), paramPairs,
				requestBean.getDispCode() + requestBean.getCmdCode());
		// The codes are copied onto the result so that listeners can tell which request answered.
		result.setDispCode(requestBean.getDispCode());
		result.setCmdCode(requestBean.getCmdCode());
		int status = result.getStatus();
		// A 200 response calls the listener only for 0501001 before the server has been saved, or
		// for 9999981. Any other 200 response produces no callback.
		if (status == HttpStatus.SC_OK)
		{
			//只在第一次域名查询成功时保存服务器地址
			if ("0501001".equals(result.getDispCode() + result.getCmdCode()) && BaseGlobal.getInstance().checkServer == false)
			{
				// The flag is set before the URI is saved, so later 0501001 successes skip both
				// the save and the callback.
				BaseGlobal.getInstance().checkServer = true;
				String uri = requestBean.getUri();
				if (uri.indexOf("payhost.example") != -1)
				{
					uri = uri.replaceAll("http://", "https://");
				}
				//保存当前的服务器地址
				DataStoreManager.getInstance().setSharedPreference("SERVER_URI", uri);
				if (requestHttpListener != null)
				{
					try
					{
						requestHttpListener.requestSuccess(result);
					}
					catch (EngineCommonException e)
					{
						e.printStackTrace();
					}
				}
			}
			else if ("9999981".equals(result.getDispCode() + result.getCmdCode()))
			{
				if (requestHttpListener != null)
				{
					try
					{
						requestHttpListener.requestSuccess(result);
					}
					catch (EngineCommonException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
			// Every response other than 200 reaches requestFail, whatever its codes are.
			if (requestHttpListener != null)
			{
				try
				{
					requestHttpListener.requestFail(result);
				}
				catch (EngineCommonException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
