/*
 * Shows a screen with one button that opens the phone dialer prefilled with a customer-service
 * number and then closes itself. Both the back listener and the engine's back-press hook just
 * finish the activity.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class BankAutoModify extends BankAutoDeductBaseActivity implements View.OnClickListener{
	private Button call;
	private View.OnClickListener backClickListener = new View.OnClickListener() {                //点击后关闭界面
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			finish();
		}
	};
	
	@Override
	public void initWedgits(View view) {
		call=(Button)findViewById(R.id.bank_auto_accent_forget_pay_pwd_call_service_tel);
		call.setOnClickListener(this);
	}


	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();		
	}

	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.bank_auto_accent_forget_pay_pwd_call_service_tel:// 客服电话
			// ACTION_DIAL only fills the number into the dialer, so the user still places the
			// call; this screen finishes right after launching it.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ "400-000-0000"));
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}


	@Override
	public Integer getLayoutResourceId() {		
		return R.layout.bank_auto_deduct_modify_massage;
	}


	@Override
	public android.view.View.OnClickListener getBackClickListener() {
		return backClickListener;
	}


	@Override
	public Integer getBackImageId() {
		return R.drawable.backsingle;
	}


	@Override
	public String getBackTitle() {
		return "返回";
	}


}
