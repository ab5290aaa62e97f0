/*
 * Shows the bound bank card read from preferences and collects a deduction amount. The unbind link
 * opens UnbindBankBuckleActivity. The next button runs startAffirmMoneyActivity, which checks the
 * amount and opens AffirmMoneyActivity with it formatted to two decimals. Both screens are started
 * for a result with request code 21555.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DecimalFormat;

public class BuckleInputMoneyActivity extends CommonActivity implements OnClickListener{//扣款输入金额Activity
	private TextView bankType,bankNameEt, bankNumberEt,
					userEt;
	private TextView topTileLeft,textView;
	private Button nextBt;
	private EditText inputMoney;
	private TextView unBind;
	
	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		topTileLeft = topTitleLeftTextAndDrawing(R.string.back, R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);
		bankType = (TextView)findViewById(R.id.bank_buckle_text1);
		bankNameEt = (TextView) findViewById(R.id.bank_buckle_text);
		bankNumberEt = (TextView) findViewById(R.id.bank_buckle_text2);
		userEt = (TextView) findViewById(R.id.bank_buckle_text3);
		unBind = (TextView)findViewById(R.id.include_query_type_choose_drop);
		unBind.setVisibility(View.VISIBLE);
		unBind.setText(R.string.str_bank_unbind);
		unBind.setOnClickListener(this);
		nextBt = (Button)findViewById(R.id.bank_buckle_next_btn);
		nextBt.setOnClickListener(this);
		bankNameEt.setText(dataManager
				.getDataFromPerference("bankname", ""));
		bankType.setText(getResources().getString(R.string.str_bank_type_1));
		bankNumberEt.setText(dataManager
				.getDataFromPerference("acct", ""));
		userEt.setText(dataManager
				.getDataFromPerference("name",""));
		textView = (TextView)findViewById(R.id.input_money_detail);
		textView.setText(Utils.toDBC(getResources().getString(R.string.str_bank_remit_msg_42)));
		inputMoney = (EditText) findViewById(R.id.bank_buckle_input_money);
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.bank_buckle_input_money_layout;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.bank_buckle_next_btn:
			startAffirmMoneyActivity();
			break;
		case R.id.safe_check_back_button:
			finish();
			break;
		case R.id.include_query_type_choose_drop:
			Intent intent = new Intent();
			intent.setClass(BuckleInputMoneyActivity.this, UnbindBankBuckleActivity.class);
			startActivityForResult(intent, 21555);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Accepts amounts from 500 to 10000 inclusive: "1234.5" is passed on as "1234.50", "499.99"
	 * and "10000.01" get the money error toast, and empty text gets the separate empty-input
	 * toast.
	 */
	private void startAffirmMoneyActivity(){
		String money = inputMoney.getText().toString();
		if(money != null&&!"".equals(money)){
			double mo;
			try {
				// Double.valueOf also accepts forms such as "1e3", which passes as 1000, and
				// "NaN", which fails both comparisons and is rejected.
				mo = Double.valueOf(money);
			} catch (NumberFormatException e) {
				showToast(R.string.str_show_toast_money_error);
				return;
			}
			if(mo>=500&&mo<=10000){
				// getInstance uses the default locale, so the decimal separator in the passed
				// string follows that locale. The pattern "0.00" keeps a leading zero and exactly
				// two decimals, and extra digits are rounded with DecimalFormat's default
				// HALF_EVEN mode.
				DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
				df.applyPattern("0.00");    
				String d = df.format(mo);
				String sumo = String.valueOf(d);	
				Intent intent = new Intent();
				intent.setClass(BuckleInputMoneyActivity.this, AffirmMoneyActivity.class);
				intent.putExtra("money", sumo);
				startActivityForResult(intent, 21555);
			}else{	
				showToast(R.string.str_show_toast_money_error);
			}
		}else{
			showToast(R.string.str_show_toast_money_error1);
		}
	}
	
}
