/*
 * Provides the shared form for changing a password: three masked fields, a show-password checkbox,
 * per-field clear buttons and a submit button, inflated from modify_login_pwd and wired in init.
 * Subclasses supply the title through getTitleId and the network call through doButtonClick;
 * onClick validates the entered passwords, hashes both with MD5 and hands them to doButtonClick.
 * One TextWatcher serves all three fields and keeps each clear button visible only while its field
 * has text. The protected EditText fields stay null until init runs.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码界面基类
 */
public abstract class ModifyPwdActivity extends CommonActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener,TextWatcher{

	private TextView topTileLeft;

	private TextView titleTv;

	private CheckBox modifyDisplayLoginCheckbox;
	
	private ImageButton clearPwd1,clearPwd2,clearPwd3;

	protected EditText oldLoginPwd;

	protected EditText newLoginPwd;

	protected EditText newLoginPwdCheck;

	private Button subBtn;
	
	private TextView topTitleTv;
	
	/**
	 * Receives the MD5 hashes of the old and new passwords once validation passes; implementations
	 * start the request.
	 */
	public abstract void doButtonClick(String oldStr,String newStr);
	
	public abstract int getTitleId();

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		topTileLeft = topTitleLeftTextAndDrawing(getTitleId(), R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);

		modifyDisplayLoginCheckbox = (CheckBox) findViewById(R.id.modify_display_login_checkbox);
		modifyDisplayLoginCheckbox.setOnCheckedChangeListener(this);

		oldLoginPwd = (EditText) findViewById(R.id.old_login_pwd);
		// Each field registers the same watcher, so onTextChanged fires for edits in any of the
		// three.
		oldLoginPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		oldLoginPwd.addTextChangedListener(this);
		newLoginPwd = (EditText) findViewById(R.id.new_login_pwd);
		newLoginPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		newLoginPwd.addTextChangedListener(this);
		newLoginPwdCheck = (EditText) findViewById(R.id.new_login_pwd_check);
		newLoginPwdCheck.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		newLoginPwdCheck.addTextChangedListener(this);
		
		clearPwd1 = (ImageButton) findViewById(R.id.modify_login_password_clear_pwd_old);
		clearPwd2 = (ImageButton) findViewById(R.id.modify_login_password_clear_pwd_new);
		clearPwd3 = (ImageButton) findViewById(R.id.modify_login_password_clear_pwd_new_check);
		clearPwd1.setOnClickListener(this);
		clearPwd2.setOnClickListener(this);
		clearPwd3.setOnClickListener(this);

		subBtn = (Button) findViewById(R.id.modify_login_pwd_btn);
		subBtn.setOnClickListener(this);
		
	}
	
	/**
	 * The engine's back handling closes the screen without asking for confirmation.
	 */
	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}
	
	/**
	 * The layout must contain every view id looked up in init, since the findViewById results are
	 * cast and used directly.
	 */
	@Override
	public Integer createView() {
		return R.layout.modify_login_pwd;
	}
	
	/**
	 * Refreshes all three clear buttons whichever field changed, showing each only while its field
	 * has text.
	 */
	private void updateEditerView(){
		if(oldLoginPwd.getText().length()>0){
			clearPwd1.setVisibility(View.VISIBLE);
		}else{
			clearPwd1.setVisibility(View.GONE);
		}
		if(newLoginPwd.getText().length()>0){
			clearPwd2.setVisibility(View.VISIBLE);
		}else{
			clearPwd2.setVisibility(View.GONE);
		}
		if(newLoginPwdCheck.getText().length()>0){
			clearPwd3.setVisibility(View.VISIBLE);
		}else{
			clearPwd3.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked swaps all three fields to plain display and unchecked restores masking; the
		// input type itself is left unchanged.
		if (isChecked) {
			oldLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			newLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			newLoginPwdCheck.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			oldLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			newLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			newLoginPwdCheck.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	/**
	 * 对button的点击事件进行监听
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Clear buttons only empty their field; the watcher then hides that button.
		switch (v.getId()) {
		case R.id.modify_login_password_clear_pwd_old:
			oldLoginPwd.setText("");
			break;
		case R.id.modify_login_password_clear_pwd_new:
			newLoginPwd.setText("");
			break;
		case R.id.modify_login_password_clear_pwd_new_check:
			newLoginPwdCheck.setText("");
			break;
		case R.id.modify_login_pwd_btn:
			String oldPwd = oldLoginPwd.getText().toString();
			String newPwd = newLoginPwd.getText().toString();
			String newPwdCheck = newLoginPwdCheck.getText().toString();
			Pattern pattern = Pattern.compile("^.*(.)\\1{3}.*$");	
			Pattern pattern_2 = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,30}$");//匹配8-30个字符，必须同时含有数字和字母
			if (oldPwd == null | "".equals(oldPwd) | newPwd == null | "".equals(newPwd) | newPwdCheck == null | "".equals(newPwdCheck)) {
				this.showToast(R.string.str_pwd_manager_msg_modify_login_password_null_password);
				return;
			}
			// Checks stop at the first failure: 1234567 fails on length, abcdefgh fails on needing
			// both letters and digits (as does anything over 30 characters or containing other
			// symbols), and aaaa1234 fails on four equal characters in a row; abc12345 passes them
			// all.
			if (newPwd.length() < 8) {
				showToast(R.string.str_pwd_error);
				return;
			}
			else if (!pattern_2.matcher(newPwd).matches()) {
				this.showToast("密码需是字母和数字组合");
				return;
			}
			else if (pattern.matcher(newPwd).matches()) {
				showToast("密码不能包含4个连续相同字符");
				return;
			}
			Pattern pat = Pattern.compile("[\u4e00-\u9fa5]| ");  
		       Matcher mat=pat.matcher(newPwd);
		       if(mat.find()){  
		    	   this.showToast("密码不能包含中文和空格！");
		           return ; 
		       }
				// Only a matching confirmation leads to hiding the keyboard and sending the MD5
				// hashes; any exception from hashing or the request is printed and the form stays
				// as it is.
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
			
			break;
		case R.id.safe_check_back_button:
			// Finishes first, then clears the old password and hides the keyboard using the
			// clicked view's window token.
			finish();
			oldLoginPwd.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Classifies each character as a digit, lowercase, uppercase or other, and returns true as
	 * soon as passwordHasTypes classes have appeared: abC returns true at C, while abc and the
	 * empty string return false.
	 */
	private boolean hasTwoOrMoreTypeChar(String password) {
		int numFlag = 0, smallCharFlag = 0, bigCharFlag = 0, elseFlag = 0;
		for (int i = 0; i < password.length(); i++) {
			char temp = password.charAt(i);
			if (temp <= '9' && temp >= '0') {
				numFlag = 1;
			} else if (temp <= 'z' && temp >= 'a') {
				smallCharFlag = 1;
			} else if (temp <= 'Z' && temp >= 'A') {
				bigCharFlag = 1;
			} else {
				elseFlag = 1;
			}
			if (numFlag + smallCharFlag + bigCharFlag + elseFlag>=passwordHasTypes) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The number of distinct character classes that hasTwoOrMoreTypeChar requires.
	 */
	private static final int passwordHasTypes=2;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateEditerView();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
