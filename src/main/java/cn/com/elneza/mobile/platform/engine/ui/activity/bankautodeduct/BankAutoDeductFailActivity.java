/*
 * Shows a failed bank-card binding with the cardholder, the bank name and the last four account
 * digits. initWedgits binds the views from the inflated layout and hides the retry button. It then
 * fills the views from the launching Intent's extras through initDatas and updateMessage, and
 * finally attaches the listeners. The delete-card icon restarts binding in BankAutoBindBank. The
 * retry button rebuilds the verification request from the stored "result" preference and opens
 * BankAutoDeductMoneyActivity.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

/**
 * 绑定失败界面
 */
public class BankAutoDeductFailActivity extends BankAutoDeductBaseActivity {

	
	
	private ImageView deleteCardImageView;
	private TextView cardNameTextView;
	private TextView bankNameTextView;
	private TextView bankNumberTextView;
	private TextView prompTextView;
	private Button replayButton;
	/**
	 * Set from the "status" extra in initDatas and read by updateMessage.
	 */
	private String status;
	@Override
	public Integer getLayoutResourceId() {
		return R.layout.bank_auto_deduct_fail;
	}

	@Override
	public void initWedgits(View view) {
		// Any exception is printed, and the setup steps after the failing one are skipped.
		try {
			deleteCardImageView = (ImageView) view.findViewById(R.id.bank_auto_deduct_fail_delete_card_imageview);
			cardNameTextView = (TextView) view.findViewById(R.id.bank_auto_deduct_fail_card_name_textview);
			bankNameTextView = (TextView) view.findViewById(R.id.bank_auto_deduct_fail_bank_name_textview);
			bankNumberTextView = (TextView) view.findViewById(R.id.bank_auto_deduct_fail_bank_card_textview);
			prompTextView = (TextView) view.findViewById(R.id.bank_auto_deduct_process_prompt_title_textview);
			replayButton = (Button) view.findViewById(R.id.bank_auto_deduct_fail_replay_button);
			replayButton.setVisibility(View.GONE);
			initDatas();
			addListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void initDatas(){
		try {
			Intent intent =getIntent();
			String bankaccount = intent.getStringExtra("bankaccount");
			String cardholder = intent.getStringExtra("cardholder");
			String publicbankname = intent.getStringExtra("publicbankname");
			status = intent.getStringExtra("status");
			
			// The account and cardholder extras arrive DES-encrypted and are decrypted with the
			// DesKey string resource.
			bankaccount = DESUtils.decrypt(bankaccount, getString(R.string.DesKey));
			// Shows "尾号" followed by the last four characters, so "1234567890" shows 尾号7890; an
			// account shorter than four characters throws, and the catch then skips the bank name,
			// cardholder and status message.
			bankNumberTextView.setText("尾号"+bankaccount.substring(bankaccount.length()-4));
			bankNameTextView.setText(publicbankname);
			setTextView(DESUtils.decrypt(cardholder, getString(R.string.DesKey)), false, cardNameTextView);
			updateMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据订单状态修改界面提示信息
	 */
	private void updateMessage(){
		try {
			// Only status "42002" replaces the prompt with this fixed text; any other status keeps
			// the layout's own prompt.
			if("42002".equals(status)){
				prompTextView.setText("您已超过一个月操作期限，验证失败，请重新绑定银行卡");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void addListeners(){
		try {
			deleteCardImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					// Runs checkBundState, opens the bind screen with type "1" and sets the
					// real-name state to "2" before starting it; finish removes this screen so
					// that Back does not return to it.
					checkBundState();
					Intent intent = new Intent(BankAutoDeductFailActivity.this,BankAutoBindBank.class);
					intent.putExtra("type", "1");
					updateRealNameState("2");
					startActivity(intent);
					finish();
				}
			});
			replayButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					try {
						// Parses the saved "result" preference, which defaults to empty, with
						// parseBundString; a null result opens nothing, and a missing key makes
						// getString throw, which the catch below prints.
						JSONObject jsonObject = parseBundString(dataManager.getDataFromPerference("result", ""));
						if(jsonObject != null){
							openMoneyActivity(jsonObject.getString("bankaccount"), jsonObject.getString("cardholder"), 
									jsonObject.getString("publicbankname"), jsonObject.getString("basno"),jsonObject.getString("bankid"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}
	
	
	
	
	/**
	 * 进入验证页面 
	 * 
	 * @param bankaccount 银行账号
	 * @param cardholder 持卡人
	 * @param publicbankname 银行名称
	 * @param basno basno
	 * @param bankid bankid
	 */
	private void openMoneyActivity(String bankaccount,String cardholder,String publicbankname,String basno,String bankid){
		// Passes the five values unchanged as extras with the same names.
		try {
			Intent intent = new Intent();
			intent.setClass(context, BankAutoDeductMoneyActivity.class);
			intent.putExtra("bankaccount", bankaccount);
			intent.putExtra("cardholder", cardholder);
			intent.putExtra("publicbankname", publicbankname);
			intent.putExtra("basno", basno);
			intent.putExtra("bankid", bankid);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public View.OnClickListener getBackClickListener() {
		// No custom back listener is supplied for this screen.
		return null;
	}

	@Override
	public Integer getBackImageId() {
		return null;
	}

	@Override
	public String getBackTitle() {
		return getString(R.string.str_bank_remit_status_1);
	}

}
