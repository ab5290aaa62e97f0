/*
 * Base for the store's engine-driven screens. It reacts to engine request results: on certain
 * result codes it clears login state and shows a relogin dialog, and on HTTP-style failures it
 * shows toasts and resets the server URI. It listens for a close broadcast so one back action can
 * finish every registered screen, and it sends photos from the camera or gallery to hooks that
 * subclasses override. onStart registers the close receiver and onDestroy unregisters it, so the
 * two calls must pair. Static helpers mask names and card numbers, compute card check digits, and
 * group typed card digits in fours.
 */
package cn.brivavex.e.store.activity;

import android.app.Activity;
import android.app.Dialog;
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
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import cn.com.elneza.mobile.platform.engine.ui.bean.Feeinfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.ResultList;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class CommonActivity extends AbstractActivity {
	
	
	/**
	 * Finishes the enclosing activity through onCloseActivity when the close action arrives.
	 * topTileLeftOnClick sends that action, so every activity whose receiver is registered at that
	 * moment closes, not just the sender.
	 */
	class CloseReceiver extends BroadcastReceiver{
		public static final String CLOSE_ACTION = "cn.brivavex.e.store.activity.close";
		
		private CommonActivity cActivity;
		
		public CloseReceiver(CommonActivity cActivity){
			this.cActivity = cActivity;
		}
		
		public void registerAction(){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(CLOSE_ACTION);
			// Registers with the given activity as context, so unRegisterAction must run on that
			// same activity; onDestroy does this for the receiver made in onStart.
			cActivity.registerReceiver(this, intentFilter);
		}
		
		public void unRegisterAction(){
				cActivity.unregisterReceiver(this);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(CLOSE_ACTION.equals(action)){
				onCloseActivity();
			}
		}
		
	}
	

	/**
	 * Static, so it is shared by every instance. getPicture sets it and openCarema(int) and
	 * getBitmpFromResult read it to build the file name, which ties a result to the name chosen
	 * when the photo was requested.
	 */
	public static int idcartstate = 1;
	/**
	 * Both camera methods create this folder on demand before writing the capture file into it.
	 */
	public static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Shop");
	/**
	 * Created in onStart and unregistered in onDestroy; null until onStart runs, which is why
	 * onDestroy checks it.
	 */
	private CloseReceiver closeReceiver;
	
	@Override
	public InvokeCallBackBean invokeValueBack(Object _args) {
		return null;
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		// Both progress dialogs are hidden first, so any toast or dialog shown below is not
		// covered by a leftover spinner.
		hiddenProgressDialog();
		hiddenSpecialProgressDialog();
		
		// The integralSystem value is stored whenever the result map carries it, whatever the
		// result code turns out to be.
		if (result.getResultMap() != null && result.getResultMap().size() > 0) {
			if (result.getResultMap().get("integralSystem") != null) {
				dataManager.setSharedPreference("integralSystem",
						(String) result.getResultMap().get("integralSystem"));
			}
		}

		// Result codes 9 and 28 run the same reset with different messages: clear the order URL
		// map, set user type "1" in preferences and in MainMenuActivity, turn the gesture lock
		// off, and blank the gesture password, employee user and user name. The dialog's OK button
		// then opens LoginActivity.
		if (result.getResCode() == 9) {
			
			Log.d("showOut", "1---"+result.getCmdCode() + "--" + result.getDispCode());
			showTimeOutDialog(getStringByValueString(R.string.sessinTitmeout));
			((BaseApplication)getApplication()).clearOrderUrlMap();
			dataManager.setSharedPreference("usertype", "1");
			MainMenuActivity.userType = "1";
			dataManager.setSharedPreference("gesture_state", false);
			dataManager.setSharedPreference("gesture_pwd", "");
			dataManager.setSharedPreference("employeeUser", "");
			dataManager.setSharedPreference("username", "");
		} else if (result.getResCode() == -2&&!(result.getDispCode()+""+result.getCmdCode()).equals("0501001")) {
			showToast(result.getDesc());
		}else if(result.getResCode() == 28){
			Log.d("showOut", "2");
			showTimeOutDialog(getStringByValueString(R.string.hasLogin));
			((BaseApplication)getApplication()).clearOrderUrlMap();
			dataManager.setSharedPreference("usertype", "1");
			MainMenuActivity.userType = "1";
			dataManager.setSharedPreference("gesture_state", false);
			dataManager.setSharedPreference("gesture_pwd", "");
			dataManager.setSharedPreference("employeeUser", "");
			dataManager.setSharedPreference("username", "");
		}
	}	

	//根据银行编码,得到图片
	public Integer getBankPicUri(String bankCode) {
		// Codes are matched as exact strings, so "02" does not match "2". Null, empty or unlisted
		// codes fall through to the nopic drawable.
		if (!TextUtils.isEmpty(bankCode)) {
			if ("10".equals(bankCode)) {
				return R.drawable.bank_autoeduct_postgc;
			} else if ("12".equals(bankCode)) {
				return R.drawable.bank_autoeduct_pab;
			} else if ("2".equals(bankCode)) {
				return R.drawable.bank_autoeduct_boc;
			} else if ("3".equals(bankCode)) {
				return R.drawable.bank_autoeduct_ccb;
			} else if ("4".equals(bankCode)) {
				return R.drawable.bank_autoeduct_comm;
			} else if ("5".equals(bankCode)) {
				return R.drawable.bank_autoeduct_icbc;
			} else if ("6".equals(bankCode)) {
				return R.drawable.bank_autoeduct_abc;
			} else if ("8".equals(bankCode)) {
				return R.drawable.bank_autoeduct_ceb;
			} else if ("9".equals(bankCode)) {
				return R.drawable.bank_autoeduct_spdb;
			} else if ("17".equals(bankCode)) {
				return R.drawable.bank_autoeduct_bob;
			} else if ("13".equals(bankCode)) {
				return R.drawable.bank_autoeduct_bos;
			} else if ("19".equals(bankCode)) {
				return R.drawable.bank_autoeduct_cib;
			} else if ("15".equals(bankCode)) {
				return R.drawable.bank_autoeduct_citic;
			} else if ("1".equals(bankCode)) {
				return R.drawable.bank_autoeduct_cmb;
			} else if ("14".equals(bankCode)) {
				return R.drawable.bank_autoeduct_cmbc;
			} else if ("16".equals(bankCode)) {
				return R.drawable.bank_autoeduct_gdb;
			} else if ("7".equals(bankCode)) {
				return R.drawable.bank_autoeduct_hxb;
			}
		}
		return R.drawable.bank_autoeduct_nopic;
	}

	/**
	 * Copies the entries into a fresh Params with keys inserted in ascending String order, so
	 * "b","a","c" go in as a, b, c. The input Params is only read.
	 */
	public Params sortParams(Params params) {
		Map<String, String> map = params.getParams();
		Params newParams = new Params();
		Object[] objects = map.keySet().toArray();
		Arrays.sort(objects);

		for (Object object : objects) {
			String key = (String) object;
			newParams.setParams(key, map.get(key));
		}
		return newParams;
	}

	/**
	 * Sorts in place: the same list is cleared and refilled in ascending order and then returned,
	 * so callers holding the list see the new order.
	 */
	public List<String> sortListString(List<String> list) {
		Object[] obj = list.toArray();
		Arrays.sort(obj);
		list.clear();
		for (Object object : obj) {
			list.add((String) object);
		}
		return list;
	}

	/**
	 * 动态接收费率
	 * 
	 * @param money
	 *            元
	 */
	public String getRate(String money, List<Feeinfo> dongtai) {
		// Uses the first Feeinfo whose range (min, max] holds the amount; the lower bound is
		// excluded. Figure way "0" returns settle_rate itself as a fixed fee, and "1" multiplies
		// the amount by it, both rounded half-up to two places. Example: money "100", tier 0–500,
		// way "1", rate "0.006" gives 0.600, returned as "0.60". A tier with another figure way is
		// passed over. If no tier matches, the result is "".
		double inputmoney = Double.parseDouble(money);
		for (Feeinfo feeinfo : dongtai) {
			Double max = Double.parseDouble(feeinfo.getMax_amount());
			Double min = Double.parseDouble(feeinfo.getMin_amount());
			if (inputmoney > min && inputmoney <= max) {
				if (feeinfo.getFigure_way().equals("0")) {
					BigDecimal amount = new BigDecimal(
							feeinfo.getSettle_rate());
					return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				} else if (feeinfo.getFigure_way().equals("1")) {
					BigDecimal amount = new BigDecimal(money);
					return amount.multiply(
							new BigDecimal(feeinfo.getSettle_rate())).setScale(
							2, BigDecimal.ROUND_HALF_UP).toString();
				}
			}
		}
		return "";
	}
	
	/**
	 * The single relogin dialog; it is set back to null after each dismiss so the next call builds
	 * a fresh one.
	 */
	private Dialog dialog;
	private View dialogView;
	
	public void showTimeOutDialog(String alert) {
		Log.d("showOut", "showTimeOutDialog");
		// The dialog appears only when there is no current engine activity or when that activity
		// asks for heartbeat dialogs.
		if(getCurrentActivity() == null || getCurrentActivity().isNeedHeartbeatDialog()){
			// Any earlier dialog is dismissed and dropped, so repeated timeouts replace the dialog
			// instead of stacking. As a result the null check below always passes here.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
			}
			if (dialog == null) {
				final DialogWidgetBean dialogWidgetBean = new DialogWidgetBean();
				dialogWidgetBean.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);
				// Not cancellable, so the back key cannot close it; the center button is the only
				// way out.
				dialogWidgetBean.setCancel(false);
				dialogWidgetBean.setTitle(getStringByValueString(R.string.alert_title));
				dialogWidgetBean.setContent(alert);
				dialogWidgetBean.setCenterButtonString(getStringByValueString(R.string.alert_dialog_ok));
				dialogWidgetBean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {
					@Override
					public void onKeyListener(int keyCode, KeyEvent event) {
					}
					
					@Override
					public void dialogRightClick(View view) {
					}

					@Override
					public void dialogLeftClick(View view) {
					}

					@Override
					public void dialogCenterClick(View view) {
						// OK clears the settings, drops the dialog and starts LoginActivity. This
						// activity itself is not finished here.
						setting.clear();
						dialog.dismiss();
						dialog = null;
						Intent intent = new Intent(CommonActivity.this.context,
								LoginActivity.class);
						startActivity(intent);
					}
				});
				dialog = new Dialog(context, R.style.theme_dialog_alert);
				dialog.setTitle(null);
				dialog.setCancelable(dialogWidgetBean.isCancel());
				dialogView = mInflater.inflate(R.layout.dialog_widget, null);
				LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.buttonLayout);
				TextView titleView = (TextView) dialogView.findViewById(R.id.dialogTitle);
				titleView.setText(dialogWidgetBean.getTitle());
				TextView contentTextView = (TextView) dialogView.findViewById(R.id.dialogContent);
				contentTextView.setText(dialogWidgetBean.getContent());
				contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
				if (dialogWidgetBean.getContentHeight() > 0) {
					RelativeLayout.LayoutParams lpLayoutParams = (RelativeLayout.LayoutParams) contentTextView.getLayoutParams();
					lpLayoutParams.height = dialogWidgetBean.getContentHeight();
					contentTextView.setLayoutParams(lpLayoutParams);
				}
				Button leftButton = (Button) dialogView.findViewById(R.id.dialogButtonLeft);
				leftButton.setText(dialogWidgetBean.getLeftButtonString());
				Button rightButton = (Button) dialogView.findViewById(R.id.dialogButtonRight);
				rightButton.setText(dialogWidgetBean.getRightButtonString());
				Button centerButton = (Button) dialogView.findViewById(R.id.dialogButtonCenter);
				centerButton.setText(dialogWidgetBean.getCenterButtonString());

				// This is a one-button dialog, so left and right are hidden and only the center
				// button stays visible.
				if (leftButton.getVisibility() != View.GONE) {
					leftButton.setVisibility(View.GONE);
				}
				if (rightButton.getVisibility() != View.GONE) {
					rightButton.setVisibility(View.GONE);
				}
				if (centerButton.getVisibility() != View.VISIBLE) {
					centerButton.setVisibility(View.VISIBLE);
				}
				centerButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						if (dialogWidgetBean.getDialogButtonClickListener() != null) {
							dialogWidgetBean.getDialogButtonClickListener() .dialogCenterClick(dialogView);
						}
					}
				});
				leftButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						if (dialogWidgetBean.getDialogButtonClickListener() != null) {
							dialogWidgetBean.getDialogButtonClickListener().dialogLeftClick(dialogView);
						}
					}
				});
				rightButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						if (dialogWidgetBean.getDialogButtonClickListener() != null) {
							dialogWidgetBean.getDialogButtonClickListener().dialogRightClick(dialogView);
						}
					}
				});
				// Key events go to the bean's listener, which does nothing. Returning false leaves
				// the keys to the dialog, but setCancelable(false) still stops back from closing
				// it.
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						dialogWidgetBean.getDialogButtonClickListener().onKeyListener(keyCode, event);
						return false;
					}
				});
				dialog.setContentView(dialogView);
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.CENTER);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Stretches the dialog window to the full screen width in pixels, centered.
				lp.width = (int) dm.widthPixels;
				dialogWindow.setAttributes(lp);
			}
			// show() can throw once the activity's window is gone; the exception is only printed.
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		hiddenProgressDialog();
		hiddenSpecialProgressDialog();
		// A failure with both codes empty is treated as a transport failure. Otherwise the six
		// joined dispCode+cmdCode values listed are silent, and the rest go to showTimeOut.
		if (result != null) {
			String dispCodeString = result.getDispCode();
			String cmdCodeString = result.getCmdCode();
			if (!ModelUtils.hasLength(dispCodeString)
					&& !ModelUtils.hasLength(cmdCodeString)) {
				showTimeOut(result);
			} else if (!(result.getDispCode() + "" + result.getCmdCode())
					.equals("0501001")
					&& !(result.getDispCode() + "" + result.getCmdCode())
							.equals("99999709")
					&& !(result.getDispCode() + "" + result.getCmdCode())
							.equals("0401011")
					&& !(result.getDispCode() + "" + result.getCmdCode())
							.equals("99999707")
					&& !(result.getDispCode() + "" + result.getCmdCode())
							.equals("99999711")
					&& !(result.getDispCode() + "" + result.getCmdCode())
							.equals("99999708")) {
				showTimeOut(result);
			}
		}
	}

	/**
	 * Only status 503, 504 and 502 act, each with its own toast followed by a server URI reset;
	 * any other status does nothing.
	 */
	private void showTimeOut(ResultBean result) {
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
		String uri = getResources().getString(R.string.requestUri);
		if( uri.indexOf("shop.example") != -1)
		{
			uri = uri.replaceAll("http://", "https://");
		}
 		DataStoreManager.getInstance().setSharedPreference("SERVER_URI",
				uri);
	}
	
	
	@Override
	public void timeOutFail(ResultBean result) throws EngineCommonException {

	}

	@Override
	public void callBack(ResultList listBean) {

	}

	@Override
	public void onStart(EngineActivityData mData) throws EngineCommonException {
		// Paired with onDestroy: the receiver made here is the one unregistered there.
		closeReceiver = new CloseReceiver(this);
		closeReceiver.registerAction();
	}

	@Override
	public void onRestart(EngineActivityData mData)
			throws EngineCommonException {

	}

	@Override
	public void onResume(EngineActivityData mData) throws EngineCommonException {
		// Registers this activity with appsManager for invoke callbacks each time it resumes.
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
		if(closeReceiver != null){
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
	public void onActivityResult(EngineActivityData mData)
			throws EngineCommonException {
		// The request code is saved as text under ActivityResultCode for the current appid before
		// it is handled.
		dataManager.setDatasCurrentAppid(appid, "ActivityResultCode",
				mData.getRequestCode() + "");
		switch (mData.getRequestCode()) {
		case 21555:
			 // On this request/result pair the same result code is passed up to this activity's
			 // caller before it finishes, so the caller can react in the same way.
			 if( mData.getResultCode() == 26444){
				 setResult(26444);
				 finish();
			 }
			break;
		case 25111:
			// ContactActivity answers 1984 with the number under chargeNumber
			if (mData.getResultCode() == 1984) {
				// 联系人电话
				String telphone = mData.getIntent().getStringExtra("chargeNumber");
				if (ModelUtils.hasLength(telphone)) {
					// Every "+86" is removed, so "+86123" becomes "123". The value is stored under
					// contact even when it is empty or null.
					telphone = telphone.replaceAll("\\+86", "");
				}
				dataManager.setDatasCurrentAppid(appid, "contact", telphone);
			}
			break;
		}
	}
	
	/**
	 * Expects a cursor already placed on a contact row. If the contact has a phone, its phone rows
	 * are queried by contact id and the last number of type 2 is kept; otherwise the result is "".
	 */
	public String getContactPhone(Cursor cursor) {
		// 是否有电话号码
		int phoneColumn = cursor
		.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String phoneResult = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phones = getContentResolver().query(
			ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
			null,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
			+ contactId, null, null);
			if (phones.moveToFirst()) {
				for (; !phones.isAfterLast(); phones.moveToNext()) {
					int index = phones
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phones
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					switch (phone_type) {
					case 2://手机
					phoneResult = phoneNumber;
					break;
					}
				}
				if (!phones.isClosed()) {
					phones.close();
				}
			}
		}
		return phoneResult;
	}

	@Override
	public void onPostCreate(EngineActivityData mData)
			throws EngineCommonException {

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

	/**
	 * Set by openCarema(int) to the file the camera writes to; the String overload uses the static
	 * sCurrentPhotoFile instead.
	 */
	public File currentPhotoFile;

	/**
	 * Stores the photo type in the static idcartstate, then shows the picture_get_way dialog,
	 * whose buttons idCardFace handles.
	 */
	public void getPicture(int idcartstate) {
		CommonActivity.idcartstate = idcartstate;
		showDialog(R.layout.picture_get_way, idCardFace);
	}
	
	public void getPicture(int idcartstate,DialogInterface.OnShowListener onShowListener,DialogInterface.OnKeyListener onKeyListener) {
		CommonActivity.idcartstate = idcartstate;
		showDialog(R.layout.picture_get_way, idCardFace,onShowListener,onKeyListener);
	}

	/**
	 * get_way_phone and get_way_camera are the request codes that idCardFace starts with and that
	 * getBitmpFromResult switches on.
	 */
	public final int TAKE_PIC_ID_1 = 1;
	public final int TAKE_PIC_ID_2 = 2;
	public final int TAKE_PIC_ID_3 = 3;
	/**
	 * Holds the path of the last image decoded by getBitmpFromResult.
	 */
	public String currentFilePath = "";
	public final int get_way_phone = 3232;
	public final int get_way_camera = 3234;

	/**
	 * EXTRA_OUTPUT makes the camera write the full image to the file. Deleting any old file first
	 * means a cancelled capture leaves no stale photo under that name for getBitmpFromResult to
	 * pick up.
	 */
	private void openCarema(int get_phot_rid) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}
		currentPhotoFile = new File(PHOTO_DIR, getPhotoName(idcartstate));

		if (currentPhotoFile.exists()) {
			currentPhotoFile.delete();
		}
		imageUri = Uri.fromFile(currentPhotoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, get_phot_rid); // 采用startActivityForResult的方法
	}

	/**
	 * The name is the "name" preference, then "_" and the type, e.g. "abc" with type 2 gives
	 * "abc_2.jpg". The same user and type always reuse, and overwrite, one file.
	 */
	public String getPhotoName(int openType) {
		String accentName = dataManager.getDataFromPerference("name", "");
		String fileName = new StringBuilder().append(accentName).append("_").append(openType).append(".jpg").toString();
		return fileName;
	}

	/**
	 * Rebuilds the same path as PHOTO_DIR plus getPhotoName, so the camera result is read from
	 * where openCarema(int) told the camera to write. Gallery results are resolved through the
	 * DATA column and zoomed; any other request code returns null.
	 */
	public Bitmap getBitmpFromResult(EngineActivityData mData) {
		Bitmap bitmap = null;
		String filePath = Environment.getExternalStorageDirectory().getPath()
				+ "/DCIM/Shop/" + getPhotoName(idcartstate);
		switch (mData.getRequestCode()) {
		case get_way_phone:
			if (mData.getIntent() != null) {
				Uri selectedImage = mData.getIntent().getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				bitmap = Utils.imageZoom(Utils
						.getImageFromSdcard(picturePath));
				currentFilePath = picturePath;
			}
			break;
		case get_way_camera:
			bitmap = Utils.getImageFromSdcard(filePath);
			currentFilePath = filePath;
			break;
		}
		return bitmap;
	}
	
	/**
	 * Handler for the picture-source dialog. Either button starts its picker with the matching
	 * request code and then hides the dialog. Unlike the relogin dialog, it can be cancelled.
	 */
	private AbstractInitDialog idCardFace = new AbstractInitDialog() {
		@Override
		public boolean isCancel() {
			return true;
		}
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch (v.getId()) {
			case R.id.get_way_phone:
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
		public void initView(View dialogView) {
			TextView get_way_phone = (TextView) dialogView
					.findViewById(R.id.get_way_phone);
			get_way_phone.setOnClickListener(this);
			TextView get_way_camera = (TextView) dialogView
					.findViewById(R.id.get_way_camera);
			get_way_camera.setOnClickListener(this);
		}
	};
	
	@Override
	public boolean isNeedGesture(){
		return true;
	}

	/**
	 * Sends request "090909"/"01" with operator_type and does not save it in memory; the answer
	 * comes back through requestSuccess or requestFail.
	 */
	public void sendOperatorType(String operator_type) {
		RequestBean requestBean = new RequestBean();
		requestBean.setDispCode("090909");
		requestBean.setCmdCode("01");
		requestBean.setSaveMemory(false);
		Params params = new Params();
		params.setParams("operator_type", operator_type);
		requestBean.setParams(params);
		requestHttp(requestBean);
	}
	
	public TextView topTitleLeftTextAndDrawing(int resId, int drawingId){
		// Hides the centered title and turns the back button into a left-aligned label at 20sp
		// with an icon.
		findViewById(R.id.include_top_bar_title_text).setVisibility(View.GONE);
		//找到布局文件中的topTileLeft
		TextView topTileLeft = (Button) findViewById(R.id.safe_check_back_button);
		topTileLeft.setVisibility(View.VISIBLE);
		topTileLeft.setText(getString(resId));
		topTileLeft.setTextSize(20);
		//给左图标资源
		Drawable leftDrawable=getResources().getDrawable(drawingId);
		/// 这一步必须要做,否则不会显示.
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		topTileLeft.setCompoundDrawables(leftDrawable, null, null, null);
		return topTileLeft;
	}
	
	/**
	 * Broadcasts the close action, so every CommonActivity whose receiver is registered finishes,
	 * including this one.
	 */
	public void topTileLeftOnClick(View v) {
		Intent intent = new Intent();
		intent.setAction(CloseReceiver.CLOSE_ACTION);
		sendBroadcast(intent);
	}
	
	@Override
	protected boolean isNeedCheckServiceNull(){
		return true;
	}
	
	/**
	 * Subclasses can override this to react to the close broadcast in some way other than
	 * finishing.
	 */
	protected void onCloseActivity(){
		finish();
	}

	public Uri imageUri;

	/**
	 * 启动照相机
	 * 
	 * @param photoName
	 */
	protected void openCarema(String photoName, int requestCode) {
		System.out.println(photoName);
		// The flag sends the next onActivityResult(int,int,Intent) down the camera branch, which
		// decodes sCurrentPhotoFile instead of reading the returned intent.
		openCaremaFlg = true;
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		   intent.putExtra("return-data", true); 
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}
		sCurrentPhotoFile = new File(PHOTO_DIR, photoName);

		if (sCurrentPhotoFile.exists()) {
			sCurrentPhotoFile.delete();
		}
		imageUri = Uri.fromFile(sCurrentPhotoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		this.startActivityForResult(intent, requestCode);
	}

	/**
	 * 打开相册
	 * 
	 * @param requestCode
	 */
	protected void openGallery(int requestCode) {
		// Clearing the flag sends the result down the gallery branch, which resolves the returned
		// URI.
		openCaremaFlg = false;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		this.startActivityForResult(intent, requestCode);

	}

	/**
	 * 生成新的文件名
	 * 
	 */
	protected String getPhotoName() {
		// The name is the current time in milliseconds plus ".jpg", so two calls only clash if
		// they fall in the same millisecond.
		String fileName = new StringBuilder().append(System.currentTimeMillis())
				.append(".jpg").toString();
		return fileName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles every request code and never checks resultCode. A cancelled capture leaves no
		// file, because openCarema deleted it first, so the decode returns null and no hook fires.
		// A cancelled gallery pick returns null data and is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("_openCaremaFlg=", openCaremaFlg + "");
		Bitmap bitmap;
		if (openCaremaFlg) {
			bitmap = getImageFromSdcard(sCurrentPhotoFile.getAbsolutePath());

			if (bitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				if (drawable != null) {
					// In the camera path the drawable wraps the uncompressed bitmap while the hook
					// receives the compressed one. In the gallery path, both come from the
					// compressed bitmap.
					bitmap = CommonUtil.compressImage(bitmap);
					onCaremaClose(sCurrentPhotoFile, drawable, bitmap,
							requestCode);
				}
			}
		} else {
			if (data != null) {
				try {
					Uri uri = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(uri,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String imagePath = cursor.getString(columnIndex);
					bitmap = getImageFromSdcard(imagePath);
					if (bitmap != null) {
						bitmap = CommonUtil.compressImage(bitmap);
						BitmapDrawable drawable = new BitmapDrawable(bitmap);
						if (drawable != null) {
							onGalleryClose(bitmap, drawable, requestCode,
									imagePath);
						}
					} else {
						// Reached when the resolved path exists in the media store but gives no
						// decodable file.
						showToast("抱歉,所选照片无法找到,请重新选择");
					}
				} catch (Exception e) {
					// Query or decode failures are only printed; no hook fires.
					e.printStackTrace();
				}
			}
		}
	}

	// 根据路径得到图片
	public Bitmap getImageFromSdcard(String path) {
		// Decodes in two passes. The first reads only the bounds, and the second samples by
		// width/600 in integer division, with a minimum of 1. Width 2400 gives 4 (about 600 wide),
		// width 1000 gives 1 (full size) and width 599 gives 0, raised to 1. A missing file
		// returns null.
		File file = new File(path);
		BitmapFactory.Options opts;
		Bitmap bitmap = null;
		if (file.exists()) {
			Log.i("wpt", "path=" + path);
			opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
			opts.inJustDecodeBounds = false;

			Log.i("_opts.outWidth", opts.outWidth + "");
			int be = (int) (opts.outWidth / 600);
			if (be <= 0) {
				be = 1;
			}
			opts.inSampleSize = be;
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, opts);// 按照指定长与宽压缩图片
		}
		return bitmap;
	}

	/**
	 * 当前是否为打开相机
	 */
	private boolean openCaremaFlg;

	/**
	 * Static, so it is shared by all instances. openCarema(String,int) sets it, and the camera
	 * branch of onActivityResult reads it back.
	 */
	private static File sCurrentPhotoFile;

	/**
	 * 照相机关闭后事件 *
	 * 
	 * @param mFile_jpg
	 *            :相片文件
	 * @param drawable_jpg
	 *            :相片drawable
	 * @param bitmap_normal
	 *            :图片bitmap
	 * @param requestCode
	 *            :请求码
	 */
	protected void onCaremaClose(File mFile_jpg, BitmapDrawable drawable_jpg,
			Bitmap bitmap_normal, int requestCode) {
	}

	/**
	 * 相册关闭后事件
	 * 
	 * @param bitmap_normal
	 *            :图片bitmap
	 * @param drawable_jpg
	 *            :相片drawable
	 * @param requestCode
	 *            :请求码
	 * @param filePath
	 *            :文件路径
	 */
	protected void onGalleryClose(Bitmap bitmap_normal,
			BitmapDrawable drawable_jpg, int requestCode, String filePath) {
	}

	/**
	 * Masks every character except the last: "abc" becomes "**c". Null or "" gives "".
	 */
	public static String showName(String name) {
		StringBuffer temp = new StringBuffer();
		if (name != null) {
			if (name.length() >= 1) {
				int i = 0;
				while (i < (name.length() - 1)) {
					temp.append('*');
					i++;
				}
				temp.append(name.charAt(i));
			} else {
				return temp.toString();
			}
		}
		return temp.toString();
	}
	
	/**
	 * Keeps the first and last characters and masks the middle: "12345" becomes "1***5", and "12"
	 * stays "12".
	 */
	public static String showCertNumber(String cardNumber) {
		StringBuffer temp = new StringBuffer();
		if (cardNumber != null) {
			if (cardNumber.length() >= 1) {
				temp.append(cardNumber.charAt(0));
				int i = 1;
				while (i < (cardNumber.length() - 1)) {
					temp.append('*');
					i++;
				}
				temp.append(cardNumber.charAt(i));
			} else {
				return temp.toString();
			}
		}
		return temp.toString();
	}

	public static String showBankNumber(String cardNumber, int endLength) {
		// The start length defaults to four visible leading characters.
		return showBankNumber(cardNumber,endLength,4); // 默认是前显示4位
	}

	/**
	 * Masks indices from startLength up to length − endLength and adds a space after every fourth
	 * character, including the last group. "1234567812345678" with 4 and 4 becomes "1234 **** ****
	 * 5678 ", ending in a space.
	 */
	public static String showBankNumber(String cardNumber, int endLength, int startLength) {
		StringBuffer temp = new StringBuffer();
		if (cardNumber != null) {
			if (cardNumber.length() >= 1) {
				for (int i = 0; i < cardNumber.length(); i++) {
					if (i < (cardNumber.length() - endLength)
							&& i >= startLength) {
						temp.append('*');
					} else {
						temp.append(cardNumber.charAt(i));
					}
					if ((i + 1) % 4 == 0) {
						temp.append(' ');
					}
				}
			} else {
				return temp.toString();
			}
		}
		return temp.toString();
	}

	/**
	 * Recomputes the check digit over all characters but the last and compares it with the last
	 * one. A prefix with any non-digit gives 'N' and so false.
	 */
	public static boolean checkBankCard(String cardId) {
		char bit = getBankCardCheckCode(cardId
				.substring(0, cardId.length() - 1));
		if (bit == 'N') {
			return false;
		}
		return cardId.charAt(cardId.length() - 1) == bit;

	}

	/**
	 * Luhn check digit: digits are walked from the right, and every other one starting with the
	 * rightmost is doubled with its two digits summed (7 → 14 → 5). For "7992739871" the sum is
	 * 67, so the check digit is 10 − 7 = 3. A sum already divisible by ten gives '0'.
	 */
	public static char getBankCardCheckCode(String nonCheckCodeCardId) {
		if (nonCheckCodeCardId == null
				|| nonCheckCodeCardId.trim().length() == 0
				|| !nonCheckCodeCardId.matches("\\d+")) {
			// 如果传的不是数据返回N
			return 'N';
		}
		char[] chs = nonCheckCodeCardId.trim().toCharArray();
		int luhmSum = 0;
		for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
			int k = chs[i] - '0';
			if (j % 2 == 0) {
				k *= 2;
				k = k / 10 + k % 10;
			}
			luhmSum += k;
		}
		return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');

	}
	
	/**
	 * 银行卡账号实时四位添加空格
	 */
	protected void bankCardNumAddSpace(EditText mEditText) {
		// beforeTextChanged records the old length and space count and clears the buffer.
		// onTextChanged copies the new text and arms isChanged. afterTextChanged strips the
		// spaces, reinserts them, and moves the cursor forward.
		mEditText.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;
			int location = 0;// 记录游标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Editing is skipped when the length is unchanged (one character replaced), the
				// text has 3 or fewer characters, or the change came from this watcher's own
				// setText, which the armed flag marks.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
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
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}
					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						// Inserting at 4, 9, 14 and 19 as the index moves past each new space
						// gives groups of four, e.g. "1234 5678 9012 3456 789".
						if (index == 4 || index == 9 || index == 14
								|| index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}
					// Only added spaces move the cursor. Typing "12345" adds one space, so the
					// cursor moves from 5 to 6; deletions leave it where it was.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}
					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// The cursor is clamped to the new text's length so setSelection never gets an
					// out-of-range index.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}
					// setText runs this watcher again inside the call; onTextChanged sees
					// isChanged set and clears it, so the nested afterTextChanged does nothing.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}

}
