/*
 * Displays the outcome of a fast recharge from the extras it was started with. upDateView, called
 * once from init, reads the boolean isSuccess and shows exactly one of the success and failure
 * scroll views. It then fills the amount and fee lines from the money1 and money2 extras. The
 * buttons either just close the page or set result code 26444 before closing, and the success
 * button also opens QueryPayRecord.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Description : Shows the success or the failure page of a fast recharge.
 * 
 */
public class RechargeByFastResult extends CommonActivity implements
		View.OnClickListener {

	private TextView recharge_money;
	private TextView recharge_fee;
	private TextView topTileLeft;
	private Button failLeftButton;
	private Button failRightButton;
	private Button successButton;
	private ScrollView page_fail;
	private ScrollView page_success;
	private boolean isSuccess;
	private TextView rechargeFail;
	private TextView phone;

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		page_fail = (ScrollView) findViewById(R.id.page_fail);
		page_success = (ScrollView) findViewById(R.id.page_success);
		
		recharge_money = (TextView) findViewById(R.id.recharge_money);
		
		recharge_fee = (TextView) findViewById(R.id.recharge_fee);
		
		failLeftButton = (Button) findViewById(R.id.fail_left_button);
		failRightButton = (Button) findViewById(R.id.fail_right_button);
		
		successButton = (Button) findViewById(R.id.success_button);
		
		rechargeFail = (TextView) findViewById(R.id.recharge_fail);
		
		phone = (TextView) findViewById(R.id.phone);
		upDateView();

	}

	private void upDateView() {
		topTileLeft = topTitleLeftTextAndDrawing(R.string.str_btn_4,
				R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);

		phone.setOnClickListener(this);
		Intent timeIntent = getIntent();

		// An absent extra defaults to false, so a launch without it shows the failure page.
		isSuccess = timeIntent.getBooleanExtra("isSuccess", false);

		
		if (isSuccess) {
			page_fail.setVisibility(View.GONE);
			page_success.setVisibility(View.VISIBLE);
		} else {
			page_fail.setVisibility(View.VISIBLE);
			page_success.setVisibility(View.GONE);
			int resultCode = this.getIntent().getIntExtra("resultCode", -1);
			String umpResultCode = this.getIntent().getStringExtra(
					"umpResultCode");

			// The fail text is replaced by the cancel message when the result code is not 88888 or
			// the UMP code is "1001" or "1002"; e.g. a missing resultCode reads as -1 and selects
			// the cancel message, while 88888 with "9999" keeps the layout's text.
			if (88888 != resultCode || "1001".equals(umpResultCode)
					|| "1002".equals(umpResultCode)) {
				rechargeFail.setText(getResources().getString(
						R.string.fast_recharge_cancel));
			}

		}

		// Both amounts get the same suffix string that the confirmation page appends.
		String recharge_money_str = getIntent().getStringExtra("money1")
				+ this.getString(R.string.str_bind_apply_msg_32);
		String recharge_fee_str = getIntent().getStringExtra("money2")
				+ this.getString(R.string.str_bind_apply_msg_32);

		recharge_money.setText(recharge_money_str);
		recharge_fee.setText(recharge_fee_str);

		failLeftButton.setOnClickListener(this);
		failRightButton.setOnClickListener(this);
		successButton.setOnClickListener(this);

	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.fast_recharge_result_layout;
	}

	private void startQueryPayRecord() {
		Intent intent = new Intent(this, QueryPayRecord.class);
		startActivity(intent);
	};

	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {

		case R.id.phone:

			// ACTION_DIAL opens the dialer with the service number filled in; the user still has
			// to place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:400-555-0100"));
			startActivity(intent);
			break;

		case R.id.fail_left_button:
			finish();
			break;

		case R.id.fail_right_button:
			// 26444 is the same code the confirmation page passes up, while the left fail button
			// closes without a result.
			setResult(26444);
			finish();
			break;
		case R.id.success_button:
			setResult(26444);
			// The record screen is started before finish, so it opens as this page closes.
			startQueryPayRecord();
			finish();
			break;
		case R.id.safe_check_back_button:
			finish();
			
			break;
		}
	}

}
