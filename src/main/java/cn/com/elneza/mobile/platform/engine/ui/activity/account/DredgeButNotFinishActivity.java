/*
 * Shows the bank card bound for automatic deduction, reading the bank name, account and holder
 * name from stored preferences. The title back view and the unbind label share one click handler.
 * The unbind label opens UnbindBankBuckleActivity for a result.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 
 * 代扣已开通但未完成的页面
 *
 */
public class DredgeButNotFinishActivity extends CommonActivity implements View.OnClickListener{
	
	private TextView topTileLeft;
	/** 银行名称 */
	private TextView bankName;
	/** 卡类型 */
	private TextView bankType;
	/** 卡号 */
	private TextView bankNumber;
	/** 持卡人姓名 */
	private TextView userName;
	/** 解除绑定 */
	private TextView unBind;

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		
		// The title's left view gets this activity as its click listener, just like the unbind
		// label.
		topTileLeft  = this.topTitleLeftTextAndDrawing(R.string.str_bank_buckle,R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);
		bankName = (TextView) findViewById(R.id.is_buckle_bank);
		bankType = (TextView) findViewById(R.id.is_buckle_bank1);
		bankNumber = (TextView) findViewById(R.id.is_bank_buckle_number);
		userName = (TextView) findViewById(R.id.is_card_user_name);
		unBind = (TextView) findViewById(R.id.include_query_type_choose_drop);
		// The shared title drop-down view is reused here as the visible unbind action.
		unBind.setVisibility(View.VISIBLE);
		unBind.setText(R.string.str_bank_unbind);
		unBind.setOnClickListener(this);
		// All three displayed values come from stored preferences and default to empty strings
		// when absent.
		String bank = dataManager.getDataFromPerference("bankname", "");
		
		String cardName = dataManager.getDataFromPerference("acct", "");
		String user = dataManager.getDataFromPerference("name", "");
		bankName.setText(bank);
		// The card type is always the fixed resource string, not a stored value.
		bankType.setText(this.getResources().getString(R.string.str_bank_type_1));
		// The stored account is passed to Utils.setHideStarDisplay with 4 and 4 rather than shown
		// as stored.
		bankNumber.setText(Utils.setHideStarDisplay(cardName, 4, 4));
		userName.setText(user);
		
		unBind.setOnClickListener(this);
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
		
	}

	@Override
	public Integer createView() {
		
		return R.layout.bank_buckle_dredge_but_not_pass_layout;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.safe_check_back_button:
			finish();
			break;
		case R.id.include_query_type_choose_drop:
			Intent intentUnbind = new Intent();
			intentUnbind.setClass(this, UnbindBankBuckleActivity.class);
			// The request code 21555 identifies this unbind request when its result comes back.
			startActivityForResult(intentUnbind, 21555);
			break;
		default:
			break;
		}
		
	}

}
