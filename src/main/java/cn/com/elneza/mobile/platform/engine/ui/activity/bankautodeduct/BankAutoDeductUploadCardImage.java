/*
 * Lets the user take or pick ID-card photos, uploads each one in the background, and returns the
 * local paths and the server image ids to the caller. The intent extra "flag" picks the mode: "0"
 * shows the front and back slots, and "1" shows only the hand-held slot. Tapping a slot opens an
 * action sheet. The base class's camera or gallery callback then starts an upload task, which
 * posts a numbered message to the handler. The handler updates that slot and decides whether the
 * title-right confirm button is enabled. Confirm depends on the map of returned ids and on the
 * per-image success booleans.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.HttpRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.widget.ActionSheetDialog;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传身份证照片界面
 */
public class BankAutoDeductUploadCardImage extends BankAutoDeductBaseActivity
		implements View.OnClickListener {

	// 身份证正面照片相关组件及变量
	private ImageView id_front_image;// 身份证正面照整块区域
	private TextView id_front_text;// 正面照片提示和上传结果状态
	private View front_image_layout;// 身份证正面照显示区域
	private ProgressBar bank_autodeduct_id_front_progress; // 身份证正面上传进度
	/**
	 * Drawable kept so that uploadSuccess can set it as the slot background when the upload
	 * finishes; for gallery picks this is the first time the image is shown.
	 */
	private BitmapDrawable bdFront;
	// 身份证反面照片相关组件及变量
	private ImageView id_back_image;// 身份证反面照整块区域
	private TextView id_back_text;// 反面照片提示和上传结果状态
	private View back_image_layout;// 身份证反面照显示区域
	private ProgressBar bank_autodeduct_id_back_progress; // 身份证反面上传进度
	private BitmapDrawable bdBack;
	/**
	 * Paths of the chosen images; confirm only returns a result when the paths needed by the
	 * current mode are non-empty.
	 */
	private String frontImagePath = "";
	private String backImagePath = "";

	// 手持身份证照片相关组件及变量
	private ImageView hand_card_image;// 手持身份证照整块区域
	private TextView hand_card_text;// 手持身份证照片提示和上传结果状态
	private View hand_card_image_layout;// 手持身份证照显示区域
	private ProgressBar bank_autodeduct_hand_card_progress; // 手持身份证上传进度
	private BitmapDrawable bdHand;
	private String handImagePaht = "";

	/**
	 * Keyed by the imageDesc strings "idCardFrontImage", "idCardBackImage" and "idCardHandImage".
	 * A failed upload removes its key, so the size counts the images that currently have an id.
	 * Written from the upload Runnables and read on the main thread.
	 */
	private Map<String, String> map; // 保存图片上传成功返回后的imageid
	private String targetUploadURL = "";
	private View.OnClickListener backClickListener;// 返回按钮事件响应
	private Button title_left_button;// 页面标题左侧按钮
	private TextView right_title_text;// 页面标题右则按钮
	private TextView tv_upload_tip;// 拍照照片类型提示

	/**
	 * Set only in handlerResult; uploadSuccess combines these flags with the map size to decide
	 * whether confirm is enabled.
	 */
	private boolean isIdFrontImageUpload = false;// 正面照是否上传成功
	private boolean isIdBackImageUpload = false;// 反面照是否上传成功
	private boolean isIdHandImageUpload = false;// 手持照是否上传成功
	/**
	 * A value other than "0" or "1" leaves both visibility branches in initData unapplied, and
	 * uploadSuccess treats it like the hand-held mode.
	 */
	private String flag = "0"; // 拍照类型标记：0-身份证正反面、1-手持证件

	// 返回按钮事件响应
	{
		backClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener only reports the click to the tracing agent; the base class
				// receives it through getBackClickListener.
				NBSEventTrace.onClickEvent(v);
			}
		};
	}

	@Override
	public void initWedgits(View view) {
		// 初始化界面相关组件和数据
		initWidget();
		// initWidget must run first, because initData and addListen dereference the views it looks
		// up.
		initData();
		addListen();
	}

	/**
	 * 初始化界面各组件
	 */
	private void initWidget() {
		front_image_layout = findViewById(R.id.bank_autodeduct2_id_front_image_layout);
		back_image_layout = findViewById(R.id.bank_autodeduct2_id_back_image_layout);
		hand_card_image_layout = findViewById(R.id.bank_autodeduct2_hand_idcard_image_layout);
		id_front_image = (ImageView) findViewById(R.id.bank_autodeduct2_id_front_image);
		id_back_image = (ImageView) findViewById(R.id.bank_autodeduct2_id_back_image);
		hand_card_image = (ImageView) findViewById(R.id.bank_autodeduct2_hand_idcard_image);
		id_front_text = (TextView) findViewById(R.id.bank_autodeduct2_id_front_text);
		id_back_text = (TextView) findViewById(R.id.bank_autodeduct2_id_back_text);
		hand_card_text = (TextView) findViewById(R.id.bank_autodeduct2_hand_idcard_text);
		right_title_text = (TextView) findViewById(R.id.bank_auto_deduct_upload_title_right_text);
		tv_upload_tip = (TextView) findViewById(R.id.bank_autodeduct2_upload_image_tip);
		title_left_button = (Button) findViewById(R.id.bank_auto_deduct_upload_title_left_text);
		bank_autodeduct_id_front_progress = (ProgressBar) findViewById(R.id.bank_autodeduct2_id_front_progress);
		bank_autodeduct_id_back_progress = (ProgressBar) findViewById(R.id.bank_autodeduct2_id_back_progress);
		bank_autodeduct_hand_card_progress = (ProgressBar) findViewById(R.id.bank_autodeduct2_hand_idcard_progress);

	}

	/**
	 * 初始化数据相关
	 */
	private void initData() {
		// 页面开始就禁止点击
		right_title_text.setEnabled(false);
		// Confirm starts disabled and drawn as half-transparent white (alpha 0x7f); uploadSuccess
		// restores opaque white once every image the mode needs has an id.
		right_title_text.setTextColor(Color.parseColor("#7fffffff"));
		map = new LinkedHashMap<String, String>();
		targetUploadURL = getString(R.string.str_image_service_upload_url);

		Intent intent = getIntent();
		if (null != intent) {
			// "flag" selects the mode, while "frontImagePath" and "backImagePath" preload earlier
			// images into the slots: the decoded bitmap becomes the slot background and the
			// placeholder icon and hint are hidden.
			if (intent.hasExtra("flag")) {
				flag = intent.getStringExtra("flag");
			}

			// 正面照路径
			if (intent.hasExtra("frontImagePath")) {
				String frontImagePath = intent.getStringExtra("frontImagePath");
				Drawable dFront = new BitmapDrawable(
						getImageFromSdcard(frontImagePath));
				if (null != dFront) {
					front_image_layout.setBackgroundDrawable(dFront);
					id_front_image.setVisibility(View.GONE);
					id_front_text.setVisibility(View.GONE);
				}
			}

			// 反面照路径
			if (intent.hasExtra("backImagePath")) {
				String backImagePath = intent.getStringExtra("backImagePath");
				Drawable dBack = new BitmapDrawable(
						getImageFromSdcard(backImagePath));
				if (null != dBack) {
					back_image_layout.setBackgroundDrawable(dBack);
					id_back_image.setVisibility(View.GONE);
					id_back_text.setVisibility(View.GONE);
				}
			}
		}

		// 不同类型的图片显示不同的提示文字
		if ("0".equals(flag)) {
			title_left_button
					.setText(getString(R.string.str_bank_auto_upload_idcard_image));
			tv_upload_tip
					.setText(getString(R.string.str_bank_auto_deduct_upload_card_image_tip));
			front_image_layout.setVisibility(View.VISIBLE);
			back_image_layout.setVisibility(View.VISIBLE);
			hand_card_image_layout.setVisibility(View.GONE);
		} else if ("1".equals(flag)) {
			title_left_button
					.setText(getString(R.string.str_bank_auto_upload_hand_idcard_image));
			tv_upload_tip
					.setText(getString(R.string.str_bank_auto_deduct_upload_hand_card_image_tip));
			front_image_layout.setVisibility(View.GONE);
			back_image_layout.setVisibility(View.GONE);
			hand_card_image_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 给各组件添加事件监听
	 */
	private void addListen() {
		// Both the slot layout and the icon inside it get this listener, so a tap anywhere in the
		// slot opens the picker.
		front_image_layout.setOnClickListener(this);
		back_image_layout.setOnClickListener(this);
		hand_card_image_layout.setOnClickListener(this);
		id_front_image.setOnClickListener(this);
		id_back_image.setOnClickListener(this);
		hand_card_image.setOnClickListener(this);
		right_title_text.setOnClickListener(this);
		title_left_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.bank_auto_deduct_upload_title_left_text:// 返回按钮
			finish();
			break;
		case R.id.bank_autodeduct2_id_front_image_layout:// 身份证图片所在布局
		case R.id.bank_autodeduct2_id_front_image:// 身份证正面图片
			// The second argument is the slot id (0 front, 1 back, 2 hand-held). It travels
			// through openCarema or openGallery back to onCaremaClose or onGalleryClose, where it
			// selects the branch.
			showDialog(v, 0);
			break;
		case R.id.bank_autodeduct2_id_back_image_layout:
		case R.id.bank_autodeduct2_id_back_image:
			showDialog(v, 1);
			break;
		case R.id.bank_autodeduct2_hand_idcard_image_layout:
		case R.id.bank_autodeduct2_hand_idcard_image:
			showDialog(v, 2);
			break;
		// In mode "0" the result, with code 20, carries both paths and the ids stored under
		// "idCardFrontImage" and "idCardBackImage"; in mode "1" it carries the hand-held path and
		// id. If a required path is empty no result is set, yet finish still runs. For example,
		// flag "0" with only a front image chosen closes without a result.
		case R.id.bank_auto_deduct_upload_title_right_text:// 右边按钮
			// 正反面
			if ("0".equals(flag)) {
				if (!TextUtils.isEmpty(frontImagePath)
						&& !TextUtils.isEmpty(backImagePath)) {
					Intent intent = new Intent();
					intent.putExtra("front_image_path", frontImagePath);
					intent.putExtra("back_image_path", backImagePath);
					intent.putExtra("idpIc", map.get("idCardFrontImage"));
					intent.putExtra("idpIcBack", map.get("idCardBackImage"));
					setResult(20, intent);
				}
			}
			// 手持证件
			if ("1".equals(flag)) {
				if (!TextUtils.isEmpty(handImagePaht)) {
					Intent intent = new Intent();
					intent.putExtra("hand_image_path", handImagePaht);
					intent.putExtra("idpIcHand", map.get("idCardHandImage"));
					setResult(20, intent);
				}
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出选择相机拍摄或本地相册的对话框
	 * @param v
	 * @param id
	 */
	private void showDialog(View v, final int id) {
		try {
			ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
			actionSheetDialog
					.setOnActionSheetClickListener(new ActionSheetDialog.OnActionSheetClickListener() {

						@Override
						public void onClick(int index) {
							// Index 0 takes a photo under a fresh name from getPhotoName, index 1
							// opens the gallery, and any other index does nothing.
							switch (index) {
							case 0: // 相机拍摄
								openCarema(getPhotoName(), id);
								break;
							case 1: // 本地相册
								openGallery(id);
								break;
							default:
								break;
							}
						}
					});
			actionSheetDialog.show();
		} catch (Exception e) {
			// Any exception while building or showing the sheet is printed, and the tap is
			// otherwise ignored.
			e.printStackTrace();
		}
	}

	/**
	 * 照相完成
	 * 
	 * @param sCurrentPhotoFile
	 *            临时拍摄照片
	 * @param bd
	 *            拍摄的照片压缩后得到 BitmapDrawable
	 * @param id
	 */
	@Override
	protected void onCaremaClose(File sCurrentPhotoFile, BitmapDrawable bd,
			Bitmap bbb, int id) {
		super.onCaremaClose(sCurrentPhotoFile, bd, bbb, id);
		// A camera result shows the photo at once as the slot background, switches the hint to the
		// submitting text and starts that slot's upload. A null drawable leaves the slot
		// unchanged.
		switch (id) {
		case 0:// 身份证正面图片
			if (null != bd) {
				frontImagePath = sCurrentPhotoFile.getAbsolutePath();
				front_image_layout.setBackgroundDrawable(bd);
				id_front_image.setVisibility(View.GONE);
				bdFront = bd;
				bank_autodeduct_id_front_progress.setVisibility(View.VISIBLE);
				id_front_text
						.setText(getString(R.string.str_bank_auto_deduct_input_info_btn_text_submiting));
				frontTask(frontImagePath, "idCardFrontImage");
			}
			break;
		case 1:// 身份证反面图片
			if (null != bd) {
				backImagePath = sCurrentPhotoFile.getAbsolutePath();
				back_image_layout.setBackgroundDrawable(bd);
				id_back_image.setVisibility(View.GONE);
				bdBack = bd;
				bank_autodeduct_id_back_progress.setVisibility(View.VISIBLE);
				id_back_text
						.setText(getString(R.string.str_bank_auto_deduct_input_info_btn_text_submiting));
				backTask(backImagePath, "idCardBackImage");
			}
			break;
		case 2:// 手持证件图片
			if (null != bd) {
				handImagePaht = sCurrentPhotoFile.getAbsolutePath();
				hand_card_image_layout.setBackgroundDrawable(bd);
				hand_card_image.setVisibility(View.GONE);
				bdHand = bd;
				bank_autodeduct_hand_card_progress.setVisibility(View.VISIBLE);
				hand_card_text
						.setText(getString(R.string.str_bank_auto_deduct_input_info_btn_text_submiting));
				handCardTask(handImagePaht, "idCardHandImage");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 从图库选择完成
	 * 
	 * @param drawable
	 * @param id
	 * @param imagePath
	 */
	@Override
	protected void onGalleryClose(Bitmap bitmapa, BitmapDrawable drawable,
			int id, String imagePath) {
		super.onGalleryClose(bitmapa, drawable, id, imagePath);
		// Gallery picks are first filtered by file extension. Unlike the camera branch, this
		// branch does not set the slot background, so the picked image appears only when
		// uploadSuccess runs, and a failed upload keeps the default background.
		if (checkPhotoFormat(imagePath)) {
			switch (id) {
			case 0:// 身份证正面图片
				if (null != drawable) {
					frontImagePath = imagePath;
					id_front_image.setVisibility(View.GONE);
					bdFront = drawable;
					bank_autodeduct_id_front_progress
							.setVisibility(View.VISIBLE);
					id_front_text
							.setText(getString(R.string.str_bank_auto_deduct_input_info_btn_text_submiting));
					frontTask(frontImagePath, "idCardFrontImage");
				}
				break;
			case 1:// 身份证反面图片
				if (null != drawable) {
					backImagePath = imagePath;
					id_back_image.setVisibility(View.GONE);
					bdBack = drawable;
					bank_autodeduct_id_back_progress
							.setVisibility(View.VISIBLE);
					id_back_text
							.setText(getString(R.string.str_bank_auto_deduct_input_info_btn_text_submiting));
					backTask(backImagePath, "idCardBackImage");
				}
				break;
			case 2:// 手持证件图片
				if (null != drawable) {
					handImagePaht = imagePath;
					hand_card_image.setVisibility(View.GONE);
					bdHand = drawable;
					bank_autodeduct_hand_card_progress
							.setVisibility(View.VISIBLE);
					hand_card_text
							.setText(getString(R.string.str_bank_auto_deduct_input_info_btn_text_submiting));
					handCardTask(handImagePaht, "idCardHandImage");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 拍照或者从相册选择的图片格式验证
	 * 
	 * @param imagePath
	 * @return true or false
	 */
	private boolean checkPhotoFormat(String imagePath) {
		boolean result = false;
		if (!TextUtils.isEmpty(imagePath)) {
			// Case-sensitive suffix test without a dot: "a.jpg" and "a.PNG" pass, while "a.Jpg" or
			// "a.bmp" fail and show the format tip. An empty or null path shows the other tip.
			if (imagePath.endsWith("jpg") || imagePath.endsWith("gif")
					|| imagePath.endsWith("JPEG") || imagePath.endsWith("jpeg")
					|| imagePath.endsWith("png") || imagePath.endsWith("JPG")
					|| imagePath.endsWith("GIF") || imagePath.endsWith("PNG")) {
				result = true;
			} else {
				showToast(getString(R.string.str_bank_auto_deduct_apply_tip_3));
			}
		} else {
			showToast(getString(R.string.str_bank_auto_deduct_apply_tip_4));
		}
		return result;
	}

	@Override
	public void onDestroy(EngineActivityData mData)
			throws EngineCommonException {
		super.onDestroy(mData);
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.bank_autodeduct_upload_card_image;
	}

	@Override
	public View.OnClickListener getBackClickListener() {
		return backClickListener;
	}

	@Override
	public Integer getBackImageId() {
		return 110;
	}

	@Override
	public String getBackTitle() {
		return null;
	}

	/**
	 * 正面照上传
	 */
	private void frontTask(final String path, final String imageDesc) {
		// Runs on TaskEngine's worker, where upLoadImage returns the server's image id. A
		// non-empty id is stored under imageDesc and message 1 is posted. Otherwise any older id
		// for that key is dropped and message 0 is posted, so a failed retry leaves no stale id
		// behind.
		TaskEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				String imageid = HttpRequestUtil.upLoadImage(path, imageDesc,
						targetUploadURL);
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
	 * 反面照片上传
	 * 
	 * @param path
	 * @param imageDesc
	 */
	private void backTask(final String path, final String imageDesc) {
		// Same flow as frontTask, but posts 3 on success and 2 on failure.
		TaskEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				String imageid = HttpRequestUtil.upLoadImage(path, imageDesc,
						targetUploadURL);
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
	 * 手持证件上传
	 */
	private void handCardTask(final String path, final String imageDesc) {
		// Same flow as frontTask, but posts 5 on success and 4 on failure.
		TaskEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				String imageid = HttpRequestUtil.upLoadImage(path, imageDesc,
						targetUploadURL);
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
	 * Created while the activity is constructed on the main thread, so handleMessage runs where
	 * views may be touched. Each what value is passed unchanged to handlerResult: even codes mean
	 * failure and odd codes mean success.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 在主线程中把上传结果显示
			if (msg.what == 0) {
				// 正面照片上传失败
				handlerResult(0);
			} else if (msg.what == 1) {
				// 正面照片上传成功
				handlerResult(1);
			} else if (msg.what == 2) {
				// 反面照片上传失败
				handlerResult(2);
			} else if (msg.what == 3) {
				// 反面照片上传成功
				handlerResult(3);
			} else if (msg.what == 4) {
				// 手持证件照上传失败
				handlerResult(4);
			} else if (msg.what == 5) {
				// 手持证件照上传成功
				handlerResult(5);
			}
		}
	};

	/**
	 * 根据具体操作渲染不同界面
	 * 
	 * @param flag
	 */
	private void handlerResult(int flag) {
		// Codes pair up per slot: 0/1 front, 2/3 back, 4/5 hand-held. Each case writes the success
		// flag before calling uploadSuccess or uploadFail, because uploadSuccess reads it to
		// decide the confirm state.
		switch (flag) {
		case 0:
			// 正面照上传失败
			isIdFrontImageUpload = false;
			uploadFail(bank_autodeduct_id_front_progress, id_front_text,
					id_front_image, front_image_layout,
					getString(R.string.str_bank_auto_deduct_upload_front_image_fail));
			break;
		case 1:
			// 正面照上传成功
			isIdFrontImageUpload = true;
			uploadSuccess(bank_autodeduct_id_front_progress, id_front_text,
					front_image_layout,
					getString(R.string.str_bank_auto_deduct_upload_front_image_success),
					bdFront);
			break;
		case 2:
			// 反面照上传失败
			isIdBackImageUpload = false;
			uploadFail(bank_autodeduct_id_back_progress, id_back_text,
					id_back_image, back_image_layout,
					getString(R.string.str_bank_auto_deduct_upload_back_image_fail));
			break;
		case 3:
			// 反面照上传成功
			isIdBackImageUpload = true;
			uploadSuccess(bank_autodeduct_id_back_progress, id_back_text,
					back_image_layout,
					getString(R.string.str_bank_auto_deduct_upload_back_image_success),
					bdBack);
			break;
		case 4:
			// 手持照上传失败
			isIdHandImageUpload = false;
			uploadFail(bank_autodeduct_hand_card_progress, hand_card_text,
					hand_card_image, hand_card_image_layout,
					getString(R.string.str_bank_auto_deduct_upload_hand_image_fail));
			break;
		case 5:
			// 手持照上传成功
			isIdHandImageUpload = true;
			uploadSuccess(bank_autodeduct_hand_card_progress, hand_card_text,
					hand_card_image_layout,
					getString(R.string.str_bank_auto_deduct_upload_hand_image_success),
					bdHand);
			break;
		default:
			break;
		}
	}

	/**
	 * 图片上传成功
	 * 
	 * @param pro
	 * @param tv
	 * @param v
	 * @param toast
	 */
	private void uploadSuccess(ProgressBar pro, TextView tv, View v,
			String toast, BitmapDrawable bd) {
		// Hides the progress bar and hint, then shows the drawable saved when the image was
		// chosen.
		pro.setVisibility(View.GONE);
		tv.setVisibility(View.GONE);
		v.setBackgroundDrawable(bd);
		if (null != toast) {
			showToast(toast);
		}
		// Confirm is enabled only when every image of the mode has succeeded. In mode "0" both
		// flags must be true and the map must hold two ids, so a finished front with the back
		// still uploading gives size 1 and confirm stays disabled. Other modes need one hand-held
		// id.
		if (flag.equals("0")) {// 正反面
			if (null != map && map.size() == 2 && isIdFrontImageUpload
					&& isIdBackImageUpload) {
				right_title_text.setEnabled(true);
				right_title_text.setTextColor(Color.parseColor("#ffffff"));
			} else {
				right_title_text.setTextColor(Color.parseColor("#7fffffff"));
				right_title_text.setEnabled(false);
			}
		} else {// 手持
			if (null != map && map.size() == 1 && isIdHandImageUpload) {
				right_title_text.setEnabled(true);
				right_title_text.setTextColor(Color.parseColor("#ffffff"));
			} else {
				right_title_text.setTextColor(Color.parseColor("#7fffffff"));
				right_title_text.setEnabled(false);
			}
		}

	}

	/**
	 * 上传失败
	 * 
	 * @param pro
	 * @param tv
	 * @param iv
	 * @param v
	 * @param toast
	 */
	private void uploadFail(ProgressBar pro, TextView tv, ImageView iv,
			View v, String toast) {
		// Restores the empty-slot look, shows the failure text and disables confirm whatever the
		// other slots hold. Because handlerResult already cleared this slot's flag, a later
		// success in another slot still leaves confirm off until this slot succeeds again.
		pro.setVisibility(View.GONE);
		tv.setVisibility(View.VISIBLE);
		iv.setVisibility(View.VISIBLE);
		v.setBackgroundResource(R.drawable.edit_text_background);
		if (null != toast) {
			tv.setText(getString(R.string.str_bank_auto_deduct_input_info_btn_text_fail));
			showToast(toast);
		}
		right_title_text.setEnabled(false);
		right_title_text.setTextColor(Color.parseColor("#7fffffff"));
	}
}
