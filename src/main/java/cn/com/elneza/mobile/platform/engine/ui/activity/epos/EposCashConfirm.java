/*
 * Confirmation step of a cash withdrawal. It reads the bound card info, the requested amount and
 * the fee from the launching Intent, shows them beside the available balance, and hides the submit
 * button when amount plus fee exceeds that balance. Pressing next_step sends command 4 under
 * dispatch code 301001 with the amount and fee. requestSuccess then opens EposAccountCashover on
 * status 0 or EPosTradeFail otherwise, forwards the same EPosBindInfo, and finishes this screen in
 * both cases. The submit listener is only registered inside initWedgits.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 提现-确认页
 * 
 */
public class EposCashConfirm extends BankAutoDeductBaseActivity implements View.OnClickListener {

	private TextView eposCashConfirmErrorTip;
	private TextView eposCashConfirmBankName;
	private TextView eposCashConfirmBankNo;
	private TextView eposCashConfirmAccountName;
	private TextView eposCashConfirmCashAmount;
	private TextView eposCashConfirmFee;
	private Button eposCashSubmitBtn;
	private TextView eposCashConfirmBalance;

	/**
	 * Bind info received through the Intent extra eposBindInfo; it supplies the card, name and
	 * balance shown, and is passed on to whichever result screen opens next.
	 */
	private EPosBindInfo eposBindInfo;

	/**
	 * Withdrawal amount and fee as strings from the Intent; they are both displayed and sent
	 * unchanged as request parameters.
	 */
	private String cardamount = "";
	private String cashoutfee = "";

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.epos_account_cash__fail;
	}

	@Override
	public void initWedgits(View view) {
		eposCashConfirmErrorTip = (TextView) findViewById(R.id.epos_cash_confirm_error_tip);
		eposCashConfirmBankNo = (TextView) findViewById(R.id.epos_cash_confirm_bank_card_no_tv);
		eposCashConfirmBankName = (TextView) findViewById(R.id.epos_cash_confirm_bank_name_tv);
		eposCashConfirmAccountName = (TextView) findViewById(R.id.epos_cash_confirm_open_account_name_tv);
		eposCashConfirmBalance = (TextView) findViewById(R.id.epos_cash_confirm_balance_tv);
		eposCashConfirmCashAmount = (TextView) findViewById(R.id.epos_cash_confirm_cashamount_tv);
		eposCashConfirmFee = (TextView) findViewById(R.id.epos_cash_confirm_cashfee_tv);
		eposCashSubmitBtn = (Button) findViewById(R.id.next_step);

		// Views are looked up first because initData writes straight into them.
		addListener();
		initData();
	}

	// 初始化数据
	private void initData() {
		// 绑定卡信息
		Intent intent = getIntent();
		eposBindInfo = (EPosBindInfo) intent.getSerializableExtra("eposBindInfo");
		String personName = eposBindInfo.getAgentcardbindinfo().getPerson_name();
		String cardNo = eposBindInfo.getAgentcardbindinfo().getCard_no();
		String bankId = eposBindInfo.getAgentcardbindinfo().getBank_name();
		String cashoutamount = eposBindInfo.getCashoutamount();
		// Amount and fee come from separate extras; eposBindInfo only provides the balance
		// compared against below.
		cardamount = intent.getStringExtra("cashoutamount");
		cashoutfee = intent.getStringExtra("cashoutfee");
		eposCashConfirmBankNo.setText(String.format(getString(R.string.str_epos_inputinfo_bank_card_no1, 
				showBankNumber(DESUtils.decrypt(cardNo, getString(R.string.DesKey)), 4, 6))));
		eposCashConfirmBankName.setText(String.format(getString(R.string.str_bank_id, bankId)));
		eposCashConfirmAccountName.setText(String.format(getString(R.string.str_epos_person_name, personName)));
		eposCashConfirmBalance.setText(String.format(getString(R.string.str_epos_account_amount1, cashoutamount)));
		eposCashConfirmCashAmount.setText(String.format(getString(R.string.str_epos_account_cash_amount1, cardamount)));
		eposCashConfirmFee.setText(String.format(getString(R.string.str_epos_account_cash_fee, cashoutfee)));
		if (!TextUtils.isEmpty(cashoutfee) && !TextUtils.isEmpty(cardamount)) {
			// The check runs only when both amount and fee are non-empty. For example, amount 100
			// and fee 2 against a balance of 101.5 gives 102 > 101.5, so the error tip appears and
			// the submit button is removed, leaving no way to send the request.
			if (Double.valueOf(cardamount) + Double.valueOf(cashoutfee) > Double.valueOf(cashoutamount)) {
				eposCashConfirmErrorTip.setVisibility(View.VISIBLE);
				eposCashSubmitBtn.setVisibility(View.GONE);
			}
		}

	}

	private void addListener() {
		eposCashSubmitBtn.setOnClickListener(this);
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
		return "提现确认页";
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.next_step:
			submitValue();
			break;
		default:
			break;
		}
	}

	private void submitValue() {
		try {
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
			RequestBean requestBean = new RequestBean();
			// Command 4 under dispatch 301001 is what requestSuccess matches to recognise this
			// reply.
			requestBean.setDispCode("301001");
			requestBean.setCmdCode("4");
			Params params = new Params();
			params.setParams("fromtype", "4");
			params.setParams("cashout_amount", cardamount);
			params.setParams("cashout_fee", cashoutfee);
			requestBean.setParams(params);
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// Replies are filtered by dispatch and command code so only the withdrawal reply triggers
		// navigation; status, desc, card_no and cashout_amount are read from the result map.
		if ("301001".equals(result.getDispCode()) && result.getResultMap() != null) {
			String errcode = (String) result.getResultMap().get("status");
			String desc = (String) result.getResultMap().get("desc");
			if ("4".equals(result.getCmdCode())) {
				// Either outcome finishes this activity, so Back from the result screen does not
				// return to the confirmation.
				if ("0".equals(errcode)) {
					Intent intent = new Intent(this, EposAccountCashover.class);
					intent.putExtra("card_no", (String) result.getResultMap().get("card_no"));
					intent.putExtra("cashout_amount", (String) result.getResultMap().get("cashout_amount"));
					intent.putExtra("eposBindInfo", eposBindInfo);
					EposCashConfirm.this.startActivity(intent);
					EposCashConfirm.this.finish();
				} else {
					showToast(desc);
					// Type 1 and the server desc are handed to the failure screen alongside the
					// bind info.
					Intent intent = new Intent(this, EPosTradeFail.class);
					intent.putExtra("reason", desc);
					intent.putExtra("type", "1");
					intent.putExtra("eposBindInfo", eposBindInfo);
					EposCashConfirm.this.startActivity(intent);
					EposCashConfirm.this.finish();
				}

			}
		}
	}

}
