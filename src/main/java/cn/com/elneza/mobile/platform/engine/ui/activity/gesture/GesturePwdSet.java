/*
 * Activity that lets a user set a new unlock pattern or replace the current one after proving it.
 * LockPatternView reports each finished pattern through mOnPatternListener to result, which
 * branches on state. In setup mode the first drawing is parked in the small preview view, and the
 * second must match it before its MD5 hash and an enabled flag are stored through dataManager. In
 * modify mode the drawing is hashed and checked against the stored hash, and three misses send the
 * user to login. Every exit path calls GestureUtil.saveGestureState before finishing, so the
 * per-account record matches the working keys.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.gesture;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;
import cn.brivavex.e.store.activity.CommonActivity;
import cn.brivavex.e.store.activity.LoginActivity;
import cn.brivavex.e.store.activity.MainMenuActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * 手势密码设置
 */
public class GesturePwdSet extends CommonActivity implements View.OnClickListener{
	public static final int SET_GESTURE = 0;
	public static final int MODIFY_PWD = 1;
	/**
	 * Latest accepted pattern as plain cell ids; within this class only its MD5 hash is written to
	 * preferences.
	 */
	private String pwd;
	private LockPatternView gestureView;
	private NinePointLineViewSmall ninePointShow;
	/**
	 * Tries left in modify mode. It counts down 3, 2, 1, 0 and the failure dialog opens at 0, so
	 * the third wrong drawing ends the session.
	 */
	private int pwdWrongNum = 3;// 输入密码次数
	/**
	 * Mode read from the intent extra "state", either SET_GESTURE or MODIFY_PWD; result switches
	 * it to SET_GESTURE once the old pattern is verified.
	 */
	private int state = 0;// 状态
	
	private TextView gesturePrompt; // 手势密码提示
	private TextView gestureResetPwd; // 重设手势密码
	private TextView title;
	private TextView rightButton;
	
	/**
	 * Intent extra; the value "2" turns the right button into a skip action and makes onStop
	 * record the gesture as disabled when none was saved.
	 */
	private String startFlage;
	/**
	 * Set by updataView when the second drawing differs from the first; it tells result to empty
	 * the preview so the next drawing starts over.
	 */
	private boolean isclearPwd;
	private LockPatternView.OnPatternListener mOnPatternListener = new LockPatternView.OnPatternListener() {
		
		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

		}

		@Override
		public void onPatternStart() {

		}

		@Override
		public void onPatternDetected(List<cn.com.elneza.mobile.platform.engine.ui.activity.gesture.LockPatternView.Cell> pattern) {
			// Concatenates cell ids in drawing order, e.g. cells with ids 1, 5, 9, 8 give "1598";
			// result then checks the length of this string.
			String strResult = "";
			for(LockPatternView.Cell cell : pattern ){
				strResult += cell.getId();
			}
			result(strResult);
		}
		
