/*
 * Shows the details of one EPos order from a JSON string passed in the "data" intent extra.
 * initWedgits binds the views and the back button, and initData feeds the extra to parseData,
 * which fills amount, fee, creation time, settle time and a translated status into formatted
 * string resources. The back button and the back key both finish the screen. Network replies hide
 * the progress dialog, and a command "9" reply also shows its desc as a toast.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

public class EPosWithdrawOrderDetail extends BankAutoDeductBaseActivity
		implements View.OnClickListener {
	private TextView cardNoTv, orderAmountTv, feeTv, orderCreateTimeTv, orderFinishTimeTv,orderStatus;
	private Button backBtn;

	@Override
	public void initWedgits(View view) {
		cardNoTv = (TextView) findViewById(R.id.epos_order_detail_cardno_tv);
		orderAmountTv = (TextView) findViewById(R.id.epos_order_detail_amount_tv);
		feeTv = (TextView) findViewById(R.id.epos_order_detail_poundage_tv);
		orderCreateTimeTv = (TextView) findViewById(R.id.epos_order_detail_create_time_tv);
		orderFinishTimeTv = (TextView) findViewById(R.id.epos_order_detail_finish_time_tv);
		orderStatus = (TextView) findViewById(R.id.epos_order_detail_status_tv);
		backBtn = (Button) findViewById(R.id.epos_order_detail_back_btn);
		addListener();
		initData();
	}

	private void addListener() {
		backBtn.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		// The extra is expected to be a JSON object string carrying order_amount, order_fee,
		// trans_time, settle_time and status.
		parseData(intent.getStringExtra("data"));
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.epos_order_detail_back_btn:
			finish();
			break;
		}
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		try {
			hiddenProgressDialog();
			if ("301001".equals(result.getDispCode())
					&& result.getResultMap() != null) {
				String errcode = (String) result.getResultMap().get("status");
				String desc = (String) result.getResultMap().get("desc");
				// Only command "9" replies show their desc, and the status code does not change
				// what happens.
				if ("9".equals(result.getCmdCode())) {
					showToast(desc);
					"0".equals(errcode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void parseData(String resStr){
		try {
			JSONObject obj = NBSJSONObjectInstrumentation.init(resStr);
			// Fields are filled in order and getString throws on a missing key, so a missing
			// order_fee, for example, also leaves both times and the status unset.
			orderAmountTv.setText(String.format(getString(R.string.str_epos_detail_amount_tv), obj.getString("order_amount")));
			feeTv.setText(String.format(getString(R.string.str_epos_detail_poundage_tv), obj.getString("order_fee")));
			orderCreateTimeTv.setText(String.format(getString(R.string.str_epos_detail_create_time_tv), obj.getString("trans_time")));
			orderFinishTimeTv.setText(String.format(getString(R.string.str_epos_detail_finish_time_tv), obj.getString("settle_time")));
			String status = obj.getString("status");
			String value = "";
			// An unrecognised status leaves value empty, so the status line shows its label with
			// nothing after it.
			if("SUCCESS".equals(status)){
				value = "交易成功";
			}else if("SETTLED".equals(status)){
				value = "已结算";
			}else if("REPEAL".equals(status)){
				value = "已撤销";
			}else if("REVERSALED".equals(status)){
				value = "已冲正";
			}else if("AUTHORIZED".equals(status)){
				value = "已授权";
			}else if("WAIT_SETTLE".equals(status)){
				value = "待结算";
			}else if("SETTLING".equals(status)){
				value = "结算中";
			}else if("SETTLE_FAILED".equals(status)){
				value = "结算失败";
			}
			orderStatus.setText(String.format(getString(R.string.str_epos_detail_status_tv), value));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		// Beyond the superclass call, a failed request only dismisses the progress dialog here.
		hiddenProgressDialog();
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.epos_query_order_detail;
	}

	@Override
	public View.OnClickListener getBackClickListener() {
		return null;
	}

	@Override
	public Integer getBackImageId() {
		return R.drawable.backsingle;
	}

	@Override
	public String getBackTitle() {
		return "交易查询";
	}

}
