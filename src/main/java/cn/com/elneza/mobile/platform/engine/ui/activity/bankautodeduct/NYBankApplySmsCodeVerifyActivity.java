/*
 * SMS-code verification step of bank-card binding. The card number and the DES-decrypted phone
 * come from the "params" map extra or, when that is absent, from the first card of the
 * "bankBindInfo" extra. A code is requested as soon as the screen opens and again on each click of
 * the code button. SmsCodeCheck feeds countdown messages to handler, which switches the button
 * label by getSmsCount; after three successful SMS sends, the next request asks for a voice code
 * instead. Every reply is routed in requestSuccess by command code. A correct code (command 8,
 * status "0") moves on to NYBankAutoApplyStatusActivity, and five wrong answers reveal the
 * re-apply links.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.FileUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankCardInfo;
import cn.com.elneza.mobile.platform.engine.ui.utils.SmsCodeCheck;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请短信验证码页面
 */

public class NYBankApplySmsCodeVerifyActivity extends  CBaseActivity {

	Button get_sms_code;
	EditText auto_code;
	Button nextStepBtn;
	String bankcardno;
	String telephone;
	/**
	 * Raised on each SMS reply with status "0" and once more when the voice code is requested.
	 * handler and getSmsCode use it to pick the label and the command.
	 */
	int getSmsCount ;
	/**
	 * Counts command-8 replies whose status is neither "0" nor "1". At five, the apply links are
	 * shown.
	 */
	int inputErrorCount = 0;

	// 入参
	HashMap params;
	BankBindInfo bankBindInfo;

