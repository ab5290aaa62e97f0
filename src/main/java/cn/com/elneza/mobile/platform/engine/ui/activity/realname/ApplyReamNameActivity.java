/*
 * Collects a real name, an ID number and up to three ID photos (front, back, hand-held), uploads
 * each photo on a background task, and sends everything as request 060100/3. init reads the
 * BankBindInfo extra, finds the views, wires the listeners and prefills the form from that extra;
 * when realnamestatus is "3" it also restores the earlier images and lists the rejection reasons.
 * A photo taken or picked comes back with slot id 0, 1 or 2 and starts an upload. The upload's
 * worker stores the returned image id in map and posts a message to handler, which updates the
 * upload flags and progress UI on the main thread. map and the three flags together decide whether
 * submit is enabled; on success the result is written to shared preferences and the status page
 * opens with an updated BankBindInfo.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.AsyncImageLoader;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.utils.HttpRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.IdcardValidator;
import cn.com.elneza.mobile.platform.engine.ui.utils.PowerUtils;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.widget.ActionSheetDialog;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请实名认证页面
 */
public class ApplyReamNameActivity extends CommonActivity implements View.OnClickListener {

	private Button realNameLeftBtn;
	private EditText realNameInputNameEdit;
	private EditText realNameInputIDEdit;
	private ImageView realNameUploadIdpic;
	private ImageView realNameUploadIdpicBack;
	private ImageView realNameUploadIdHandPic;
	private Button realNameSumitBtn;

	private ProgressBar realNameIdPicPb;
	private ProgressBar realNameIdPicBackPb;
	private ProgressBar realNameIdPicHandPb;
	private TextView realNameRightText;
	Button realNameInputCancelBtn;
	Button idNumInputCancelBtn;

	/**
	 * Local file path last chosen for each slot, handed to that slot's upload task.
	 */
	private String frontImagePath = "";
	private String backImagePath = "";
	private String handImagePaht = "";

	/**
	 * Drawable for each slot, kept when the photo is chosen so that uploadSuccess can show it once
	 * the upload finishes.
	 */
	private BitmapDrawable bdFront;
	private BitmapDrawable bdBack;
	private BitmapDrawable bdHand;

	/**
	 * True once a slot has a server-side image id, either from a finished upload or prefilled from
	 * an earlier rejected application.
	 */
	private boolean isIdFrontImageUpload = false;
	private boolean isIdBackImageUpload = false;
	private boolean isIdHandImageUpload = false;

	/**
	 * Maps the keys idCardFrontImage, idCardBackImage and idCardHandImage to image ids; worker
	 * threads write it and the main thread reads it, and checkSubmitEnable compares its size, so
	 * only these three keys belong here.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	private TextView realNameTip;

	BankBindInfo bankBindInfo;
	/**
	 * Set when translationagent is "0"; such users never see the hand-held photo slot and need
	 * only front and back.
	 */
	boolean isSuperCustomer = false;

