/*
 * Shows the bank remittance limit screen, whose button opens QueryPayRecord and then finishes this
 * activity, so returning from the query does not come back here. The back key and the
 * safe_check_back_button click only finish it and set no result code.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/*
 *  账户设置 银行汇款受限 
 * */
public class BankRemitLimitActivity extends CommonActivity implements
		OnClickListener {
	private Button query;
	private TextView topTileLeft;

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		topTileLeft = topTitleLeftTextAndDrawing(R.string.str_pay_query_type_first, R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);
		query = (Button) findViewById(R.id.query_bank_remit_record);
		// The query button has its own listener, so the activity's onClick switch does not handle
		// its id.
		query.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent();
				intent.setClass(BankRemitLimitActivity.this,
						QueryPayRecord.class);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.bank_remit_limit_layout;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.safe_check_back_button:
			finish();
			break;

		default:
			break;
		}
	}

}
