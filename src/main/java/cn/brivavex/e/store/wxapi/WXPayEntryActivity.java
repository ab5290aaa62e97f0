/*
 * Shows the details of a WeChat recharge order, passes launch intents to the WeChat SDK, and fills
 * the detail views from an order query. init creates the SDK handle, reads the wallet id from
 * preferences, binds the views and sends the query with codes 020901 and 2. requestSuccess reacts
 * only to that same pair. The back key and the title button both leave through finish, which also
 * broadcasts a close notice.
 */
package cn.brivavex.e.store.wxapi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends CommonActivity implements IWXAPIEventHandler, View.OnClickListener {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Created in init; onNewIntent uses it, so init must have run before a new intent arrives.
     */
    private IWXAPI api;
    private DataStoreManager dataStoreManager;
	private String purseid;
	private TextView rechargeType;
	private TextView orderNumber;
	private TextView orderDate;
	private TextView rechargeAmount;
	private TextView fee;
	private TextView orderState;
	private Button topTitleLeft;
	/**
	 * Public static order id, read as it stands when the query is built and shown as the order
	 * number.
	 */
	public static String orderid ;
	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent keeps getIntent in step with the intent just handed to the
		// SDK.
		setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		 Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
			
			// 5: pay response type
			if(resp.getType() == 5){
				switch (resp.errCode) {
				case 0:
					
					break;
				case -1:
					
					break;
				case -2:
					
					break;

				default:
					break;
				}
				
			}
	}

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	    api.handleIntent(getIntent(), this);

		dataStoreManager = DataStoreManager.getInstance();
		// An absent cashid preference yields an empty wallet id, which is still sent in the query.
		purseid = dataStoreManager.getDataFromPerference("cashid", "");
		
		rechargeType = (TextView) findViewById(R.id.record_detail_pay_type);
		orderNumber = (TextView) findViewById(R.id.record_detail_pay_order_number);
		orderDate = (TextView) findViewById(R.id.record_detail_pay_date);
		rechargeAmount = (TextView) findViewById(R.id.record_detail_recharge_amount);
		fee = (TextView) findViewById(R.id.record_detail_pay_fee);
		orderState = (TextView) findViewById(R.id.record_detail_order_state);
		// The views are bound before the query is sent, so requestSuccess has targets to fill.
		QueryOrderDetail();
		topTitleLeft = (Button) findViewById(R.id.safe_check_back_button);
		Drawable d = getResources().getDrawable(R.drawable.account_title);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		topTitleLeft.setText(R.string.str_btn_3_2);
		topTitleLeft.setCompoundDrawables(d, null, null, null);
		topTitleLeft.setOnClickListener(this);
		topTitleLeft.setVisibility(View.VISIBLE);

		findViewById(R.id.include_top_bar_title_text).setVisibility(View.GONE);
		
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.activity_wechatrecharge_detail;
	}
	private void QueryOrderDetail() {
		Params params = new Params();
		params.setParams("purseid", purseid);
		params.setParams("orderid", orderid);
		params.setParams("type", "2");
		params.setParams("channel", "217");
		doRegist("020901", "2",
				params, R.string.wechatpayment_query_order_detail);
	}
	@Override
	public void requestSuccess(ResultBean result)
			throws EngineCommonException {
		super.requestSuccess(result);
		// Display code and command code are joined, so the query sent as 020901 and 2 comes back
		// as 0209012; other replies are ignored here.
		String ctrlCmd = result.getDispCode() + result.getCmdCode();
		if (ctrlCmd.equals("0209012")) {
			// A status other than 0 shows the reply's desc text as a toast instead of filling the
			// views.
			if (((String)result.getResultMap().get("status")).equals("0")) {
				rechargeType.setText("微信充值");
				orderNumber.setText(orderid);
				orderDate.setText((CharSequence)result.getResultMap().get("order_date"));
				rechargeAmount.setText((CharSequence)result.getResultMap().get("amount"));
				fee.setText((CharSequence)result.getResultMap().get("fee"));
				// trade_status 0, 1 and 2 map to success, failure and processing; any other number
				// leaves the state text unchanged, and a missing or non-numeric value throws.
				switch (Integer.valueOf((String)result.getResultMap().get("trade_status"))) {
				case 0:
					orderState.setText("充值成功");
					break;
				case 1:
					orderState.setText("充值失败");
					break;
				case 2:
					orderState.setText("处理中");
					break;
				default:
					break;
				}
			}else{
				showToast((String)result.getResultMap().get("desc"));
				
			}
		}	
	
	}

	@Override
	public void requestFail(ResultBean result)
			throws EngineCommonException {
		super.requestFail(result);
	
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		if (view == topTitleLeft) {
			finish();
		}
	}
	
	
	@Override
	public void finish() {
	super.finish();
	// Both the back key and the title button come through here, so the close broadcast is sent on
	// either exit.
	sendBroadcast(new Intent(
			"closeActivity.receiver"));
	}
	
	
}
