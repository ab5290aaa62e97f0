/*
 * Shows the stored name, bank name and account number, asks for the pay password, and sends an
 * unbind request. init fills the three text views from preferences, with an empty string when a
 * key is missing. The unbind button opens the pay-password dialog, and payNumDo sends the entered
 * value through doRegist tagged "000001"/"05". requestSuccess passes a matching, password-checked
 * reply to unbindBankResult, which parses the key=value reply text and either finishes with result
 * 26444 or shows an error toast.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;

public class UnbindBankBuckleActivity extends CommonActivity implements
		View.OnClickListener {
	private TextView userName, bankName, bankCardNum;
	private Button unbindBt;
	private TextView topTileLeft;

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {

		topTileLeft = topTitleLeftTextAndDrawing(
				R.string.str_bank_unbind_prompt_text, R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);

		userName = (TextView) findViewById(R.id.bank_unbind_text1);
		bankName = (TextView) findViewById(R.id.bank_unbind_text2);
		bankCardNum = (TextView) findViewById(R.id.bank_unbind_text3);
		unbindBt = (Button) findViewById(R.id.bank_unbind_bt);
		unbindBt.setOnClickListener(this);
		bankName.setText(dataManager.getDataFromPerference(
				"bankname", ""));
		userName.setText(dataManager.getDataFromPerference(
				"name", ""));
		// The account number goes through Utils.setHideStarDisplay with 4 and 4 before it is
		// shown.
		bankCardNum.setText(Utils.setHideStarDisplay(
				dataManager.getDataFromPerference(
						"acct", ""), 4, 4));
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.bank_unbind_affirm_layou;
	}

	@Override
	public void onClick(View v) {

		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {

		case R.id.bank_unbind_bt:
			showPayNumDialog(this);
			break;

		case R.id.safe_check_back_button:
			finish();
			break;

		}

	}

	@Override
	public void payNumDo(String payNum, EditText et) {
		// Any exception while building or sending the request is only printed, so the user gets no
		// message for it.
		try {
			Params params = new Params();
			params.setParams("payPwd", payNum);
			params.setParams("backurl", "");
			params.setParams("custip", "192.168.31.1");
			// These tags are the ones requestSuccess checks before handling the reply, and the
			// string resource is passed along with the request.
			doRegist("000001", "05", params,
					R.string.str_show_toast_unbind_msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void requestSuccess(ResultBean result)
			throws EngineCommonException {
		super.requestSuccess(result);
		// The empty map is replaced only when the reply carries one, so a null result or a null
		// map skips all handling.
		Map<String, String> map = new HashMap<String, String>();

		if (result != null && result.getResultMap() != null) {
			map = result.getResultMap();
			// the unbind result is handled only after the pay password check passed
			if ("000001".equals(result.getDispCode())
					&& "05".equals(result.getCmdCode())
					&& checkPayPwdResult(map)) {
				unbindBankResult(map);
			}
		}
	}

	/**
	 * Only a present "status" key shows anything. "0" shows the success toast, returns 26444 and
	 * finishes, and any other value shows the mapped error. For example, "status=0&msg=ok" parses
	 * to status 0 and msg ok. A pair without a value after '=' maps to an
	 * empty string.
	 */
	private void unbindBankResult(Map<String, String> map) {
		// A reply without unBindDeductedInfo shows nothing and leaves the page open.
		if (map.containsKey("unBindDeductedInfo")) {
			String unBind = map.get("unBindDeductedInfo");
			// the info is a "key=value&key=value" string
			String[] result = unBind.split("&");
			Map<String, String> paramMap = new HashMap<String, String>();
			for (int i = 0; i < result.length; i++) {
				// The limit of 2 keeps later '=' signs inside the value, e.g. "msg=a=b" gives key
				// msg and value "a=b"; a repeated key keeps its last value.
				String[] param = result[i].split("=", 2);
				paramMap.put(param[0], param[1]);
			}
			if (paramMap.containsKey("status")) {
				if ("0".equals(paramMap.get("status"))) {
					showToast(R.string.str_bank_remit_msg_40);
					setResult(26444);
					finish();
					return;
				}
				// Any status other than "0" hands the whole parsed map to Utils.showErrorMsg and
				// toasts what it returns, and the page stays open.
				showToast(Utils.showErrorMsg(paramMap));
			}
		}
	}

	@Override
	public void requestFail(ResultBean result)
			throws EngineCommonException {
		super.requestFail(result);
	}

}
