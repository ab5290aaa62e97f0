/*
 * Collects an account holder's name, ID number and photos of both sides of an ID card, then hands
 * them back to the calling screen as an activity result. initWedgits binds the widgets, fills them
 * from the launching intent, and attaches listeners. If the intent carries stored image ids for
 * both sides, GetImageTask downloads and shows them. A photo picked by camera or gallery is
 * uploaded on TaskEngine, and its returned id is stored in map. The uploader then posts a code to
 * handler, and handlerResult updates the UI on the main thread. The next button runs checkValue
 * and returns the name, the DES-encrypted ID number and both image ids.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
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
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.HttpRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.IdcardValidator;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.widget.ActionSheetDialog;
import cn.brivavex.e.store.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Relies on BankAutoDeductBaseActivity for the layout hooks and for the camera and gallery
 * callbacks overridden below, which report the chosen ImageView id back to this class.
 */
public class BankAutodeductInputPersonInfo extends BankAutoDeductBaseActivity implements View.OnClickListener{

	private ImageView idCardFrontImage;
	private ImageView idCardBackImage;
	private ProgressBar bank_autodeduct_id_front_progress;
	private ProgressBar bank_autodeduct_id_back_progress;
	private TextView bank_autodeduct_id_front_text;
	private TextView bank_autodeduct_id_back_text;
	private EditText openAccountName;
	private EditText idCardNum;
	private Button nextBtn;
	private IdcardValidator idValid; 
	/**
	 * Maps the keys "idCardFrontImage" and "idCardBackImage" to server image ids. size() == 2 is
	 * the test for "both images present". Being a LinkedHashMap, it iterates front before back.
	 */
	private Map<String, String> map ;
	private String DesKey;
	private String targetUploadURL;
	/**
	 * Set true by a successful upload or download of that side and false on failure. checkValue
	 * refuses to continue until both flags are true.
	 */
	private boolean isIdFrontImageUpload = false; 
	private boolean isIdBackImageUpload = false;
	/**
	 * The first time each field gains focus, its prefilled text is cleared, so the user types a
	 * fresh value instead of editing the one shown from the intent.
	 */
	private boolean isFirstFocusNum = true;
	private boolean isFirstFocusName = true;
	private String idpIc;
	private String idpIcBack;
	/**
	 * Raw values that are sent on submit. They start from the intent extras, and the text watchers
	 * overwrite them on every edit. Clearing a field on first focus therefore also resets its
	 * value to "".
	 */
	private String openAccountNameValue;
	private String idCardNumValue;
	private BitmapDrawable bdBack;
	private BitmapDrawable bdFront;
	private BitmapDrawable bitDraw;
	private View bank_autodeduct_id_back_image_layout;
	private View bank_autodeduct_id_front_image_layout;
	/**
	 * Passed to setResult as the result code, not used as a request code.
	 */
	private int REQUEST_CACHE_CODE = 1234;

	/**
	 * Created with the activity on the main thread so that upload runnables on TaskEngine can hand
	 * results back for UI work. Code 0 means front failed, 1 front succeeded, 2 back failed; any
	 * other code is treated as 3, back succeeded.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			if(msg.what == 0){
				handlerResult(0);
			}else if(msg.what == 1){
				handlerResult(1);
			}else if(msg.what == 2){
				handlerResult(2);
			}else{
				handlerResult(3);
			}
		};
	};

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.bank_autodeduct_input_info;
	}

	/**
	 * Widgets must be bound before initData writes into them. initData also runs before addListen,
	 * so the prefilled text does not fire the text watchers.
	 */
	@Override
	public void initWedgits(View view) {
		//初始化控件
		initWidget();
		//初始化数据
		initData();
		//添加监听
		addListen();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		try {
			idValid = new IdcardValidator();
			map = new LinkedHashMap<String, String>();
			DesKey = getString(R.string.DesKey);
			targetUploadURL = getString(R.string.str_image_service_upload_url);
			if(getIntent() != null){
				//从缓存中获取到的数据
				openAccountNameValue = getIntent().getStringExtra("cardHolder");
				idCardNumValue = getIntent().getStringExtra("idNo");
				idpIc = getIntent().getStringExtra("idpIc");
				idpIcBack = getIntent().getStringExtra("idpIcBack");
				openAccountName.setText(showName(openAccountNameValue));
				idCardNum.setText(showCertNumber(idCardNumValue));
			}
			//判断是从、缓存中拿图片，然后显示
			if(idpIc != null && idpIcBack != null){
				map.put("idCardFrontImage", idpIc);
				map.put("idCardBackImage", idpIcBack);
				visiblePro(idCardFrontImage,bank_autodeduct_id_front_progress,bank_autodeduct_id_front_text,"正在下载...");
				visiblePro(idCardBackImage,bank_autodeduct_id_back_progress,bank_autodeduct_id_back_text,"正在下载...");
				// Each task gets exactly two params (id, key), so GetImageTask decodes at 600 px
				// width and uses no cache.
				for(Map.Entry<String, String> entry:map.entrySet()){
					new GetImageTask().execute(entry.getValue(),entry.getKey());
				}
			}
		} catch (Exception e) {
			// Any failure here is printed and swallowed, and the remaining initialisation steps
			// are skipped.
			e.printStackTrace();
		}
	}

