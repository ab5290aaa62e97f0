/*
 * Shows the quick-pay screen where a user enters details to bind a bank card and charge it. The
 * selected bank, its fee info and the real-name info arrive as Intent extras, and the screen shows
 * the card masked to its last four digits. For any card type other than "1" it also asks for the
 * expiry date and the security code. The amount watcher corrects the amount as it is typed and
 * refreshes the fee. The next button copies the fields, validates them by card type and sends a
 * signed request with dispatch code 030901 and command 4. requestSuccess then either opens the
 * code-entry screen or offers an appeal dialog.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MakeHfRequestUrlUtil;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankAndRealNameInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankListAndFeeInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 银行卡绑定-填写银行卡信息界面
 */
public class QuickPayBindCardInfo extends BankAutoDeductBaseActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {

	/**
	 * 银行logo
	 */
	private ImageView bankLogoIv;
	/**
	 * 银行名称
	 */
	private TextView bankNameTv;
	/**
	 * 银行类型
	 */
	private TextView bankTypeTv;
	/**
	 * 银行卡号
	 */
	private TextView bankCardNoTv;
	/**
	 * 输入充值金额
	 */
	private EditText moneyEt;
	/**
	 * 查看限额和功能
	 */
	private ImageView lookBankInfoIv;
	/**
	 * 手续费
	 */
	private TextView poundageTv;
	/**
	 * 手续费说明
	 */
	private ImageView poundageRuleIv;
	/**
	 * 预留手机号码
	 */
	private EditText phonenumEt;
	/**
	 * 信用卡额外所需信息布局文件
	 */
	private LinearLayout creditCardLl;
	/**
	 * 有效期
	 */
	private TextView expirydateTv;
	/**
	 * 安全码
	 */
	private EditText safetycodeEt;
	/**
	 * 同意协议
	 */
	private CheckBox agreementCb;
	/**
	 * 查看快捷支付申请协议
	 */
	private TextView agreementTv;
	/**
	 * 下一步提交
	 */
	private Button nextBtn;
	/**
	 * 银行列表费用信息bean
	 */
	private BankListAndFeeInfo bean;
	/**
	 * 银行卡绑定信息bean
	 */
	private BankAndRealNameInfo bankBindInfo;
	/**
	 * 银行类型
	 */
	private String bankType;
	/**
	 * 银行名称
	 */
	private String bankName;
	/**
	 * 银行卡号
	 */
	private String bankNo;
	/**
	 * 银行ID
	 */
	private String bankId;
	/**
	 * 银行卡类型：1：储蓄卡，其他：信用卡
	 */
	private String cardType;
	/**
	 * 输入金额
	 */
	private String money;
	/**
	 * 手机号码
	 */
	private String phoneNum;
	/**
	 * 手续费
	 */
	private String poundage;
	/**
	 * 有效期
	 */
	private String expirydate;
	/**
	 * 安全码
	 */
	private String safetycode;
	/**
	 * 时间选择器
	 */
	private CustomerDatePickerDialog dialog;
	/**
	 * 日期格式化类
	 */
	private SimpleDateFormat df;
	/**
	 * 当前日期
	 */
	private Calendar cal;

