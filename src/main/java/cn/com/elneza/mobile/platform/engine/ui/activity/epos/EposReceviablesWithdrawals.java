/*
 * Shows the POS info passed in the intent right away, when present, and always asks the server for
 * fresh data. onEposInfo refills the same views once the response is parsed. next_step passes the
 * current eposBindInfo on to EposAccountCash and closes this screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Today's card receipts (total, fee, income) and the POS account balance, refreshed from the
 * server; next_step goes on to the withdrawal.
 */
public class EposReceviablesWithdrawals extends AbstractEposInfoActivity {

	private TextView dailyAmountTv, dailyFeeTv, dailyIncomeTv, accountAmountTv;

	@Override
	public void initLayout() {
		setTitleAndContentLayoutId("收款提现", R.layout.epos_receviables_withdrawals);
		dailyAmountTv = (TextView) findViewById(R.id.tv_dailyamount);
		dailyFeeTv = (TextView) findViewById(R.id.tv_dailyfee);
		dailyIncomeTv = (TextView) findViewById(R.id.tv_dailyincome);
		accountAmountTv = (TextView) findViewById(R.id.tv_epos_account_amount);
		findViewById(R.id.next_step).setOnClickListener(this);
		// Null when the extra is absent; the views then stay as laid out until the response
		// arrives.
		eposBindInfo = (EPosBindInfo) getIntent().getSerializableExtra("eposBindInfo");
		if (eposBindInfo != null) {
			initData();
		}
		// Requested even when the intent supplied data, so the shown figures are refreshed.
		requestPosStatus();
	}

	private void initData() {
		dailyAmountTv.setText(String.format(getString(R.string.str_epos_account_cash_eposdailyamount),
				eposBindInfo.getDailyamount()));
		dailyFeeTv.setText(String.format(getString(R.string.str_epos_account_cash_eposdailyfee),
				eposBindInfo.getDailyfee()));
		dailyIncomeTv.setText(String.format(getString(R.string.str_epos_account_cash_dailyincome),
				eposBindInfo.getDailyincome()));
		// Only the account amount gets "元" appended after formatting.
		accountAmountTv.setText(String.format(getString(R.string.str_epos_account_amount),
				eposBindInfo.getCashoutamount()) + "元");
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);
		if (v.getId() == R.id.next_step) {
			// Passes whatever eposBindInfo holds at click time, which is null if none was passed
			// and no response has arrived yet. finish removes this screen from the back stack.
			startActivity(new Intent(this, EposAccountCash.class).putExtra("eposBindInfo", eposBindInfo));
			finish();
		}
	}

	@Override
	protected void onEposInfo() {
		initData();
	}
}
