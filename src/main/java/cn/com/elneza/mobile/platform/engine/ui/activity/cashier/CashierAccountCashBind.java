/*
 * Shows a bank-card binding form prefilled from a WechatBean passed in the launching intent. The
 * user can correct the card number, bank, branch, province and city, and card photo, and the form
 * is then sent as a request with encrypted fields. initWedgits binds the views, initData fills
 * them and installs the card-number watcher, and addListener routes clicks to onClick. The photo
 * goes from the camera or gallery callbacks into frontTask, which uploads off the main thread and
 * reports back through handler; the returned image id lands in map, which checkValue later
 * requires. submitValue sends the request through requestHttp, and requestSuccess opens
 * CashierAccountCashBindFinish when the server status is 0.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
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
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.City;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.Province;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealEntityAddressChoice;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankListInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.WechatBean;
import cn.com.elneza.mobile.platform.engine.ui.utils.HttpRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.widget.ActionSheetDialog;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every form control and relies on inherited helpers such as
 * requestHttp, getBankAbridge, getBankPicUri, openCarema and openGallery.
 */
public class CashierAccountCashBind extends BankAutoDeductBaseActivity implements View.OnClickListener{
	private String province_id="";
	private String provinceName ="";
	private String city_id ="";
	private String cityName= "";
	private String distance_id = "";
	private String distanceName = "";
	private String bdeposuploadimagePath = "";
	private BitmapDrawable bdeposuploadimage;
	/**
	 * Image ids or URLs keyed by image description; only the key idFrontPic is used, and its
	 * presence is what checkValue treats as the card photo having been uploaded.
	 */
	private Map<String,String> map = new HashMap<String, String>();
	/**
	 * Kept after submitValue so that requestSuccess can forward the same request parameters to the
	 * finish screen.
	 */
	private Params params;
	/**
	 * One map per bank, with keys bank_id and bank_name; it backs both the adapter and the
	 * picker's item clicks, so their positions match.
	 */
	private List<Map<String,String>> dataBankList;
	/**
	 * Bank id sent with the request; set from the saved binding in initData, then replaced by a
	 * card-number match in getBankNames or by a pick in the bank dialog.
	 */
	private String bankId = "";
	/**
	 * Name of the bank last matched or picked; checkValid keeps next_step disabled while this is
	 * empty.
	 */
	private String publicBankName = "";
	private String cardNo;
	private String personName;
	private String bankPicUri = "BBC";
	private Button next_step;
	private boolean isCardImageUpload;
	private TextView eposBankId,eposprovinceid;
	private EditText eposbankname ,eposbankcardno ;
	private TextView epospersonname;
	private ImageView eposuploadimage;
	private TextView erreposBankId, erreposprovinceid,erreposbankname,erreposuploadimage,errepospersonname,erreposbankcardno;
	private WechatBean wechatBean;
	private FrameLayout contentsFrameLayout;
	private View button;
	/**
	 * Accumulated failure text; it starts null so that the first reason gets no prefix.
	 */
	private String reason;


	private BankInfoListAdapter adapter;
	
