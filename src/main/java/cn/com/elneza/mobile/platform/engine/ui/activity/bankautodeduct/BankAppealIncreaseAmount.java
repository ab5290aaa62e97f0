/*
 * Collects an appeal to raise a bank card's transaction limits. It combines the reason and
 * expected daily and monthly amounts the user types with card data, last recharge amount and
 * failure reason taken from the Intent. initWedgits binds the views, attaches text watchers and
 * reads the Intent. The watchers mirror each field into a member string and enable the submit
 * button only while all three fields are non-empty. Submit runs checkSubmitValue, then
 * submitAppealIncreas opens a progress dialog and calls requestHttp. requestSuccess or requestFail
 * closes the dialog, and a "0" status clears every activity registered with the application.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankCardInfo;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 申诉提升额度
 */
public class BankAppealIncreaseAmount extends BankAutoDeductBaseActivity
		implements OnClickListener {

	/**
	 * The three inputs are mirrored into appealreason, expected_day_trade_limit and
	 * expected_month_trade_limit by their watchers; the request sends those strings, not the
	 * views' current text.
	 */
	private EditText reasonEt; // 申诉理由
	private EditText dayMoneyEt;
	private EditText monthMoneyEt;
	private Button submitBtn;//提交
	/**
	 * Card fields start as empty strings so checkSubmitValue can report each one that the Intent
	 * did not supply.
	 */
	private String bankcardno = "";// 银行卡号
	private String basno = "";// 银行序列号

	private String expected_day_trade_limit = "";
	private String appealreason = "";
	private String expected_month_trade_limit = "";
	private String bankid = "";// 银行id
	private String last_recharge_amount = "";// 上次充值金额
	private String paygw_reason = "";
	private String username = "";

	/**
	 * Registers this screen with the application before anything else, so backHomePage can later
	 * close it together with the rest of the charge flow.
	 */
	@Override
	public void initWedgits(View view) {
		BaseApplication baseApplication = (BaseApplication) this
				.getApplication();
		baseApplication.addchargeActivitie(this);
		submitBtn = (Button) this
				.findViewById(R.id.bank_apply_increas_submit_btn);
		submitBtn.setOnClickListener(this);
		reasonEt = (EditText) this
				.findViewById(R.id.bank_appeal_increas_reason_et);
		dayMoneyEt = (EditText) this
				.findViewById(R.id.bank_appeal_increas_expect_daymoney_et);
		monthMoneyEt = (EditText) this
				.findViewById(R.id.bank_appeal_increas_expect_monthmoney_et);
		addListener();
		initData();

	}
	/**
	 * Called only after a successful submit; it finishes every activity registered through
	 * addchargeActivitie, this one included.
	 */
	private void backHomePage() {
		BaseApplication baseApplication = (BaseApplication) this
				.getApplication();
		baseApplication.clearChargesActivitys();
	}

	/**
	 * Only the first card of the bound card list is used. An Intent without "bankBindInfo" or with
	 * an empty card list will throw here during initWedgits.
	 */
	private void initData() {
		BankBindInfo bankBindInfo = (BankBindInfo) getIntent()
				.getSerializableExtra("bankBindInfo");
		basno = ((BankCardInfo) bankBindInfo.getCardlist().get(0)).basno;
		// Plus signs are replaced with their percent-escape %2B before the value is stored, so a
		// literal '+' survives being sent as a request parameter.
		bankcardno = ((BankCardInfo) bankBindInfo.getCardlist().get(0)).bankcardno.replace("+",
				"%2B");
		bankid = ((BankCardInfo) bankBindInfo.getCardlist().get(0)).bankid;
		// The holder name is encrypted with the app's DES key string resource, and plus signs in
		// the result are escaped the same way as the card number.
		username = DESUtils.encryption(bankBindInfo.name, getString(R.string.DesKey)).replace(
				"+",
				"%2B");
		// Either extra may be null if absent; checkSubmitValue then reports it as missing, because
		// TextUtils.isEmpty treats null as empty.
		last_recharge_amount = getIntent().getStringExtra("chargeMoney");
		paygw_reason = getIntent().getStringExtra("paygw_reason");
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {

		finish();

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.bank_apply_increas_submit_btn:
			hideSoftInput(v.getWindowToken());
			// An empty string from checkSubmitValue means every check passed; any other value is
			// shown as a toast and nothing is sent.
			String errorMsg = checkSubmitValue();
			if (TextUtils.isEmpty(errorMsg)) {
				submitAppealIncreas();
			} else {
				this.showToast(errorMsg);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * All three watchers do the same two things: store the new text, then recompute the button
	 * state from all three fields, so clearing any one field disables submit again.
	 */
	private void addListener() {

		reasonEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				appealreason = s.toString();
				if (checkValue()) {
					submitBtn.setEnabled(true);
				} else {
					submitBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		dayMoneyEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				expected_day_trade_limit = s.toString();
				if (checkValue()) {
					submitBtn.setEnabled(true);
				} else {
					submitBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		monthMoneyEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				expected_month_trade_limit = s.toString();
				if (checkValue()) {
					submitBtn.setEnabled(true);
				} else {
					submitBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Reads the views directly rather than the mirrored strings; it only checks that the fields
	 * are non-empty, and leaves numeric and range checks to checkSubmitValue.
	 */
	private boolean checkValue() {
		if (TextUtils.isEmpty(reasonEt.getText().toString())) {
			return false;
		}
		if (TextUtils.isEmpty(dayMoneyEt.getText().toString())) {
			return false;
		}
		if (TextUtils.isEmpty(monthMoneyEt.getText().toString())) {
			return false;
		}
		return true;
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.bank_appeal_increase_amount;
	}

	/**
	 * The title-bar back action simply finishes this screen, unlike a successful submit, which
	 * clears the whole registered stack.
	 */
	private OnClickListener backClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			finish();
		}
	};

	@Override
	public OnClickListener getBackClickListener() {
		return this.backClickListener;
	}

	@Override
	public Integer getBackImageId() {
		return R.drawable.backsingle;
	}

	/**
	 * Only ACTION_DOWN is inspected, so the keyboard is hidden once per tap before the event
	 * continues to the normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// 获得当前得到焦点的View
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			View v = getCurrentFocus();

			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}

		}
		return super.dispatchTouchEvent(ev);
		// 必不可少，否则所有的组件都不会有TouchEvent了
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies strictly outside
	 * its window bounds. Example: a field at (100,200) sized 300x50 covers x 100–400 and y
	 * 200–250, so a tap at (50,220) returns true and hides the keyboard.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件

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

	// 提交申诉充值失败
	private void submitAppealIncreas() {
		// Any exception thrown while building the request is only printed, and the progress dialog
		// opened just before stays open.
		try {
			ProgressDiaglogBean dialogBean = new ProgressDiaglogBean();
			dialogBean.setMsg(this.getResources().getString(
					R.string.str_bank_auto_deduct_apply_confirm_sbumiting));
			dialogBean.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);
			this.showProgressDialog(dialogBean);

			// requestSuccess matches its response on the same dispatch and command codes set here,
			// so both places must change together.
			RequestBean bean = new RequestBean();
			bean.setDispCode("060200");
			bean.setCmdCode("5");
			bean.setSaveMemory(false);
			Params params = new Params();
			params.setParams("bankcardno", bankcardno);
			params.setParams("basno", basno);
			params.setParams("bankid", bankid);
			params.setParams("name", username);// 持卡人姓名 （加密）
			params.setParams("last_recharge_amount", last_recharge_amount);
			params.setParams("paygw_reason", paygw_reason);
			params.setParams("expected_day_trade_limit",
					expected_day_trade_limit);
			params.setParams("expected_month_trade_limit",
					expected_month_trade_limit);
			params.setParams("appealreason", appealreason);
			bean.setParams(params);
			requestHttp(bean);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Checks run in a fixed order and only the first failure is reported. Example: day "5000" and
	 * month "3000" pass the emptiness checks, then 5000 > 3000 yields the day-versus-month
	 * message, and the reason is not checked at all.
	 */
	private String checkSubmitValue() {
		String toastStr = "";
		try {

			if (TextUtils.isEmpty(bankcardno)) {
				toastStr = "银行卡号未获取到";
			} else if (TextUtils.isEmpty(basno)) {
				toastStr = "银行序列号未获取到";
			} else if (TextUtils.isEmpty(bankid)) {
				toastStr = "银行id未获取到";
			} else if (TextUtils.isEmpty(username)) {
				toastStr = "持卡人姓名未获取到";
			} else if (TextUtils.isEmpty(last_recharge_amount)) {
				toastStr = "上次充值金额未获取到";
			} else if (TextUtils.isEmpty(paygw_reason)) {
				toastStr = "上次充值失败原因未获取到";
			} else if (TextUtils.isEmpty(expected_day_trade_limit)) {
				toastStr = "预期每天交易额不可为空";
			} else if (TextUtils.isEmpty(expected_month_trade_limit)) {
				toastStr = "预期每月交易额不可为空";
			} else if (Integer.valueOf(expected_day_trade_limit).intValue() > Integer
					.valueOf(expected_month_trade_limit).intValue()) {
				toastStr = "预期每天的交易金额不可大于预期每月的交易金额";
			} else if (TextUtils.isEmpty(appealreason)) {
				toastStr = "申诉理由不可为空";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return toastStr;
	}

	// --------------------回调 开始--------------------
	@Override
	public void requestSuccess(ResultBean result)
			throws EngineCommonException {
		super.requestSuccess(result);
		this.hiddenProgressDialog();
		// Only responses carrying this dispatch code and a non-null result map are handled; other
		// responses only close the dialog.
		if ("060200".equals(result.getDispCode())
				&& result.getResultMap() != null) {
			String errcode = (String) result.getResultMap().get("status");
			String desc = (String) result.getResultMap().get("desc");
			if ("5".equals(result.getCmdCode())) { // 提交申诉充值失败
				// A "0" status means success and leaves the whole charge flow; any other status
				// shows the server's desc text and keeps the form so the user can edit and
				// resubmit.
				if ("0".equals(errcode)) {
					this.showToast("提交成功,请等待结果通知");
					backHomePage();
				} else {
					this.showToast(desc);
				}

			}
		}
	}

	/**
	 * Failures only close the progress dialog here; any user-facing message comes from the
	 * superclass call.
	 */
	@Override
	public void requestFail(ResultBean result)
			throws EngineCommonException {
		super.requestFail(result);
		this.hiddenProgressDialog();
	}
}
