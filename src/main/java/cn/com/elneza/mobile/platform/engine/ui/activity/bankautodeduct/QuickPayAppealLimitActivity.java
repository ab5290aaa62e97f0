/*
 * A form for appealing for a higher quick-pay limit on a bank card. initWedgits wires the views
 * and then reads the card number, bank id, user name, last recharge amount and basno from the
 * intent. Four text watchers copy each field into a string field and enable submit only while the
 * reason, daily and monthly fields are filled. On submit, checkSubmitValue returns the first error
 * or "". submitAppealIncreas then sends a signed 030901/6 request, and a reply with status "0"
 * clears the application's charge activity list.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MakeHfRequestUrlUtil;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 申诉提升限额页面
 */
public class QuickPayAppealLimitActivity extends BankAutoDeductBaseActivity implements View.OnClickListener {

	/** 提交 */
	private Button submitBtn;
	/** 申诉理由输入 */
	private EditText reasonEt;
	/** 希望的单笔限额输入 */
	private EditText singleEt;
	/** 希望的每日限额输入 */
	private EditText dayMoneyEt;
	/** 希望的每月限额输入 */
	private EditText monthMoneyEt;

	/** 银行卡号 */
	private String bankcardno = "";
	/** 希望每天限额 */
	private String expected_day_trade_limit = "";
	/** 申诉理由 */
	private String appealreason = "";
	/** 希望每月限额 */
	private String expected_month_trade_limit = "";
	/** 希望单笔限额 */
	private String expected_single_trade_limit = "";
	/** 银行id */
	private String bankid = "";
	/** 上次充值金额 */
	private String last_recharge_amount = "";
	private String paygw_reason = "";
	/** 用户姓名 */
	private String username = "";
	/**
	 * Sent as the literal text "basno" when the intent did not supply it.
	 */
	private String basno = "";

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.activity_quick_pay_appeal_limit;
	}

	@Override
	public void initWedgits(View view) {
		BaseApplication application = (BaseApplication) getApplication();
		// Registers this screen in the application's charge activity list, which backHomePage
		// later clears.
		application.addchargeActivitie(QuickPayAppealLimitActivity.this);
		// 提交按钮
		submitBtn = (Button) findViewById(R.id.bank_apply_increas_submit_btn);
		submitBtn.setOnClickListener(this);
		// 申诉理由输入框
		reasonEt = (EditText) findViewById(R.id.bank_appeal_increas_reason_et);
		// 期望每日限额
		dayMoneyEt = (EditText) findViewById(R.id.bank_appeal_increas_expect_daymoney_et);
		// 期望每月限额
		monthMoneyEt = (EditText) findViewById(R.id.bank_appeal_increas_expect_monthmoney_et);
		// 期望单笔限额
		singleEt = (EditText) findViewById(R.id.bank_expected_single_trade_limit);
		addListener();
		initData();
	}

	private void backHomePage() {
		BaseApplication application = (BaseApplication) getApplication();
		application.clearChargesActivitys();
	}

	/** 获取数据 */
	private void initData() {
		// 获取银行卡号
		bankcardno = getIntent().getStringExtra("bankcardno");
		bankid = getIntent().getStringExtra("bankid");
		username = getIntent().getStringExtra("username");
		// The last recharge amount comes from the intent key "chargeMoney".
		last_recharge_amount = getIntent().getStringExtra("chargeMoney");
		basno = getIntent().getStringExtra("basno");
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		// The back key only finishes this screen, like the toolbar back listener.
		finish();
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);
			QuickPayAppealLimitActivity.this.finish();
		}
	};

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.bank_apply_increas_submit_btn: // 确定提交
			// Hides the keyboard before validating, so a toast is not covered.
			hideSoftInput(v.getWindowToken());
			String errorMsg = checkSubmitValue();
			// An empty result means every check passed.
			if (TextUtils.isEmpty(errorMsg)) {
				submitAppealIncreas();
			} else {
				showToast(errorMsg);
			}
			break;
		default:
			break;
		}
	}

	private void addListener() {
		// 申诉理由
		reasonEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				appealreason = s.toString();
				// Each watcher stores its own field, but checkValue reads all the EditTexts
				// directly, so the button state always reflects the current texts.
				if (checkValue()) {
					submitBtn.setEnabled(true);
				} else {
					submitBtn.setEnabled(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}

		});
		// 期望每日限额
		dayMoneyEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				expected_day_trade_limit = s.toString();
				if (checkValue()) {
					submitBtn.setEnabled(true);
				} else {
					submitBtn.setEnabled(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		// 期望每月限额
		monthMoneyEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				expected_month_trade_limit = s.toString();
				if (checkValue()) {
					submitBtn.setEnabled(true);
				} else {
					submitBtn.setEnabled(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		// 期望单笔限额
		singleEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				expected_single_trade_limit = s.toString();
				if (checkValue()) {
					submitBtn.setEnabled(true);
				} else {
					submitBtn.setEnabled(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}

		});
	}

	/** 是否可提交 */
	private boolean checkValue() {
		// The single-limit field plays no part in enabling the button. A reason made only of
		// spaces passes here, but it is trimmed before sending.
		if (TextUtils.isEmpty(reasonEt.getText().toString()) || TextUtils.isEmpty(dayMoneyEt.getText().toString())
				|| TextUtils.isEmpty(monthMoneyEt.getText().toString())) {
			return false;
		}
		return true;
	}

	@Override
	public View.OnClickListener getBackClickListener() {
		return backClickListener;
	}

	@Override
	public Integer getBackImageId() {
		return R.drawable.backsingle;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// Tapping outside the focused EditText hides the keyboard; the event is still
			// dispatched, so the tap also reaches its target.
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			// The bounds checks are strict, so a touch exactly on an edge counts as outside. For a
			// field at left 20 with width 300, x must be between 20 and 320 to keep the keyboard.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域,保留类得焦点
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getBackTitle() {
		return "申诉提升额度";
	}

	/** 申诉提升额度 */
	private void submitAppealIncreas() {
		try {
			// The dialog opened here is hidden again in requestSuccess or requestFail.
			ProgressDiaglogBean dialog = new ProgressDiaglogBean();
			dialog.setMsg(getResources().getString(R.string.str_bank_auto_deduct_apply_confirm_sbumiting));
			dialog.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);
			showProgressDialog(dialog);
			RequestBean bean = new RequestBean();
			bean.setDispCode("030901");
			bean.setCmdCode("6");
			Params params = new Params();
			params.setParams("userlogin", dataManager.getDataFromPerference("userName", ""));
			// The user name is DES-encrypted and any "+" in the ciphertext is escaped as "%2B".
			// The card number is sent as received, with only "+" escaped.
			params.setParams("username", DESUtils.encryption(username, getString(R.string.DesKey)).replace("+", "%2B"));
			params.setParams("bankid", bankid);
			params.setParams("bankcardno", bankcardno.replace("+", "%2B"));
			params.setParams("last_recharge_amount", last_recharge_amount);
			// The reason is trimmed, encrypted, "+" escaped, and then any spaces are removed from
			// the encoded text.
			params.setParams(
					"appealreason",
					DESUtils.encryption(appealreason.trim(), getString(R.string.DesKey)).replace("+", "%2B")
							.replace(" ", ""));
			// 单笔限额固定传200
			params.setParams("expected_single_trade_limit", "200");
			// Daily and monthly limits go as typed, while the single limit sent is the fixed value
			// above, not singleEt's text.
			params.setParams("expected_day_trade_limit", expected_day_trade_limit);
			params.setParams("expected_month_trade_limit", expected_month_trade_limit);
			params.setParams("basno", basno == null ? "basno" : basno);
			// The keys are sorted so the signature is built over a fixed order. It is computed
			// before "sign" is added, so it never covers itself, and any parameter added after it
			// would be unsigned.
			List<String> keyList = new ArrayList<String>(params.getParams().keySet());
			Collections.sort(keyList);
			String sign = MakeHfRequestUrlUtil.getMd5(getString(R.string.DesKey), params.getParams(), keyList);
			params.setParams("sign", sign);
			bean.setParams(params);
			requestHttp(bean);

		} catch (Exception e) {

			// If anything above throws, the exception is only printed and no request is sent.
			e.printStackTrace();
		}
	}

	/** 检查提交的数据，返回错误提示 */
	private String checkSubmitValue() {
		// The checks run in order and only the first failing message is kept.
		String flag = "";
		try {
			if (TextUtils.isEmpty(bankcardno)) {
				flag = "银行卡号未获取到";
			} else if (TextUtils.isEmpty(bankid)) {
				flag = "银行id未获取到";
			} else if (TextUtils.isEmpty(username)) {
				flag = "持卡人姓名未获取到";
			} else if (TextUtils.isEmpty(last_recharge_amount)) {
				flag = "上次充值金额未获取到";
			} else if (TextUtils.isEmpty(expected_day_trade_limit)) {
				flag = "预期每天交易额不可为空";
			} else if (TextUtils.isEmpty(expected_month_trade_limit)) {
				flag = "预期每月交易额不可为空";
			} else if (Integer.valueOf(expected_day_trade_limit) > Integer.valueOf(expected_month_trade_limit)) {
				flag = "预期每天的交易金额不可大于预期每月的交易金额";
			} else if (TextUtils.isEmpty(appealreason)) {
				flag = "申诉理由不可为空";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		hiddenProgressDialog();
		// Only dispatch code 030901 with a result map is handled; its "status" and "desc" entries
		// decide the outcome for command 6.
		if ("030901".equals(result.getDispCode()) && result.getResultMap() != null) {
			// 快捷充值申诉提交
			final String errcode = (String) result.getResultMap().get("status");
			final String desc = (String) result.getResultMap().get("desc");
			if ("6".equals(result.getCmdCode())) {
				// Status "0" means the appeal was accepted; any other status shows the server's
				// desc.
				if ("0".equals(errcode)) {
					showToast("提交成功,请等待结果通知");
					backHomePage();
				} else {
					showToast(desc);
				}
			}
		}
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		// On failure the progress dialog is closed and no message of its own is shown here.
		hiddenProgressDialog();
	}
}
