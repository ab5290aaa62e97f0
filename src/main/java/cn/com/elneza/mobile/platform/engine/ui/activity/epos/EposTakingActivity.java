/*
 * Card screen for a sale or, with type "3", a revoke. It reads type, amount and POS info from the
 * Intent, shows the amount only when it is above zero, and once the POS info is known, from the
 * extra or after requestPosStatus calls onEposInfo, places an EposConnFragment carrying the same
 * three values.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

import com.elvotro.android.sdk.demo.EposConnFragment;

import java.text.DecimalFormat;

/**
 * Card screen of a sale (type "2") or a revoke (type "3"): hosts the reader connection, which reads
 * the card and goes on to the signature pad.
 */
public class EposTakingActivity extends AbstractEposInfoActivity {

	private String type;
	private long amount;

	@Override
	public void initLayout() {
		type = getIntent().getStringExtra("type");
		// Amount in cents; a missing extra gives 0, which hides the amount line.
		amount = getIntent().getLongExtra("amount", 0);
		setTitleAndContentLayoutId("3".equals(type) ? "交易撤销" : "刷卡收款", R.layout.epos_taking);
		if (amount > 0) {
			((TextView) findViewById(R.id.epos_taking_amount_tv))
					.setText("交易金额:" + new DecimalFormat("0.00").format(amount / 100.0) + "元");
		}
		eposBindInfo = (EPosBindInfo) getIntent().getSerializableExtra("eposBindInfo");
		// The trade detail screen opens a revoke without the POS info; it is loaded first.
		if (eposBindInfo != null) {
			addConnFragment();
		} else {
			requestPosStatus();
		}
	}

	private void addConnFragment() {
		EposConnFragment connFragment = new EposConnFragment();
		Bundle args = new Bundle();
		args.putInt(EposConnFragment.ARG_TYPE, EposConnFragment.CONN_TYPE_RECEIPT);
		args.putSerializable("eposBindInfo", eposBindInfo);
		args.putLong("amount", amount);
		args.putString("type", type);
		connFragment.setArguments(args);
		// replace instead of add keeps at most one connection fragment in epos_taking_conn_lay
		// even if this runs twice.
		getSupportFragmentManager().beginTransaction().replace(R.id.epos_taking_conn_lay, connFragment).commit();
	}

	@Override
	protected void onEposInfo() {
		addConnFragment();
	}
}