	private LinearLayout handpicLay;

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		// initData reads this object without a null check, so callers must always pass the
		// bankBindInfo extra.
		bankBindInfo = (BankBindInfo) getIntent().getSerializableExtra("bankBindInfo");
		// Views must be found before listeners are attached and data is filled, hence this order.
		initView();
		addListener();
		initData();
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.activity_apply_ream_name;
	}

	private void initView() {
		realNameLeftBtn = (Button) findViewById(R.id.bank_auto_deduct_upload_title_left_text);

		realNameInputNameEdit = (EditText) findViewById(R.id.apply_real_name_input_name_edittext);
		realNameInputIDEdit = (EditText) findViewById(R.id.apply_real_name_input_id_num_edittext);

		realNameUploadIdpic = (ImageView) findViewById(R.id.apply_real_name_idpic);
		realNameUploadIdpicBack = (ImageView) findViewById(R.id.apply_raal_name_idpicback);
		realNameUploadIdHandPic = (ImageView) findViewById(R.id.apply_raal_name_handpic);
		realNameSumitBtn = (Button) findViewById(R.id.apply_real_name_input_submit_button);

		realNameIdPicPb = (ProgressBar) findViewById(R.id.apply_real_name_idpic_progress);
		realNameIdPicBackPb = (ProgressBar) findViewById(R.id.apply_real_name_idpicback_progress);
		realNameIdPicHandPb = (ProgressBar) findViewById(R.id.apply_real_name_handpic_progress);
		realNameRightText = (TextView) findViewById(R.id.bank_auto_deduct_upload_title_right_text);
		realNameInputCancelBtn = (Button) findViewById(R.id.realname_input_cancel_button);
		idNumInputCancelBtn = (Button) findViewById(R.id.id_num_input_cancel_button);

		realNameTip = (TextView) findViewById(R.id.real_name_tip);
		handpicLay = (LinearLayout) findViewById(R.id.apply_real_name_handpic_layout);

	}

	private void addListener() {
		realNameLeftBtn.setOnClickListener(this);
		realNameUploadIdpic.setOnClickListener(this);
		realNameUploadIdpicBack.setOnClickListener(this);
		realNameUploadIdHandPic.setOnClickListener(this);
		realNameSumitBtn.setOnClickListener(this);

		realNameRightText.setOnClickListener(this);
		realNameInputCancelBtn.setOnClickListener(this);
		idNumInputCancelBtn.setOnClickListener(this);

		realNameInputNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only shows the clear button; it is hidden again only by the clear button's own
				// click in onClick.
				if (!TextUtils.isEmpty(s))
					realNameInputCancelBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		realNameInputIDEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule as the name field, for the ID number's clear button.
				if (!TextUtils.isEmpty(s))
					idNumInputCancelBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initData() {
		// The left title button doubles as the page title and, in onClick, as the back action.
		realNameLeftBtn.setText("申请实名认证");
		realNameRightText.setVisibility(View.INVISIBLE);
		realNameRightText.setTextColor(Color.WHITE);

		String translationagent = bankBindInfo.translationagent;
		if (!TextUtils.isEmpty(translationagent) && "0".equals(translationagent)) {
			isSuperCustomer = true;
			handpicLay.setVisibility(View.GONE);
		}
		String cardHolder = bankBindInfo.name;
		if (!TextUtils.isEmpty(cardHolder)) {
			realNameInputNameEdit.setText(cardHolder);
		}
		String idNo = bankBindInfo.certcode;
		if (!TextUtils.isEmpty(idNo)) {
			// The ID number is stored DES-encrypted with the DesKey string resource and is
			// decrypted for display; submit encrypts it again with the same key.
			realNameInputIDEdit.setText(DESUtils.decrypt(idNo, getString(R.string.DesKey)));
		}
		String realnamestatus = bankBindInfo.realnamestatus;
		// Status "3" is handled as a rejected application: fields are refilled, earlier images are
		// reused and the failure reasons are shown.
		if ("3".equals(realnamestatus)) {
			realNameInputNameEdit.setText(cardHolder);
			String certcode = bankBindInfo.certcode;
			realNameInputIDEdit.setText(DESUtils.decrypt(certcode, getString(R.string.DesKey)));
			String certfronturl = bankBindInfo.certfronturl;
			if (!TextUtils.isEmpty(certfronturl)) {
				// The raw stored value goes into map before any URL conversion, so a resubmit
				// sends the original value, and the slot counts as uploaded without a new upload.
				map.put("idCardFrontImage", certfronturl);
				isIdFrontImageUpload = true;
				// Values not starting with "http" are taken as image ids and turned into a signed
				// download URL with small set to "1".
				if (!certfronturl.startsWith("http"))
					certfronturl = getImgUrl(certfronturl, "1");
				AsyncImageLoader.getInstance()
						.loaDrawable(certfronturl, new AsyncImageLoader.ImageCallBack() {
							@Override
							public void imageLoaded(Bitmap imageDrawable) {
								if (imageDrawable != null) {
									realNameUploadIdpic.setImageBitmap(imageDrawable);
								}

							}
						});
			}
			String certreverseurl = bankBindInfo.certreverseurl;
			if (!TextUtils.isEmpty(certreverseurl)) {
				map.put("idCardBackImage", certreverseurl);
				isIdBackImageUpload = true;
				if (!certreverseurl.startsWith("http"))
					certreverseurl = getImgUrl(certreverseurl, "1");
				AsyncImageLoader.getInstance()
						.loaDrawable(certreverseurl, new AsyncImageLoader.ImageCallBack() {
							@Override
							public void imageLoaded(Bitmap imageDrawable) {
								if (imageDrawable != null) {
									realNameUploadIdpicBack.setImageBitmap(imageDrawable);
								}

							}
						});
			}
			String idPhotoHand = bankBindInfo.idPhotoHand;
			if (!TextUtils.isEmpty(idPhotoHand)) {
				map.put("idCardHandImage", idPhotoHand);
				isIdHandImageUpload = true;
				if (!idPhotoHand.startsWith("http"))
					idPhotoHand = getImgUrl(idPhotoHand, "1");

				AsyncImageLoader.getInstance()
						.loaDrawable(idPhotoHand,
								new AsyncImageLoader.ImageCallBack() {
									@Override
									public void imageLoaded(Bitmap imageDrawable) {
										if (imageDrawable != null)
											realNameUploadIdHandPic.setImageBitmap(imageDrawable);
									}
								});
			}
			// Builds a numbered list in which index advances only when a reason is appended; for
			// example, a failed name and a failed hand photo give "1、<name reason>" and "2、<hand
			// photo reason>".
			StringBuilder tip = new StringBuilder("实名审核未通过，原因如下：\n");
			int index = 1;
			String namestatus = bankBindInfo.namestatus;
			if ("0".equals(namestatus) && !TextUtils.isEmpty(bankBindInfo.namefailreason)) {
				tip.append(index + "、").append(bankBindInfo.namefailreason).append("\n");
				index++;
			}
			String certcodestatus = bankBindInfo.certcodestatus;
			if ("0".equals(certcodestatus) && !TextUtils.isEmpty(bankBindInfo.certcodefailreason)) {
				tip.append(index + "、").append(bankBindInfo.certcodefailreason).append("\n");
				index++;
			}
			String certaddrstatus = bankBindInfo.certaddrstatus;
			if ("0".equals(certaddrstatus) && !TextUtils.isEmpty(bankBindInfo.certaddrfailreason)) {
				// The address check shows fixed text rather than certaddrfailreason, although it
				// still needs that reason to be non-empty.
				tip.append(index + "、").append("证件图片审核不通过").append("\n");
				index++;
			}
			String idPhotoHandStatus = bankBindInfo.idPhotoHandStatus;
			if ("0".equals(idPhotoHandStatus) && !TextUtils.isEmpty(bankBindInfo.idphotohandfailreason)) {
				tip.append(index + "、").append(bankBindInfo.idphotohandfailreason).append("\n");
				index++;
			}
			String sexstatus = bankBindInfo.sexstatus;
			if ("0".equals(sexstatus) && !TextUtils.isEmpty(bankBindInfo.sexfailreason)) {
				// Last possible item, so no trailing newline and no increment.
				tip.append(index + "、").append(bankBindInfo.sexfailreason);
			}
			realNameTip.setText(tip.toString());
			// Uses the flags and map entries restored above; a super customer with front and back
			// restored can submit at once.
			checkSubmitEnable();
		}
	}


	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.bank_auto_deduct_upload_title_left_text:
				finish();
				break;
			// The help link and the title's right text open the same help page, even though
			// initData makes the right text invisible.
			case R.id.look_up_help:
			case R.id.bank_auto_deduct_upload_title_right_text:
				Intent intent = new Intent(context, RealnameCertifyHelpInfo.class);
				startActivity(intent);
				break;
			case R.id.realname_input_cancel_button:
				realNameInputNameEdit.setText("");
				realNameInputCancelBtn.setVisibility(View.INVISIBLE);
				break;
			case R.id.id_num_input_cancel_button:
				realNameInputIDEdit.setText("");
				idNumInputCancelBtn.setVisibility(View.INVISIBLE);
				break;
			case R.id.apply_real_name_idpic:
				// The slot id (0 front, 1 back, 2 hand) travels through the dialog to the camera
				// or gallery and returns as the id in onCaremaClose or onGalleryClose.
				showDialog(v, 0);
				break;
			case R.id.apply_raal_name_idpicback:
				showDialog(v, 1);
				break;
			case R.id.apply_raal_name_handpic:
				showDialog(v, 2);
				break;
			case R.id.apply_real_name_input_submit_button:
				submit();
				break;
			default:
				break;
		}
	}

	private void submit() {
		if (checkInputValidable()) {
			// The progress dialog is shown only after validation passes, so a rejected input never
			// leaves a dialog open.
			this.showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
			RequestBean bean = new RequestBean();
			bean.setDispCode("060100");
			bean.setCmdCode("3");
			Params params = new Params();
			// Encrypted with the same DesKey that initData uses to decrypt the prefilled number.
			params.setParams("certcode", DESUtils.encryption(realNameInputIDEdit.getText().toString().trim(), getString(R.string.DesKey)));
			params.setParams("name", realNameInputNameEdit.getText().toString().trim());
			// Front and back image ids are joined into a single certaddr value with "|" between
			// them.
			params.setParams("certaddr", map.get("idCardFrontImage") + "|" + map.get("idCardBackImage"));
			// The hand-held photo is sent only when present, so super customers omit the
			// parameter.
			if (!TextUtils.isEmpty(map.get("idCardHandImage")))
				params.setParams("idPhotoHand", map.get("idCardHandImage"));
			bean.setParams(params);
			requestHttp(bean);
		}
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// Other requests reach this same callback, so only the 060100/3 response is handled here.
		if ("3".equals(result.getCmdCode()) && "060100".equals(result.getDispCode())) {
			if (result != null && result.getResultMap() != null && result.getResultMap().size() != 0) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result.getResultMap());
					String status = jsonObject.getString("status");
					// Status "0" means accepted; any other status shows the server's desc text as
					// a toast.
					if ("0".equals(status)) {
						try {
							//提交成功将以下值存本地
							dataManager.setSharedPreference("namenew", realNameInputNameEdit.getText().toString().trim());
							// Stores status "1" and the encrypted ID number locally, matching what
							// is sent to the status page.
							dataManager.setSharedPreference("realnamestatus", "1");
							dataManager.setSharedPreference("certcodenew", DESUtils.encryption(realNameInputIDEdit.getText().toString().trim(), getString(R.string.DesKey)));
							dataManager.setSharedPreference("idCardFrontImageId", map.get("idCardFrontImage"));
							dataManager.setSharedPreference("idCardBackImageId", map.get("idCardBackImage"));
							dataManager.setSharedPreference("idPhotoHand", map.get("idCardHandImage"));
							finish();
							// bankBindInfo is updated to mirror the accepted submission before it
							// is passed on to RealnameCertifyState.
							bankBindInfo.name = realNameInputNameEdit.getText().toString().trim();
							bankBindInfo.certcode = DESUtils.encryption(realNameInputIDEdit.getText().toString().trim(), getString(R.string.DesKey));
							bankBindInfo.certfronturl = map.get("idCardFrontImage");
							bankBindInfo.certreverseurl = map.get("idCardBackImage");
							bankBindInfo.idPhotoHand = map.get("idCardHandImage");
							bankBindInfo.realnamestatus = "1";
							startActivity(new Intent(this, RealnameCertifyState.class).putExtra("bankBindInfo", bankBindInfo));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						showToast(jsonObject.getString("desc"));
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	@Override
	public void requestFail(ResultBean result) {
		try {
			super.requestFail(result);
			// Only this page's request shows the failure toast; other failures are left to the
			// superclass.
			if ("060100".equals(result.getDispCode()) && "3".equals(result.getCmdCode())) {
				showToast("提交失败");
			}
		} catch (EngineCommonException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Index 0 of the action sheet opens the camera and index 1 opens the gallery; any other index
	 * does nothing.
	 */
	private void showDialog(View v, final int id) {
		try {
			ActionSheetDialog dialog = new ActionSheetDialog(this);
			dialog.setOnActionSheetClickListener(new ActionSheetDialog.OnActionSheetClickListener() {
				@Override
				public void onClick(int index) {
					switch (index) {
						case 0:
							//camera
							openCarema(getPhotoName(), id);
							break;
						case 1:
							//gallery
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

	@Override
	protected void onCaremaClose(File sCurrentPhotoFile, BitmapDrawable drawable, Bitmap bitmap, int id) {
		super.onCaremaClose(sCurrentPhotoFile, drawable, bitmap, id);
		switch (id) {
			case 0:
				if (drawable != null) {
					frontImagePath = sCurrentPhotoFile.getAbsolutePath();
					// The camera photo is shown as the background right away as a preview, before
					// its upload finishes.
					realNameUploadIdpic.setBackgroundDrawable(drawable);
					bdFront = drawable;
					frontTask(frontImagePath, "idCardFrontImage");
				}
				break;
			case 1:
				if (drawable != null) {
					backImagePath = sCurrentPhotoFile.getAbsolutePath();
					realNameUploadIdpicBack.setBackgroundDrawable(drawable);
					bdBack = drawable;
					backTask(backImagePath, "idCardBackImage");
				}
				break;
			case 2:
				if (drawable != null) {
					handImagePaht = sCurrentPhotoFile.getAbsolutePath();
					realNameUploadIdHandPic.setBackgroundDrawable(drawable);
					bdHand = drawable;
					handCardTask(handImagePaht, "idCardHandImage");
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onGalleryClose(Bitmap bitmap, BitmapDrawable drawable, int id, String imagePath) {
		super.onGalleryClose(bitmap, drawable, id, imagePath);
		// Gallery picks are checked by file extension first; a rejected path only shows a toast
		// and starts no upload.
		if (checkPhotoFormat(imagePath)) {
			switch (id) {
				case 0:
					if (drawable != null) {
						frontImagePath = imagePath;
						bdFront = drawable;
						frontTask(frontImagePath, "idCardFrontImage");
					}
					break;
				case 1:
					if (drawable != null) {
						backImagePath = imagePath;
						bdBack = drawable;
						backTask(backImagePath, "idCardBackImage");
					}
					break;
				case 2:
					if (drawable != null) {
						handImagePaht = imagePath;
						bdHand = drawable;
						handCardTask(handImagePaht, "idCardHandImage");
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Checks the end of the path against a fixed, case-sensitive list: "a.jpeg" and "a.PNG" pass,
	 * but "a.Png" does not; an empty path shows a different toast.
	 */
	private boolean checkPhotoFormat(String imagePath) {
		boolean flag = false;
		if (!TextUtils.isEmpty(imagePath)) {
			if (imagePath.endsWith("jpg") || imagePath.endsWith("gif") || imagePath.endsWith("JPEG") || imagePath.endsWith("jpeg")
					|| imagePath.endsWith("png") || imagePath.endsWith("JPG") || imagePath.endsWith("GIF") || imagePath.endsWith("PNG")) {
				flag = true;
			} else {
				showToast(getString(R.string.str_bank_auto_deduct_apply_tip_3));
			}
		} else {
			showToast(getString(R.string.str_bank_auto_deduct_apply_tip_4));
		}

		return flag;
	}

	/**
	 * Runs the front upload on a TaskEngine thread; a non-empty id is stored and message 1 is
	 * posted, otherwise any older id is removed and message 0 is posted.
	 */
	private void frontTask(final String path, final String imageDesc) {
		TaskEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				String imageid = HttpRequestUtil.upLoadImage(path, imageDesc, getString(R.string.str_image_service_upload_url));
				if (!CommonUtil.isEmpty(imageid)) {
					map.put(imageDesc, imageid);
					handler.sendEmptyMessage(1);
				} else {
					// Removing the key makes map smaller, so a stale id from an earlier upload
					// cannot count toward checkSubmitEnable.
					if (map.containsKey(imageDesc)) {
						map.remove(imageDesc);
					}
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	/**
	 * Same flow as frontTask for the back photo, posting 3 on success and 2 on failure.
	 */
	private void backTask(final String path, final String imageDesc) {
		TaskEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				String imageid = HttpRequestUtil.upLoadImage(path, imageDesc, getString(R.string.str_image_service_upload_url));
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
	 * Same flow for the hand-held photo, posting 5 on success and 4 on failure.
	 */
	private void handCardTask(final String path, final String imageDesc) {
		TaskEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				String imageid = HttpRequestUtil.upLoadImage(path, imageDesc, getString(R.string.str_image_service_upload_url));
				if (!CommonUtil.isEmpty(imageid)) {
					map.put(imageDesc, imageid);
					handler.sendEmptyMessage(5);
				} else {
					if (map.containsKey(imageDesc)) {
						map.remove(imageDesc);
					}

					handler.sendEmptyMessage(4);
				}
			}
		});
	}

	/**
	 * Moves upload results from worker threads onto the main thread, where views and the upload
	 * flags may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				handlerResult(FAIL_CODE_1);
			} else if (msg.what == 1) {
				handlerResult(SUCCESS_CODE_1);
			} else if (msg.what == 2) {
				handlerResult(FAIL_CODE_2);
			} else if (msg.what == 3) {
				handlerResult(SUCCESS_CODE_2);
			} else if (msg.what == 4) {
				handlerResult(FAIL_CODE_3);
			} else if (msg.what == 5) {
				handlerResult(SUCCESS_CODE_3);
			}
		}
	};

	/**
	 * For each slot the odd code means success and the even code means failure; the values match
	 * the what values that the upload tasks post.
	 */
	private static final int SUCCESS_CODE_1 = 1;
	private static final int FAIL_CODE_1 = 0;
	private static final int SUCCESS_CODE_2 = 3;
	private static final int FAIL_CODE_2 = 2;
	private static final int SUCCESS_CODE_3 = 5;
	private static final int FAIL_CODE_3 = 4;

	/**
	 * Updates the slot's flag before refreshing the UI, because uploadSuccess calls
	 * checkSubmitEnable, which reads these flags.
	 */
	private void handlerResult(int flag) {
		switch (flag) {
			case SUCCESS_CODE_1:
				isIdFrontImageUpload = true;
				uploadSuccess(realNameIdPicPb, realNameUploadIdpic, getString(R.string.str_bank_auto_deduct_upload_front_image_success), bdFront);
				break;
			case FAIL_CODE_1:
				isIdFrontImageUpload = false;
				uploadFail(realNameIdPicPb, realNameUploadIdpic, getString(R.string.str_bank_auto_deduct_upload_front_image_fail));
				break;
			case SUCCESS_CODE_2:
				isIdBackImageUpload = true;
				uploadSuccess(realNameIdPicBackPb, realNameUploadIdpicBack, getString(R.string.str_bank_auto_deduct_upload_back_image_success), bdBack);
				break;
			case FAIL_CODE_2:
				isIdBackImageUpload = false;
				uploadFail(realNameIdPicBackPb, realNameUploadIdpicBack, getString(R.string.str_bank_auto_deduct_upload_back_image_fail));
				break;
			case SUCCESS_CODE_3:
				isIdHandImageUpload = true;
				uploadSuccess(realNameIdPicHandPb, realNameUploadIdHandPic, getString(R.string.str_bank_auto_deduct_upload_hand_image_success), bdHand);
				break;
			case FAIL_CODE_3:
				isIdHandImageUpload = false;
				uploadFail(realNameIdPicHandPb, realNameUploadIdHandPic, getString(R.string.str_bank_auto_deduct_upload_hand_image_fail));
				break;
			default:
				break;
		}
	}

	/**
	 * Hides the slot's progress bar, shows the uploaded drawable and rechecks whether submit can
	 * be enabled.
	 */
	private void uploadSuccess(ProgressBar pro, View v, String toast, BitmapDrawable bd) {
		pro.setVisibility(View.GONE);
		((ImageView) v).setImageDrawable(bd);
		if (toast != null) {
			showToast(toast);
		}
		checkSubmitEnable();
	}

	/**
	 * Super customers need at least two map entries plus front and back flags; others need all
	 * three entries and flags. For example, a normal user whose hand photo upload fails has only 2
	 * entries, so submit stays disabled.
	 */
	private void checkSubmitEnable() {
		if (isSuperCustomer) {
			if (map != null && map.size() >= 2 && isIdFrontImageUpload && isIdBackImageUpload) {
				realNameSumitBtn.setEnabled(true);
			} else {
				realNameSumitBtn.setEnabled(false);
			}
		} else {
			if (map != null && map.size() == 3 && isIdFrontImageUpload && isIdBackImageUpload && isIdHandImageUpload) {
				realNameSumitBtn.setEnabled(true);
			} else {
				realNameSumitBtn.setEnabled(false);
			}
		}
	}

	private boolean checkInputValidable() {
		boolean returnFlag = false;
		String realName = realNameInputNameEdit.getText().toString();
		String info = PowerUtils.checkText(context, realName, true, PowerUtils.PromptInfo.reallyName, true, 10, true, "[\u4e00-\u9fa5]*");
		// Equality with the original text is how a passing name is detected.
		if (info.equals(realName)) returnFlag = true;
		if (!returnFlag) {
			showToast(info);
		} else {
			String identityNumber = realNameInputIDEdit.getText().toString();
			if (TextUtils.isEmpty(identityNumber)) {
				showToast(PowerUtils.PromptInfo.identity_card_number[0]);
				returnFlag = false;
			} else {
				IdcardValidator idcardValidator = new IdcardValidator();
				// Reached only when the name passed, so at most one toast is shown per attempt.
				if (!idcardValidator.isValidatedAllIdcard(identityNumber)) {
					showToast(getString(PowerUtils.PromptInfo.identity_card_number[1]));
					returnFlag = false;
				}
			}
		}
		return returnFlag;
	}

	/**
	 * Submit is disabled directly here, since the caller has just cleared the slot's flag.
	 */
	private void uploadFail(ProgressBar pro, View v, String toast) {
		pro.setVisibility(View.GONE);
		if (toast != null) {
			showToast(toast);
		}
		realNameSumitBtn.setEnabled(false);
	}

	/**
	 * 获取图片存储url
	 */
	private String getImgUrl(String imgId, String small) {
		// Builds the query imgid, small and ts (the current time in milliseconds), then appends
		// verify, a keyed MD5 digest of that query; for example, id "abc" with small "1" gives
		// "?imgid=abc&small=1&ts=<millis>&verify=<digest>".
		String imgWebUrl = getResources().getString(R.string.str_image_service_download_url);
		StringBuffer args = new StringBuffer();
		args.append("imgid=").append(imgId);
		args.append("&small=").append(small);
		// The timestamp makes each generated URL and its digest differ from call to call.
		args.append("&ts=").append(System.currentTimeMillis());
		String appInitKey = "APP_INIT_KEY_PLACEHOLDER";
		String verify = MD5.getKeyedDigest(args.toString(), "MD5", appInitKey, "UTF-8");
		String imgUrl = new StringBuilder(imgWebUrl).append("?").append(args).append("&verify=").append(verify).toString();
		return imgUrl;
	}
}
