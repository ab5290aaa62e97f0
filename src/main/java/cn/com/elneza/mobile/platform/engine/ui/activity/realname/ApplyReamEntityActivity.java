/*
 * Collects a merchant's physical-store details and two photos and submits them for entity
 * verification. The form is prefilled from a BankBindInfo extra, and the location service fills
 * the coordinates if they are still missing. Address, business-district and trade-type choices
 * come back from child screens through onActivityResult. Each photo is picked by camera or
 * gallery, uploaded on a background task, and its returned id is kept in a shared map; a Handler
 * brings the upload result back to the UI. Submit validates the fields, sends one request, and on
 * a success status opens the certification-state screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.realname;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.AsyncImageLoader;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.LocResultBean;
import cn.com.elneza.mobile.platform.engine.ui.utils.GetMyLocation;
import cn.com.elneza.mobile.platform.engine.ui.utils.HttpRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.widget.ActionSheetDialog;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplyReamEntityActivity extends CommonActivity implements
		View.OnClickListener, GetMyLocation.GetLocResultListener {
	private Button realNameLeftBtn;
	/**
	 * Local file paths of the last picked shop and group photos; they are passed to the upload
	 * tasks.
	 */
	private String ShopImagePath = "";
	private String storeImagePath = "";
	private ImageView realEntityShopic;
	private ImageView realEntityStorePhotopic;
	/**
	 * Drawables of the picked photos, shown in the image views once their upload succeeds.
	 */
	private BitmapDrawable bdShopImage;
	private BitmapDrawable bdStoreImage;
	private View districtLayout;
	private View tradeLayout;
	private EditText realEntityShopNameEdit;
	private TextView realEntityShopAddrText;
	private EditText realEntityEmsCode;
	private TextView districeTv;
	private TextView tradeTv;
	private Button realEntityShopnameCancel;
	private Button realEntityEmsCodeCancel;
	private Button realEntitySubmitBtn;
	private ProgressBar realEntityShopPro;
	private ProgressBar realEntityStorePhotoPro;
	/**
	 * Set true by a prefilled image id or a successful upload, false by a failed upload. Both
	 * flags are forwarded to the state screen after a successful submit.
	 */
	private boolean isShopImageUpload = false;
	private boolean isStoreImageUpload = false;
	/**
	 * Server image ids under the keys "realEntityShopic" (shop photo) and
	 * "realEntityStorePhotopic" (group photo). initData and the upload tasks write it; validation
	 * and submitEntityMsg read it.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Address ids and names returned by the address chooser (request code 10); only the ids are
	 * sent on submit.
	 */
	private String provinceID = "";
	private String provinceName = "";
	private String cityID = "";
	private String cityName = "";
	private String distanceID = "";
	private String distanceName = "";
	private String addressDetail = "";
	/**
	 * Business-district and trade-type ids and labels, prefilled and then replaced by the results
	 * of request codes 11 and 12.
	 */
	private String circleTypeId = "";
	private String circleTypeDesc = "";
	private String storeTypeId = "";
	private String stroeTypeDesc = "";
	/**
	 * Coordinates as decimal strings, from the prefill or from a location result with code "0".
	 * Submit needs both of them non-empty.
	 */
	private String myLat = "";
	private String myLon = "";
	private BankBindInfo bankBindInfo;
	private TextView realNameTip;

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		// Views must be bound before listeners are attached and data is filled in, or these calls
		// would hit null fields.
		initView();
		addListener();
		initData();
	}

	@Override
	public void onResume(EngineActivityData mData) throws EngineCommonException {
		super.onResume(mData);
		// Asks for a fix again on each resume while either coordinate is still missing.
		if(TextUtils.isEmpty(myLat) || TextUtils.isEmpty(myLon))
			getLocation.getLoc();
	}
	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}
	@Override
	public Integer createView() {
		return R.layout.activity_ream_entity;
	}

	private void initView() {
		realNameLeftBtn = (Button) findViewById(R.id.bank_auto_deduct_upload_title_left_text);
		findViewById(R.id.bank_auto_deduct_upload_title_right_text)
				.setVisibility(View.GONE);
		realEntityShopNameEdit = (EditText) findViewById(R.id.real_entity_input_shop_name_edittext);
		realEntityShopAddrText = (TextView) findViewById(R.id.real_entity_input_shop_address_textview);
		realEntityEmsCode = (EditText) findViewById(R.id.real_entity_input_ems_code_edittext);
		districeTv = (TextView) findViewById(R.id.eral_entity_select_district_type_arrow_text);
		tradeTv = (TextView) findViewById(R.id.eral_entity_select_trade_type_arrow_text);
		districtLayout = findViewById(R.id.eral_entity_select_district_type_arrow_layout);
		tradeLayout = findViewById(R.id.eral_entity_select_trade_type_arrow_layout);
		realEntityShopic = (ImageView) findViewById(R.id.real_entity_shop_pic);
		realEntityStorePhotopic = (ImageView) findViewById(R.id.real_entity_store_photo_pic);
		realEntityShopnameCancel = (Button) findViewById(R.id.shopname_input_cancel_button);
		realEntityEmsCodeCancel = (Button) findViewById(R.id.ems_code_input_cancel_button);
		realEntitySubmitBtn = (Button) findViewById(R.id.apply_real_entity_input_submit_button);
		realEntityShopPro = (ProgressBar) findViewById(R.id.real_entity_shop_pic_progress);
		realEntityStorePhotoPro = (ProgressBar) findViewById(R.id.real_entity_store_photo_progress);
		realNameTip = (TextView) findViewById(R.id.real_entity_tip);
	}

	private void addListener() {
		getLocation.setLocResultListener(this);
		realNameLeftBtn.setOnClickListener(this);
		districtLayout.setOnClickListener(this);
		tradeLayout.setOnClickListener(this);
		realEntityShopic.setOnClickListener(this);
		realEntityStorePhotopic.setOnClickListener(this);
		realEntityShopnameCancel.setOnClickListener(this);
		realEntityEmsCodeCancel.setOnClickListener(this);
		realEntitySubmitBtn.setOnClickListener(this);
		realEntityShopAddrText.setOnClickListener(this);
		
		// Shows the clear button only while the shop-name field has text.
		realEntityShopNameEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					realEntityShopnameCancel.setVisibility(View.VISIBLE);
				} else {
					realEntityShopnameCancel.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		
		// Same behaviour for the postcode field and its clear button.
		realEntityEmsCode.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s.toString())) {
					realEntityEmsCodeCancel.setVisibility(View.VISIBLE);
				} else {
					realEntityEmsCodeCancel.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void getLocResult(LocResultBean result) {
		try {
			if (result != null) {
				if(result.getCode().equals("0")) {
					myLat = result.getLatitude();
					myLon = result.getLongitude();
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prefills the form from the "bankBindInfo" extra. The whole body is in one try block, so an
	 * exception at any step prints a trace and skips the rest of the prefill.
	 */
	private void initData() {
		realNameLeftBtn.setText("申请实体认证");
		Intent intent = getIntent();
		bankBindInfo = (BankBindInfo) intent
				.getSerializableExtra("bankBindInfo");
		try {
			if (!TextUtils.isEmpty(bankBindInfo.companyname)) {
				realEntityShopNameEdit.setText(bankBindInfo.companyname);
			}
			if (!TextUtils.isEmpty(bankBindInfo.tradetypeName)) {
				tradeTv.setText(bankBindInfo.tradetypeName);
				tradeTv.setTextColor(Color.BLACK);
			}
			if (!TextUtils.isEmpty(bankBindInfo.circletypeName)) {
				districeTv.setText(bankBindInfo.circletypeName);
				districeTv.setTextColor(Color.BLACK);
			}
			if (!TextUtils.isEmpty(bankBindInfo.address)) {
				realEntityShopAddrText.setText(bankBindInfo.address);
				realEntityShopAddrText.setTextColor(Color.BLACK);
			}
			if (!TextUtils.isEmpty(bankBindInfo.postcode)) {
				realEntityEmsCode.setText(bankBindInfo.postcode);
			}
			// An existing image id counts as already uploaded, so the user can submit without
			// picking that photo again.
			if (!TextUtils.isEmpty(bankBindInfo.storespicid)) {
				map.put("realEntityShopic",bankBindInfo.storespicid);
				isShopImageUpload = true;
			}
			if (!TextUtils.isEmpty(bankBindInfo.groupPhoto)) {
				map.put("realEntityStorePhotopic", bankBindInfo.groupPhoto);
				isStoreImageUpload = true;
			}
			// These prefilled values become the submitted values unless a location result or a
			// chooser result replaces them.
			myLat = bankBindInfo.lat;
			myLon = bankBindInfo.lon;
			provinceID = bankBindInfo.provinceid;
			cityID = bankBindInfo.cityid;
			distanceID = bankBindInfo.districtid;
			
			circleTypeId = bankBindInfo.circletype1;
			circleTypeDesc = bankBindInfo.circletypeName;
			storeTypeId = bankBindInfo.trade1;
			stroeTypeDesc = bankBindInfo.tradetypeName;
			
			String entitystatus = bankBindInfo.entitystatus;
			// Only entitystatus "3" loads the stored photos and builds the list of review-failure
			// reasons shown in realNameTip.
			if ("3".equals(entitystatus)) {
				String shopPicId = bankBindInfo.storespicid;
				if (!TextUtils.isEmpty(shopPicId)) {
					// A bare image id is turned into a signed download URL; values that already
					// start with "http" are used as they are.
					if (!shopPicId.startsWith("http"))
						shopPicId = getImgUrl(shopPicId, "1");
					AsyncImageLoader.getInstance().loaDrawable(shopPicId,
							new AsyncImageLoader.ImageCallBack() {
								@Override
								public void imageLoaded(Bitmap imageDrawable) {
									if (imageDrawable != null) {
										realEntityShopic
												.setImageBitmap(imageDrawable);
									}
								}
							});
				}
				String groupPicId = bankBindInfo.groupPhoto;
				if (!TextUtils.isEmpty(groupPicId)) {
					if (!groupPicId.startsWith("http"))
						groupPicId = getImgUrl(groupPicId, "1");
					AsyncImageLoader.getInstance().loaDrawable(groupPicId,
							new AsyncImageLoader.ImageCallBack() {
								@Override
								public void imageLoaded(Bitmap imageDrawable) {
									if (imageDrawable != null) {
										realEntityStorePhotopic
												.setImageBitmap(imageDrawable);
									}
								}
							});
				}
				// Each non-empty status field adds a numbered line. For example, if only company
				// name and postcode have reasons, the text reads "1、<name reason>", a newline,
				// then "2、<postcode reason>".
				StringBuilder tip = new StringBuilder("实体审核未通过，原因如下：\n");
				int index = 1;
				String companynamestatus = bankBindInfo.companynamestatus;
				if (!TextUtils.isEmpty(companynamestatus)) {
					tip.append(index + "、").append(companynamestatus)
					.append("\n");
					index++;
				}
				String provinceidstatus = bankBindInfo.provinceidstatus;
				if (!TextUtils.isEmpty(provinceidstatus)) {
					tip.append(index + "、").append(provinceidstatus)
					.append("\n");
					index++;
				}
				String cityidstatus = bankBindInfo.cityidstatus;
				if (!TextUtils.isEmpty(cityidstatus)) {
					tip.append(index + "、").append(cityidstatus)
					.append("\n");
					index++;
				}
				String districtidstatus = bankBindInfo.districtidstatus;
				if (!TextUtils.isEmpty(districtidstatus)) {
					tip.append(index + "、").append(districtidstatus)
					.append("\n");
					index++;
				}
				String addressstatus = bankBindInfo.addressstatus;
				if (!TextUtils.isEmpty(addressstatus)) {
					tip.append(index + "、").append(addressstatus)
					.append("\n");
					index++;
				}
				String postcodestatus = bankBindInfo.postcodestatus;
				if (!TextUtils.isEmpty(postcodestatus)) {
					tip.append(index + "、").append(postcodestatus)
					.append("\n");
					index++;
				}
				
				String circletype1status = bankBindInfo.circletype1status;
				if (!TextUtils.isEmpty(circletype1status)) {
					tip.append(index + "、").append(circletype1status)
					.append("\n");
					index++;
				}
				
				String trade1status = bankBindInfo.trade1status;
				if (!TextUtils.isEmpty(trade1status)) {
					tip.append(index + "、").append(trade1status)
					.append("\n");
					index++;
				}
				
				String storestatus = bankBindInfo.storestatus;
				if (!TextUtils.isEmpty(storestatus)) {
					tip.append(index + "、").append(storestatus)
					.append("\n");
					index++;
				}
				
				String groupPhotoStatus = bankBindInfo.groupPhotoStatus;
				if (!TextUtils.isEmpty(groupPhotoStatus)) {
					// The last entry gets no trailing newline; trim() also removes the one left by
					// any earlier entry.
					tip.append(index + "、").append(groupPhotoStatus);
				}
				
				
				realNameTip.setText(TextUtils.isEmpty(tip.toString().trim())?getString(R.string.str_real_name_tip):tip.toString().trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.bank_auto_deduct_upload_title_left_text:
			hideSoftInput(view.getWindowToken());
			finish();
			break;
		case R.id.shopname_input_cancel_button:
			realEntityShopNameEdit.setText("");
			break;
		case R.id.real_entity_input_shop_address_textview:
			Intent intent1 = new Intent(ApplyReamEntityActivity.this,
					RealEntityAddressChoice.class);
			// The chooser receives the prefilled ids from bankBindInfo, not values picked since
			// then.
			intent1.putExtra("provinceid", bankBindInfo.provinceid);
			intent1.putExtra("cityid", bankBindInfo.cityid);
			intent1.putExtra("districtid", bankBindInfo.districtid);
			intent1.putExtra("address", bankBindInfo.address);
			intent1.putExtra("fromS", "1");
			startActivityForResult(intent1, 10);
			break;
		case R.id.ems_code_input_cancel_button:
			realEntityEmsCode.setText("");
			break;
		// Both selectors open TradeAndDistrictType: "type" "1" with request 11 picks the business
		// district, and "2" with request 12 picks the trade.
		case R.id.eral_entity_select_district_type_arrow_layout:
			Intent intent = new Intent(ApplyReamEntityActivity.this,
					TradeAndDistrictType.class);
			intent.putExtra("type", "1");
			intent.putExtra("bankBindInfo", bankBindInfo);
			startActivityForResult(intent, 11);
			break;
		case R.id.eral_entity_select_trade_type_arrow_layout:
			Intent intent2 = new Intent(ApplyReamEntityActivity.this,
					TradeAndDistrictType.class);
			intent2.putExtra("bankBindInfo", bankBindInfo);
			intent2.putExtra("type", "2");
			startActivityForResult(intent2, 12);
			break;
		case R.id.real_entity_shop_pic:
			// The second argument becomes the photo id, 0 for the shop photo and 1 for the group
			// photo. It comes back in onCaremaClose and onGalleryClose.
			showDialog(view, 0);
			break;
		case R.id.real_entity_store_photo_pic:
			showDialog(view, 1);
			break;
		case R.id.apply_real_entity_input_submit_button:
			// No request is sent unless every check in checkInputValidable passes.
			if (checkInputValidable()) {
				submitEntityMsg();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match those used in onClick. A null data intent (the chooser was
		// cancelled) leaves the current values untouched.
		if (10 == requestCode && data != null) {
			provinceID = data.getStringExtra("provinceID");
			cityID = data.getStringExtra("cityID");
			distanceID = data.getStringExtra("distanceID");
			provinceName = data.getStringExtra("provinceName");
			cityName = data.getStringExtra("cityName");
			distanceName = data.getStringExtra("distanceName");
			addressDetail = data.getStringExtra("addressDetails");

			// The parts are joined with no separator, e.g. province + city + district + detail
			// appear as one run of text.
			StringBuffer sb = new StringBuffer();
			sb.append(provinceName);
			sb.append(cityName);
			sb.append(distanceName);
			sb.append(addressDetail);
			realEntityShopAddrText.setText(sb.toString());
			realEntityShopAddrText.setTextColor(Color.BLACK);
		} else if (11 == requestCode && data != null) {
			circleTypeId = data.getStringExtra("circleTypeId");
			circleTypeDesc = data.getStringExtra("circleTypeDesc");
			districeTv.setText(circleTypeDesc);
			districeTv.setTextColor(Color.BLACK);
		} else if (12 == requestCode && data != null) {
			storeTypeId = data.getStringExtra("storeTypeId");
			stroeTypeDesc = data.getStringExtra("stroeTypeDesc");
			tradeTv.setText(stroeTypeDesc);
			tradeTv.setTextColor(Color.BLACK);
		}
	}
	
	@Override
	protected boolean isGetLoc() {
		return true;
	}

	/**
	 * Builds request dispatch code "060200" and command "9"; requestSuccess and requestFail match
	 * on the same pair. Any exception while building is printed and no request goes out.
	 */
	private void submitEntityMsg() {
		try {
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
			RequestBean bean = new RequestBean();
			bean.setDispCode("060200");
			bean.setCmdCode("9");
			Params params = new Params();
			params.setParams("name", bankBindInfo.name);
			params.setParams("provinceid", provinceID);
			params.setParams("cityid", cityID);
			params.setParams("districtid", distanceID);
			params.setParams("address", realEntityShopAddrText.getText()
					.toString());
			params.setParams("postcode", realEntityEmsCode.getText().toString());
			params.setParams("companyname",
					realEntityShopNameEdit.getText().toString());
			// Coordinates are sent scaled by 100000; for example, a longitude of "0.5" is sent as
			// "50000.0".
			params.setParams("lon", String.valueOf(Double.valueOf(myLon)
					.doubleValue() * 100000));
			params.setParams("lat", String.valueOf(Double.valueOf(myLat)
					.doubleValue() * 100000));
			params.setParams("circletypeone", circleTypeId);
			params.setParams("trade1", storeTypeId);

			// Sends whatever id the map holds for the shop photo, while a missing group-photo id
			// is sent as an empty string.
			params.setParams("storespicid", map.get("realEntityShopic"));
			params.setParams(
					"groupPhoto",
					!map.containsKey("realEntityStorePhotopic") ? ""
							: map.get("realEntityStorePhotopic"));
			bean.setParams(params);
			requestHttp(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestSuccess(ResultBean result)
			throws EngineCommonException {
		super.requestSuccess(result);
		// Responses from other requests on this screen pass through with only the super handling.
		if ("9".equals(result.getCmdCode())
				&& "060200".equals(result.getDispCode())) {
			if (result != null && result.getResultMap() != null
					&& result.getResultMap().size() != 0) {
				try {
					JSONObject jsonObject = new JSONObject(result.getResultMap());
					// Status "0" means accepted. The state screen is opened with entitystatus "1"
					// and the entered values, and this screen finishes. Any other status shows the
					// server's "desc" text.
					if ("0".equals(jsonObject.getString("status"))) {
						try {
							showToast("实体信息提交成功,请等待审核");
							Intent intent = new Intent(
									ApplyReamEntityActivity.this,
									RealEntityCertifyState.class);
							intent.putExtra("entitystatus", "1");
							intent.putExtra("source", "1");
							intent.putExtra("address", realEntityShopAddrText
									.getText().toString());
							intent.putExtra("postcode", realEntityEmsCode
									.getText().toString());
							intent.putExtra("companyname",
									realEntityShopNameEdit.getText().toString());
							intent.putExtra("circleTypeDesc", circleTypeDesc);
							intent.putExtra("stroeTypeDesc", stroeTypeDesc);
							intent.putExtra("realEntityShopic",
									isShopImageUpload);
							intent.putExtra("realEntityStorePhotoPro",
									isStoreImageUpload);
							startActivity(intent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						showToast(jsonObject.getString("desc"));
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
			if ("9".equals(result.getCmdCode())
					&& "060200".equals(result.getDispCode())) {
				showToast("提交失败");
			}
		} catch (EngineCommonException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Action sheet index 0 opens the camera and 1 opens the gallery; id selects which photo slot
	 * the result fills.
	 */
	private void showDialog(View view, final int id) {
		try {
			ActionSheetDialog dialog = new ActionSheetDialog(
					ApplyReamEntityActivity.this);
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
				};
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCaremaClose(File sCurrentPhotoFile, BitmapDrawable d,
			Bitmap b, int id) {
		super.onCaremaClose(sCurrentPhotoFile, d, b, id);
		// The camera result is shown as the background at once, then uploaded. A null drawable
		// leaves the slot and the map unchanged.
		switch (id) {
		case 0:
			if (d != null) {
				this.ShopImagePath = sCurrentPhotoFile.getAbsolutePath();
				realEntityShopic.setBackgroundDrawable(d);
				bdShopImage = d;
				frontTask(ShopImagePath, "realEntityShopic");
			}
			break;
		case 1:
			if (d != null) {
				this.storeImagePath = sCurrentPhotoFile.getAbsolutePath();
				realEntityStorePhotopic.setBackgroundDrawable(d);
				bdStoreImage = d;
				backTask(storeImagePath, "realEntityStorePhotopic");
			}
			break;
		}
	}

	@Override
	protected void onGalleryClose(Bitmap b, BitmapDrawable d, int id,
			String imagePath) {
		super.onGalleryClose(b, d, id, imagePath);
		// Gallery picks are uploaded only when the path has an accepted image suffix; the image
		// view is updated after the upload succeeds.
		if (checkPhotoFormat(imagePath)) {
			switch (id) {
			case 0:
				if (d != null) {
					this.ShopImagePath = imagePath;
					bdShopImage = d;
					frontTask(ShopImagePath, "realEntityShopic");
				}
				break;
			case 1:
				if (d != null) {
					this.storeImagePath = imagePath;
					bdStoreImage = d;
					backTask(storeImagePath, "realEntityStorePhotopic");
				}
				break;
			}
		}
	}

	private boolean checkPhotoFormat(String imagePath) {
		boolean valid = false;
		if (!TextUtils.isEmpty(imagePath)) {
			// The suffix test is case-sensitive and lists only all-lower or all-upper forms, so
			// "a.png" passes but "a.Png" is rejected.
			if (imagePath.endsWith("jpg") || imagePath.endsWith("gif")
					|| imagePath.endsWith("JPEG") || imagePath.endsWith("jpeg")
					|| imagePath.endsWith("png") || imagePath.endsWith("JPG")
					|| imagePath.endsWith("GIF") || imagePath.endsWith("PNG")) {
				valid = true;
			} else {
				showToast(getString(R.string.str_bank_auto_deduct_apply_tip_3));
			}
		} else {
			showToast(getString(R.string.str_bank_auto_deduct_apply_tip_4));
		}
		return valid;
	}

	/**
	 * Uploads the shop photo on a TaskEngine thread and reports code 1 on success or 0 on failure.
	 * On failure the slot's previous id, even a prefilled one, is removed, so submit cannot send
	 * an id for a photo that did not upload.
	 */
	private void frontTask(final String path, final String imageDesc) {
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				String imageid = HttpRequestUtil.upLoadImage(path, imageDesc,
						getString(R.string.str_image_service_upload_url));
				if (!CommonUtil.isEmpty(imageid)) {
					map.put(imageDesc, imageid);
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
	 * Same flow for the group photo, reporting code 3 on success or 2 on failure.
	 */
	private void backTask(final String path, final String imageDesc) {
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				String imageid = HttpRequestUtil.upLoadImage(path, imageDesc,
						getString(R.string.str_image_service_upload_url));
				if (!CommonUtil.isEmpty(imageid)) {
					map.put(imageDesc, imageid);
					handler.sendEmptyMessage(3);
				} else {
					if (map.containsKey(imageDesc)) {
						map.remove(imageDesc);
					}
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	/**
	 * Created with the no-argument constructor during construction, so results from the upload
	 * threads are handled on the thread that created the activity, where the views can be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				handlerResult(0);
			} else if (msg.what == 1) {
				handlerResult(1);
			} else if (msg.what == 2) {
				handlerResult(2);
			} else if (msg.what == 3) {
				handlerResult(3);
			}
		}
	};

	/**
	 * Codes 0 and 1 are the shop photo's failure and success; codes 2 and 3 are the group photo's.
	 */
	private void handlerResult(int flag) {
		switch (flag) {
		case 0:
			isShopImageUpload = false;
			uploadFail(realEntityShopPro,
					getString(R.string.str_bank_auto_deduct_upload_shop_image_fail));
			break;
		case 1:
			isShopImageUpload = true;
			showToast("店面照片上传成功");
			uploadSuccess(realEntityShopPro, realEntityShopic,
					getString(R.string.str_bank_auto_deduct_upload_shop_image_success),
					bdShopImage);
			break;
		case 2:
			isStoreImageUpload = false;
			uploadFail(realEntityStorePhotoPro,
					getString(R.string.str_bank_auto_deduct_upload_storegroup_image_fail));
			break;
		case 3:
			isStoreImageUpload = true;
			showToast("合影照片上传成功");
			uploadSuccess(
					realEntityStorePhotoPro,
					realEntityStorePhotopic,
					getString(R.string.str_bank_auto_deduct_upload_storegroup_image_success),
					bdStoreImage);
			break;
		}
	}

	/**
	 * Hides the progress bar, shows the uploaded drawable and enables submit, so a later success
	 * re-enables submit after a failure.
	 */
	private void uploadSuccess(ProgressBar pro, ImageView v, String toast,
			BitmapDrawable bd) {
		pro.setVisibility(View.GONE);
		v.setImageDrawable(bd);
		realEntitySubmitBtn.setEnabled(true);
		if (toast != null) {
			showToast(toast);
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure shows a toast. The image check needs
	 * at least one id in the map, so a shop photo alone, or a group photo alone, passes.
	 */
	private boolean checkInputValidable() {
		boolean valid = false;
		String realName = realEntityShopNameEdit.getText().toString();
		if (TextUtils.isEmpty(realName)) {
			showToast(getString(R.string.str_shopname_null));
		} else {
			String zipcode = realEntityEmsCode.getText().toString();
			if (TextUtils.isEmpty(zipcode)) {
				showToast(getString(R.string.str_zip_code_null));
			} else if (!CommonUtil.checkPost(zipcode)) {
				showToast(getString(R.string.str_zip_code_false));
			} else if (TextUtils.isEmpty(provinceID)
					|| TextUtils.isEmpty(cityID)
					|| TextUtils.isEmpty(distanceID)) {
				showToast(getString(R.string.str_shopaddr_null));
			} else if (TextUtils.isEmpty(circleTypeId)) {
				showToast(getString(R.string.str_circletypeid_null));
			} else if (TextUtils.isEmpty(storeTypeId)) {
				showToast(getString(R.string.str_storeid_null));
			} else if (map.size() < 1) {
				showToast(getString(R.string.str_check_shop_pic));
			} else if (TextUtils.isEmpty(myLon)
					|| TextUtils.isEmpty(myLat)) {
				showToast(getString(R.string.str_mylat_lon_null));
			} else {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Disables submit until a later upload for either photo succeeds.
	 */
	private void uploadFail(ProgressBar pro, String toast) {
		pro.setVisibility(View.GONE);
		if (toast != null) {
			showToast(toast);
		}
		realEntitySubmitBtn.setEnabled(false);
	}

	/**
	 * Builds the download URL with imgid, small and a millisecond ts, then appends a keyed MD5
	 * digest of that query as "verify". For example, the result looks like
	 * "<url>?imgid=A&small=1&ts=<millis>&verify=<digest>", and the ts makes each URL different.
	 */
	private String getImgUrl(String imgId, String small) {
		String imgWebUrl = getResources().getString(
				R.string.str_image_service_download_url);
		StringBuffer args = new StringBuffer();
		args.append("imgid=").append(imgId);
		args.append("&small=").append(small);
		args.append("&ts=").append(System.currentTimeMillis());
		String appInitKey = "123456789";
		String verify = MD5.getKeyedDigest(args.toString(), "MD5", appInitKey,
				"UTF-8");
		String imgUrl = new StringBuilder(imgWebUrl).append("?").append(args)
				.append("&verify=").append(verify).toString();
		return imgUrl;
	}
}
