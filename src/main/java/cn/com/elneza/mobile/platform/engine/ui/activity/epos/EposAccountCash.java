/*
 * Drives a cash-out screen for a POS account. On layout it sends a status request (command "1")
 * and parses the reply into eposBindInfo. initData then either fills in the balance and card
 * details or sends the user to a binding screen, depending on the card status. The submit button
 * validates the typed amount, then sends a fee request (command "3"); a successful reply opens
 * EposCashConfirm with that amount and the fee. A separate command "5" request fills the auto
 * cash-out time and rule. requestSuccess tells the replies apart by command code, and all three
 * commands share the same dispatch code.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Map;

import org.json.JSONObject;

public class EposAccountCash extends CBaseFragmentActivity implements View.OnClickListener {
	// 当日收益
	private String dailyIncome;
	// 当日手续费
	private String dailyFee;
	// 当日总额
	private String dailyAmount;
	// 用户姓名
	private String personName;
	// 银行卡号
	private String cardNo;
	// 银行名称
	private String bankName;
	// 提现余额
	private String eposcash;

	/**
	 * The amount field. Its TextWatcher trims each keystroke that breaks the amount format, and
	 * mirrors the current text into eposinputaccountcash.
	 */
	private EditText eposcashoutamount;
	/**
	 * Last text read from the amount field. checkValue and submitValueGetFee use it, and it is
	 * also sent to EposCashConfirm.
	 */
	private String eposinputaccountcash;
	private Button eposaccashsubmit;
	private TextView eposdailyincome, eposdailyfee, eposdailyamount, epospersonname, eposcardno, eposbankname,
			eposaccountamount;
	private LinearLayout ll_autocash;
	private TextView eposCashNoticeTv, time, guizeId;
	private ScrollView scView;

	/**
	 * Lets onResume skip the posStatus check on the resume that follows creation, so that check
	 * runs only when the user returns from another screen.
	 */
	boolean isFirst = true;

	@Override
	public void initLayout() {
		BaseApplication bp = (BaseApplication) getApplication();
		bp.addRelateActivitie(this);

		setTitleAndContentLayoutId(" ", R.layout.epos_account_cash2);
		showBankBindPlusView();
		titleBtn.setText("");
		titleRightV.setVisibility(View.GONE);

		eposdailyincome = (TextView) findViewById(R.id.tv_dailyincome);
		eposdailyfee = (TextView) findViewById(R.id.tv_dailyfee);
		eposdailyamount = (TextView) findViewById(R.id.tv_dailyamount);
		eposaccashsubmit = (Button) findViewById(R.id.next_step);
		eposcashoutamount = (EditText) findViewById(R.id.epos_inputinfo_cashout_amount);
		epospersonname = (TextView) findViewById(R.id.tv_person_name);
		eposcardno = (TextView) findViewById(R.id.tv_card_no);
		eposbankname = (TextView) findViewById(R.id.tv_bank_id);
		eposaccountamount = (TextView) findViewById(R.id.tv_epos_account_amount);
		ll_autocash = (LinearLayout) findViewById(R.id.ll_autocash);
		eposCashNoticeTv = (TextView) findViewById(R.id.epos_cash_notice_tv);
		time = (TextView) findViewById(R.id.tv_time);
		guizeId = (TextView) findViewById(R.id.tv_guize);
		scView = (ScrollView) findViewById(R.id.eposcash);

		// The listeners must be attached before the status request goes out, since the fields they
		// use are assigned just above.
		addListener();

		// The screen stays mostly empty until the command "1" reply reaches requestSuccess, which
		// then calls initData.
		requestPosStatus();
	}

	private void initData() {

		// With no card binding info there is nothing to show, so the user goes straight to the
		// bind screen and this activity closes.
		if (eposBindInfo.getAgentcardbindinfo()!=null) {
			if (eposBindInfo.getAgentcardbindinfo().getIs_show_notice().equals("0")) {
				eposCashNoticeTv.setVisibility(View.VISIBLE);
				eposCashNoticeTv.setText(eposBindInfo.getAgentcardbindinfo().getLimit_desc());
			} else {
				eposCashNoticeTv.setVisibility(View.GONE);
			}
			dailyIncome = eposBindInfo.getDailyincome();
			dailyFee = eposBindInfo.getDailyfee();
			dailyAmount = eposBindInfo.getDailyamount();
			personName = eposBindInfo.getAgentcardbindinfo().getPerson_name();
			cardNo = eposBindInfo.getAgentcardbindinfo().getCard_no();
			String bankId = eposBindInfo.getAgentcardbindinfo().getBank_id();
			// Looks up the bank name by bank id. If several entries match, the last one wins; if
			// none match, bankName keeps its earlier value, which is null the first time.
			for (int i = 0; i < eposBindInfo.getBanklist().size(); i++) {
				String strId = eposBindInfo.getBanklist().get(i).getBank_id();
				if (strId.equals(bankId)) {
					String strName = eposBindInfo.getBanklist().get(i).getBank_name();
					bankName = strName;
				}
			}
			eposcash = eposBindInfo.getCashoutamount();
			epospersonname.setText(String.format(getString(R.string.str_person_name), personName));
			eposdailyincome.setText(String.format(getString(R.string.str_epos_account_cash_dailyincome), dailyIncome));
			eposdailyfee.setText(String.format(getString(R.string.str_epos_account_cash_eposdailyfee), dailyFee));
			eposdailyamount
					.setText(String.format(getString(R.string.str_epos_account_cash_eposdailyamount), dailyAmount));
			// The stored card number is DES-decrypted with a key held in a string resource, then
			// passed to showBankNumber for display.
			eposcardno.setText(String.format(getString(R.string.str_epos_bank_card_no),
					(showBankNumber(DESUtils.decrypt(cardNo, getString(R.string.DesKey)), 4, 6))));
			eposbankname.setText(String.format(getString(R.string.str_epos_bank_id), bankName));
			eposaccountamount
					.setText(String.format(getString(R.string.str_epos_account_amount), eposcash) + "元");

			// Chooses the next screen from the card status: empty goes to the bind screen, "1" to
			// the bind screen with type 1, "2" to the bind-finish screen. Any other value keeps
			// this screen, shows its content and sets the title button text.
			String status = eposBindInfo.getAgentcardbindinfo().getCardstatus();
			if (TextUtils.isEmpty(status)) {
				scView.setVisibility(View.GONE);
				startActivity(new Intent(this, EposAccountCashBind.class).putExtra("eposBindInfo", eposBindInfo));
				finish();
			} else if ("1".equals(status)) {
				scView.setVisibility(View.GONE);
				startActivity(
						new Intent(this, EposAccountCashBind.class).putExtra("eposBindInfo", eposBindInfo).putExtra("type", 1));
				finish();
			} else if ("2".equals(status)) {
				scView.setVisibility(View.GONE);
				startActivity(new Intent(this, EposAccountCashBindFinish.class).putExtra("eposBindInfo", eposBindInfo));
				finish();
			} else {
				scView.setVisibility(View.VISIBLE);
				titleBtn.setText("提现");
				titleRightV.setVisibility(View.VISIBLE);
			}
			// Runs even when a branch above has just called finish(), so the command "5" request
			// is still sent in that case.
			submitValueGetTime();

		} else {
			startActivity(new Intent(this, EposAccountCashBind.class));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);

		// The keyboard is hidden before the click is handled, so a toast or the next screen is not
		// covered by it.
		hideSoftInput(v.getWindowToken());

		switch (v.getId()) {
		case R.id.next_step:
			// An empty string means the amount passed every check. Otherwise the first failing
			// check's message is shown and no request is sent.
			String errorMsg = checkValue();
			if (TextUtils.isEmpty(errorMsg)) {
				submitValueGetFee();
			} else {
				showToast(errorMsg);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume(EngineActivityData mData) throws EngineCommonException {
		super.onResume(mData);
		// The auto cash-out panel is shown, and its time and rule requested, only when the stored
		// isAutoCash preference is exactly "0".
		String strAutoCash = dataManager.getDataFromPerference("isAutoCash", "");
		if (!TextUtils.isEmpty(strAutoCash) && strAutoCash.equals("0")) {
			ll_autocash.setVisibility(View.VISIBLE);
			submitValueGetTime();
		} else {
			ll_autocash.setVisibility(View.GONE);
		}

		if (!isFirst) {
			String strStatus = dataManager.getDataFromPerference("posStatus", "");
			String posType = dataManager.getDataFromPerference("posType", "");
			// posType "1" together with a non-empty posStatus other than "0" closes this screen.
			// Both preferences are cleared first, so the close happens only once.
			if (!TextUtils.isEmpty(posType) && "1".equals(posType)) {
				if (!TextUtils.isEmpty(strStatus) && !"0".equals(strStatus)) {
					dataManager.setSharedPreference("posStatus", "");
					dataManager.setSharedPreference("posType", "");
					finish();
				}
			}
		} else {
			isFirst = false;
		}

	}

	private void addListener() {
		eposcashoutamount.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Calling setText inside this callback fires the watcher again. That nested call
				// re-reads the field, so eposinputaccountcash ends up holding the trimmed text.
				eposinputaccountcash = eposcashoutamount.getText().toString();
				if (!TextUtils.isEmpty(s.toString())) {
					// A leading dot gets a zero added, so ".5" becomes "0.5".
					if (s.toString().startsWith(".")) {
						eposcashoutamount.setText("0" + s.toString());
						eposcashoutamount.setSelection(eposcashoutamount.getText().length());
					}
					// A second dot is dropped: typing "1.2." removes the last character and leaves
					// "1.2".
					if (s.toString().contains(".") && !countPoint(s.toString(), '.')) {
						eposcashoutamount.setText(s.toString().substring(0, s.length() - 1));
						eposcashoutamount.setSelection(eposcashoutamount.getText().length());
					}
					// At most two decimals are kept: "1.234" is cut back to "1.23".
					if (s.toString().contains(".") && s.toString().split("\\.").length >= 2
							&& s.toString().split("\\.")[1].length() > 2) {
						eposcashoutamount.setText(s.toString().substring(0, s.length() - 1));
						eposcashoutamount.setSelection(eposcashoutamount.getText().length());
					}
					if (s.toString().contains(".") && s.toString().startsWith("0") && s.toString().split("\\.").length >= 2
							&& s.toString().split("0")[1].length() > 0) {
						eposcashoutamount.setText(s.toString().substring(0, s.length() - 1));
						eposcashoutamount.setSelection(eposcashoutamount.getText().length());
					}
					// A whole-number amount is capped at five digits: "123456" becomes "12345".
					if (!s.toString().contains(".") && s.length() > 5) {
						eposcashoutamount.setText(s.toString().substring(0, s.length() - 1));
						eposcashoutamount.setSelection(eposcashoutamount.getText().length());
					}

				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		eposaccashsubmit.setOnClickListener(this);
	}

	/**
	 * Returns true only when target occurs exactly once in src. For example "1.2" gives true,
	 * while "1.2.3" and "12" give false.
	 */
	private static boolean countPoint(String src, char target) {
		boolean desc = true;
		int counter = 0;
		for (int i = 0; i < src.length(); i++) {
			if (src.charAt(i) == target) {
				++counter;
			}
		}
		desc = counter == 1 ? true : false;
		return desc;
	}

	/**
	 * Checks run in order and only the first failing message is returned. Example: "5" fails the
	 * 10 minimum. "012" parses to 12, so it passes the range and balance checks and is then
	 * rejected for its leading zero. An amount above eposcash is rejected for too small a balance.
	 */
	private String checkValue() {
		String errorMsg = "";
		if (TextUtils.isEmpty(eposinputaccountcash)) {
			errorMsg = "提现金额不可为空";
		} else if (Double.parseDouble(eposinputaccountcash) < 10.0) {
			errorMsg = "提现金额不能小于10元";
		} else if (Double.parseDouble(eposinputaccountcash) > 50000.0) {
			errorMsg = "提现金额不能大于50000元";
		} else if (TextUtils.isEmpty(eposcash)) {
			errorMsg = "POS账户余额为空";
		} else if (Double.parseDouble(eposinputaccountcash) > Double.parseDouble(eposcash)) {
			errorMsg = "POS账户余额不足";
		} else if (eposinputaccountcash.contains(".") && !countPoint(eposinputaccountcash, '.')) {
			errorMsg = "检查输入的提现金额是否正确";
		} else if (eposinputaccountcash.startsWith("0")) {
			errorMsg = "提现金额输入格式不正确";
		} else if (eposinputaccountcash.contains(".") && !countPoint(eposinputaccountcash, '.')) {
			errorMsg = "检查输入的提现金额是否正确";
		}

		return errorMsg;
	}

	/**
	 * 获取提现手续费
	 */
	private void submitValueGetFee() {
		try {
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
			RequestBean mRequestBean = new RequestBean();
			mRequestBean.setDispCode("301001");
			mRequestBean.setCmdCode("3");
			Params mParams = new Params();
			mParams.setParams("cashoutamount", eposinputaccountcash);
			mRequestBean.setParams(mParams);
			requestHttp(mRequestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询自动提现时间
	private void submitValueGetTime() {
		// Takes no parameters. Its reply is handled in the command "5" branch of requestSuccess.
		try {
			RequestBean mRequestBean = new RequestBean();
			mRequestBean.setDispCode("301001");
			mRequestBean.setCmdCode("5");
			Params mParams = new Params();
			mRequestBean.setParams(mParams);
			requestHttp(mRequestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取POS状态
	 */
	private void requestPosStatus() {
		// The from_type and readstatus values go out unchanged with every status request. The
		// reply is handled in the command "1" branch of requestSuccess.
		try {
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
			RequestBean mRequestBean = new RequestBean();
			mRequestBean.setDispCode("301001");
			mRequestBean.setCmdCode("1");
			Params mParams = new Params();
			mParams.setParams("from_type", "4");
			mParams.setParams("readstatus", "1");
			mRequestBean.setParams(mParams);
			requestHttp(mRequestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		// The base handling and the dialog dismissal are skipped once the activity is destroyed.
		// Parsing the reply still happens, and each UI update below checks isDestory again.
		if (!isDestory) {
			super.requestSuccess(result);
			hiddenProgressDialog();
		}

		try {
			if ("301001".equals(result.getDispCode()) && result.getResultMap() != null) {
				// A status of "0" means success. Any other value shows the text stored under the
				// "dedsc" key as a toast.
				String errcode = result.getResultMap().get("status");
				String desc = result.getResultMap().get("dedsc");
				if ("3".equals(result.getCmdCode())) {
					// 获取提现手续费
					if ("0".equals(errcode)) {
						if (!isDestory) {
							Intent intent = new Intent(this, EposCashConfirm.class);
							intent.putExtra("cashoutamount", eposinputaccountcash);
							intent.putExtra("eposBindInfo", eposBindInfo);
							intent.putExtra("cashoutfee", result.getResultMap().get("cashoutfee"));
							startActivity(intent);
							// The field is cleared after the confirm screen starts, so returning
							// to this screen shows an empty amount. Clearing it also resets
							// eposinputaccountcash through the watcher.
							eposcashoutamount.setText("");
						}
					} else {
						showToast(desc);
					}
				} else if ("1".equals(result.getCmdCode())) {
					if ("0".equals(errcode)) {
						// The reply map is turned back into JSON text and bound to EPosBindInfo.
						// The result replaces eposBindInfo and is used by initData and by every
						// later Intent extra.
						eposBindInfo = JsonUtil.jsonToBean(formatJsonStr(result.getResultMap()), EPosBindInfo.class);
						if (!isDestory) {
							initData();
						}
					} else {
						showToast(desc);
					}
				} else if ("5".equals(result.getCmdCode())) {
					if ("0".equals(errcode)) {
						if (!isDestory) {
							// The command "5" reply provides auto_cashout_time and set_amount,
							// which fill the time and rule labels.
							time.setText("时间：每天" + result.getResultMap().get("auto_cashout_time"));
							guizeId.setText("规则：达到" + result.getResultMap().get("set_amount") + "元提全额");
						}
					} else {
						showToast(desc);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reply values that hold nested JSON arrive as quoted strings. After serialising, the quotes
	 * around "[" and "{" and before "]" and "}" are removed, and so are all backslashes. For
	 * example, "list":"[{\"a\":\"1\"}]" becomes "list":[{"a":"1"}], so JsonUtil can read nested
	 * lists and objects.
	 */
	private String formatJsonStr(Map<String, String> objStr) {
		JSONObject obj = new JSONObject(objStr);
		return NBSJSONObjectInstrumentation.toString(obj).replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]").replaceAll("\\\\", "")
				.replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		// On failure only the base handling and the dialog dismissal run, with no toast here. The
		// screen keeps whatever it showed before.
		super.requestFail(result);
		hiddenProgressDialog();
	}

}