	/**
	 * Returns the name of the first bank whose id maps through getBankAbridge to banktype, and
	 * sets bankId as a side effect; when nothing matches it returns an empty string and leaves
	 * bankId unchanged.
	 */
	private String getBankNames(String banktype){
		String bankname = "";
		for (int i = 0; i < wechatBean.getBanklist().size(); i++) {
			if (banktype.equals(getBankAbridge(wechatBean.getBanklist().get(i).getBank_id()))) {
				bankname = wechatBean.getBanklist().get(i).getBank_name();
				bankId = wechatBean.getBanklist().get(i).getBank_id();
				break;
			}
		}
		return bankname;
	}
	@Override
	public Integer getLayoutResourceId() {
		return R.layout.epos_account_cash__bind_card;
	}
	@Override
	public void initWedgits(View contentView) {
		// next_step and the error TextViews are looked up in the activity's whole view tree rather
		// than in contentView.
		next_step = (Button) findViewById(R.id.next_step);
		eposBankId = (TextView) contentView.findViewById(R.id.epos_bank_id);
		eposbankname = (EditText) contentView.findViewById(R.id.epos_bank_subname);
		eposuploadimage = (ImageView) findViewById(R.id.epos_upload_image);
		eposprovinceid = (TextView) contentView.findViewById(R.id.epos_inputinfo_province_id);
		epospersonname = (TextView) contentView.findViewById(R.id.epos_inputinfo_real_name_et);
		eposbankcardno = (EditText) contentView.findViewById(R.id.epos_inputinfo_bank_card_no);
		erreposBankId = (TextView) findViewById(R.id.epos_inputinfo_bankid_error_tv);
		erreposbankcardno = (TextView) findViewById(R.id.epos_inputinfo_cardno_error_tv);
		erreposprovinceid = (TextView) findViewById(R.id.epos_inputinfo_provid_error_tv);
		erreposbankname = (TextView) findViewById(R.id.epos_inputinfo_bankname_error_tv);
		erreposuploadimage = (TextView) findViewById(R.id.epos_inputinfo_upimage_error_tv);
		errepospersonname = (TextView) findViewById(R.id.epos_inputinfo_personname_error_tv);
		// initData writes into every view bound above, so it must run after them; listeners are
		// attached only afterwards.
		initData();
		addListener();
	}
	private void disEnableWedgit(boolean isFlag){
		eposBankId.setEnabled(isFlag);
		eposbankname.setEnabled(isFlag);
		eposbankcardno.setEnabled(isFlag);
		eposprovinceid.setEnabled(isFlag);
		eposuploadimage.setEnabled(isFlag);

	}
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
	 * Reads wechatBean from the launching intent and copies the saved binding into the form; the
	 * intent must carry that extra, because every step here dereferences it.
	 */
	private void initData() {
		Intent intent = getIntent();
		wechatBean = (WechatBean) intent.getSerializableExtra("wechatBean");
		bankId = wechatBean.getAgentcardbindinfo().getBank_id();
		String name = null;
		// Finds the display name of the saved bank id. With duplicate ids the last match wins;
		// with no match name stays null, and setText(null) leaves the bank field empty.
		for (int i = 0; i < wechatBean.getBanklist().size(); i++) {
			String d = wechatBean.getBanklist().get(i).getBank_id();
			if(d.equals(bankId)){
				name =   wechatBean.getBanklist().get(i).getBank_name();
			}

		}
		// A type of 1 takes the name from the saved binding; any other value, including a missing
		// extra that defaults to 0, takes the agent name from the customer info.
		int type = intent.getIntExtra("type",0);
		if(type == 1){
			personName = wechatBean.getAgentcardbindinfo().getPerson_name();
		}else{
			personName = wechatBean.getCustomerinfo().getAgent_name();
		}
		cardNo =  wechatBean.getAgentcardbindinfo().getCard_no();
		String subName=  wechatBean.getAgentcardbindinfo().getBank_name();
		// The stored card number is DES-encrypted with the app's key resource and is decrypted for
		// display; the watcher is attached further down, so this prefill triggers no bank lookup.
		eposbankcardno.setText(DESUtils.decrypt(cardNo, getString(R.string.DesKey)));
		bankCardNumAddSpace(eposbankcardno);
		epospersonname.setText(personName);
		eposbankname.setText(subName);
		eposBankId.setText(name);
		String status = wechatBean.getAgentcardbindinfo().getStatus();
		// Status 2 shows the error panel with the comma-separated failure reasons one per line and
		// hides the finished panel; for example, a fail_reason of a,b becomes a, newline, b,
		// newline.
		if("2".equals(status)){
			findViewById(R.id.error_ly).setVisibility(View.VISIBLE);
			TextView failReason = (TextView) findViewById(R.id.bindfinish1);
			String[] reasons = wechatBean.getAgentcardbindinfo().getFail_reason().split(",");
			for (int x = 0; x < reasons.length; x++) {
				if (reason == null) {
					reason = reasons[x] + "\n";
					
				}else {
					reason = reason + reasons[x] + "\n";
				}
				
				failReason.setText(reason);
			}
			findViewById(R.id.ll_bindfinish).setVisibility(View.GONE);
		}
		final String cardimageurl = wechatBean.getAgentcardbindinfo().getCard_photo();
		String provinceid = wechatBean.getAgentcardbindinfo().getProvince_id();
		String cityid = wechatBean.getAgentcardbindinfo().getCity_id();
		// Names are resolved only when both ids are present, but each id is kept on its own, so a
		// lone province id is still submitted.
		if(!TextUtils.isEmpty(provinceid)&&!TextUtils.isEmpty(cityid)){
			showAddressNamefromId(eposprovinceid, provinceid, cityid);
		}
		if(!TextUtils.isEmpty(provinceid)){
			province_id = provinceid;
		}		
		if(!TextUtils.isEmpty(cityid)){
			city_id = cityid;
		}
		// An existing card photo counts as uploaded: its URL is stored under idFrontPic, so
		// checkValue passes without a new upload.
		if(!TextUtils.isEmpty(cardimageurl)){
			map.put("idFrontPic", cardimageurl);
			isCardImageUpload = true;
			ImageLoader.getInstance().displayImage(cardimageurl, eposuploadimage);
		}
		eposbankcardno.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every non-empty change rechecks next_step. At exactly 9 characters, spaces
				// included, the text with spaces removed is mapped to a bank abbreviation and then
				// to a bank name, which becomes publicBankName when one is found.
				if(!TextUtils.isEmpty(s)){
				
					checkValid();
					if (s.toString().length() == 9) {
						String bankAbridge = dataManager.getBankAbridge(s.toString().replace(" ", "").trim());
						String bankname = getBankNames(bankAbridge);
						if(!TextUtils.isEmpty(bankname)&&!TextUtils.isEmpty(bankId)){
							publicBankName = bankname;
							eposBankId.setText(publicBankName);
						}
					}
				
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after onTextChanged for each edit and empties the bank field's text;
				// publicBankName and bankId keep their values.
				eposBankId.setText("");
			}
		});
		// The adapter reads dataBankList, so initListData must run before the list is shown.
		initListData();
		adapter = new BankInfoListAdapter(this);
	}

	/**
	 * Returns true only when a bank name is set and the card field holds more than five
	 * characters, spaces counted. For example, 1234 56 (7 chars) enables the button and 1234
	 * disables it. Enabling is posted to the button's queue, while disabling happens at once.
	 */
	private boolean checkValid() {
		if (TextUtils.isEmpty(publicBankName)) {
			next_step.setEnabled(false);
			return false;
		} else {
			String eposbankcardno = ((TextView) findViewById(R.id.epos_inputinfo_bank_card_no)).getText().toString();
			if(!TextUtils.isEmpty(eposbankcardno)&&eposbankcardno.length()>5){
				next_step.post(new Runnable() {
					@Override
					public void run() {
						next_step.setEnabled(true);
					}
				});
			}else {
				next_step.setEnabled(false);
				return false;
			}
			
		}
		return true;
	}
	/**
	 * 银行列表
	 */
	private AbstractInitDialog bankListInitDialog = new AbstractInitDialog() {
		private TextView topLeft;
		private ListView listView;
		
		@Override
		public boolean isCancel() {
			return true;
		}
		@Override
		public void initView(View contentsView) {
			topLeft = (TextView) contentsView.findViewById(R.id.include_top_bar_title_text);
			topLeft.setOnClickListener(this);
			listView = (ListView) contentsView.findViewById(R.id.accent_deducted_bank_list);
			listView.setAdapter(adapter);
			listView.setSelection(0);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Any exception during the pick is printed, and the dialog then stays open.
					try {
					publicBankName = dataBankList.get(position).get("bank_name");
					bankId = dataBankList.get(position).get("bank_id");
					bankPicUri = dataBankList.get(position).get("banktype");
					eposBankId.setCompoundDrawablesWithIntrinsicBounds(getBankPicUri(bankPicUri), 0, R.drawable.arrow3, 0);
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
	 * Set in onDestroy so that the province lookup task does not write to the view once the
	 * activity is gone.
	 */
	boolean isDestory = false;
	@Override
	public void onDestroy(){
		super.onDestroy();
		isDestory = true;
	}
	
	/**
	 * Copies each BankListInfo into a map in the same order, so a list position in the adapter and
	 * in onItemClick refers to the same bank.
	 */
	private void initListData(){
		List<BankListInfo> bankList = wechatBean.getBanklist();
		dataBankList = new ArrayList<Map<String,String>>();
		for (int i = 0; i < bankList.size(); i++) {
			HashMap<String, String> tempMap = new HashMap<String, String>();
			tempMap.put("bank_id", bankList.get(i).getBank_id());
			tempMap.put("bank_name", bankList.get(i).getBank_name());
			dataBankList.add(tempMap);
		}
	}

	/**
	 * Builds request 301002 with command 7 from the form. The card number is sent with spaces
	 * removed and DES-encrypted with the app key, and the person name is encrypted from
	 * personName. Shows a progress dialog that requestSuccess later hides; exceptions while
	 * building are only printed.
	 */
	private void submitValue() {
		try {
			RequestBean bean = new RequestBean();
			bean.setDispCode("301002");
			bean.setCmdCode("7");
			params = new Params();
			params.setParams("person_name", epospersonname.getText().toString());
			String cardno = eposbankcardno.getText().toString().trim().replace(" ", "");
			params.setParams("card_no", DESUtils.encryption(cardno,getString(R.string.DesKey)));
			params.setParams("person_name", DESUtils.encryption(personName,getString(R.string.DesKey)));
			params.setParams("bank_id", bankId);
			params.setParams("bank_name", eposbankname.getText().toString());
			params.setParams("province_id", province_id);
			params.setParams("city_id", city_id);
			params.setParams("agent_card_bind_id", epospersonname.getText().toString());
			bean.setParams(params);
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
			requestHttp(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the message of the first failing check, in the order card number, uploaded photo,
	 * person name, branch name, bank name, province and city, then checkBankCard. An empty string
	 * means every check passed; spaces are removed before the emptiness and card checks.
	 */
	private String checkValue() {
		String tip ="";

		String bankNo = eposbankcardno.getText().toString().replaceAll(" ", "").trim();

		if(TextUtils.isEmpty(bankNo)){
			tip = "银行卡号 不可为空";
		}else if(!map.containsKey("idFrontPic")){
			tip = "银行卡正面照片未上传";
		}else if(TextUtils.isEmpty(epospersonname.getText().toString())){
			tip = "开户姓名不可为空";
		}else if(TextUtils.isEmpty(eposbankname.getText().toString())){
			tip = "支行名称不可为空";
		}else if (TextUtils.isEmpty(eposBankId.getText().toString())) {
			tip = "银行名称不可为空";
		}else if(TextUtils.isEmpty(eposprovinceid.getText().toString())){
			tip = "开户省市不可为空";
		}else if(!checkBankCard(bankNo)){
			tip = "银行卡号输入错误！";
		}

		return tip;
	}
	/**
	 * next_step closes the screen when its label is the back text, and otherwise submits only when
	 * checkValue returns no message.
	 */
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.next_step:
			String tip = checkValue();
			if(((Button)view).getText().toString().equals("返回")){
				this.finish();
			}else if(TextUtils.isEmpty(tip)){
				submitValue();
			}else {
				showToast(tip);
			}
			break;
		case R.id.bank_auto_deduct_right_title_textview:
			Intent intent = new Intent(CashierAccountCashBind.this, CashierAccountCashBind.class);
			startActivity(intent);
			break;
		case R.id.epos_bank_id:
			if(null != dataBankList){
				this.showDialog(R.layout.accent_deducted_bank_list, bankListInitDialog);
			}else{
				showToast("银行列表为空");
			}
			break;
		case R.id.epos_inputinfo_province_id:
			Intent intent1 = new Intent(CashierAccountCashBind.this, RealEntityAddressChoice.class);
			// When no region has been chosen yet, fixed default codes are passed as the starting
			// selection; the choice comes back in onActivityResult under request code 10.
			intent1.putExtra("provinceid", TextUtils.isEmpty(province_id)?"110000":province_id);
			intent1.putExtra("cityid", TextUtils.isEmpty(city_id)?"110100":city_id);
			intent1.putExtra("districtid", "110101");
			intent1.putExtra("off_district", "");
			intent1.putExtra("off_detailaddr", "");
			intent1.putExtra("type", "1");
			startActivityForResult(intent1, 10);
			break;
		// The id 0 passed here is carried through to onCaremaClose and onGalleryClose, where only
		// id 0 starts the card photo upload.
		case R.id.epos_upload_image:
			showDialog(view, 0);
			break;
		}
	}
	/**
	 * 返回处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no data leaves the region untouched. For request 10 the ids and
		// names are replaced, and the field shows the province and city names joined with no
		// separator.
		if(null != data) { 
			switch (requestCode) {
			case 10:
				province_id = data.getStringExtra("provinceID");
				city_id = data.getStringExtra("cityID");
				provinceName = data.getStringExtra("provinceName");
				cityName = data.getStringExtra("cityName");
				eposprovinceid.setText(provinceName + cityName);
				break;
			}
		 }
	 }
	
	@Override
	public View.OnClickListener getBackClickListener() {
		return null;
	}
	@Override
	public Integer getBackImageId() {
		return R.drawable.backsingle;
	}
	@Override
	public String getBackTitle() {
		return "绑定银行卡";
	}
	protected String uploadImageErrorTip;

	/**
	 * Shows uploadImageErrorTip when it is set and otherwise the given text; a null argument shows
	 * nothing.
	 */
	private void uploadFail(String toast) {
		if (toast != null) {
			showToast(!TextUtils.isEmpty(uploadImageErrorTip) ? uploadImageErrorTip: toast);
		}
	}

	/**
	 * Uploads the image at path on a TaskEngine worker and records the returned id in map under
	 * imageDesc. An empty id removes any earlier entry under that key instead. The outcome reaches
	 * the main thread as message 1 or 0 on handler, and imageName is set first so handleMessage
	 * knows which image it was.
	 */
	private void frontTask(final String path,final String imageDesc) {
		TaskEngine.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				String imageid = HttpRequestUtil.upLoadAgentSignImage("2", path,wechatBean.getCustomerinfo().getAgent_acc_id(), "BANK_CARD", getString(R.string.str_image_cashier_service_upload_url));
				imageName = imageDesc;
				if (!CommonUtil.isEmpty(imageid)) {
					map.put(imageDesc, imageid);
					handler.sendEmptyMessage(1);
				} else {
					if (map.containsKey(imageDesc)) 
						map.remove(imageDesc);
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
	private String imageName = "";
	/**
	 * Created with the activity, so it handles messages on that thread's looper; it ignores
	 * messages other than 0 and 1, and any image other than idFrontPic.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
			
				if (!TextUtils.isEmpty(imageName) && imageName.equals("idFrontPic")) {
					handlerResult(0);
				}
			} else if (msg.what == 1) {
				if (!TextUtils.isEmpty(imageName) && imageName.equals("idFrontPic")) {
					handlerResult(1);
				}
			}
		}

	};
	/**
	 * Flag 0 marks the photo as not uploaded and shows the failure text. Flag 1 marks it as
	 * uploaded, shows the preview drawable kept by the camera or gallery callback, and shows two
	 * success toasts.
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
			uploadSuccess(eposuploadimage, getString(R.string.str_epos_account_cash_upload_bank_card_succ), bdeposuploadimage);
			break;

		}
	}
	private void uploadSuccess(ImageView v, String toast, BitmapDrawable bd) {
		v.setImageDrawable(bd);
		if (toast != null) {
			showToast(toast);
		}
	}
	/**
	 * Action sheet index 0 opens the camera with a fresh photo name and index 1 opens the gallery;
	 * both carry id so that the matching close callback knows which image slot it is.
	 */
	private void showDialog(View view, final int id) {
		try {
			ActionSheetDialog dialog = new ActionSheetDialog(this);
			dialog.setOnActionSheetClickListener(new ActionSheetDialog.OnActionSheetClickListener() {
				@Override
				public void onClick(int index) {
					switch (index) {
					case 0:
						openCarema(getPhotoName(), id);
						break;
					case 1:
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
	@Override
	protected void onCaremaClose(File sCurrentPhotoFile, BitmapDrawable drawable, Bitmap bitmap, int id) {
		super.onCaremaClose(sCurrentPhotoFile, drawable, bitmap, id);
		// Only id 0 with a decoded drawable starts the upload; the drawable is kept so that a
		// successful upload can display it.
		switch (id) {
		case 0:
			if (drawable != null) {
				bdeposuploadimagePath = sCurrentPhotoFile.getAbsolutePath();
				bdeposuploadimage = drawable;
				frontTask(bdeposuploadimagePath,"idFrontPic");
			}
			break;
		}
	}
	@Override
	protected void onGalleryClose(Bitmap bitmap, BitmapDrawable drawable, int id, String imagePath) {
		super.onGalleryClose(bitmap, drawable, id, imagePath);
		// Gallery picks must also pass the suffix check before upload, while camera shots go
		// straight to frontTask.
		if (checkPhotoFormat(imagePath)) {
			switch (id) {
			case 0:
				if (drawable != null) {
					bdeposuploadimagePath = imagePath;
					bdeposuploadimage = drawable;
					frontTask(bdeposuploadimagePath,"idFrontPic");
				}
				break;
			}
		}
	}
	/**
	 * Accepts a path ending in jpg, jpeg, png or gif in all lower or all upper case, so a.Jpg is
	 * rejected with a toast; an empty path shows a different toast.
	 */
	private boolean checkPhotoFormat(String imagePath) {
		boolean isOK = false;
		if (!TextUtils.isEmpty(imagePath)) {
			if ((!imagePath.endsWith("jpg") && !imagePath.endsWith("gif") && !imagePath.endsWith("JPEG"))
					&& (!imagePath.endsWith("jpeg") && !imagePath.endsWith("png") && !imagePath.endsWith("JPG"))
					&& (!imagePath.endsWith("GIF") && !imagePath.endsWith("PNG"))) {
				showToast(getString(R.string.str_bank_auto_deduct_apply_tip_3));
			} else {
				isOK = true;
			}
		} else {
			showToast(getString(R.string.str_bank_auto_deduct_apply_tip_4));
		}

		return isOK;
	}

	/**
	 * Reads the whole eposaddr.txt asset as text with the platform default charset, in
	 * buffer-sized chunks. It returns null if opening or reading fails, and the finally block
	 * closes the reader in every case.
	 */
	public String file2String() {
		InputStreamReader in = null;
		StringWriter writer = new StringWriter();
		try {
			in = new InputStreamReader(this.getAssets().open("eposaddr.txt"));
			char[] buffer = new char[2014];
			int n = 0;
			while (-1 != (n = in.read(buffer))) {
				writer.write(buffer, 0, n);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return writer.toString();
	}

	/**
	 * Looks up the province and city names for the given ids and shows them in the view.
	 * @param tv
	 * @param proviceId
	 * @param cityId
	 */
	public void showAddressNamefromId(final TextView tv, final String proviceId,final String cityId) {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			private String provinceName = "";
			private String cityName = "";

			@Override
			protected Integer doInBackground(Void... params) {
				// Parses the asset JSON into provinces, takes the first province whose code equals
				// proviceId and, within it, the first city whose code equals cityId; names stay
				// empty when there is no match.
				List<Province> list = new ArrayList<Province>();
				list = new Gson().fromJson(file2String(),new TypeToken<List<Province>>() {
				}.getType());
				for (Province p : list) {
					if (proviceId.equals(p.getCode())) {
						provinceName = p.getName();
						List<City> citylist = p.getList();

						for (City c : citylist) {
							if (cityId.equals(c.getCode())) {
								cityName = c.getName();
								break;
							}
						}
						break;
					}
				}
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Skips the update once the activity is destroyed, and shows nothing when the
				// province was not found; when the province name contains 市, that character is
				// removed from both names before they are joined.
				if(isDestory) return;
				if (!TextUtils.isEmpty(provinceName)) {
					if (provinceName.contains("市")) {
						provinceName = provinceName.replace("市", "");
						cityName = cityName.replace("市", "");
					}
					tv.setText(provinceName + cityName);
				} 
			}
		};
		Void[] taskParams = new Void[0];
		NBSAsyncTaskInstrumentation.execute(task, taskParams);
	}
	/**
	 * The progress dialog is hidden for every response first. Only a 301002/7 response with status
	 * 0 moves on: it opens the finish screen with wechatBean and the submitted params, then closes
	 * this one; any other status shows the server's desc.
	 */
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		hiddenProgressDialog();
		if ("301002".equals(result.getDispCode())) {
			if (null != result.getResultMap()) {
				String errcode = (String) result.getResultMap().get("status");
				String desc = (String) result.getResultMap().get("desc");
				if ("7".equals(result.getCmdCode())) {
					if ("0".equals(errcode)) {
						Intent intent = new Intent(CashierAccountCashBind.this, CashierAccountCashBindFinish.class);
						intent.putExtra("wechatBean", wechatBean);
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

	/**
	 * Reads dataBankList on every call, so the rows follow the list that initListData built. Rows
	 * reuse convertView through a HolderView tag to avoid repeated view lookups.
	 */
	class BankInfoListAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		public BankInfoListAdapter(Context context){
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
			HolderView holderView = null;
			if(convertView == null){
				holderView = new HolderView();
				convertView = inflater.inflate(R.layout.accent_deducted_bank_list_item, null);
				holderView.imgageView = (ImageView) convertView.findViewById(R.id.accent_deducted_bank_list_item_image);
				holderView.textView = (TextView) convertView.findViewById(R.id.accent_deducted_bank_list_item);		
				convertView.setTag(holderView);
			}else{
				holderView = (HolderView) convertView.getTag();
			}
			holderView.imgageView.setImageResource(getBankPicUri(dataBankList.get(position).get("banktype")));
			holderView.textView.setText(dataBankList.get(position).get("bank_name"));
		
			return convertView;
		}

		class HolderView{
			ImageView imgageView;
			TextView textView;
		}
	} 


}
