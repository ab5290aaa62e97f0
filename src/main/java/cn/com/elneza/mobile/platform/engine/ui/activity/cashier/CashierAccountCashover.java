/*
 * Shows the result of a cashier withdrawal, reading the encrypted card number and the amount from
 * the starting intent, and offers three ways on. Opening the page registers it in
 * BaseApplication's related-activity list, which the continue-withdrawing action later clears. The
 * wechatBean extra is passed along to the take and withdraw screens so they get the same account
 * data.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 收银提现结果界面
 */
public class CashierAccountCashover extends
		BankAutoDeductBaseActivity implements View.OnClickListener {
	
	private TextView  tv_epos_account_bankno,
			  tv_epos_account_cash1,
			  tv_findcash,
			  tv_continuecash;
	
	private Button next_step;

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.next_step:
			Intent intent3=new Intent(this,CashierTake.class);
			// Forwards the wechatBean extra unchanged, as a Serializable, so CashierTake gets the
			// same account data this page received.
			intent3.putExtra("wechatBean",getIntent().getSerializableExtra("wechatBean"));
			startActivity(intent3);
			finish();
			break;
		case R.id.tv_findcash:
			Intent intent=new Intent(this,CashierWithdrawOrderList.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_continuecash:
			Intent intent2=new Intent(this,CashierAccountCash.class);
			intent2.putExtra("wechatBean",getIntent().getSerializableExtra("wechatBean"));
			startActivity(intent2);
			// Starts the withdraw screen first, then clears the registered related activities,
			// this page among them, instead of calling finish.
			backHomePage();
			break;

		default:
			break;
		}
	}

	private void backHomePage() {
		BaseApplication bb=(BaseApplication)getApplication();
		bb.clearRelateActivitys();
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.epos_account_cash__over;
	}

	@Override
	public void initWedgits(View view) {
		tv_epos_account_bankno=(TextView)findViewById(R.id.tv_epos_account_bankno);
		tv_epos_account_cash1=(TextView)findViewById(R.id.tv_epos_account_cash1);
		tv_findcash=(TextView)findViewById(R.id.tv_findcash);
		tv_continuecash=(TextView)findViewById(R.id.tv_continuecash);
		next_step=(Button)findViewById(R.id.next_step);
		addListener();
		initData();
	}
	
	private void initData() {
		Intent intent=getIntent();
		BaseApplication bb=(BaseApplication)getApplication();
		// Registered here so that backHomePage can clear this page together with the others later.
		bb.addRelateActivitie(this);
		String cardno=intent.getStringExtra("card_no");
		String cash=intent.getStringExtra("cashout_amount");
		// card_no is decrypted with the DesKey resource and passed to showBankNumber with 4 and 6
		// before formatting; cashout_amount is shown as received.
		tv_epos_account_bankno.setText(String.format(getString(R.string.str_str_epos_account_bankno, showBankNumber(DESUtils.decrypt(cardno, getString(R.string.DesKey)), 4, 6))));
		tv_epos_account_cash1.setText(String.format(getString(R.string.str_str_epos_account_moneymo, cash)));
	}

	private void addListener() {
		next_step.setOnClickListener(this);
		tv_continuecash.setOnClickListener(this);
		tv_findcash.setOnClickListener(this);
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
		return "提现";
	}

}
