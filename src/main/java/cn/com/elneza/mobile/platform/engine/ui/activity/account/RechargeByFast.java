/*
 * Runs a quick top-up screen with a user-chosen bank and an integer amount. The amount field's
 * watcher clamps input to at most 5000 and shows a fee worked out from a rate read from
 * preferences. On submit, the amount and bank are checked and an order request with dispatch code
 * "112233" and command "2" is sent. requestSuccess routes replies by those codes, and a success
 * reply carrying a trade number opens the payment activity. Both sub-screens report back through
 * onActivityResult: the bank list updates and saves the chosen bank, and the payment result is
 * forwarded to RechargeByFastResult.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dallanex.creditcard.android.DallanexActivity;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 快捷充值
 * 
 * 
 */
public class RechargeByFast extends CommonActivity implements View.OnClickListener, TextWatcher {
	/**
	 * Used as the request code for the bank list and as the result code that list sets, so it is
	 * public for RechargeByFastBankList to use.
	 */
	public static final int bankListCode = 1212;
	/**
	 * Request code for the payment activity; onActivityResult's parameter shadows it, so
	 * comparisons there qualify it with the class name.
	 */
	private static final int requestCode = 888;
	private TextView topTileLeft;
	private TextView topTileRight;
	private TextView topTileTv;
	private LinearLayout page1; // 第一个页面
	private TextView bankName;
	private ImageView bankImg;
	private EditText rechargeNumEt; // 充值金额
	private Button rechargeByFastSubmit1; // 立即充值按钮
	private TextView rechrageMoney2;// 手续费
	private TextView unit;
	private double fastPayRate;// 手续费比率

	/**
	 * Amount entered with ".00" appended, e.g. "250" becomes "250.00"; passed on to the result
	 * screen.
	 */
	private String money1; // 交易金额
	private String money2; // 手续费
	private String bankCode; // 支付的银行卡代号
	private TextView textTip1; // 提示语1
	private TextView textTip2; // 提示语2
	private TextView textTip3; // 提示语3
	private String bankNameStr; // 银行名称
	private int bankImgId; // 银行ICON ID
	private boolean isNeedGesture; // 是否需要手势密码

	/**
	 * When true, the amount field gets a hint and sendOrder sends an order amount of "0.01"
	 * whatever was typed.
	 */
	private boolean isTest = false;

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		topTileLeft = topTitleLeftTextAndDrawing(R.string.str_btn_4,
				R.drawable.account_title);
		topTileLeft.setOnClickListener(this);
		bankName = (TextView) findViewById(R.id.bank_name);
		bankName.setOnClickListener(this);
		bankImg = (ImageView) findViewById(R.id.bank_img);
		rechargeNumEt = (EditText) findViewById(R.id.fast_recharge_amount);
		rechargeNumEt.addTextChangedListener(this);