	@Override
	public void initLayout() {
		setTitleAndContentLayoutId(getString(R.string.title_activity_nybank_apply_sms_code_verify), R.layout.activity_nybank_apply_sms_code_verify);
		FileUtils.writeAppendInDebugModle("NYBankApplySmsCodeVerifyActivity initLayout()");
		
		// Either extra may be missing, but at least one must be present. When params is null, the
		// first card of bankBindInfo is used instead.
		params = (HashMap) getIntent().getSerializableExtra("params");
		bankBindInfo = (BankBindInfo) getIntent().getSerializableExtra("bankBindInfo");
		
		TextView tipTV = (TextView) findViewById(R.id.tip_info);
		if(params!= null){
		 bankcardno = (String) params.get("bankcardno");
		 // The phone arrives DES-encrypted. The decrypted value is masked for the tip and sent as
		 // "telphone" in code requests.
		 telephone = DESUtils.decrypt((String) params.get("telephone"),getString(R.string.DesKey));
		}else{
			bankcardno = ((BankCardInfo) bankBindInfo.getCardlist().get(0)).bankcardno;
			telephone = DESUtils.decrypt(((BankCardInfo) bankBindInfo.getCardlist().get(0)).telephone,getString(R.string.DesKey));
		}
	
		tipTV.setText(getString(R.string.send_sms_tip,xxxxString(telephone)));
		get_sms_code = (Button) findViewById(R.id.bank_autodeduct_bind_bank_input_info_get_code_btn);
		
		nextStepBtn = (Button) findViewById(R.id.next_step);
		auto_code = (EditText) findViewById(R.id.bank_autodeduct_bind_bank_input_info_auto_code_edit);
		auto_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only non-empty trimmed input is required; no length is checked here.
				if(!TextUtils.isEmpty(auto_code.getText().toString().trim())){
					nextStepBtn.setEnabled(true);
				}else {
					nextStepBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		get_sms_code.setOnClickListener(this);

		// The first code is requested as soon as the layout is built, without waiting for a click.
		getSmsCode();

	}

	private void submitInfo(){

		showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
		RequestBean requestBean = new RequestBean();
		requestBean.setDispCode("060200");
		requestBean.setCmdCode("8");

		Params mParams = new Params();
		mParams.setParams("sendMessageType","6");
		mParams.setParams("msgcode",auto_code.getText().toString().trim());
		mParams.setParams("bankcardno",bankcardno);
		requestBean.setParams(mParams);
		requestHttp(requestBean);
	}


	// 获取验证码倒计时
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			// A message with what 1 carries the remaining seconds in obj, and a negative value
			// means the countdown has ended. For example, after the third successful send,
			// getSmsCount is 3 and the button shows the voice label when the countdown ends. Once
			// the voice request has raised the count to 4, the end of the countdown leaves the
			// button disabled.
			switch (msg.what) {
			case 1:
				int time = (Integer) msg.obj;
				if (time < 0) {
					if (getSmsCount < 3) {
						get_sms_code.setEnabled(true);
						get_sms_code.setText(R.string.str_sms_code_again_1);
					} else if (getSmsCount == 3){
						get_sms_code.setEnabled(true);
						get_sms_code.setText(R.string.str_sms_code_voice);
					}
				} else {
					get_sms_code.setEnabled(false);
					// Seconds are written over the label only until the voice label appears; after
					// that, the voice label stays while the button is disabled.
					if (getSmsCount < 4 && !get_sms_code.getText().toString().equals(getString(R.string.str_sms_code_voice))) {
						get_sms_code.setText(String.valueOf(time) + getResources().getText(R.string.str_sms_code_again_second_1));
					}
				}
				break;

			}
		};
	};

	// 获取验证码
	private void getSmsCode(){
		// SmsCodeCheck is given the handler for its countdown. The callback below builds the
		// request itself and sends the decrypted telephone field, not its phone argument.
		SmsCodeCheck smsCodeCheck = new SmsCodeCheck(handler);
		smsCodeCheck.getSmsCode("",new SmsCodeCheck.SmsCode() {
			@Override
			public void checkCodeListener(String phone) {
				RequestBean requestBean = new RequestBean();
				requestBean.setDispCode("060200");
				// The count is raised before the voice request is sent, so it becomes 4 whether
				// that request succeeds or fails.
				if (getSmsCount == 3 ) {
					getSmsCount ++ ;
					requestBean.setCmdCode("10");
				}else {
					requestBean.setCmdCode("6");
				}
				Params mParams = new Params();
				mParams.setParams("sendMessageType","6");
				mParams.setParams("telphone",telephone);
				requestBean.setParams(mParams);
				requestHttp(requestBean);
			}
		});
	}

	@Override
	public void requestSuccess(ResultBean mResultBean)
			throws EngineCommonException {
		super.requestSuccess(mResultBean);
		// Replies are routed by command code: 6 is an SMS send, 10 a voice code, 8 the code check,
		// and 1 a bind-info reload.
		if ("6".equals(mResultBean.getCmdCode()) && "060200".equals(mResultBean.getDispCode())) {
			if (mResultBean != null && mResultBean.getResultMap() != null && mResultBean.getResultMap().size() != 0) {
				try {
					JSONObject json = new JSONObject(mResultBean.getResultMap());
					if ("0".equals(json.getString("status"))) {
						// Only a successful SMS reply raises the count that decides when the voice
						// option appears.
						getSmsCount ++ ;
						showToast(json.getString("desc"));
					}else {
						showToast(json.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		//语音验证码
		if ("10".equals(mResultBean.getCmdCode()) && "060200".equals(mResultBean.getDispCode())) {
			if (mResultBean != null && mResultBean.getResultMap() != null && mResultBean.getResultMap().size() != 0) {
				try {
					JSONObject json = new JSONObject(mResultBean.getResultMap());
					if ("0".equals(json.getString("status"))) {
						showToast(json.getString("desc"));
					}else {
						showToast(json.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if ("8".equals(mResultBean.getCmdCode()) && "060200".equals(mResultBean.getDispCode())) {
			if (mResultBean != null && mResultBean.getResultMap() != null && mResultBean.getResultMap().size() != 0) {
				try {
					JSONObject json = new JSONObject(mResultBean.getResultMap());
					if ("0".equals(json.getString("status"))) {
						// Both original extras are passed on, and this screen finishes so that
						// Back does not return to it.
						Intent intent = new Intent(this, NYBankAutoApplyStatusActivity.class);
						startActivity(intent.putExtra("bankBindInfo",bankBindInfo).putExtra("params",params));
						finish();
					}else if ("1".equals(json.getString("status"))){
						showToast(json.getString("desc"));
					}else {
						showToast(json.getString("desc"));
						inputErrorCount ++;
						if(inputErrorCount >= 5){
							findViewById(R.id.to_apply).setVisibility(View.VISIBLE);
							findViewById(R.id.to_apply_2).setVisibility(View.VISIBLE);
							nextStepBtn.setEnabled(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if ("060200".equals(mResultBean.getDispCode()) && "1".equals(mResultBean.getCmdCode())) {
			if (mResultBean != null && mResultBean.getResultMap() != null && mResultBean.getResultMap().size() != 0) {
				try {
					// This reply only arrives after a to_apply_2 click with no bankBindInfo. The
					// result map is reformatted into JSON, parsed into BankBindInfo and passed to
					// the apply screen.
					BankBindInfo bankBindInfo = JsonUtil.jsonToBean(formatJsonString(mResultBean.getResultMap()), BankBindInfo.class);
					Intent intent = new Intent();
					intent.putExtra("bankBindInfo", bankBindInfo);
					intent.setClass(context, NYBankAutoApplyActivity.class);
					context.startActivity(intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void requestFail(ResultBean mResultBean) {
		// Failure toasts are chosen by command code, and any other failure shows the reply's own
		// desc.
		try {
			super.requestFail(mResultBean);
			if ("060200".equals(mResultBean.getDispCode()) && "6".equals(mResultBean.getCmdCode())) {
				showToast("获取短信验证码失败");
			} else if ("060200".equals(mResultBean.getDispCode()) && "10".equals(mResultBean.getCmdCode())) {
				showToast("获取语音验证码失败");
			} else if ("060200".equals(mResultBean.getDispCode()) && "6".equals(mResultBean.getCmdCode())) {
				showToast("获取短信验证码失败");
			}else{
				showToast(mResultBean.getDesc());
			}

		} catch (EngineCommonException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.next_step:
			submitInfo();
			break;
		case R.id.bank_autodeduct_bind_bank_input_info_get_code_btn:
			getSmsCode();
			break;
		case R.id.to_apply_2:
			// With no bind info at hand, command 1 is requested first and requestSuccess opens the
			// apply screen. Otherwise the apply screen opens directly.
			if (bankBindInfo == null) {
				showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
				RequestBean requestBean = new RequestBean();
				requestBean.setDispCode("060200");
				requestBean.setCmdCode("1");
				requestHttp(requestBean);
			} else {
				Intent intent = new Intent(this, NYBankAutoApplyActivity.class);
				startActivity(intent.putExtra("bankBindInfo", bankBindInfo));
				finish();
			}
			break;
		default:
			break;
		}
	}


}
