/*
 * Lets the user open the login and pay password screens and turn gesture-password protection on,
 * off or to a new pattern, with each gesture action confirmed by the login password first.
 * Toggling the switch or pressing the change button opens a password dialog. checLoginkPwd hashes
 * the entry and sends request "999997"/"12", and requestSuccess routes the reply to
 * loginPwdCheckResult, which calls loginPwdRinght or loginPwdWrong. The isChangePwd flag is set by
 * the change button and cleared on cancel or success; it tells loginPwdRinght which of the two
 * gesture actions was asked for. updateView rebuilds the switch and layout from the
 * "gesture_state" and "gesture_pwd" preferences on init, on resume and after every failed or
 * cancelled check.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.utils.LogUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GesturePwdSet;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GestureUtil;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.Switch;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;
import cn.brivavex.e.store.activity.CommonActivity;
import cn.brivavex.e.store.activity.SafePhoneNum;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Map;

public class AccountPwdManagerActivity extends CommonActivity 
implements View.OnClickListener, Switch.SwitchChangeListener, PayNumAction{
	private Button pwdModifyLogin;
	private Button pwdModifyPay;
	private Button pwdFindPay;
	private Button sfaePhoneNum;
	private TextView topTileLeft;
	private Switch gusterSwitch;
	private LinearLayout gusterPwdLayout;
	private Button gusterPwdChange;
	
	/**
	 * True only from a press of the change button until the password check ends; while true, a
	 * confirmed password opens GesturePwdSet instead of switching gestures on or off.
	 */
	private boolean isChangePwd = false;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A fresh Intent is made for each click, and each navigating case sets its own target
		// class on it.
		Intent mainIntent = new Intent();
		NBSEventTrace.onClickEvent(v);
		switch(id){
		case R.id.safe_check_back_button:
			finish();
			break;
		case R.id.pwd_modify_login:
			mainIntent.setClass(context, ModifyLoginPwdActivity.class);
			context.startActivity(mainIntent);
			break;
		case R.id.pwd_modify_pay:
			mainIntent.setClass(context, ModifyPayPwdActivity.class);
			context.startActivity(mainIntent);
			break;
		case R.id.pwd_find_pay:
			mainIntent.setClass(context, AccountForgetPayPwdActivity.class);
			context.startActivity(mainIntent);
			break;
		case R.id.safe_phone_num:
			mainIntent.setClass(context, SafePhoneNum.class);
			context.startActivity(mainIntent);
			break;
		case R.id.guster_pwd_change:
			isChangePwd = true;
			showDialog(R.layout.dialog_gesture_login_pwd,gusterPwdInitDaialog);
			break;
		}
	}

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		topTileLeft = topTitleLeftTextAndDrawing(R.string.str_pwd_set_title, R.drawable.account_title);
		topTileLeft.setOnClickListener(this);
		
		pwdModifyLogin = (Button) findViewById(R.id.pwd_modify_login);
		pwdModifyLogin.setOnClickListener(this);
		
		pwdModifyPay = (Button) findViewById(R.id.pwd_modify_pay);
		pwdModifyPay.setOnClickListener(this);
		
		pwdFindPay = (Button) findViewById(R.id.pwd_find_pay);
		
		sfaePhoneNum = (Button) findViewById(R.id.safe_phone_num);
		sfaePhoneNum.setOnClickListener(this);
		
		pwdFindPay.setOnClickListener(this);
		
		gusterSwitch = (Switch) findViewById(R.id.mySwitch);
		gusterSwitch.setSwitchChangeListener(this);
		gusterPwdChange = (Button) findViewById(R.id.guster_pwd_change);
		gusterPwdChange.setOnClickListener(this);
		gusterPwdLayout = (LinearLayout) findViewById(R.id.guster_pwd_layout);
		updateView(true);
		AccountPwdManagerActivity.this.overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_out);
		
		String flag = dataManager.getDataFromPerference("w_login_name","");
		// A nonempty "w_login_name" other than the literal text "null" hides the pay-password
		// modify, pay-password find and safe-phone buttons, leaving only the login and gesture
		// options.
		if(!TextUtils.isEmpty(flag) && !flag.equals("null")){
			pwdModifyPay.setVisibility(View.GONE);
			pwdFindPay.setVisibility(View.GONE);
			sfaePhoneNum.setVisibility(View.GONE);
		}
		
	}
	
	public void updateView(boolean isNeedUpdataSwitch){
		// Gesture protection counts as on only when the flag is true and a pattern is stored; a
		// true flag with an empty or null "gesture_pwd" still shows the switch off and hides the
		// change option.
		boolean gusterState = dataManager.getBooleanFromPerference("gesture_state", false);
		
		String pwd = dataManager.getDataFromPerference("gesture_pwd", "");
		if(pwd == null||"".equals(pwd)){
			gusterState = false;
		}
		// With false, the switch keeps the position the user gave it, and only the layout follows
		// the stored state.
		if(isNeedUpdataSwitch){
			gusterSwitch.setOn(gusterState);
		}
		if(gusterState){
			gusterPwdLayout.setVisibility(View.VISIBLE);
		}else{
			gusterPwdLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		AccountPwdManagerActivity.this.finish();
	}

	@Override
	public Integer createView() {
		return R.layout.account_pwd_manager_main;
	}
	
	@Override
	public void onResume(EngineActivityData mData)
			throws EngineCommonException {
		super.onResume(mData);
		// Refreshes on return, so a pattern saved or dropped in GesturePwdSet shows up here.
		updateView(true);
	}

	
	@Override
	public void requestSuccess(ResultBean result)
			throws EngineCommonException {
		super.requestSuccess(result);
		// Replies are routed by their dispatch and command code pair; any other pair gets only the
		// base handling.
		if("110100".equals(result.getDispCode()) && "01".equals(result.getCmdCode())){
			autoPaySet(result.getResultMap());
		}
		if("999997".equals(result.getDispCode()) && "12".equals(result.getCmdCode())){
			loginPwdCheckResult(result.getResultMap());
		}
	}
	
	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
	}
	
	private void autoPaySet(Map<String, String> map){
		LogUtils.info("pageAccountView", "map=" + map.toString());
		// An "autoPaySetFlg" of "false" wins over every other key. Otherwise the settings screen
		// opens only when "setLocalPCBindFlg" is present, and a map with neither key opens
		// nothing.
		if(map.containsKey("autoPaySetFlg")&& "false".equals(map.get("autoPaySetFlg"))){
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, WithoutPasswordPayActivity.class);
			startActivity(mainIntent);
		}else if(map.containsKey("setLocalPCBindFlg")){
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, WithoutPawPaySettingActivity.class);
			mainIntent.putExtra("setLocalPCBindFlg",map.get("setLocalPCBindFlg"));
			if(map.containsKey("singleLimit")){
			mainIntent.putExtra("singleLimit",map.get("singleLimit"));
			}
			if(map.containsKey("hightestLimit")){
			// The response key "hightestLimit" is passed on under the extra name "hightLimit".
			mainIntent.putExtra("hightLimit",map.get("hightestLimit"));
			}
			startActivity(mainIntent);
		}
	}

	@Override
	public void stateChange(int viewId,boolean isOn) {
		// Any toggle, on or off, first asks for the login password; the switch goes back to its
		// stored position if the dialog is cancelled or the reply sets userAcountOperateFlg.
		showDialog(R.layout.dialog_gesture_login_pwd,gusterPwdInitDaialog);
	}