	/**
	 * @param iv
	 * @param pro
	 * @param tv
	 */
	private void visiblePro(ImageView iv,ProgressBar pro, TextView tv, String toast) {
		// Swaps the image for a spinner and status text while work on that side is in progress.
		iv.setVisibility(View.GONE);
		pro.setVisibility(View.VISIBLE);
		tv.setText(toast);
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		bank_autodeduct_id_front_text = (TextView) findViewById(R.id.bank_autodeduct_id_front_text);
		bank_autodeduct_id_back_text = (TextView) findViewById(R.id.bank_autodeduct_id_back_text);
		bank_autodeduct_id_front_progress = (ProgressBar) findViewById(R.id.bank_autodeduct_id_front_progress);
		bank_autodeduct_id_back_progress = (ProgressBar) findViewById(R.id.bank_autodeduct_id_back_progress);
		openAccountName = (EditText) findViewById(R.id.bank_auto_deduct_open_account_name_edittext);
		idCardNum = (EditText) findViewById(R.id.bank_auto_deduct_input_id_card_num_edittext);
		idCardFrontImage = (ImageView) findViewById(R.id.bank_autodeduct_id_front_image);
		idCardBackImage = (ImageView) findViewById(R.id.bank_autodeduct_id_back_image);
		nextBtn = (Button) findViewById(R.id.bank_auto_deduct_next_btn);
		bank_autodeduct_id_back_image_layout = findViewById(R.id.bank_autodeduct_id_back_image_layout);
		bank_autodeduct_id_front_image_layout = findViewById(R.id.bank_autodeduct_id_front_image_layout);
	}

