/*
 * Polls the server for the payment status of one order, shows it in a TextView and writes it into
 * the local mobile_charge table. refreshStatus stores the view, progress bar, activity, order id
 * and a fallback status, then starts requestSearchStatus. The shared listener either parses a
 * queryPayResult JSON reply or, while the fallback status is "未知", sends another request. Without
 * network, the check repeats every second through the TextView's message queue. breakRequest sets
 * the shared isBreak flag, which blocks new requests and drops late replies; refreshStatus clears
 * it again, so one instance can serve a later order.
 */
package cn.brivavex.e.store.business.mobile;

import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.ui.asyncTask.AppsRequestHttpAsyncTask;
import cn.com.elneza.mobile.platform.engine.ui.listener.RequestHttpListener;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractActivity;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshPayStatus {
	
	/**
	 * Singleton that supplies both the server URI preference and the SQL execution used by
	 * updateOrderInfo.
	 */
	private DataStoreManager dataManager = DataStoreManager.getInstance();
	private TextView tvTextView;
	/**
	 * Fallback status: "未知" means keep polling, and any other value is shown as it stands when the
	 * query yields no answer.
	 */
	private String statuString;
	private ProgressBar timerProgressDialog;
	private String orderid;
	private AbstractActivity context;
	private boolean isBreak;
	
	/**
	 * Resets isBreak so that an earlier breakRequest does not block this new poll; each argument
	 * overwrites the one from any previous call.
	 */
	public void refreshStatus(String ordreStatus,TextView tvTextView,ProgressBar timerProgressDialog,
			AbstractActivity context,String orderid){
		this.tvTextView = tvTextView;
		statuString = ordreStatus;
		this.timerProgressDialog = timerProgressDialog;
		this.orderid = orderid;
		this.context = context;
		isBreak = false;
		requestSearchStatus();
	}
	
	private RequestHttpListener requestHttpListener = new RequestHttpListener() {

		@Override
		public void timeOutFail(ResultBean resultBean) throws EngineCommonException {
		}

		@Override
		public void requestSuccess(ResultBean resultBean)throws EngineCommonException {
			if(isBreak){
				return;
			}
			// Only a reply carrying queryPayResult hides the progress bar; a reply without it
			// takes the same fallback path as a failed request.
			if(resultBean != null && resultBean.getResultMap() != null && resultBean.getResultMap().get("queryPayResult") != null){
				timerProgressDialog.setVisibility(View.GONE);
				String queryPayResult = (String) resultBean.getResultMap().get("queryPayResult");
				parseQueryPayResult(queryPayResult);
			}else{
				if("未知".equals(statuString)){
					requestSearchStatus();
				}else{
					tvTextView.setText(statuString);
				}
			}
		}

		@Override
		public void requestFail(ResultBean resultBean) throws EngineCommonException {
			if(isBreak){
				return;
			}
			if("未知".equals(statuString)){
				requestSearchStatus();
			}else{
				tvTextView.setText(statuString);
			}
		}
	};

	/**
	 * 查询支付状态
	 */
	private void requestSearchStatus() {
		if(AndroidInfoUtils.isNetConnected(context)&& !isBreak){
			RequestBean bean = new RequestBean();
			bean.setDispCode("090100");
			bean.setCmdCode("5");
			// The server URI comes from the SERVER_URI preference, falling back to the requestUri
			// string resource when that preference is unset.
			bean.setUri(dataManager.getDataFromPerference("SERVER_URI", context.getStringByValueString(R.string.requestUri)));
			bean.setSaveMemory(false);
			Params params = new Params();
			params.setParams("orderid", orderid);
			bean.setParams(params);
			
			AppsRequestHttpAsyncTask requestAsyncTask = new AppsRequestHttpAsyncTask(context);
			requestAsyncTask.addRequestHttpListener(requestHttpListener);
			RequestBean[] beans = {bean};
			// Runs the task through the instrumentation wrapper when it is an AsyncTask, and calls
			// execute directly otherwise.
			if(!(requestAsyncTask instanceof AsyncTask)){
				requestAsyncTask.execute(beans);
			}else{
				NBSAsyncTaskInstrumentation.execute((AsyncTask) requestAsyncTask, beans);
			}
		}else{
			// Without network, a 未知 status retries a second later until breakRequest sets isBreak.
			if("未知".equals(statuString)){
				if(!isBreak){
					tvTextView.postDelayed(new Runnable() {
						@Override
						public void run() {
							requestSearchStatus();
						}
					}, 1000);
				}
			}else{
				tvTextView.setText(statuString);
			}
		}
	}

	/**
	 * 获取成功以后的解析
	 * @param queryPayResult
	 */
	private void parseQueryPayResult(String queryPayResult) {
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(queryPayResult);
			String resultcode = json.getString("resultcode");
			// A resultcode of "0" means the result field holds a nested JSON string with the order
			// status; any other code shows statuString, or queries again when it is "未知".
			if("0".equals(resultcode)){
				String result = json.getString("result");
				parseResult(result);
			}else{
				if(!"未知".equals(statuString)){
					tvTextView.setText(statuString);
				}else{
					requestSearchStatus();
				}
			}
		} catch (Exception e) {
		}
	}

	private void parseResult(String result) {
		try {
			JSONObject j = NBSJSONObjectInstrumentation.init(result);
			String paystatus = j.getString("orderstatus");
			// Maps the orderstatus letter to the label that is both displayed and stored; any
			// letter not listed, such as "X", becomes "交易中".
			if("R".equals(paystatus)){
				tvTextView.setText("退款成功");
				updateOrderInfo("退款成功");
			}else if("F".equals(paystatus)){
				tvTextView.setText("交易失败");
				updateOrderInfo("交易失败");
			}else if("M".equals(paystatus)){
				tvTextView.setText("未支付");
				updateOrderInfo("未支付");
			}else if("S".equals(paystatus)){
				tvTextView.setText("交易成功");
				updateOrderInfo("交易成功");
			}else{
				tvTextView.setText("交易中");
				updateOrderInfo("交易中");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets charge_state on the mobile_charge row whose eopOrderId equals orderid; both values are
	 * quoted by sqlEscapeString, and String.valueOf turns a null into the text "null".
	 */
	private void updateOrderInfo(String status){
		try {
			String sql="update mobile_charge set charge_state = "+DatabaseUtils.sqlEscapeString(String.valueOf(status))
					+" where eopOrderId = "+DatabaseUtils.sqlEscapeString(String.valueOf(orderid));
			dataManager.execSql(null, sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops future requests, and the reply of a request already running is ignored.
	 */
	public void breakRequest() {
		isBreak = true;
	}
}
