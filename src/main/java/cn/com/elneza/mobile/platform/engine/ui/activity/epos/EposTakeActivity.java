/*
 * Collects a sale amount on a keypad and starts EposTakingActivity with it in cents. onClick keeps
 * the typed text in inputCount and rewrites countTV as "￥" plus two decimals after every key. A
 * watcher on countTV enables next_step only while the display is not exactly ￥0.00. The POS info
 * comes as an extra or, when absent, is loaded through requestPosStatus, after which onEposInfo
 * shows it. onResume clears the amount, so coming back from the card screen starts a new entry.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * ePOS amount entry: the keypad builds the amount, next_step opens the card screen with it in
 * cents as a sale (type "2").
 */
public class EposTakeActivity extends AbstractEposInfoActivity {

	/**
	 * The raw keys typed, with at most two decimals, such as "12.5"; countTV always shows a form
	 * derived from it.
	 */
	String inputCount = "";

	/**
	 * Always two decimals and at least one integer digit: 12.5 shows as "12.50" and 0.5 as "0.50".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#0.00");

	private TextView countTV;

	@Override
	public void initLayout() {
		setTitleAndContentLayoutId("刷卡收款", R.layout.epos_take);
		countTV = (TextView) findViewById(R.id.count);
		findViewById(R.id.next_step).setOnClickListener(this);
		countTV.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Compared with the exact text onResume and onClick write for a zero amount.
				findViewById(R.id.next_step).setEnabled(!s.toString().equals("￥0.00"));
			}
		});
		// Screens coming back from a failed trade may not pass the POS info; it is then loaded.
		eposBindInfo = (EPosBindInfo) getIntent().getSerializableExtra("eposBindInfo");
		if (eposBindInfo != null) {
			showEposView();
		} else {
			requestPosStatus();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		inputCount = "";
		countTV.setText("￥0.00");
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		showColseDialog();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.number_tv:
			String ns = ((TextView) v).getText().toString();
			String inputS = countTV.getText().toString();
			// The display is "￥", the integer digits and ".00", so 11 characters means seven
			// integer digits; from there only backspace is taken, e.g. "￥1234567.00" accepts
			// neither a digit nor a point.
			if (!TextUtils.isEmpty(inputS) && inputS.length() >= 11 && !"←".equals(ns)) {
				break;
			}
			// A point is added only after at least one digit and only once, so a leading "." does
			// nothing.
			if (".".equals(ns)) {
				if (!TextUtils.isEmpty(inputCount) && !inputCount.contains(".")) {
					inputCount = inputCount + ".";
				}
			} else if ("0".equals(ns)) {
				if (!TextUtils.isEmpty(inputCount)) {
					// String.split drops trailing empty parts, so "12." splits to one part and
					// still takes a digit, while "12.30" has two decimals and takes no more.
					if (inputCount.contains(".") && inputCount.split("\\.").length >= 2
							&& inputCount.split("\\.")[1].length() >= 2) {
						break;
					}
					// A second zero after a lone "0" is dropped, so "00" cannot be typed.
					if (!"0".equals(inputCount)) {
						inputCount = inputCount + "0";
					}
				} else {
					inputCount = "0";
				}
			} else if ("←".equals(ns)) {
				if (!TextUtils.isEmpty(inputCount)) {
					// Backspace on an empty entry does nothing; "12." becomes "12".
					inputCount = inputCount.substring(0, inputCount.length() - 1);
				}
			} else if ("0".equals(inputCount)) {
				// A digit after a lone zero replaces it, so "07" cannot be typed.
				inputCount = ns;
			} else {
				if (inputCount.contains(".") && inputCount.split("\\.").length >= 2
						&& inputCount.split("\\.")[1].length() >= 2) {
					break;
				}
				inputCount = inputCount + ns;
			}
			try {
				// An empty inputCount throws NumberFormatException and falls back to ￥0.00; "12."
				// parses to 12.0.
				Double inputD = Double.valueOf(inputCount);
				if (inputD > 0) {
					countTV.setText("￥" + decimalFormat.format(inputD));
				} else {
					countTV.setText("￥0.00");
				}
			} catch (Exception e) {
				countTV.setText("￥0.00");
			}
			break;
		case R.id.next_step:
			long cents = 0;
			try {
				// BigDecimal works on the decimal text, so "12.34" gives exactly 1234 cents and
				// "12." gives 1200; an empty entry throws and leaves cents at 0.
				cents = new BigDecimal(inputCount).movePointRight(2).longValue();
			} catch (NumberFormatException e) {
				// nothing typed
			}
			if (cents > 0) {
				Intent intent = new Intent(this, EposTakingActivity.class);
				intent.putExtra("amount", cents);
				// EposTakingActivity titles itself a sale for any type other than "3".
				intent.putExtra("type", "2");
				// Passing the info on spares the next screen its own requestPosStatus call.
				intent.putExtra("eposBindInfo", eposBindInfo);
				startActivity(intent);
			} else {
				showToast("金额不能为空");
			}
			break;
		// The title bar's left text asks the same close question as the back key.
		case R.id.bank_auto_deduct_upload_title_left_text:
			showColseDialog();
			break;
		}
	}

	@Override
	protected void onEposInfo() {
		showEposView();
	}
}