//	隐藏或显示手势密码的选项
	private void loginPwdWrong(){
		// Re-reads the stored gesture state and forces the switch back to it, undoing a toggle
		// that was never confirmed.
		updateView(true);
	}
	
	/**
	 * Once the password is confirmed, a change request or a switch that is off leads to
	 * GesturePwdSet with "startFlage" set to "1". A switch that is on clears the flag and stored
	 * pattern, sends operator type "26", saves the state through GestureUtil and redraws.
	 */
	private void loginPwdRinght(){
		if(isChangePwd){
			isChangePwd = false;
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, GesturePwdSet.class);
			mainIntent.putExtra("startFlage", "1");
			context.startActivity(mainIntent);
		}else{
			if(gusterSwitch.isOn()){
				dataManager.setSharedPreference("gesture_state", false);
				sendOperatorType("26");
				dataManager.setSharedPreference("gesture_pwd", "");
				GestureUtil.saveGestureState(dataManager);
				showToast(R.string.gesture_pwd_close);
				updateView(true);
			}else{
				Intent mainIntent = new Intent();
				mainIntent.setClass(this, GesturePwdSet.class);
				mainIntent.putExtra("startFlage", "1");
				context.startActivity(mainIntent);
			}
		}
	}
	
//	确认登陆密码是否正确
	private void checLoginkPwd(String pwdStr,EditText et){
		// An empty entry only shows a toast and keeps the dialog open. If hashing throws, pwdMd5
		// stays "" and the same toast and return follow, so no request is sent without a hash.
		if("".equals(pwdStr)){
			showToast(cn.brivavex.e.store.R.string.gesture_login_pwd_null);
		}else{
			String pwdMd5 = "";
			try {
				pwdMd5 = MD5.getMd5(pwdStr, "utf-8");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if ("".equals(pwdMd5)) {
				showToast(cn.brivavex.e.store.R.string.gesture_login_pwd_null);
				return;
			}
			// The keyboard and dialog are closed before the request goes out; a reply with resCode
			// "1" reopens the dialog.
			hideSoftInput(et);
			hiddenDialog();
			try {
				Params params = new Params();
				params.setParams("pwd", pwdMd5);
				doRegist("999997", "12", params, R.string.gesture_login_pwd_checking);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Branch order matters because resCode "0" is tested first. A "true" userAcountOperateFlg then
	 * ends the attempt and resets the switch, while resCode "1" shows the "passErrReLoginLeft"
	 * text and reopens the dialog for another entry. Any other reply leaves the screen unchanged.
	 */
	private void loginPwdCheckResult(Map<String, String> map){
		if ("0".equals(map.get("resCode"))){
			loginPwdRinght();
		}else if("true".equals(map.get("userAcountOperateFlg"))){
			loginPwdWrong();
			showToast(map.get("passErrReLoginLeft"));
			
		}else if("1".equals(map.get("resCode"))){
			showToast(map.get("passErrReLoginLeft"));
			showDialog(R.layout.dialog_gesture_login_pwd,gusterPwdInitDaialog);
		}
		
	}
	/**
	 * One dialog body serves the switch, the change button and the retry path. Its view fields are
	 * set in initView, so onClick relies on initView having run.
	 */
	private AbstractInitDialog gusterPwdInitDaialog = new AbstractInitDialog() {
		Button ok;
		Button cancel;
		EditText pwdEt;
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);
			switch (view.getId()) {
			case R.id.dialogButtonLeft:// 请求数据
				checLoginkPwd(pwdEt.getText().toString(), pwdEt);
				break;
			case R.id.dialogButtonRight:// 关闭弹出框
				// Cancelling clears isChangePwd so a later toggle is not taken as a change
				// request, then restores the switch from preferences.
				isChangePwd = false;
				hideSoftInput(pwdEt);
				hiddenDialog();
				loginPwdWrong();
				break;
			default:
				break;
			}
		}

		@Override
		public boolean isCancel() {
			return true;
		}

		@Override
		public void initView(View dialogView) {
			ok = (Button) dialogView.findViewById(R.id.dialogButtonLeft);
			cancel = (Button) dialogView.findViewById(R.id.dialogButtonRight);
			pwdEt = (EditText) dialogView.findViewById(R.id.gesture_login_pwd_et);
			// The forced keyboard request is posted with a 10 ms delay instead of being made while
			// the dialog view is still being bound.
			pwdEt.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(pwdEt,InputMethodManager.SHOW_FORCED);
				}
			}, 10);
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}
	};
}
