/*
 * An Android screen for binding a bank card for automatic deduction. initWedgits finds the views,
 * loads the stored bank list into parallel lists behind an adapter, attaches listeners and then
 * calls initDate, which fills the form from preferences or intent extras according to
 * realNameStatus. On submit, onClick validates the input, opens a progress dialog and calls
 * bindBankRequest, which sends the DES-encrypted account, ID number and holder name with an MD5 of
 * the password. requestSuccess reads the returned code and, for most codes, hands every form field
 * to the result activity through setIntent and finishes. The fields are shared state written by
 * initDate, the bank dialog, onActivityResult and onClick, and read when the request is built.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankAutoBindBank extends BankAutoDeductBaseActivity implements
		View.OnClickListener {

	/**
	 * Gates the Log.i calls for the raw bank list JSON and for responses; it starts true and is
	 * never changed here, so those logs are always written.
	 */
	private boolean open = true;
	// front image of the ID card
	private String idpIc;
	// back image of the ID card
	private String idpIcBack;
	private String publicBankName;
	private String bankId;
	private String bankacCount;
	private String idNo;
	private String cardHolder;
	// real-name verification state, -1 by default
	private int realNameStatus = -1;

	// request parameters
	private String dispCode = "060100";
	/**
	 * Sent with dispCode by bindBankRequest; responses carrying cmdCode "1" with the same dispCode
	 * are passed over in requestSuccess and requestFail.
	 */
	private String cmdCode = "4";
	/**
	 * bankCardType, cardType and verificationMode are sent as decimal strings through
	 * String.valueOf.
	 */
	private int bankCardType = 1;
	private int cardType = 2;
	private int verificationMode = 0;

	/**
	 * Row that opens the bank list dialog when tapped.
	 */
	private LinearLayout bindBankApplySelectBank;
	// bank list entries
	private List<Map<String, String>> dataBankList;
	// icon ids for the bank list entries
	private List<Map<String, String>> dataBankPicIdList;
	// code returned by the bind request
	private String requestCode;
	/**
	 * Read from the password box on submit and only sent as its MD5 hash.
	 */
	private String custPayPwd;
	/**
	 * The "pi_id" value of the chosen bank, turned into a drawable id by getBankPicUri.
	 */
	private String bankPicUri;
	// "type" extra the activity was started with
	private String whereBack;
	private EditText bindBankApplyBankPassword;
	private Button bindBankButton;
	private TextView bankHelpMassageTextview;
	private ImageView bindBankApplyBankIcon;
	private TextView bindBankApplyBankName;
	private EditText bindBankApplyBankNumber;
	private ImageView cardMarkYesornoImageview;
	private TextView bindBankApplyBankRemark;
	private TextView certNameEditText;
	private TextView certNumberTextView;
	private TextView cardPassedHeadAccountModifyTextview;
	private ImageView certMassageImageview;
	/**
	 * Built in initWedgits only after initListData, so dataBankList already exists when the
	 * adapter counts rows.
	 */
	private BankInfoListAdapter adapter;

	/**
	 * Needs the views from initWedgits; bankCardNumAddSpace is applied to the card number box.
	 */
	private void addListener() {
		bindBankApplySelectBank.setOnClickListener(this);
		certMassageImageview.setOnClickListener(this);
		bindBankButton.setOnClickListener(this);
		cardPassedHeadAccountModifyTextview.setOnClickListener(this);
		this.bankCardNumAddSpace(bindBankApplyBankNumber);
	}

	/**
	 * Chooses one of three form states: verified (2), returning with earlier entries (-100), or
	 * blank and not verified.
	 */
	private void initDate() {
		String realName = dataManager.getDataFromPerference(
				"realnamestatus", "-1");
		// A stored value that is not numeric throws NumberFormatException, which initWedgits
		// catches, leaving the form unfilled.
		realNameStatus = Integer.parseInt(realName);
		Intent intent = getIntent();
		whereBack = intent.getStringExtra("type");
		cardHolder = dataManager.getDataFromPerference("namenew", "");
		idNo = dataManager.getDataFromPerference("certcodenew", "");
		// The "certcodenew" value is stored DES-encrypted under the DesKey string; the "name" and
		// "certcode" fallbacks below are used as stored, without decryption.
		idNo = DESUtils.decrypt(idNo,
				getString(R.string.DesKey));
		if (TextUtils.isEmpty(cardHolder)) {
			cardHolder = dataManager.getDataFromPerference("name", "");
		}

		if (TextUtils.isEmpty(idNo)) {
			idNo = dataManager.getDataFromPerference("certcode", "");
		}
		// already verified
		if (realNameStatus == 2) {
			// For a verified user the ID images come from preferences, not from the intent.
			idpIc = dataManager.getDataFromPerference("certfronturl",
					"");
			idpIcBack = dataManager.getDataFromPerference("certreverseurl",
					"");
			// A type extra of "0" brings an already known card: its number is shown through
			// showBankNumber(…, 4), and because the text then contains "*" onClick keeps
			// bankacCount from the intent instead of re-reading the box.
			if (!TextUtils.isEmpty(whereBack) && "0".equals(whereBack)) {
				bankacCount = intent.getStringExtra("bankaccount");
				bankId = intent.getStringExtra("bankId");
				bankPicUri = intent.getStringExtra("bankPicUri");
				bindBankApplyBankRemark.setVisibility(View.GONE);
				bindBankApplyBankIcon.setVisibility(View.VISIBLE);
				bindBankApplyBankIcon.setImageResource(getBankPicUri(bankPicUri));
				bindBankApplyBankName.setText(intent.getStringExtra("bankname"));
				bindBankApplyBankNumber.setText(showBankNumber(bankacCount, 4));
			} else {
				bindBankApplyBankRemark.setVisibility(View.VISIBLE);
				bindBankApplyBankIcon.setVisibility(View.GONE);
				bindBankApplyBankNumber.setText("");
				bindBankApplyBankName.setText("");
			}
			certNameEditText.setText(showName(cardHolder));
			certNumberTextView.setText(showCertNumber(idNo));
		}
		// not verified
		else {
			// Stays null unless the -100 branch sets it, so the check below then always shows the
			// unverified mark and prompt.
			String realnamestatus = null;
			// coming back with the data of an earlier attempt
			if (realNameStatus == -100) {
				// Restores every field under the same extra keys that setIntent writes, so entries
				// survive a trip through the result screen.
				idpIc = intent.getStringExtra("idpIc");
				idpIcBack = intent.getStringExtra("idpIcBack");
				publicBankName = intent.getStringExtra("publicBankName");
				bankId = intent.getStringExtra("bankId");
				bankacCount = intent.getStringExtra("bankacCount");
				idNo = intent.getStringExtra("idNo");
				cardHolder = intent.getStringExtra("cardHolder");
				bankPicUri = intent.getStringExtra("bankPicUri");

				bindBankApplyBankRemark.setVisibility(View.GONE);
				bindBankApplyBankIcon.setVisibility(View.VISIBLE);
				bankHelpMassageTextview.setVisibility(View.GONE);
				bindBankApplyBankIcon.setImageResource(getBankPicUri(bankPicUri));
				bindBankApplyBankName.setText(publicBankName);
				bindBankApplyBankNumber.setText(bankacCount);
				// Enabled at once because the personal details were already entered in the earlier
				// attempt.
				bindBankButton.setEnabled(true);
				realnamestatus = intent.getStringExtra("realnamestatus");
				// The status now comes from the extra; a missing "realnamestatus" extra throws
				// NumberFormatException, caught in initWedgits.
				realNameStatus = Integer.parseInt(realnamestatus);
				updateRealNameState(realnamestatus);
			} else {
				// Stays disabled until onActivityResult receives details from the person-info
				// page.
				bindBankButton.setEnabled(false);
				bindBankApplyBankIcon.setVisibility(View.GONE);
				bindBankApplyBankRemark.setVisibility(View.VISIBLE);
				bindBankApplyBankNumber.setText("");
				bindBankApplyBankName.setText("");
			}
			// "2" shows the verified mark and hides the verification prompt and help text; any
			// other value, including null, shows them.
			if ("2".equals(realnamestatus)) {
				certMassageImageview.setVisibility(View.GONE);
				bankHelpMassageTextview.setVisibility(View.GONE);
				cardMarkYesornoImageview
						.setImageResource(R.drawable.bind_bank_cert_mark);
			} else {
				certMassageImageview.setVisibility(View.VISIBLE);
				bankHelpMassageTextview.setVisibility(View.VISIBLE);
				cardMarkYesornoImageview
						.setImageResource(R.drawable.bind_bank_cert_mark_no);
			}
			certNameEditText.setText(showName(cardHolder));
			certNumberTextView.setText(showCertNumber(idNo));
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.bank_autodeduct_bind_bank_apply_select_bank:
			// initListData always assigns a list, so after initWedgits this is non-null even when
			// no banks were stored and the dialog opens empty.
			if (dataBankList != null) {
			
				showBankListDialog();
				
			} else {
				Toast.makeText(BankAutoBindBank.this, "\u94f6\u884c\u5217\u8868\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.bank_autodeduct_bind_bank_apply_bank_submit_button:
			custPayPwd = bindBankApplyBankPassword.getText().toString();
			// a masked number is kept as it was loaded
			if (!bindBankApplyBankNumber.getText().toString().contains("*")) {
				bankacCount = bindBankApplyBankNumber.getText().toString();
				// Strips the grouping spaces, e.g. "6222 0200 1234" becomes "622202001234" before
				// checkBankCard.
				bankacCount = bankacCount.replaceAll(" ", "").trim();
			}
			// The checks run in order and only the first failure shows a toast, e.g. a valid card
			// with password "12345" (length 5) shows str_not_enough_six and sends nothing.
			boolean tempBoolean = true;
			if (TextUtils.isEmpty(bankacCount)) {
				tempBoolean = false;
				showToast(R.string.str_alert_msg_6);
			} else if (!checkBankCard(bankacCount)) {
				tempBoolean = false;
				showToast(R.string.str_alert_msg_10);
			} else if (TextUtils.isEmpty(custPayPwd)) {
				tempBoolean = false;
				showToast(R.string.password_null);
			} else if (custPayPwd.length() < 6) {
				tempBoolean = false;
				showToast(R.string.str_not_enough_six);
			} else if (TextUtils.isEmpty(bankId)) {
				tempBoolean = false;
				showToast(R.string.str_select_no_backid);
			}
			if (tempBoolean) {
				// The progress dialog is opened before the request; nothing in this method closes
				// it.
				ProgressDiaglogBean dialogBean = new ProgressDiaglogBean();
				dialogBean.setMsg(getResources().getString(
						R.string.mobile_charge_main_get_eop_url));
				dialogBean.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);
				showProgressDialog(dialogBean);
				bindBankRequest();
			}
			break;
		case R.id.bank_autodeduct_bind_bank_cert_massage_imageview: {
			// open the real-name verification page
			Intent intent1 = new Intent(BankAutoBindBank.this,
					BankAutodeductInputPersonInfo.class);
			intent1.putExtra("cardHolder", cardHolder);
			intent1.putExtra("idNo", idNo);
			intent1.putExtra("idpIc", idpIc);
			intent1.putExtra("idpIcBack", idpIcBack);
			// Request code 1; onActivityResult ignores both codes and acts whenever data is
			// non-null.
			startActivityForResult(intent1, 1);
			break;
		}
		case R.id.bank_autodeduct_bind_bank_card_passed_head_account_modify_textview:
			// After details were entered this session (-100), modifying reopens the person-info
			// page with them; otherwise BankAutoModify is opened without extras.
			if (realNameStatus == -100) {
				Intent intent = new Intent(BankAutoBindBank.this,
						BankAutodeductInputPersonInfo.class);
				intent.putExtra("cardHolder", cardHolder);
				intent.putExtra("idNo", idNo);
				intent.putExtra("idpIc", idpIc);
				intent.putExtra("idpIcBack", idpIcBack);
				startActivityForResult(intent, 1);
			} else {
				Intent intent1 = new Intent(BankAutoBindBank.this,
						BankAutoModify.class);
				startActivity(intent1);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent is accepted, whatever requestCode and resultCode are.
		if (data != null) {
			idpIc = data.getStringExtra("idpic");
			idpIcBack = data.getStringExtra("idpicback");
			String temp = data.getStringExtra("cardholder");
			// The "idno" extra arrives DES-encrypted and is decrypted with the same DesKey as in
			// initDate.
			String tempId = DESUtils.decrypt(data.getStringExtra("idno"), getString(R.string.DesKey));
			// Name and ID are replaced only when non-empty and changed, and are then shown as
			// returned, without showName or showCertNumber.
			if (!TextUtils.isEmpty(temp) && !temp.equals(cardHolder)) {
				cardHolder = temp;
				certNameEditText.setText(cardHolder);
			}
			if (!TextUtils.isEmpty(tempId) && !tempId.equals(idNo)) {
				idNo = tempId;
				certNumberTextView.setText(idNo);
			}
			// Marks details as entered this session; the modify link in onClick and initDate after
			// a return both branch on -100.
			realNameStatus = -100;
			bindBankButton.setEnabled(true);
			certMassageImageview.setVisibility(View.GONE);
			bankHelpMassageTextview.setVisibility(View.GONE);
		}

	}

	/**
	 * Sets up the bank list dialog.
	 */
	private AbstractInitDialog bankListInitDialog = new AbstractInitDialog() {
		private TextView topLeft;
		private ListView listView;

		@Override
		public boolean isCancel() {
			// The dialog can be dismissed by the user.
			return true;
		}

		@Override
		public void initView(View view) {
			topLeft = (TextView) view
					.findViewById(R.id.include_top_bar_title_text);
			topLeft.setOnClickListener(this);

			listView = (ListView) view
					.findViewById(R.id.accent_deducted_bank_list);
			// Shares the activity's adapter, so row positions index dataBankList and
			// dataBankPicIdList.
			listView.setAdapter(adapter);
			listView.setSelection(0);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// Both lists are filled in the same loop, so the same position gives the
					// matching name, id and icon; the card number is left as typed.
					publicBankName = dataBankList.get(position).get("bankName");
					bankId = dataBankList.get(position).get("bankId");
					bindBankApplyBankRemark.setVisibility(View.GONE);
					bindBankApplyBankIcon.setVisibility(View.VISIBLE);
					bankPicUri = dataBankPicIdList.get(position).get("bankPicUri");
					bindBankApplyBankIcon.setImageResource(getBankPicUri(bankPicUri));
					bindBankApplyBankName.setText(publicBankName);
					hiddenDialog();
				}
			});
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// Tapping the title bar text closes the dialog without changing the choice.
			hiddenDialog();
		}
	};

	/**
	 * Shows the bank list.
	 */
	private void showBankListDialog() {
		showDialog(R.layout.accent_deducted_bank_list, bankListInitDialog);
	}

	/**
	 * Loads the bank list from the stored preferences.
	 */
	private void initListData() {
		// Rebuilt on every call as two parallel lists that must keep the same order for the
		// adapter and item clicks.
		dataBankList = new ArrayList<Map<String, String>>();
		dataBankPicIdList = new ArrayList<Map<String, String>>();
		String bankListString = dataManager.getDataFromPerference(
				"banklist", "");
		if (open)
			Log.i("bankbind", bankListString);
		try {
            JSONArray jsonArray=null;
			// An empty stored string leaves both lists empty, so the dialog shows no rows.
			if (!TextUtils.isEmpty(bankListString)) {
				jsonArray = NBSJSONArrayInstrumentation.init(bankListString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, String> map = new LinkedHashMap<String, String>();
                    Map<String, String> mapUri = new LinkedHashMap<String, String>();
                    JSONObject object = jsonArray.getJSONObject(i);
                    // A missing key throws JSONException, which ends the loop; entries added
                    // before it stay in the lists.
                    String bankName = object.getString("bank_name");
                    map.put("bankName", bankName);
                    String bankPicUri = object.getString("pi_id");
                    mapUri.put("bankPicUri", bankPicUri);
                    dataBankPicIdList.add(mapUri);
                    // bankId
                    String bankId = object.getString("bank_id");
                    map.put("bankId", bankId);
                    dataBankList.add(map);
                }
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adapter of the bank list.
	 */
	class BankInfoListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public BankInfoListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count comes from dataBankList while getView also indexes dataBankPicIdList
			// at the same position.
			return dataBankList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataBankList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			// Inflates and caches the row views once per recycled row; later calls reuse them
			// through the tag.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = inflater.inflate(R.layout.accent_deducted_bank_list_item,
						null);
				holderView.imgageView = (ImageView) convertView
						.findViewById(R.id.accent_deducted_bank_list_item_image);
				holderView.textView = (TextView) convertView
						.findViewById(R.id.accent_deducted_bank_list_item);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			String bank_pid = dataBankPicIdList.get(position).get("bankPicUri");
		
			holderView.imgageView.setImageResource(getBankPicUri(bank_pid));
			holderView.textView.setText(dataBankList.get(position)
					.get("bankName"));
			return convertView;
		}

		class HolderView {
			ImageView imgageView;
			TextView textView;
		}
	}

	/**
	 * TextWatcher that inserts a space after every four digits.
	 */
	private class MyTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Appends a space when the text reaches 4, 9, 14 or 19 characters, counting earlier
			// spaces, e.g. "6222" becomes "6222 " and the cursor moves to the end; the next group
			// ends at 9.
			if (s.length() == 4 || s.length() == 9 || s.length() == 14
					|| s.length() == 19) {
				String temp = s.toString();
				temp += " ";
				bindBankApplyBankNumber.setText(temp);
				bindBankApplyBankNumber.setSelection(temp.length());
			}
		}
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// The cmdCode "1" response for this dispCode gets only the base-class handling.
		if ("1".equals(result.getCmdCode())
				&& "060100".equals(result.getDispCode())) {
			// nothing to do for this response
		} else {
			HashMap<String, String> temp = (HashMap<String, String>) result
					.getResultMap();
			if (open && temp != null)
				Log.i("bankbind","requestSuccess------>"+temp.get("desc"));
			if (temp != null) {
				requestCode = temp.get("code");
				// "10027" shows a toast and stays on the form; "0" and any other code except
				// "111111" go to the result screen; "111111" shows the server's desc text.
				if (requestCode != null && "10027".equals(requestCode)) {
					Toast.makeText(this,
							"\u60a8\u8f93\u5165\u7684\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
							Toast.LENGTH_LONG).show();
				} else if (requestCode != null && "0".equals(requestCode)) {
					// The stored preference, not the realNameStatus field, decides the status: "2"
					// stays "2", otherwise success passes "1".
					String realnamestatus = dataManager.getDataFromPerference(
							"realnamestatus", "");
					if ("2".equals(realnamestatus)) {
						setIntent("2");
					} else {
						setIntent("1");
					}
				} else if (requestCode != null && "111111".equals(requestCode)) {
					Toast.makeText(this,
							temp.get("desc"),
							Toast.LENGTH_LONG).show();
				} else {
					// Unknown codes pass "0" unless the stored status is "2".
					String realnamestatus = dataManager.getDataFromPerference(
							"realnamestatus", "");
					if ("2".equals(realnamestatus)) {
						setIntent("2");
					} else {
						setIntent("0");
					}
				}
			}

		}
	}

	/**
	 * Updates the stored verification state, then forwards the code and every form field under the
	 * keys initDate reads in its -100 branch.
	 */
	private void setIntent(String realnamestatus) {
		// update the verification state
		updateRealNameState(realnamestatus);
		Intent intent = new Intent(BankAutoBindBank.this,
				BankAutoDeductResultActivity.class);
		intent.putExtra("code", requestCode);
		intent.putExtra("idpIc", idpIc);
		intent.putExtra("idpIcBack", idpIcBack);
		intent.putExtra("publicBankName", publicBankName);
		intent.putExtra("bankId", bankId);
		intent.putExtra("bankPicUri", bankPicUri);
		intent.putExtra("bankacCount", bankacCount);
		intent.putExtra("idNo", idNo);
		intent.putExtra("cardHolder", cardHolder);
		startActivity(intent);
		// Finishing removes this form from the back stack, so back from the result screen does not
		// return to it.
		finish();
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		if(open)
			Log.i("bankbind", "requestFail------>"+String.valueOf(result.getResultMap()));
		// Failures for this cmdCode and dispCode pair are only logged and skip the base-class
		// handling.
		if("1".equals(result.getCmdCode())&&"060100".equals(result.getDispCode())){
		}else{
			super.requestFail(result);
		}
	}

	/**
	 * Builds and sends the bind-card request.
	 */
	private void bindBankRequest() {
		// Uses the fields as they stand when called; onClick has already validated account,
		// password and bankId.
		RequestBean requestBean = new RequestBean();
		requestBean.setDispCode(dispCode);
		requestBean.setCmdCode(cmdCode);
		Params params = new Params();
		// If an encryption throws, the parameters set before it stay, the later ones are missing,
		// and the request is still sent.
		try {
			params.setParams("bankaccount", DESUtils.encryption(bankacCount,
					getString(R.string.DesKey)));
			params.setParams("idno",
					DESUtils.encryption(idNo, getString(R.string.DesKey)));
			params.setParams("cardholder", DESUtils.encryption(cardHolder,
					getString(R.string.DesKey)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		params.setParams("bankcardtype", String.valueOf(bankCardType));
		params.setParams("cardtype", String.valueOf(cardType));
		params.setParams("verificationmode", String.valueOf(verificationMode));
		params.setParams("idpic", idpIc);
		params.setParams("idpicback", idpIcBack);
		params.setParams("publicbankname", publicBankName);
		params.setParams("bankid", bankId);

		try {
			// Only the MD5 of the password is sent; if hashing throws, "custpaypwd" is left out.
			params.setParams("custpaypwd", MD5.getMd5(custPayPwd));
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestBean.setParams(params);
		requestHttp(requestBean);
	}

	@Override
	protected boolean isNeedCheckBundState() {
		return true;
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.bank_autodeduct_bind_bank_card;
	}

	@Override
	public Integer getBackImageId() {
		return null;
	}

	@Override
	public String getBackTitle() {
		return "\u94f6\u884c\u4ee3\u6263";
	}

	@Override
	public View.OnClickListener getBackClickListener() {

		// Tapping back in the title bar finishes the activity.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				close();
			}
		};
	}

	/**
	 * Looks up the views of the layout.
	 */
	@Override
	public void initWedgits(View v) {
		// Views are found before initListData and the adapter, and addListener and initDate run
		// last because both use those views; remark and icon are looked up on the activity rather
		// than on v.
		try {
			bindBankApplyBankName = (TextView) v
					.findViewById(R.id.bank_autodeduct_bind_bank_apply_bank_name);
			bindBankApplyBankNumber = (EditText) v
					.findViewById(R.id.bank_autodeduct_bind_bank_apply_bank_number);
			bindBankApplyBankPassword = (EditText) v
					.findViewById(R.id.bank_autodeduct_bind_bank_apply_pwd_edit);
			bindBankApplyBankRemark = (TextView) findViewById(R.id.bank_autodeduct_bind_bank_apply_bank_remark);
			bindBankApplyBankIcon = (ImageView) findViewById(R.id.bank_autodeduct_bind_bank_apply_bank_icon);
			bindBankApplySelectBank = (LinearLayout) v
					.findViewById(R.id.bank_autodeduct_bind_bank_apply_select_bank);
			initListData();
			adapter = new BankInfoListAdapter(this);
			certMassageImageview = (ImageView) v
					.findViewById(R.id.bank_autodeduct_bind_bank_cert_massage_imageview);
			cardPassedHeadAccountModifyTextview = (TextView) v
					.findViewById(R.id.bank_autodeduct_bind_bank_card_passed_head_account_modify_textview);
			bankHelpMassageTextview = (TextView) v
					.findViewById(R.id.bank_autodeduct_bind_bank_help_massage_textview);
			cardMarkYesornoImageview = (ImageView) v
					.findViewById(R.id.bank_autodeduct_bind_bank_card_mark_yesorno_imageview);
			certNameEditText = (TextView) v
					.findViewById(R.id.bank_autodeduct_bind_bank_card_passed_head_account_name_textview);
			certNumberTextView = (TextView) v
					.findViewById(R.id.bank_autodeduct_bind_bank_card_passed_head_account_number_self_textview);
			bindBankButton = (Button) v
					.findViewById(R.id.bank_autodeduct_bind_bank_apply_bank_submit_button);
			addListener();
			initDate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void close() {
		finish();
	}

	/**
	 * The back key ends the activity through close, the same path as the title bar's back button.
	 */
	public void onBackPressed() {
		close();
	}

}
