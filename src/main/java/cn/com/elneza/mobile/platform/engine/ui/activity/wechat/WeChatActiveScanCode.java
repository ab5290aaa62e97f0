/*
 * Opens the camera preview, decodes a scanned code and submits its text, as an authcode, in a
 * payment request together with the amount passed in the intent. The response status then picks
 * the status extra handed to CashierTradingActivity. initLayout sets up the title, the help
 * callback and the broadcast receiver, and reads wechatBean and spid. init binds views and formats
 * the amount. onResume opens the camera either at once or, if no surface exists yet, from
 * surfaceCreated, and onPause stops the decode handler and closes the driver. A matching broadcast
 * also forwards to CashierTradingActivity. A help overlay shows on every resume until the user
 * dismisses it, and that choice is stored under the preference "wechatactivescancode".
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.zxing.camera.CameraManager;
import cn.com.elneza.mobile.platform.engine.script.zxing.decoding.CaptureActivityHandler;
import cn.com.elneza.mobile.platform.engine.script.zxing.decoding.InactivityTimer;
import cn.com.elneza.mobile.platform.engine.script.zxing.view.ViewfinderView;
import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierTradingActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.Ratelist;
import cn.com.elneza.mobile.platform.engine.ui.bean.WechatBean;
import cn.brivavex.e.store.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.elvotro.android.lib.Logger;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Vector;

public class WeChatActiveScanCode extends CBaseFragmentActivity implements SurfaceHolder.Callback {

	/**
	 * Decode loop handler. It is built in initCamera only after the camera opens, and set to null
	 * in onPause, so getHandler can return null.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Records whether the preview surface exists, so onResume knows whether to open the camera now
	 * or wait for surfaceCreated.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;
	private Logger logger = Logger.getInstance(WeChatActiveScanCode.class);
	private Button moneyButton;
	/**
	 * Raw amount string from the intent; it is sent unformatted in the request, while the text
	 * view shows a two-decimal copy.
	 */
	private String amount;
	private TextView amountTextView;
	private LinearLayout helpLl;
	private ImageView knowIv;

	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static final String MESSAGE_RECEIVED_ACTION = "cn.com.elneza.mobile.platform.engine.ui.activity.wechat.WeChatActiveScanCode.MESSAGE_RECEIVED_ACTION";
	private MessageReceiver mMessageReceiver;
	private String spid;
	/**
	 * Camera taken from CameraManager after openDriver succeeds; the flash button uses it and
	 * onDestroy(mData) releases it.
	 */
	private Camera camera;
	private Button lightButton;
	private Camera.Parameters parameter;

	@Override
	public
	void initLayout() {
		setTitleAndContentLayoutId(getString(R.string.title_activity_wechat_active), R.layout.activity_wechat_active);
		// Clicking the help icon opens the overlay and hides the question icon; dismissing the
		// overlay shows the icon again.
		WeChatHelpClickLisener lisener = new WeChatHelpClickLisener() {

			@Override
			public void click() {
				showHelp();
				hideQuestionIcon();
			}
		};
		hideTitle();
		titleBtn = (Button) findViewById(R.id.bank_auto_deduct_upload_title_left_text1);
		titleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		});

		iv_title_msg = (ImageView) findViewById(R.id.iv_title_msg1);
		titleBtn.setText(R.string.title_activity_wechat_active);
		titleRightV = (TextView) findViewById(R.id.title_right_view1);
		showWeChatView(lisener);
		// Must run before onResume and onPause call CameraManager.get().
		CameraManager.init(getApplication());
		// Registered here and unregistered in onDestroy(), so the two calls pair once per activity
		// instance.
		registerMessageReceiver();
		wechatBean = (WechatBean) getIntent().getSerializableExtra("wechatBean");
		spid = getIntent().getStringExtra("spid");
	}

	@Override
	public
	void init(EngineActivityData mData) throws EngineCommonException {
		super.init(mData);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		moneyButton = (Button) findViewById(R.id.money);
		lightButton = (Button) findViewById(R.id.btn_light);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		helpLl = (LinearLayout) findViewById(R.id.help);
		knowIv = (ImageView) findViewById(R.id.knowIv);
		amountTextView = (TextView) findViewById(R.id.amount);
		String amountS = getIntent().getStringExtra("amount");
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		amount = amountS;
		// A missing or non-numeric amount extra throws here; for example, "12.5" is shown as
		// "12.50".
		amountTextView.setText(decimalFormat.format(Double.valueOf(amountS)));
		moneyButton.setText("微信二维码收款");
		moneyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Switches to WeChatUnactiveScanCode with the same wechatBean, spid and amount,
				// and finishes so back does not return here.
				startActivity(new Intent(context, WeChatUnactiveScanCode.class).putExtra("wechatBean", wechatBean)
						.putExtra("spid", spid).putExtra("amount", getIntent().getStringExtra("amount")));
				finish();
			}
		});
		// ---------------------开启闪光灯------------------------------------
		lightButton.setVisibility(View.GONE);
		lightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The button label serves as the flash state: the first label turns the torch on
				// and swaps the text, and the second turns it off and swaps it back.
				if (lightButton.getText().toString().equals("打开闪光灯")) {
					parameter = camera.getParameters();
					parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameter);
					lightButton.setText("关闭闪光灯");
				} else if (lightButton.getText().toString().equals("关闭闪光灯")) {
					parameter = camera.getParameters();
					parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameter);
					lightButton.setText("打开闪光灯");
				}
			}
		});
	}

	private void showHelp() {
		// The visibility check keeps a second call from reattaching the listener while the overlay
		// is already showing.
		if (helpLl != null && helpLl.getVisibility() != View.VISIBLE) {
			helpLl.setVisibility(View.VISIBLE);
			knowIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					showQuestionIcon();
					helpLl.setVisibility(View.GONE);
					// Storing false makes the onResume check skip the overlay from now on.
					dataManager.setSharedPreference("wechatactivescancode", false);//记住状态
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// The surface already exists, for example on a resume without a surface rebuild, so the
		// camera can open now; otherwise surfaceCreated opens it.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Cleared on every resume before any new handler is built, so the handler always receives
		// null formats and a null charset.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep plays only in normal ringer mode; silent and vibrate modes still vibrate,
		// because vibrate is set true regardless.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		
		// Defaults to true, so the overlay appears until the user has dismissed it once.
		boolean showHelp = dataManager.getBooleanFromPerference("wechatactivescancode", true);
		if (showHelp) {
			showHelp();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The decode handler is stopped before the camera driver is closed, so decoding does not
		// run against a closed camera.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Invoked with a decoded result. Empty or null text shows a retry toast; any other text is
	 * submitted as the authcode.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		logger.error("resultString>>" + resultString);
		if (resultString == null || resultString.equals("")) {
			showToast("扫描失败,请重试");
		} else {
			requestHttp(resultString);
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If opening fails, the error is printed and no handler is created, so no decoding runs
		// until the next resume or surface creation.
		try {
			CameraManager.get().openDriver(surfaceHolder);
			camera = CameraManager.getCamera();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private void initBeepSound() {
		// The player is created only once. If loading fails, it stays null and
		// playBeepSoundAndVibrate skips the sound.
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The descriptor can be closed once the player has taken its data source.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * 广播接收
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// On API 33 and above, the receiver is registered as not exported, so it only gets
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, filter);
		}
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The incoming intent is reused with its extras, retargeted to CashierTradingActivity,
			// and marks wechat_type as WeChatUnactiveScanCode.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				logger.error("被扫receive>>");
				dataManager.setSharedPreferenceString("wechat_type", "WeChatUnactiveScanCode");
				intent.setClass(WeChatActiveScanCode.this, CashierTradingActivity.class);
				intent.putExtra("wechatBean", wechatBean);
				startActivity(intent);
				finish();
			}
		}
	}

	private void requestHttp(String authcode) {
		try {
			showSpecialProgressDialog(R.string.cashier_charge_progress_prompt_3);
			RequestBean requestBean = new RequestBean();
			// These dispatch and command codes must match the check in requestSuccess, or the
			// response is ignored.
			requestBean.setDispCode("301002");
			requestBean.setCmdCode("26");
			Params params = new Params();
			params.setParams("dealerid", dataManager.getDataFromPerference("aid", ""));
			params.setParams("amount", amount + "");
			params.setParams("authcode", authcode);
			// The spid sent is taken from the first rate entry of wechatBean. Any exception here,
			// such as an empty list, is caught below and nothing is sent.
			params.setParams("spid", ((Ratelist) wechatBean.getCustomerinfo().getRatelist().get(0)).getSp_id());
			requestBean.setParams(params);
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestSuccess(ResultBean rb) throws EngineCommonException {
		super.requestSuccess(rb);
		// Responses arriving after the activity started finishing are dropped before the dialog is
		// hidden.
		if (isFinishing()) {
			return;
		}
		hiddenSpecialProgressDialog();
		try {
			if ("26".equals(rb.getCmdCode()) && "301002".equals(rb.getDispCode())) {
				if (rb.getResultMap() != null && rb.getResultMap().size() > 0) {
					String status = (String) rb.getResultMap().get("status");
					String desc = (String) rb.getResultMap().get("desc");
					// 在这里解析数据
					Intent i = new Intent(this, CashierTradingActivity.class);
					i.putExtra("wechatBean", wechatBean);
					i.putExtra("order_amount", (String) rb.getResultMap().get("order_amount"));
					i.putExtra("trade_order_id", (String) rb.getResultMap().get("trade_order_id"));
					i.putExtra("desc", (String) rb.getResultMap().get("desc"));
					i.putExtra("status", (String) rb.getResultMap().get("status"));

					// Status "0" is forwarded as is, "PSG03034" is forwarded as "2", and anything
					// else as "1" with desc shown as a toast. Every branch stores wechat_type
					// WeChatActiveScanCode and finishes. A null status throws and is caught, so
					// nothing is started.
					if (((String) rb.getResultMap().get("status")).equals("0")) {
						i.putExtra("status", ((String) rb.getResultMap().get("status")));
						dataManager.setSharedPreferenceString("wechat_type", "WeChatActiveScanCode");
						startActivity(i);
						finish();
					} else {
						if (((String) rb.getResultMap().get("status")).equals("PSG03034")) {
							dataManager.setSharedPreferenceString("wechat_type", "WeChatActiveScanCode");
							i.putExtra("status", "2");
							startActivity(i);
							finish();
						} else {
						showToast(desc);
						i.putExtra("status", "1");
						dataManager.setSharedPreferenceString("wechat_type", "WeChatActiveScanCode");
						startActivity(i);
						finish();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy(EngineActivityData mData) throws EngineCommonException {
		super.onDestroy(mData);
		inactivityTimer.shutdown();
		inactivityTimer = null;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = null;

		if (camera != null) {
			camera.release();
			camera = null;
		}
	}
}
