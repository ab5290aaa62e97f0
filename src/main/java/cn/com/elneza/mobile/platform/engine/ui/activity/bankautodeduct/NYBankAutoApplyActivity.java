/*
 * Binds a debit card for automatic deduction, or resubmits a card photo for a card whose first
 * status is "4". The user enters a card number and phone, picks a bank and uploads a card photo.
 * The BankBindInfo extra supplies the holder's name, encrypted certificate code, bank list and
 * card list. initLayout wires the text watchers, builds the bank-list adapter and calls
 * updateViewStatus, which fills, locks or clears the fields according to the first card's status.
 * Every input change, bank pick and successful photo upload calls checkValid, which gates the
 * next-step button. onClick sends command "7" or "2", and requestSuccess moves on to the
 * SMS-verification screen or the status screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.FileUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankCardInfo;
import cn.com.elneza.mobile.platform.engine.ui.utils.HttpRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 农业银行开通界面和重新绑定卡公用的界面
 * 
 */
public class NYBankAutoApplyActivity extends CBaseActivity {

	/**
	 * Read from the launching intent's "bankBindInfo" extra in initLayout; every later method
	 * reads it, so the extra must be present.
	 */
	BankBindInfo bankBindInfo;
	EditText bankNoET, owerPhoneET;
	Button bankNoCancelBtn, ownerPhoneCancelBtn;
	Button nextStepBtn;

	/**
	 * Points at the same list object as bankBindInfo.banklist (see initListData); the adapter and
	 * the dialog's item clicks index into it directly.
	 */
	private List<Map<String, String>> dataBankList;
	private List<Map<String, String>> dataBankPicIdList;
	/**
	 * publicBankName and bankId are set by a dialog pick, by the 9-character card-number lookup,
	 * or by updateViewStatus for statuses 2, 4 and 6; checkValid refuses an empty publicBankName.
	 */
	private String publicBankName = "";
	private String bankId = "";
	private String checkType = "0";
	/**
	 * Sent as "banktype" to the SMS screen; only a pick in the bank dialog replaces this default,
	 * while the card-number lookup changes the icon but not this field.
	 */
	private String bankPicUri = "BBC";

	private BankInfoListAdapter adapter;

	@Override
	public void initLayout() {
		setTitleAndContentLayoutId(getString(R.string.title_activity_nybank_auto_apply), R.layout.activity_nybank_auto_apply);

		FileUtils.writeAppendInDebugModle("NYBankAutoApplyActivity initLayout()");

		// The right title view reads "photo example", and clicking it opens
		// NYBankHelpInfoActivity.
		titleRightV.setText("照片示例");
		titleRightV.setVisibility(View.VISIBLE);
		titleRightV.setOnClickListener(this);

		bankBindInfo = (BankBindInfo) getIntent().getSerializableExtra("bankBindInfo");

		bankNoCancelBtn = (Button) findViewById(R.id.bank_no_input_cancel_button);
		ownerPhoneCancelBtn = (Button) findViewById(R.id.owner_phone_input_cancel_button);
		nextStepBtn = (Button) findViewById(R.id.next_step);
		bankNoET = (EditText) findViewById(R.id.bank_no);
		owerPhoneET = (EditText) findViewById(R.id.owner_phone);

		// Does nothing when the text becomes empty; clearing through the cancel button hides that
		// button and re-runs checkValid itself.
		bankNoET.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

						if (!TextUtils.isEmpty(s)) {
							bankNoCancelBtn.setVisibility(View.VISIBLE);
							checkValid();

							// The lookup fires only when the text is exactly 9 characters long.
							// checkValid has already run above, so a bank found here affects the
							// button only on the next validation.
							if (s.toString().length() == 9) {
								TextView bankNameTV = (TextView) findViewById(R.id.bank_name);
								String bankAbridge = dataManager.getBankAbridge(s.toString());
								String bankname = getBankName(bankAbridge);
								if (!TextUtils.isEmpty(bankname) && !TextUtils.isEmpty(bankId)) {
									publicBankName = bankname;

									bankNameTV.setText(publicBankName);
									bankNameTV.setCompoundDrawablesWithIntrinsicBounds(getBankPicUri(bankAbridge), 0,
											R.drawable.arrow3, 0);
								}
							}
						}
					}