		@Override
		public void onPatternCleared() {
			
		}
	};
	
	@Override
	public void init(EngineActivityData mData) throws EngineCommonException{
		title = (TextView)findViewById(R.id.include_top_bar_title_text);
		rightButton = (TextView)findViewById(R.id.include_query_type_choose_drop);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
		gestureView = (LockPatternView)findViewById(R.id.gesture_view);
		gestureView.setOnPatternListener(mOnPatternListener);
		ninePointShow = (NinePointLineViewSmall)findViewById(R.id.nine_point_show);
		gesturePrompt = (TextView)findViewById(R.id.gesture_prompt);
		startFlage = getIntent().getStringExtra("startFlage");
		// getExtras() must be non-null here, so callers have to pass at least the "state" extra.
		state = getIntent().getExtras().getInt("state");
		if("2".equals(startFlage)){
			rightButton.setText(getResources().getString(R.string.gesture_skip));
		}else{
			rightButton.setText(getResources().getString(R.string.gesture_cancle));
		}
		switch (state) {
		case SET_GESTURE:
			gesturePrompt.setText(getResources().getString(
					R.string.gesture_pwd_first));
			title.setText(getResources().getString(R.string.gesture_title_set));
			break;
		case MODIFY_PWD:
			// The preview grid stays hidden while the old pattern is being verified.
			ninePointShow.setVisibility(View.INVISIBLE);
			gesturePrompt.setText(getResources().getString(
					R.string.gesture_modify_pwd));
			title.setText(getResources().getString(R.string.gesture_pwd_change));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException{
		openMainActivity();
	}
	
	@Override
	public Integer createView() {
		return R.layout.gesture_set;
	}
	public void setNinePointShow(String pattern) {
		if ("".equals(this.ninePointShow.getPwd())) {
			this.ninePointShow.setPwd(pattern);
		}
	}

	/**
	 * Decides the setup outcome from what the preview held before this drawing was stored. If the
	 * preview is empty, this was the first drawing and the user is asked to repeat it; otherwise
	 * the preview is compared with pwd. On a match the hash and an enabled flag go to preferences,
	 * operator type "25" is sent and the screen closes; an empty hash (hashing threw) stores
	 * nothing. On a mismatch the third prompt appears and isclearPwd makes result wipe the
	 * preview.
	 */
	public void updataView() {
		if ("".equals(ninePointShow.getPwd())) {
			gesturePrompt.setText(getResources().getString(R.string.gesture_pwd_secound));
			isclearPwd = false;
		} else {
			if (ninePointShow.getPwd().equals(pwd)) {
				showToast(getResources().getString(R.string.gesture_set_success));
				String pwdMd5 = "";
				try {
					pwdMd5 = MD5.getMd5(pwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ("".equals(pwdMd5)) {
					gesturePrompt.setText(getResources().getString(R.string.gesture_pwd_third));
				} else {
					dataManager.setSharedPreference(GestureUtil.GESTURE_PWD,
							pwdMd5);
					dataManager.setSharedPreference(GestureUtil.GESTURE_STATE, true);
					sendOperatorType("25");
					openMainActivity();
				}
			} else {
				gesturePrompt.setText(getResources().getString(R.string.gesture_pwd_third));
				isclearPwd = true;
			}
		}
	}
	
	/**
	 * Patterns under 4 characters only raise a toast and change nothing. Example: ids "123" are
	 * rejected, while "1234" proceeds.
	 */
	public void result(String pattern) {
		if (!"".equals(pattern)&&pattern.length()>=4) {
			pwd = pattern;
			ninePointShow.setVisibility(View.VISIBLE);
			if (state == SET_GESTURE) {
				// updataView must run before the preview is filled; storing the pattern first
				// would make a first drawing compare against itself and count as confirmed.
				updataView();
				if(!isclearPwd){
					setNinePointShow(pattern);
				}else{
					this.ninePointShow.setPwd("");
				}
			} else if (state == MODIFY_PWD) {
				ninePointShow.setVisibility(4);
				String oldPwd = dataManager.getDataFromPerference(
						GestureUtil.GESTURE_PWD, "");
				String newPwd = "";
				try {
					newPwd = MD5.getMd5(pwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (newPwd.equals(oldPwd)) {
					gesturePrompt.setText(getResources().getString(R.string.gesture_reset_pwd_str));
					// Old pattern verified, so the next drawing goes through the setup branch and
					// needs two matching drawings.
					state = SET_GESTURE;
				} else {
					pwdWrongNum--;
					String promptStr = String.format(getResources().getString(R.string.gesture_pwd_wrong), pwdWrongNum);
					gesturePrompt.setText(promptStr);
					if (pwdWrongNum ==0){
						// The dialog's isCancel returns false, so the only way out is its OK
						// button, which calls pwdNumWrong.
						showDialog(R.layout.dialog_pay_pwd_alert_msg,
								initDialog);
					}
				}
			}
		} else {
			showToast(R.string.gesture_pwd_least_six);
		}
	}
	
	AbstractInitDialog initDialog = new AbstractInitDialog() {
		TextView content;
		TextView title;
		Button sure;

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
	
	/**
	 * Wipes the gesture password and user name and marks usertype "1" in both preferences and
	 * MainMenuActivity. saveGestureState then stores the empty password, which also clears the
	 * saved account name and password, before the screen switches to LoginActivity.
	 */
	private void pwdNumWrong() {
		dataManager.setSharedPreference(GestureUtil.GESTURE_PWD, "");
		dataManager.setSharedPreference("usertype", "1");
		dataManager.setSharedPreference("username", "");
		MainMenuActivity.userType = "1";
		GestureUtil.saveGestureState(dataManager);
		Intent intent = new Intent(this, LoginActivity.class);
		finish();
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.include_query_type_choose_drop:
			showGestureAlertDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens no activity itself: it copies the working gesture keys into the per-account record and
	 * finishes this screen.
	 */
	private void openMainActivity() {
		GestureUtil.saveGestureState(dataManager);
		finish();
	}

	/**
	 * Confirmation for the right button: the left button saves state and leaves, while the right
	 * one only dismisses; the dialog can be cancelled.
	 */
	private void showGestureAlertDialog() {
		showDialog(R.layout.dialog_gesture,
				new AbstractInitDialog() {

					@Override
					public void onClick(View view) {
						NBSEventTrace.onClickEvent(view);
						switch (view.getId()) {
						case R.id.dialogButtonLeft:
							openMainActivity();
							hiddenDialog();
							break;
						case R.id.dialogButtonRight:
							hiddenDialog();
							break;
						}
					}

					@Override
					public boolean isCancel() {
						return true;
					}

					@Override
					public void initView(View view) {
						Button dialogButtonLeft = (Button) view
								.findViewById(R.id.dialogButtonLeft);
						Button dialogButtonRight = (Button) view
								.findViewById(R.id.dialogButtonRight);
						dialogButtonLeft.setOnClickListener(this);
						dialogButtonRight.setOnClickListener(this);
					}
				});
	}

	@Override
	public boolean isNeedGesture() {
		return false;
	}
	
	@SuppressWarnings("unused")
	private void gestureResetPwd(){
		ninePointShow.clear();
		gesturePrompt.setText(getResources().getString(R.string.gesture_pwd_first));
	}
	
	@Override
	public void onStop(EngineActivityData mData) throws EngineCommonException {
		super.onStop(mData);
		if("2".equals(startFlage)){
			String pwd = dataManager.getDataFromPerference(GestureUtil.GESTURE_PWD, "");
			if("".equals(pwd)){
				dataManager.setSharedPreference(GestureUtil.GESTURE_STATE, false);
				sendOperatorType("26");
				GestureUtil.saveGestureState(dataManager);
			}
		}
	}
}
