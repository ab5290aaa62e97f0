/*
 * Collects a shop owner's details and four photos to activate an EPos device, then submits them.
 * The screen is prefilled from the serialized EPosBindInfo intent extra, and the area and business
 * type come back from child activities. Each photo, whether taken by camera or picked from the
 * gallery, is uploaded on a TaskEngine worker; a returned URL is stored in map, and the outcome is
 * posted to handler, which updates the UI thread. Submitting requires every text field plus all
 * four map keys. A successful response with status "0" passes the bind info on to EPosActiveSign
 * and closes this screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.order.form.PopWindow;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealEntityAddressChoice;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.PosBaseInfo;
import cn.com.elneza.mobile.platform.engine.ui.utils.HttpRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.widget.ActionSheetDialog;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 填写信息
 *
 */
public class EPosActiveInputInfo extends BankAutoDeductBaseActivity implements
		View.OnClickListener {

	private EditText realNameEt, shopNameEt, addrEt, phoneNum;
	private TextView eposStatusWaitSendGoods, areaTv, typeTv;
	private ImageView eposStatusArrowImg, frontImage, backImage,
			shopHeadImage, shopInnerImage;
	private Button submitBtn;
	private PopWindow mPopWindow;
	/**
	 * Province and city ids start empty and are filled either by inputInfo from saved data or by
	 * the area picker result; submitValue sends them as they are.
	 */
	private String province_id = "", provinceName = "", uploadImageErrorTip = "";
	private String city_id = "", cityName = "";
	private EPosBindInfo eposBindInfo;
	/**
	 * Decoded previews kept per photo so that uploadSuccess can show the matching image once its
	 * upload succeeds.
	 */
	private BitmapDrawable bdIdFrontImage, bdIdBackImage, bdShopHeadImage,
			bdShopInnnerImage;
	/**
	 * Photo key ("idFrontPic", "idBackPic", "shopHeadPic", "shopInnerPic") to uploaded URL; a key
	 * exists only after a successful upload, which is what checkValue tests.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String ShopHeadImagePath = "";
	private String ShopInnnerImagePath = "";
	private String IdFrontImagePath = "";
	private String IdBackImagePath = "";
	/**
	 * Key of the photo whose upload finished last, written on the worker thread and read by
	 * handler to choose the view and message.
	 */
	private String imageName = "";

	/**
	 * Views must all be bound before addListener and initData run, because both use these fields
	 * straight away.
	 */
	@Override
	public void initWedgits(View mRoot) {
		eposStatusWaitSendGoods = (TextView) findViewById(R.id.epos_status_wait_send_goods);
		eposStatusArrowImg = (ImageView) findViewById(R.id.epos_status_arrow_image);
		submitBtn = (Button) findViewById(R.id.epos_inputinfo_submit_btn);
		realNameEt = (EditText) findViewById(R.id.epos_inputinfo_real_name_et);
		shopNameEt = (EditText) findViewById(R.id.epos_inputinfo_shop_name_et);
		areaTv = (TextView) findViewById(R.id.epos_inputinfo_select_area_tv);
		addrEt = (EditText) findViewById(R.id.epos_inputinfo_addr_et);
		typeTv = (TextView) findViewById(R.id.epos_inputinfo_select_type_tv);
		phoneNum = (EditText) findViewById(R.id.epos_inputinfo_phonenum_et);
		frontImage = (ImageView) findViewById(R.id.epos_inputinfo_front_image);
		backImage = (ImageView) findViewById(R.id.epos_inputinfo_back_image);
		shopHeadImage = (ImageView) findViewById(R.id.epos_inputinfo_shop_head_image);
		shopInnerImage = (ImageView) findViewById(R.id.epos_inputinfo_shop_inner_image);
		addListener();
		initData();

	}

	private void addListener() {
		eposStatusArrowImg.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		areaTv.setOnClickListener(this);
		typeTv.setOnClickListener(this);
		frontImage.setOnClickListener(this);
		backImage.setOnClickListener(this);
		shopHeadImage.setOnClickListener(this);
		shopInnerImage.setOnClickListener(this);
	}

	/**
	 * Expects the "eposBindInfo" extra with non-null order info. A known agent name is shown and
	 * locked against editing. Saved base info is applied only when the list has at least one
	 * entry.
	 */
	private void initData() {
		eposBindInfo = (EPosBindInfo) getIntent().getSerializableExtra(
				"eposBindInfo");
		if (!TextUtils.isEmpty(eposBindInfo.getPosorderinfo().getAgent_name())) {
			realNameEt.setEnabled(false);
			realNameEt.setText(eposBindInfo.getPosorderinfo().getAgent_name());
		}
		eposStatusWaitSendGoods.setText("信息补全");
		// Inflates the activation status strip and highlights the info step as current, then wraps
		// it in the popup toggled by the arrow image.
		View v = LayoutInflater.from(context).inflate(
				R.layout.epos_activing_status, null);
		TextView tv = (TextView) v.findViewById(R.id.epos_input_info);
		tv.setBackgroundColor(Color.parseColor("#5FBAE7"));
		tv.setTextColor(Color.WHITE);
		if (mPopWindow == null) {
			mPopWindow = new PopWindow(v, context, this);
		}
		mPopWindow
				.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener() {
					@Override
					public void onAnimationDissmissStart() {
						eposStatusArrowImg.setImageResource(R.drawable.arrow4_left);
					}
				});
		if (eposBindInfo.getPosbaseinfo() != null
				&& eposBindInfo.getPosbaseinfo().size() > 0) {
			inputInfo();
		}
	}

	/**
	 * Reads only the first base-info entry and copies each value only when it is non-empty, so
	 * fields keep their defaults otherwise.
	 */
	private void inputInfo() {
		int index = 0;
		String realname = eposBindInfo.getPosbaseinfo().get(index)
				.getAgent_name();
		if (!TextUtils.isEmpty(realname)) {
			realNameEt.setText(realname);
		}
		String shopname = eposBindInfo.getPosbaseinfo().get(index)
				.getShop_name();
		if (!TextUtils.isEmpty(shopname)) {
			shopNameEt.setText(shopname);
		}
		String provinceid = eposBindInfo.getPosbaseinfo().get(index)
				.getProvince_id();
		if (!TextUtils.isEmpty(provinceid)) {
			province_id = provinceid;
		}

		String cityid = eposBindInfo.getPosbaseinfo().get(index).getCity_id();
		if (!TextUtils.isEmpty(cityid)) {
			city_id = cityid;
		}

		String provincename = eposBindInfo.getPosbaseinfo().get(index)
				.getProvince_name();
		String cityname = eposBindInfo.getPosbaseinfo().get(index)
				.getCity_name();
		// The area label needs both names; the ids above are kept even when the label stays blank.
		if ((!TextUtils.isEmpty(cityname) && !TextUtils.isEmpty(provincename))) {
			areaTv.setText(provincename + cityname);
		}

		String shopaddr = eposBindInfo.getPosbaseinfo().get(index)
				.getShop_addr();
		if (!TextUtils.isEmpty(shopaddr)) {
			addrEt.setText(shopaddr);
		}

		String busytype = eposBindInfo.getPosbaseinfo().get(index)
				.getBusi_type();
		if (!TextUtils.isEmpty(busytype)) {
			typeTv.setText(busytype);
		}

		String phonenum = eposBindInfo.getPosbaseinfo().get(index)
				.getMobile_phone();
		if (!TextUtils.isEmpty(phonenum)) {
			phoneNum.setText(phonenum);
		}

	}

	/**
	 * 提交请求
	 */
	private void submitValue() {
		// The progress dialog is hidden in requestSuccess or requestFail when the response
		// arrives. The real name and photo URLs are not part of these params; checkValue only
		// requires that the photos were uploaded beforehand.
		try {
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
			RequestBean bean = new RequestBean();
			bean.setDispCode("301001");
			bean.setCmdCode("19");
			Params params = new Params();
			params.setParams("shop_name", shopNameEt.getText().toString());
			params.setParams("mobile_phone", phoneNum.getText().toString());
			params.setParams("shop_addr", addrEt.getText().toString());
			params.setParams("province_id", province_id);
			params.setParams("city_id", city_id);
			params.setParams("busi_type", typeTv.getText().toString());
			params.setParams("pos_order_id", eposBindInfo.getPosorderinfo()
					.getPos_order_id());
			bean.setParams(params);
			requestHttp(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first failing check in form order, or an empty string when all pass. For
	 * example, a filled name with an empty shop name gives the shop-name message, and later fields
	 * are not examined.
	 */
	private String checkValue() {
		String tip = "";
		if (TextUtils.isEmpty(realNameEt.getText().toString())) {
			tip = "店主姓名不可为空";
		} else if (TextUtils.isEmpty(shopNameEt.getText().toString())) {
			tip = "店铺名称不可为空";
		} else if (TextUtils.isEmpty(areaTv.getText().toString())) {
			tip = "所在区域不可为空";
		} else if (TextUtils.isEmpty(addrEt.getText().toString())) {
			tip = "详细地址不可为空";
		} else if (TextUtils.isEmpty(typeTv.getText().toString())) {
			tip = "经营类别不可为空";
		} else if (TextUtils.isEmpty(phoneNum.getText().toString())) {
			tip = "手机号码不可为空";
		} else if (!CommonUtil.isMobileNO(phoneNum.getText().toString())) {
			tip = "请输入正确的手机号码";
		} else if (!map.containsKey("idFrontPic")) {
			tip = "请上传身份证正面照片";
		} else if (!map.containsKey("idBackPic")) {
			tip = "请上传身份证背面照片";
		} else if (!map.containsKey("shopHeadPic")) {
			tip = "请上传店铺门头照片";
		} else if (!map.containsKey("shopInnerPic")) {
			tip = "请上传店铺内景照片";
		}
		return tip;
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Reports the click to the tracing library before it is handled.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.epos_status_arrow_image: // 激活状态
			// Toggles the status popup and flips the arrow icon between its expanded and collapsed
			// forms.
			if (mPopWindow != null && mPopWindow.isShow()) {
				mPopWindow.dissmiss();
				eposStatusArrowImg.setImageResource(R.drawable.arrow4_left);
			} else {
				eposStatusArrowImg.setImageResource(R.drawable.arrow4_bottom);
				mPopWindow.show(findViewById(R.id.epos_status_layout), 0, 1);
			}
			break;
		case R.id.epos_inputinfo_select_area_tv:
			Intent intent1 = new Intent(this, RealEntityAddressChoice.class);
			// With no area chosen yet, the picker starts at fixed default province and city ids;
			// its answer returns to onActivityResult under request code 10.
			intent1.putExtra("provinceid", TextUtils.isEmpty(province_id) ? "110000"
					: province_id);
			intent1.putExtra("cityid", TextUtils.isEmpty(city_id) ? "110100"
					: city_id);
			intent1.putExtra("off_district", "");
			intent1.putExtra("off_detailaddr", "");
			intent1.putExtra("fromS", "1");
			startActivityForResult(intent1, 10);
			break;
		case R.id.epos_inputinfo_select_type_tv:
			startActivityForResult(new Intent(this, EposShopType.class), 11);
			break;
		case R.id.epos_inputinfo_front_image:
			// Ids 0 to 3 identify front ID, back ID, shop front and shop interior. The same id
			// comes back in onCaremaClose or onGalleryClose.
			showDialog(v, 0);
			break;
		case R.id.epos_inputinfo_back_image:
			showDialog(v, 1);
			break;
		case R.id.epos_inputinfo_shop_head_image:
			showDialog(v, 2);
			break;
		case R.id.epos_inputinfo_shop_inner_image:
			showDialog(v, 3);
			break;
		case R.id.epos_inputinfo_submit_btn:
			String tip = checkValue();
			// Sends the request only when validation returns no message; otherwise the message is
			// shown as a toast.
			if (TextUtils.isEmpty(tip)) {
				submitValue();
			} else {
				showToast(tip);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, such as when the picker is left without choosing, changes nothing;
		// resultCode is not examined.
		if (data != null) {
			switch (requestCode) {
			case 10:
				// Replaces all four area values from the picker's extras and rebuilds the label
				// from the two names.
				province_id = data.getStringExtra("provinceID");
				city_id = data.getStringExtra("cityID");
				provinceName = data.getStringExtra("provinceName");
				cityName = data.getStringExtra("cityName");
				areaTv.setText(provinceName + cityName);
				break;
			case 11:
				typeTv.setText(data.getStringExtra("typename"));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		hiddenProgressDialog();
		// Handles only the reply to this screen's request. The server's desc is shown whatever the
		// status, and only status "0" moves on to signing. The finish stops back navigation from
		// returning to this form.
		if ("301001".equals(result.getDispCode())
				&& result.getResultMap() != null) {
			String errcode = (String) result.getResultMap().get("status");
			String desc = (String) result.getResultMap().get("desc");
			if ("19".equals(result
					.getCmdCode())) {
				showToast(desc);
				if ("0".equals(errcode)) {
					Intent intent = new Intent(this, EPosActiveSign.class);
					intent.putExtra("eposBindInfo", eposBindInfo);
					startActivity(intent);
					this.finish();
				}
			}
		}
	}

	/**
	 * Runs on a TaskEngine worker. It maps the photo key to the upload type name and needs the
	 * first base-info entry to carry both an agent account id and an id. Messages to handler: 0
	 * upload failed, 1 uploaded, 2 or 3 a required id missing.
	 */
	private void subImageTask(final String path, final String imageDesc) {
		TaskEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				String photoName = "";
				if (imageDesc.equals("idFrontPic")) {
					photoName = "IDENTITY_FRONT";
				} else if (imageDesc.equals("idBackPic")) {
					photoName = "IDENTITY_BACK";
				} else if (imageDesc.equals("shopHeadPic")) {
					photoName = "SHOP_FACE";
				} else if (imageDesc.equals("shopInnerPic")) {
					photoName = "SHOP_BACKGROUND";
				}
				if (TextUtils.isEmpty(eposBindInfo.getPosbaseinfo().get(0).getAgent_acc_id())) {
					handler.sendEmptyMessage(2);
				} else if (TextUtils.isEmpty(eposBindInfo.getPosbaseinfo().get(0).getId())) {
					handler.sendEmptyMessage(3);
				}else{
					// The returned string counts as a URL only when it is non-empty and starts
					// with "http"; any other value is kept as the error text that uploadFail
					// shows.
					String imageUrl = HttpRequestUtil.upLoadEPosInfoImage("1",
							path, eposBindInfo.getPosbaseinfo().get(0).getAgent_acc_id(), eposBindInfo.getPosbaseinfo().get(0).getId(),
							photoName,
							getString(R.string.str_image_epos_service_upload_url));
					// Set before either result message is sent, so handler can tell which photo
					// the message refers to.
					imageName = imageDesc;
					if (!CommonUtil.isEmpty(imageUrl)
							&& imageUrl.startsWith("http")) {
						uploadImageErrorTip = "";
						map.put(imageDesc, imageUrl);
						handler.sendEmptyMessage(1);
					} else {
						uploadImageErrorTip = imageUrl;
						// A failed re-upload drops any earlier URL for this photo, so checkValue
						// blocks submission until it is uploaded again.
						if (map.containsKey(imageDesc)) {
							map.remove(imageDesc);
						}
						handler.sendEmptyMessage(0);
					}
				}
			}
		});
	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and can touch
	 * views, unlike the upload worker.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Turns imageName plus the outcome into a handlerResult flag: even numbers mean
			// failure and odd numbers mean success, for example shopHeadPic with what 1 gives 5.
			if (msg.what == 0) {
				if (!TextUtils.isEmpty(imageName)) {
					if (imageName.equals("idFrontPic")) {
						handlerResult(0);
					} else if (imageName.equals("idBackPic")) {
						handlerResult(2);
					} else if (imageName.equals("shopHeadPic")) {
						handlerResult(4);
					} else if (imageName.equals("shopInnerPic")) {
						handlerResult(6);
					}

				}
			} else if (msg.what == 1) {
				if (!TextUtils.isEmpty(imageName)) {
					if (imageName.equals("idFrontPic")) {
						handlerResult(1);
					} else if (imageName.equals("idBackPic")) {
						handlerResult(3);
					} else if (imageName.equals("shopHeadPic")) {
						handlerResult(5);
					} else if (imageName.equals("shopInnerPic")) {
						handlerResult(7);
					}
				}
			}else if(msg.what == 2){
				showToast("审核信息ID不可为空");
			}else if(msg.what == 3){
				showToast("代理商ACC ID不可为空");
				}
		}
	};

	// 0 idFrontPic(失败) 1 idFrontPic(成功) 2 idBackPic(失败) 3 idBackPic(成功) 4
	// shopHeadPic(失败) 5 shopHeadPic(成功) 6 shopInnerPic(失败) 7 shopInnerPic(成功)
	private void handlerResult(int flag) {
		// A success shows a fixed confirmation toast and then the resource-string toast passed to
		// uploadSuccess.
		switch (flag) {
		case 0:
			uploadFail(getString(R.string.str_bank_auto_deduct_upload_front_image_fail));
			break;
		case 1:
			showToast("身份证正面照片上传成功");
			uploadSuccess(frontImage,
					getString(R.string.str_bank_auto_deduct_upload_front_image_success),
					bdIdFrontImage);
			break;
		case 2:
			uploadFail(getString(R.string.str_bank_auto_deduct_upload_back_image_fail));
			break;
		case 3:
			showToast("身份证背面照片上传成功");
			uploadSuccess(backImage,
					getString(R.string.str_bank_auto_deduct_upload_back_image_success),
					bdIdBackImage);
			break;
		case 4:
			uploadFail(getString(R.string.str_bank_auto_deduct_upload_shop_head_fail));
			break;
		case 5:
			showToast("店面门头照片上传成功");
			uploadSuccess(shopHeadImage,
					getString(R.string.str_bank_auto_deduct_upload_shop_head_success),
					bdShopHeadImage);
			break;
		case 6:
			uploadFail(getString(R.string.str_bank_auto_deduct_upload_shop_inner_fail));
			break;
		case 7:
			showToast("店面内景照片上传成功");
			uploadSuccess(shopInnerImage,
					getString(R.string.str_bank_auto_deduct_upload_shop_inner_success),
					bdShopInnnerImage);
			break;
		}
	}

	/**
	 * For gallery picks, this is the first point at which the chosen image appears in the view.
	 */
	private void uploadSuccess(ImageView v, String toast, BitmapDrawable bd) {
		v.setImageDrawable(bd);
		if (toast != null) {
			showToast(toast);
		}
	}

	/**
	 * Text returned by the server for the last failed upload takes priority over the generic
	 * resource message.
	 */
	private void uploadFail(String toast) {
		if (toast != null) {
			showToast(!TextUtils.isEmpty(uploadImageErrorTip) ? uploadImageErrorTip
					: toast);
		}
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.epos_active_input_info;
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
		return "激活";
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		hiddenProgressDialog();
	}

	/**
	 * Sheet position 0 opens the camera and position 1 opens the gallery; the photo id travels
	 * through so the result lands in the right slot.
	 */
	private void showDialog(final View view, final int id) {
		try {
			ActionSheetDialog dialog = new ActionSheetDialog(this);
			dialog.setOnActionSheetClickListener(new ActionSheetDialog.OnActionSheetClickListener() {

				@Override
				public void onClick(int position) {
					switch (position) {
					case 0: // 拍照
						openCarema(getPhotoName(), id);
						break;
					case 1: // 从相册选取
						openGallery(id);
						break;
					default:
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
	 * A null drawable means no photo was taken and is ignored. Otherwise the preview is shown
	 * immediately, the file path and drawable are kept, and the upload is started.
	 */
	@Override
	protected void onCaremaClose(File sCurrentPhotoFile,
			BitmapDrawable drawable, Bitmap bitmap, int id) {
		super.onCaremaClose(sCurrentPhotoFile, drawable, bitmap, id);
		switch (id) {
		case 0:
			if (drawable != null) {
				IdFrontImagePath = sCurrentPhotoFile.getAbsolutePath();
				frontImage.setImageDrawable(drawable);
				bdIdFrontImage = drawable;
				subImageTask(IdFrontImagePath, "idFrontPic");
			}
			break;
		case 1:
			if (drawable != null) {
				IdBackImagePath = sCurrentPhotoFile.getAbsolutePath();
				backImage.setImageDrawable(drawable);
				bdIdBackImage = drawable;
				subImageTask(IdBackImagePath, "idBackPic");
			}
			break;
		case 2:
			if (drawable != null) {
				ShopHeadImagePath = sCurrentPhotoFile.getAbsolutePath();
				shopHeadImage.setImageDrawable(drawable);
				bdShopHeadImage = drawable;
				subImageTask(ShopHeadImagePath, "shopHeadPic");
			}
			break;
		case 3:
			if (drawable != null) {
				ShopInnnerImagePath = sCurrentPhotoFile.getAbsolutePath();
				shopInnerImage.setImageDrawable(drawable);
				bdShopInnnerImage = drawable;
				subImageTask(ShopInnnerImagePath, "shopInnerPic");
			}
			break;
		}
	}

	/**
	 * Only paths that pass checkPhotoFormat are used, and the preview waits for a successful
	 * upload through uploadSuccess.
	 */
	@Override
	protected void onGalleryClose(Bitmap bitmap, BitmapDrawable drawable,
			int id, String imagePath) {
		super.onGalleryClose(bitmap, drawable, id, imagePath);
		if (checkPhotoFormat(imagePath)) {
			switch (id) {
			case 0:
				if (drawable != null) {
					IdFrontImagePath = imagePath;
					bdIdFrontImage = drawable;
					subImageTask(IdFrontImagePath, "idFrontPic");
				}
				break;
			case 1:
				if (drawable != null) {
					IdBackImagePath = imagePath;
					bdIdBackImage = drawable;
					subImageTask(IdBackImagePath, "idBackPic");
				}
				break;
			case 2:
				if (drawable != null) {
					ShopHeadImagePath = imagePath;
					bdShopHeadImage = drawable;
					subImageTask(ShopHeadImagePath, "shopHeadPic");
				}
				break;
			case 3:
				if (drawable != null) {
					ShopInnnerImagePath = imagePath;
					bdShopInnnerImage = drawable;
					subImageTask(ShopInnnerImagePath, "shopInnerPic");
				}
				break;
			}
		}
	}

	/**
	 * Matches the end of the path against a fixed list of suffixes, case-sensitively, without
	 * requiring a dot. For example "a.JPG" passes and "a.Png" is rejected. An empty path shows a
	 * different toast and returns false.
	 */
	private boolean checkPhotoFormat(String imagePath) {
		boolean valid = false;
		if (!TextUtils.isEmpty(imagePath)) {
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

	@Override
	protected View.OnClickListener getRightTextClickListener() {
		// The right-hand title text opens the example screen, which shows sample photos.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(EPosActiveInputInfo.this,
						EposActiveExamples.class);
				startActivity(intent);
			}
		};
	}

	@Override
	protected String getRightTextStr() {
		return "示例";
	}

}
