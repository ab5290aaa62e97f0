/*
 * Shows a failure page whose headline and reason come from the "type" and "reason" extras.
 * initLayout binds the views before calling initData, which writes into them. The back button
 * either returns to CashierTake with the same wechatBean (type "0") or just closes the page.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 收银员-交易失败页
 */
public class CashierTradeFail extends CBaseFragmentActivity implements View.OnClickListener {

	private TextView eposTradeFailTipTv;
	private TextView eposTradeFailReasonTv;
	private Button eposTradeFailBackBtn;
	
	/**
	 * Intent value that selects which messages appear: "0" for a trade failure, "1" for a
	 * withdrawal failure, "2" to show the reason as the headline. It is read again when the back
	 * button is pressed.
	 */
	private String type = "";

	private void initData() {
		Intent intent = getIntent();
		String reason = intent.getStringExtra("reason");
		type = intent.getStringExtra("type");
		// A type other than these three leaves the texts as the layout defines them.
		if(type.equals("0")){
			eposTradeFailTipTv.setText("对不起,交易失败");
			eposTradeFailReasonTv.setText("失败原因："+reason);
		}else if(type.equals("1")){
			eposTradeFailReasonTv.setText("失败原因："+reason);
			eposTradeFailTipTv.setText("对不起,提现失败");
		} else if(type.equals("2")){
			eposTradeFailTipTv.setText(reason);
			eposTradeFailReasonTv.setVisibility(View.GONE);
		}
		eposTradeFailBackBtn.setText("返回");
	}
	
	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);
		switch (v.getId()) {
			case R.id.epos_trade_fail_back_btn:
				// Only a failed trade reopens the amount screen, passing the original serialized
				// wechatBean back through. Every type then finishes this page.
				if(type.equals("0")){
					Intent intent = new Intent(this,CashierTake.class);
					intent.putExtra("wechatBean", getIntent().getSerializableExtra("wechatBean"));
					startActivity(intent);
				}
				finish();
				break;

			default:
				break;
		}
	}
	
	/**
	 * Both request callbacks defer to the base class and then hide the progress dialog.
	 */
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		hiddenProgressDialog();
	}

	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		hiddenProgressDialog();
	}


	@Override
	public void initLayout() {
		setTitleAndContentLayoutId("返回",R.layout.epos_trade_fail);

		eposTradeFailReasonTv = (TextView) findViewById(R.id.epos_trade_fail_reason_tv);
		eposTradeFailBackBtn = (Button) findViewById(R.id.epos_trade_fail_back_btn);
		eposTradeFailTipTv = (TextView) findViewById(R.id.epos_error_tip);
		eposTradeFailBackBtn.setOnClickListener(this);
		initData();
	}

}