	/**
	 * 初始化界面组件
	 */
	@Override
	public void initWedgits(View contentView) {
		bankLogoIv = (ImageView) findViewById(R.id.bankLogoIv);
		bankNameTv = (TextView) findViewById(R.id.bankNameTv);
		bankTypeTv = (TextView) findViewById(R.id.bankTypeTv);
		bankCardNoTv = (TextView) findViewById(R.id.bankCardNoTv);
		moneyEt = (EditText) findViewById(R.id.moneyEt);
		lookBankInfoIv = (ImageView) findViewById(R.id.lookBankInfoIv);
		poundageTv = (TextView) findViewById(R.id.poundageTv);
		poundageRuleIv = (ImageView) findViewById(R.id.poundageRuleIv);
		phonenumEt = (EditText) findViewById(R.id.phonenumEt);
		creditCardLl = (LinearLayout) findViewById(R.id.creditCardLl);
		expirydateTv = (TextView) findViewById(R.id.expirydateTv);
		safetycodeEt = (EditText) findViewById(R.id.safetycodeEt);
		agreementCb = (CheckBox) findViewById(R.id.agreementCb);
		agreementTv = (TextView) findViewById(R.id.agreementTv);
		nextBtn = (Button) findViewById(R.id.nextBtn);

		// Sets the date picker bounds. Starting from today, the first set adds spaceYear (10)
		// years and subtracts one month, and that becomes maxTime. The second set goes back 10
		// years and forward one month, so cal returns to today's date, which becomes minTime. In
		// January the lenient Calendar rolls month -1 into December of the previous year. cal is
		// left at today and also seeds the picker's first value.
		cal = Calendar.getInstance();
		cal.set(cal.get(Calendar.YEAR) + spaceYear, cal.get(Calendar.MONTH) - 1,
				cal.get(Calendar.DAY_OF_MONTH));
		maxTime = cal.getTimeInMillis();
		cal.set(cal.get(Calendar.YEAR) - spaceYear, cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH));
		minTime = cal.getTimeInMillis();

		// The watcher reads bean only when the text changes, which happens after initData has
		// filled it, so listeners can be attached first.
		addLisener();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Reads the extras under the keys "bean", "bankBindInfo" and "bankNo". bean and
		// bankBindInfo are read throughout the screen and in the request, so the launching Intent
		// must supply all three.
		bean = (BankListAndFeeInfo) getIntent().getSerializableExtra("bean");
		bankBindInfo = (BankAndRealNameInfo) getIntent().getSerializableExtra(
				"bankBindInfo");
		bankNo = getIntent().getStringExtra("bankNo");

