/*
 * Limit details screen: initLayout requests command 5 under dispatch 301001. On status 0,
 * requestSuccess rebuilds EPosBindInfo from the flat string map of the reply and shows the single,
 * daily and remaining-today limits for the debit and credit groups in yuan. formatJsonString turns
 * that map into JSON in which nested arrays and objects become real JSON values rather than quoted
 * strings, so JsonUtil can map them onto the bean.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Map;

import org.json.JSONObject;

/**
 * 额度详情-Activity
 * 
 * 
 */
public class EposLimitInfoActivity extends CBaseFragmentActivity {

	@Override
	public void initLayout() {
		setTitleAndContentLayoutId("额度详情",R.layout.activity_epos_limit_info);
		// The Intent's bind info is kept only until a successful reply replaces it.
		eposBindInfo = (EPosBindInfo) this.getIntent().getSerializableExtra("eposBindInfo");
		try {
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("301001");
			requestBean.setCmdCode("5");
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		if ("5".equals(result.getCmdCode())&&"301001".equals(result.getDispCode())) {
		if(result == null || result.getResultMap() == null || result.getResultMap().size() == 0){
			return;
		}
		
		String status = result.getResultMap().get("status");
		if("0".equals(status)){
			try {
				
				// The parsed bean overwrites eposBindInfo; any exception from conversion or the
				// getters is printed and leaves the remaining limit views unchanged.
				eposBindInfo = JsonUtil.jsonToBean(formatJsonString(result.getResultMap()), EPosBindInfo.class);
				
				
				if(isDestory)
					return;
				((TextView) findViewById(R.id.debit_trade_limit)).setText("单笔限额  "+eposBindInfo.getDebit_trade_limit()+"元");
				((TextView) findViewById(R.id.debit_daily_limit)).setText("每日限额  "+eposBindInfo.getDebit_daily_limit()+"元");
				((TextView) findViewById(R.id.debit_daily_leave)).setText("当日剩余额度  "+eposBindInfo.getDebit_daily_leave()+"元");
				
				((TextView) findViewById(R.id.credit_trade_limit)).setText("单笔限额  "+eposBindInfo.getCredit_trade_limit()+"元");
				((TextView) findViewById(R.id.credit_daily_limit)).setText("每日限额  "+eposBindInfo.getCredit_daily_limit()+"元");
				((TextView) findViewById(R.id.credit_daily_leave)).setText("当日剩余额度  "+eposBindInfo.getCredit_daily_leave()+"元");
			
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this, result.getResultMap().get("desc"), Toast.LENGTH_SHORT).show();
		}
	}
	}
	
	/**
	 * map转换个json字符串，替换掉所有的\，去掉双引号带来的影响
	 */
	@Override
	public String formatJsonString(Map<String, String> map) {
		JSONObject json = new JSONObject(map);
		String mapJson = NBSJSONObjectInstrumentation.toString(json);
		// Each replace works on the serialised text: quotes are dropped before [ and after ], then
		// every backslash is removed, then quotes before { and after }. For example, a value
		// {"a":"1"} held as a string serialises as "{\"a\":\"1\"}"; removing backslashes gives
		// "{"a":"1"}", and the brace step strips the outer quotes, leaving the object {"a":"1"}.
		// Removing backslashes before the brace step is what lets the inner quotes survive.
		String returnJson = mapJson.replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]").replaceAll("\\\\", "").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
		return returnJson;
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);
	}

}
