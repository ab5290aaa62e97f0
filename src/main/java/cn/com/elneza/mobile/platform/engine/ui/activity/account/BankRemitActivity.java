/*
 * Lets the user pick a payee bank and enter a remittance amount, then submits them as request
 * "100110" with command "2". setRadioGroup builds one radio button per entry of the bankList
 * extra, and each button's listener copies that entry's payee number and payee into fields when it
 * is checked. onClick checks the selection and amount before calling doRegist. requestSuccess
 * picks out the matching response, and dealWithResult shows an alert, an error toast, or a
 * non-cancelable success dialog that reads the payee fields and the checked button's text.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean.DialogButtonClickListener;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户设置 银行汇款
 */
public class BankRemitActivity extends CommonActivity implements OnClickListener{
	private RadioGroup group;
	private RadioButton button;
	private EditText moneyText;
	private Button rimitBtn;
	private TextView topTileLeft;
	private TextView remitMsg1;
	private ScrollView remitBankScroll;
	
	/**
	 * These are set by the checked radio button's listener and read only when the success dialog
	 * is built, so they hold the values of whichever bank was checked last.
	 */
	private String payeeNumber;
	private String payee;
	
	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		remitMsg1 = (TextView)findViewById(R.id.remit_msg_1);
		remitBankScroll = (ScrollView)findViewById(R.id.remit_bank_scroll);
		topTileLeft = topTitleLeftTextAndDrawing(R.string.str_btn_2_2, R.drawable.account_title);
		topTileLeft.setOnClickListener(this);
		moneyText = (EditText)findViewById(R.id.edit_remit_amount);
		group = (RadioGroup)findViewById(R.id.remit_bank_select);
		rimitBtn = (Button)findViewById(R.id.remit_btn_1);
		rimitBtn.setOnClickListener(this);
		setRadioGroup();
	}

	/**
	 * Checking the first child at the end fires its listener, so the payee fields already hold the
	 * first bank's values before any tap; this needs at least one button to have been added.
	 */
	private void setRadioGroup(){
		Intent recieveIntent = getIntent();
		// The exact string "false" disables the amount field, the bank buttons and the submit
		// button; any other value, including null, leaves them enabled.
		String enableType = recieveIntent.getStringExtra("enableType");
		String bankList = recieveIntent.getStringExtra("bankList");
		try {
			// Expects a JSON object holding a bankCityList array; a JSONException on any entry
			// ends the loop and keeps the buttons added so far.
			JSONArray array = NBSJSONObjectInstrumentation.init(bankList).getJSONArray("bankCityList");
			for(int i = 0; i < array.length(); i++){
				final JSONObject arrayObject = array.getJSONObject(i);
				String bankName = arrayObject.getString("PAYEE_BANK");
				String isPriority = this.getResources().getString(R.string.str_remit_now_success);
				String bankId = arrayObject.getString("ID");
				RadioButton radioButton = new RadioButton(this);
				// An IS_PRIORITY of "1" appends the str_remit_now_success text to the bank name,
				// and this label is later copied as it stands into the success dialog.
				if("1".equals(arrayObject.getString("IS_PRIORITY"))){
					radioButton.setText(bankName+isPriority);
				}else{
					radioButton.setText(bankName);
				}
				radioButton.setTextSize(18);
				// The tag carries the entry's ID, which is what onClick sends as bankId.
				radioButton.setTag(bankId);
				radioButton.setTextColor(getResources().getColor(R.color.text42));
				radioButton.setButtonDrawable(R.drawable.my_radiobtn);
				if("false".equals(enableType)){
					moneyText.setEnabled(false);
					moneyText.setFocusable(false);
					radioButton.setEnabled(false);
					rimitBtn.setEnabled(false);
				}
				// arrayObject is final so the listener can read it later; the payee fields are
				// written only when a button becomes checked, never when it is unchecked.
				radioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							try {
								payeeNumber = arrayObject.getString("PAYEE_NUMBER");
								payee = arrayObject.getString("PAYEE");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				group.addView(radioButton,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((RadioButton)group.getChildAt(0)).setChecked(true);
	}
	
	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.bank_remit_page;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.remit_btn_1:
			// Looks up the checked button by its generated id, so its tag gives the bank ID set in
			// setRadioGroup.
			int id = group.getCheckedRadioButtonId();
			button = (RadioButton)group.findViewById(id);
			if(button.getTag()==null){
				showToast(R.string.str_remit_error_10);
			}else if("".equals(moneyText.getText().toString())){
				showToast(R.string.str_remit_error_11);
			}else{
				String countMoney=moneyText.getText().toString();
				int money;
				try {
					// Text that is not an integer, such as "1.5" or "abc", becomes 0 and is
					// rejected below.
					money=Integer.valueOf(countMoney);
				} catch (NumberFormatException e) {
					money=0;
				}
				// Only whole multiples of 100, starting at 100, pass: "300" is sent, "250" fails
				// because 250 % 100 = 50, and "-100" passes the modulo test but fails money < 100.
				if (money==0 || money%100!=0 || money <100) {
					showToast(R.string.str_bank_deduct_remit_msg_13);
				}else {
					Params params = new Params();
					params.setParams("bankId", button.getTag().toString());
					// The raw text is sent, not the parsed number, so "0300" passes validation as
					// 300 but is submitted as "0300".
					params.setParams("amount", moneyText.getText().toString());
					// requestSuccess checks for these same two codes to route the response to
					// dealWithResult.
					doRegist("100110", "2",params, R.string.str_wait_prepaid_deal);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			break;
		case R.id.safe_check_back_button:
			hideSoftInput(moneyText);
			finish();
			break;
		default:
			break;
		}	
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		Map<String, String>map = result.getResultMap();
		// Responses to any other request get only the superclass handling.
		if("100110".equals(result.getDispCode())&&
				"2".equals(result.getCmdCode())){
			try {
				dealWithResult(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	
	/**
	 * Checks the keys in order and acts on the first match: an existing remittance, then an
	 * existing bank amount (its message formatted with the entered amount), then the submit
	 * result, where a JSON code of "0" means success; if none of these keys is present, nothing is
	 * shown.
	 */
	private void dealWithResult(Map<String, String>map) throws JSONException{
		 if(map.containsKey("checkExistremitFlg")&&"true".equals(map.get("checkExistremitFlg"))){
			showAlertDialog(getString(R.string.str_sub_remit_failed_alert));
		}else if(map.containsKey("bankExistMoneyFlg")&&"true".equals(map.get("bankExistMoneyFlg"))){
			String text = String.format(getResources().getString(R.string.str_sub_failed_alert_content),moneyText.getText().toString());
			showAlertDialog(text);
		}else if(map.containsKey("submitBankRemitRet")){
			String res = map.get("submitBankRemitRet");
			String code = NBSJSONObjectInstrumentation.init(res).getString("code");
			if("0".equals(code)){
				showRemitSuccessDialog(map);
			}else{
				showToast(R.string.str_remit_error_13);
			}
		}
	}
	
	/**
	 * Uses dbl, whose center button only hides the dialog.
	 */
	private void showAlertDialog(String content){
		showAlertDialog(content, dbl);
	}
	
	/**
	 * The dialog cannot be cancelled, so its button, which finishes the activity, is the way out.
	 * realMoney comes from the response, while the bank name and payee values come from this
	 * activity's selection state.
	 */
	private void showRemitSuccessDialog(final Map<String, String> map){
		showDialog(R.layout.dialog_bank_remit_success, new AbstractInitDialog() {
			private TextView  realMoney, bankName, payeeNum, payeeView;
			private Button remitButton;
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				switch (v.getId()) {
				case R.id.bank_remit_top_info_bar:
					BankRemitActivity.this.finish();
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
			public void initView(View v) {
			    realMoney = (TextView)v.findViewById(R.id.val_bank_deduct_remit_mag_7);
			    bankName = (TextView)v.findViewById(R.id.val_bank_deduct_remit_mag_8);
			    payeeNum = (TextView)v.findViewById(R.id.val_bank_deduct_remit_mag_9);
			    payeeView = (TextView)v.findViewById(R.id.val_bank_deduct_remit_mag_10);
			    	    
				realMoney.setText(map.get("realMoney"));
				// Uses the checked button's full text, so a priority bank also shows its suffix
				// here.
				bankName.setText(button.getText());
				payeeNum.setText(payeeNumber);
				payeeView.setText(payee);				
				remitButton = (Button)v.findViewById(R.id.bank_remit_top_info_bar);
				remitButton.setOnClickListener(this);
			}
		});
	}
	
	/**
	 * This is an instance field, so it is created with the activity before showAlertDialog can use
	 * it; only the center button does anything.
	 */
	private DialogButtonClickListener dbl = new DialogButtonClickListener() {
		
		@Override
		public void onKeyListener(int keyCode, KeyEvent event) {}
		
		@Override
		public void dialogRightClick(View v) {}
		
		@Override
		public void dialogLeftClick(View v) {}
		
		@Override
		public void dialogCenterClick(View v) {
			((BankRemitActivity)BankRemitActivity.this).hiddenDialog();
		}
	};

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
	}
}
