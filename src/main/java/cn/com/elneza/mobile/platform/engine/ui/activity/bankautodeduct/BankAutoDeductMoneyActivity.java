/*
 * Screen where the user confirms a bank card for automatic deduction, either by typing a small
 * check amount below one or, when checkType is "2", an SMS code. initWedgits binds the views,
 * fills in the card from intent extras and wires the listeners. A submit click validates the input
 * and asks for the payment password, then checkRetainMoney sends the 060100/5 request.
 * requestSuccess and requestFail handle both that reply and the 030101/77 wallet reply. They
 * rewrite the cardstatus kept in the "result" preference and move on to the apply, review or
 * card-entry screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.PayNumAction;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行卡扣款填写保留金额
 */

public class BankAutoDeductMoneyActivity extends BankAutoDeductBaseActivity
	implements View.OnClickListener {
    /**
     * Enabled by the text watcher only while the input field holds text.
     */
    private Button submitButton;
    private TextView retainMoneyTextView;
    private TextView bankNameTextView;
    private TextView bankNumberTextView;
    private TextView checkTip1;
    private TextView checkTip2;
    private TextView checkTip3;
    private ImageView bankIconImageView;
    private EditText bankMoneyEditText;
    private ProgressBar progressBar;
    private LinearLayout bankContainerLayout;

    /**
     * Held in plain form after initDatas decrypts it with the DesKey string resource; it is
     * encrypted again each time it leaves this screen in a request or an intent.
     */
    private String bankaccount;
    private String cardholder;
    private String bankID;
    private String publicbankname;

    private String basno;
    /**
     * Selects the check mode: "0" validates a decimal amount before submit, and "2" turns the
     * field into a numeric SMS code entry; the value read from the intent replaces this default.
     */
    private String checkType = "0";

    @Override
    public Integer getLayoutResourceId() {
	return R.layout.bank_auto_deduct_money;
    }

    @Override
    public void initWedgits(View view) {
	try {
	    submitButton = (Button) view
		    .findViewById(R.id.bank_auto_deduct_money_submit_button);
	    bankNameTextView = (TextView) view
		    .findViewById(R.id.account_manage_charge_layout_check_name);
	    bankNumberTextView = (TextView) view
		    .findViewById(R.id.account_manage_charge_layout_check_last);
	    bankIconImageView = (ImageView) view
		    .findViewById(R.id.account_manage_charge_layout_check_icon);
	    retainMoneyTextView = (TextView) view
		    .findViewById(R.id.account_manage_charge_title_money_textview);
	    bankMoneyEditText = (EditText) view
		    .findViewById(R.id.bank_auto_deduct_money_input_edittext);
	    progressBar = (ProgressBar) view.findViewById(R.id.can_use_balance_pb);
	    bankContainerLayout = (LinearLayout) view
		    .findViewById(R.id.bank_auto_deduct_money_bank_container);
	    checkTip1 = (TextView) view.findViewById(R.id.bank_auto_deduct_money_tip1);
	    checkTip2 = (TextView) view.findViewById(R.id.bank_auto_deduct_money_tip2);
	    checkTip3 = (TextView) view.findViewById(R.id.bank_auto_deduct_money_tip3);

	    initDatas();

	    addListeners();
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    @Override
    public View.OnClickListener getBackClickListener() {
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

    private void addListeners() {
	try {
	    submitButton.setOnClickListener(this);
	    bankContainerLayout.setOnClickListener(this);
	    bankMoneyEditText.addTextChangedListener(new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s,
			int start,
			int before,
			int count) {
		    // Only emptiness is checked here; the range and format of the amount are checked on
		    // submit.
		    if (TextUtils.isEmpty(s.toString())) {
			submitButton.setEnabled(false);
		    } else {
			submitButton.setEnabled(true);
		    }
		}

		@Override
		public void beforeTextChanged(CharSequence s,
			int start,
			int count,
			int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	    });
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void initDatas() {
	try {
	    // When queryWallet returns false the spinner is hidden at once; otherwise it stays until
	    // requestSuccess or requestFail handles the 030101/77 reply.
	    if (!queryWallet()) {
		progressBar.setVisibility(View.GONE);
	    }
	    initRemainMoney(retainMoneyTextView, "");
	    Intent intent = getIntent();
	    bankaccount = intent.getStringExtra("bankaccount");
	    cardholder = intent.getStringExtra("cardholder");
	    basno = intent.getStringExtra("basno");
	    bankID = intent.getStringExtra("bankid");
	    publicbankname = intent.getStringExtra("publicbankname");
	    checkType = intent.getStringExtra("checkType");
	    bankaccount = DESUtils.decrypt(bankaccount, getString(R.string.DesKey));
	    // Shows only the last four characters, so a decrypted account ending in 4321 gives
	    // "尾号4321"; an account shorter than four characters throws here, and the catch skips the
	    // remaining setup.
	    bankNumberTextView.setText("尾号" + bankaccount.substring(bankaccount.length() - 4));
	    bankNameTextView.setText(publicbankname);
	    bankIconImageView.setImageResource(getBankPicUri(bankID));

	    // SMS mode swaps the label and hint and hides the extra tips, so the same field takes a
	    // numeric code, which checkRetainMoney still sends as amount.
	    if (checkType.equals("2")) {
		checkTip1.setText("短信验证");
		checkTip2.setVisibility(View.GONE);
		checkTip3.setVisibility(View.GONE);
		bankMoneyEditText.setHint("请输入验证码");
		bankMoneyEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
	    }
	    // The card row is disabled and its arrow hidden, so the container case in onClick cannot
	    // fire from this screen.
	    bankContainerLayout.setEnabled(false);
	    bankContainerLayout
		    .findViewById(R.id.account_manage_charge_layout_arrow_state)
		    .setVisibility(View.GONE);
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	// Any touch outside the input field's visible rect hides the soft keyboard; the event is
	// always passed on to normal dispatch afterwards.
	Rect rect = new Rect();
	bankMoneyEditText.getGlobalVisibleRect(rect);
	if (!rect.contains((int) ev.getX(), (int) ev.getY()))
	    hideSoftInput(bankMoneyEditText);

	return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
	NBSEventTrace.onClickEvent(v);
	try {
	    switch (v.getId()) {
		case R.id.bank_auto_deduct_money_bank_container:
		    Intent intent = new Intent();
		    intent.setClass(this, BankAutoDeductProcessActivity.class);
		    startActivity(intent);
		    break;
		case R.id.bank_auto_deduct_money_submit_button:

		    String money = bankMoneyEditText.getText().toString();
		    // In amount mode the text must start with "0." and convert to a value above 0 and
		    // below 1: "0.37" passes, while ".37", "1.00" and "0.00" are rejected. SMS mode skips
		    // this check.
		    if (checkType.equals("0")) {
			if (TextUtils.isEmpty(money) || ModelUtils.StringConverToDouble(money) == 0
				|| ModelUtils.StringConverToDouble(money) >= 1 || money.startsWith(".")
				|| !money.startsWith("0.")) {
			    showToast("请输入正确的校验金额");
			    return;
			}
		    }
		    // The password from the dialog goes straight to checkRetainMoney; the dialog's
		    // EditText argument is ignored.
		    PayNumAction payNumAction = new PayNumAction() {
			@Override
			public void payNumDo(String payNum,
				EditText et) {
			    checkRetainMoney(payNum);
			}
		    };
		    showPayNumDialog(payNumAction);
		    break;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    private void checkRetainMoney(String payPassWord) {
	try {
	    String money = bankMoneyEditText.getText().toString();
	    // The field is read again when the password arrives, and amount mode rejects empty text or
	    // values outside (0, 1].
	    if (checkType.equals("0")) {
		if (TextUtils.isEmpty(money) || ModelUtils.StringConverToDouble(money) <= 0
			|| ModelUtils.StringConverToDouble(money) > 1) {
		    showToast("请输入校验金额");
		    return;
		}
	    }
	    RequestBean requestBean = new RequestBean();
	    // requestSuccess and requestFail match the 060100/5 pair to recognise the reply to this
	    // request.
	    requestBean.setDispCode("060100");
	    requestBean.setCmdCode("5");
	    Params params = new Params();
	    // The account goes out encrypted with the same DesKey that initDatas used to decrypt it.
	    params.setParams("bankaccount", DESUtils.encryption(bankaccount, getString(R.string.DesKey)));
	    params.setParams("basno", basno);
	    params.setParams("amount", money);
	    params.setParams("custpaypwd", payPassWord);
	    params.setParams("check_type", checkType);
	    requestBean.setParams(params);
	    // Both result callbacks hide this dialog before doing anything else.
	    showSpecialProgressDialog(R.string.str_tel_prompt_progress);
	    requestHttp(requestBean);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
	super.requestSuccess(result);
	try {
	    hiddenSpecialProgressDialog();
	    // Two replies arrive here: the bind check sent by checkRetainMoney, and the 030101/77
	    // wallet reply that fills retainMoneyTextView.
	    if ("060100".equals(result.getDispCode()) && "5".equals(result.getCmdCode())) {
		String status = result.getResultMap().get("status");
		if ("0".equals(status)) {
		    showToast("银行卡绑定成功！");
		    // Marks the stored card as status "0" before the next screen is chosen.
		    changeBundState("0");
		    String finalstatus = dataManager.getDataFromPerference("finalstatus", "");
		    String controlstatus = dataManager.getDataFromPerference("controlstatus", "");
		    // Only controlstatus "0" together with finalstatus "4" leads to BankAutoDeductApply,
		    // with the account encrypted again. Any other combination, including missing
		    // preferences, goes to the review screen.
		    if (!TextUtils.isEmpty(controlstatus) && controlstatus.equals("0")
			    && !TextUtils.isEmpty(finalstatus) && finalstatus.equals("4")) {
			Intent intent = new Intent(this, BankAutoDeductApply.class);
			intent.putExtra("bankaccount", DESUtils.encryption(bankaccount, getString(R.string.DesKey)));
			intent.putExtra("bankname", publicbankname);
			intent.putExtra("bankId", bankID);
			intent.putExtra("basno", basno);
			startActivity(intent);
			finish();
		    } else {
			// 跳转到校验审核页面
			Intent intent = new Intent(this, BankAutoDeductProcessActivity.class);
			startActivity(intent);
			finish();
		    }
		} else if ("10026".equals(result.getResultMap().get("status"))) {
		    showToast("由于多次输错密码，您的密码被临时锁定，请稍后再试!");
		} else if ("10027".equals(result.getResultMap().get("status"))) {
		    showToast("支付密码错误");
		} else if ("42007".equals(result.getResultMap().get("status"))
			|| "42008".equals(result.getResultMap().get("status"))) {
		    checkMoneyFail(result.getResultMap().get("desc"));
		} else if ("42005".equals(result.getResultMap().get("status"))) {
		    showToast(result.getResultMap().get("desc"));
		} else {
		    checkMoneyFail(result.getResultMap().get("desc"));
		}
	    } else if ("77".equals(result.getCmdCode()) && "030101".equals(result.getDispCode())) {
		Map<String, String> accountState = result.getResultMap();
		progressBar.setVisibility(View.INVISIBLE);
		updateMoneyVaule(accountState, retainMoneyTextView, null);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Shows the message, stores cardstatus "5", opens BankAutoBindBankInputInfo and closes this
     * screen.
     */
    private void checkMoneyFail(String info) {
	try {
	    showToast(info);
	    changeBundState("5");
	    Intent intent = new Intent(this, BankAutoBindBankInputInfo.class);
	    startActivity(intent);
	    finish();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
	super.requestFail(result);
	try {
	    hiddenSpecialProgressDialog();
	    if ("060100".equals(result.getDispCode()) && "5".equals(result.getCmdCode())) {
		// A failed bind request always ends in checkMoneyFail, with the status value used as the
		// toast text.
		checkMoneyFail(result.getResultMap().get("status"));
	    } else if ("77".equals(result.getCmdCode()) && "030101".equals(result.getDispCode())) {
		progressBar.setVisibility(View.INVISIBLE);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Rewrites cardstatus inside the JSON kept under the "result" preference and saves it back as
     * a one-element JSONArray. If parseBundString gives null or the object lacks cardstatus,
     * nothing is written.
     */
    private void changeBundState(String state) {
	try {
	    String result = dataManager.getDataFromPerference("result", "");
	    JSONObject jsonObject = parseBundString(result);
	    if (jsonObject != null) {
		if (jsonObject.has("cardstatus")) {
		    jsonObject.put("cardstatus", state);
		    JSONArray jsonArray = new JSONArray();
		    jsonArray.put(jsonObject);
		    dataManager.setSharedPreference("result", jsonArray.toString());
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
