/*
 * Lets the user pick how their identity is checked. initLayout finds the views, hides the error
 * text, clears the name field and makes the method label open a dialog. Each of the dialog's two
 * buttons sets way to 1 or 2, updates the label and closes the dialog. Request results are passed
 * straight to the base class.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.findback;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 *身份校验界面
 */
public class IdentityVerifyActivity extends CBaseActivity {

	private TextView checkWayTv;
	private EditText  checkWayValue;
	private TextView checkErrorTv;
	private TextView checkWayNameTv;
	private Button checkWayNextBtn;

	/**
	 * Replaced on every showCopyDialog call. The button listeners dismiss whichever dialog the
	 * field holds when they are clicked.
	 */
	private Dialog dialog = null;
	/**
	 * 校验方式 默认为1
	*/
	private int way=1;

	@Override
	public void initLayout() {
		setTitleAndContentLayoutId("校验方式", R.layout.find_pswd_check_way);
		checkWayTv=(TextView) findViewById(R.id.find_login_pswd_way);
		checkWayValue =(EditText) findViewById(R.id.find_login_pswd_way_et);
		checkErrorTv=(TextView) findViewById(R.id.find_login_pswd_error_msg);
		checkWayNameTv=(TextView) findViewById(R.id.find_login_pswd_way_name_tv);
		checkWayNextBtn=(Button) findViewById(R.id.check_way_next_btn);
		initData();
		addListener();

	}

	private void addListener() {
		checkWayTv.setOnClickListener(this);
	}

	private void initData() {
		checkErrorTv.setVisibility(View.GONE);
		checkWayNameTv.setText("");
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Base handling runs first, so the title back button still finishes the screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.find_login_pswd_way:
			showCopyDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择校验方式的对话框
	 */
	private void showCopyDialog(){
		dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setContentView(R.layout.dialog);
		// The back key can close the dialog but a tap outside cannot. If the dialog closes without
		// a choice, way keeps its previous value.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		Button checkBtn1=(Button)dialog.findViewById(R.id.pwd_manager_check_way_btn1);
		Button checkBtn2=(Button) dialog.findViewById(R.id.pwd_manager_check_way_btn2);
		checkBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				way=1;
				checkWayTv.setText(getString(R.string.str_pwd_manager_chenk_way_1));
				dialog.dismiss();
			}
		});
		checkBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				way=2;
				checkWayTv.setText(getString(R.string.str_pwd_manager_chenk_way_2));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
	


	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
	
	}
}
