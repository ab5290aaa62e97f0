/*
 * Shows one withdrawal order's details from the JSON string passed in the launching intent's
 * "data" extra. initWedgits looks up the text views and the back button, registers the click
 * listener, and then parses the JSON into formatted labels. The order's status code is turned into
 * a Chinese label. The network callbacks hide the progress dialog. A 301002/9 reply also shows its
 * description as a toast.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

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

/**
 * The layout id, back-bar image, back-bar title and request callbacks below are all overrides of
 * hooks in the base activity.
 */
public class CashierWithdrawOrderDetail extends BankAutoDeductBaseActivity
		implements View.OnClickListener {

	private TextView cardNoTv;
	private TextView orderAmountTv;
	private TextView feeTv;
	private TextView orderCreateTimeTv;
	private TextView orderFinishTimeTv;
	private TextView orderStatus;
	private Button backBtn;


	@Override
	public void initWedgits(View view) {
		// The views are looked up before initData runs because parseData writes into them.
		cardNoTv = (TextView) findViewById(R.id.epos_order_detail_cardno_tv);
		orderAmountTv = (TextView) findViewById(R.id.epos_order_detail_amount_tv);
		feeTv = (TextView) findViewById(R.id.epos_order_detail_poundage_tv);
		orderCreateTimeTv = (TextView) findViewById(R.id.epos_order_detail_create_time_tv);
		orderFinishTimeTv = (TextView) findViewById(R.id.epos_order_detail_finish_time_tv);
		orderStatus = (TextView) findViewById(R.id.epos_order_detail_status_tv);
		backBtn = (Button) findViewById(R.id.epos_order_detail_back_btn);



		// The listener is attached and the data parsed only after every view reference is set, so
		// neither step reads a null field.
		addListener();
		initData();
	}

	private void addListener() {
		backBtn.setOnClickListener(this);

	}

	private void initData() {
		Intent intent = getIntent();
		// The extra holds the order as a JSON object string, and parseData reads order_amount,
		// order_fee, trans_time, settle_time and status from it.
		String data=intent.getStringExtra("data");

			parseData(data);
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.cashier_query_order_detail;
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

	@Override
	public Integer getBackImageId() {
		return R.drawable.backsingle;
	}

	@Override
	public String getBackTitle() {
		return "交易查询";
	}

	@Override
	public View.OnClickListener getBackClickListener() {
		return null;
	}

	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {

		// The on-screen back button finishes the activity, the same as the back key handled in
		// onBackPressed.
		case R.id.epos_order_detail_back_btn:
			finish();
			break;

		default:
			break;
		}
	}


	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		try {
			hiddenProgressDialog();
			// Only 301002 replies that carry a result map are handled, and for command 9 the
			// reply's desc is shown as a toast whatever its status is.
			if ("301002".equals(result.getDispCode())
					&& result.getResultMap() != null) {
				String errcode = (String) result.getResultMap().get("status");
				String desc = (String) result.getResultMap().get("desc");
				if ("9".equals(result.getCmdCode())) {
					showToast(desc);
					if ("0".equals(errcode)) {
					}
				}
			}
		} catch (Exception e) {
			// Any failure while reading the result map, such as a non-string value breaking a
			// cast, is logged and then ignored.
			e.printStackTrace();
		}
	}



	private void parseData(String resStr)
	{
		try {
			// Each getString throws if its key is absent, so parsing stops at the first missing
			// field. Labels set before that field show the new text, and later labels keep their
			// layout text.
			JSONObject obj = NBSJSONObjectInstrumentation.init(resStr);
			orderAmountTv.setText(String.format(getString(R.string.str_epos_detail_amount_tv),obj.getString("order_amount")));
			feeTv.setText(String.format(getString(R.string.str_epos_detail_poundage_tv),obj.getString("order_fee")));
			orderCreateTimeTv.setText(String.format(getString(R.string.str_epos_detail_create_time_tv),obj.getString("trans_time")));
			orderFinishTimeTv.setText(String.format(getString(R.string.str_epos_detail_finish_time_tv),obj.getString("settle_time")));
			String status=obj.getString("status");
			// A status outside the eight listed codes leaves value empty, so the status label
			// shows the format string with an empty argument. For example, "SETTLED" fills in the
			// settled label.
			String value="";
			if("SUCCESS".equals(status)){
				value="交易成功";
			}else if("SETTLED".equals(status)){
				value="已结算";
			}else if("REPEAL".equals(status)){
				value="已撤销";
			}else if("REVERSALED".equals(status)){
				value="已冲正";
			}else if("AUTHORIZED".equals(status)){
				value="已授权";
			}else if("WAIT_SETTLE".equals(status)){
				value="待结算";
			}else if("SETTLING".equals(status)){
				value="结算中";
			}else if("SETTLE_FAILED".equals(status)){
				value="结算失败";
			}
			orderStatus.setText(String.format(getString(R.string.str_epos_detail_status_tv),value));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		// A failed request still hides the progress dialog, so the screen does not stay blocked.
		hiddenProgressDialog();
	}

}