		rechargeByFastSubmit1 = (Button) findViewById(R.id.fast_recharge_btn_1);
		rechargeByFastSubmit1.setOnClickListener(this);
		page1 = (LinearLayout) findViewById(R.id.fast_rechrage_first_page);
		rechrageMoney2 = (TextView) findViewById(R.id.rechrage_money_2);
		isNeedGesture = true;
		if (isTest) {
			rechargeNumEt.setHint("测试默认1分");
		}
		// The rate must be loaded before initTextColor, which prints it in tip 2, and the saved
		// bank must be loaded before updateView shows it.
		initBankRate();
		initBankInfo();
		initTextColor();
		updateView();
	}

	private void initBankRate() {
		// The rate is kept in preferences as a string, with "0.006" used when none is stored.
		String tmp = dataManager.getDataFromPerference("fastPayRate", "0.006");
		this.fastPayRate = ModelUtils.StringConverToDouble(tmp);
		// A stored value that converts to zero also falls back to 0.006.
		if (fastPayRate == 0) {
			fastPayRate = 0.006;
		}
	}

	/**
	 * 刷新界面
	 */
	private void updateView() {
		if ("".equals(bankNameStr) || bankNameStr == null) {
			bankImg.setVisibility(View.GONE);
			bankName.setText(getString(R.string.fast_recharge_select_bank));
		} else {
			bankImg.setVisibility(View.VISIBLE);
			bankName.setText(bankNameStr);
			bankImg.setBackgroundResource(bankImgId);
		}
		// Runs on every refresh, so restoring the saved bank in init writes the same values back.
		saveBankInfo();
	}

	/**
	 * 设置字体颜色
	 */
	private void initTextColor() {
		int tmp_color1 = getResources().getColor(R.color.orange2);
		ForegroundColorSpan fcs1 = new ForegroundColorSpan(tmp_color1);
		int tmp_color2 = getResources().getColor(R.color.integralTitle);
		ForegroundColorSpan fcs2 = new ForegroundColorSpan(tmp_color2);

		// 提示语1
		SpannableString spannableString = new SpannableString(
				getString(R.string.fast_rechrage_tip_1_1));
		// Characters 4 to 7 of tips 1 and 3 are coloured; the fixed offsets assume the wording of
		// those string resources.
		spannableString.setSpan(fcs1, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textTip1 = (TextView) findViewById(R.id.fast_rechrage_tip_1_1);
		textTip1.setText(spannableString);

		// 提示语2
		String fastPayRate_tmp = String.valueOf(fastPayRate * 100);
		fastPayRate_tmp = fastPayRate_tmp + "%";
		SpannableString spannableString1 = new SpannableString(String.format(
				getString(R.string.fast_rechrage_tip_2_1), fastPayRate_tmp));
		spannableString1
				.setSpan(fcs1, 6, String.valueOf(fastPayRate).length() + 6 - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textTip2 = (TextView) findViewById(R.id.fast_rechrage_tip_2_1);
		textTip2.setText(spannableString1);

		// 提示语3
		SpannableString spannableString2 = new SpannableString(
				getString(R.string.fast_rechrage_tip_3_1));
		spannableString2.setSpan(fcs1, 4, 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textTip3 = (TextView) findViewById(R.id.fast_rechrage_tip_3_1);
		textTip3.setText(spannableString2);
	}

	@Override
	public Integer createView() {
		return R.layout.fast_recharge_page;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.safe_check_back_button:
			hideSoftInput(rechargeNumEt);
			finish();
			break;
		case R.id.bank_name:
			startBankListActivity();
			break;
		case R.id.include_query_type_choose_drop:
			finish();
			break;
		case R.id.fast_recharge_btn_1:
			comite();
			break;
		default:
			break;
		}
	}

	/**
	 * 开启银行列表界面
	 */
	private void startBankListActivity() {
		Intent intent = new Intent();
		intent.setClass(this, RechargeByFastBankList.class);
		startActivityForResult(intent, bankListCode);
	}

	/**
	 * 提交
	 */
	private void comite() {
		String money = rechargeNumEt.getText().toString();
		// Checks run in order: bank chosen, then amount non-empty, then a whole number in 1..5000.
		if (bankNameStr == null || "".equals(bankNameStr)) {
			showToast(R.string.str_show_toast_money_error3);
		} else if (money == null || "".equals(money)) {
			showToast(R.string.str_show_toast_money_error1);
		} else {
			int moneyInt = -1;
			try {
				// Input such as "12.5" fails to parse, so moneyInt stays -1 and falls through to
				// the range error toast.
				moneyInt = Integer.parseInt(money);
			} catch (Exception e) {
			}
			if (moneyInt <= 5000 && moneyInt > 0) {
				sendOrder();
			} else {
				showToast(R.string.str_show_toast_money_error2);
			}
		}
	}

	/**
	 * 充值
	 */
	private void rechargeMoney() {
		showProgressDialogService(R.string.fast_recharge_money_1);
		RequestBean bean = new RequestBean();
		bean.setDispCode("112233");
		bean.setCmdCode("1");
		bean.setSaveMemory(false);
		Params params = new Params();
		bean.setParams(params);
		requestHttp(bean);
	}

	/**
	 * 请求成功
	 */
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// Replies are told apart only by dispatch and command codes: command "1" matches
		// rechargeMoney's request and "2" matches sendOrder's.
		if ("112233".equals(result.getDispCode())
				&& "1".equals(result.getCmdCode())) {
			rechargeMoneyResult(result);
		}
		if ("112233".equals(result.getDispCode())
				&& "2".equals(result.getCmdCode())) {
			sendOrderResult(result);
		}
	}

	/**
	 * 请求失败
	 */
	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
	}

	/**
	 * 充值结果
	 * 
	 * @param result
	 */
	private void rechargeMoneyResult(ResultBean result) {

	}

	/**
	 * 回退按钮
	 */
	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The submit button is enabled only while the field is non-empty.
		if (TextUtils.isEmpty(s.toString())) {
			rechargeByFastSubmit1.setEnabled(false);
		} else {
			rechargeByFastSubmit1.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateRechrageMoney2();
	}

	/**
	 * 刷新手续费的值
	 */
	private void updateRechrageMoney2() {
		int moneyInt = 0;
		String moneyStr = rechargeNumEt.getText().toString();
		// A trailing dot is removed at once, so only whole amounts can be typed.
		if (moneyStr.endsWith(".")) {
			// setText triggers this watcher again, so the fee is recomputed from the trimmed text
			// on that second pass.
			rechargeNumEt.setText(moneyStr.substring(0, moneyStr.length() - 1));
			showToast(R.string.str_show_toast_money_error2);
			// The cursor goes to the end of the shortened text.
			rechargeNumEt.setSelection(moneyStr.length() - 1);
		} else {
			try {
				// Text that does not parse leaves moneyInt at 0, which gives a fee of 0.0.
				moneyInt = Integer.parseInt(moneyStr);
			} catch (Exception e) {
			}
			// Typing a digit that pushes the value past 5000 drops it, e.g. "50001" becomes
			// "5000".
			if (moneyInt > 5000) {
				rechargeNumEt.setText(moneyStr.substring(0, moneyStr.length() - 1));
				showToast(R.string.str_show_toast_money_error2);
				rechargeNumEt.setSelection(moneyStr.length() - 1);
			} else {
				// Example: 1234 at rate 0.006 gives about 7.404, which rounds half-up to 7.40;
				// doubleValue then turns it into the string "7.4".
				double fee = moneyInt * fastPayRate;
				BigDecimal b = new BigDecimal(fee);
				String money2_str = String.valueOf(b.setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue());
				money1 = rechargeNumEt.getText().toString() + ".00";
				money2 = money2_str;
				if (money2_str != null || !"".equals(money2_str)) {
					money2_str += getString(R.string.str_bind_apply_msg_32);
					rechrageMoney2.setText(money2_str);
				}
			}
		}
	}

	/**
	 * 下订单
	 */
	private void sendOrder() {
		showProgressDialogService(R.string.fast_recharge_send_order);
		RequestBean bean = new RequestBean();
		bean.setDispCode("112233");
		bean.setCmdCode("2");
		bean.setSaveMemory(false);
		Params params = new Params();
		if (isTest) {
			params.setParams("orderamount", "0.01");
		} else {
			// The amount goes to the server as the typed whole number with ".00" appended; "pcid"
			// carries the code of the chosen bank.
			params.setParams("orderamount",
					rechargeNumEt.getText().toString() + ".00");
		}
		params.setParams("accounttype", "1");
		params.setParams("pcid", bankCode);
		bean.setParams(params);
		requestHttp(bean);
	}

	/**
	 * 处理订单返回
	 */
	private void sendOrderResult(ResultBean result) {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		HashMap<String, String> map = (HashMap) result.getResultMap();
		String stateCode = null;
		// A missing map leaves stateCode null, and showErrorMsg then shows the generic error.
		if (map != null) {
			stateCode = map.get("code");
		}
		if ("0".equals(stateCode)) {
			sendOrderSuccess(map);
		} else {
			showErrorMsg(stateCode);
		}
	}

	/**
	 * 订单提交成功
	 */
	private void sendOrderSuccess(HashMap<String, String> map) {
		String tradeno = map.get("tradeno");
		if (tradeno != null && !"".equals(tradeno)) {
			// From here on, isNeedGesture() and isNeedAddIconInStateBar() both return false; only
			// init sets the flag to true.
			isNeedGesture = false;
			Intent intent = new Intent();
			intent.putExtra("tradeNo", tradeno);
			intent.putExtra("cardType", "1");
			intent.putExtra("bankName", bankNameStr);
			intent.setClass(this, DallanexActivity.class);
			startActivityForResult(intent, requestCode);
		} else {
			showToast(R.string.RechargeByFastError1);
		}
	}

	/**
	 * 测试联动优势
	 */
	private void test() {
		Intent intent = new Intent();
		intent.putExtra("tradeNo", "0000000000");
		intent.putExtra("payType", 1);
		intent.putExtra("bankName", bankNameStr);
		intent.setClass(this, DallanexActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 显示错误提示信息
	 * 
	 * @param stateCode
	 */
	private void showErrorMsg(String stateCode) {
		int errorMsgId = 0;
		// Known server codes map to their own messages, while any other non-empty code and a null
		// or empty code get the generic RechargeByFastError1.
		if (stateCode != null && !"".equals(stateCode)) {
			switch (Integer.parseInt(stateCode)) {
			case 10001:
				errorMsgId = R.string.RechargeByFastError10001;
				break;
			case 10002:
				errorMsgId = R.string.RechargeByFastError10002;
				break;
			case 10017:
				errorMsgId = R.string.RechargeByFastError10017;
				break;
			case 10024:
				errorMsgId = R.string.RechargeByFastError10024;
				break;
			case 10100:
				errorMsgId = R.string.RechargeByFastError10100;
				break;
			case 10102:
				errorMsgId = R.string.RechargeByFastError10102;
				break;
			case 11111:
				errorMsgId = R.string.RechargeByFastError11111;
				break;
			case 15001:
				errorMsgId = R.string.RechargeByFastError15001;
				break;
			case 15002:
				errorMsgId = R.string.RechargeByFastError15002;
				break;
			case 15005:
				errorMsgId = R.string.RechargeByFastError15005;
				break;
			case 15009:
				errorMsgId = R.string.RechargeByFastError15009;
				break;
			case 15030:
				errorMsgId = R.string.RechargeByFastError15030;
				break;
			default:
				errorMsgId = R.string.RechargeByFastError1;
				break;
			}
			showToast(errorMsgId);
		} else {
			showToast(R.string.RechargeByFastError1);
		}
	}

	/**
	 * 是否在右上角显示小锁的图标
	 */
	@Override
	public boolean isNeedAddIconInStateBar() {
		return isNeedGesture;
	}

	/**
	 * 页面跳转
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RechargeByFast.requestCode) {
			rechargeResult(requestCode, resultCode, data);
		}
		if (requestCode == bankListCode) {
			bankListSelectResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean isNeedGesture() {
		return isNeedGesture;
	}

	/**
	 * 银行列表返回结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	private void bankListSelectResult(int requestCode, int resultCode, Intent data) {
		// The bank list returns this result code both on selection and on back; back sends imgId
		// -1, so nothing changes.
		if (resultCode == bankListCode) {
			int imgId = data.getIntExtra("imgId", -1);
			int nameId = data.getIntExtra("nameId", -1);
			if (imgId != -1) {
				bankCode = data.getStringExtra("bankCode");
				bankImgId = imgId;
				// The name arrives as a string resource id and is resolved to text here, which is
				// what gets saved.
				bankNameStr = getResources().getString(nameId);
				updateView();
			}
		}
	}

	/**
	 * 充值结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	private void rechargeResult(int requestCode, int resultCode, Intent data) {
		boolean isSuccess = false;
		if (RechargeByFast.requestCode == requestCode) {
			String umpResultCode = "";
			// Only result code 88888 carries a payment status; with any other code the result
			// screen gets isSuccess false and an empty umpResultCode.
			if (resultCode == 88888) {
				umpResultCode = data.getStringExtra("umpResultCode");
				String orderId = data.getStringExtra("orderId");
				String umpResultMessage = data.getStringExtra("umpResultMessage");
				// Payment status "0000" is the only one treated as success.
				if ("0000".equals(umpResultCode)) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			}
			Intent intent = new Intent(this, RechargeByFastResult.class);
			intent.putExtra("isSuccess", isSuccess);
			intent.putExtra("money1", money1);
			intent.putExtra("money2", money2);
			intent.putExtra("resultCode", resultCode);
			intent.putExtra("umpResultCode", umpResultCode);
			// The result screen is opened for a result, and this screen's own result is set to
			// 26444 for whoever started it.
			startActivityForResult(intent, 21555);
			this.setResult(26444);
		}
	}

	/**
	 * 保存上次选择的银行信息
	 */
	private void saveBankInfo() {
		if (bankNameStr != null && !"".equals(bankNameStr)) {
			dataManager.setSharedPreference("bankNameStr", bankNameStr);
			dataManager.setSharedPreference("bankCode", bankCode);
			// Saved only once a bank name exists, so a screen where no bank was ever chosen leaves
			// the preferences untouched.
			dataManager.setSharedPreference("bankImgId", getResources().getResourceEntryName(bankImgId));
		}
	}

	/**
	 * 初始化银行信息
	 */
	private void initBankInfo() {
		bankNameStr = dataManager.getDataFromPerference("bankNameStr", "");
		if (bankNameStr != null && !"".equals(bankNameStr)) {
			// With no saved name, bankCode and bankImgId keep their defaults and updateView shows
			// the "select bank" prompt.
			bankCode = dataManager.getDataFromPerference("bankCode", "");
			// The icon is stored by its resource name, as ids may change with an update.
			bankImgId = getResources().getIdentifier(dataManager.getDataFromPerference("bankImgId", ""), "drawable", getPackageName());
		}
	}
}
