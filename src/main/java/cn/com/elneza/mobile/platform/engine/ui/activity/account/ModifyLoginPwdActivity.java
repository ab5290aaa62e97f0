/*
 * Supplies the login-password specifics for the shared ModifyPwdActivity screen: its title, the
 * server call and how the reply is handled. doButtonClick receives the old and new passwords,
 * shows a loading dialog and sends request "999997"/"02". requestSuccess reads the JSON string
 * under "updateLoginPwdRet". On code "0" it clears the three password fields and closes the
 * screen; otherwise it shows the server's description.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.view.KeyEvent;
import android.view.View;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 登录密码修改密码
 **/
public class ModifyLoginPwdActivity extends ModifyPwdActivity {

	// 修改密码按钮点击事件
	@Override
	public void doButtonClick(String oldStr, String newStr){
		// The loading dialog is shown before the request is sent.
		openLoadingDialog();
		// 调用请求服务
		RequestBean mData = new RequestBean();
		mData.setDispCode("999997");// 系统标识999997
		mData.setCmdCode("02");
		// The request is built with setSaveMemory(false) for the password change.
		mData.setSaveMemory(false);
		Params params = new Params();
		params.setParams("originalPassword", oldStr);
		params.setParams("newPassword", newStr);
		mData.setParams(params);
		requestHttp(mData);
	}
	
	//获取标题ID
	@Override
	public int getTitleId() {
		return R.string.str_pwd_manager_msg_1;// 修改登录密码
	}
	
	//显示加载框
	private void openLoadingDialog() {
		ProgressDiaglogBean progressDiaglogBean = new ProgressDiaglogBean();
		progressDiaglogBean.setMsg(this.getStringByValueString(R.string.loadTitle));
		showProgressDialog(progressDiaglogBean);
	}
	
	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		super.init(mData);
		// The base layout's tip view is made visible only on this login-password screen.
		findViewById(R.id.tip).setVisibility(View.VISIBLE);
	}
	
	// 请求成功
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// 处理数据
		if (result.getDispCode().equals("999997")
				&& result.getCmdCode().equals("02")) {
			String valueString = (String) result.getResultMap().get("updateLoginPwdRet");
			// When the reply lacks the nested result, the top-level description is shown instead.
			if(valueString == null){
				showToast(result.getDesc());
				return;
			}
			JSONObject jsonObject;
			try {
				jsonObject = NBSJSONObjectInstrumentation.init(valueString);
				// A missing "code" or "desc" key makes getString throw; the exception is only
				// printed, so no message is shown.
				if (jsonObject.getString("code").equals("0")) {
					showToast(R.string.str_pwd_manager_motify_success);
					// The three password fields are cleared before the screen finishes.
					oldLoginPwd.setText("");
					newLoginPwd.setText("");
					newLoginPwdCheck.setText("");
					finish();
				} else {
					showToast(jsonObject.getString("desc"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
	}

	private DialogWidgetBean.DialogButtonClickListener dialogButtonListener = new DialogWidgetBean.DialogButtonClickListener() {
		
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
		}
	};
}
