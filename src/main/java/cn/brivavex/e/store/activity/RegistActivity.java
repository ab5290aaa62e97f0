/*
 * Runs a phone registration screen. The user requests an SMS code for a phone number, then submits
 * the phone, the code and the password. Both requests go through requestHttp under dispatch code
 * 999998, command 3 for the code and command 4 for registration, and the replies arrive in
 * requestSuccess. Each button tap reads the fields again before validating them.
 */
package cn.brivavex.e.store.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class RegistActivity extends CBaseFragmentActivity implements View.OnClickListener{
	
	private EditText phoneEt, codeEt, passEt;
	private Button yzmbtn,regist;
	private Params params;
	private String employeeuser, username;
	private String phoneNum;
	private String coodeNum;
	private String password;
	private CharSequence codeNum; 

	@Override
	public void initLayout() {
		// 将fragmentActivity添加到baseapplication上，关闭所有activity时关闭它
		BaseApplication baseApplication = (BaseApplication) getApplication();
		baseApplication.addRelateActivitie(this);
		setTitleAndContentLayoutId(" ", R.layout.activity_regist);
		
		phoneEt = (EditText)findViewById(R.id.user_detail_phone_phoneEt);
		codeEt = (EditText)findViewById(R.id.user_detail_phone_codeEt);
		passEt = (EditText)findViewById(R.id.user_detail_phone_passEt);
		yzmbtn = (Button)findViewById(R.id.user_detail_phone_yzmbtn);
		regist = (Button)findViewById(R.id.regist);
		
		
		initTitle();
		initData();
		addListener();

	}
	private void initTitle(){
		titleRightV.setVisibility(View.VISIBLE);
		titleBtn = (Button) findViewById(R.id.bank_auto_deduct_upload_title_left_text);
		titleBtn.setText("返回");
		eposTitle("注册");
	}
	private void disEnableWedgit(boolean isFlag){
		yzmbtn.setVisibility(View.GONE);
		phoneEt.setEnabled(isFlag);
		codeEt.setEnabled(isFlag);
		passEt.setEnabled(isFlag);
	}

	private void addListener() {
		phoneEt.setOnClickListener(this);
		codeEt.setOnClickListener(this);
		passEt.setOnClickListener(this);
		yzmbtn.setOnClickListener(this);
		regist.setOnClickListener(this);
	}

	/**
	 * Reads the fields' current text: initLayout calls it, and each click again before
	 * checkPhoneValue tests the values.
	 */
	private void initData() {
		phoneEt.setCursorVisible(true);
		phoneNum = phoneEt.getText().toString().trim();
		coodeNum = codeEt.getText().toString().trim();
		password = passEt.getText().toString().trim();
	}
	
	/**
	 * @Title: checkPhoneValue
	 * @Description 检验手机号码
	 * @return 错误提示，空串表示通过
	 */
	private String checkPhoneValue() {
		String errMsg = "";
		if (TextUtils.isEmpty(phoneNum)) {
			errMsg = "请输入手机号码";
			return errMsg;
		} else {
			// A number passes only with 11 characters, a leading 1 and ModelUtils.isMobileNO; for
			// example, 12 digits or a leading 2 fails before the ModelUtils check is reached.
			if (phoneNum.length() == 11 && phoneNum.charAt(0) == '1') {
				if (!ModelUtils.isMobileNO(phoneNum)) {
					errMsg = "请输入正确的手机号码";
					return errMsg;
				}else if(phoneEt.getText().toString().length()==11){
					yzmbtn.setEnabled(true);
				}
			} else {
				errMsg = "请输入正确的手机号码";
				return errMsg;
			}
		}
		return errMsg;
	}
	
	/**
	 * 
	 * @Title: checkCodeValue
	 * @Description 检验验证码输入框信息
	 * @return 错误提示，空串表示通过
	 */
	private String checkCodeValue(){
		String errMsg="";
		// Reads codeEt directly rather than the cached coodeNum and does not trim it, so a code
		// made only of spaces passes.
		if(TextUtils.isEmpty(codeEt.getText().toString()) ){
			errMsg="请输入验证码";
			return errMsg;
		}
		return errMsg;
	}

	@Override
	public void onClick(View view) {
	    NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.user_detail_phone_phoneEt:
			phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case R.id.user_detail_phone_yzmbtn:
			initData();
			String errMsg = checkPhoneValue();
			if(!TextUtils.isEmpty(errMsg)){
				showToast(errMsg);
			} else {
				submitCodeValue();
			}
			codeEt.setText(codeNum);
			break;
		case R.id.regist:
			initData();
			// Phone errors come first, then a missing code, then a missing password; with a valid
			// phone and an empty code, the toast shows the code prompt.
			String msg = TextUtils.isEmpty(checkPhoneValue()) ? checkCodeValue() : checkPhoneValue();
			if (TextUtils.isEmpty(msg) && TextUtils.isEmpty(password)) {
				msg = "请输入密码";
			}
			if (TextUtils.isEmpty(msg)) {
				submitRegistValue();
			} else {
				showToast(msg);
			}
			break;
		default:
			break;
		}
	}
	
	// 发送验证码到要注册的手机号
	private void submitCodeValue() {
		RequestBean req = new RequestBean();
		// Command 3 asks the server to send the code to phoneNum; clientType 3 and sendMessageType
		// 5 are always sent as fixed values.
		req.setDispCode("999998");
		req.setCmdCode("3");
		params = new Params();
		params.setParams("clientType", "3");
		params.setParams("username", phoneNum);
		params.setParams("sendMessageType", "5");
		req.setParams(params);
		showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
		requestHttp(req);
	}

	private void submitRegistValue(){
		try {
			RequestBean req=new RequestBean();
			req.setDispCode("999998");
			// Command 4 registers the account with the entered code and an MD5 hash of the trimmed
			// password rather than the raw text.
			req.setCmdCode("4");
			params = new Params();
			params.setParams("clientType", "3");
			params.setParams("username", phoneNum);
			params.setParams("verifycode", codeEt.getText().toString());
			params.setParams("pwd", MD5.getMd5(password, "utf-8"));
			req.setParams(params);
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
	    	requestHttp(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// Every reply hides the progress dialog that either submit method opened, before its codes
		// are checked.
		hiddenProgressDialog();
		if("999998".equals(result.getDispCode())){
			if(result.getResultMap()!=null)
			{
				String status = (String)result.getResultMap().get("status");
				String desc = (String)result.getResultMap().get("desc");
				// Only the registration reply is acted on here; a command 3 reply just closes the
				// dialog.
				if("4".equals(result.getCmdCode()))
				{		
					showToast(desc);
					// The server's desc is shown for any status, and only status 0 opens
					// LoginActivity and closes this screen.
					if ("0".equals(status)) {
						startActivity(new Intent(this,LoginActivity.class));
						finish();
					}
				}
			}
		}
	}
}
