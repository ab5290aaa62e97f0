/*
 * Lets the user unbind the first card in the "bankBindInfo" intent extra by entering a payment
 * password. initWedgits reads that card's basno and bankcardno and registers this screen with the
 * application's charge-activity list. A text watcher enables the unbind button only for input of
 * six or more characters and caches that text in payPswdStr. A click hides the keyboard and calls
 * submitUnbindCard, which sends dispatch code 060200, command 3 and the password's MD5 digest.
 * requestSuccess matches the reply on the same codes; status "0" ends in backHomePage, and any
 * other status shows the server's desc text.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankCardInfo;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class BankAutoUnbindCard extends BankAutoDeductBaseActivity implements
		View.OnClickListener {
	/**
	 * Set only by the watcher when input reaches six characters. It is not cleared when the text
	 * later gets shorter; in that case the disabled button is what keeps submitUnbindCard from
	 * running.
	 */
	private String payPswdStr;
	private EditText payPswdEt;
	private Button unbindBtn;
	/**
	 * Both values come from the first card in the list. submitUnbindCard stops with a toast if
	 * either one is empty.
	 */
	private String bankcardno;
	private String basno;
	@Override
	public void initWedgits(View mRootView) {
		BaseApplication app = (BaseApplication) getApplication();
		// Registers this screen so that it is included when backHomePage calls
		// clearChargesActivitys.
		app.addchargeActivitie(BankAutoUnbindCard.this);
		unbindBtn = (Button) findViewById(R.id.bank_auto_sure_unbind_btn);
		payPswdEt = (EditText) findViewById(R.id.bank_auto_unbind_pay_pswd_et);
		BankBindInfo bankBindInfo = (BankBindInfo) getIntent().getSerializableExtra("bankBindInfo");
		// Only index 0 of the card list is read; an empty list or a missing extra throws here.
		basno = ((BankCardInfo) bankBindInfo.getCardlist().get(0)).basno;
		bankcardno = ((BankCardInfo) bankBindInfo.getCardlist().get(0)).bankcardno;
		unbindBtn.setOnClickListener(this);
		payPswdEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// For example, "12345" disables the button, while "123456" enables it and caches
				// the text.
				if (TextUtils.isEmpty(arg0.toString()) || arg0.length() < 6) {
					unbindBtn.setEnabled(false);
				}else{
					payPswdStr = arg0.toString();
					unbindBtn.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.bank_auto_sure_unbind_btn:
			hideSoftInput(v.getWindowToken());
			submitUnbindCard();
			break;

		default:
			break;
		}
	}
	
	private void submitUnbindCard(){
		try {
			if (TextUtils.isEmpty(bankcardno)) {
				showToast("银行卡号不可为空");
				return;
			}
			if (TextUtils.isEmpty(basno)) {
				showToast("银行卡绑定流水号不可为空");
				return;
			}
			// Repeats the watcher's six-character rule without a toast, because the button is
			// normally disabled below that length.
			if (TextUtils.isEmpty(payPswdStr) || payPswdStr.length() < 6) {
				return;
			}
			// The dialog opened here is closed in both requestSuccess and requestFail.
			showProgressDialogService(R.string.str_bank_auto_deduct_apply_confirm_sbumiting);
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("060200");
			requestBean.setCmdCode("3");
				requestBean.setSaveMemory(false);
				Params mParams = new Params();
				mParams.setParams("bankcardno", bankcardno);
				mParams.setParams("basno", basno);
				// Only the MD5 digest of the password is sent, under the key custpaypwd; the plain
				// text is never put in the request.
				mParams.setParams("custpaypwd", MD5.getMd5(payPswdStr));
				requestBean.setParams(mParams);
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestSuccess(ResultBean mResultBean)
			throws EngineCommonException {
		super.requestSuccess(mResultBean);
		hiddenProgressDialog();
		// A reply must carry dispatch code 060200 and a non-null result map before its command
		// code is checked. Any other reply only closes the dialog.
		if ("060200".equals(mResultBean.getDispCode())&&mResultBean.getResultMap() != null) {
			String errcode = (String) mResultBean.getResultMap().get("status"); 
			String desc = (String) mResultBean.getResultMap().get("desc");
			if ("3".equals(mResultBean.getCmdCode())) {
				if ("0".equals(errcode)) {
					showToast("解绑成功");
					backHomePage();
				}else {
					showToast(desc);
				}
			}
		}
		
	}
	private void backHomePage(){
		// Result code 2015 is set for the caller before the registered activities are cleared.
		setResult(2015);
		BaseApplication app = (BaseApplication) getApplication();
		app.clearChargesActivitys();
		
	}

	@Override
	public void requestFail(ResultBean mResultBean) throws EngineCommonException {
		super.requestFail(mResultBean);
		hiddenProgressDialog();
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.bank_auto_unbind_card;
	}
	
	/**
	 * 处理点击空白处收起键盘的问题
	 * @param ev
	 * @return
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is examined, and every event is still passed on to super, so normal
		// touch handling continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 
	 * @param v
	 * @param event
	 * @return 不需要隐藏键盘，返回false.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when the focused view is an EditText and the touch lies outside its
		// bounds in the window. For example, with a field at left 20 and width 300, a touch at
		// x=10 hides the keyboard, and a touch at x=100 with y inside the field does not.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside and
			// hides the keyboard.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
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
		return "解绑银行卡";
	}

}
