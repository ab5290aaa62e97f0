/*
 * Lets a cashier turn automatic withdrawal on or off and set the amount at which it starts. On
 * setup it queries the current setting (301002, command 5), and the reply fills isAutoSettingCash
 * and the amount box before updateView syncs the switch and the input area. The switch callback
 * rewrites isAutoSettingCash, and the text watcher keeps the amount in a money format. The
 * next-step button runs checkValue before submitValue sends command 6, and a successful command 6
 * reply stores the status and amount in preferences and closes the page.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.Switch;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 收银员自动提现
 */
public class CashierAccountCashCheckingAutoSettings extends BankAutoDeductBaseActivity implements View.OnClickListener, Switch.SwitchChangeListener {

	private EditText eposAutoCashStartAmount;
	private Button nextstep;
	/** 自动提现开关 */
	private Switch withoutPasSwitch;
	/** 输入金额框布局 */
	private View eposAutoCashSetLay;
	/** 自动提现状态 */
	private String isAutoSettingCash = "";
	/**
	 * Refreshed from the input box on every text change and again in checkValue, where it is the
	 * copy that gets validated.
	 */
	private String amount;

	@Override
	public void initWedgits(View view) {
		eposAutoCashStartAmount = (EditText) findViewById(R.id.epos_auto_cash_start_amount_et);
		nextstep = (Button) findViewById(R.id.next_step);
		withoutPasSwitch = (Switch) findViewById(R.id.withour_pas_switch);
		eposAutoCashSetLay = findViewById(R.id.epos_auto_cash_set_layout);
		addListener();
		queryAutoCashSetting();
	}

	/**
	 * 根据开关状态更新开关UI
	 */
	private void updateView() {
		// Only a status of "0" opens the amount area with the switch on; empty, null or any other
		// value closes it.
		if (!TextUtils.isEmpty(isAutoSettingCash) && "0".equals(isAutoSettingCash))
			showSetMoneyLayout(true);
		else {
			showSetMoneyLayout(false);
			eposAutoCashSetLay.setVisibility(View.GONE);
		}
	}

