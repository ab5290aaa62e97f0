/*
 * Lets an agent review and resubmit the bank card bound for cash withdrawal. initWedgits finds the
 * views, then initData fills them from the EPosBindInfo passed in the Intent and wires the
 * card-number watcher and the bank-list adapter. The bank picker dialog, the address chooser
 * (request code 10) and the camera/gallery sheet each write into shared fields such as bankId,
 * publicBankName, province_id, city_id and map. A picked photo is uploaded on a worker task, and
 * its result comes back to the UI thread through handler. Tapping next_step runs checkValue, then
 * submitValue sends the encrypted request, and requestSuccess opens EposAccountCashBindFinish when
 * the status is "0".
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.AsyncImageLoader;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.Province;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealEntityAddressChoice;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankListInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.utils.HttpRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.widget.ActionSheetDialog;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * epos账户提现绑定银行卡
 */

public class EposAccountCashBind extends BankAutoDeductBaseActivity implements
		View.OnClickListener {
	/**
	 * Optional override for the upload-failure toast; when it is non-empty, uploadFail shows it
	 * instead of the message passed in.
	 */
	protected String uploadImageErrorTip;

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.epos_account_cash__bind_card;
	}

	/**
	 * Binding snapshot read from the Intent in initData; it must be non-null, because the bank
	 * list, agent data and card data are all read through it without checks.
	 */
	private EPosBindInfo eposBindInfo;

	private Button next_step;
	private TextView epospersonname;
	private EditText eposbankcardno;
	private EditText eposbankname;
	private TextView eposBankId;
	private ImageView eposuploadimage;
	private TextView erreposBankId;
	private TextView erreposbankname;
	private TextView eposprovinceid;
	private TextView errepospersonname;
	private TextView erreposbankcardno;
	private TextView erreposprovinceid;
	private TextView erreposuploadimage;
	/**
	 * Region ids sent by submitValue; seeded from the existing binding and overwritten by the
	 * address chooser result; empty means none is set.
	 */
	private String province_id = "";
	private String bdeposuploadimagePath = "";
	/**
	 * Drawable of the last picked photo, held until its upload succeeds and only then shown in
	 * eposuploadimage.
	 */
	private BitmapDrawable bdeposuploadimage;
	private String provinceName = "";

	private String cityName = "";

	private FrameLayout contentsFrameLayout;
	private String city_id = "";
	private String distance_id = "";
	private String distanceName = "";
	/**
	 * Agent name from the order info; submitValue encrypts this value, not the text field, under
	 * person_name.
	 */
	private String personName;
	private String cardNo;
	/**
	 * Accumulates fail reasons, one per line; it starts null so the first piece gets no prefix.
	 */
	private String reason;

	/**
	 * Kept after submit so requestSuccess can forward the same parameters to the finish screen.
	 */
	private Params params;

	/**
	 * Some views are found in the given view and some through the activity; initData and
	 * addListener must run after all lookups, since both use these fields.
	 */
	@Override
	public void initWedgits(View view) {

		next_step = (Button) findViewById(R.id.next_step);
		eposBankId = (TextView) view.findViewById(R.id.epos_bank_id);
		eposbankname = (EditText) view.findViewById(R.id.epos_bank_subname);
		eposuploadimage = (ImageView) findViewById(R.id.epos_upload_image);
		eposprovinceid = (TextView) view
				.findViewById(R.id.epos_inputinfo_province_id);
		epospersonname = (TextView) view
				.findViewById(R.id.epos_inputinfo_real_name_et);
		eposbankcardno = (EditText) view
				.findViewById(R.id.epos_inputinfo_bank_card_no);
		erreposBankId = (TextView) findViewById(R.id.epos_inputinfo_bankid_error_tv);
		erreposbankcardno = (TextView) findViewById(R.id.epos_inputinfo_cardno_error_tv);
		erreposprovinceid = (TextView) findViewById(R.id.epos_inputinfo_provid_error_tv);
		erreposbankname = (TextView) findViewById(R.id.epos_inputinfo_bankname_error_tv);
		erreposuploadimage = (TextView) findViewById(R.id.epos_inputinfo_upimage_error_tv);
		errepospersonname = (TextView) findViewById(R.id.epos_inputinfo_personname_error_tv);
		
		initData();
		addListener();
	}

	/**
	 * Enables or disables the bank fields together; the name field is left as it is.
	 */
	private void disEnableWedgit(boolean isFlag) {
		eposBankId.setEnabled(isFlag);
		eposbankname.setEnabled(isFlag);
		eposbankcardno.setEnabled(isFlag);
		eposprovinceid.setEnabled(isFlag);
		eposuploadimage.setEnabled(isFlag);
	}

	/**
	 * Built at the end of initData and shared with bankListInitDialog, which attaches it to its
	 * list.
	 */
	private BankInfoListAdapter adapter;

	/**
	 * Every registered view routes to onClick; views with no case there (name, card number, branch
	 * name) get no extra action.
	 */
	private void addListener() {

		next_step.setOnClickListener(this);
		epospersonname.setOnClickListener(this);
		eposbankcardno.setOnClickListener(this);
		eposBankId.setOnClickListener(this);
		eposprovinceid.setOnClickListener(this);
		eposbankname.setOnClickListener(this);
		eposuploadimage.setOnClickListener(this);

	}

	/**
	 * True when the binding already has a photo URL or the last upload succeeded; checkValue tests
	 * the idFrontPic key in map rather than this flag.
	 */
	private boolean isCardImageUpload;// 是否上传了卡的图片
	/**
	 * Rows with bank_id and bank_name keys built by initListData; they back the adapter and the
	 * bank picker.
	 */
	private List<Map<String, String>> dataBankList;

	private void initData() {
		Intent intent = getIntent();
		eposBindInfo = (EPosBindInfo) intent.getSerializableExtra("eposBindInfo");
		intent.getIntExtra("type", 0);

		// The display name is found by a linear scan of the bank list; if several entries share
		// the id the last match wins, and with no match bankname stays null.
		bankId = eposBindInfo.getAgentcardbindinfo().getBank_id();
		String bankNO = bankId;
		String bankname = null;
		for (int i = 0; i < eposBindInfo.getBanklist().size(); i++) {
			String d = eposBindInfo.getBanklist().get(i).getBank_id();
			if (d.equals(bankNO)) {
				bankname = eposBindInfo.getBanklist().get(i).getBank_name();
			}
		}

		personName = eposBindInfo.getPosorderinfo().getAgent_name();
		cardNo = eposBindInfo.getAgentcardbindinfo().getCard_no();
		String subName = eposBindInfo.getAgentcardbindinfo()
				.getBank_name();
		
		// The stored card number is DES-encrypted; it is decrypted with the app's key resource
		// before display and then spaced by bankCardNumAddSpace.
		eposbankcardno.setText(DESUtils.decrypt(cardNo, getString(R.string.DesKey)));
		bankCardNumAddSpace(eposbankcardno);	
		epospersonname.setText(personName);
		eposbankname.setText(subName);
		eposBankId.setText(bankname);
		String status = eposBindInfo.getAgentcardbindinfo().getStatus();
		// Status "2" shows error_ly: fail_reason is split on commas and each part goes on its own
		// line, e.g. "a,b" becomes "a\nb\n".
		if ("2".equals(status)) {
			findViewById(R.id.error_ly).setVisibility(View.VISIBLE);
			TextView bindfinish1 = (TextView) findViewById(R.id.bindfinish1);
			String[] showreason = eposBindInfo.getAgentcardbindinfo()
					.getFail_reason().split(",");
			for (int x = 0; x < showreason.length; x++) {
				if (reason == null) {
					reason = showreason[x] + "\n";
				} else {
					reason = reason + showreason[x] + "\n";
				}

				bindfinish1.setText(reason);
			}
			findViewById(R.id.ll_bindfinish).setVisibility(View.GONE);
		}
		String cardimageurl = eposBindInfo.getAgentcardbindinfo()
				.getCard_photo();
		String provinceid = eposBindInfo.getAgentcardbindinfo()
				.getProvince_id();
		String cityid = eposBindInfo.getAgentcardbindinfo()
				.getCity_id();
		// The name lookup needs both ids, but each id is still kept on its own so submitValue
		// sends whatever the binding had.
		if (!TextUtils.isEmpty(provinceid) && !TextUtils.isEmpty(cityid)) {
			showAddressNamefromId(eposprovinceid, provinceid, cityid);
		}
		if (!TextUtils.isEmpty(provinceid)) {
			this.province_id = provinceid;
		}
		if (!TextUtils.isEmpty(cityid)) {
			this.city_id = cityid;
		}

		// An existing photo counts as uploaded: its URL goes under idFrontPic so checkValue passes
		// without a new upload, and the preview loads asynchronously and stays unchanged if the
		// bitmap is null.
		if (!TextUtils.isEmpty(cardimageurl)) {

			map.put("idFrontPic", cardimageurl);
			isCardImageUpload = true;

			AsyncImageLoader.getInstance().loaDrawable(cardimageurl,
					new AsyncImageLoader.ImageCallBack() {

						@Override
						public void imageLoaded(Bitmap bitmap) {

							if (bitmap != null) {
								eposuploadimage.setImageBitmap(bitmap);
							}

						}
					});

		}
		eposbankcardno.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 文本发生变化时,会调用此方法

				if (!TextUtils.isEmpty(s)) {
					// Every non-empty edit re-evaluates next_step; at exactly 9 characters (spaces
					// counted) the digits are looked up through dataManager.getBankAbridge and
					// getBankNames to fill the bank name.
					checkValid();
					// 当输入的字符达到指定的数目时,再进行相关的操作
					if (s.toString().length() == 9) {
						// 根据银行账号获取银行名称自动填写

						String cardNo = s.toString().replace(" ", "").trim();
						String bankid = dataManager.getBankAbridge(cardNo);
						String banknamex = getBankNames(bankid);
						// The label is filled only when a name matched and bankId is non-empty; on
						// a match getBankNames has already overwritten bankId.
						if (!TextUtils.isEmpty(banknamex) && !TextUtils.isEmpty(bankId)) {
							publicBankName = banknamex;
							eposBankId.setText(publicBankName);
						}

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// 文本发生改变之前 调用的次方法

			}

			// Runs after onTextChanged for every edit, so the bank name label is cleared after
			// each change.
			@Override
			public void afterTextChanged(Editable s) {
				// 改变文本之后,清空银行名称
				eposBankId.setText("");

			}

		});
		// initListData must run before the adapter is built, because the adapter reads
		// dataBankList.
		initListData();
		adapter = new BankInfoListAdapter(EposAccountCashBind.this);

	}

	/**
	 * Compares the given abbreviation with getBankAbridge of each bank_id. The first match sets
	 * bankId as a side effect and returns that bank's name; with no match it returns "" and bankId
	 * keeps its value. banktype must be non-null.
	 */
	private String getBankNames(String banktype) {

		String bankname = "";
		for (int i = 0; i < eposBindInfo.getBanklist().size(); i++) {
			if (banktype.equals(getBankAbridge(eposBindInfo.getBanklist().get(i).getBank_id()))) {
				bankname = eposBindInfo.getBanklist().get(i).getBank_name();
				bankId = eposBindInfo.getBanklist().get(i).getBank_id();
				break;
			}
		}
		return bankname;
	}

	/**
	 * Enables next_step only when a bank name is set and the card field holds more than 5
	 * characters, spaces counted: "6222 0" (6 characters) enables it, "62220" does not. The enable
	 * is posted to the button's queue while the disables are immediate, and the return value gives
	 * the same verdict.
	 */
	private boolean checkValid() {
		boolean canNextStep = true;
		if (TextUtils.isEmpty(publicBankName)) {
			canNextStep = false;
			next_step.setEnabled(canNextStep);
		} else {
			TextView etvAccount = (TextView) findViewById(R.id.epos_inputinfo_bank_card_no);
			String str = etvAccount.getText().toString();
			if (TextUtils.isEmpty(str) || str.length() <= 5) {
				next_step.setEnabled(false);
				return false;
			} else {
				next_step.post(new Runnable() {
					@Override
					public void run() {
						next_step.setEnabled(true);
					}
				});
				return true;
			}
		}
		return canNextStep;
	}

	boolean isDestory = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestory = true;
	}

	/**
	 * Copies each BankListInfo into a map under the bank_id and bank_name keys, keeping the list
	 * order.
	 */
	private void initListData() {
		List<BankListInfo> bankList = eposBindInfo.getBanklist();

		dataBankList = new ArrayList<Map<String, String>>();
		Map<String, String> tempMap;
		for (int i = 0; i < bankList.size(); i++) {
			tempMap = new HashMap<String, String>();
			tempMap.put("bank_id", bankList.get(i).getBank_id());
			tempMap.put("bank_name", bankList.get(i).getBank_name());
			dataBankList.add(tempMap);
		}
	}

	/**
	 * 提交绑定的信息
	 */
	private void submitValue() {
		// dispCode 301001 with cmdCode 7 is the pair that requestSuccess matches to recognise the
		// reply; any exception here is only printed.
		try {
			RequestBean bean = new RequestBean();
			bean.setDispCode("301001");
			bean.setCmdCode("7");

			params = new Params();
			params.setParams("person_name", epospersonname.getText().toString());
			// Spaces added for display are stripped before the card number is DES-encrypted with
			// the same key used to decrypt it.
			String cardno = eposbankcardno.getText().toString().trim()
					.replace(" ", "");

			params.setParams("card_no",
					DESUtils.encryption(cardno, getString(R.string.DesKey)));
			params.setParams("person_name",
					DESUtils.encryption(personName, getString(R.string.DesKey)));
			params.setParams("bank_id", bankId);
			params.setParams("bank_name", eposbankname.getText().toString());
			params.setParams("province_id", province_id);
			params.setParams("city_id", city_id);
			params.setParams("agent_card_bind_id", epospersonname.getText()
					.toString());
			bean.setParams(params);
			// The progress dialog shown here is hidden again in requestSuccess.
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
			requestHttp(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the message for the first failing check, in the fixed order card number, photo,
	 * name, branch, bank, region, then checkBankCard; it returns "" when all pass, and callers
	 * treat empty as valid.
	 */
	private String checkValue() {
		String checkMsg = "";

		String bankAccount = eposbankcardno.getText().toString().replaceAll(" ", "")
				.trim();

		if (TextUtils.isEmpty(bankAccount)) {
			checkMsg = "银行卡号 不可为空";

		} else if (!map.containsKey("idFrontPic")) {
			checkMsg = "银行卡正面照片未上传";
		} else if (TextUtils.isEmpty(epospersonname.getText().toString())) {
			checkMsg = "开户姓名不可为空";
		} else if (TextUtils.isEmpty(eposbankname.getText().toString())) {
			checkMsg = "支行名称不可为空";
		} else if (TextUtils.isEmpty(eposBankId.getText().toString())) {
			checkMsg = "银行名称不可为空";
		} else if (TextUtils.isEmpty(eposprovinceid.getText().toString())) {
			checkMsg = "开户省市不可为空";
		} else if (!checkBankCard(bankAccount)) {
			checkMsg = "银行卡号输入错误！";
		}

		return checkMsg;
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
        switch(view.getId()) {
            case R.id.next_step:
                // checkValue runs even when the button shows the back label; in that case the
                // button only closes the screen.
                String checkResult = this.checkValue();
                if (((Button)view).getText().toString().equals("返回")) {
                    this.finish();
                } else {
                    if (TextUtils.isEmpty(checkResult)) {
                        this.submitValue();
                    } else {
                        this.showToast(checkResult);
                        break;
                    }
                }
                break;
            case R.id.bank_auto_deduct_right_title_textview:

                Intent intent = new Intent(this, EposAccountCashBind.class);
                this.startActivity(intent);
                break;
            // The picker opens only once initListData has built the list; otherwise a toast
            // reports that the list is empty.
            case R.id.epos_bank_id:
                if (this.dataBankList != null) {
                    this.showDialog(R.layout.accent_deducted_bank_list, this.bankListInitDialog);
                    break;
                }

                this.showToast("银行列表为空");
                break;
            // Opens the address chooser at the current region, or at fixed default ids when none
            // is set; the answer comes back through onActivityResult with request code 10.
            case R.id.epos_inputinfo_province_id:
                Intent i = new Intent(this, RealEntityAddressChoice.class);
                i.putExtra("provinceid", TextUtils.isEmpty(this.province_id) ? "110000" : this.province_id);
                i.putExtra("cityid", TextUtils.isEmpty(this.city_id) ? "110100" : this.city_id);
                i.putExtra("districtid", "110101");
                i.putExtra("off_district", "");
                i.putExtra("off_detailaddr", "");
                i.putExtra("type", "1");
                this.startActivityForResult(i, 10);
                break;
            // Id 0 tags the photo as the card front; onCaremaClose and onGalleryClose act only on
            // that id.
            case R.id.epos_upload_image:
                this.showDialog(view, 0);
                break;
        }

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Result data is read whatever the resultCode; the label joins the province and city names
		// with no separator.
		if (data != null)
			switch (requestCode) {

			case 10:
				province_id = data.getStringExtra("provinceID");
				city_id = data.getStringExtra("cityID");
				provinceName = data.getStringExtra("provinceName");
				cityName = data.getStringExtra("cityName");
				eposprovinceid.setText(provinceName + cityName);
				break;
			default:
				break;
			}

	}

	@Override
	public String getBackTitle() {
		return "绑定银行卡";
	}

	@Override
	public View.OnClickListener getBackClickListener() {
		return null;
	}

	@Override
	public Integer getBackImageId() {
		return R.drawable.backsingle;
	}


	/**
	 * Shows nothing when toast is null, even if uploadImageErrorTip is set.
	 */
	private void uploadFail(String toast) {
		if (toast != null) {
			showToast(!TextUtils.isEmpty(uploadImageErrorTip) ? uploadImageErrorTip
					: toast);
		}
	}
	/**
	 * Uploads the photo on TaskEngine's worker. On success the returned id is stored under
	 * imageDesc in map, which checkValue requires, and message 1 is sent; on failure the key is
	 * removed, so an earlier photo no longer counts, and message 0 is sent. imageName is set
	 * before the message so the handler knows which image it was.
	 */
	private void frontTask(final String path, final String imageDesc) {

		TaskEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {

				String acc_id = HttpRequestUtil.upLoadAgentSignImage("2", path,
						eposBindInfo.getPosorderinfo().getAgent_acc_id(),
						"BANK_CARD",
						getString(R.string.str_image_epos_service_upload_url));

				imageName = imageDesc;
				if (!CommonUtil.isEmpty(acc_id)) {

					map.put(imageDesc, acc_id);
					handler.sendEmptyMessage(1);
				} else {

					if (map.containsKey(imageDesc)) {
						map.remove(imageDesc);
					}
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
	/**
	 * Created on the activity's thread, so frontTask results reach the views there; only
	 * idFrontPic results are acted on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {// 上传失败

				if (!TextUtils.isEmpty(imageName)
						&& imageName.equals("idFrontPic")) {
					handlerResult(0);
				}
			} else if (msg.what == 1) {// 上传成功
				if (!TextUtils.isEmpty(imageName)
						&& imageName.equals("idFrontPic")) {

					handlerResult(1);
				}

			}
		};
	};
	/**
	 * Flag 0 marks the photo as not uploaded and shows the failure toast; flag 1 marks it uploaded
	 * and swaps in the new preview.
	 */
	private void handlerResult(int flag) {
		switch (flag) {
		case 0:
			isCardImageUpload = false;
			uploadFail(getString(R.string.str_epos_account_cash_upload_bank_card_fail));
			break;
		case 1:
			isCardImageUpload = true;
			showToast("银行卡正面照片上传成功");
			uploadSuccess(eposuploadimage,
					getString(R.string.str_epos_account_cash_upload_bank_card_succ),
					bdeposuploadimage);
			break;
		}
	}

	/**
	 * The preview is replaced only after a successful upload, using the drawable captured when the
	 * photo was picked.
	 */
	private void uploadSuccess(ImageView v, String toast, BitmapDrawable bd) {
		v.setImageDrawable(bd);
		if (toast != null) {
			showToast(toast);
		}
	}
	/**
	 * Sheet position 0 opens the camera and 1 the gallery; the id is passed on so the close
	 * callbacks can tell which picture it was.
	 */
	private void showDialog(View view, final int id) {
		try {

			ActionSheetDialog dialog = new ActionSheetDialog(this);
			dialog.setOnActionSheetClickListener(new ActionSheetDialog.OnActionSheetClickListener() {

				@Override
				public void onClick(int position) {
					switch (position) {
					case 0: // 打开相机
						openCarema(getPhotoName(), id);
						break;
					case 1: // 从相册选取
						openGallery(id);
						break;
					}
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * For id 0 with a decoded image, remembers the file path and drawable, then starts the upload.
	 */
	@Override
	protected void onCaremaClose(File sCurrentPhotoFile,
			BitmapDrawable bitmapDrawable, Bitmap bitmap, int id) {

		super.onCaremaClose(sCurrentPhotoFile, bitmapDrawable, bitmap, id);
		switch (id) {

		case 0:
			if (bitmapDrawable != null) {
				bdeposuploadimagePath = sCurrentPhotoFile.getAbsolutePath();
				bdeposuploadimage = bitmapDrawable;
				frontTask(bdeposuploadimagePath, "idFrontPic");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Same as the camera path, except the gallery path must first pass checkPhotoFormat.
	 */
	@Override
	protected void onGalleryClose(Bitmap bitmap, BitmapDrawable bitmapDrawable,
			int id, String imagePath) {

		super.onGalleryClose(bitmap, bitmapDrawable, id, imagePath);

		if (checkPhotoFormat(imagePath)) {
			switch (id) {

			case 0:
				if (bitmapDrawable != null) {
					bdeposuploadimagePath = imagePath;
					bdeposuploadimage = bitmapDrawable;
					frontTask(bdeposuploadimagePath, "idFrontPic");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Accepts paths ending in jpg, jpeg, png or gif in lower case, or in the listed upper-case
	 * forms; mixed case such as "Png" is rejected. No dot is required, so "photojpg" passes. An
	 * empty path and a wrong type show different toasts.
	 */
	private boolean checkPhotoFormat(String path) {
		boolean result = false;
		if (!TextUtils.isEmpty(path)) {
			if (path.endsWith("jpg") || path.endsWith("gif")
					|| path.endsWith("JPEG") || path.endsWith("jpeg")
					|| path.endsWith("png") || path.endsWith("JPG")
					|| path.endsWith("GIF") || path.endsWith("PNG")) {
				result = true;

			} else {
				showToast(getString(R.string.str_bank_auto_deduct_apply_tip_3));
			}
		} else {
			showToast(getString(R.string.str_bank_auto_deduct_apply_tip_4));
		}

		return result;

	}

	/**
	 * Reads the whole eposaddr.txt asset into a string in chunks; returns null on any read error,
	 * and closes the reader in every case.
	 */
	public String file2String() {
		InputStreamReader reader = null;
		StringWriter writer = new StringWriter();
		try {
			reader = new InputStreamReader(getAssets().open("eposaddr.txt"));
			char[] cbuf = new char[2014];
			int count;
			while (-1 != (count = reader.read(cbuf))) {
				writer.write(cbuf, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return writer.toString();
	}

	/**
	 * Off the UI thread, parses the asset JSON as a province list, finds the province by id and
	 * then the city inside it, and sets tv to the province name plus the city name only when both
	 * were found. A missing city leaves the label unchanged; parse errors are caught and printed.
	 */
	public void showAddressNamefromId(final TextView tv, final String provId,
			final String cityId) {

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			private String prinvinceName;
			private String cityName;

			@Override
			protected String doInBackground(Void... params) {

				String result = "";
				try {

					String jsonData = file2String();
					Gson gson = new Gson();
					ProvinceListToken provinceListToken = new ProvinceListToken();
					List<Province> lisProvinces = gson.fromJson(jsonData,
							provinceListToken.getType());
					Province temp;
					for (int i = 0; i < lisProvinces.size(); i++) {
						temp = lisProvinces.get(i);
						if (provId.equals(temp.getProvinceId())) {
							prinvinceName = temp.getProvince();
							for (int j = 0; j < temp.getCities().size(); j++) {
								if (cityId.equals(temp.getCities().get(j)
										.getCityId())) {
									cityName = temp.getCities().get(j)
											.getCity();
									return "";
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (!TextUtils.isEmpty(prinvinceName)
						&& !TextUtils.isEmpty(cityName)) {
					tv.setText(prinvinceName + cityName);
				}
			};
		};
		NBSAsyncTaskInstrumentation.execute(task, new Void[0]);
	}
	/**
	 * Rows come from dataBankList; getView reuses convertView through the HolderView tag, and the
	 * icon comes from getBankPicUri applied to the row's banktype entry.
	 */
	class BankInfoListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public BankInfoListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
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

				convertView = inflater
						.inflate(R.layout.accent_deducted_bank_list_item, null);

				holderView.imgageView = (ImageView) convertView
						.findViewById(R.id.accent_deducted_bank_list_item_image);
				holderView.textView = (TextView) convertView
						.findViewById(R.id.accent_deducted_bank_list_item);

				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			holderView.imgageView.setImageResource(getBankPicUri((String) dataBankList
					.get(position).get("banktype")));
			holderView.textView.setText((String) dataBankList.get(position)
					.get("bank_name"));

			return convertView;
		}

		class HolderView {
			ImageView imgageView;
			TextView textView;
		}
	}

	/**
	 * Bank id that is submitted; it is set from the existing binding, by the picker, or by
	 * getBankNames.
	 */
	private String bankId = "";
	private String publicBankName = "";
	private String bankPicUri = "BBC";

	/**
	 * Maps an image key to its uploaded id or URL; the presence of idFrontPic is what checkValue
	 * treats as the photo being uploaded.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String imageName = "";
	/**
	 * Dialog body for the bank picker. Tapping the title closes it; picking a row sets
	 * publicBankName, bankId and the icon, shows the name, re-runs checkValid and closes the
	 * dialog.
	 */
	private AbstractInitDialog bankListInitDialog = new AbstractInitDialog() {

		private TextView topLeft;
		private ListView listView;

		@Override
		public boolean isCancel() {
			return true;
		}

		@Override
		public void initView(View view) {
			topLeft = (TextView) view
					.findViewById(R.id.include_top_bar_title_text);
			this.topLeft.setOnClickListener(this);

			listView = (ListView) view
					.findViewById(R.id.accent_deducted_bank_list);

			listView.setAdapter(adapter);
			listView.setSelection(0);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						publicBankName = (String) dataBankList.get(position)
								.get("bank_name");
						bankId = (String) dataBankList.get(position).get(
								"bank_id");
						bankPicUri = (String) dataBankList.get(position).get(
								"banktype");

						eposBankId.setCompoundDrawablesWithIntrinsicBounds(
								getBankPicUri(bankPicUri), 0,
								R.drawable.arrow3, 0);

						eposBankId.setText(publicBankName);
						checkValid();

						hiddenDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			hiddenDialog();
		}
	};

	/**
	 * Reacts only to the 301001/7 reply from submitValue. Status "0" forwards the bind info and
	 * the submitted params to EposAccountCashBindFinish and closes this screen; any other status
	 * shows desc.
	 */
	@Override
	public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
		super.requestSuccess(resultBean);
		hiddenProgressDialog();
		String errcode;
		if ("301001".equals(resultBean.getDispCode())
				&& resultBean.getResultMap() != null) {
			errcode = (String) resultBean.getResultMap().get("status");
			String desc = (String) resultBean.getResultMap().get("desc");
			if ("7".equals(resultBean.getCmdCode())) {
				if ("0".equals(errcode)) {
					Intent intent = new Intent(this,
							EposAccountCashBindFinish.class);
					intent.putExtra("eposBindInfo", this.eposBindInfo);
					intent.putExtra("params", params);
					startActivity(intent);
					finish();
				} else {
					showToast(desc);
				}
			}
		}
	}




}
