/*
 * Captures a handwritten signature on a touch canvas and passes control to the next screen.
 * onCreate wires the views, then waits for the frame's first global layout before building the
 * PaintView, because its bitmap height comes from the frame's measured height. initData reads the
 * "type", "eposBindInfo" and "params" extras and chooses between a plain signing layout for types
 * "1" and "4" and a trade layout that shows the shop name and amount. Submit writes the signature
 * as a JPEG to the cache directory and starts EPosActiveEmpty with the same extras. Back, the
 * title-left button and the cancel text all open a confirm dialog whose left button finishes the
 * activity.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class MainActivity extends Activity implements View.OnClickListener {

	private PaintView mView;
	private Button titleLeft;
	private Button submitBtn;
	private ImageView clearImage;

	public static String tempPath = Environment.getExternalStorageDirectory() + "/19e/sign.jpg";

	private FrameLayout frameLayout;

	private View signTopLay;
	private TextView eposTradeTip;
	private TextView eposTradeSignTip;
	private TextView eposTradeSignTip1;
	private TextView eposTradeAmountTv;
	private TextView topShopNameTv;
	private TextView topCancelTradeTv;
	private TextView topTradeTv;
	private EPosBindInfo eposBindInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epos_hand_write_pad);

		titleLeft = (Button) findViewById(R.id.bank_auto_deduct_upload_title_left_text);
		submitBtn = (Button) findViewById(R.id.epos_input_sign_submit_btn);
		clearImage = (ImageView) findViewById(R.id.epos_input_sign_clear_img);

		signTopLay = findViewById(R.id.epos_trade_sign_layout);
		eposTradeTip = (TextView) findViewById(R.id.epos_trade_tip);
		eposTradeSignTip = (TextView) findViewById(R.id.epos_trade_sign_tip);
		eposTradeSignTip1 = (TextView) findViewById(R.id.epos_trade_sign_tip_1);
		eposTradeAmountTv = (TextView) findViewById(R.id.epos_trade_amount_tv);
		topShopNameTv = (TextView) findViewById(R.id.epos_trade_shop_name_tv);
		topCancelTradeTv = (TextView) findViewById(R.id.epos_sign_cancel_trade_tv);
		topTradeTv = (TextView) findViewById(R.id.epos_trade_money);
		
		// Each submit overwrites this one file in the app cache directory.
		saveImagePath = getCacheDir().getPath()+"/sign.jpg";

		frameLayout = (FrameLayout) findViewById(R.id.tablet_view);
		// The listener runs on every layout pass and is not removed. The null check builds
		// PaintView only once, after frameLayout has a measured height for PaintView.init to read.
		// Index 0 places it beneath the frame's other children.
		frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mView == null) {
					mView = new PaintView(MainActivity.this);
					frameLayout.addView(mView, 0);
					mView.requestFocus();
				}
			}
		});

		addListener();
		initData();

	}

	@Override
	public void onBackPressed() {
		// Back does not close the pad directly. It asks for confirmation first.
		showCancelTradeDialog();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
	        if(this.getResources().getConfiguration().orientation!=Configuration.ORIENTATION_LANDSCAPE){
	             int orientation =this.getResources().getConfiguration().orientation;
	 
	        }
		} catch (Exception e) {
		}

	}

	private void addListener() {
		submitBtn.setOnClickListener(this);
		titleLeft.setOnClickListener(this);
		clearImage.setOnClickListener(this);
		topCancelTradeTv.setOnClickListener(this);
	}

	/**
	 * Stays null if the extra is absent. The checks below call equals on the literals, so null
	 * safely falls into the trade branch.
	 */
	private String type = "";

	private void initData() {
		try {
			type = getIntent().getStringExtra("type");
			eposBindInfo = (EPosBindInfo) getIntent().getSerializableExtra("eposBindInfo");
			// Types "1" and "4" hide the trade header and amount and show only the alternate tip.
			// Any other type, including null, needs eposBindInfo and a params map with "amount".
			// If either is missing, the exception is caught below and the view setup is left
			// partly done.
			if ("1".equals(type) || "4".equals(type)) {
				signTopLay.setVisibility(View.GONE);
				eposTradeTip.setVisibility(View.GONE);
				eposTradeSignTip.setVisibility(View.GONE);
				eposTradeAmountTv.setVisibility(View.GONE);
				eposTradeSignTip1.setVisibility(View.VISIBLE);
			} else {
				eposTradeSignTip1.setVisibility(View.GONE);
				signTopLay.setVisibility(View.VISIBLE);
				eposTradeTip.setVisibility(View.VISIBLE);
				eposTradeSignTip.setVisibility(View.VISIBLE);
				eposTradeAmountTv.setVisibility(View.VISIBLE);
				topShopNameTv.setText("店铺名称:" + eposBindInfo.getPosorderinfo().getShop_name());
				Params params = (Params) getIntent().getSerializableExtra("params");
				String amount = (String) params.getParams().get("amount");
				// amount is an integer string in hundredths. For example, "1234" becomes 12.34 and
				// shows as "交易金额:12.34元". A non-numeric value throws NumberFormatException, which
				// the catch swallows.
				topTradeTv.setText("交易金额:" + new DecimalFormat("0.00").format(Double.parseDouble(amount) / 100) + "元");
				eposTradeAmountTv.setText(new DecimalFormat("0.00").format(Double.parseDouble(amount) / 100));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Gates submission. Any touch on PaintView sets it, and so does onSizeChanged when it enlarges
	 * the bitmap. clear() resets it.
	 */
	private boolean isDrawSign = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bank_auto_deduct_upload_title_left_text:
			showCancelTradeDialog();
			break;
		case R.id.epos_sign_cancel_trade_tv:
			showCancelTradeDialog();
			break;
		case R.id.epos_input_sign_submit_btn:
			// isDrawSign is only set inside PaintView, so mView already exists whenever this
			// branch runs.
			if (isDrawSign) {
				saveSmallBitmap(mView.getCachebBitmap());
			} else {
				Toast.makeText(MainActivity.this, "请先签名再提交哦", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.epos_input_sign_clear_img:
			if (mView != null) {
				mView.clear();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * The dialog text depends on type in the same way as initData. The left (OK) button finishes
	 * the activity, while the right (No) button and the back key only dismiss the dialog.
	 */
	private void showCancelTradeDialog() {
		final DialogWidgetBean bean = new DialogWidgetBean();
		if ("1".equals(type) || "4".equals(type)) {
			bean.setContent(getString(R.string.str_cancel_trade_content_1));
		} else {
			bean.setContent(getString(R.string.str_cancel_trade_content));
		}

		bean.setTitle(getString(R.string.alert_title));
		bean.setLeftButtonString(getString(R.string.str_ok));
		bean.setRightButtonString(getString(R.string.str_no));
		bean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {
			@Override
			public void dialogRightClick(View view) {
				hiddenDialog();
			}

			@Override
			public void dialogLeftClick(View view) {
				finish();
			}

			@Override
			public void dialogCenterClick(View view) {

			}
			@Override
			public void onKeyListener(int keyCode, KeyEvent event) {
                // onKey below returns false, so the dialog's own key handling still runs after
                // this dismiss.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                	hiddenDialog();
                }				
			}

		});
		showDialog(bean);
	}

	private Dialog dialog;
	private View dialogView;

	/**
	 * Always rebuilds the dialog from the given bean. A showing dialog is dismissed first, and a
	 * hidden one is simply replaced. The isFinishing check avoids showing a window for an activity
	 * that is closing.
	 */
	private void showDialog(final DialogWidgetBean bean) {
		if (dialog == null) {
			createCommonDialog(bean);
		} else {
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			createCommonDialog(bean);
		}
		if (dialog != null && !isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Creates a fresh Dialog from the dialog_widget layout and fills in the title, content and
	 * three button labels from the bean. Each button forwards its click, with the inflated
	 * dialogView, to the bean's listener. The window is then widened to the full screen width.
	 */
	private void createCommonDialog(final DialogWidgetBean bean) {
		dialog = new Dialog(this, R.style.theme_dialog_alert);
		dialog.setTitle(null);
		dialog.setCancelable(bean.isCancel());
		dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_widget, null);
		TextView titleView = (TextView) dialogView.findViewById(R.id.dialogTitle);
		titleView.setText(bean.getTitle());
		TextView contentTextView = (TextView) dialogView.findViewById(R.id.dialogContent);
		contentTextView.setText(bean.getContent());
		// Lets long text scroll inside the TextView. A positive contentHeight fixes its height so
		// that extra text scrolls. The cast requires the content view's parent in dialog_widget to
		// be a RelativeLayout.
		contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (bean.getContentHeight() > 0) {
			RelativeLayout.LayoutParams lpLayoutParams = (RelativeLayout.LayoutParams) contentTextView.getLayoutParams();
			lpLayoutParams.height = bean.getContentHeight();
			contentTextView.setLayoutParams(lpLayoutParams);
		}
		Button leftButton = (Button) dialogView.findViewById(R.id.dialogButtonLeft);
		leftButton.setText(bean.getLeftButtonString());

		Button rightButton = (Button) dialogView.findViewById(R.id.dialogButtonRight);
		rightButton.setText(bean.getRightButtonString());

		Button centerButton = (Button) dialogView.findViewById(R.id.dialogButtonCenter);
		centerButton.setText(bean.getCenterButtonString());

		// The enum selects the visible buttons: none, center only, left and right, or all three.
		switch (bean.getButtonConstEnum()) {
		case noneButton:
			if (leftButton.getVisibility() != View.GONE) {
				leftButton.setVisibility(View.GONE);
			}

			if (rightButton.getVisibility() != View.GONE) {
				rightButton.setVisibility(View.GONE);
			}

			if (centerButton.getVisibility() != View.GONE) {
				centerButton.setVisibility(View.GONE);
			}
			break;
		case oneButton:
			if (leftButton.getVisibility() != View.GONE) {
				leftButton.setVisibility(View.GONE);
			}

			if (rightButton.getVisibility() != View.GONE) {
				rightButton.setVisibility(View.GONE);
			}
			if (centerButton.getVisibility() != View.VISIBLE) {
				centerButton.setVisibility(View.VISIBLE);
			}
			break;
		case towButton:
			if (leftButton.getVisibility() != View.VISIBLE) {
				leftButton.setVisibility(View.VISIBLE);
			}

			if (rightButton.getVisibility() != View.VISIBLE) {
				rightButton.setVisibility(View.VISIBLE);
			}

			if (centerButton.getVisibility() != View.GONE) {
				centerButton.setVisibility(View.GONE);
			}
			break;
		case threeButton:
			if (leftButton.getVisibility() != View.VISIBLE) {
				leftButton.setVisibility(View.VISIBLE);
			}
			if (rightButton.getVisibility() != View.VISIBLE) {
				rightButton.setVisibility(View.VISIBLE);
			}
			if (centerButton.getVisibility() != View.VISIBLE) {
				centerButton.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		centerButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (bean.getDialogButtonClickListener() != null) {
					bean.getDialogButtonClickListener().dialogCenterClick(dialogView);
				}
			}
		});
		leftButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (bean.getDialogButtonClickListener() != null) {
					bean.getDialogButtonClickListener().dialogLeftClick(dialogView);
				}
			}
		});
		rightButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (bean.getDialogButtonClickListener() != null) {
					bean.getDialogButtonClickListener().dialogRightClick(dialogView);
				}
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Unlike the button handlers, this has no null check, so every bean shown here
				// must carry a listener.
				bean.getDialogButtonClickListener().onKeyListener(keyCode, event);
				return false;
			}
		});
		dialog.setContentView(dialogView);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// widthPixels is the default display's width in pixels, so the dialog spans the screen
		// horizontally.
		lp.width = dm.widthPixels;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Clearing the reference makes the next showDialog build a new dialog rather than reuse this
	 * one.
	 */
	private void hiddenDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private String saveImagePath = "";

	/**
	 * Completed strokes live in an offscreen bitmap, while the stroke in progress lives in path.
	 * onDraw paints the bitmap and then the live path. On ACTION_UP the path is drawn into the
	 * bitmap and reset. submit reads the finished bitmap through getCachebBitmap.
	 */
	class PaintView extends View {

		private Path path;
		private Paint paint;
		private Bitmap cachebBitmap;
		private Canvas cacheCanvas;

		private float cur_x, cur_y;

		public Bitmap getCachebBitmap() {
			return cachebBitmap;
		}

		public PaintView(Context context) {
			super(context);
			init();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		private void init() {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(6f);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);
			path = new Path();

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			// The width is the screen width, and the height is the frame's measured height at
			// creation, which is why creation waits for layout. A measured height of 0 would make
			// createBitmap throw IllegalArgumentException. ARGB_4444 uses two bytes per pixel.
			cachebBitmap = Bitmap.createBitmap(screenWidth, frameLayout.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
			cacheCanvas = new Canvas(cachebBitmap);
			cacheCanvas.drawColor(Color.WHITE);
		}

		/**
		 * Calls init again, which replaces the paint, the path and the bitmap with a blank white
		 * one, discarding every stroke.
		 */
		public void clear() {
			if (cacheCanvas != null) {
				isDrawSign = false;
				init();
				invalidate();
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(cachebBitmap, 0, 0, null);
			canvas.drawPath(path, paint);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// The bitmap only ever grows. For example, a 1080x600 bitmap in a 1080x800 view
			// becomes 1080x800, with the old content copied at the origin. The added strip is not
			// painted white. If both sizes already fit, nothing changes.
			int curW = cachebBitmap != null ? cachebBitmap.getWidth() : 0;
			int curH = cachebBitmap != null ? cachebBitmap.getHeight() : 0;
			if (curW >= w && curH >= h) {
				return;
			}

			isDrawSign = true;

			if (curW < w)
				curW = w;
			if (curH < h)
				curH = h;

			Bitmap newBitmap = Bitmap.createBitmap(curW, curH, Bitmap.Config.ARGB_4444);
			Canvas newCanvas = new Canvas();
			newCanvas.setBitmap(newBitmap);
			if (cachebBitmap != null) {
				newCanvas.drawBitmap(cachebBitmap, 0, 0, null);
			}
			cachebBitmap = newBitmap;
			cacheCanvas = newCanvas;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			isDrawSign = true;
			// DOWN starts a new subpath. MOVE adds a quadratic segment whose control point is the
			// previous touch point and whose end is the current one. For example, moving from
			// (10,10) to (14,12) gives control (10,10) and end (14,12). UP commits the stroke to
			// the bitmap. Other actions leave the path pending.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cur_x = x;
				cur_y = y;
				path.moveTo(cur_x, cur_y);
				break;
			case MotionEvent.ACTION_MOVE:
				path.quadTo(cur_x, cur_y, x, y);
				cur_x = x;
				cur_y = y;
				break;
			case MotionEvent.ACTION_UP:
				cacheCanvas.drawPath(path, paint);
				path.reset();
				break;

			}
			invalidate();
			// Consuming every event, including DOWN, is what makes the view receive the MOVE and
			// UP events that follow.
			return true;
		}

	}

	/**
	 * Deletes any earlier file, then writes the bitmap returned by Utils.compressSignBitmap as a
	 * JPEG at quality 90. Navigation happens only when the write finishes without an exception.
	 * Otherwise the stack trace is printed and the user stays on the pad.
	 */
	private void saveSmallBitmap(Bitmap bm) { // 保存小图

		File f = new File(saveImagePath);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			Utils.compressSignBitmap(bm).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			startEposEmpty();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards the same params, type and eposBindInfo to EPosActiveEmpty. finish() removes the
	 * pad, so going back from the next screen skips it.
	 */
	private void startEposEmpty() {
		System.out.println("跳转-----");
		Intent intent = new Intent(MainActivity.this, EPosActiveEmpty.class);
		intent.putExtra("params", getIntent().getSerializableExtra("params"));
		intent.putExtra("type", type);
		intent.putExtra("eposBindInfo", eposBindInfo);
		startActivity(intent);
		finish();
	}
}