	/**
	 * 布局显示设置金额布局
	 * @param proFlag true--显示输入页面 false--隐藏
	 */
	private void showSetMoneyLayout(boolean proFlag) {
		if (proFlag) {
			withoutPasSwitch.setOn(true);
			eposAutoCashSetLay.setVisibility(View.VISIBLE);
		} else {
			eposAutoCashSetLay.setVisibility(View.GONE);
			withoutPasSwitch.setOn(false);
		}
	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		eposAutoCashStartAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The setText calls below re-enter this watcher with the new text, so every rule
				// runs again on the corrected value.
				amount = eposAutoCashStartAmount.getText().toString();
				if (TextUtils.isEmpty(s.toString())) {
				} else {// 规范输入：以.开头时补0，只允许一个小数点，最多两位小数，整数最多5位
					// A leading dot gets a zero in front, e.g. ".5" becomes "0.5".
					if (s.toString().startsWith(".")) {
						eposAutoCashStartAmount.setText("0" + s.toString());
						eposAutoCashStartAmount.setSelection(eposAutoCashStartAmount.getText().length());
					}
					// A second dot drops the last character, e.g. "1.2." becomes "1.2", since
					// countPoint is true only for exactly one dot.
					if (s.toString().contains(".") && !countPoint(s.toString(), '.')) {
						eposAutoCashStartAmount.setText(s.toString().substring(0, s.length() - 1));
						eposAutoCashStartAmount.setSelection(eposAutoCashStartAmount.getText().length());
					}
					// More than two decimals trims the last digit, e.g. "1.234" becomes "1.23";
					// "1." splits into one part and passes.
					if (s.toString().contains(".") && s.toString().split("\\.").length >= 2 && s.toString().split("\\.")[1].length() > 2) {
						eposAutoCashStartAmount.setText(s.toString().substring(0, s.length() - 1));
						eposAutoCashStartAmount.setSelection(eposAutoCashStartAmount.getText().length());
					}
					// Without a dot, at most five integer digits stay, e.g. "123456" becomes
					// "12345".
					if (!s.toString().contains(".") && s.length() > 5) {
						eposAutoCashStartAmount.setText(s.toString().substring(0, s.length() - 1));
						eposAutoCashStartAmount.setSelection(eposAutoCashStartAmount.getText().length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		nextstep.setOnClickListener(this);
		withoutPasSwitch.setSwitchChangeListener(this);
	}

	/**
	 * Counts the occurrences of ch in search and reports whether there is exactly one; zero, or
	 * two or more, give false.
	 */
	private static boolean countPoint(String search, char ch) {
		int n = 0;
		for (int i = 0; i < search.length(); i++) {
			if (search.charAt(i) == ch) {
				n++;
			}
		}
		if (n == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 上传信息
	 */
	private void submitValue() {
		try {

			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);

			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("301002");
			requestBean.setCmdCode("6");
			Params params = new Params();
			// Sends the typed amount and the current isAutoSettingCash as status; the reply comes
			// back into requestSuccess as command 6.
			params.setParams("from_type", "4");
			params.setParams("set_amount", eposAutoCashStartAmount.getText().toString());
			params.setParams("status", isAutoSettingCash);
			requestBean.setParams(params);
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询自动提现信息
	 */
	private void queryAutoCashSetting() {
		try {

			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);

			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("301002");
			// Command 5 carries no params; its reply holds cashout_status and set_amount.
			requestBean.setCmdCode("5");
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交前请输入校验
	 * 
	 * @return
	 */
	private String checkValue() {
		String mess = "";
		amount = eposAutoCashStartAmount.getText().toString();
		if (TextUtils.isEmpty(amount)) {
			mess = "起结点不可为空";
		}
		// The checks run in order and each overwrites mess, so the last failing one is returned.
		// For example, "05" first sets the format message and ends with the below-10 message, and
		// text that Double cannot parse gives "请输入数字".
		boolean isStart = amount.startsWith("0");
		try {
			if (isStart) {
				mess = "起结点输入格式不正确";
			}
			if (Double.valueOf(amount) <= 0) {
				mess = "起结点不可为0";
			} else if (Double.valueOf(amount) < 10) {
				mess = "起结点不可小于10元";
			}
			if (Double.valueOf(amount) > 50000.0) {
				mess = "起结点不可大于50000元";
			}
		} catch (Exception e) {
			mess = "请输入数字";
		}
		return mess;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.next_step:
			// An empty message means every check passed.
			String checkMess = checkValue();
			if (TextUtils.isEmpty(checkMess))
				submitValue();
			else
				showToast(checkMess);
			break;
		default:
			break;
		}
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.cashier_account_cash_bank_card_bind_auto_settings;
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
		return "自动提现";
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		hiddenProgressDialog();
		if ("301002".equals(result.getDispCode()) && null != result.getResultMap()) {
			String errcode = result.getResultMap().get("status");
			String desc = result.getResultMap().get("desc");
			//自动提现状态设置
			if ("6".equals(result.getCmdCode())) {
				if ("0".equals(errcode)) {
					// Stored only after the server answers status "0", so a refused update leaves
					// the previous preference values in place.
					dataManager.setSharedPreference("isAutoCash", 
							isAutoSettingCash);
					// 更新起结点金额
					dataManager.setSharedPreference("autoCash", 
							eposAutoCashStartAmount.getText().toString());
					finish();
					
				} else {
					showToast(desc);
				}
			} else if ("5".equals(result.getCmdCode())) {//自动提现信息查询
				if ("0".equals(errcode)) {
					isAutoSettingCash = result.getResultMap().get("cashout_status");
					// Setting the server amount runs it through the text watcher, so it is trimmed
					// to the same format as typed input.
					eposAutoCashStartAmount.setText(result.getResultMap().get("set_amount"));
					// 更新UI
					updateView();
				} else {
					showToast(desc);
				}
			}
		}
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		hiddenProgressDialog();
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}

	/**
	 * 开关状态改变时 回调
	 */
	@Override
	public void stateChange(int switchId, boolean isOn) {
		try {
			// The switch state is kept as "1" when on and "0" when off, and submitValue sends it
			// unchanged as status.
			isAutoSettingCash = isOn ? "1" : "0";
			if (isOn) {
				showSetMoneyLayout(false);
			} else {
				showSetMoneyLayout(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
