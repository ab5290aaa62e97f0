/*
 * Runs a two-stage change of the account's security phone number. First the user proves the stored
 * number with an SMS code; then they enter a new number, get a code for it and submit both.
 * onClick checks the fields and calls one of three request builders. Each builder sends the same
 * dispatch code with command "3", "7" or "6" through requestHttp. requestSuccess branches on the
 * command code: a successful "7" reply switches the layout to the new-number stage, and a
 * successful "6" reply shows a dialog that closes the screen. The params field and sendMsmCount
 * are shared by all requests.
 */
package cn.brivavex.e.store.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GestureUtil;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GestureVerification;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.LoginBindInfo;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Map;

import org.json.JSONObject;

public class SafePhoneNum extends CBaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Only used as the default when the "phone" preference is read in initData, so a missing
	 * preference shows an empty number.
	 */
	private String phone = "";
	private String username = "";
	private EditText phoneEt, codeEt;
	private String phoneNum;
	/**
	 * codeNumSafe is filled from the "verifycode" field of a successful command "7" reply.
	 */
	private String codeNum, codeNumSafe;
	private Button regist, next_step, ycode, ncode, submit;
	protected LoginBindInfo loginBindInfo;
	private TextView toRegist, yPhoneNum, callphone;
	private String userExitsFlg;
	private String employeeuser;
	private Params params;
	/**
	 * Holds the "username" sent with the next code request. onClick sets it just before each
	 * submitYCodeValue call: the stored username for the original phone, the typed number for the
	 * new one.
	 */
	private String yPhone;
	private LinearLayout info;

	/**
	 * Views must be looked up before initData, because initData writes into yPhoneNum. The info
	 * row gets its own listener here because addListener only covers the four buttons.
	 */
	@Override
	public void initLayout() {
		BaseApplication baseApplication = (BaseApplication) getApplication();
		baseApplication.addRelateActivitie(this);
		setTitleAndContentLayoutId("ss", R.layout.safephonenum);
		ycode = (Button) findViewById(R.id.user_detail_phone_yphonenum);
		ncode = (Button) findViewById(R.id.user_detail_phone_nphonenum);
		phoneEt = (EditText) findViewById(R.id.user_detail_phone_phoneEt);
		codeEt = (EditText) findViewById(R.id.user_detail_phone_codeEt);
		yPhoneNum = (TextView) findViewById(R.id.yPhoneNum);
		toRegist = (TextView) findViewById(R.id.toRegist);
		next_step = (Button) findViewById(R.id.next_step);
		submit = (Button) findViewById(R.id.submit);
		info = (LinearLayout) findViewById(R.id.info_ly);
		info.setClickable(true);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				showDialog1();
			}
		});
		initData();
		initTitle();
		addListener();
	}

	/**
	 * Builds a one-button dialog. Its center button starts a phone call and then hides the dialog;
	 * the other callbacks are left empty.
	 */
	private void showDialog1() {
		DialogWidgetBean dwb = new DialogWidgetBean();
		dwb.setContent(getString(R.string.callphone));
		dwb.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);
		dwb.setTitle("提示");
		dwb.setCenterButtonString(getString(R.string.ok));
		dwb.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {

			@Override
			public void onKeyListener(int keyCode, KeyEvent event) {
			}

			@Override
			public void dialogRightClick(View view) {

			}

			@Override
			public void dialogLeftClick(View view) {

			}

			@Override
			public void dialogCenterClick(View view) {
				// ACTION_CALL dials straight away instead of opening the dialer, which on Android
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:" + "4000000000"));
				startActivity(intent);
				hiddenDialog();
			}
		});
		showDialog(dwb);
	}

	private void initData() {
		getIntent();
		// Reads the stored original number, falling back to the empty phone field, and shows it
		// through a format string.
		phoneNum = dataManager.getDataFromPerference("phone", phone);
		yPhoneNum.setText(String.format(
				getString(R.string.str_find_pay_yphonenum), phoneNum));
	}

	private void initTitle() {
		titleRightV.setVisibility(View.VISIBLE);
		titleBtn = (Button) findViewById(R.id.bank_auto_deduct_upload_title_left_text);
		titleBtn.setText("返回");
		eposTitle("核实原手机号码");
	}

	private void addListener() {
		next_step.setOnClickListener(this);
		submit.setOnClickListener(this);
		ycode.setOnClickListener(this);
		ncode.setOnClickListener(this);

	}

	/**
	 * Counts code requests from both code buttons together, so the second-stage button's countdown
	 * continues the first stage's count. It is never reset while the activity lives.
	 */
	int sendMsmCount = 0;

	/**
	 * The button stays disabled for the chosen number of seconds. The count is incremented before
	 * each call, so it is at least 1: requests 1 to 5 wait 50 s, 6 to 10 wait 300 s, and the 11th
	 * and later wait 600 s.
	 */
	private void showTimeDown(final TextView tv, int sendMsm) {
		// the countdown grows with the number of codes already requested
		int time;
		if (sendMsm >= 1 && sendMsm <= 5) {
			time = 50;
		} else if (sendMsm >= 6 && sendMsm <= 10) {
			time = 300;
		} else {
			time = 600;
		}
		tv.setEnabled(false);
		tv.setTag(time);
		// The remaining seconds live in the view's tag, so one Runnable can repost itself each
		// second. With 50 the first tick shows "49s" and the last shows "0s"; the next tick takes
		// t to -1, restores the label and re-enables the button.
		tv.postDelayed(new Runnable() {
			public void run() {
				int t = (Integer) tv.getTag();
				if (--t >= 0) {
					tv.setText(t + "s");
					tv.setTag(t);
					tv.postDelayed(this, 1000);
				} else {
					tv.setText("获取验证码");
					tv.setEnabled(true);
				}

			}
		}, 1000);
	}

	/**
	 * Returns an empty string when the number is valid, otherwise the message to toast. Only an
	 * 11-character value starting with '1' reaches ModelUtils.isMobileNO; "21234567890" or a
	 * 10-digit value goes straight to the generic message.
	 */
	private String checkPhoneValue() {
		String msg = "";
		if (TextUtils.isEmpty(phoneEt.getText().toString())) {
			msg = "请输入手机号码";
		} else if (phoneEt.getText().toString().length() == 11
				&& phoneEt.getText().toString().charAt(0) == '1') {
			if (!ModelUtils.isMobileNO(phoneEt.getText().toString())) {
				msg = "手机号码格式不正确";
			}
		} else {
			msg = "请输入正确的手机号码";
		}
		return msg;
	}

	/**
	 * Checks the new number and then requires a code. As a side effect it re-enables the
	 * first-stage code button whenever the number has 11 characters starting with '1'.
	 */
	private String checktempValue() {
		String msg = "";
		if (TextUtils.isEmpty(phoneEt.getText().toString())) {
			msg = "请输入手机号码";
		} else if (TextUtils.isEmpty(phoneEt.getText().toString())) {
			msg = "请输入手机号码";
		} else if (phoneEt.getText().toString().length() == 11
				&& phoneEt.getText().toString().charAt(0) == '1') {
			if(phoneEt.getText().toString().length() == 11){
				ycode.setEnabled(true);
			}
			if (!ModelUtils.isMobileNO(phoneEt.getText().toString())) {
				msg = "请输入正确的手机号码";
			} else if (TextUtils.isEmpty(codeEt.getText().toString())) {
				msg = "请输入验证码";
			}
		} else {
			msg = "请输入正确的手机号码";
		}
		return msg;
	}

	private String checkCodeValue() {
		String msg = "";
		if (TextUtils.isEmpty(codeEt.getText().toString())) {
			msg = "请输入验证码";
		}
		return msg;
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);
		String msg = "";
		switch (v.getId()) {
		case R.id.user_detail_phone_yphonenum:
			// The original-number button skips field checks and sends the code to the username
			// stored in preferences.
			yPhone = dataManager.getDataFromPerference("username", "");
			sendMsmCount++;
			showTimeDown((TextView) v, sendMsmCount);
			submitYCodeValue("3");
			break;

		case R.id.user_detail_phone_nphonenum:
			// The countdown and the request only start after the typed new number passes
			// checkPhoneValue.
			msg = checkPhoneValue();
			if (TextUtils.isEmpty(msg)) {
				yPhone = phoneEt.getText().toString();
				sendMsmCount++;
				showTimeDown((TextView) v, sendMsmCount);
				submitYCodeValue("5");
			} else {
				showToast(msg);
			}
			break;

		case R.id.next_step:
			msg = checkCodeValue();
			if (TextUtils.isEmpty(msg)) {
				submitNCodeValue();
			} else {
				showToast(msg);
			}
			break;
		case R.id.submit:
			msg = checktempValue();
			if (TextUtils.isEmpty(msg)) {
				submitLoginValue();
			} else {
				showToast(msg);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * One-button dialog shown after a successful number change; its center button hides it and
	 * finishes the activity.
	 */
	private void showDialog() {
		DialogWidgetBean dwb = new DialogWidgetBean();
		dwb.setContent(getString(R.string.changesuccess));
		dwb.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);
		dwb.setTitle("");
		dwb.setCenterButtonString(getString(R.string.changesuccess_centercontent));
		dwb.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {

			@Override
			public void onKeyListener(int keyCode, KeyEvent event) {
			}

			@Override
			public void dialogRightClick(View view) {

			}

			@Override
			public void dialogLeftClick(View view) {

			}

			@Override
			public void dialogCenterClick(View view) {
				hiddenDialog();
				finish();
			}
		});
		showDialog(dwb);
	}

	/**
	 * 跳转至应用主页面
	 */
	private void openMainActivity() {
		dataManager.setSharedPreference("gesture_error_count", "3");
		Intent intent = new Intent(context, MainMenuActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 保存账号的手势密码文件Name
	 */
	public void saveGusterPwdName(String accountNmu, String employeeMum) {
		// Null parts become empty before they are joined, so ("a", null) stores "a" under
		// account_gesture_name before the gesture state is initialised.
		if (accountNmu == null) {
			accountNmu = "";
		}
		if (employeeMum == null) {
			employeeMum = "";
		}
		dataManager.setSharedPreference("account_gesture_name",
				accountNmu + employeeMum);
		GestureUtil.initGestureState(dataManager);

	}

	/**
	 * 是否需要验证手势
	 */
	@Override
	public boolean isNeedGesture() {
		return false;
	}

	/*
	 * 跳转手势验证界面
	 */
	private void startGestureVerification() {
		Intent intent = new Intent();
		intent.setClass(this, GestureVerification.class);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}

	/**
	 * 该界面不需要判断心跳开启关闭界面 是否需要开启心跳
	 */
	@Override
	public boolean isNeedHeartbeatDialog() {
		return false;
	}

	/**
	 * Command "6" sends the new number and its code together with the username and w_login_name
	 * read from preferences.
	 */
	private void submitLoginValue() {

		try {
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("999998");
			requestBean.setCmdCode("6");
			params = new Params();
			params.setParams("clientType", "3");
			params.setParams("username",
					dataManager.getDataFromPerference("userName", ""));
			params.setParams("employeeuser",
					dataManager.getDataFromPerference("w_login_name", ""));
			params.setParams("phone", phoneEt.getText().toString());
			params.setParams("verifycode", codeEt.getText().toString());
			requestBean.setParams(params);
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Command "3" request for an SMS code to yPhone. onClick passes type "3" for the original
	 * number and "5" for the new one.
	 */
	private void submitYCodeValue(String type) {
		try {
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("999998");
			requestBean.setCmdCode("3");
			params = new Params();
			params.setParams("clientType", "3");
			params.setParams("username", yPhone);
			params.setParams("employeeuser", "");
			params.setParams("sendMessageType", type);
			requestBean.setParams(params);
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Command "7" checks the code typed for the original number against the preferred userName.
	 */
	private void submitNCodeValue() {
		try {
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("999998");
			requestBean.setCmdCode("7");
			params = new Params();
			params.setParams("clientType", "3");
			params.setParams("username",
					dataManager.getDataFromPerference("userName", ""));
			params.setParams("verifycode", codeEt.getText().toString());
			requestBean.setParams(params);
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String formatJsonStr(Map<String, String> map) {
		JSONObject object = new JSONObject(map);
		String jsonStr = NBSJSONObjectInstrumentation.toString(object);
		jsonStr = jsonStr.replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]")
				.replaceAll("\\\\", "").replaceAll("\"\\{", "\\{")
				.replaceAll("\\}\"", "\\}");
		return jsonStr;
	}

	/**
	 * The progress dialog opened by each submit method is hidden here. The casts and branches sit
	 * inside a try, so a reply with a non-String value is only printed and changes no UI.
	 */
	@Override
	public void requestSuccess(ResultBean result)
			throws EngineCommonException {
		super.requestSuccess(result);
		hiddenProgressDialog();
		try {
			if ("999998".equals(result.getDispCode())
					&& result.getResultMap() != null) {

				String status = (String) result.getResultMap().get("status");
				String desc = (String) result.getResultMap().get("desc");
				employeeuser = (String) result.getResultMap().get("employeeuser");

				// 修改安全手机号码
				username = (String) result.getResultMap().get("username");
				// A failed status in any branch shows the server's desc text instead of a local
				// message.
				if ("6".equals(result.getCmdCode())) {
					if ("0".equals(status)) {
						showToast("修改安全手机号码成功");
						showDialog();
					} else {
						showToast(desc);
					}
				} else if ("3".equals(result.getCmdCode())) {
					// 获取验证码
					if ("0".equals(status)) {
						showToast("获取验证码成功");
						
					} else {
						showToast(desc);
					}
				} else if ("7".equals(result.getCmdCode())) {
					// Success hides the original-number views and shows the new-number controls.
					// codeEt is cleared because the same field now takes the second code.
					if ("0".equals(status)) {
						yPhoneNum.setVisibility(View.GONE);
						next_step.setVisibility(View.GONE);
						info.setVisibility(View.GONE);
						ncode.setVisibility(View.VISIBLE);
						phoneEt.setVisibility(View.VISIBLE);
						submit.setVisibility(View.VISIBLE);
						codeEt.setText("");
						eposTitle("设置新手机号码");
						codeNumSafe = (String) result.getResultMap().get(
								"verifycode");
					} else {
						showToast(desc);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
