/*
 * Wires a title, a treaty text and a bind button to one click handler. Tapping the treaty text
 * shows the treaty dialog layout full screen. The bind button opens
 * WithoutPawPayMoneyLimitActivity with request code 21555. Both the safe_check_back_button click
 * and the back handler finish the page.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Description : This Activity is the homepage of no-password paying.
 * 
 */
public class WithoutPasswordPayActivity extends CommonActivity implements
		View.OnClickListener {
	private Button bindBtn;

	private TextView treatyTv;
	private TextView topTileLeft;

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		topTileLeft = topTitleLeftTextAndDrawing(
				R.string.str_without_password_top_bar, R.drawable.account_title);
		topTileLeft.setOnClickListener(this);

		treatyTv = (TextView) findViewById(R.id.without_password_treaty_text);
		bindBtn = (Button) findViewById(R.id.without_password_bind_btn);

		bindBtn.setOnClickListener(this);
		treatyTv.setOnClickListener(this);
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.without_password_pay_first_page;
	}

	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent intent;
		switch (v.getId()) {

		case R.id.safe_check_back_button:
			finish();
			break;

		case R.id.without_password_treaty_text:

			showFullDialog(R.layout.dialog_without_password_treaty);

			break;
		case R.id.without_password_bind_btn:

			intent = new Intent(this, WithoutPawPayMoneyLimitActivity.class);
			// startActivityResult is an inherited method, not Android's startActivityForResult,
			// and 21555 is the code it is given.
			this.startActivityResult(intent, 21555);
			break;
		}

	}

}
