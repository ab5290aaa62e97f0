/*
 * Review screen for the bank card bound for automatic deduction. initWedgits binds the views and
 * applies intent extras that hide the bank block or preset the holder and card number. initDatas
 * then rebuilds the display from preferences: the card JSON under "result", the holder and
 * certificate values, and the status flags that pick which check title and message appear. When a
 * 060100/1 reply with status "0" arrives, requestSuccess stores it through saveBundInfo and calls
 * initDatas again, so the screen shows the new card.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

/**
 * 银行卡扣款校验银行卡审核页面
 */

public class BankAutoDeductProcessActivity extends BankAutoDeductBaseActivity implements View.OnClickListener {
    private ImageView bankIconImageView;
    private TextView bankNameTextView;
    private TextView bankNumberTextView;
    private ImageView bankArrowImageView;
    private TextView userNameTextView;
    private TextView cardNumberTextView;
    private TextView bankInfoTip;
    private View bankInfoLayout;
    private TextView bankCheckTitle;
    private TextView bankCheckMsg;

    private String bankName;
    private String bankaccount;
    private String cardholder;
    private String cardNumber;

    Intent intent;

    @Override
    public Integer getLayoutResourceId() {
	return R.layout.bank_auto_deduct_process;
    }

    @Override
    public void initWedgits(View view) {
	try {
	    bankIconImageView = (ImageView) view.findViewById(R.id.account_manage_charge_layout_check_icon);
	    bankNameTextView = (TextView) view.findViewById(R.id.account_manage_charge_layout_check_name);
	    bankArrowImageView = (ImageView) view.findViewById(R.id.account_manage_charge_layout_arrow_state);
	    bankNumberTextView = (TextView) view.findViewById(R.id.account_manage_charge_layout_check_last);
	    userNameTextView = (TextView) view.findViewById(R.id.bank_auto_deduct_process_username_textview);
	    cardNumberTextView = (TextView) view.findViewById(R.id.bank_auto_deduct_process_cardnumber_textview);
	    bankInfoTip = (TextView) view.findViewById(R.id.bank_auto_deduct_process_bank_info_tip);
	    bankInfoLayout = view.findViewById(R.id.bank_auto_deduct_process_bank_info_layout);
	    bankCheckTitle = (TextView) view.findViewById(R.id.bank_auto_deduct_process_facesign_tv1);
	    bankCheckMsg = (TextView) view.findViewById(R.id.bank_auto_deduct_process_facesign_tv2);
	    intent = getIntent();
	    if (intent != null) {
		// A "from" value of "000" hides the bank block, but initDatas shows it again whenever a
		// stored card JSON exists.
		if (intent.hasExtra("from") && intent.getStringExtra("from").equals("000")) {
		    bankInfoTip.setVisibility(View.GONE);
		    bankInfoLayout.setVisibility(View.GONE);
		}
		// The holder and number from the intent show first; initDatas then overwrites both with
		// the values built from preferences.
		if (intent.hasExtra("cardHolder") && intent.hasExtra("cardNumber")) {

		    setTextView(intent.getStringExtra("cardHolder"), false, userNameTextView);
		    setTextView(intent.getStringExtra("cardNumber"), true, cardNumberTextView);
		}
	    }
	    initDatas();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    protected boolean isNeedCheckBundState() {
	Intent intent = getIntent();
	// Returns false only when the intent's "status" extra is "checking"; a missing extra yields
	// true.
	return !"checking".equals(intent.getStringExtra("status"));
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
	super.requestSuccess(result);
	try {
	    // A successful 060100/1 reply is saved as the stored card, and the screen is rebuilt from
	    // it.
	    if ("1".equals(result.getCmdCode()) && "060100".equals(result.getDispCode())
		    && "0".equals(result.getResultMap().get("status"))) {
		saveBundInfo(new JSONObject(result.getResultMap()));
		initDatas();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void initDatas() {
	try {

	    String result = dataManager.getDataFromPerference("result", "");
	    JSONObject jsonObject = parseBundString(result);
	    cardholder = dataManager.getDataFromPerference("namenew", "");
	    cardNumber = dataManager.getDataFromPerference("certcodenew", "");
	    // The certificate value is kept encrypted and is decrypted with the DesKey string resource
	    // before display.
	    cardNumber = DESUtils.decrypt(cardNumber, getString(R.string.DesKey));
	    if (jsonObject != null) {
		bankInfoLayout.setVisibility(View.VISIBLE);
		bankInfoTip.setVisibility(View.VISIBLE);

		// The holder name from preferences takes priority; the encrypted cardholder in the card
		// JSON is used only when the preference is empty.
		if (TextUtils.isEmpty(cardholder)) {
		    cardholder = jsonObject.getString("cardholder");
		    cardholder = DESUtils.decrypt(cardholder, getString(R.string.DesKey));
		}
		bankName = jsonObject.getString("publicbankname");
		bankaccount = jsonObject.getString("bankaccount");
		bankaccount = DESUtils.decrypt(bankaccount, getString(R.string.DesKey));

		// The icon comes from pi_id when present; otherwise it comes from bankid mapped through
		// getBankAbridge.
		if (jsonObject.has("pi_id")) {
		    bankIconImageView.setImageResource(getBankPicUri(jsonObject.getString("pi_id")));
		} else {
		    bankIconImageView.setImageResource(getBankPicUri(getBankAbridge(jsonObject.getString("bankid"))));
		}

		bankNameTextView.setText(bankName);
		bankNumberTextView.setText("尾号" + bankaccount.substring(bankaccount.length() - 4));
		bankArrowImageView.setVisibility(View.INVISIBLE);
		setTextView(cardholder, false, userNameTextView);
		setTextView(cardNumber, true, cardNumberTextView);
		String finalstatus = dataManager.getDataFromPerference("finalstatus", "");
		String realnamestatus = dataManager.getDataFromPerference("realnamestatus", "");
		String controlstatus = dataManager.getDataFromPerference("controlstatus", "");
		// getString throws when a key is missing, and the catch then leaves the rest of the
		// display unchanged.
		String cardstatus = jsonObject.getString("cardstatus");
		// The second title and message show only when cardstatus is "0", realnamestatus is "2",
		// and either controlstatus is "1" or finalstatus is not "4". For example, controlstatus
		// "0" with finalstatus "4" falls to the first pair. The early return skips the setTextView
		// calls below, which already ran above.
		if ((controlstatus.equals("1") || !finalstatus.equals("4"))
			&& "0".equals(cardstatus) && "2".equals(realnamestatus)) {
		    bankCheckTitle.setText(getString(R.string.str_bank_auto_deduct_check_title_2));
		    bankCheckMsg.setText(getString(R.string.str_bank_auto_deduct_check_msg_2));
		    return;
		} else {
		    bankCheckTitle.setText(getString(R.string.str_bank_auto_deduct_check_title_1));
		    bankCheckMsg.setText(getString(R.string.str_bank_auto_deduct_check_msg_1));
		}
	    } else {
		// Without a stored card, only the holder and number rows are filled.
		bankInfoLayout.setVisibility(View.GONE);
		bankInfoTip.setVisibility(View.GONE);
	    }
	    setTextView(cardholder, false, userNameTextView);
	    setTextView(cardNumber, true, cardNumberTextView);

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public View.OnClickListener getBackClickListener() {
	// Back simply closes this screen.
	return new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		finish();
	    }
	};
    }

    @Override
    public Integer getBackImageId() {
	return R.drawable.title_back;
    }

    @Override
    public String getBackTitle() {
	return "添加银行卡";
    }

    @Override
    public void onClick(View v) {
	NBSEventTrace.onClickEvent(v);
    }
}
