/*
 * Displays the outcome of a bank deduction passed in through Intent extras: a success or failure
 * icon and message, the deducted amount and the wallet balance, with each amount followed by the
 * same string resource suffix. Its two buttons either open QueryPayRecord or return to the caller,
 * and both report result code 26444 before finishing.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 绑定银行卡 绑定结果
 * 
 */
public class BankBuckleResultActivity extends CommonActivity implements
		OnClickListener {
	private String result;
	private String deauct;
	private String balance;
	private ImageView imageView;
	private Button queryBt, backBt;
	private TextView moneyTv, balanceTv, resultTv;
	private TextView topTileLeft;

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		topTileLeft = topTitleLeftTextAndDrawing(R.string.str_bank_buckle,
				R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);
		// Only the exact string "true" counts as success, so any other value, including a missing
		// extra, takes the failure branch below.
		result = getIntent().getStringExtra("paySucceessFlg");
		deauct = getIntent().getStringExtra("deductMoney");
		balance = getIntent().getStringExtra("walletBalance");
		resultTv = (TextView) findViewById(R.id.pay_result_text);
		moneyTv = (TextView) findViewById(R.id.bank_result_text1);
		balanceTv = (TextView) findViewById(R.id.bank_result_text2);
		queryBt = (Button) findViewById(R.id.bank_recharge_query);
		backBt = (Button) findViewById(R.id.back_accentmanager);
		imageView = (ImageView) findViewById(R.id.bank_deducted_result_pic);

		if ("true".equals(result)) {
			imageView.setBackgroundResource(R.drawable.success);
			resultTv.setText(getResources().getString(R.string.str_bank_recharge_ok));
			resultTv.setTextColor(getResources().getColor(R.color.text40));
		} else {
			imageView.setBackgroundResource(R.drawable.fail);
			resultTv.setText(getResources().getString(R.string.str_bank_recharge_fail));
			resultTv.setTextColor(getResources().getColor(R.color.text41));
		}

		// Both amounts are shown exactly as received, with no number formatting, each followed by
		// the str_bind_apply_msg_32 text.
		moneyTv.setText(deauct+getResources().getString(R.string.str_bind_apply_msg_32));
		balanceTv.setText(balance+getResources().getString(R.string.str_bind_apply_msg_32));
		queryBt.setOnClickListener(this);
		backBt.setOnClickListener(this);

	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		setResult(26444);
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.bank_recharge_result_layout;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.bank_recharge_query:
			Intent intent = new Intent();
			intent.setClass(BankBuckleResultActivity.this,
					QueryPayRecord.class);
			// The result is set before the query screen starts and this one finishes, so the
			// caller still gets 26444 even though the user moves on to the payment record query.
			setResult(26444);
			startActivity(intent);
			finish();
			break;
		case R.id.back_accentmanager:
			setResult(26444);
			finish();
			break;
		// Unlike the other two exits, this one finishes without calling setResult, so the caller
		// does not get 26444.
		case R.id.safe_check_back_button:
			finish();
			break;
		default:
			break;
		}
	}

}
