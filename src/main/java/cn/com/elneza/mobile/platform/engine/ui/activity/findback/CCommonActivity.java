/*
 * Base activity for script-engine screens that handles shared server responses, picture capture, a
 * close-all broadcast, and masking and card-number helpers. Request results arrive through
 * requestSuccess and requestFail, which hide progress dialogs, map result codes and HTTP statuses
 * to toasts or a re-login dialog, and may reset the stored server URI. Pictures come through two
 * paths: getPicture and openCarema(int) pair with getBitmpFromResult, which rebuilds the photo
 * path from the static idcartstate. openCarema(String,int) and openGallery instead set
 * openCaremaFlg, so the platform onActivityResult decodes the image and hands it to the
 * onCaremaClose or onGalleryClose hooks. A CloseReceiver registered in onStart and removed in
 * onDestroy finishes the activity when topTileLeftOnClick broadcasts its action.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.findback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.bean.InvokeCallBackBean;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.ResultList;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractActivity;
import cn.brivavex.e.store.activity.AbstractInitDialog;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.activity.LoginActivity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;

public abstract class CCommonActivity extends AbstractActivity {
	public final int TAKE_PIC_ID_1 = 1;
	public final int TAKE_PIC_ID_2 = 2;
	public final int TAKE_PIC_ID_3 = 3;
	/**
	 * Static, so the value set by the last getPicture call is shared by every instance and decides
	 * the photo file name used by both openCarema(int) and getBitmpFromResult.
	 */
	public static int idcartstate = 1;
	/**
	 * Request codes for the gallery pick and camera capture started from the picture dialog;
	 * getBitmpFromResult switches on these same values.
	 */
	public final int get_way_phone = 3232;
	public final int get_way_camera = 3234;
	/**
	 * Set by getBitmpFromResult to the path of the image it just decoded.
	 */
	public String currentFilePath = "";
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/ShopPhotos");
	/**
	 * Set by openCarema(int); the file the camera app is told to write to.
	 */
	public File currentPhotoFile;// 照相机拍照得到的图片
	public Uri imageUri;
	/**
	 * Static target file of openCarema(String,int), read back by onActivityResult(int,int,Intent)
	 * when openCaremaFlg is true.
	 */
	private static File sCurrentPhotoFile;
	/**
	 * True after openCarema(String,int) and false after openGallery; it alone picks the branch in
	 * onActivityResult(int,int,Intent).
	 */
	private boolean openCaremaFlg;

	@Override
	public InvokeCallBackBean invokeValueBack(Object obj) {
		return null;
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		// Both progress dialogs are hidden before any result code is examined, so every response
		// ends the waiting state.
		hiddenProgressDialog();
		hiddenSpecialProgressDialog();
		// The three checks keep the stored preference unchanged when the map is missing, empty or
		// lacks the key.
		if (result.getResultMap() != null && result.getResultMap().size() > 0
				&& result.getResultMap().get("integralSystem") != null) {
			dataManager.setSharedPreference("integralSystem", (String) result.getResultMap().get("integralSystem"));
		}
		// 跳到登陆界面
		if (result.getResCode() == 9) {
			showTimeOutDialog(getStringByValueString(R.string.sessinTitmeout));
		} else if ((result.getResCode() == -2)
				&& (!(new StringBuilder(String.valueOf(result.getDispCode())).append(result.getCmdCode()).toString()
						.equals("0501001")))) {
			showToast(result.getDesc());
		} else if (result.getResCode() == 28) {
			showTimeOutDialog(getStringByValueString(R.string.hasLogin));
		}

	}

	public void showTimeOutDialog(String alert) {
		// The dialog is shown only when there is no current activity or that activity asks for
		// heartbeat dialogs.
		if (getCurrentActivity() == null || getCurrentActivity().isNeedHeartbeatDialog()) {
			DialogWidgetBean dialogWidgetBean = new DialogWidgetBean();
			dialogWidgetBean.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);
			// Not cancelable and with one button, so the user can leave only through the center
			// button below.
			dialogWidgetBean.setCancel(false);
			dialogWidgetBean.setTitle(getStringByValueString(R.string.alert_title));
			dialogWidgetBean.setContent(alert);
			dialogWidgetBean.setCenterButtonString(getStringByValueString(R.string.alert_dialog_ok));
			dialogWidgetBean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {

				@Override
				public void onKeyListener(int keyCode, KeyEvent event) {
				}

				@Override
				public void dialogRightClick(View dialog) {
				}

				@Override
				public void dialogLeftClick(View dialog) {
				}

				@Override
				public void dialogCenterClick(View view) {
					// Clears settings, exits the application and then opens LoginActivity, so the
					// user restarts from a fresh login.
					setting.clear();
					BaseApplication baseApplication = (BaseApplication) getApplication();
					baseApplication.exit();
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}
			});
			showDialog(dialogWidgetBean);
		}
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		hiddenProgressDialog();
		hiddenSpecialProgressDialog();
		if (result != null) {
			String dispCodeString = result.getDispCode();
			String cmdCodeString = result.getCmdCode();
			// 代表服务器返回请求
			if (ModelUtils.hasLength(dispCodeString) || ModelUtils.hasLength(cmdCodeString)) {
				if ((!(new StringBuilder(String.valueOf(result.getDispCode())).append(result.getCmdCode()).toString()
						.equals("0501001")))
						&& (!(new StringBuilder(String.valueOf(result.getDispCode())).append(result.getCmdCode())
								.toString().equals("99999709")))
						&& (!(new StringBuilder(String.valueOf(result.getDispCode())).append(result.getCmdCode())
								.toString().equals("0401011")))
						&& (!(new StringBuilder(String.valueOf(result.getDispCode())).append(result.getCmdCode())
								.toString().equals("99999707")))
						&& !(new StringBuilder(String.valueOf(result.getDispCode())).append(result.getCmdCode())
								.toString().equals("99999711"))
						&& !(new StringBuilder(String.valueOf(result.getDispCode())).append(result.getCmdCode())
								.toString().equals("99999708"))) {
					showTimeOut(result);
				}
			} else {
				showTimeOut(result);
			}
		}
	}

	private void showTimeOut(ResultBean result) {
		// Maps HTTP status 503, 504 and 502 to their own toast and resets the server URI; any
		// other status shows nothing.
		if (result.getStatus() == 503) {
			showToast(R.string.NetWorkTimeOut);
			changeURI();
		} else if (result.getStatus() == 504) {
			showToast(R.string.NetConnectError);
			changeURI();
		} else if (result.getStatus() == 502) {
			showToast(R.string.readTimeOut);
			changeURI();
		}
	}

	private void changeURI() {
		// Starts again from the URI in resources, so any URI previously stored under SERVER_URI is
		// replaced.
		String uri = getResources().getString(R.string.requestUri);
		if (uri.indexOf("store.example") != -1) {
			uri = uri.replaceAll("http://", "https://");
		}
		DataStoreManager.getInstance().setSharedPreference("SERVER_URI", uri);

	}

	@Override
	public void timeOutFail(ResultBean jsonModel) throws EngineCommonException {

	}

	@Override
	public void callBack(ResultList listBean) {

	}

	@Override
	public void onStart(EngineActivityData mData) throws EngineCommonException {
		// A new receiver is created and registered on each start; onDestroy unregisters the most
		// recent one.
		closeReceiver = new CloseReceiver(this);
		closeReceiver.registerAction();
	}

	@Override
	public void onRestart(EngineActivityData mData) throws EngineCommonException {

	}

	@Override
	public void onResume(EngineActivityData mData) throws EngineCommonException {
		// Registers this activity with the apps manager so invoke callbacks reach it again after
		// resuming.
		appsManager.addInvokeCallBack(this);
	}

	@Override
	public void onPause(EngineActivityData mData) throws EngineCommonException {
	}

	@Override
	public void onStop(EngineActivityData mData) throws EngineCommonException {
	}

	@Override
	public void onDestroy(EngineActivityData mData) throws EngineCommonException {
		if (closeReceiver != null) {
			closeReceiver.unRegisterAction();
		}
	}

	@Override
	public View createViewWithView() {
		return null;
	}

	@Override
	public void onViewLoadOver() throws EngineCommonException {
	}

	@Override
	public void onActivityResult(EngineActivityData mData) throws EngineCommonException {
		// The request code is stored as a string for the current appid before the switch, so
		// scripts can read it whatever the code was.
		dataManager.setDatasCurrentAppid(appid, "ActivityResultCode",
				new StringBuilder(String.valueOf(mData.getRequestCode())).toString());
		switch (mData.getRequestCode()) {// 根据上面发送过去的请求吗来区别
		case 21555:
			// Result 26444 is passed back up with the same code and this activity finishes, so a
			// chain of such activities closes one after another.
			if (mData.getResultCode() == 26444) {
				setResult(26444);
				finish();
			}
			break;
		case 25111:// 获取联系人
			if (mData.getResultCode() == RESULT_OK) {
				String telphone = mData.getIntent().getStringExtra("telNumber");
				if (ModelUtils.hasLength(telphone)) {
					// replaceAll removes every "+86" in the number, not only a leading one; an
					// empty or null number is stored unchanged.
					telphone = telphone.replaceAll("\\+86", "");
				}
				dataManager.setDatasCurrentAppid(appid, "contact", telphone);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The cursor must sit on a contact row that has HAS_PHONE_NUMBER and _ID columns; returns ""
	 * when the contact has no number or no row of type 2.
	 */
	public String getContactPhone(Cursor cursor) {
		int phoneColumn = cursor.getColumnIndex(Phone.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String phoneResult = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(Phone._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId,
					null, null);
			if (phones.moveToFirst()) {
				for (; !phones.isAfterLast(); phones.moveToNext()) {
					int index = phones.getColumnIndex(Phone.NUMBER);
					int typeindex = phones.getColumnIndex(Phone.TYPE);
					int phone_type = phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					switch (phone_type) {
					// Type 2 is Phone.TYPE_MOBILE; when several mobile rows exist the last one
					// read wins.
					case 2:
						phoneResult = phoneNumber;
						break;
					default:
					}
				}
				// The phone cursor is closed only when moveToFirst succeeded.
				if (!phones.isClosed()) {
					phones.close();
				}

			}
		}
		return phoneResult;
	}

	@Override
	public void onPostCreate(EngineActivityData mData) throws EngineCommonException {

	}

	public AppsManager getAppsManager() {
		return appsManager;
	}

	@Override
	public FileSetting getFileSetting() {
		return fileSetting;
	}

	public DataStoreManager getDataStoreManager() {
		return dataManager;
	}

	public void getPicture(int idcartstate) {
		// Stored statically before the dialog opens, so the later capture and getBitmpFromResult
		// build the same file name.
		CCommonActivity.idcartstate = idcartstate;
		showDialog(R.layout.picture_get_way, idCardFace);
	}

	public void getPicture(int idcartstate, DialogInterface.OnShowListener onShowListener,
			DialogInterface.OnKeyListener onKeyListener) {
		CCommonActivity.idcartstate = idcartstate;
		showDialog(R.layout.picture_get_way, idCardFace, onShowListener, onKeyListener);
	}

	/**
	 * Content of the picture_get_way dialog: one entry starts the system gallery pick and the
	 * other starts the camera, each closing the dialog afterwards.
	 */
	private AbstractInitDialog idCardFace = new AbstractInitDialog() {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch (v.getId()) {
			case R.id.get_way_phone:
				// 利用系统自带的相册程序来获取图片
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, get_way_phone);
				hiddenDialog();
				break;
			case R.id.get_way_camera:
				openCarema(get_way_camera);
				hiddenDialog();
				break;
			}
		}

		@Override
		public boolean isCancel() {
			return true;
		}

		@Override
		public void initView(View contentView) {
			TextView phoneTV = (TextView) contentView.findViewById(R.id.get_way_phone);
			phoneTV.setOnClickListener(this);
			TextView cameraTV = (TextView) contentView.findViewById(R.id.get_way_camera);
			cameraTV.setOnClickListener(this);
		}
	};

	private void openCarema(int id) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}
		// The file is "<name preference>_<idcartstate>.jpg"; an existing file is deleted so an old
		// photo cannot be read back if the camera writes nothing.
		currentPhotoFile = new File(PHOTO_DIR, getPhotoName(idcartstate));
		if (currentPhotoFile.exists()) {
			currentPhotoFile.delete();
		}
		imageUri = Uri.fromFile(currentPhotoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, id);
	}

	public Bitmap getBitmpFromResult(EngineActivityData mData) {
		// Rebuilt from the same directory and getPhotoName(idcartstate), so the name preference
		// and idcartstate must not change between capture and result.
		String filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/ShopPhotos/"
				+ getPhotoName(idcartstate);
		Bitmap bitmap = null;
		switch (mData.getRequestCode()) {// 根据上面发送过去的请求吗来区别
		case get_way_phone:
			// The gallery branch resolves the picked Uri to a file path through its MediaStore
			// DATA column, then decodes and zooms that file.
			if (mData.getIntent() != null) {
				Uri selectedImage = mData.getIntent().getData(); // 获取系统返回的照片的Uri
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);// 从系统表中查询指定Uri对应的照片
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex); // 获取照片路径
				cursor.close();
				bitmap = Utils.imageZoom((Utils.getImageFromSdcard(picturePath)));
				currentFilePath = picturePath;
			}
			break;
		case get_way_camera:
			bitmap = Utils.getImageFromSdcard(filePath);
			currentFilePath = filePath;
			break;
		}
		// Null when the request code is neither picture code or the gallery result carried no
		// intent.
		return bitmap;
	}

	public String getPhotoName(int openType) {// 得到拍照后的照片名称
		// For a stored name "li" and openType 2 the result is "li_2.jpg".
		String accentName_str = dataManager.getDataFromPerference("name", "");
		String fileName = new StringBuilder(String.valueOf(accentName_str)).append("_").append(openType)
				.append(".jpg").toString();
		return fileName;
	}

	@Override
	public boolean isNeedGesture() {
		return true;
	}

	private CloseReceiver closeReceiver;

	/*
	 * 将操作类型发送给服务器
	 * 
	 * @param operatorType 操作类型 是一个字符串
	 */
	public void sendOperatorType(String operatorType) {
		RequestBean bean = new RequestBean();
		// Fixed dispatch and command codes with saveMemory off; the operator type is the only
		// parameter sent.
		bean.setDispCode("090909");
		bean.setCmdCode("01");
		bean.setSaveMemory(false);
		Params params = new Params();
		params.setParams("operator_type", operatorType);
		bean.setParams(params);
		requestHttp(bean);
	}

	public TextView topTitleLeftTextAndDrawing(int textId, int drawingId) {
		findViewById(R.id.include_top_bar_title_text).setVisibility(View.GONE);
		Button topTileLeft = (Button) findViewById(R.id.safe_check_back_button);
		topTileLeft.setVisibility(View.VISIBLE);
		topTileLeft.setText(getString(textId));
		topTileLeft.setTextSize(20);
		Drawable leftDrawable = getResources().getDrawable(drawingId);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
		// minimum size first or the icon would not show.
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		topTileLeft.setCompoundDrawables(leftDrawable, null, null, null);
		return topTileLeft;
	}

	public void topTileLeftOnClick(View view) {
		Intent intent = new Intent();
		// Every CCommonActivity whose CloseReceiver is registered gets this broadcast and
		// finishes, not only the sender.
		intent.setAction(CloseReceiver.CLOSE_ACTION);
		sendBroadcast(intent);
	}

	/**
	 * Holds its activity so registration and unregistration use the same context; registerAction
	 * and unRegisterAction must be called in pairs.
	 */
	class CloseReceiver extends BroadcastReceiver {
		public final static String CLOSE_ACTION = "cn.brivavex.e.store.activity.close";
		private CCommonActivity cActivity;

		public CloseReceiver(CCommonActivity cActivity) {
			this.cActivity = cActivity;
		}

		public void registerAction() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(CLOSE_ACTION);
			cActivity.registerReceiver(this, intentFilter);
		}

		public void unRegisterAction() {
			cActivity.unregisterReceiver(this);
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			if (CLOSE_ACTION.equals(action)) {
				onCloseActivity();
			}
		}

	}

	/**
	 * Subclasses may override this to react differently to the close broadcast.
	 */
	protected void onCloseActivity() {
		finish();
	}

	@Override
	protected boolean isNeedCheckServiceNull() {
		return true;
	}

	// 通过摄像头采集数据
	protected void openCarema(String photoName, int id) {
		System.out.println(photoName);
		// Marks the next activity result as a camera result that will be read from
		// sCurrentPhotoFile.
		openCaremaFlg = true;
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("return-data", true);
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}
		// Deleting any existing file with this name stops a stale image being decoded when the
		// camera does not write one.
		sCurrentPhotoFile = new File(PHOTO_DIR, photoName);
		if (sCurrentPhotoFile.exists()) {
			sCurrentPhotoFile.delete();
		}
		imageUri = Uri.fromFile(sCurrentPhotoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, id);
	}

	// 通过相册采集数据
	protected void openGallery(int id) {
		// Clears the flag so the next activity result is read as a gallery pick from the returned
		// Uri.
		openCaremaFlg = false;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		startActivityForResult(intent, id);
	}

	protected String getPhotoName() {// 用当前时间给照片命名
		// Named after the current time in milliseconds, so names differ between calls made in
		// different milliseconds.
		String fileName = new StringBuilder(String.valueOf(System.currentTimeMillis()))
				.append(".jpg").toString();
		return fileName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i("_openCaremaFlg=", "" + openCaremaFlg);
		Bitmap bitmap;
		BitmapDrawable drawable;

		// The branch depends only on the last opener called; requestCode is passed on to the hooks
		// and resultCode is not checked.
		if (openCaremaFlg) {
			// The camera branch reads the file given as EXTRA_OUTPUT, compresses it and calls
			// onCaremaClose only when decoding worked.
			bitmap = getImageFromSdcard(sCurrentPhotoFile.getAbsolutePath());
			if (bitmap != null) {
				drawable = new BitmapDrawable(bitmap);
				if (drawable != null) {
					bitmap = CommonUtil.compressImage(bitmap);
					onCaremaClose(sCurrentPhotoFile, drawable, bitmap, requestCode);
				}
			}
		} else {
			if (data != null) {
				try {

					Uri uri = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// The returned Uri is resolved to a file path through the MediaStore DATA
					// column before decoding.
					Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String imagePath = cursor.getString(columnIndex);
					bitmap = getImageFromSdcard(imagePath);
					if (bitmap != null) {
						bitmap = CommonUtil.compressImage(bitmap);
						drawable = new BitmapDrawable(bitmap);

						if (drawable != null) {
							onGalleryClose(bitmap, drawable, requestCode, imagePath);
						}
					} else {
						// Shown when the picked path exists in the media table but its file cannot
						// be decoded or is missing.
						showToast("抱歉,所选照片无法找到,请重新选择");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Empty hook; subclasses receive the photo file, drawable, compressed bitmap and original
	 * request code here.
	 */
	protected void onCaremaClose(File photo, BitmapDrawable drawable, Bitmap bitmap2, int requestCode) {

	}

	/**
	 * Empty hook; subclasses receive the compressed bitmap, drawable, request code and resolved
	 * file path here.
	 */
	protected void onGalleryClose(Bitmap bitmap, BitmapDrawable drawable, int requestCode, String file) {

	}

	/**
	 * 从SD卡读取图片,按宽度600像素计算采样率
	 * 
	 * @param path
	 * @return
	 */
	public Bitmap getImageFromSdcard(String path) {
		Bitmap bitmap = null;
		File file = new File(path);
		// Returns null when the file does not exist.
		if (file.exists()) {
			Log.i("wpt", "path=" + path);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode reads only the image size; the second uses that width to pick the
			// sample size.
			opts.inJustDecodeBounds = true;
			NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
			opts.inJustDecodeBounds = false;

			Log.i("_opts.outWidth", "" + opts.outWidth);
			// Integer division by 600 with a minimum of 1: a 2400-pixel-wide image gives 4 and
			// decodes to about 600 wide, while a 1000-pixel one gives 1 and decodes at full size.
			int be = (int) (opts.outWidth / 600);
			if (be <= 0)
				be = 1;
			opts.inSampleSize = be;
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
		}
		return bitmap;
	}

	/**
	 * 姓名脱敏,只显示最后一个字
	 * 
	 * @param value
	 * @return
	 */
	public static String showName(String value) {
		StringBuffer temp = new StringBuffer();
		if (value != null) {
			if (value.length() >= 1) {
				int i = 0;
				// Every character but the last becomes '*': "abc" gives "**c", and null or ""
				// gives "".
				for (; i < (value.length() - 1); i++) {
					temp.append('*');
				}
				temp.append(value.charAt(i));
			}
		}

		return temp.toString();
	}

	/**
	 * 证件号脱敏,只显示首尾字符
	 * 
	 * @param value
	 * @return
	 */
	public static String showCertNumber(String value) {
		StringBuffer temp = new StringBuffer();
		if (value != null) {
			if (value.length() >= 1) {
				// Keeps the first and last characters and masks those between: "A12345B" gives
				// "A*****B".
				int i = 1;
				temp.append(value.charAt(0));
				for (; i < (value.length() - 1); i++) {
					temp.append('*');
				}
				temp.append(value.charAt(i));
			}
		}

		return temp.toString();
	}

	/**
	 * 银行账号脱敏 保留前4位和后endLength位,其余用*
	 * 
	 * @param value
	 * @return
	 */
	public static String showBankNumber(String value, int endLength) {
		return showBankNumber(value, endLength, 4);
	}

	/**
	 * 银行账号脱敏 保留前startLength位和后endLength位,其余用*,每4位加一个空格
	 * 
	 * @param value
	 * @return
	 */
	public static String showBankNumber(String value, int endLength, int startLength) {
		StringBuffer temp = new StringBuffer();
		if (value != null) {
			if (value.length() >= 1) {
				for (int i = 0; i < value.length(); i++) {
					// A character is kept when it lies in the first startLength or last endLength
					// positions; a space follows every fourth character, so "1234567890" with
					// endLength 2 and startLength 4 gives "1234 **** 90", and a length divisible
					// by four ends with a space.
					if (i >= value.length() - endLength || i < startLength) {
						temp.append(value.charAt(i));
					} else {
						temp.append('*');
					}
					if ((i + 1) % 4 == 0) {
						temp.append(' ');
					}
				}
			}
		}
		return temp.toString();

	}

	/**
	 * 校验银行卡卡号
	 * 
	 * @param cardId
	 * @return
	 */
	public static boolean checkBankCard(String cardId) {
		// cardId must be non-null and non-empty; its last character is taken as the check digit
		// and compared with the one computed from the rest.
		char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
		if (bit == 'N') {
			return false;
		}
		return cardId.charAt(cardId.length() - 1) == bit;
	}

	/**
	 * 
	 * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
	 * 
	 * @param nonCheckCodeCardId
	 * @return
	 */

	public static char getBankCardCheckCode(String nonCheckCodeCardId) {
		// Null, blank or non-digit input yields 'N', which checkBankCard treats as invalid.
		if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
				|| !nonCheckCodeCardId.matches("\\d+")) {
			// 如果传的不是数据返回N
			return 'N';
		}
		char[] chs = nonCheckCodeCardId.trim().toCharArray();
		int luhmSum = 0;
		// Walks the digits from the right, doubling the first and every other one and adding the
		// digits of each product: for "12" the 2 doubles to 4, plus 1 gives 5, so the check digit
		// is '5'.
		for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
			int k = chs[i] - '0';
			if (j % 2 == 0) {
				k *= 2;
				k = k / 10 + k % 10;
			}
			luhmSum += k;
		}
		// The check digit brings the sum up to a multiple of ten, giving '0' when it already is
		// one.
		return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
	}

	/**
	 * 银行卡号自动添加空格
	 * 
	 * @param mEditText
	 */
	protected void bankCardNumAddSpace(final EditText mEditText) {
		// Reformats the field into groups of four digits after each change and moves the cursor
		// past any spaces added.
		mEditText.addTextChangedListener(new TextWatcher() {
			/**
			 * 改变之前的长度、改变之后的长度、光标位置、改变之前的空格数量、是否改变了、输入框中的具体值
			 */
			int beforeTextLength = 0, onTextLength = 0, location = 0, konggeNumberB = 0;
			// setText inside afterTextChanged calls this watcher again; onTextChanged then finds
			// this flag still true and clears it, so the nested afterTextChanged does nothing.
			boolean isChanged = false;
			private char[] tempChar;

			private StringBuffer buffer = new StringBuffer();

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 记录改变之前的长度
				beforeTextLength = s.length();
				// The buffer is emptied and the current spaces counted before each change, so the
				// count can be compared with the spaces inserted afterwards.
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 记录改变之后的长度
				onTextLength = s.length();
				buffer.append(s.toString());
				// Formatting runs only when the length changed and the new text is longer than
				// three characters.
				if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
					isChanged = true;
				} else {
					isChanged = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					/**
					 * 第一步 获取光标位置
					 */
					location = mEditText.getSelectionEnd();
					int index = 0;
					/**
					 * 第二步去掉所有的空格
					 */
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}
					/**
					 * 第三步在适当的位置填充空格
					 */
					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						// Indexes 4, 9, 14 and 19 mark the start of each new group once earlier
						// spaces are counted: "123456789" becomes "1234 5678 9", and characters
						// after the twentieth get no more spaces.
						if (index == 4 || index == 9 || index == 14 || index == 19) {
							buffer.insert(index, ' ');
							index++;
							konggeNumberC++;
						}
						index++;
					}
					/**
					 * 第四步，如果这次添加的空格大于上次则光标位置后移
					 */
					if (konggeNumberC > konggeNumberB) {
						// Adding the extra spaces keeps the cursor after the digit just typed
						// instead of before a new space.
						location += (konggeNumberC - konggeNumberB);
					}
					/**
					 * 第五步，将buffer的字符复制给数组
					 */
					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					/**
					 * 第六步，将光标位置限制在内容范围内
					 */
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}
					/**
					 * 第七步将但前的内容复制给输入框 第八步将光标设置到制定位置
					 */
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}

}
