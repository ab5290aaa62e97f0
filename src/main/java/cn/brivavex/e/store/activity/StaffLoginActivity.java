/*
 * Logs a staff member in with a phone number, a staff number and an SMS code. The code button
 * checks the phone, copies both fields into username and employeeuser, and sends command "3". The
 * login button sends command "2" with those stored values and the typed code. requestSuccess
 * handles every reply carrying the shared dispatch code and, on a successful "2", stores the
 * returned w_login_name and opens MainMenuActivity. Only the code button fills username, so login
 * depends on it having been pressed first.
 */
package cn.brivavex.e.store.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.LoginBindInfo;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class StaffLoginActivity extends CBaseFragmentActivity implements
		View.OnClickListener {

	private EditText phoneNumEt, codeEt, staffNumEt, phoneEt;
	private String phoneNum;
	private String codeNum, coodeNum;
	private Button regist, login, yzmbtn;
	/**
	 * Built empty here and never filled in this class, so initData reads staffNum from a fresh
	 * instance.
	 */
	private LoginBindInfo loginBindInfo = new LoginBindInfo();
	private String employeeuser;
	private Params params;
	private String staffNum;
	private String username;

	/**
	 * Views are looked up before initData so that phoneNumEt can be read there.
	 */
	@Override
	public void initLayout() {
		BaseApplication baseApplication = (BaseApplication) getApplication();
		baseApplication.addRelateActivitie(this);
		setTitleAndContentLayoutId("", R.layout.activity_stafflogin);
		staffNumEt = (EditText) findViewById(R.id.staff_number);
		phoneNumEt = (EditText) findViewById(R.id.staff_phoneNum);
		codeEt = (EditText) findViewById(R.id.user_detail_phone_codeEt);
		yzmbtn = (Button) findViewById(R.id.user_detail_phone_yzmbtn);
		login = (Button) findViewById(R.id.login);
		initData();
		initTitle();
		addListener();
	}

	private void initData() {
		staffNum = loginBindInfo.getW_login_name();
		phoneNum = phoneNumEt.getText().toString();
	}

	private void initTitle() {
		titleRightV.setVisibility(View.VISIBLE);
		titleBtn = (Button) findViewById(R.id.bank_auto_deduct_upload_title_left_text);
		titleBtn.setText("返回");
		eposTitle("员工登录");
	}

	private void addListener() {
		login.setOnClickListener(this);
		yzmbtn.setOnClickListener(this);
	}

	/**
	 * An empty message means the number passed. A valid 11-character number starting with '1' also
	 * re-enables the code button as a side effect.
	 */
	private String checkPhoneValue() {
		String msg = "";
		if (TextUtils.isEmpty(phoneNumEt.getText().toString())) {
			msg = "请输入手机号码";
		} else if (phoneNumEt.getText().toString().length() == 11
				&& phoneNumEt.getText().toString().charAt(0) == '1') {
			if (!ModelUtils.isMobileNO(phoneNumEt.getText().toString())) {
				msg = "请输入正确的手机号码";
			} else if (phoneNumEt.getText().toString().length() == 11) {
				yzmbtn.setEnabled(true);
			}
		} else {
			msg = "请输入正确的手机号码";
		}
		return msg;
	}

	/**
	 * Command "3" request carrying the username and employeeuser that onClick copied from the
	 * fields just before the call.
	 */
	private void submitCodeValue() {
		try {
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("999998");
			requestBean.setCmdCode("3");
			params = new Params();
			params.setParams("clientType", "3");
			params.setParams("username", username);
			params.setParams("employeeuser", employeeuser);
			params.setParams("verifycode", codeEt.getText().toString());
			requestBean.setParams(params);
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No try here, unlike submitCodeValue, so an exception from building or sending the request
	 * goes to the caller.
	 */
	private void submitLoginValue() {
		RequestBean requestBean = new RequestBean();
		requestBean.setDispCode("999998");
		requestBean.setCmdCode("2");
		params = new Params();
		params.setParams("clientType", "3");
		params.setParams("username", username);
		params.setParams("employeeuser", employeeuser);
		params.setParams("verifycode", codeEt.getText().toString());
		requestBean.setParams(params);
		showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
		requestHttp(requestBean);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		String msg = "";
		switch (v.getId()) {
		// username and employeeuser are copied from the fields before the check result is used, so
		// they change even when the toast path is taken.
		case R.id.user_detail_phone_yzmbtn:
			msg = checkPhoneValue();
			username = phoneNumEt.getText().toString();
			employeeuser = staffNumEt.getText().toString();
			if (TextUtils.isEmpty(msg)) {
				submitCodeValue();
			} else {
				showToast(msg);
			}
			// Copies codeNum into the code field; codeNum only changes when a reply arrives.
			codeEt.setText(codeNum);
			break;

		case R.id.login:
			submitLoginValue();
			break;

		case R.id.toRegist:
			Intent toRegist = new Intent(StaffLoginActivity.this,
					RegistActivity.class);
			startActivity(toRegist);
			break;

		default:
			break;
		}

	}

	/**
	 * Every reply with the dispatch code overwrites codeNum and employeeuser. A later login
	 * therefore sends the employeeuser returned by the server, not the typed staff number.
	 */
	@Override
	public void requestSuccess(ResultBean result)
			throws EngineCommonException {
		super.requestSuccess(result);
		hiddenProgressDialog();
		if ("999998".equals(result.getDispCode())
				&& result.getResultMap() != null) {

			String status = (String) result.getResultMap().get("status");
			String desc = (String) result.getResultMap().get("desc");
			codeNum = (String) result.getResultMap().get("verifycode");
			employeeuser = (String) result.getResultMap().get("employeeuser");
			// The server's desc is toasted for command "2" whatever the status, and only status
			// "0" stores the login name and leaves the screen.
			if ("2".equals(result.getCmdCode())) {
				showToast(desc);
				if ("0".equals(status)) {
					dataManager.setSharedPreference("employeeUser", (String) result.getResultMap().get("w_login_name"));
					startActivity(new Intent(this, MainMenuActivity.class));
					finish();
				}
			}
		}

	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

}