		cardType = bean.getBankinfo().getBank_type();
		bankName = bean.getBankinfo().getBank_name();
		// Only the exact string "1" counts as a debit card. Any other value, null included, shows
		// the credit-card fields and later takes the credit-card validation path.
		if ("1".equals(cardType)) {
			// 储蓄卡
			bankType = "储蓄卡";
			// 当类型为储蓄卡需要隐藏父布局
			creditCardLl.setVisibility(View.GONE);
		} else {
			// 信用卡
			creditCardLl.setVisibility(View.VISIBLE);
			bankType = "信用卡";
		}
		bankTypeTv.setText(bankType);
		bankNameTv.setText(bankName);
		// The card number must be at least four characters long, or substring throws. For example,
		// "6222000012345678" is shown as "****5678".
		bankCardNoTv
				.setText("****" + bankNo.substring(bankNo.length() - 4));
		// 根据银行ID设置银行logo
		bankLogoIv.setImageResource(getBankPicUri1(bean.getBankinfo()
				.getBank_id()));
		// The hint shows the allowed range as "min-max", for example "10-5000", taken from the
		// same values that checkValue and checkValueForCreditCard enforce.
		moneyEt.setHint(bean.getBankinfo().getMin_money() + "-"
				+ bean.getBankinfo().getMax_money());
	}

	/**
	 * 给组件添加监听事件
	 */
	private void addLisener() {
		expirydateTv.setOnClickListener(this);
		lookBankInfoIv.setOnClickListener(this);
		poundageRuleIv.setOnClickListener(this);
		agreementTv.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		agreementCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Ticking the agreement box enables the next button and unticking it
						// disables it.
						if (isChecked) {
							nextBtn.setEnabled(true);
						} else {
							nextBtn.setEnabled(false);
						}
					}
				});
		moneyEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// money is captured before any correction below. Each setText fires this callback
				// again with the corrected text, so the corrections apply one step at a time and
				// money ends up matching the final text.
				money = moneyEt.getText().toString();
				if (!TextUtils.isEmpty(s.toString())) {
					// A leading dot gets a zero in front, so ".5" becomes "0.5".
					if (s.toString().startsWith(".")) {
						moneyEt.setText("0" + s.toString());
						moneyEt.setSelection(moneyEt.getText().length());
					}
					// A second dot is dropped as it is typed, so "1.2." becomes "1.2".
					if (s.toString().contains(".")
							&& !countPoint(s.toString(), '.')) {
						moneyEt.setText(s.toString().substring(0,
								s.length() - 1));
						moneyEt.setSelection(moneyEt.getText().length());
					}

					// Only two decimal places are kept, so "1.234" becomes "1.23".
					if (s.toString().contains(".")
							&& (s.toString().split("\\.").length >= 2 && s
									.toString().split("\\.")[1].length() > 2)) {
						moneyEt.setText(s.toString().substring(0,
								s.length() - 1));
						moneyEt.setSelection(moneyEt.getText().length());
					}
					if (s.toString().contains(".")
							&& s.toString()
									.startsWith("0")
							&& (s.toString().split("\\.").length >= 2 && s
									.toString().split("0")[1].length() > 0)) {
						moneyEt.setText(s.toString().substring(0,
								s.length() - 1));
						moneyEt.setSelection(moneyEt.getText().length());
					}
					// Without a dot, at most five digits are allowed, so "123456" is cut back to
					// "12345".
					if (s.toString().contains(".") == false
							&& s.length() > 5) {
						moneyEt.setText(s.toString().substring(0,
								s.length() - 1));
						moneyEt.setSelection(moneyEt.getText().length());
					}

					// Going over the bank's maximum only shows a toast here. The submission is
					// blocked later by the validators.
					double dou = Double.parseDouble(money);
					double max = Double.parseDouble(bean.getBankinfo()
							.getMax_money());
					if (dou > max) {
						showToast("您输入的金额超过最大值" + max);
					}
					// The fee text shown here is what onClick later reads as poundage. It is sent
					// as "fee" and added to the amount on success.
					poundageTv.setText(getRate(money, bean.getFeeinfo()));
				} else {
					poundageTv.setText("");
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
	 * 字符串中是否恰好包含一个指定字符
	 */
	private static boolean countPoint(String str, char contains) {
		// Counts every occurrence of the character and returns true only when the count is exactly
		// one. For example, "1.2" gives 1 and true, "1.2.3" gives 2 and false, and "12" gives 0
		// and false.
		int i = 0;
		for (int index = 0; index < str.length(); index++) {
			char charAt = str.charAt(index);
			if (charAt == contains) {
				i++;
			}

		}
		if (i == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 返回按钮监听事件
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Records the click and then closes this screen.
			NBSEventTrace.onClickEvent(v);
			finish();
		}
	};

	/**
	 * 获取返回键监听事件
	 */
	@Override
	public View.OnClickListener getBackClickListener() {
		return backClickListener;
	}

	/**
	 * 获取返回键图标
	 */
	@Override
	public Integer getBackImageId() {
		return R.drawable.backsingle;
	}

	/**
	 * 获取标题栏显示内容
	 */
	@Override
	public String getBackTitle() {
		return getString(R.string.str_quick_pay_title);
	}

	/**
	 * 设置显示界面
	 */
	@Override
	public Integer getLayoutResourceId() {
		return R.layout.quick_pay_bind_card_info;
	}

	/**
	 * Returns an empty string when every check passes; otherwise it returns the message from the
	 * first failing check. Debit cards check the phone first and then the amount. A phone number
	 * must be 11 characters, start with '1' and pass ModelUtils.isMobileNO, so "12345" fails on
	 * its length. The amount must lie between min_money and max_money inclusive.
	 */
	private String checkValue() {
		double minMoney = Double.parseDouble(bean.getBankinfo().getMin_money());
		double maxMoney = Double.parseDouble(bean.getBankinfo().getMax_money());
		String tip = "";

		if (TextUtils.isEmpty(phoneNum)) {
			tip = "请输入手机号码";
		} else if (phoneNum.length() != 11 || phoneNum.charAt(0) != '1') {
			tip = "请输入正确的手机号码";
		} else if (!ModelUtils.isMobileNO(phoneNum)) {
			tip = "请输入正确的手机号码";
		} else if (TextUtils.isEmpty(money)) {
			tip = "充值金额 不可为空";
		} else if (Double.parseDouble(money) < minMoney) {
			tip = "充值金额太小";
		} else if (Double.parseDouble(money) > maxMoney) {
			tip = "充值金额太大";
		}

		return tip;
	}

	/**
	 * Credit-card order: the amount and its range, the expiry date, then a security code of
	 * exactly three characters, then the same phone rules as checkValue. For example, a code of
	 * "12" fails with the correct-code message before the phone is looked at.
	 */
	private String checkValueForCreditCard() {
		String tip = "";
		double minMoney = Double.parseDouble(bean.getBankinfo().getMin_money());
		double maxMoney = Double.parseDouble(bean.getBankinfo().getMax_money());
		if (TextUtils.isEmpty(money)) {
			tip = "充值金额 不可为空";
		} else if (Double.parseDouble(money) < minMoney) {
			tip = "充值金额太小";
		} else if (Double.parseDouble(money) > maxMoney) {
			tip = "充值金额太大";
		} else if (TextUtils.isEmpty(expirydate)) {
			tip = "有效期 不可为空";
		} else if (TextUtils.isEmpty(safetycode)) {
			tip = "安全码 不可为空";
		} else if (safetycode.length() != 3) {
			tip = "请输入正确的安全码";
		} else if (TextUtils.isEmpty(phoneNum)) {
			tip = "请输入手机号码";
		} else if (phoneNum.length() != 11 || phoneNum.charAt(0) != '1') {
			tip = "请输入正确的手机号码";
		} else if (!ModelUtils.isMobileNO(phoneNum)) {
			tip = "请输入正确的手机号码";
		}
		return tip;
	}

	/**
	 * 点击响应
	 */
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		String checkResultTip = "";
		switch (view.getId()) {

		case R.id.lookBankInfoIv: // 查看限额
			// index=3 opens the limits section of the help page, and index=2 at the fee rule opens
			// the fee section.
			startActivity(new Intent(this, QuickPayHelpCenter.class)
					.putExtra("url", bankBindInfo.helpurl + "?index=3"));
			break;
		case R.id.expirydateTv: // 有效期
			showDatePickerDialog();
			break;
		case R.id.poundageRuleIv: // 查看帮助
			startActivity(new Intent(this, QuickPayHelpCenter.class)
					.putExtra("url", bankBindInfo.helpurl + "?index=2"));
			break;
		case R.id.agreementTv: // 查看快捷支付申请协议
			startActivity(new Intent(this, QuickPayHelpCenter.class).putExtra(
					"url", bankBindInfo.protocolurl).putExtra("title",
					"Acme快捷支付申请协议"));
			break;
		case R.id.nextBtn: // 提交
			// Spaces are stripped from the amount, so "1 000" is sent as "1000".
			money = moneyEt.getText().toString().replaceAll(" ", "").trim();
			phoneNum = phonenumEt.getText().toString();
			// The fee is taken from the displayed text, so the request carries exactly the fee the
			// user saw.
			poundage = poundageTv.getText().toString();

			// The expiry and security code are read only for credit cards; for debit cards those
			// fields keep whatever they held before.
			if (!"1".equals(cardType)) {
				expirydate = expirydateTv.getText().toString();
				safetycode = safetycodeEt.getText().toString().trim();

				checkResultTip = checkValueForCreditCard();
			} else {
				checkResultTip = checkValue();
			}

			// An empty tip means validation passed, and only then is the request sent.
			if (TextUtils.isEmpty(checkResultTip)) {
				// 请求数据
				requestHttp();
			} else {
				showToast(checkResultTip);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Builds a two-button dialog. The left "确认" button opens the appeal screen, while the right
	 * button or the back key just hides the dialog.
	 */
	private void showTipDialog(String content) {
		DialogWidgetBean bean = new DialogWidgetBean();
		bean.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.towButton);
		bean.setContent(content);
		bean.setTitle("申诉提醒");
		bean.setLeftButtonString("确认");
		bean.setRightButtonString("取消");
		bean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {

			@Override
			public void onKeyListener(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hiddenDialog();
				}
			}

			@Override
			public void dialogRightClick(View view) {
				hiddenDialog();
			}

			@Override
			public void dialogLeftClick(View view) {
				Intent intent = new Intent(QuickPayBindCardInfo.this,
						QuickPayAppealLimitActivity.class);

				// The appeal screen gets the amount, the real name and the bank id in plain form,
				// and the card number DES-encrypted with '+' written as "%2B", the same encoding
				// used in requestHttp.
				intent.putExtra("chargeMoney", money);
				intent.putExtra("username", bankBindInfo.realnameinfo.name);
				intent.putExtra("bankid", QuickPayBindCardInfo.this.bean
						.getBankinfo().getBank_id());
				intent.putExtra(
						"bankcardno",
						DESUtils.encryption(bankNo,
								getString(R.string.DesKey)).replace("+", "%2B"));

				startActivity(intent);
				hiddenDialog();
			}

			@Override
			public void dialogCenterClick(View view) {
			}
		});
		showDialog(bean);
	}

	/**
	 * 向后台提交绑卡支付请求
	 */
	private void requestHttp() {
		try {
			// The progress dialog stays up until requestSuccess hides it.
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("030901");
			requestBean.setCmdCode("4");

			Params params = new Params();
			params.setParams("userlogin",
					dataManager.getDataFromPerference("userName", ""));
			params.setParams("idtype", "1");
			// Name, card number and phone are DES-encrypted with the DesKey string resource. Each
			// '+' in the result is replaced with "%2B" so that it is not read as a space when the
			// value goes into a URL or form. The id number is escaped the same way but not
			// encrypted.
			params.setParams("username",
					DESUtils.encryption(bankBindInfo.realnameinfo.name,
							getString(R.string.DesKey)).replace("+", "%2B"));
			params.setParams("bankcardno",
					DESUtils.encryption(bankNo, getString(R.string.DesKey))
							.replace("+", "%2B"));
			params.setParams("idnumber",
					bankBindInfo.realnameinfo.certcode.replace("+", "%2B"));
			params.setParams("telephone",
					DESUtils.encryption(phoneNum, getString(R.string.DesKey))
							.replace("+", "%2B"));
			params.setParams("cardtype", cardType);
			if (!cardType.equals("1")) {
				// The picker writes the expiry as "MM/yy", so removing the slash turns "07/30"
				// into "0730".
				params.setParams("expirationdate", expirydate.replace("/", ""));
				params.setParams("cvn2", safetycode);
			}
			params.setParams("amount", money);
			params.setParams("fee", poundage);

			params = sortParams(params);

			// Lists the field names covered by the signature, including the credit-card fields
			// only when they were set above. A field added to params must also be added here, or
			// it will not be covered by the sign.
			List<String> mdkList = new ArrayList<String>();
			mdkList.add("userlogin");
			mdkList.add("idtype");
			mdkList.add("username");
			mdkList.add("bankcardno");
			mdkList.add("idnumber");
			mdkList.add("telephone");
			mdkList.add("cardtype");
			if (!cardType.equals("1")) {
				mdkList.add("expirationdate");
				mdkList.add("cvn2");
			}
			mdkList.add("amount");
			mdkList.add("fee");

			mdkList = sortListString(mdkList);

			// The signature is computed from the key, the sorted params and the sorted name list.
			// "sign" is added only afterwards, so it is not part of its own input.
			String sign = MakeHfRequestUrlUtil.getMd5(
					getString(R.string.DesKey), params.getParams(), mdkList);
			params.setParams("sign", sign);

			requestBean.setParams(params);
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求网络成功回调
	 */
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		// Returns when the activity is closing, so no dialog or new screen is opened from a dying
		// activity.
		if (isFinishing()) {
			return;
		}
		hiddenSpecialProgressDialog();
		try {
			// Only the response to this screen's request (command 4, dispatch 030901) is handled,
			// and any other result is ignored.
			if ("4".equals(result.getCmdCode())
					&& "030901".equals(result.getDispCode())) {
				Double moneyDodble;
				// 支付操作
				if (result.getResultMap() != null
						&& result.getResultMap().size() > 0) {
					String s = (String) result.getResultMap().get("status");
					String desc = (String) result.getResultMap().get("desc");
					// Status "0" is success. The total passed on is the amount plus the displayed
					// fee as a Double string, so 100 plus 0.5 gives "100.5". The server's tradesno
					// goes along with it.
					if (((String) result.getResultMap().get("status"))
							.equals("0")) {
						// 返回成功
						moneyDodble = Double.parseDouble(money)
								+ Double.parseDouble(poundageTv.getText()
										.toString());
						startActivity(new Intent(this, QuickPayGetCode.class)
								.putExtra("bean", bean)
								.putExtra("bankNo", bankNo)
								.putExtra("bankType", cardType)
								.putExtra("phone", phoneNum)
								.putExtra(
										"tradesno",
										(String) result.getResultMap().get(
												"tradesno"))
								.putExtra("money", moneyDodble + ""));
					} else if ("10142".equals(result.getResultMap().get(
							"status"))) {
						// Statuses 10142, 10145 and 25045 each open the appeal dialog with the
						// server's desc; any other status shows desc as a toast.
						showTipDialog((String) result.getResultMap()
								.get("desc"));
					} else if ("10145".equals(result.getResultMap().get(
							"status"))) {
						showTipDialog((String) result.getResultMap()
								.get("desc"));
					} else if ("25045".equals(result.getResultMap().get(
							"status"))) {
						showTipDialog((String) result.getResultMap()
								.get("desc"));
					} else {
						// 失败
						showToast(desc);
					}
				} else {
					showToast((String) result.getResultMap().get("desc"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces the title handler so that the dialog keeps the fixed tip title every time the
	 * picked date changes. It does not call the superclass method and relies on the outer dialog
	 * field already being set.
	 */
	class CustomerDatePickerDialog extends DatePickerDialog {
		public CustomerDatePickerDialog(Context context, int theme,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			dialog.setTitle(getString(R.string.str_quick_pay_tip));
		}

	}

	/**
	 * Searches the view tree depth-first and returns the first DatePicker it meets, or null if the
	 * tree has none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * 日期选择的最大时间
	 */
	private long maxTime;
	/**
	 * 日期选择的最小时间
	 */
	private long minTime;
	/**
	 * 向当前年份添加的年数
	 */
	private int spaceYear = 10;

	@SuppressLint("NewApi")
	private void showDatePickerDialog() {
		// The picker opens at cal's date, which is today the first time and the last chosen date
		// after that.
		dialog = new CustomerDatePickerDialog(this,
				AlertDialog.THEME_HOLO_LIGHT, this, cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(getString(R.string.str_quick_pay_tip));
		// The dialog is shown before the search, so its window and view hierarchy exist when
		// findDatePicker walks them.
		dialog.show();

		DatePicker dp = findDatePicker((ViewGroup) dialog.getWindow()
				.getDecorView());
		dp.setMinDate(minTime);
		dp.setMaxDate(maxTime);
		// Hiding the day column depends on the picker's internal layout, where the first child's
		// first child holds the columns and index 2 is the day column. Only month and year stay
		// visible to match the "MM/yy" format.
		if (dp != null) {
			// 隐藏日期选择器中的"日"列
			((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
					.getChildAt(2).setVisibility(View.GONE);
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// The choice is stored in cal, so reopening the picker starts from it. The picker's
		// 0-based month matches Calendar.MONTH, so no adjustment is needed.
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		updateDate();
	}

	private void updateDate() {
		// The "MM/yy" text shown here is what onClick reads as expirydate and requestHttp sends
		// without its slash.
		String myformat = "MM/yy";
		df = new SimpleDateFormat(myformat);
		expirydateTv.setText(df.format(cal.getTime()));
	}

}