	/**
	 * 添加监听
	 */
	private void addListen() {
		//为图片添加点击响应
		idCardFrontImage.setOnClickListener(this);
		idCardBackImage.setOnClickListener(this);
		//点击下一步
		nextBtn.setOnClickListener(this);
		//设置背景的监听
		bank_autodeduct_id_back_image_layout.setOnClickListener(this);
		bank_autodeduct_id_front_image_layout.setOnClickListener(this);
		//设置改变监听
		openAccountName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && isFirstFocusName){
					isFirstFocusName = false;
					openAccountName.setText("");
				}
			}
		});
		idCardNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && isFirstFocusNum){
					isFirstFocusNum = false;
					idCardNum.setText("");
				}
			}
		});
		openAccountName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String num = idCardNum.getText().toString().trim();
				openAccountNameValue = s.toString();
				// count != 0 means characters were inserted, so deletions never enable the button,
				// and removing the last character disables it. Example: editing "AB" to "A" leaves
				// the button as it was, and deleting "A" turns it off.
				if(count != 0 && !TextUtils.isEmpty(num) && map.size() == 2){
					nextBtn.setEnabled(true);
				}
				if(s.length() == 0){
					nextBtn.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		idCardNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String account = openAccountName.getText().toString().trim();
				idCardNumValue = s.toString();
				if(count != 0 && !TextUtils.isEmpty(account) && map.size() == 2){
					nextBtn.setEnabled(true);
				}
				if(s.length() == 0){
					nextBtn.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * 检查内容是否合法
	 * @return
	 */
	private boolean checkValue() {
		// Checks run in order and only the first failure shows a toast, so the ID format is
		// checked only once both images are uploaded. An exception leaves flag false.
		boolean flag = false;
		try {
			if(TextUtils.isEmpty(openAccountNameValue)){
				showToast(getString(R.string.str_bank_auto_deduct_toast_name_null));
			}else if(TextUtils.isEmpty(idCardNumValue)){
				showToast(getString(R.string.str_bank_auto_deduct_toast_idnum_null));
			}else if(!isIdFrontImageUpload){
				showToast(getString(R.string.str_bank_auto_deduct_toast_idcard_front_image_null));
			}else if(!isIdBackImageUpload){
				showToast(getString(R.string.str_bank_auto_deduct_toast_idcard_back_image_null));
			}else if(!idValid.isValidatedAllIdcard(idCardNumValue)){
				showToast(getString(R.string.str_bank_auto_deduct_toast_idcard_invalid));
			}else if(!CommonUtil.isChinese(openAccountNameValue)){
				showToast(getString(R.string.str_bank_auto_deduct_toast_invalid_chinese));
			}else{
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.bank_auto_deduct_next_btn:
			// The extras written here are lowercase ("cardholder", "idno", "idpic", "idpicback"),
			// unlike the keys read in initData.
			if(checkValue() && getIntent() != null){
				Intent data =  new Intent();
				data.putExtra("cardholder", openAccountNameValue);
				// Only the ID number is DES-encrypted, using DesKey from resources. The name and
				// image ids are passed as they are.
				data.putExtra("idno", DESUtils.encryption(idCardNumValue,DesKey));
				data.putExtra("idpic", map.get("idCardFrontImage"));
				data.putExtra("idpicback", map.get("idCardBackImage"));
				setResult(REQUEST_CACHE_CODE,data);
				this.finish();
			}
			break;
		// Tapping the frame or the image opens the same chooser. The ImageView id is always passed
		// on, because the camera and gallery callbacks switch on that id.
		case R.id.bank_autodeduct_id_front_image_layout:
		case R.id.bank_autodeduct_id_front_image:
			showDialog(v,R.id.bank_autodeduct_id_front_image);
			break;
		case R.id.bank_autodeduct_id_back_image_layout:
		case R.id.bank_autodeduct_id_back_image:
			showDialog(v,R.id.bank_autodeduct_id_back_image);
			break;
		}
	}

	/**
	 * 弹出对话框
	 * @param v
	 * @param id 不同对话框的唯一标志
	 * @return void
	 */
	private void showDialog(final View v, final int id) {
		try {
			ActionSheetDialog dialog = new ActionSheetDialog(this);
			dialog.setOnActionSheetClickListener(new ActionSheetDialog.OnActionSheetClickListener() {
				@Override
				public void onClick(int index) {
					// Index 0 opens the camera with a new photo name and index 1 opens the
					// gallery. Any other index does nothing.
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

	/***
	 * @param sCurrentPhotoFile File
	 * @param drawable
	 * @param id   不同文件上传的唯一 标志
	 */
	@Override
	protected void onCaremaClose(final File sCurrentPhotoFile,
			BitmapDrawable drawable,Bitmap bitmap, int id) {
		// A null drawable means nothing usable came back, so no upload starts and the UI is left
		// as it was. The drawable is kept in bdFront or bdBack and shown only once the upload
		// succeeds.
		super.onCaremaClose(sCurrentPhotoFile, drawable,bitmap, id);
		try {
			switch (id) {
			case R.id.bank_autodeduct_id_front_image:
				if(drawable != null){
					bdFront = drawable;
					idCardFrontImage.setVisibility(View.GONE);
					bank_autodeduct_id_front_progress.setVisibility(View.VISIBLE);
					bank_autodeduct_id_front_text.setText("正在上传...");
					frontTask(sCurrentPhotoFile.getAbsolutePath(),"idCardFrontImage");
				}
				break;
			case R.id.bank_autodeduct_id_back_image:
				if(drawable != null){
					bdBack = drawable;
					idCardBackImage.setVisibility(View.GONE);
					bank_autodeduct_id_back_progress.setVisibility(View.VISIBLE);
					bank_autodeduct_id_back_text.setText("正在上传...");
					backTask(sCurrentPhotoFile.getAbsolutePath(),"idCardBackImage");
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * @param bitmap 按比例压缩的图片，drawable 按比例显示的图片
	 * @param id 不同文件上传的唯一表示
	 * @param imagePath 上传文件的原路径
	 * @return void
	 */
	@Override
	protected void onGalleryClose(Bitmap bitmap,BitmapDrawable drawable, int id,String imagePath){
		super.onGalleryClose(bitmap,drawable, id,imagePath);
		try {
			// The suffix test is case-sensitive and needs no dot. "a.PNG" and "ajpg" pass, but
			// "a.Png" and "a.webp" show the tip and upload nothing. An empty or null path skips
			// this test and goes on to the switch.
			if(!TextUtils.isEmpty(imagePath) 
					&& !imagePath.endsWith("jpg")  
					&& !imagePath.endsWith("gif") 
					&& !imagePath.endsWith("JPEG")
					&& !imagePath.endsWith("jpeg")
					&& !imagePath.endsWith("png")
					&& !imagePath.endsWith("JPG")
					&& !imagePath.endsWith("GIF")
					&& !imagePath.endsWith("PNG")){
				showToast(getString(R.string.str_bank_auto_deduct_apply_tip_3));
			}else{
				switch (id) {
				case R.id.bank_autodeduct_id_front_image:
					if(drawable != null){
						bdFront = drawable;
						idCardFrontImage.setVisibility(View.GONE);
						bank_autodeduct_id_front_progress.setVisibility(View.VISIBLE);
						bank_autodeduct_id_front_text.setText(getString(R.string.str_bank_auto_deduct_input_info_btn_text_submiting));
						frontTask(imagePath,"idCardFrontImage");
					}
					break;
				case R.id.bank_autodeduct_id_back_image:
					if(drawable != null){
						bdBack = drawable;
						idCardBackImage.setVisibility(View.GONE);
						bank_autodeduct_id_back_progress.setVisibility(View.VISIBLE);
						bank_autodeduct_id_back_text.setText(getString(R.string.str_bank_auto_deduct_input_info_btn_text_submiting));
						backTask(imagePath,"idCardBackImage");
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 上传图片，根据不同的信息，执行不同的操作
	 * @param path
	 */
	private void frontTask(final String path,final String imageDesc){
		// Runs the blocking upload off the main thread. A non-empty id is stored and code 1 is
		// posted; otherwise code 0 is posted.
		TaskEngine.getInstance().submit(new Runnable() {
			@Override  
			public void run() {
				String imageid =  HttpRequestUtil.upLoadImage(path, imageDesc, targetUploadURL);
				if(!CommonUtil.isEmpty(imageid)){
					map.put(imageDesc, imageid);
					handler.sendEmptyMessage(1);
				}else{
					// Dropping a stale id on failure brings map.size() below 2, so the text
					// watchers cannot re-enable the button for a side that failed to upload.
					if(map.containsKey(imageDesc)){
						map.remove(imageDesc);
					}
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	private void backTask(final String path,final String imageDesc){
		// Same flow as frontTask for the back image, but success posts code 3 and failure posts
		// code 2.
		TaskEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				String imageid =  HttpRequestUtil.upLoadImage(path, imageDesc, targetUploadURL);
				if(!CommonUtil.isEmpty(imageid)){
					map.put(imageDesc, imageid);
					handler.sendEmptyMessage(3);
				}else{
					if(map.containsKey(imageDesc)){
						map.remove(imageDesc);
					}
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	/**
	 * 处理上传文件的结果
	 * @param code 0 正面失败，1 正面成功，2 背面失败，3 背面成功
	 */
	private void handlerResult(int code) {
		// Reads the current field text first, then sets the side's flag before uploadSuccess,
		// because uploadSuccess needs both flags to enable the button.
		String account = openAccountName.getText().toString();
		String num = idCardNum.getText().toString();
		switch (code) {
		case 0:
			isIdFrontImageUpload = false;
			uploadFail(bank_autodeduct_id_front_progress,bank_autodeduct_id_front_text,idCardFrontImage,bank_autodeduct_id_front_image_layout,
					getString(R.string.str_bank_auto_deduct_upload_front_image_fail));
			break;
		case 1:
			isIdFrontImageUpload = true;
			uploadSuccess(account,num,bank_autodeduct_id_front_progress,bank_autodeduct_id_front_text,bank_autodeduct_id_front_image_layout,getString(R.string.str_bank_auto_deduct_upload_front_image_success),bdFront);
			break;
		case 2:
			isIdBackImageUpload = false;
			uploadFail(bank_autodeduct_id_back_progress,bank_autodeduct_id_back_text,idCardBackImage,bank_autodeduct_id_back_image_layout,
					getString(R.string.str_bank_auto_deduct_upload_back_image_fail));
			break;
		case 3:
			isIdBackImageUpload = true;
			uploadSuccess(account,num,bank_autodeduct_id_back_progress,bank_autodeduct_id_back_text,bank_autodeduct_id_back_image_layout,getString(R.string.str_bank_auto_deduct_upload_back_image_success),bdBack);
			break;
		}
	}

	/**
	 * 上传成功
	 * @param account
	 * @param num
	 * @param pro
	 * @param tv
	 * @param toast
	 */
	private void uploadSuccess(String account, String num, ProgressBar pro,TextView tv,View v, String toast,BitmapDrawable bd) {
		pro.setVisibility(View.GONE);
		tv.setVisibility(View.GONE);
		// The picked photo becomes the frame's background, while the ImageView stays hidden from
		// the earlier progress step.
		v.setBackgroundDrawable(bd);
		if(toast != null){
			showToast(toast);
		}
		// Re-evaluates the button from scratch. Example: front uploaded, back still pending leaves
		// isIdBackImageUpload false, so the button stays disabled even with both fields filled.
		if(!TextUtils.isEmpty(num) && !TextUtils.isEmpty(account) && map.size() == 2 && isIdFrontImageUpload && isIdBackImageUpload){
			nextBtn.setEnabled(true);
		}else{
			nextBtn.setEnabled(false);
		}
	}

	/**
	 * 上传失败
	 * @param tv
	 * @param pro
	 * @param toast
	 */
	private void uploadFail(ProgressBar pro,TextView tv, ImageView iv,View v,String toast) {
		// Restores the default frame background and the ImageView so the user can tap it to try
		// again.
		pro.setVisibility(View.GONE);
		tv.setVisibility(View.VISIBLE);
		iv.setVisibility(View.VISIBLE);
		v.setBackgroundResource(R.drawable.edit_text_background);
		// A null toast marks the download path, which shows a download-failed label and no toast.
		// Otherwise the upload-failed label and the toast are shown.
		if(toast != null){
			tv.setText(getString(R.string.str_bank_auto_deduct_input_info_btn_text_fail));
			showToast(toast);
		}else{
			tv.setText(getString(R.string.str_bank_auto_deduct_input_info_download_fail));
		}
		nextBtn.setEnabled(false);
	}
	
	@Override
	public void onDestroy(EngineActivityData mData) throws EngineCommonException {
		super.onDestroy(mData);

		// Clears the image ids when the engine destroys this screen.
		if(map != null){
			map.clear();
		}
		if(bitDraw != null){
			bitDraw = null;
		}
	}

	@Override
	public Integer getBackImageId() {
		return R.drawable.wifi_title_back;
	}

	@Override
	public String getBackTitle() {
		return getString(R.string.back);
	}

	@Override
	public View.OnClickListener getBackClickListener() {
		return null;
	}
	
	/**
	 * Fetches an image by URL or by image id, decodes a downscaled bitmap in the background, and
	 * then updates the matching side on the main thread. Params are [url or id, map key] plus an
	 * optional Map<String, Drawable> cache.
	 */
	public class GetImageTask extends AsyncTask<Object, Integer, String>{
		
		private String imageDesc;
		private Map<String, Drawable> picCache;
		private BitmapDrawable drawable;
		private String imagePath;
		
		/**
		 * Sends a GET with a 6-second connect timeout and reads the whole body into memory only on
		 * HTTP 200. Any other status, or any exception, returns null.
		 */
		public byte[] getImage(String urlpath){
			byte[] bs = null;
			InputStream is = null;
			ByteArrayOutputStream bos = null;
			try {
				URL url = new URL(urlpath);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(6000);
				if(conn.getResponseCode() == 200){
					is = conn.getInputStream();
					bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while((len = is.read(buffer)) != -1){
						bos.write(buffer, 0, len);
					}
					is.close();
					bos.close();
					return bos.toByteArray();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bs;
		}
		
		@Override
		protected String doInBackground(Object... params) {
			if(params.length >= 2 ){
				imagePath = (String) params[0];
				imageDesc = (String) params[1];
				byte[] bs = null;
				// Values starting with "http" are used as URLs as they are. Anything else is
				// treated as an image id and turned into a signed download URL with small = "1".
				if(imagePath.startsWith("http")){
					bs = getImage(imagePath);
				}else{
					imagePath = getImgUrl(imagePath, "1");
					bs = getImage(imagePath);
				}
				if(bs != null){
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;// 设置仅解析图片宽度和高度，以此节省内存
					BitmapFactory.decodeByteArray(bs, 0, bs.length, options);// 读取图片尺寸
					options.inJustDecodeBounds = false;// 读取到图片尺寸后 再重新设置为
					
					int width = 600;
					// A third param (the cache) also lowers the target width from 600 to 200.
					if(params.length == 3){
						width = 200;
					}
					// Example: a 2400-px-wide image at target 600 gives 4, while a 500-px image
					// gives 0, clamped to 1. The decoder rounds the factor down to a power of two,
					// so 3 acts as 2.
					int inSampleSize = options.outWidth / width;// 根据图片宽度设置缩放系数
					if (inSampleSize <= 0) {
						inSampleSize = 1;
					}
					options.inSampleSize = inSampleSize; // 设置缩放系数
					Bitmap bitMap = BitmapFactory.decodeByteArray(bs, 0, bs.length, options);// 按比例压缩图片
					if(bitMap != null){
						drawable = new BitmapDrawable(bitMap);
					}
				}
			}
			if(params.length == 3){
				// The cache is taken even if decoding failed, but onPostExecute writes to it only
				// on success.
				picCache = (Map<String, Drawable>) params[2];
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String account = openAccountName.getText().toString();
			String num = idCardNum.getText().toString();
			// A downloaded image counts as uploaded, since its id is already in map from initData.
			if(drawable != null){
				if(imageDesc.equals("idCardFrontImage")){
					isIdFrontImageUpload = true;
					bdFront = drawable;
					uploadSuccess(account, num, bank_autodeduct_id_front_progress,bank_autodeduct_id_front_text,bank_autodeduct_id_front_image_layout,null,bdFront);
				}else{
					isIdBackImageUpload = true;
					bdBack = drawable;
					uploadSuccess(account, num, bank_autodeduct_id_back_progress,bank_autodeduct_id_back_text,bank_autodeduct_id_back_image_layout,null,bdBack);
				}
				if(picCache != null){
					// Keyed by imagePath, which for image ids has been replaced by the full signed
					// URL including its timestamp.
					picCache.put(imagePath, drawable);
				}
			}else{
				if(imageDesc.equals("idCardFrontImage")){
					isIdFrontImageUpload = false;
					uploadFail(bank_autodeduct_id_front_progress,bank_autodeduct_id_front_text,idCardFrontImage,bank_autodeduct_id_front_image_layout,null);
				}else{
					isIdBackImageUpload = false;
					uploadFail(bank_autodeduct_id_back_progress,bank_autodeduct_id_back_text,idCardBackImage,bank_autodeduct_id_back_image_layout,null);
				}
			}
		}
		
		private String getImgUrl(String imgId,String small) {
			
			// Builds the query "imgid=<id>&small=<small>&ts=<now ms>". It signs that exact string
			// with MD5.getKeyedDigest under appInitKey and appends the digest as "verify". The
			// parameter order therefore has to match what the signature covers.
			String imgWebUrl = getResources().getString(R.string.str_image_service_download_url);
			StringBuffer args = new StringBuffer();

			args.append("imgid=").append(imgId);
			args.append("&small=").append(small);
			args.append("&ts=").append(System.currentTimeMillis());
			String appInitKey = "123456789";
			
			String verify = MD5.getKeyedDigest(args.toString(), "MD5", appInitKey,"UTF-8");
			String imgUrl = imgWebUrl + "?" + args  + "&verify=" + verify;
			return imgUrl;
		}
	}

}
