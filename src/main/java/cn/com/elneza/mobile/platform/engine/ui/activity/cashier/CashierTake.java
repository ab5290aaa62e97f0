/*
 * Collects a payment amount from an on-screen keypad and passes it to a WeChat scan-code screen.
 * initLayout reads the serialized wechatBean extra and labels the next-step button with the rate
 * of the first Ratelist whose sp_id is "1". It also binds the amount display, whose text enables
 * or disables that button. onClick builds the raw typed string inputCount and copies it,
 * formatted, into the display. onResume clears both, so each return to the screen starts from
 * ￥0.00, and onActivityResult handles request code 100 by finishing, sometimes after launching a
 * locally registered app.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.utils.FileUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.wechat.WeChatActiveScanCode;
import cn.com.elneza.mobile.platform.engine.ui.activity.wechat.WeChatUnactiveScanCode;
import cn.com.elneza.mobile.platform.engine.ui.bean.Ratelist;
import cn.com.elneza.mobile.platform.engine.ui.bean.WechatBean;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DecimalFormat;
import java.util.Map;

public class CashierTake extends CBaseFragmentActivity {
	public static int RESULTCODE_NAME = 1;
	public static int RESULTCODE_ENTITY = 2;
	public static int RESULTCODE_POS = 3;
	/**
	 * Rate percentage text such as "50.0%". It is set only when a Ratelist with sp_id "1" exists;
	 * while it stays null, the next step refuses to continue.
	 */
	private String spid;

	/**
	 * Raw keypad input without the currency sign, e.g. "12.3". The displayed text is derived from
	 * this string and never the reverse.
	 */
	String inputCount = "";

	/**
	 * Gives two decimals and at least one integer digit, so 0.5 shows as "0.50".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#0.00");

	private TextView countTV;

	@Override
	public void initLayout() {
		setTitleAndContentLayoutId(getString(R.string.title_activity_wechat_take),
				R.layout.activity_wechat_take);
		FileUtils.writeAppendInDebugModle("WeChatTake  == initLayout()");
		// 返回
		findViewById(R.id.bank_auto_deduct_upload_title_left_text)
				.setOnClickListener(this);
		wechatBean = (WechatBean) getIntent().getSerializableExtra("wechatBean");

		// Only the first matching entry is used. An apply_rate of "0.5" gives rate*100 = 50.0, so
		// the label ends in "50.0%" and spid is "50.0%". A non-numeric apply_rate throws
		// NumberFormatException here.
		for (Ratelist rateList : wechatBean.getCustomerinfo().getRatelist()) {
			if (rateList.getSp_id().equals("1")) {
				double rate = Double.parseDouble(rateList.getApply_rate());
				SpannableString msp = new SpannableString("微信收款"
						+ (rate * 100) + "%");
				spid = (rate * 100) + "%";
				// The first four characters, the label text before the percentage, are drawn at
				// 20dp and the percentage at 14dp.
				msp.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 20)), 0,
						4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				msp.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 14)), 4,
						msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				((Button) findViewById(R.id.next_step)).setText(msp);
				break;
			}
		}
		showCashierView();
		countTV = (TextView) findViewById(R.id.count);
		dataManager.setSharedPreference("redIsShow", "true");

		countTV.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled for any display other than exactly "￥0.00". That value
				// covers the reset state and any amount that formats to zero.
				if(s.toString().equals("￥0.00")){
					findViewById(R.id.next_step).setEnabled(false);
				} else {
					findViewById(R.id.next_step).setEnabled(true);
				}
			}
		});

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
			// Once the formatted display reaches 11 characters, e.g. "￥1234567.00", every key
			// except backspace is ignored.
			if (!TextUtils.isEmpty(inputS) && inputS.length() >= 11
					&& !"←".equals(ns)) {
				break;
			}
			// A dot is accepted only after at least one digit and only once.
			if (".".equals(ns)) {
				if (!TextUtils.isEmpty(inputCount) && !inputCount.contains(".")) {
					inputCount = inputCount + ".";
				}
			} else if ("0".equals(ns)) {
				if (!TextUtils.isEmpty(inputCount)) {
					// A third decimal digit is refused. Otherwise a zero is appended unless
					// inputCount is exactly "0", which prevents inputs like "00".
					if (inputCount.contains(".")
							&& inputCount.split("\\.").length >= 2
							&& inputCount.split("\\.")[1].length() >= 2) {
						break;
					}
					if ((inputCount.length() == 1 && !"0".equals(inputCount))
							|| inputCount.length() != 1) {
						inputCount = inputCount + "0";
					}
				} else {
					inputCount = "0";
				}
			} else if ("←".equals(ns)) {
				if (!TextUtils.isEmpty(inputCount)) {
					inputCount = inputCount.substring(0,
							inputCount.length() - 1);
				}
			} else if ("0.00".equals(inputCount)) {
				inputCount = "0.0" + ns;
			} else {
				// Applies the same two-decimal limit as for zero: "12.34" ignores further digits,
				// while "12.3" plus 4 gives "12.34".
				if (inputCount.contains(".")
						&& inputCount.split("\\.").length >= 2
						&& inputCount.split("\\.")[1].length() >= 2) {
					break;
				}
				inputCount = inputCount + ns;
			}
			// A zero or unparsable value shows "￥0.00"; this includes the empty string left after
			// backspacing everything. A value of "12.3" shows "￥12.30".
			try {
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
			try {
				// inputCount, not the display text, is sent as amount, so "12.3" is passed
				// unformatted.
				if (!TextUtils.isEmpty(inputCount)
						&& Double.valueOf(inputCount) > 0) {
					if (!TextUtils.isEmpty(spid)) {
						Intent intent = new Intent();
						intent.putExtra("amount", inputCount);
						intent.putExtra("wechatBean", wechatBean);
						intent.putExtra("type", "2");
						intent.putExtra("spid", spid);
						// The stored wechat_type picks the scan screen and defaults to
						// WeChatUnactiveScanCode when nothing is stored.
						String wechat_type = dataManager
								.getStringFromPerference("wechat_type",
										"WeChatUnactiveScanCode");
						if (wechat_type.equals("WeChatUnactiveScanCode")) {
							intent.setClass(this,
									WeChatUnactiveScanCode.class);
						} else if (wechat_type.equals("WeChatActiveScanCode")) {
							intent.setClass(this,
									WeChatActiveScanCode.class);
						}

						startActivity(intent);
					} else {
						// Without a rate there is nothing to pass as spid, so the input is cleared
						// instead of navigating.
						showToast("没有查询到信息，当前代理商绑定的大商户、通道、渠道等信息不存在");
						inputCount = "";
						countTV.setText("￥0.00");
					}

				} else {
					Toast.makeText(CashierTake.this, "金额不能为空",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;
		case R.id.bank_auto_deduct_upload_title_left_text:
			showColseDialog();
			break;
		}
	}

	public void onEposFragmentInteraction(Map<String, String> deviceInfo) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULTCODE_NAME or RESULTCODE_ENTITY just closes this screen. RESULTCODE_POS first tries
		// to open app "1105".
		if(requestCode == 100) {
			if(resultCode == RESULTCODE_NAME || resultCode == RESULTCODE_ENTITY) {
				finish();
			} 
			if(resultCode == RESULTCODE_POS) {
				//pos
				if(appsManager.isExist("1105")){
					//存在
					appid = "1105";
					// The app's local activity is loaded by class name and started with its appid,
					// partner_id and biz_id. A missing class only prints the stack trace, and the
					// screen finishes either way.
					AppInfo info =  appsManager.getAppInfoByAppid(appid);
					String clazz = info.getLocalActivity().trim();
					Class<?> activityclass;
					try {
						activityclass = Class.forName(clazz);
						Intent intentApp = new Intent(CashierTake.this,activityclass);
						intentApp.putExtra("appid",appid);
						intentApp.putExtra("partner_id", info.getPartner_id());
						intentApp.putExtra("biz_id", info.getBiz_id());
						startActivityForResult(intentApp,23222);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else  {
					// When the app is absent, this preference flag records that a download is
					// needed.
					dataManager.setSharedPreference("isNeedDownloadEpos", true);
				}
				finish();
			}
		}
	}
}
