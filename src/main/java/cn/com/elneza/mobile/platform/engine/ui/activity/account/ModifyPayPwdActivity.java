/*
 * Adapts the password-change form to the six-digit numeric payment password: init narrows the
 * inherited fields, onClick applies digit-pattern rules, and doButtonClick sends the hashed values
 * as request 100100/3. requestSuccess decodes the reply in autoPayFlow and shows a dialog, and
 * requestFail shows a dialog too. modifyFlg records whether the change succeeded, so the shared
 * listener dbl either closes the screen or only dismisses the dialog.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 修改支付密码界面
 * 
 * @see ModifyPwdActivity
 */
public class ModifyPayPwdActivity extends ModifyPwdActivity {

	/**
	 * True only after a reply with status 0; dbl's center button reads it to choose between
	 * finishing the activity and hiding the dialog.
	 */
	private boolean modifyFlg;

	@Override
	public int getTitleId() {
		return R.string.str_pwd_manager_msg_7;
	}

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		// The parent assigns these fields and gives them a text password type, so it must run
		// first; the lines below then replace that input type and cap both fields at six
		// characters.
		super.init(mData);
		newLoginPwd.setHint("设置新密码（6位数字）");
		newLoginPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		newLoginPwd.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		newLoginPwdCheck.setHint("新密码确认（6位数字）");
		newLoginPwdCheck.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		newLoginPwdCheck.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
	}

	@Override
	public void doButtonClick(String oldStr, String newStr) {
		Params params = new Params();
		params.setParams("custip", "192.168.101.1");
		params.setParams("modifytype", "2");
		params.setParams("oldvalue", oldStr);
		params.setParams("newvalue", newStr);
		// The 100100 and 3 codes are the pair that requestSuccess and requestFail test, so they
		// must change together; the hashed values and modifytype 2 travel in params.
		doRegist("100100", "3", params, R.string.str_tel_prompt_progress);
	}

	/**
	 * 对button的点击事件进行监听
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Only the submit button is handled here; every other click goes to the parent's onClick.
		if (v.getId() == R.id.modify_login_pwd_btn) {
			String oldPwd = oldLoginPwd.getText().toString();
			String newPwd = newLoginPwd.getText().toString();
			String newPwdCheck = newLoginPwdCheck.getText().toString();
			Pattern pattern = Pattern.compile("^.*(.)\\1{3}.*$");
			if (oldPwd == null | "".equals(oldPwd) | newPwd == null | "".equals(newPwd) | newPwdCheck == null | "".equals(newPwdCheck)) {
				this.showToast(R.string.str_pwd_manager_msg_modify_login_password_null_password);
				return;
			}
			String s = "";
			// Matches any input with four equal characters in a row: 112222 is rejected, while
			// 112233 passes.
			Pattern pattern1 = Pattern.compile("^.*(.)\\1{3}.*$");
			// 6位相同数字，或6位升序/降序连续数字
			Pattern pattern2 = Pattern.compile("^.*(.)\\1{5}.*$|(?:(?:0(?=1)|1(?=2)|2(?=3)|3(?=4)|4(?=5)|5(?=6)|6(?=7)|7(?=8)|8(?=9)){5}|" + 
					  "(?:9(?=8)|8(?=7)|7(?=6)|6(?=5)|5(?=4)|4(?=3)|3(?=2)|2(?=1)|1(?=0)){5})\\d");
			// Only the first failing rule's message is kept in s. With six digits, 123456 and
			// 987654 pass pattern1, but pattern2 rejects them, because matches() needs five
			// chained next-digit steps plus a final digit spanning the whole input.
			if (TextUtils.isEmpty(newPwd)) {
		         s = "密码不能为空";
		     } else if (newPwd.length() < 6) {
		         s = "密码不少于6位";
		     } else if (pattern1.matcher(newPwd).matches()) {
				 s = "支付密码不能设置相同数字";
		     }else if(pattern2.matcher(newPwd).matches()){
		    	 s = "支付密码不能设置连续数字";
		     }
			
			// An empty s means all rules passed; the confirmation must then match before both
			// passwords are MD5-hashed and sent.
			if(TextUtils.isEmpty(s)) {
				if (!newPwd.equals(newPwdCheck)) {
					this.showToast(R.string.str_pwd_manager_msg_modify_login_password_password_not_matching);
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					try {
						doButtonClick(MD5.getMd5(oldPwd), MD5.getMd5(newPwd));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else {
				this.showToast(s);
			}

		} else {
			super.onClick(v);
		}
	}

	@Override
	public void requestSuccess(ResultBean rs) throws EngineCommonException {
		super.requestSuccess(rs);
		// Replies to other requests also arrive here, so only the 100100/3 pair sent by
		// doButtonClick is decoded.
		if ("100100".equals(rs.getDispCode()) && "3".equals(rs.getCmdCode())) {
			Map<String, String> resMap = rs.getResultMap();
			autoPayFlow(resMap);
		}

	}

	@Override
	public void requestFail(ResultBean rs) throws EngineCommonException {
		super.requestFail(rs);
		if ("100100".equals(rs.getDispCode()) && "3".equals(rs.getCmdCode())) {
			this.showAlertDialog(R.string.str_auto_pay_alert_msg_13, dbl);
			modifyFlg = false;
		}
	}


	/**
	 * Branches are checked in order: the empty-password flag, then the failed-verification flag,
	 * then the updatePayPassword string; only the first match shows a message.
	 */
	private void autoPayFlow(Map<String, String> resMap) {
		if (resMap.containsKey("updatePayPasswordEmptyFlag") && "true".equals(resMap.get("updatePayPasswordEmptyFlag"))) {
			this.showToast(R.string.str_find_pay_password_back_null);
		} else if (resMap.containsKey("updatePayPasswordVerifyFlag")
				&& "false".equals(resMap.get("updatePayPasswordVerifyFlag"))) {
			this.showToast(R.string.str_find_pay_password_back_encrypt_verify_error);
		} else if (resMap.containsKey("updatePayPassword")) {
			String resDateFrom19Pay = resMap.get("updatePayPassword");
			// The value is split on & and then on =, so status=1&errcode=15001 yields {status=1,
			// errcode=15001}; a pair without = maps to an empty string.
			String resDateFrom19PayArr[] = resDateFrom19Pay.split("&");
			Map<String, String> payMap = new HashMap<String, String>();
			for (int i = 0; i < resDateFrom19PayArr.length; i++) {
				String tmpStr[] = resDateFrom19PayArr[i].split("=");
				payMap.put(tmpStr[0], tmpStr.length > 1 ? tmpStr[1] : "");
			}
			// Status 0 shows the success dialog and sets modifyFlg; status 1 maps errcode to a
			// dialog, with unlisted codes going to the last message; any other status, or status 1
			// without errcode, shows nothing.
			if (payMap.containsKey("status")) {
							if("0".equals(payMap.get("status"))){
								this.showAlertDialog(R.string.str_pwd_manager_msg_17, dbl);
								modifyFlg = true;
							} else if("1".equals(payMap.get("status"))){
								modifyFlg = false;
								if (payMap.containsKey("errcode")) {
									String errorCode = payMap.get("errcode");
									if ("15001".equals(errorCode)) {
										this.showAlertDialog(R.string.str_pay_pwd_error_1, dbl);
									} else if ("15002".equals(errorCode)) {
										this.showAlertDialog(R.string.str_pay_pwd_error_2, dbl);
									} else if ("15005".equals(errorCode)) {
										this.showAlertDialog(R.string.str_pay_pwd_error_3, dbl);
									} else if ("15031".equals(errorCode)) {
										this.showAlertDialog(R.string.str_pay_pwd_error_4, dbl);
									} else if ("15040".equals(errorCode)) {
										this.showAlertDialog(R.string.str_pay_pwd_error_5, dbl);
									} else if ("10001".equals(errorCode)) {
										this.showAlertDialog(R.string.str_pay_pwd_error_6, dbl);
									} else if ("10026".equals(errorCode)) {
										this.showAlertDialog(R.string.str_auto_pay_alert_msg_11, dbl);
									} else if ("10027".equals(errorCode)) {
										this.showAlertDialog(R.string.str_auto_pay_alert_msg_12, dbl);
									} else if("11111".equals(errorCode)){
										this.showAlertDialog(R.string.str_auto_pay_alert_msg_13, dbl);
									} else if("20013".equals(errorCode)){
										this.showAlertDialog(R.string.str_auto_pay_alert_msg_17, dbl);
									} else {
										this.showAlertDialog(R.string.str_auto_pay_alert_msg_16, dbl);
									}
								}
							}
						
			}
		}
	}

	
	/**
	 * Shared by every dialog on this screen; only the center button acts, closing the activity
	 * after a successful change and otherwise hiding the dialog.
	 */
	private DialogWidgetBean.DialogButtonClickListener dbl = new DialogWidgetBean.DialogButtonClickListener() {
		@Override
		public void onKeyListener(
				int keyCode, KeyEvent event) {
		}

		@Override
		public void dialogLeftClick(View view) {
		}

		@Override
		public void dialogCenterClick(View view) {
			if(modifyFlg){
				finish();
			} else {
				hiddenDialog();
			}
		}

		@Override
		public void dialogRightClick(View view) {
		}
	};
	

}
