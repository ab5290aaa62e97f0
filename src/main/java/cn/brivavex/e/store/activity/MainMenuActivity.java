/*
 * Runs the main screen of the app: a tab host that swaps whole page views (app list, orders,
 * account, more) or a wallet fragment inside containerLayout, driven by a bottom bar of
 * BottomBarTextView tabs. Setup runs in order: createView registers the recharge broadcast
 * receiver and returns the layout, init prepares the image loader and user type, initRefreshView
 * builds every page and starts location, bank import, heartbeat and the auto-pay query, then
 * onPostCreate builds the bottom bar. Server replies reach requestSuccess or requestFail and are
 * passed on to the pages. The first child of containerLayout marks which page is live, and
 * currentPosition tracks the selected tab.
 */
package cn.brivavex.e.store.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GesturePwdSet;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GestureUtil;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GestureVerification;
import cn.com.elneza.mobile.platform.engine.ui.adapter.OrderKindNewAdapter;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean.ButtonConstEnum;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean.DialogButtonClickListener;
import cn.com.elneza.mobile.platform.engine.ui.bean.LocResultBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.OrderKindBean;
import cn.com.elneza.mobile.platform.engine.ui.fragment.PageApplistView1;
import cn.com.elneza.mobile.platform.engine.ui.fragment.WalletFragment;
import cn.com.elneza.mobile.platform.engine.ui.utils.GetMyLocation;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.widget.BottomBarTextView;
import cn.com.elneza.mobile.platform.engine.ui.widget.BottomBarTextView.BottomBarClickListener;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageAccountView;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageMoreView;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageOrderFormView;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuActivity extends CommonActivity implements OnClickListener {

	private OrderKindNewAdapter orderKindAdapter;

	/**
	 * Static flag read by the 200 ms delayed runnable in onResume; onPause sets it false, so a
	 * pause inside that window stops requestClearStatus from running.
	 */
	private static boolean isNeedrequestClearStatus = true;
	private LinearLayout containerLayout, actionbar, actionbarContainer;
	private RelativeLayout bottomLayout;
	private ImageView leftBarImage;
	/**
	 * Index of the selected bottom tab, 0 to 4; bottomBarChanage compares against it so that
	 * tapping the current tab does not rebuild its page.
	 */
	private int currentPosition;
	private PageApplistView1 pageApplistView;
	WalletFragment walletFragment;
	private PageAccountView pageAccountView;
	private PageMoreView pageMoreView;

	private ListView listView;
	private PageOrderFormView pageOrderFormView;
	/**
	 * App id of the current order filter; "0" is the app id given to the all-orders entry built in
	 * setOrderFormKind.
	 */
	private String currentOrderKind = "0";
	/**
	 * Maps channel id to app id for the order filter; static, rebuilt by initFormListView and
	 * initKindListView, and set to null in onDestroy.
	 */
	public static Map<String, String> kindAppIdMap;
	private List<OrderKindBean> list;

	private TextView yuMenoy_yuan, yuMenoy_int, yuMenoy_decimal;
	private TextView loginMenoy;

	private int mnCount;
	private LinearLayout pbE, pbM;
	/**
	 * Result codes checked in onActivityResult: requestCode_1 reruns openGestureView,
	 * requestCode_2 (used by both gesture screens) re-initializes the app list.
	 */
	private final static int requestCode_1 = 9999;
	private final static int requestCode_2 = 9998;
	private PopupWindow popupKind;
	private boolean isShowPopupWindowFirst = true;
	private boolean isFirstDismiss = true;
	private String topTitle = "全部订单";
	private ImageView salesforms;
	private TextView topTitleTextViewOnlyName;
	/**
	 * Elapsed-realtime millis of the last back press that showed the exit toast; 0 means none yet.
	 */
	long lastBackClickTime = 0;
	/**
	 * Fallback limits stored by requestSuccess when the auto-pay reply leaves out hightestLimit or
	 * singleLimit.
	 */
	public static final String LIGHTESTLIMIT = "2000";
	public static final String SINGLELIMIT = "200";
	/**
	 * Action the ToRechargeReceive filter listens for; senders set a "type" extra to pick the tab.
	 */
	public static final String RECHRAGE_ACTION = "recharge_action";
	private ToRechargeReceive toRechargeReceive;
	private TimerTask timerTask;

	/**
	 * Static copy of the "usertype" preference; "1" is the guest value (see openGestureView) and
	 * "0" is the only value that triggers requestClearStatus.
	 */
	public static String userType = "1";
	/**
	 * Window in milliseconds within which a second back press exits the app.
	 */
	private static final int LONGCLICKTIME = 2000;
	private WifiManager.WifiLock wifiLock;

	private ImageView triangle_arrow;
	private String integralStatus;
	/** 今日已获得的奖励 */
	private String todayIntegral;
	/**
	 * Created on the main thread, so the timer thread in requestNewLocation can send it a message
	 * and getLoc then runs on the main thread.
	 */
	Handler locationHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getLocation.getLoc();
		}
	};
	private Handler popuHiddenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/** 定位结果按手机号保存到配置中 */
	GetMyLocation.GetLocResultListener getLocResultListener = new GetMyLocation.GetLocResultListener() {

		@Override
		public void getLocResult(LocResultBean result) {
			// With no saved phone the keys become "_newLon", "_newLat" and "_address", so results
			// from different users stay apart only while "phone" is set.
			String phone = dataManager.getDataFromPerference("phone", "");
			dataManager.setSharedPreference(phone + "_newLon", result.getLongitude());
			dataManager.setSharedPreference(phone + "_newLat", result.getLatitude());
			dataManager.setSharedPreference(phone + "_address", result.getAddStr());
		}
	};

	private ImageView newFunction;

	ImageView adIV;


	View mask_click,mask_top,mask_mid,mask_bottom_left,mask_bottom_right,help_mid,help_left,help_right,mask_bottombar_container;


	/**
	 * Walks the user through a three-step overlay, each tap on mask_click moving to the next step:
	 * left helper, then right helper, then middle helper, then close. The mask views are looked up
	 * inside pageApplistView, so that page must already exist; nothing happens while it is null.
	 */
	public void showHelp(){
		if(pageApplistView != null){
			mask_top = (View) pageApplistView.findViewById(R.id.mask_top);
			mask_mid = (View) pageApplistView.findViewById(R.id.mask_mid);
			mask_bottom_left = (View) pageApplistView.findViewById(R.id.mask_bottom_left);
			mask_bottom_right = (View) pageApplistView.findViewById(R.id.mask_bottom_right);
			help_mid = (View) pageApplistView.findViewById(R.id.help_mid);
			help_left = (View) pageApplistView.findViewById(R.id.help_left);
			help_right = (View) pageApplistView.findViewById(R.id.help_right);
			mask_bottombar_container = (View) findViewById(R.id.mask_bottombar_container);

			mask_click = (View) findViewById(R.id.mask_click);
			mask_click.setVisibility(View.VISIBLE);
			mask_top.setVisibility(View.VISIBLE);
			mask_mid.setVisibility(View.VISIBLE);
			mask_bottom_right.setVisibility(View.VISIBLE);
			mask_bottombar_container.setVisibility(View.VISIBLE);

			help_left.setVisibility(View.VISIBLE);

			mask_click.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(help_left.isShown()){//隐藏左侧助手，在右侧显示助手
						help_left.setVisibility(View.INVISIBLE);
						mask_bottom_left.setVisibility(View.VISIBLE);
						mask_bottom_right.setVisibility(View.GONE);
						help_right.setVisibility(View.VISIBLE);
					}else if(help_right.isShown()){//隐藏右侧助手，显示中间助手
						mask_mid.setVisibility(View.GONE);
						help_right.setVisibility(View.GONE);
						mask_top.setVisibility(View.GONE);
						mask_bottom_left.setVisibility(View.GONE);
						mask_bottombar_container.setVisibility(View.GONE);

						help_mid.setVisibility(View.VISIBLE);
					}else if (help_mid.isShown()) {//隐藏中间助手，关闭帮助
						mask_mid.setVisibility(View.GONE);
						help_mid.setVisibility(View.GONE);
						mask_click.setVisibility(View.GONE);
						// Saving false here is what stops onResume from calling showHelp again.
						dataManager.setSharedPreference("isNeedShowHelp", false);
					}else{
						mask_click.setVisibility(View.GONE);
					}
				}
			});
		}
	};


	@Override
	public void requestSuccess(ResultBean beans) throws EngineCommonException {
		super.requestSuccess(beans);
		if ("01".equals(beans.getCmdCode())) {
			if ("110100".equals(beans.getDispCode())) {
				Map<String, String> map = beans.getResultMap();
				if (map != null) {
					if (map.get("isAutoPayFlg") != null) {
						// 是否免密支付
						dataManager.setSharedPreference("isAutoPayFlg", map.get("isAutoPayFlg"));
					} else {
						// 是否免密支付
						dataManager.setSharedPreference("isAutoPayFlg", "0");
					}
					if (map.get("singleLimit") != null) {
						// 单笔限额
						dataManager.setSharedPreference("singleLimit", map.get("singleLimit"));
					} else {
						// 单笔限额
						dataManager.setSharedPreference("singleLimit", SINGLELIMIT);
					}
					if (map.get("hightestLimit") != null) {
						// 限额
						dataManager.setSharedPreference("hightestLimit", map.get("hightestLimit"));
					} else {
						// 限额
						dataManager.setSharedPreference("hightestLimit", LIGHTESTLIMIT);
					}
					if (map.get("updateAmount") != null) {
						dataManager.setSharedPreference("updateAmount", map.get("updateAmount"));
					} else {
						dataManager.setSharedPreference("updateAmount", "0");
					}
				}
			}
		}
		if (pageApplistView != null && containerLayout.getChildAt(0) instanceof PageApplistView1) {
			pageApplistView.requestSucess(beans);
		}
		if (pageAccountView != null && containerLayout.getChildAt(0) instanceof PageAccountView) {
			pageAccountView.requestSucess(beans);
		}
		if (pageMoreView != null && containerLayout.getChildAt(0) instanceof PageMoreView) {
			pageMoreView.requestSucess(beans);
		}
		if (pageOrderFormView != null && containerLayout.getChildAt(0) instanceof PageOrderFormView) {
			pageOrderFormView.requestSucess(beans);
		}
	}

	@Override
	public void requestFail(ResultBean beans) throws EngineCommonException {
		// Unlike requestSuccess, every page that exists gets the failure, whether or not it is
		// shown.
		super.requestFail(beans);
		if ("01".equals(beans.getCmdCode())) {// 免密支付请求
			if ("110100".equals(beans.getDispCode())) {
			}
		}
		if (pageApplistView != null) {
			pageApplistView.requestFail(beans);
		}
		if (pageAccountView != null) {
			pageAccountView.requestFail(beans);
		}
		if (pageMoreView != null) {
			pageMoreView.requestFail(beans);
		}
		if (pageOrderFormView != null) {
			pageOrderFormView.requestFail(beans);
		}
	}

	@Override
	public Integer createView() {
		appid = fileSetting.publicResKey();
		toRechargeReceive = new ToRechargeReceive(this);
		toRechargeReceive.registerAction();
		return R.layout.activity_main;
	}

	@Override
	public View createViewWithView() {
		return null;
	}

	@Override
	public void onViewLoadOver() throws EngineCommonException {
		super.onViewLoadOver();
		if (isShowPopupWindowFirst) {
			isShowPopupWindowFirst = false;
		}
	}
	@Override
	protected boolean isGetLoc() {
		return true;
	}

	@Override
	public void init(EngineActivityData mData) {
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true).start(this);
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").start(this);
		
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		}
		// Looked up before initRefreshView because showAd and onResume both use adIV.
		adIV = (ImageView) findViewById(R.id.start_ad_img);


		userType = dataManager.getDataFromPerference("usertype", "1");
		initRefreshView();

		// 开启手势密码验证
		startGestureVerification();
	}

	/**
	 * Shows the first entry of the JSON array saved under "advertise" as a splash over the start
	 * background, then hides it after 3 seconds. An empty array hides the image at once. An empty
	 * preference leaves the view untouched. A missing key makes getString throw JSONException,
	 * which is logged before any listener is attached.
	 */
	private void showAd(){
		try {
			String adJson = dataManager.getDataFromPerference("advertise","");
			if(!TextUtils.isEmpty(adJson)){
				JSONArray adArray = NBSJSONArrayInstrumentation.init(adJson);
				if(adArray.length() > 0){
					// Only index 0 is used; for an array of three ads, entries 1 and 2 are
					// ignored.
					JSONObject ad = adArray.getJSONObject(0);
					String imageurl = ad.getString("imageurl");
					String advid = ad.getString("advid");
					String imagetitle = ad.getString("imagetitle");
					final String imagehref = ad.getString("imagehref");

					ImageLoader.getInstance().displayImage(imageurl, adIV, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {
						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
							adIV.setVisibility(View.GONE);
							adIV.setBackgroundDrawable(null);
						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							// The bitmap is released only when the view is still on screen once
							// loading ends; after 3 seconds the drawable is detached and recycled.
							// The cast assumes the loader set a BitmapDrawable.
							if (view.isShown()) {
								view.postDelayed(new Runnable() {
									@Override
									public void run() {
										adIV.setVisibility(View.GONE);
										BitmapDrawable adview1 = (BitmapDrawable) adIV.getDrawable();
										adIV.setBackgroundResource(0);
										adIV.setImageDrawable(null);
										adview1.setCallback(null);
										adview1.getBitmap().recycle();
									}
								}, 3000);
							}
						}
						@Override
						public void onLoadingCancelled(String s, View view) {
						}

					});
					adIV.setBackgroundResource(R.drawable.start_bg);//先用带有logo的背景图占住空位
					adIV.setVisibility(View.VISIBLE);
					adIV.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							NBSEventTrace.onClickEvent(view);
							if(!TextUtils.isEmpty(imagehref)){
								// Only hrefs beginning with "http" open the in-app web view, so
								// "https" values pass too; anything else makes the click do
								// nothing.
								if(imagehref.startsWith("http")){
									Intent it = new Intent(MainMenuActivity.this,WebViewFrameHomeActivity.class);
									it.putExtra("url",imagehref);
									startActivity(it);
								}
							}
						}
					});

					// A separate 3-second timer that hides the ad whatever happens to the load,
					// including a load that never finishes.
					adIV.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (adIV.isShown()) {
								adIV.setVisibility(View.GONE);
							}
						}
					},3000);

				}else {
					adIV.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets per-session state and builds every page, and the order of steps matters. context must
	 * be set before the pages are built, containerLayout before startGuideActivity initializes the
	 * app list, pageOrderFormView before initFormListView (setOrderFormKind passes it the kind
	 * map), and initTopTitle before actionbarContainer is used at the end. It also empties the
	 * order_form table and the cached initdatas and goodsQuery preferences.
	 */
	private void initRefreshView() {
		BaseGlobal.getInstance().isLogin = 1;

		BaseApplication mApp = (BaseApplication)this.getApplication();
		mApp.clearOrderUrlMap();
		mApp.setParentAgentId("");

		requestNewLocation();
		checksEOPURL();
		checkNeedParseBanks();
		getLocation.getLoc();
		getLocation.setLocResultListener(getLocResultListener);
		// 清空order_form表中数据
		dataManager.execSql(null,"delete from order_form");

		dataManager.setSharedPreference("initdatas", "");
		dataManager.setSharedPreference("goodsQuery", "");

		clearBundInfo();

		// The lock is not reference counted, so the single release in releaseWifi frees it however
		// often acquire ran; acquire is skipped while it is already held.
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			wifiLock = wm.createWifiLock(TAG);
			wifiLock.setReferenceCounted(false);
			if ((wifiLock != null) && (!wifiLock.isHeld())) {
				wifiLock.acquire();
			}
		}
		// Copies the AgentLogin preference into AgentEmployeeLogin, defaulting to "true" when it
		// was never saved.
		String isAgentLogin = dataManager.getDataFromPerference("AgentLogin", String.valueOf(true));
		dataManager.setSharedPreference("AgentEmployeeLogin", isAgentLogin);
		context = this;
		containerLayout = (LinearLayout) findViewById(R.id.container);
		pageApplistView = new PageApplistView1(context);
		pageApplistView.setActivity(this);
		containerLayout.addView(pageApplistView);
		startGuideActivity();
		showAd();
		// Tab 0 matches the app list page just added to the container.
		currentPosition = 0;

		pageAccountView = new PageAccountView(context);
		pageAccountView.setActivity(this);
		pageAccountView.initialize();

		pageMoreView = new PageMoreView(context);
		pageMoreView.setActivity(this);
		pageMoreView.initialize();

		// 订单
		pageOrderFormView = new PageOrderFormView(context);
		pageOrderFormView.setActivity(this);

		walletFragment = new WalletFragment();
		initTopTitle();
		initFormListView();
		BaseGlobal.getInstance().isPressed = false;
		isNeedrequestClearStatus = true;
		heartbeatControll(true);
		hiddenPopuWindow();
		actionbarContainer.setVisibility(View.GONE);
		requestAutoPayState();
	}

	/**
	 * Sends the auto-pay query; its reply is handled in the "01"/"110100" branch of
	 * requestSuccess.
	 */
	private void requestAutoPayState() {
		RequestBean mRequest = new RequestBean();
		mRequest.setDispCode("110100");
		mRequest.setCmdCode("01");
		requestHttp(mRequest);
	}


	/**
	 * First run after 3000 ms, then every 1,800,000 ms (30 × 60 × 1000). The task only sends a
	 * message, so the location call happens on the main thread. onDestroy cancels it.
	 */
	private void requestNewLocation() {
		timerTask = new TimerTask() {
			@Override
			public void run() {
				  locationHandler.sendEmptyMessage(0);
			}
		};
		TaskEngine.getInstance().schedule(timerTask, 3000, 1800000); // 每30分钟执行一次定位
	}

	/**
	 * Re-imports the bank table when no app version has been saved yet or the saved one differs;
	 * for example, saved "2.1" and current "2.2" triggers an import, while equal names skip it.
	 * Any exception is logged and the import is skipped.
	 */
	private void checkNeedParseBanks(){
		try {
			String savedVersionName = dataManager.getDataFromPerference("BankInfo", "");
			String nowVersionName = AndroidInfoUtils.getVersionName(this);
			if(TextUtils.isEmpty(savedVersionName)){
				parseBanksInfo(nowVersionName);
			}else {
				if(!nowVersionName.equals(savedVersionName)){
					parseBanksInfo(nowVersionName);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Saves the version and rebuilds the empty bank table on the calling thread, then reads the
	 * asset on a TaskEngine worker. The version is stored before the read succeeds, so a failed
	 * import is not retried until the version name changes.
	 */
	private void parseBanksInfo(final String nowVersionName){
		try {
			dataManager.setSharedPreference("BankInfo", nowVersionName);
			dataManager.execSql(null,"drop table if exists bank");
			dataManager.execSql(null,"create table if not exists bank ( bank_id integer primary key autoincrement, bank_name text, bank_length text, bank_limit text, bank_type text, bank_pre text );");

			TaskEngine.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					try {
						InputStreamReader inputReader = new InputStreamReader(getAssets().open("banks_info.txt"));
						LineNumberReader bufReader = new LineNumberReader(inputReader);
						String line = bufReader.readLine();
						List<BankBean> list = new ArrayList<>();
						// Reading stops at the first empty line or at end of file, since readLine
						// then returns null and isEmpty treats null as empty.
						while (!TextUtils.isEmpty(line)){
							// Fields are comma separated as name, length, limit, type, prefix; for
							// example "NameX,16,19,T,123" gives name "NameX" and prefix "123". A
							// line with fewer than five fields throws inside the loop, and the
							// exception is caught before execSql, so no rows are inserted.
							String[]  str = line.split(",");
							BankBean bean = new BankBean();
							bean.setBankLength(str[1]);//str[1]:银行卡长度，
							bean.setBankLimit(str[2]);//str[2]:银行卡号长度限制
							bean.setBankName(str[0]);//str[0]:银行卡名称
							bean.setBankPreNumber(str[4]);//str[4]:银行卡前缀
							bean.setBankType(str[3]);//str[3]:银行卡类型
							list.add(bean);
							line = bufReader.readLine();
						}

						// All rows are inserted in one call only after the whole file has been
						// read.
						dataManager.execSql(list);

						bufReader.close();
						inputReader.close();
						list.clear();
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			});


		} catch (Exception e){
			e.printStackTrace();
		}
	}



	/**
	 * Sends exactly one status request. proSignFlg "0" wins first (040101/"1"), then HardMatchFlg
	 * "false" (999997/"07"), otherwise 999997/"08". So proSignFlg "0" with HardMatchFlg "false"
	 * still sends 040101. Only onResume calls this, and only for userType "0".
	 */
	private void requestClearStatus() {
		String proSignFlg = dataManager.getDataFromPerference("proSignFlg", "");
		String HardMatchFlg = dataManager.getDataFromPerference("HardMatchFlg", "");
		RequestBean requestBean;
		if (proSignFlg.equals("0")) {
			requestBean = new RequestBean();
			requestBean.setDispCode("040101");
			requestBean.setCmdCode("1");
			requestBean.setSaveMemory(false);
			requestHttp(requestBean);
		} else if (HardMatchFlg.equals("false")) {
			requestBean = new RequestBean();
			requestBean.setDispCode("999997");
			requestBean.setCmdCode("07");
			requestBean.setSaveMemory(false);
			requestHttp(requestBean);
		} else {
			requestBean = new RequestBean();
			requestBean.setDispCode("999997");
			requestBean.setCmdCode("08");
			requestBean.setSaveMemory(false);
			requestHttp(requestBean);
		}
	}
	/**
	 * Waits 2000 ms on a TaskEngine worker, then sends message 0 to popuHiddenHandler on the main
	 * thread.
	 */
	private void hiddenPopuWindow(){

		TaskEngine.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				popuHiddenHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Starts with a fresh map and list, then fills both through setOrderFormKind.
	 */
	private void initFormListView() {
		kindAppIdMap = new HashMap<String, String>();
		list = new ArrayList<OrderKindBean>();
		setOrderFormKind();
	}

	/**
	 * Builds the order-kind list for the filter popup. The adapter holds the same list object that
	 * setOrderFormKind clears and refills, so the rows follow that list.
	 */
	private void initKindListView() {
		kindAppIdMap = new HashMap<String, String>();
		list = new ArrayList<OrderKindBean>();
		listView = new ListView(context);
		orderKindAdapter = new OrderKindNewAdapter(context, list);
		android.widget.RelativeLayout.LayoutParams lpLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(lpLayoutParams);
		listView.setBackgroundResource(R.drawable.icon_query_type_bg1);
		listView.setDivider(getResources().getDrawable(R.drawable.icon_query_type_divider));
		listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.height_1));
		listView.setSelector(getResources().getDrawable(R.drawable.icon_query_type_item_bg_pressed));
		listView.setSelector(getResources().getDrawable(R.color.c_0890ce));

		listView.setAdapter(orderKindAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closes the popup first so it goes away even when the chosen kind is already
				// active.
				if (popupKind != null && popupKind.isShowing()) {
					popupKind.dismiss();
				}
				String kind = list.get(position).getParam();
				String orderAppid = list.get(position).getAppid();
				// The page is refreshed only when the chosen app id differs; for example, choosing
				// the all-orders row while currentOrderKind is "0" does nothing.
				if (!currentOrderKind.equals(orderAppid)) {
					currentOrderKind = list.get(position).getAppid();
					currentOrderKind = orderAppid;
					pageOrderFormView.setCurrentKind(kind);
					pageOrderFormView.refresh();
				}
			}
		});
		setOrderFormKind();

	}

	private void initTopTitle() {
		actionbar = (LinearLayout) findViewById(R.id.actionbar);
		leftBarImage = (ImageView) findViewById(R.id.leftBarImage);
		actionbarContainer = (LinearLayout) findViewById(R.id.actionbar_container);
		topTitleTextViewOnlyName = (TextView) findViewById(R.id.barTitleOnlyName);
		salesforms = (ImageView) findViewById(R.id.saleforms);
		// The title starts as the saved company name, or empty when none was saved.
		topTitleTextViewOnlyName.setText(dataManager.getDataFromPerference("companyname", ""));

	}

	/**
	 * Rebuilds the order filter list: an all-orders row (app id "0", param "-1"), then one row for
	 * each current app that has AppInfo, except apps "1003" and "1004". Apps "1001" and "1002" get
	 * fixed titles, and the rest use their app name. Each row's param is the app's channel id, and
	 * the channel-to-app map goes to pageOrderFormView, so that view must already exist. If two
	 * apps share a channel id, both get rows but the map keeps the later one.
	 */
	public void setOrderFormKind() {
		list.clear();
		OrderKindBean bean1 = new OrderKindBean();
		bean1.setAppid("0");
		bean1.setParam("-1");
		bean1.setTitle(getStringByValueString(R.string.allOrderForm));
		list.add(bean1);
		List<String> appsList = appsManager.getCurrentApps();
		for(String appid : appsList){
			AppInfo appInfo = appsManager.getAppInfoByAppid(appid);
			if(appInfo != null && !appid.equals("1004") && !appid.equals("1003")){
				OrderKindBean bean = new OrderKindBean();
				if(appid.equals("1001")){
					bean.setTitle("话费充值");
				}else if(appid.equals("1002")) {
					bean.setTitle("QQ充值");
				}else {
					bean.setTitle(appInfo.getAppName());
				}
				bean.setAppid(appid);
				bean.setParam(appInfo.getChannelId());
				list.add(bean);
				kindAppIdMap.put(appInfo.getChannelId(),appInfo.getAppId());
			}
		}

		pageOrderFormView.setKindSet(kindAppIdMap);

	}

	/**
	 * Sends the account query 030101/"77" with the saved PURSEID. The progress views pbE and pbM
	 * are hidden only when requestHttp returns false and both views exist.
	 */
	private void requestAccountInfo() {
		// 账户管理查询请求 -----
		RequestBean bean = new RequestBean();
		bean.setDispCode("030101");
		bean.setCmdCode("77");
		bean.setSaveMemory(false);
		Params params = new Params();
		params.setParams("custip", "192.168.31.147");
		params.setParams("purseid", dataManager.getDataFromPerference("PURSEID", ""));
		bean.setParams(params);
		if (requestHttp(bean) || pbE == null || pbM == null) {
		} else {
			pbE.setVisibility(View.GONE);
			pbM.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed(EngineActivityData mData) {

		long currentClickTime = SystemClock.elapsedRealtime();
		// 两次点击间隔超过2秒时只提示，否则退出
		if (lastBackClickTime == 0 || currentClickTime - lastBackClickTime > LONGCLICKTIME) {
			lastBackClickTime = currentClickTime;
			Toast.makeText(this, "再摁一次返回键退出掌铺", Toast.LENGTH_SHORT).show();
		} else {
			releaseWifi();
			heartbeatControll(false);
			((BaseApplication)getApplication()).getSerViceManage().finishService();
			((BaseApplication)getApplication()).exit();
			setNeedAddIconInStateBar(false);
		}

	}

	/**
	 * Nulls the lock after releasing it, so the later call from onDestroy does nothing.
	 */
	private void releaseWifi() {
		if ((wifiLock != null) && (wifiLock.isHeld())) {
			wifiLock.release();
			wifiLock = null;
		}
	}

	/**
	 * Gives each tab an equal share of the screen width and links every tab to the shared cursor
	 * and to all the other tabs. Every child of bottomIcon must be a BottomBarTextView, or the
	 * cast fails.
	 */
	private void bottomBarInit() {
		// 获取子View
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomIcon);
		newFunction = (ImageView) findViewById(R.id.red_point);
		ImageView cursor = (ImageView) findViewById(R.id.cursor);

		// With widthPixel 1080 and five tabs, each tab and the cursor are 216 px wide; integer
		// division drops any remainder.
		int width = global.widthPixel / bottomLayout.getChildCount();
		for (int i = 0; i < bottomLayout.getChildCount(); i++) {
			BottomBarTextView view = ((BottomBarTextView) bottomLayout.getChildAt(i));
			RelativeLayout.LayoutParams lParams = ((RelativeLayout.LayoutParams) view
					.getLayoutParams());
			lParams.width = width;
			lParams.topMargin = 5;
			view.setLayoutParams(lParams);
			view.setImageCursor(cursor);
			view.setPosition(i);
			view.setCurrentPosition(0);
			view.setCursorPosition(0);
			view.setBottomBarClickListener(new BottomBarClickListener() {

				@Override
				public void bottomBarChanage(int position) {
					String usertype = dataManager.getDataFromPerference("usertype", "1");

					// Every page switch first removes the "wallet" fragment if present, then
					// replaces the container's views. The orders tab also resets the filter to all
					// orders, so both the view and currentOrderKind are back at "0".
					if (position == 1 && currentPosition != 1) {//全部订单
							Fragment fragment=getSupportFragmentManager().findFragmentByTag("wallet");
							if(fragment!=null){
								getSupportFragmentManager()
										.beginTransaction()
										.remove(fragment)
										.commit();
							}
							containerLayout.removeAllViews();
							pageOrderFormView.setCurrentKind("0");
							currentOrderKind = "0";
							pageOrderFormView.OnResume();
							containerLayout.addView(pageOrderFormView);

					} else if (position == 0 && currentPosition != 0) {//首页
						Fragment fragment=getSupportFragmentManager().findFragmentByTag("wallet");
						if(fragment!=null){
							getSupportFragmentManager()
							.beginTransaction()
							.remove(fragment)
							.commit();
						}
						containerLayout.removeAllViews();
						pageApplistView.OnResume();
						containerLayout.addView(pageApplistView);
						actionbarContainer.setVisibility(View.GONE);
					} else if (position == 2 && currentPosition != 2) {//钱包
						// Guests are sent to login, and the return leaves currentPosition and the
						// title unchanged, so the bar stays on the previous tab.
						if ("1".equals(usertype)) {
							startActivity(new Intent(MainMenuActivity.this , LoginActivity.class));
							return;
						}

						// The fragment transaction runs later on the main thread, so
						// removeAllViews here clears the old page before the fragment's view is
						// attached to the container.
						int i=getSupportFragmentManager()
								.beginTransaction()
								.add(R.id.container, walletFragment,"wallet")
								.commitAllowingStateLoss();
						Log.d("fragment_sssss",i+"");
						containerLayout.removeAllViews();
						actionbarContainer.setVisibility(View.VISIBLE);
					}else if(position == 3 && currentPosition != 3 ){//账户
						Fragment fragment=getSupportFragmentManager().findFragmentByTag("wallet");
						if(fragment!=null){
							getSupportFragmentManager()
									.beginTransaction()
									.remove(fragment)
									.commit();
						}
						containerLayout.removeAllViews();
						pageAccountView.OnResume();
						containerLayout.addView(pageAccountView);
						actionbarContainer.setVisibility(View.VISIBLE);
					}else if(position == 4 && currentPosition != 4 ){//更多
						Fragment fragment=getSupportFragmentManager().findFragmentByTag("wallet");
						if(fragment!=null){
							getSupportFragmentManager()
									.beginTransaction()
									.remove(fragment)
									.commit();
						}
						containerLayout.removeAllViews();
						pageMoreView.OnResume();
						containerLayout.addView(pageMoreView);
						actionbarContainer.setVisibility(View.VISIBLE);
					}
					// Runs even when the same tab is tapped again, so changeTitle reapplies the
					// title on every tap.
					currentPosition = position;
					changeTitle(position);
				}
			});
			// Each tab keeps references to every other tab, keyed by their index j, skipping
			// itself by view id.
			for (int j = 0; j < bottomLayout.getChildCount(); j++) {
				BottomBarTextView viewOther = ((BottomBarTextView) bottomLayout.getChildAt(j));
				if (viewOther.getId() != view.getId()) {
					view.addBottomBarTextView(j, viewOther);
				}
			}
		}
		// 设置游标的宽度
		RelativeLayout.LayoutParams imameLayout = (RelativeLayout.LayoutParams) cursor
				.getLayoutParams();
		imameLayout.width = width;
		cursor.setLayoutParams(imameLayout);
		updateView();
	}
	/**
	 * Shows the red dot while "runIconIsNew" is true, and it is true when never saved.
	 * bottomBarInit must have run first to set newFunction.
	 */
	public void updateView() {
		boolean runStateIsNew = dataManager.getBooleanFromPerference("runIconIsNew", true);
		if (runStateIsNew) {
			newFunction.setVisibility(View.VISIBLE);
		} else {
			newFunction.setVisibility(View.GONE);
		}
	}
	/**
	 * showTitleAll hides the name first. Tabs 0 and 1 then hide the action bar. Tabs 2 to 4 show
	 * it, set the icon and title, disable taps on the title, and hide the salesforms icon and the
	 * left icon.
	 */
	private void changeTitle(int index) {

		
		showTitleAll();
		if (index == 0 || index == 1) {
			actionbarContainer.setVisibility(View.GONE);
		} else {
			actionbarContainer.setVisibility(View.VISIBLE);
			if (index == 1) {
				initPopupWindow();
				leftBarImage.setImageResource(R.drawable.order_info_title);
				topTitleTextViewOnlyName.setText(getString(R.string.allOrderForm));
				topTitleTextViewOnlyName.setEnabled(true);
				orderTabVisible(true);
			} else if (index == 2) {
				orderTabVisible(false,false);
				leftBarImage.setImageResource(R.drawable.account_title);
				topTitleTextViewOnlyName.setText("钱包");
				topTitleTextViewOnlyName.setEnabled(false);
			}else if(index==3){
				orderTabVisible(false,false);
				leftBarImage.setImageResource(R.drawable.account_title);
				topTitleTextViewOnlyName.setText("我的账户");
				topTitleTextViewOnlyName.setEnabled(false);
			}else if(index==4){
				orderTabVisible(false,false);
				leftBarImage.setImageResource(R.drawable.more_title);
				topTitleTextViewOnlyName.setText(getString(R.string.bottom_More));
				topTitleTextViewOnlyName.setEnabled(false);
			}
			topTitleTextViewOnlyName.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Short form that keeps noteShow true, so only salesforms is toggled.
	 */
	private void orderTabVisible(boolean show) {
		orderTabVisible(show,true);
	}
	/**
	 * With noteShow false, salesforms and the left icon become INVISIBLE only if salesforms was
	 * VISIBLE. Otherwise salesforms switches only between VISIBLE and INVISIBLE, so a GONE icon is
	 * never changed.
	 */
	private void orderTabVisible(boolean show,boolean noteShow) {
		if(!noteShow){
			if(salesforms.getVisibility()==View.VISIBLE){
				salesforms.setVisibility(View.INVISIBLE);
				leftBarImage.setVisibility(View.INVISIBLE);
			}
		}else{
			if (show) {
				if (salesforms.getVisibility() == View.INVISIBLE) {
					salesforms.setVisibility(View.VISIBLE);
				}
			} else {
				if (salesforms.getVisibility() == View.VISIBLE) {
					salesforms.setVisibility(View.INVISIBLE);
				}

			}
		}

	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		view.getId();
	}


	/**
	 * index must be a valid child of bottomLayout (0 to 4 for five tabs); the receiver and
	 * onActivityResult call it to switch tabs.
	 */
	private void tabChange(int index) {
		BottomBarTextView view = (BottomBarTextView) bottomLayout.getChildAt(index);
		view.tabChange(index);
	}

	@Override
	public void onResume(EngineActivityData mData) throws EngineCommonException {
		super.onResume(mData);
		Log.e("xxxxx", getLocation.getLocResult().getLongitude());
		String temp = userType;
		userType = dataManager.getDataFromPerference("usertype", "1");
		isNeedrequestClearStatus = true;
		Handler mhandler = new Handler();
		mhandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The check runs 200 ms later, so a pause in between, or a user type other than
				// "0", skips the request.
				if (isNeedrequestClearStatus && userType.equals("0")) {
					requestClearStatus();
				}

			}
		}, 200);
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		if (containerLayout.getChildAt(0) instanceof PageApplistView1) {
			pageApplistView.OnResume();
		}else if(containerLayout.getChildAt(0) instanceof PageAccountView){
			pageAccountView.OnResume();
		}else if(containerLayout.getChildAt(0) instanceof PageMoreView){
			pageMoreView.OnResume();
		}

		startBusinessFast();
		updateView();
		// For example, a guest logging in changes userType from "1" to "0", so the app list and
		// account page are re-initialized.
		if (!temp.equals(userType)) {
			pageApplistView.initialize();
			pageApplistView.OnResume();
			pageAccountView.initialize();
		}

		if(adIV.isShown()){
			adIV.postDelayed(new Runnable() {
				@Override
				public void run() {
					adIV.setVisibility(View.GONE);
				}
			},3000);
		}


		//判断是否需要显示帮助界面
		if(dataManager.getBooleanFromPerference("isNeedShowHelp",true)){
			showHelp();
		}

		//未登录时切回首页
		if(!(containerLayout.getChildAt(0) instanceof PageApplistView1) && userType.equals("1")){
			findViewById(R.id.text1).performClick();
		}

		if (dataManager.getBooleanFromPerference("isNeedEntityRealName", false)){
			findViewById(R.id.text3).performClick();
			dataManager.setSharedPreference("isNeedEntityRealName", false);
		}

		if (dataManager.getBooleanFromPerference("isNeedDownloadEpos", false)){
			findViewById(R.id.text1).performClick();
			showTipEPosDialog();

			dataManager.setSharedPreference("isNeedDownloadEpos", false);
		}

		if (dataManager.getBooleanFromPerference("isNeedDownloadCashier", false)){
			findViewById(R.id.text1).performClick();
			showTipCashierDialog();
			dataManager.setSharedPreference("isNeedDownloadCashier", false);
		}
	}


	/**
	 * Shows a two-button prompt; the left button starts the EPOS business on the app list, and the
	 * right button or the back key only closes the dialog.
	 */
	private void showTipEPosDialog() {
		DialogWidgetBean bean = new DialogWidgetBean();
		bean.setButtonConstEnum(ButtonConstEnum.towButton);
		bean.setContent("业务包未下载，请下载业务包");
		bean.setTitle(context.getString(R.string.alert_title));
		bean.setLeftButtonString("确认");
		bean.setRightButtonString("取消");
		bean.setDialogButtonClickListener(new DialogButtonClickListener() {

			@Override
			public void dialogRightClick(View v) {
				hiddenDialog();
			}

			@Override
			public void dialogLeftClick(View v) {
				pageApplistView.startEposBusiness();
				hiddenDialog();
			}

			@Override
			public void dialogCenterClick(View v) {

			}

			@Override
			public void onKeyListener(int keyCode, KeyEvent event) {
				if(keyCode ==  KeyEvent.KEYCODE_BACK){
					hiddenDialog();
				}
			}
		});
		showDialog(bean);
	}

	/**
	 * Same prompt as showTipEPosDialog, except that the left button starts the cashier business.
	 */
	private void showTipCashierDialog() {
		DialogWidgetBean bean = new DialogWidgetBean();
		bean.setButtonConstEnum(ButtonConstEnum.towButton);
		bean.setContent("业务包未下载，请下载业务包");
		bean.setTitle(context.getString(R.string.alert_title));
		bean.setLeftButtonString("确认");
		bean.setRightButtonString("取消");
		bean.setDialogButtonClickListener(new DialogButtonClickListener() {

			@Override
			public void dialogRightClick(View v) {
				hiddenDialog();
			}

			@Override
			public void dialogLeftClick(View v) {
				pageApplistView.startCashierBusiness();
				hiddenDialog();
			}

			@Override
			public void dialogCenterClick(View v) {

			}

			@Override
			public void onKeyListener(int keyCode, KeyEvent event) {
				if(keyCode ==  KeyEvent.KEYCODE_BACK){
					hiddenDialog();
				}
			}
		});
		showDialog(bean);
	}

	@Override
	public void onPause(EngineActivityData mData) throws EngineCommonException {
		super.onPause(mData);
		isNeedrequestClearStatus = false;
	}

	/**
	 * Sends 999997/"09" without saving the reply in memory.
	 */
	private void requestNoteMessageCount() {
		RequestBean requestBean;
		requestBean = new RequestBean();
		requestBean.setSaveMemory(false);
		requestBean.setDispCode("999997");
		requestBean.setCmdCode("09");
		requestHttp(requestBean);
	}

	/**
	 * Both title helpers hide the left icon; this one shows the name, while showTitleAll removes
	 * it from layout.
	 */
	public void showTitleOnlyName() {
		leftBarImage.setVisibility(View.INVISIBLE);
		topTitleTextViewOnlyName.setVisibility(View.VISIBLE);
	}

	public void showTitleAll() {
		leftBarImage.setVisibility(View.INVISIBLE);
		topTitleTextViewOnlyName.setVisibility(View.GONE);
	}

	/**
	 * Builds the guide popup only while the first-order preference equals "true", and sets it to
	 * "false" straight away, so it is built at most once for each reset of that value.
	 */
	private void initPopupWindow() {
		String isfirst = dataManager.getDataFromPerference(fileSetting.getFirstOrderKey(), "");
		if (isfirst.equals("true")) {
			ImageView popupView = new ImageView(context);
			popupView.setBackgroundResource(R.drawable.guide_query);
			dataManager.setSharedPreference(fileSetting.getFirstOrderKey(), "false");
			popupKind = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			popupKind.setBackgroundDrawable(new BitmapDrawable());
		}
	}

	/**
	 * Simply runs openGestureView.
	 */
	private void startGuideActivity() {
		openGestureView();
	}

	/**
	 * Guests go straight to app-list setup. For other users isSetGesture is fixed false, so the
	 * app list is initialized, and GestureUtil.saveAccountPerennial runs when "gesture_state" is
	 * true (true when unsaved here).
	 */
	private void openGestureView() {
		if ("1".equals(userType)) {// 游客
			pageApplistView.initialize();
		} else {
			dataManager.getDataFromPerference("gesture_pwd", "");
			boolean isSetGesture = false;// 不再需要设置手势
			boolean gesturePwdIsOn = dataManager.getBooleanFromPerference("gesture_state", true);// 手势密码开关状态
			if (isSetGesture && gesturePwdIsOn) {
				startGesterPwdSet();
				dataManager.setSharedPreference("isNeedSetGesture", false);
			} else {
				pageApplistView.initialize();
			}
			if (gesturePwdIsOn) {
				GestureUtil.saveAccountPerennial(dataManager);
			}
		}
	}

	/**
	 * 启动手势密码设置及修改界面
	 */
	private void startGesterPwdSet() {
		// Uses requestCode_2, so returning from this screen re-initializes the app list in
		// onActivityResult.
		Intent intent = new Intent();
		intent.setClass(MainMenuActivity.this, GesturePwdSet.class);
		intent.putExtra("startFlage", "2");
		startActivityForResult(intent, requestCode_2);
		overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_out);
	}

	/**
	 * 启动手势验证界面
	 */
	private void startGesterVerification() {
		// Shares requestCode_2 with the setup screen, so both results are handled the same way.
		Intent intent = new Intent();
		intent.setClass(this, GestureVerification.class);
		startActivityForResult(intent, requestCode_2);
		overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_out);
	}

	/**
	 * 启动手势验证界面
	 */
	private void startGestureVerification() {
		// Verification opens only when a gesture password is saved, the user is not a guest,
		// "gesture_state" is true (false when unsaved here, unlike openGestureView), and
		// isNeedGesture agrees. It is started without a result code, and the open flag it sets is
		// what startBusinessFast checks.
		String isLogin = dataManager.getDataFromPerference("usertype", "1");
		boolean isSetGesture = dataManager.getBooleanFromPerference("gesture_state", false);
		String gesturePwd = dataManager.getDataFromPerference("gesture_pwd", "");
		if (!"".equals(gesturePwd) && !"1".equals(isLogin) && isSetGesture) {
			if (isNeedGesture()) {
				Intent intent = new Intent(this, GestureVerification.class);
				GestureVerification.setGestureIsOpen(true);
				startActivity(intent);
			}
		}
	}

	/**
	 * 开启或停止心跳
	 */
	private void heartbeatControll(boolean isOpen) {
		// Does nothing when the service manager has no service; a RemoteException from the remote
		// call is logged.
		BaseApplication appliication = ((BaseApplication) getApplication());
		boolean ServiceNull = appliication.getSerViceManage().serviceIsNull();
		try {
			if (!ServiceNull) {
				if (isOpen) {
					appliication.getSerViceManage().getService19e().startHeartbeat();
				} else {
					appliication.getSerViceManage().getService19e().stopHeartbeat();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}



	/**
	 * 进入其它应用的快捷方式
	 */
	public void startBusinessFast() {
		// The intent action is not cleared here, so each resume repeats the shortcut until
		// setActionNull runs.
		if (!GestureVerification.isGestureIsOpen()) {// 手势密码没有打开的情况才能进入
			if ("phoneRecharge".equals(getIntent().getAction())) {
				pageApplistView.startPhoneRechargeBusiness();
			} else if ("QQbusiness".equals(getIntent().getAction())) {
				pageApplistView.startQQBusiness();
			}
		}

	}

	/**
	 * 清掉action
	 */
	public void setActionNull() {
		getIntent().setAction(null);
	}

	@Override
	protected void onCloseActivity() {

	}

	@Override
	public void onDestroy(EngineActivityData mData) throws EngineCommonException {
		super.onDestroy(mData);
		BaseGlobal.getInstance().isLogin = 0;
		BaseGlobal.getInstance().isFirstPay = false;
		BaseApplication mApp = (BaseApplication)MainMenuActivity.this.getApplication();
		mApp.clearOrderUrlMap();
		mApp.setParentAgentId("");
		global.setGestureTime(0);
		if (toRechargeReceive != null) {
			toRechargeReceive.unRegister();
		}
		releaseWifi();
		TaskEngine.getInstance().cancelScheduledTask(timerTask);
		dataManager.clear();
		kindAppIdMap.clear();
		kindAppIdMap = null;
		isFirstDismiss = true;
		listView = null;
		list.clear();
		list = null;
		System.gc();

		//防止内存泄露
		try{
			if(sourceEngine != null){
				sourceEngine.unloadAllSoundsIn();
				sourceEngine.cleanup();
				sourceEngine = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPostCreate(EngineActivityData mData) throws EngineCommonException {
		super.onPostCreate(mData);
		bottomBarInit();
	}

	@Override
	public void onActivityResult(EngineActivityData mData) throws EngineCommonException {
		Intent data = mData.getIntent();
		if (mData.getRequestCode() == 23222 && data != null) {
			int tab = data.getIntExtra("tabIndex", 0);
			tabChange(tab);
		}
		if (requestCode_1 == mData.getRequestCode()) {
			openGestureView();
		}
		if (requestCode_2 == mData.getRequestCode()) {
			pageApplistView.initialize();
		}
		if (mData.getRequestCode() == 100 && data != null) {
			String kind = data.getStringExtra("kind");
			String orderAppid = data.getStringExtra("Appid");
			topTitle = data.getStringExtra("title");
			topTitleTextViewOnlyName.setText(topTitle);
			if (!currentOrderKind.equals(orderAppid)) {
				currentOrderKind = orderAppid;
				pageOrderFormView.setCurrentKind(kind);
				pageOrderFormView.refresh();
			}
		}

	}

	/**
	 * 接收充值及订单列表的跳转广播
	 */
	public class ToRechargeReceive extends BroadcastReceiver {
		/**
		 * The activity passed to the constructor, used to register and unregister this receiver
		 * and to switch tabs.
		 */
		private MainMenuActivity mm;

		public ToRechargeReceive(MainMenuActivity mm) {
			this.mm = mm;
		}

		public void registerAction() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(RECHRAGE_ACTION);
			mm.registerReceiver(this, filter);
		}

		public void unRegister() {
			mm.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (RECHRAGE_ACTION.equals(action)) {
				String type = intent.getStringExtra("type");
				if (ModelUtils.hasLength(type) && type.equals("recharge")) {
					mm.tabChange(2);
				} else if (ModelUtils.hasLength(type) && type.equals("orderList")) {
					String channelId = intent.getStringExtra("channelId");
					if (!ModelUtils.hasLength(channelId)) {
						channelId = "-1";
					}
					pageOrderFormView.setCurrentKind(channelId);
					mm.tabChange(1);
				}
			}
		}
	}

}
