/*
 * Charges a chosen amount to the already-bound bank card through the "060200" service. initWedgits
 * finds the views, attaches listeners and only then fills them from the BankBindInfo extra, using
 * the first card in its list. The SMS button sends command "6", switching to voice command "10"
 * after three successful sends. The submit button sends command "4" once checkValue passes.
 * requestSuccess routes each reply by its command code, and the shared getSmsCount and chargeMoney
 * fields tie the request and reply sides together.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankCardInfo;
import cn.com.elneza.mobile.platform.engine.ui.utils.SmsCodeCheck;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.math.BigDecimal;

public class BankAutoDeductApply extends BankAutoDeductBaseActivity implements OnClickListener {

	private EditText apply_charge_money_edittext;
	private EditText apply_pay_password_edittext;
	private TextView apply_bank_tail_num_text;
	private EditText auto_code;
	private Button get_sms_code;
	private Button apply_charge_btn;
	private TextView apply_bank_name_text;
	private TextView apply_bank_add_money_text;// 申请增额
	private TextView chargeErrorTip;// 充值错误提醒
	private ImageView bank_auto_unbind_image;// 解绑图标
	private ProgressBar progressBar;// 进度条
	private TextView retainMoney;// 用户剩余余额
	private String bankaccount;// 银行卡账号
	private String chargeMoney;// 充值金额
	private String username;// 用户名
	private String tailNum;// 银行卡尾号
	private String DesKey;// 加密key
	private String bankName;// 银行名称
	private String basno;
	private String bankId;
	private String bankNumber;// 存储解码后的完整银行卡号
	private View error_tip_layout;// 错误提醒的布局文件
	private String paygw_reason;// 提交充值请求错误的响应信息
	private String phone = "";
	private String bankPswd;
	/**
	 * Handles what==1 messages whose obj is the seconds left on the SMS countdown; a negative
	 * value means the countdown is over.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				int second = (Integer) msg.obj;
				if (second < 0) {
					// While fewer than three codes have been sent, the button offers a new SMS; at
					// exactly three it offers a voice code. At four, after a voice request, a
					// finished countdown leaves the button disabled.
					if (getSmsCount < 3) {
						get_sms_code.setEnabled(true);
						get_sms_code.setText(R.string.str_sms_code_again_1);
					} else if (getSmsCount == 3) {
						get_sms_code.setEnabled(true);
						get_sms_code.setText(R.string.str_sms_code_voice);
					}
				} else {
					get_sms_code.setEnabled(false);
					if (getSmsCount < 4) {
						// The seconds label is skipped while the button shows the voice prompt, so
						// the voice offer is not overwritten mid-countdown.
						if (!get_sms_code.getText().toString().equals(getString(R.string.str_sms_code_voice))) {
							get_sms_code.setText(String.valueOf(second) + getResources().getText(R.string.str_sms_code_again_second_1));
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Rises by one on each successful "6" reply and by one more when the "10" voice request is
	 * sent, so it reads 3 before the voice request and 4 after.
	 */
	private int getSmsCount = 0;
	private BankBindInfo bankBindInfo;

	/** 初始化数据 */
	private void initData() {
		try {
			initRemainMoney(retainMoney, null);
			DesKey = getString(R.string.DesKey);
			Intent intent = getIntent();
			bankBindInfo = (BankBindInfo) intent.getSerializableExtra("bankBindInfo");
			// Only the first card in the list is used; an empty list throws, and the catch below
			// leaves the remaining fields unset.
			bankaccount = bankBindInfo.getCardlist().get(0).bankcardno;
			username = bankBindInfo.name;
			bankName = bankBindInfo.getCardlist().get(0).bankname;
			basno = bankBindInfo.getCardlist().get(0).basno;
			bankNumber = DESUtils.decrypt(bankaccount, DesKey);
			// After encryption, any '+' is sent as "%2B" so it is not read as a space in a
			// form-encoded parameter.
			username = DESUtils.encryption(username, getString(R.string.DesKey)).replace("+", "%2B");

			apply_bank_name_text.setText(bankName);

			// The tail is the last four characters of the decrypted number, e.g. "…1234" gives
			// "1234" for the formatted label.
			tailNum = bankNumber.substring(bankNumber.length() - 4);
			tailNum = String.format(getString(R.string.str_bank_auto_deduct_apply_bank_tail_num_text), tailNum);
			apply_bank_tail_num_text.setText(tailNum);

			// The phone field is preferred; the telephone field is the fallback when it is empty,
			// and either value is decrypted before use.
			if (TextUtils.isEmpty(bankBindInfo.getCardlist().get(0).getPhone())) {
				phone = DESUtils.decrypt(bankBindInfo.getCardlist().get(0).telephone, getString(R.string.DesKey));
			} else {
				phone = DESUtils.decrypt(bankBindInfo.getCardlist().get(0).getPhone(), getString(R.string.DesKey));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 初始化控件的布局 */
	private void initWidget() {
		apply_bank_tail_num_text = (TextView) findViewById(R.id.apply_bank_tail_num_text);
		auto_code = (EditText) findViewById(R.id.bank_autodeduct_apply_auto_code_edit);
		get_sms_code = (Button) findViewById(R.id.bank_autodeduct_apply_get_code_btn);
		apply_bank_name_text = (TextView) findViewById(R.id.bank_auto_apply_name);
		bank_auto_unbind_image = (ImageView) findViewById(R.id.bank_auto_unbind_image);

		progressBar = (ProgressBar) findViewById(R.id.can_use_balance_pb);
		retainMoney = (TextView) findViewById(R.id.account_manage_charge_title_money_textview);
		apply_charge_btn = (Button) findViewById(R.id.bank_apply_charge_submit_btn);
		apply_charge_money_edittext = (EditText) findViewById(R.id.bank_auto_deduct_apply_charge_money_edittext);
		apply_bank_add_money_text = (TextView) findViewById(R.id.bank_auto_apply_charge_add_money_tv);
		error_tip_layout = findViewById(R.id.bank_auto_apply_error_layout);
		chargeErrorTip = (TextView) findViewById(R.id.bank_auto_apply_charge_tip_textview);

		error_tip_layout.setVisibility(View.GONE);
		apply_bank_add_money_text.setVisibility(View.GONE);
	}

	/** 添加监听事件 */
	private void addListen() {
		apply_charge_btn.setOnClickListener(this);
		apply_bank_add_money_text.setOnClickListener(this);
		get_sms_code.setOnClickListener(this);
		bank_auto_unbind_image.setOnClickListener(this);

		// Any non-empty amount enables the submit button, whatever the code field holds;
		// checkValue still requires a six-digit code on submit.
		apply_charge_money_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(apply_charge_money_edittext.getText().toString())) {

					apply_charge_btn.setEnabled(true);

				} else {
					apply_charge_btn.setEnabled(false);
				}
			}
		});
		auto_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The code watcher enables submit only when both the code and the amount are
				// non-empty.
				if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(apply_charge_money_edittext.getText().toString())) {

					apply_charge_btn.setEnabled(true);

				} else {
					apply_charge_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// The intent carries bankBindInfo for whichever screen is opened, and each click first
		// hides any earlier charge error and the add-amount link.
		Intent intent = new Intent();
		intent.putExtra("bankBindInfo", bankBindInfo);
		apply_bank_add_money_text.setVisibility(View.GONE);
		error_tip_layout.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.bank_auto_unbind_image:// 解绑图标
			intent.setClass(this, BankAutoUnbindCard.class);
			startActivity(intent);
			break;

		case R.id.bank_autodeduct_apply_get_code_btn:
			getSmsCode();
			break;
		case R.id.bank_auto_apply_charge_add_money_tv:// 申请增额
			intent.setClass(this, BankAppealIncreaseAmount.class);
			// chargeMoney and paygw_reason here are the values from the last submit and its limit
			// error in requestSuccess.
			intent.putExtra("chargeMoney", chargeMoney);
			intent.putExtra("paygw_reason", paygw_reason);
			startActivity(intent);
			break;
		case R.id.bank_apply_charge_submit_btn:
			/** 检查数据是否合法 */
			if (checkValue()) {
				confirmChargeNew();
			}
			break;
		}
	}

	@Override
	public void payNumDo(String payNum, EditText et) {
		super.payNumDo(payNum, et);
		if (!TextUtils.isEmpty(payNum)) {
			bankPswd = payNum;
			// chargeMoney is whatever the last checkValue stored, so this path depends on an
			// earlier successful check.
			confirmChargeNew();
		}

	}

	/** 提交充值请求 */
	private void confirmChargeNew() {
		// The dialog opened here is closed in requestSuccess or requestFail. The card number and
		// user name are sent in their encrypted forms, and the amount is the string checkValue
		// validated.
		try {
			ProgressDiaglogBean progressDiaglogBean = new ProgressDiaglogBean();
			progressDiaglogBean.setMsg(getResources().getString(R.string.str_bank_auto_deduct_apply_confirm_charging));
			progressDiaglogBean.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);
			showProgressDialog(progressDiaglogBean);

			final String dispcode = "060200";
			RequestBean rbChargeRequestBean = new RequestBean();
			rbChargeRequestBean.setDispCode(dispcode);
			rbChargeRequestBean.setCmdCode("4");
			rbChargeRequestBean.setSaveMemory(false);

			Params params = new Params();
			params.setParams("username", username);// 用户名
			params.setParams("bankcardno", bankaccount);// 银行卡
			params.setParams("amount", chargeMoney);// 充值金额
			params.setParams("sendMessageType", "6");
			params.setParams("basno", bankBindInfo.getCardlist().get(0).basno);
			params.setParams("msgcode", auto_code.getText().toString());// 手机验证码
			rbChargeRequestBean.setParams(params);
			requestHttp(rbChargeRequestBean);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取短信验证码,第三次之后改为语音验证码 */
	private void getSmsCode() {
		SmsCodeCheck smsCodeCheck = new SmsCodeCheck(handler);
		smsCodeCheck.getSmsCode("", new SmsCodeCheck.SmsCode() {
			@Override
			public void checkCodeListener(String phoneNumber) {
				String cmdCode;
				// The fourth request, made after three successful SMS replies, asks for a voice
				// code with command "10". The count is raised at send time rather than on reply,
				// so only one voice request is offered.
				if (getSmsCount == 3) {
					cmdCode = "10";
					getSmsCount++;
				} else {
					cmdCode = "6";
				}

				RequestBean smsRequestBean = new RequestBean();
				smsRequestBean.setDispCode("060200");
				smsRequestBean.setCmdCode(cmdCode);
				smsRequestBean.setSaveMemory(false);

				Params params = new Params();
				params.setParams("sendMessageType", "6");
				params.setParams("telphone", phone);// 手机号
				smsRequestBean.setParams(params);
				requestHttp(smsRequestBean);
			}
		});
	}

	/**
	 * 检查编辑框中用户输入的数据是否合法
	 */
	private boolean checkValue() {
		boolean flag = false;

		// chargeMoney is stored here even when a later check fails, so it always holds the last
		// trimmed input.
		chargeMoney = apply_charge_money_edittext.getText().toString().trim();

		if (TextUtils.isEmpty(chargeMoney)) {
			showToast(getString(R.string.str_bank_auto_deduct_apply_charge_null));
		} else if (TextUtils.isEmpty(bankaccount)) {
			showToast(getString(R.string.str_bank_auto_deduct_apply_toast1));
		} else if (!compare(chargeMoney, "500", "10000")) {
			showToast("请输入500-10000以内的金额");
		} else if (TextUtils.isEmpty(auto_code.getText().toString()) || auto_code.getText().toString().length() != 6) {
			showToast("请输入6位短信验证码");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Input with exactly one dot is compared as a decimal, e.g. "500.5" lies between 500 and 10000
	 * and returns true. Input with two or more dots, such as "1.2.3", returns false. Input with no
	 * dot goes through Integer.valueOf, so it must be a plain integer.
	 */
	private static boolean compare(String strNum, String strNum1, String strNum2) {
		boolean compare = true;
		if (strNum.contains(".")) {
			if (countPoint(strNum, '.')) {

				double double_strNum = Double.parseDouble(strNum);
				double double_strNum1 = Double.parseDouble(strNum1);
				double double_strNum2 = Double.parseDouble(strNum2);

				BigDecimal b_strNum = new BigDecimal(double_strNum);
				BigDecimal b_strNum1 = new BigDecimal(double_strNum1);
				BigDecimal b_strNum2 = new BigDecimal(double_strNum2);

				boolean compare2 = compareDecimal(b_strNum, b_strNum1, b_strNum2);
				if (compare2) {

					return true;
				} else {
					compare = false;
				}
			} else
				compare = false;
		} else {
			boolean compare2 = Integer.valueOf(strNum) >= Integer.valueOf(strNum1) && Integer.valueOf(strNum) <= Integer.valueOf(strNum2);
			if (compare2) {

				return true;
			}
			compare = false;

		}
		return compare;
	}

	private static boolean compareDecimal(BigDecimal d1, BigDecimal d2, BigDecimal d3) {
		return d1.compareTo(d2) >= 0 && d1.compareTo(d3) <= 0;
	}

	/**
	 * Returns true only when key occurs exactly once, e.g. "12.5" is true while "12" and "1.2.3"
	 * are false.
	 */
	private static boolean countPoint(String str, char key) {

		int count = 0;
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++)
			if (chars[i] == key) {
				count++;
			}

		return count == 1 ? true : false;
	}

	/** 重写父类的succcess方法，在该方法中实现对服务端返回结果的处理 */
	@Override
	public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
		// The progress dialog is closed before any branch so it never stays open, even when the
		// reply is not for "060200".
		hiddenProgressDialog();
		super.requestSuccess(resultBean);
		try {
			if ("060200".equals(resultBean.getDispCode())) {
				/** 对服务端返回结果的处理 */
				if (resultBean.getResultMap() != null) {

					String errcode = (String) resultBean.getResultMap().get("status");
					String desc = (String) resultBean.getResultMap().get("desc");

					if ("6".equals(resultBean.getCmdCode())) {
						if ("0".equals(errcode)) {
							// Only a successful SMS send advances the count that drives the
							// voice-code switch in the handler and in getSmsCode.
							getSmsCount++;
							showToast(desc);
						} else {
							showToast(desc);
						}
					} else if ("10".equals(resultBean.getCmdCode())) {
						if ("0".equals(errcode)) {
							if (TextUtils.isEmpty(desc)) {
								desc = "语音验证码已下发,请注意接听客服来电";
							}
							showToast(desc);
						} else {
							showToast(desc);
						}
					} else if ("4".equals(resultBean.getCmdCode())) {
						if ("0".equals(errcode)) {
							if (TextUtils.isEmpty(desc)) {
								desc = "提交成功,正在处理";
							}
							showToast(desc);
							// A successful charge closes this screen; any other status keeps it
							// open and shows the error layout.
							finish();
						} else {
							error_tip_layout.setVisibility(View.VISIBLE);

							// The three limit codes (single, daily and monthly) also show the
							// add-amount link and keep the reason in paygw_reason for
							// BankAppealIncreaseAmount.
							if ("10141".equals(errcode)) {
								apply_bank_add_money_text.setVisibility(View.VISIBLE);
								if (TextUtils.isEmpty(desc)) {
									desc = "单笔金额超限";
								}
								paygw_reason = desc;
								chargeErrorTip.setText(paygw_reason);
							} else if ("10142".equals(errcode)) {
								apply_bank_add_money_text.setVisibility(View.VISIBLE);
								if (TextUtils.isEmpty(desc)) {
									desc = "日金额超限";
								}
								paygw_reason = desc;
								chargeErrorTip.setText(paygw_reason);
							} else if ("10145".equals(errcode)) {
								apply_bank_add_money_text.setVisibility(View.VISIBLE);
								if (TextUtils.isEmpty(desc)) {
									desc = "月金额超限";
								}
								paygw_reason = desc;
								chargeErrorTip.setText(paygw_reason);
							} else {
								// Other failures show the map's desc, falling back to the
								// top-level desc when it is empty.
								chargeErrorTip.setText(TextUtils.isEmpty(desc) ? resultBean.getDesc() : desc);
							}
						}
					}
				} else {
					showToast(resultBean.getDesc());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startactivity(int code, String message) {
		apply_charge_money_edittext.setText("");
		apply_pay_password_edittext.setText("");
		Intent intent = new Intent(BankAutoDeductApply.this, BankAutoDeductChargeResult.class);
		intent.putExtra("code", code);
		intent.putExtra("desc", message);
		intent.putExtra("chargeMoney", chargeMoney);
		startActivity(intent);
	}

	/** 重写父类的fail方法，在该方法中实现对服务端返回结果的处理 */
	@Override
	public void requestFail(ResultBean resultBean) throws EngineCommonException {
		hiddenProgressDialog();
		super.requestFail(resultBean);

		// Only the "77"/"030101" failure is handled here, by hiding the balance progress bar;
		// other failures rely on the parent's handling.
		if ("77".equals(resultBean.getCmdCode())) {
			if ("030101".equals(resultBean.getDispCode())) {
				progressBar.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onDestroy(EngineActivityData engineActivityData) throws EngineCommonException {
		super.onDestroy(engineActivityData);
	}

	@Override
	public Integer getLayoutResourceId() {

		return R.layout.bank_auto_deduct_apply_charge;
	}

	@Override
	public void initWedgits(View layout) {
		BaseApplication myApp = (BaseApplication) getApplication();
		// Registering this activity lets onBackPressed close every activity in the charge flow
		// through clearChargesActivitys.
		myApp.addchargeActivitie(this);
		initWidget();
		addListen();
		// initData runs last because it writes into views that initWidget looks up.
		initData();
	}

	/** 当触发系统物理返回键的事件时,该方法会被调用 */
	@Override
	public void onBackPressed(EngineActivityData data) throws EngineCommonException {
		super.onBackPressed(data);
		// 关闭充值流程中记录的所有Activity
		BaseApplication myApp = (BaseApplication) getApplication();
		myApp.clearChargesActivitys();
	}

	@Override
	public OnClickListener getBackClickListener() {
		return null;
	}

	@Override
	public Integer getBackImageId() {
		return null;
	}

	@Override
	public String getBackTitle() {

		return "钱包充值";
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		/**
		 * 获取触摸的事件,如果是MotionEvent.ACTION_DOWN,判断触摸点是否在当前获得焦点的输入框外,如果是,则隐藏软键盘
		 */
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, event)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 判断x,y坐标是否在指定布局内
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {

		boolean flag = false;
		if (v != null && v instanceof EditText) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside. For
			// example, a field with left 20 and width 300 has right 320, and x=320 hides the
			// keyboard.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}
}
