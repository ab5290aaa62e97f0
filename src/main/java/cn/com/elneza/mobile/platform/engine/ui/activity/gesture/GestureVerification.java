/*
 * Screen that gates the app behind a drawn lock pattern. init wires the views, restores the
 * remaining-attempt count from preferences and marks the screen open. The pattern listener turns
 * each finished pattern into a digit string, and resolveResult hashes it and compares it with the
 * stored digest. A match either just closes the screen or, when closeGesture was called
 * beforehand, clears the stored pattern and switches the feature off. Each miss decrements and
 * persists the counter; at zero a non-cancellable dialog leads to pwdNumWrong, which wipes the
 * pattern and user fields and moves to LoginActivity. The static flags gestureIsOpen and
 * isCloseGesture are shared with other screens through the static accessors.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.gesture;

import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.more.WifiTreatyActivity;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;
import cn.brivavex.e.store.activity.AppsLayoutActivity;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.activity.CommonActivity;
import cn.brivavex.e.store.activity.LoginActivity;
import cn.brivavex.e.store.activity.MainMenuActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 手势密码验证界面
 */
public class GestureVerification extends CommonActivity implements
		View.OnClickListener{
	private TextView forgetName;
	private TextView title; // 顶部TITLE
	private TextView otherLogin;
	// 手势验证界面是否正在开启
	private static boolean gestureIsOpen = false;
	// 标记每次启动时的flag
	private int startFlag = -1;
	private boolean isLogin = false;
	// 手势密码界面
	private LockPatternView gestureView;
	private TextView gesturePrompt;
	private TextView gestureName;
	/**
	 * Read from "gesture_error_count" in init and written back after every miss, so the remaining
	 * attempts survive a restart; reset to "3" only after a correct pattern in normal unlock mode.
	 */
	private int pwdWrongCount; // 剩余可输入次数

	// 是否关闭手势密码
	private static boolean isCloseGesture;

	/**
	 * 密码错误次数用完后的提示框
	 */
	AbstractInitDialog initDialog = new AbstractInitDialog() {
		TextView content;
		Button sure;
		TextView title;

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			if (v == sure) {
				pwdNumWrong();
			}
		}

		@Override
		public boolean isCancel() {
			return false;
		}

		@Override
		public void initView(View view) {
			content = (TextView) view.findViewById(R.id.show_msg);
			title = (TextView) view.findViewById(R.id.exit_msg_text_title);
			content.setText(getResources().getString(R.string.gesture_set_fail));
			title.setText(getResources().getString(R.string.str_alert_top_bar_msg));
			sure = (Button) view.findViewById(R.id.dialog_pay_pwd_alert_msg_ok_btn);
			sure.setOnClickListener(this);
		}
	};

	public static boolean isGestureIsOpen() {
		return gestureIsOpen;
	}

	public static void setGestureIsOpen(boolean gestureIsOpen) {
		GestureVerification.gestureIsOpen = gestureIsOpen;
	}

	public static void closeGesture() {
		isCloseGesture = true;
	}

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		Log.i("dev", "gesture init");
		startFlag = getIntent().getFlags();
		title = (TextView) findViewById(R.id.include_top_bar_title_text);
		title.setText(getResources().getString(R.string.gesture_pwd_verification));
		gestureView = (LockPatternView) findViewById(R.id.gesture_view);
		gesturePrompt = (TextView) findViewById(R.id.gesture_prompt);
		gestureName = (TextView) findViewById(R.id.gesture_name);
		gestureName.setText(dataManager.getDataFromPerference("companyname", ""));
		forgetName = (TextView) findViewById(R.id.gesture_forget_name);
		otherLogin = (TextView) findViewById(R.id.gesture_other_login);
		forgetName.setOnClickListener(GestureVerification.this);
		otherLogin.setOnClickListener(GestureVerification.this);
		// 注册监听器
		gestureView.setOnPatternListener(mOnPatternListener);

		// Stored as a string: a missing value yields "3", and a non-numeric one falls into the
		// catch and also becomes 3, so the counter always starts as a valid int.
		String error_count = dataManager.getDataFromPerference("gesture_error_count", "3");

		try {
			pwdWrongCount = Integer.parseInt(error_count);
		} catch (Exception e) {
			pwdWrongCount = 3;
		}
		if (pwdWrongCount != 3) {
			String promptStr = String.format(getResources().getString(R.string.gesture_pwd_wrong),
					pwdWrongCount);
			gesturePrompt.setText(promptStr);
		}
		// Marked open before checkRunState queries the service.
		gestureIsOpen = true;
		checkRunState();
	}

	/**
	 * Outside close mode the back press is swallowed, so the user must draw the pattern, use the
	 * forget link or switch to another login.
	 */
	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		// 手势验证界面只有在关闭手势密码时才能返回
		if (isCloseGesture)
			finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets close mode so the next time this screen opens it unlocks normally unless
		// closeGesture is called again.
		isCloseGesture = false;
	}

	@Override
	public Integer createView() {
		return R.layout.gesture_verification;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.gesture_forget_name: // 忘记手势密码
			showForgetPwdDialog();
			break;
		case R.id.gesture_other_login: // 其他账户登录
			// 切换到密码登录
			dataManager.setSharedPreference("gesture_state", true);
			pwdNumWrong();
			break;
		default:
			break;
		}
	}

	/**
	 * 手势监听器
	 */
	private LockPatternView.OnPatternListener mOnPatternListener = new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			// Builds the pattern from the cell ids in draw order, e.g. cells with ids 0, 4 and 8
			// give "048". The same cells drawn in another order give a different string and
			// digest.
			String strResult = "";
			for (LockPatternView.Cell cell : pattern) {
				strResult += cell.getId() + "";
			}
			result(strResult);
		}

		@Override
		public void onPatternCleared() {
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}
	};

	/**
	 * 处理手势密码
	 */
	public void result(String pattern) {
		resolveResult(pattern);
	}

	/**
	 * <p>
	 * 功能描述：处理手势密码
	 * </p>
	 */
	public void resolveResult(String gesturePwd) {
		// An empty stored value means no pattern is set, so every input counts as wrong.
		String oldPwd = dataManager.getDataFromPerference("gesture_pwd", "");
		String newPwd = "";

		// 密码转摘要
		try {
			// If hashing throws, newPwd stays empty and the attempt is counted as a miss rather
			// than a match.
			newPwd = MD5.getMd5(gesturePwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("".equals(oldPwd) || "".equals(newPwd) || !oldPwd.equals(newPwd)) {
			// Example: with 3 attempts a wrong pattern stores and shows 2; the third miss reaches
			// 0 and opens initDialog. The count is persisted before the dialog, so killing the app
			// does not restore attempts.
			pwdWrongCount--;
			dataManager.setSharedPreference("gesture_error_count", pwdWrongCount
					+ "");
			String promptStr = String.format(getResources().getString(R.string.gesture_pwd_wrong),
					pwdWrongCount);
			gesturePrompt.setText(promptStr);
			if (pwdWrongCount <= 0) {
				showDialog(R.layout.dialog_pay_pwd_alert_msg, initDialog);
			}
		} else if (oldPwd.equals(newPwd)) {
			if (isCloseGesture) {
				// Close mode: turn the feature off, clear the stored digest, report the operator
				// type, save the state through GestureUtil, show the closed toast and leave.
				dataManager.setSharedPreference("gesture_state", false);
				dataManager.setSharedPreference("gesture_pwd", "");
				sendOperatorType("26");
				
				GestureUtil.saveGestureState(dataManager);
				// 提示手势密码已关闭
				showToast(R.string.gesture_pwd_close);
				gestureIsOpen = false;
				finish();
			} else {
				// Normal unlock restores the full attempt count so the next verification starts
				// from 3.
				dataManager.setSharedPreference("gesture_error_count", "3");
				closeThisActivity();
			}

		}
	}

	/**
	 * 关闭手势验证页面
	 */
	private void closeThisActivity() {
		// Clears the open flag before finishing with the slide animation.
		overridePendingTransition(R.anim.anim_activity_in,
				R.anim.anim_activity_out);
		gestureIsOpen = false;
		finish();
	}

	/**
	 * <p>
	 * 功能描述：清除手势密码并跳转到登录页面
	 * </p>
	 */
	private void pwdNumWrong() {
		// Shared by the exhausted-attempt dialog, the other-login link and the forget dialog. It
		// clears the pattern digest and username and sets usertype to "1" both in preferences and
		// in MainMenuActivity.userType. It then saves the state through GestureUtil, finishes this
		// screen and starts LoginActivity.
		dataManager.setSharedPreference("gesture_pwd", "");
        dataManager.setSharedPreference("usertype", "1");
        dataManager.setSharedPreference("username", "");
        MainMenuActivity.userType = "1";
		GestureUtil.saveGestureState(dataManager);
		Intent intent = new Intent(GestureVerification.this, LoginActivity.class);
		// 将开启标记设置为false
		gestureIsOpen = false;
		finish();
		startActivity(intent);
		overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_out);
	}

	/**
	 * 点击忘记密码弹出提示框
	 */
	public void showForgetPwdDialog() {
		showDialog(R.layout.dialog_widget, new AbstractInitDialog() {
			private Button leftBtn, rightBtn;
			private TextView contentTv, titleTv;

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				switch (v.getId()) {
				case R.id.dialogButtonLeft:
					// The left button re-logs in through pwdNumWrong; the right button only
					// dismisses the dialog.
					pwdNumWrong();
					dataManager.setSharedPreference("gesture_pwd", "");
					GestureUtil.saveGestureState(dataManager);
					hiddenDialog();
					break;
				case R.id.dialogButtonRight:
					hiddenDialog();
					break;
				default:
					break;
				}
			}

			@Override
			public boolean isCancel() {
				return false;
			}

			@Override
			public void initView(View view) {
				titleTv = (TextView) view.findViewById(R.id.dialogTitle);
				titleTv.setText(getResources().getString(R.string.alert_title));
				contentTv = (TextView) view.findViewById(R.id.dialogContent);
				contentTv
						.setText(getResources().getString(R.string.gesture_forget_pwd_dialog_content));
				leftBtn = (Button) view.findViewById(R.id.dialogButtonLeft);
				leftBtn.setText(getResources().getString(R.string.gesture_login_again));
				leftBtn.setOnClickListener(this);
				rightBtn = (Button) view.findViewById(R.id.dialogButtonRight);
				rightBtn.setText(getResources().getString(R.string.alert_dialog_cancel));
				rightBtn.setOnClickListener(this);
			}
		});
	}

	@Override
	public boolean isNeedGesture() {
		// This screen reports that it needs no gesture check of its own.
		return false;
	}

	/**
	 * 请求登录
	 * 
	 * @param agentText
	 * @param employText
	 * @param pwd
	 */
	private void requestLogin(String agentText, String employText, String pwd) {
		// isLogin blocks duplicate submits while a request is pending. requestSuccess and
		// requestFail reset it, and it is also set to the value requestHttp returns.
		if (isLogin) {

		} else {
			isLogin = true;
			ProgressDiaglogBean dialogBean = new ProgressDiaglogBean();
			dialogBean.setMsg(getResources().getString(R.string.str_login_loading));
			dialogBean.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);
			showProgressDialog(dialogBean);

			RequestBean bean = new RequestBean();
			bean.setDispCode("999997");
			bean.setCmdCode("55");

			Params params = new Params();

			// 参数
			params.setParams("userName", agentText);
			params.setParams("employeeUser", employText);

			try {
				pwd = MD5.getMd5(pwd, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			params.setParams("pwd", pwd);
			// Several device fields pass a static-memory key together with a live reading from
			// AndroidInfoUtils as the third argument.
			params.setParams("deviceId",
					dataManager.getValueFormStaticMemory(fileSetting.publicResKey(),
							"AndroidInfo.deviceId", AndroidInfoUtils.getAndroidId(context)));

			// curTime carries only the date part, formatted as yyyy-MM-dd.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			params.setParams("curTime", dataManager.getValueFormStaticMemory(
					fileSetting.publicResKey(), "AndroidInfo.curTime",
					sdf.format(System.currentTimeMillis())));

			String terminalCode = AndroidInfoUtils.getTerminalCodeCommon(context);
			params.setParams("hardIdentifyID", terminalCode);

			params.setParams("appid", "YOUR_APP_ID");

			params.setParams(
					"macAddress",
					dataManager.getValueFormStaticMemory(fileSetting.publicResKey(),
							"AndroidInfo.macAddress",
							AndroidInfoUtils.getLocalMacAddress(context)));
			// Appends ".1" to the version name, e.g. "2.3" is sent as "2.3.1".
			params.setParams("curApkVerNumber", AndroidInfoUtils.getVersionName(context) + ".1");

			params.setParams("device", "android");
			params.setParams("OSVersion", AndroidInfoUtils.getOs());

			params.setParams("MacAddress",
					dataManager.getValueFormStaticMemory(fileSetting.publicResKey(),
							"AndroidInfo.MacAddress",
							AndroidInfoUtils.getLocalMacAddress(context)));
			params.setParams("simCardNum", dataManager.getValueFormStaticMemory(
					fileSetting.publicResKey(), "AndroidInfo.simCardNum",
					AndroidInfoUtils.getTelephoneNum(context)));

			params.setParams("TelModel",
					dataManager.getValueFormStaticMemory(fileSetting.publicResKey(),
							"AndroidInfo.TelModel", AndroidInfoUtils.getModel()));
			params.setParams("DisplaySize", AndroidInfoUtils.getDisplay(this));
			params.setParams("ResolutionInfo", AndroidInfoUtils.getResolution(this));
			params.setParams("DEALERID", dataManager.getValueFormStaticMemory(
					fileSetting.publicResKey(), "DEALERID"));

			bean.setParams(params);
			isLogin = requestHttp(bean);

		}

	}

	/**
	 * 请求登录成功
	 */
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		isLogin = false;
		// Only error code 0 is handled. The flags are read from preferences and checked in order:
		// unknown or inactive account, frozen account, then a non-empty passErrorFlg other than
		// "false" routes by proSignFlg and then telHardBind; any other case sets gesture_state to
		// true.
		if (result.getError() == 0) {
			String userExitsFlg = //
			dataManager.getDataFromPerference("userExitsFlg", "");

			String userCurFrozenFlg = //
			dataManager.getDataFromPerference("userCurFrozenFlg", "");

			String passErrorFlg = //
			dataManager.getDataFromPerference("passErrorFlg", "");

			String proSignFlg = //
			dataManager.getDataFromPerference("proSignFlg", "");

			String telHardBind = //
			dataManager.getDataFromPerference("telHardBind", "");

			String HardMatchFlg = //
			dataManager.getDataFromPerference("HardMatchFlg", "");

			String initFlag = //
			dataManager.getDataFromPerference("initFlag", "");// true 时进入初始化密码

			String payPasswordInitFlag = dataManager.getDataFromPerference("payPasswordInitFlag","");

			if (userExitsFlg.equals("0")) {
				showToast(R.string.str_login_account_notExist);
			} else if (userExitsFlg.equals("1")) {
				showToast(R.string.str_login_account_notStatus);
			} else if (userCurFrozenFlg.equals("true")) {
				showToast(R.string.str_login_account_Frozen);
			} else if (ModelUtils.hasLength(passErrorFlg)
					&& !passErrorFlg.equals("false")) {
				if (proSignFlg.equals("0")) {// 协议签约
					Intent intent = new Intent(context,
							WifiTreatyActivity.class);
					startActivityForResult(intent, 27333);
				} else if (telHardBind.equals("0")) {
					
					Intent intent = new Intent(context,
							AppsLayoutActivity.class);
					intent.putExtra("appid", fileSetting.publicResKey());
					// Stores sendMessageType "2" in static memory before opening the SMS view.
					dataManager.setStatic(fileSetting.publicResKey(),
							"sendMessageType",
							"2");
					intent.putExtra("mainView", "sendSMSView");
					startActivity(intent);

				} else if (telHardBind.equals("1")) {
					// When telHardBind is "1" and initFlag is empty, nothing is opened.
					if (ModelUtils.hasLength(initFlag)) {
						if (initFlag.equals("true")) {
							Intent intent = new Intent(context,AppsLayoutActivity.class);
							intent.putExtra("appid", fileSetting.publicResKey());
							intent.putExtra("mainView", "init_pwd");// 进入初始化密码
							startActivity(intent);
						} else {
							openMainActivity();
						}
					}

				} else {
					openMainActivity();
				}
			} else {
				dataManager.setSharedPreference("gesture_state", true);
			}
		}

	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		isLogin = false;
	}

	/**
	 * 打开首页
	 */
	private void openMainActivity() {
		// Opens the main menu only when the application reports that no gesture is needed;
		// otherwise this screen stays open.
		if (!((BaseApplication) getApplication()).getIsNeedGesture()) {
			Intent intent = new Intent(context, MainMenuActivity.class);
			startActivity(intent);
			gestureIsOpen = false;
			finish();
		}
	}

	@Override
	public boolean isNeedHeartbeatDialog() {
		return false;
	}
	private void checkRunState()
    {
        // Starts at 2, so if the remote call throws, the switch takes the state-2 branch.
        int runITag = 2;
        try
        {
            runITag = ((BaseApplication) getApplication()).getSerViceManage()
                    .getService19e().getRunState(
                            DataStoreManager.getInstance()
                                    .getDataFromPerference(
                                            "sessionId", ""));
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
        // States 2, 3 and 4 set startFlag to 1; any other state leaves the intent flags stored in
        // init.
        switch (runITag)
        {
            case 2:
            	startFlag = 1;
                gesturePrompt.setText(getResources().getString(R.string.gesture_pwd_input));
                break;
            case 3:
            	startFlag = 1;
                break;
            case 4:
            	startFlag = 1;
                gesturePrompt.setText(getResources().getString(R.string.str_rlogin));
                break;
        }
        gesturePrompt.setText(getResources().getString(R.string.gesture_pwd_input));
    }
}