					//根据银行简称获取银行名称，并记录银行ID
					private String getBankName(String banktype) {
						// Linear search in which the first entry whose "banktype" matches wins. As
						// a side effect it stores that entry's bank_id; with no match it returns
						// "" and leaves bankId unchanged.
						String bankname = "";
						for (int i = 0; i < bankBindInfo.banklist.size(); i++) {
							if (banktype.equals(bankBindInfo.banklist.get(i).get("banktype"))) {
								bankname = bankBindInfo.banklist.get(i).get("bank_name");
								bankId = bankBindInfo.banklist.get(i).get("bank_id");
								break;
							}
						}
						return bankname;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {


					}
				});

		owerPhoneET.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

						if (!TextUtils.isEmpty(s)) {
							ownerPhoneCancelBtn.setVisibility(View.VISIBLE);
							checkValid();
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

		// Must run before the adapter is built, because the adapter reads dataBankList for every
		// count and row.
		initListData();
		adapter = new BankInfoListAdapter(this);

		// Runs last because it needs the views and cancel buttons assigned above.
		updateViewStatus();
	}

	/**
	 * Keeps indices 0–3 and the last four characters and stars everything between. For example,
	 * "ABCDEFGHIJKL" (length 12) masks indices 4–7 and gives "ABCD****IJKL"; input of 8 characters
	 * or fewer comes back unchanged.
	 */
	private String xxxString(String id) {

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < id.length(); i++) {

			if (3 < i && i < id.length() - 4) {
				sb.append("*");
			} else {
				sb.append(id.charAt(i));
			}

		}
		return sb.toString();
	}

	/**
	 * Holds the parameters of the last request sent; requestSuccess for command "2" casts this
	 * object's map and forwards it, so it must belong to the request that produced the response.
	 */
	Params params;

	/**
	 * Builds request 060200/"2". The name, card number, photo id and phone are DES-encrypted with
	 * the DesKey resource, and each '+' is rewritten as "%2B" so it is not read as a space when
	 * form-decoded. idnumber is sent as stored, which is already the encrypted form, since
	 * updateViewStatus decrypts it for display.
	 */
	private void submitInfo(String pwd) {

		showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);

		RequestBean body = new RequestBean();

		body.setDispCode("060200");
		body.setCmdCode("2");


		params = new Params();
		params.setParams("cardholder", DESUtils.encryption(bankBindInfo.name,getString(R.string.DesKey)).replaceAll("\\+", "%2B"));
		params.setParams("bankcardno", DESUtils.encryption(bankNoET.getText().toString().trim(),getString(R.string.DesKey)).replaceAll("\\+", "%2B"));
		params.setParams("bankname", publicBankName);
		params.setParams("bankid", bankId);
		params.setParams("bankcardpic", DESUtils.encryption(cardHandImageId,getString(R.string.DesKey)).replaceAll("\\+", "%2B"));
		params.setParams("idnumber", bankBindInfo.certcode);
		params.setParams("telephone", DESUtils.encryption(owerPhoneET.getText().toString().trim(),getString(R.string.DesKey)).replaceAll("\\+", "%2B"));


		body.setParams(params);
		requestHttp(body);

	}

	/**
	 * Builds request 060200/"7" with the encrypted card number, the photo id and the first card's
	 * basno; onClick calls it only when the card list is non-empty and the first status is "4".
	 */
	private void submitPhoto() {
		showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);

		RequestBean body = new RequestBean();

		body.setDispCode("060200");
		body.setCmdCode("7");

		params = new Params();
		params.setParams("bankcardno", DESUtils.encryption(bankNoET.getText().toString().trim(),getString(R.string.DesKey)).replaceAll("\\+", "%2B"));
		params.setParams("bankcardpic", DESUtils.encryption(cardHandImageId,getString(R.string.DesKey)).replaceAll("\\+", "%2B"));
		params.setParams("basno", ((BankCardInfo) bankBindInfo.getCardlist().get(0)).basno);

		body.setParams(params);
		requestHttp(body);

	}

	/**
	 * Dispatches on the command and dispatch codes; the two blocks handle the responses built by
	 * submitInfo and submitPhoto.
	 */
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);

		if ("2".equals(result.getCmdCode()) && "060200".equals(result.getDispCode())) {

			if (result == null || result.getResultMap() == null || result.getResultMap().size() == 0) {

			} else {
				JSONObject object;
				try {
					object = new JSONObject(result.getResultMap());

					// Status "0" is success. The sent map, still holding the encrypted values,
					// gets banktype, the plain cardholder name and bankcomsg added. It is then
					// handed to the SMS screen and this screen closes. Any other status shows the
					// server's "desc" text.
					if ("0".equals(object.getString("status"))) {
						LinkedHashMap<String, String> paramsObj = (LinkedHashMap<String, String>) params.getParams();
						paramsObj.put("banktype", bankPicUri);
						paramsObj.put("cardholder", bankBindInfo.name);
						paramsObj.put("bankcomsg", bankBindInfo.bankcomsg);
						startActivity(new Intent(this, NYBankApplySmsCodeVerifyActivity.class).putExtra("params", paramsObj));
						finish();
					} else {
						showToast(object.getString("desc"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if ("7".equals(result.getCmdCode()) && "060200".equals(result.getDispCode())) {

			if (result == null || result.getResultMap() == null || result.getResultMap().size() == 0) {

			} else {
				JSONObject object;
				try {
					object = new JSONObject(result.getResultMap());

					// Stores the encrypted photo id without the "%2B" rewrite on the first card.
					// The updated bankBindInfo is then passed to the status screen.
					if ("0".equals(object.getString("status"))) {
						((BankCardInfo) bankBindInfo.getCardlist().get(0)).bankPic = DESUtils.encryption(cardHandImageId,getString(R.string.DesKey));
						startActivity(new Intent(this, NYBankAutoApplyStatusActivity.class).putExtra("bankBindInfo", bankBindInfo));
						finish();
					} else {
						showToast(object.getString("desc"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void requestFail(ResultBean result) {

		try {
			super.requestFail(result);

			// Only a failed command "2" shows a toast ("submit failed"); a failed command "7" gets
			// just the base-class handling.
			if ("060200".equals(result.getDispCode()) && "2".equals(result.getCmdCode())) {
				showToast("提交失败");
			}
		} catch (EngineCommonException e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, not the request code 1 used for BankAutoUnbindCard. Status
		// "7" makes updateViewStatus clear and re-enable the fields.
		if (resultCode == 2015) {
			((BankCardInfo) bankBindInfo.getCardlist().get(0)).status = "7";
			updateViewStatus();
		}
	}

	/**
	 * Colours [0, end) black and [start2, length) grey. Both callers pass start2 = text.length(),
	 * so the grey span starts at the end and covers no current text. end is the label length:
	 * "持卡人姓名：" is 6 characters and "身份证号：" is 5, so only the label turns black.
	 */
	private SpannableStringBuilder setTextDiffColor(String text, int end, int start2) {

		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLACK);
		ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.parseColor("#888888"));
		builder.setSpan(redSpan, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(whiteSpan, start2, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		return builder;
	}

	private void updateViewStatus() {

		String nameStr = "持卡人姓名：" + bankBindInfo.name;
		// certcode arrives encrypted; it is decrypted and then masked by xxxString before display.
		String idStr = "身份证号：" + xxxString(DESUtils.decrypt(bankBindInfo.certcode,getString(R.string.DesKey)));
		((TextView) findViewById(R.id.owner_name)).setText(setTextDiffColor(nameStr, 6, nameStr.length()));
		((TextView) findViewById(R.id.owner_id)).setText(setTextDiffColor(idStr, 5, idStr.length()));
		TextView bankNameTV = ((TextView) findViewById(R.id.bank_name));
		TextView bankCardTV = ((TextView) findViewById(R.id.bank_no));
		TextView ownerPhone = ((TextView) findViewById(R.id.owner_phone));
		// With no cards, the fields stay as the layout defines them. Otherwise the first card's
		// status is parsed as an integer, so a non-numeric status throws, and statuses other than
		// 2, 4, 6 and 7 change nothing.
		if (bankBindInfo.getCardlist().size() == 0) {

		} else {
			switch (Integer.valueOf(((BankCardInfo) bankBindInfo.getCardlist().get(0)).status)) {

				// Statuses 2 and 6 prefill the bank, card number and phone from the first card,
				// decrypting the card number and phone.
				case 2:
				case 6:

					publicBankName = ((BankCardInfo) bankBindInfo.getCardlist().get(0)).bankname;
					bankId = ((BankCardInfo) bankBindInfo.getCardlist().get(0)).bankid;

					bankNameTV.setText(publicBankName);
					bankCardTV.setText(DESUtils.decrypt(((BankCardInfo) bankBindInfo.getCardlist().get(0)).bankcardno,getString(R.string.DesKey)));
					ownerPhone.setText(DESUtils.decrypt(((BankCardInfo) bankBindInfo.getCardlist().get(0)).telephone,getString(R.string.DesKey)));
					break;
				// Status 4 shows a red "card photo review failed, please re-upload" tip with any
				// failreason, shows the change-card view, and locks the bank name and card number.
				case 4:
					publicBankName = ((BankCardInfo) bankBindInfo.getCardlist().get(0)).bankname;
					bankId = ((BankCardInfo) bankBindInfo.getCardlist().get(0)).bankid;

					TextView tipTV = (TextView) findViewById(R.id.real_name_tip);
					if (!TextUtils.isEmpty(((BankCardInfo) bankBindInfo.getCardlist().get(0)).failreason)) {
						tipTV.setText("卡照片审核未通过，请重新上传" + "\n" + ((BankCardInfo) bankBindInfo.getCardlist().get(0)).failreason + "");
					} else {
						tipTV.setText("卡照片审核未通过，请重新上传");
					}

					tipTV.setTextColor(Color.parseColor("#FF4444"));
					findViewById(R.id.owner_phone_ly).setVisibility(View.GONE);
					findViewById(R.id.chang_card).setVisibility(View.VISIBLE);

					bankNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					bankNameTV.setEnabled(false);
					bankCardTV.setEnabled(false);

					bankNameTV.setText(publicBankName);
					bankCardTV.setText(DESUtils.decrypt(((BankCardInfo) bankBindInfo.getCardlist().get(0)).bankcardno,getString(R.string.DesKey)));

					bankNoCancelBtn.setVisibility(View.INVISIBLE);
					ownerPhoneCancelBtn.setVisibility(View.INVISIBLE);
					// The phone row is hidden, but its text is still filled because checkValid
					// needs a non-empty phone and onClick checks it with isMobileNO.
					ownerPhone.setText(DESUtils.decrypt(((BankCardInfo) bankBindInfo.getCardlist().get(0)).telephone,getString(R.string.DesKey)));
					break;
				// Status 7 clears and re-enables the inputs, restores the black tip and the phone
				// row, and hides the change-card view.
				case 7:
					bankNameTV.setText("");
					bankCardTV.setText("");
					ownerPhone.setText("");
					bankNameTV.setEnabled(true);
					bankCardTV.setEnabled(true);

					tipTV = (TextView) findViewById(R.id.real_name_tip);
					tipTV.setText("请绑定持卡人本人的借记卡");
					tipTV.setTextColor(getResources().getColor(R.color.black));
					findViewById(R.id.chang_card).setVisibility(View.INVISIBLE);
					findViewById(R.id.owner_phone_ly).setVisibility(View.VISIBLE);
					bankNoCancelBtn.setVisibility(View.INVISIBLE);
					ownerPhoneCancelBtn.setVisibility(View.INVISIBLE);
					bankNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow3, 0);
					break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);

		if (v.getId() == R.id.next_step) {
			TextView bankNoV = (TextView) findViewById(R.id.bank_no);

			// Spaces are stripped before checkBankCard, so a number typed in groups such as "6222
			// 0000" is checked as digits only.
			String bankno = bankNoV.getText().toString().replaceAll(" ", "").trim();

			if (!checkBankCard(bankno)) {
				showToast("请输入正确的银行卡号");
				return;
			}

			if (!CommonUtil.isMobileNO(owerPhoneET.getText().toString())) {
				showToast("请输入正确的手机号码");
				return;
			}

			// The status "4" state sends only the new photo (command "7"); every other state sends
			// the full binding request (command "2").
			if (bankBindInfo.getCardlist().size() != 0 && "4".equals(((BankCardInfo) bankBindInfo.getCardlist().get(0)).status)) {
				submitPhoto();
			} else {
				submitInfo("");
			}

			return;
		}

		if (v.getId() == R.id.protocol) {
			startActivity(new Intent(this, NYProtocolActivity.class));
			return;
		}

		if (v.getId() == R.id.title_right_view) {
			startActivity(new Intent(this, NYBankHelpInfoActivity.class));
		}

		if (v.getId() == R.id.bank_name) {
			// dataBankList is the bank list from bankBindInfo, so the dialog opens only when that
			// list was supplied.
			if (dataBankList != null) {
				showDialog(R.layout.accent_deducted_bank_list, bankListInitDialog);
			} else {
				showToast("银行列表为空");
			}

			return;
		}

		// setText("") fires the watcher, but the watcher ignores empty text, so this branch hides
		// the button and re-validates itself.
		if (v.getId() == R.id.bank_no_input_cancel_button) {
			((EditText) findViewById(R.id.bank_no)).setText("");
			bankNoCancelBtn.setVisibility(View.INVISIBLE);
			checkValid();
			return;
		}

		if (v.getId() == R.id.owner_phone_input_cancel_button) {
			((EditText) findViewById(R.id.owner_phone)).setText("");
			ownerPhoneCancelBtn.setVisibility(View.INVISIBLE);
			checkValid();
			return;
		}

		// Uses photo id 0, the only id that onCaremaClose and onGalleryClose handle below.
		if (v.getId() == R.id.apply_bankauto_handpic) {
			showChoseDialog(0);
		}

		if (v.getId() == R.id.chang_card) {
			Intent intent = new Intent(this, BankAutoUnbindCard.class);
			intent.putExtra("bankBindInfo", bankBindInfo);
			// Request code 1; onActivityResult reacts to resultCode 2015 from this screen.
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Checks in order: a bank name, a card number longer than 5 characters (for example, "12345"
	 * fails), a non-empty phone, and an uploaded photo id. The first failing check disables the
	 * button and returns false.
	 */
	private boolean checkValid() {

		//银行名称不能为空

		if (TextUtils.isEmpty(publicBankName)) {
			nextStepBtn.setEnabled(false);
			return false;
		}

		// 卡号有数据才行
		String bankNumber = ((TextView) findViewById(R.id.bank_no)).getText().toString();
		if (TextUtils.isEmpty(bankNumber) || bankNumber.length() <= 5) {
			nextStepBtn.setEnabled(false);
			return false;
		}

		//手机号码不能为空
		String phoneNumber = ((EditText) findViewById(R.id.owner_phone)).getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			nextStepBtn.setEnabled(false);
			return false;
		}

		//最后一项
		if (TextUtils.isEmpty(cardHandImageId) || !isCardHandImageUpload) {
			nextStepBtn.setEnabled(false);
			return false;
		} else {
			// Enabling is posted to the button's message queue, whereas each failing check
			// disables it at once.
			nextStepBtn.post(new Runnable() {

				public void run() {
					nextStepBtn.setEnabled(true);
				}
			});
			return true;
		}
	}

	private void initListData() {

		// Shares the reference rather than copying, so the adapter shows whatever
		// bankBindInfo.banklist holds.
		dataBankList = bankBindInfo.banklist;
		dataBankPicIdList = new ArrayList<Map<String, String>>();

	}

	/**
	 * Each row shows the bank icon from getBankPicUri(banktype) and the "bank_name" value. Rows
	 * reuse convertView through the HolderView tag, so each row is inflated once and then rebound.
	 */
	class BankInfoListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public BankInfoListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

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

			HolderView holderView;

			if (convertView == null) {

				holderView = new HolderView();
				convertView = inflater.inflate(R.layout.accent_deducted_bank_list_item, null);

				holderView.imgageView = (ImageView) convertView.findViewById(R.id.accent_deducted_bank_list_item_image);
				holderView.textView = (TextView) convertView.findViewById(R.id.accent_deducted_bank_list_item);
				convertView.setTag(holderView);

			} else {
				holderView = (HolderView) convertView.getTag();
			}

			holderView.imgageView.setImageResource(getBankPicUri(dataBankList.get(position).get("banktype")));
			holderView.textView.setText(dataBankList.get(position).get("bank_name"));

			return convertView;
		}

		class HolderView {

			ImageView imgageView;
			TextView textView;
		}

	}

	// 银行列表dialog
	private AbstractInitDialog bankListInitDialog = new AbstractInitDialog() {

		private TextView topLeft;
		private ListView listView;

		// Attaches the shared adapter; the title text doubles as the close control through this
		// dialog's onClick.
		public void initView(View layoutView) {

			topLeft = (TextView) layoutView.findViewById(R.id.include_top_bar_title_text);
			topLeft.setOnClickListener(this);
			listView = (ListView) layoutView.findViewById(R.id.accent_deducted_bank_list);
			listView.setAdapter(adapter);
			listView.setSelection(0);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					try {

						// A pick sets the bank name, id and icon key together, refreshes the bank
						// field, re-validates and closes the dialog. An exception is printed and
						// leaves the dialog open.
						publicBankName = dataBankList.get(position).get("bank_name");
						bankId = dataBankList.get(position).get("bank_id");
						bankPicUri = dataBankList.get(position).get("banktype");

						TextView bankNameTV = (TextView) findViewById(R.id.bank_name);
						bankNameTV.setCompoundDrawablesWithIntrinsicBounds(getBankPicUri(bankPicUri), 0, R.drawable.arrow3, 0);
						bankNameTV.setText(publicBankName);
						checkValid();
						hiddenDialog();

					} catch (Exception e) {

						e.printStackTrace();
					}

				}
			});
		}

		@Override
		public boolean isCancel() {
			return true;
		}

		@Override
		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);
			hiddenDialog();
		}
	};

	/**
	 * Written by the background upload in cardHandTask and read by checkValid and both submit
	 * methods; checkValid needs a non-empty id and the flag set before next step is enabled.
	 */
	String cardHandImageId;
	boolean isCardHandImageUpload;

	@Override
	protected void onCaremaClose(File mCurrentPhotoFile, BitmapDrawable mPhotoDrawable, Bitmap bitmap, int mPhotoViewId) {

		super.onCaremaClose(mCurrentPhotoFile, mPhotoDrawable, bitmap, mPhotoViewId);
		// Only photo id 0 with a non-null drawable starts an upload, labelled "idCardFrontImage".
		switch (mPhotoViewId) {

			case 0:
				if (mPhotoDrawable != null) {
					cardHandTask(mCurrentPhotoFile.getAbsolutePath(), "idCardFrontImage", mPhotoDrawable);
				}
				break;
		}
	}

	@Override
	protected void onGalleryClose(Bitmap bitmap, BitmapDrawable mPhotoDrawable, int mPhotoViewId, String path) {

		super.onGalleryClose(bitmap, mPhotoDrawable, mPhotoViewId, path);
		// Gallery picks must pass checkPhotoFormat first; camera shots skip that check.
		if (checkPhotoFormat(path)) {
			switch (mPhotoViewId) {

				case 0:
					if (mPhotoDrawable != null) {
						cardHandTask(path, "idCardFrontImage", mPhotoDrawable);
					}
					break;
			}
		}

	}

	//异步上传持卡人照片
	private void cardHandTask(final String smallAbsolutePath, final String imageDesc, final Drawable mPhotoDrawable) {

		// The upload runs on a TaskEngine thread. On success it sets the id and flag, then
		// re-validates and shows the photo on the UI thread and posts message 1. On failure it
		// clears both and posts message 2.
		TaskEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {

				String imageid = HttpRequestUtil.upLoadImage(smallAbsolutePath, imageDesc,
						getString(R.string.str_image_service_upload_url));

				if (!CommonUtil.isEmpty(imageid)) {
					cardHandImageId = imageid;
					isCardHandImageUpload = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							checkValid();
							((ImageView) findViewById(R.id.apply_bankauto_handpic)).setImageDrawable(mPhotoDrawable);
						}
					});
					handler.sendEmptyMessage(1);
				} else {
					isCardHandImageUpload = false;
					cardHandImageId = "";
					handler.sendEmptyMessage(2);
				}
			}
		});

	}

	/**
	 * Created as a field, so it binds to the thread that builds the activity. Message 1 shows the
	 * upload-success toast and message 2 the upload-failure toast.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1:
					showToast(getString(R.string.str_bank_auto_deduct_upload_hand_image_success));
					break;
				case 2:
					showToast(getString(R.string.str_bank_auto_deduct_upload_hand_image_fail));
					break;
			}
		}
	};

}
