/*
 * Shows the bound bank card screen. In init it reads the bank name, account and agreement number
 * from stored preferences, fills the header and detail text views, and colors fixed character
 * ranges with the text39 color. The stored values are only read here and never written back.
 * Leaving by the back key reports result code 26444 to the caller before finishing, while a click
 * routed to onClick with safe_check_back_button's id finishes without a result code.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 *  绑定银行卡 成功界面
 *  */
      
public class BankBuckleApplyingActivity extends CommonActivity implements OnClickListener{
	/**
	 * Holds the bank name, a space, then what Utils.setHideStarDisplay returns for the stored
	 * account with arguments 4 and 4; it is built once in init.
	 */
	private String apply;
	private String bankName;
	
	private TextView topTileLeft;
	private TextView applyInfo,treatyNumber;
	
	private TextView textView1,textView2,textView3,textView4;
	private TextView textView;
	
	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		topTileLeft = topTitleLeftTextAndDrawing(R.string.str_bank_buckle, R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);
		treatyNumber = (TextView) findViewById(R.id.bank_buckle_applying_treaty_number);
		applyInfo = (TextView) findViewById(R.id.bank_buckle_apply_info);
		bankName = dataManager.getDataFromPerference("bankname", "");
		apply = bankName+" "
				+Utils.setHideStarDisplay( dataManager
						.getDataFromPerference("acct", ""), 4, 4);
		// Only the bank name prefix is colored: for a stored name of "ABC" the span runs from 0 to
		// 3, so the space and the account keep the default color.
		SpannableString sstr = new SpannableString(apply);
		sstr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text39)),
				0, bankName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		applyInfo.setText(sstr);
		String treaty = Utils.formateStringBySpace(dataManager.getDataFromPerference("accountser", ""));
		
		treatyNumber.setText(treaty);
		
		textView = (TextView) findViewById(R.id.bank_buckle_detail_1);
		textView2 = (TextView) findViewById(R.id.bank_buckle_detail_2);
		textView3 = (TextView) findViewById(R.id.bank_buckle_detail_3);
		textView4 = (TextView) findViewById(R.id.bank_buckle_detail_4);
		// These spans use fixed character offsets into string resources, so each resource must be
		// at least as long as its span end (7, 11, and 27 for the prompt below), or setSpan throws
		// IndexOutOfBoundsException.
		SpannableString ss = new SpannableString(Utils.toDBC(getResources().getString(R.string.str_bank_apply_before_text_1)));
		SpannableString ss2 =new SpannableString(Utils.toDBC(getResources().getString(R.string.str_bank_apply_before_text_2)));
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text39)),
				0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text39)),
				0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ss);
		textView2.setText(ss2);
		
		textView3.setText(Utils.toDBC(getResources().getString(R.string.str_bank_apply_before_text_3)));
		textView4.setText(Utils.toDBC(getResources().getString(R.string.str_bank_apply_before_text_4)));
		
		textView1 = (TextView) findViewById(R.id.bottom_detail);
		SpannableString ss1 = new SpannableString(getResources().getString(R.string.str_bank_apply_prompt_msg));
		
		// Two separate ranges of the prompt, 6 to 18 and 21 to 27, get the same color, and
		// characters 18 to 20 keep the default.
		ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text39)),
				6, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text39)),
				21, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView1.setText(ss1);
	
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		// The result is set before finish so that the activity that started this one for a result
		// receives 26444.
		setResult(26444);
		finish();
	}

	@Override
	public Integer createView() {
		return  R.layout.bank_buckle_applying_layout;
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
