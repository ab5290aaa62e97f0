/*
 * Splash screen that either hands over to a one-time guide screen or runs a startup check against
 * three shuffled server addresses, then logs in as a visitor and opens the main menu. Each check
 * round sends the same update-check request (dispatch code 050100) through ChoiceDomain, and the
 * results come back to requestSuccess or requestFail. The first successful check sets isLogin and
 * either shows an update dialog or calls requestVisitorLogin (dispatch code 999998); a successful
 * login stores user data, sets push tags and opens MainMenuActivity. While offline, a polling
 * thread wakes netHandler every three seconds, which restarts the round once a connection returns.
 * The update dialog downloads an APK, reports progress through a Handler, and installs the file
 * only if its signatures match the installed app.
 */
package cn.brivavex.e.store.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.jpush.JPushSetTag;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.AppsSettingManager;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GestureUtil;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GestureVerification;
import cn.com.elneza.mobile.platform.engine.ui.asyncTask.ChoiceDomain;
import cn.com.elneza.mobile.platform.engine.ui.asyncTask.DownRandomAccessFile;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.DownZipBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.ResultList;
import cn.com.elneza.mobile.platform.engine.ui.listener.CallBackE9payBeanListener;
import cn.com.elneza.mobile.platform.engine.ui.listener.ProgressBarListener;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.activity.CommonActivity;
import cn.brivavex.e.store.activity.GuideActivity;
import cn.brivavex.e.store.activity.MainMenuActivity;
import cn.brivavex.e.store.activity.WebViewFrameHomeActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends CommonActivity {
	// 使用123(1-3的乱序)，作为服务器请求的顺序
	private boolean isResumeA = false;
	/**
	 * Set true in onPause and false again in onResume.
	 */
	private Boolean noStopPause = false;
	/**
	 * Last result accepted by requestSuccess, compared with each new result so a repeated response
	 * is dropped while a dialog is showing.
	 */
	private ResultBean previousResoult;
	/**
	 * Map from the accepted update check; stopDownNewApk exits the app only when this is set and
	 * forceUpFlg is "1".
	 */
	private Map<String, String> resultMapSingn;
	/**
	 * "1" marks a forced update: the dialog's right button becomes exit, and cancelling the
	 * download exits the app.
	 */
	private String forceUpFlg = "0";
	/**
	 * Number of failed requests counted by requestFail while online; every new round resets it to
	 * 0.
	 */
	private int serverCount = 0;

	/**
	 * These hold string resource ids, not the addresses themselves; makeRandomURL reassigns them
	 * from urlArray before each round.
	 */
	private int url = R.string.requestUri;
	private int url_one = R.string.requestUri_one;
	private int url_tow = R.string.requestUri_tow;
	private int[] urlArray = new int[3];

	/**
	 * While true, ListenNetState keeps polling; requestFail, netHandler and the background click
	 * handler clear it once a connection is seen.
	 */
	Boolean runCheck = false;// 检测网络线程运行标志

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		// Starts the location lookup whose result requestVisitorLogin later reads for the lng and
		// lat parameters.
		getLocation.getLoc();
		// The image loader is set up once per process with the default configuration; showAd uses
		// it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = ImageLoaderConfiguration
					.createDefault(this.getApplicationContext());
			ImageLoader.getInstance().init(config);
		}
		// Any value other than -1 means this process already launched the app, so this instance
		// closes at once; the else branch writes 1 further down.
		if (((BaseApplication) this.getApplication()).getAppLaunched() != -1) {
			finish();
		} else {
			// When settings finish loading, the listener clears isInitSetting and unregisters
			// itself by passing null.
			setting.addAppsSettingStateListener(new AppsSettingManager.AppsSettingStateListener() {
				@Override
				public void initStep(String stepName) {
				}

				@Override
				public void initOver() {
					isInitSetting = false;
					setting.addAppsSettingStateListener(null);
				}
			});
			// Same pattern for the data store: isInitDataManger is cleared and the listener
			// removed once loading ends.
			dataManager.setDataStepListener(new DataStoreManager.DataStepListener() {
				
				@Override
				public void initOver() {
					isInitDataManger = false;
					dataManager.setDataStepListener(null);
				}
			});
			//判断是不是第一次登录 开启导航界面
			String isNeedGuide = dataManager.getDataFromPerference("isNeedGuide", "0");
			// "7" is the stored marker that the guide was shown. Any other value, including the
			// default "0", writes "7" before opening GuideActivity, so the guide appears only
			// once.
			if (!"7".equals(isNeedGuide)) {
				Intent intent = new Intent();
				dataManager.setSharedPreference("isNeedGuide", "7");
				intent.setClass(context, GuideActivity.class);
				startActivity(intent);
				finish();
			} else {
				// urlArray keeps a fixed order; makeRandomURL only shuffles which of these ids
				// goes into each slot.
				urlArray[0] = R.string.requestUri;
				urlArray[1] = R.string.requestUri_one;
				urlArray[2] = R.string.requestUri_tow;
				welcomeLoading = (ProgressBar) findViewById(R.id.welcome_progress_bar);
				welcomeNetErrResetNet = (LinearLayout) findViewById(R.id.disconnect_net_linearlayout);
				// 设置网络
				welcomeNetErrResetNet
						.setOnClickListener(new View.OnClickListener() {
							// 设置点击事件
							@Override
							public void onClick(View arg0) {
								NBSEventTrace.onClickEvent(arg0);
								startActivity(new Intent(
										Settings.ACTION_WIFI_SETTINGS));
							}
						});
				welcomeNetErr = (LinearLayout) findViewById(R.id.welcome_net_err);
				// 由于网络错误导致的服务器错误，展示的图层
				welcomeNetErr
						.setOnClickListener(new View.OnClickListener() {
							// Taps do nothing while offline. If an update check already succeeded
							// (isLogin), only the visitor login is retried; otherwise the counter
							// is reset and a new round of checks starts with a fresh shuffle.
							@Override
							public void onClick(View arg0) {
								NBSEventTrace.onClickEvent(arg0);
								if (AndroidInfoUtils
										.isNetConnected(context)) {
									if (isLogin == true) {
										if (welcomeLoading != null&& welcomeNetErr != null) {
											welcomeLoading.setVisibility(View.VISIBLE);
											welcomeNetErr.setVisibility(View.GONE);
											welcomeNetErrResetNet.setVisibility(View.GONE);
										}
										requestVisitorLogin();
									} else {
										serverCount = 0;
										makeRandomURL();
										checkUpdate();
									}
								}
							}
						});
				welcomeLoading.setVisibility(View.VISIBLE);
				welcomeNetErr.setVisibility(View.GONE);
				welcomeNetErrResetNet.setVisibility(View.GONE);
				welcomeMainRelativelayout = (RelativeLayout) findViewById(R.id.welcome_main_relativelayout);
				// While offline, the first tap shows the no-network layer and starts one polling
				// thread; runCheck stops later taps from starting a second thread.
				welcomeMainRelativelayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						     if(AndroidInfoUtils.isNetConnected(context)){
						    	 runCheck = false;
									serverCount = 0;
						     }else{
						    	 if(!runCheck){
						    		 welcomeNetErr.setVisibility(View.GONE);
						    		 welcomeNetErrResetNet.setVisibility(View.VISIBLE);
									 welcomeLoading.setVisibility(View.GONE);
									 runCheck=true;
									 listenNetState = new ListenNetState(context);
									 listenNetState.start();
						    	 }
						     }
					}
				});
				((BaseApplication) this.getApplication())
						.setAppLaunched(1);
				// 初始化上下文
				context = this;
				mInflater = LayoutInflater.from(context);
				// Runs on every normal start, but the preference check inside makes the shortcut a
				// one-time action.
				createShortCut();
			}
		}
	}
    
	@Override
	protected boolean isAddToActivityList() {
		return false;
	}

	@Override
	protected boolean isGetLoc() {
		return true;
	}

	@Override
	public void onResume(EngineActivityData mData) throws EngineCommonException {
		noStopPause = false;
		// The round only starts when a connection exists; otherwise the no-network layer is shown
		// and polling begins.
		if (!isResumeA) {
			isResumeA = true;
			if (AndroidInfoUtils.isNetConnected(context)) {
				serverCount = 0;
				makeRandomURL();
				checkUpdate();
			} else {
				isResumeA = false;
				welcomeNetErrResetNet.setVisibility(View.VISIBLE);
				welcomeNetErr.setVisibility(View.GONE);
				welcomeLoading.setVisibility(View.GONE);
				runCheck = true;
				listenNetState = new ListenNetState(context);
				listenNetState.start();
			}
		}
	}

	/**
	 * Shuffles the three ids by drawing 0–2 until each index has been added once. For example,
	 * draws 2, 2, 0, 1 give ss = [2, 0, 1], so url becomes requestUri_tow, url_one becomes
	 * requestUri and url_tow becomes requestUri_one. Any exception leaves the previous assignment
	 * in place.
	 */
	private void makeRandomURL() {
		try {
			Random random = new Random();
			ArrayList<Integer> ss = new ArrayList<Integer>();
			int u = 0;
			int i = 0;
			while (i < 3) {
				boolean flag = true;
				while (flag) {
					u = Math.abs(random.nextInt(3));
					if (!ss.contains(u)) {
						ss.add(u);
						flag = false;
						i++;
						break;
					}
				}
			}
			url = urlArray[ss.get(0)];
			url_one = urlArray[ss.get(1)];
			url_tow = urlArray[ss.get(2)];
		} catch (Exception e) {

		}
	}
	
	/**
	 * Sends the visitor-login request (999998, cmd 1) with device details, location and the saved
	 * account names.
	 */
	private void requestVisitorLogin(){
		  String userName = dataManager.getDataFromPerference("username", "");
		  String employeeuser = dataManager.getDataFromPerference("w_login_name", "");
		  String lastlogintime = dataManager.getDataFromPerference("lastlogintime", "");
		  // Saved names are only sent while the last login is recent. If the stored time plus
		  // three days is before now, for example a login four days ago, username and employeeuser
		  // are sent empty. A time that fails to parse leaves both unchanged.
		  if(!(TextUtils.isEmpty(userName))&&!(TextUtils.isEmpty(lastlogintime))){
			  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			  Date loginTime;
			  try {
				  loginTime = sdf.parse(lastlogintime);
				  Calendar calendar = Calendar.getInstance();
				  calendar.setTime(loginTime);
				  calendar.add(Calendar.DAY_OF_YEAR, 3);
				  Calendar c0 = Calendar.getInstance();
				  c0.setTime(new Date());
				  if(c0.after(calendar)){
					   userName = "";
					   employeeuser = "";
				  }
			 } catch (ParseException e) {
				   e.printStackTrace();
			 }
		  }
		  RequestBean bean = new RequestBean();
		 		bean.setDispCode("999998");
		 		bean.setCmdCode("1");
		 		Params params = new Params();
		 		params.setParams("clientType", "3");
		 		params.setParams("provinceid", "");
		 		params.setParams("username", userName);
		 		params.setParams("employeeuser", employeeuser);
		 		params.setParams("terminalno", "");
		 		params.setParams("lastlogintime", lastlogintime);
		 		params.setParams("appid", "YOUR_APP_ID");
		 		// The version name gets ".1" appended, so version "2.3" is sent as "2.3.1".
		 		params.setParams("curApkVerNumber", AndroidInfoUtils
		 				.getVersionName(context) + ".1");
		 		params.setParams("device", "android");
				String terminalCode = AndroidInfoUtils
						.getTerminalCodeCommon(context);
				params.setParams("hardIdentifyID", terminalCode);
				// Each of these device values is read from the data manager's static memory under
				// the public resource key, with the live value passed as the fallback argument.
				params.setParams("deviceId",
						dataManager.getValueFormStaticMemory(
								fileSetting.publicResKey(),
								"AndroidInfo.deviceId",
								AndroidInfoUtils
										.getAndroidId(getApplicationContext())));
				params.setParams("macAddress",
						dataManager.getValueFormStaticMemory(
								fileSetting.publicResKey(),
								"AndroidInfo.macAddress",
								AndroidInfoUtils
										.getLocalMacAddress(getApplicationContext())));
				params.setParams("TelBrand", "");
				params.setParams("TelModel",
						dataManager.getValueFormStaticMemory(
								fileSetting.publicResKey(),
								"AndroidInfo.TelModel",
								AndroidInfoUtils.getModel()));
				params.setParams("OSVersion",
						AndroidInfoUtils.getOs());
				params.setParams("ResolutionInfo",
						AndroidInfoUtils.getResolution(this));
				params.setParams("DisplaySize",
						AndroidInfoUtils.getDisplay(this));
				params.setParams("ImeiCode",
						AndroidInfoUtils.getImeiCode(this));
				params.setParams("ImsiCode",
						AndroidInfoUtils.getImsiCode(this));
				params.setParams("tid", "");
				// 版本信息
				params.setParams("platformVer", "");
				params.setParams("lng", getLocation.getLocResult().getLongitude());
		        params.setParams("lat", getLocation.getLocResult().getLatitude());
		        // Records whether a longitude came back, so later screens can tell if location
		        // data is available.
		        if(TextUtils.isEmpty((CharSequence) params.getParams().get("lng"))){
		        	dataManager.setSharedPreference("isShowLocInfo", false);
		        }else{
		        	dataManager.setSharedPreference("isShowLocInfo", true);
		        }
		        Log.e("xxxxx", getLocation.getLocResult().getLongitude().toString()+"----0000");
		 		bean.setParams(params);
		 		// A new bean carries no URI here, so the stored SERVER_URI preference is used,
		 		// defaulting to the primary request address resource.
		 		if (!ModelUtils.hasLength(bean.getUri())) {
		 			bean.setUri(dataManager.getDataFromPerference(
		 							"SERVER_URI", getStringByValueString(R.string.requestUri)));
		 		}
		 		// Start time for the elapsed-time log written when the 999998 response arrives.
		 		xx = SystemClock.elapsedRealtime();
		 		requestHttp(bean);
	}
	
	// 创建快捷方式
	private void createShortCut() {
		// isFirstLogin defaults to true. The shortcut and toast happen once, then the flag is
		// stored as false.
		boolean isCreateShortCut = dataManager.getBooleanFromPerference("isFirstLogin", true);
		if(isCreateShortCut){
			AndroidInfoUtils.addShortcut(getApplicationContext());
			showToast(R.string.shortcut);
			dataManager.setSharedPreference("isFirstLogin", false);
		} 
	}
	
	@Override
	public Integer createView() {
		return R.layout.welcome;
	}
	
	/**
	 * Opens the gesture check if one applies, otherwise the main menu with a transition animation;
	 * this screen finishes in both cases.
	 */
	private void finishIntoLogin(){
		if(startGesturePage())
			finish();
		else{
			Intent intent = new Intent(this, MainMenuActivity.class);
			this.startActivity(intent);
			WelcomeActivity.this.overridePendingTransition(R.anim.anim_activity_in,R.anim.anim_activity_out);
			finish();
		}	
	}
	/**
	 * A gesture page is shown only when both a saved account_pwd and a saved userName exist; the
	 * result tells the caller whether navigation already happened.
	 */
	private boolean startGesturePage(){
		boolean isOn = false;
	    String localPwd = dataManager.getDataFromPerference("account_pwd", "");
	    
	    if (localPwd != null && !"".equals(localPwd)) {
	    	GestureUtil.initTempAccount(dataManager, AndroidInfoUtils.getImsiCode(context));
	    	String accoutUser = dataManager.getDataFromPerference("userName", "");
	    	if (ModelUtils.hasLength(accoutUser)) {
			    Intent intent = new Intent();
			    intent.setClass(this, GestureVerification.class);
			    intent.setFlags(1);
			    startActivity(intent);
			    isOn = true;
		    }
		}
	    return isOn;
	}

	@Override
	public void onPause(EngineActivityData mData) throws EngineCommonException {
		super.onPause(mData);
		noStopPause = true;
		Log.i("wjf", "onPause");
	}

	@Override
	public void onDestroy(EngineActivityData mData)
			throws EngineCommonException {
		// Resets the round counter, the shared global state and the resume guard, and cancels
		// loginTask if it is still running before dropping it.
		super.onDestroy(mData);
		serverCount = 0;
		global.reset();
		isResumeA = false;
		if (loginTask.getStatus() == AsyncTask.Status.RUNNING) {
			loginTask.cancel(true);
		}
		loginTask = null;
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		// Back closes this screen, exits the application and stops its service.
		finish();
		((BaseApplication) getApplication()).exit();
		((BaseApplication) getApplication()).getSerViceManage().finishService();
	}

	/**
	 * Starts a round: checkUpdate calls checkUpdate_one, which calls checkUpdateTow, each building
	 * the same 050100 request for its own slot. A slot holding the primary requestUri id is built
	 * but not submitted. Because the three ids are distinct, each round submits two requests.
	 * Responses return through this activity as the listener.
	 */
	private void checkUpdate() {
		Log.d(TAG, "checkUpdate");
		RequestBean bean = new RequestBean();
		bean.setUri(getString(url));
		bean.setDispCode("050100");
		bean.setCmdCode("1");
		bean.setSaveMemory(false);
		Params params = new Params();
		params.setParams("appid",
				"YOUR_APP_ID");
		params.setParams("curApkVerNumber",
				AndroidInfoUtils.getVersionName(this));
		params.setParams("provinceid",
				dataManager.getDataFromPerference("provinceid", ""));
		params.setParams("HardIdentifyID",
				AndroidInfoUtils.getTerminalCode(this));
		bean.setParams(params);
		ChoiceDomain choiceDomain = new ChoiceDomain(this);
		choiceDomain.setRequestHttpListener(this);
		choiceDomain.setRequest(bean);
		if(url!=R.string.requestUri)
			TaskEngine.getInstance().submit(choiceDomain);
		checkUpdate_one();
	}

	private void checkUpdateTow() {
		RequestBean bean = new RequestBean();
		bean.setUri(getString(url_tow));
		bean.setDispCode("050100");
		bean.setCmdCode("1");
		bean.setSaveMemory(false);
		Params params = new Params();
		params.setParams("appid",
				"YOUR_APP_ID");
		params.setParams("curApkVerNumber",
				AndroidInfoUtils.getVersionName(this));
		params.setParams("provinceid",
				dataManager.getDataFromPerference("provinceid", ""));
		params.setParams("HardIdentifyID",
				AndroidInfoUtils.getTerminalCode(this));
		bean.setParams(params);
		ChoiceDomain choiceDomain = new ChoiceDomain(this);
		choiceDomain.setRequestHttpListener(this);
		choiceDomain.setRequest(bean);
		if(url_tow!=R.string.requestUri)
			TaskEngine.getInstance().submit(choiceDomain);
	}

	private void checkUpdate_one() {
		// Switches back to the loading layer before the round continues, so a retry clears any
		// error layer.
		if (welcomeLoading != null && welcomeNetErr != null) {
			welcomeLoading.setVisibility(View.VISIBLE);
			welcomeNetErr.setVisibility(View.GONE);
			welcomeNetErrResetNet.setVisibility(View.GONE);
		}
		RequestBean bean = new RequestBean();
		bean.setUri(getString(url_one));
		bean.setDispCode("050100");
		bean.setCmdCode("1");
		bean.setSaveMemory(false);
		Params params = new Params();
		params.setParams("appid",
				"YOUR_APP_ID");
		params.setParams("HardIdentifyID",
				AndroidInfoUtils.getTerminalCode(this));
		params.setParams("curApkVerNumber",
				AndroidInfoUtils.getVersionName(this));
		params.setParams("provinceid",
				dataManager.getDataFromPerference("provinceid", ""));
		bean.setParams(params);
		ChoiceDomain choiceDomain = new ChoiceDomain(this);
		choiceDomain.setRequestHttpListener(this);
		choiceDomain.setRequest(bean);
		if(url_one!=R.string.requestUri)
			TaskEngine.getInstance().submit(choiceDomain);
		checkUpdateTow();
	}
	
	/**
	 * Time stamp set just before the visitor-login request.
	 */
	long xx;
	/**
	 * Cleared by the settings and data store listeners registered in init once their loading ends.
	 */
	private boolean isInitSetting = true;
	private Boolean isInitDataManger = true;
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		// A result is handled when nothing was handled before, when no dialog is showing, or when
		// both its dispatch and command codes differ from the previous result. This keeps a
		// duplicate response from stacking a second dialog.
		if(previousResoult==null||!(isDialogShow())||(result!=null&&!previousResoult.getDispCode().equals(result.getDispCode())&&!previousResoult.getCmdCode().equals(result.getCmdCode()))){
			previousResoult = result;
		if ("050100".equals(result.getDispCode())
				&& "1".equals(result.getCmdCode())) {
			// Only the first successful update check goes on; responses from the other servers in
			// the same round return here.
			if(isLogin==true){
				return;
			}
			isLogin=true;
			Map<String, String> resultMap = result.getResultMap();
			resultMapSingn = resultMap;
			String apkVerCompareFlg = resultMap.get("apkVerCompareFlg");
			// "true" means a newer APK exists. Forced updates always show the dialog. Optional
			// ones show at most once per day: ignoring the dialog stores today's date in
			// currentDate, and a match here skips straight to the visitor login.
			if ("true".equals(apkVerCompareFlg)) {
				forceUpFlg = resultMap.get("forceUpFlg");
				if ("1".equals(forceUpFlg)) {
					showUpdateDialog(resultMap);
				}else{
					 String currentDate = Utils.getCurrentDateYMD();
					 String localDate = dataManager.getDataFromPerference("currentDate", "");
					 if(!currentDate.equals(localDate)){
						 showUpdateDialog(resultMap); 
					 }else{
						 requestVisitorLogin();
					 }
				}
			} else {
				requestVisitorLogin();
			}
		}
		// Visitor-login response; status "0" with command "1" counts as success.
		if ("999998".equals(result.getDispCode())) {
			Log.e("xxxxx", "end----0000--"+(SystemClock.elapsedRealtime() - xx));
			if (result.getResultMap() != null) {
				String errcode = (String) result.getResultMap().get("status");
				String s = (String) result.getResultMap().get("dedsc");
				String userName = (String) result.getResultMap().get("userName");
				if ("1".equals(result.getCmdCode())) {
					// 游客登录、写缓存
					if ("0".equals(errcode)) {
						//登录缓存业务类型
						String bussortlist = (String) result.getResultMap().get("bussortlist");
						dataManager.setSharedPreference("bussortlist",bussortlist);
						String usertype = (String) result.getResultMap().get("usertype");
						dataManager.setSharedPreference("usertype",usertype);
						dataManager.getDataFromPerference("advertise", "");
							try {
								// User type "1" is a visitor: the service's session id is cleared,
								// and below it gets the "visitor" tag instead of location tags.
								if("1".equals(usertype)){
									((BaseApplication) getApplication()).getSerViceManage().getService19e().setSessionId("");
								}
							} catch (RemoteException e1) {
								e1.printStackTrace();
							}
							dataManager.setSharedPreference("isNeedSetGesture", false);
							if("1".equals(usertype)){
								JPushSetTag.getInstance().setTagAndAlias(context,"visitor","");
							}else{
								// 推送(别名+标签)
								String provinceid = dataManager.getDataFromPerference("provinceid", "");
								String cityid = dataManager.getDataFromPerference("cityid", "");
								String rank = dataManager.getDataFromPerference("rank", "");
								// Tag is province, city and rank joined by commas, such as
								// "11,01,2", with the returned userName as the alias.
								JPushSetTag.getInstance()
								.setTagAndAlias(
										context,
										new StringBuilder().append(provinceid).append(",").append(cityid)
										.append(",").append(rank).toString(),
										userName);
							}
							
							openMainActivity();
					
					} else {
						// On failure the server error layer is shown; because isLogin is already
						// true, tapping it retries only the visitor login.
						showToast(result.getDesc());
						welcomeLoading.setVisibility(View.GONE);
						welcomeNetErrResetNet.setVisibility(View.GONE);
						welcomeNetErr.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		}
	}
	
	/**
	 * Parses the advertise JSON array and shows its first image. The main menu opens three seconds
	 * after the image loads, at once if loading fails or the array is empty, and not at all if the
	 * JSON cannot be parsed. Tapping the image opens imagehref in the web view only when it starts
	 * with "http".
	 */
	@SuppressWarnings("unused")
	private void showAd(ResultBean reBeanResult){
		try {
			String advertise = (String) reBeanResult.getResultMap().get("advertise");
			JSONArray jsonArray = NBSJSONArrayInstrumentation.init(advertise);
			if (jsonArray.length() > 0) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				String imageurl = jsonObject.getString("imageurl");
				jsonObject.getString("advid");
				jsonObject.getString("imagetitle");
				final String imagehref = jsonObject.getString("imagehref");
				ImageView adIV = (ImageView) findViewById(R.id.start_ad_img);
				ImageLoader.getInstance().displayImage(imageurl, adIV,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								
							}
							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								openMainActivity();
							}
							@Override
							public void onLoadingComplete(String arg0, View view, Bitmap arg2) {
								view.postDelayed(new Runnable() {
									@Override
									public void run() {
										openMainActivity();
									}
								}, 3000);
							}
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								
							}
						});
				adIV.setVisibility(View.VISIBLE);
				adIV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSEventTrace.onClickEvent(view);
						if (!TextUtils.isEmpty(imagehref) && imagehref.startsWith("http")) {
							Intent intent = new Intent(WelcomeActivity.this,WebViewFrameHomeActivity.class);
							intent.putExtra("url", imagehref);
							startActivity(intent);
						}
					}
				});
			}else{
				openMainActivity();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the gesture attempt counter to "3" before leaving for the main menu.
	 */
	private void openMainActivity(){
		// 输入密码的计数更新
		dataManager.setSharedPreference("gesture_error_count","3");
		Intent intent = new Intent(context, MainMenuActivity.class);
		this.startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
        Log.e("Welcom", "onDestroy");
	}
	
	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		if (AndroidInfoUtils.isNetConnected(context)) {
			Log.i("wjf", "serverCount=" + serverCount);
			serverCount = serverCount + 1;
			runCheck = false;
			if (serverCount == 3) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						welcomeLoading.setVisibility(View.GONE);
						welcomeNetErrResetNet
								.setVisibility(View.GONE);
						welcomeNetErr.setVisibility(View.VISIBLE);

					}
				});
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					welcomeLoading.setVisibility(View.GONE);
					welcomeNetErrResetNet
							.setVisibility(View.GONE);
					welcomeNetErr.setVisibility(View.VISIBLE);

				}
			});
		} else {
			serverCount = 0;
			welcomeLoading.setVisibility(View.GONE);
			welcomeNetErrResetNet
					.setVisibility(View.VISIBLE);
			welcomeNetErr.setVisibility(View.GONE);
			runCheck = true;
			listenNetState = new ListenNetState(context);
			listenNetState.start();
		}

	}

	/**
	 * Polling thread: while runCheck stays true it sleeps three seconds and then posts message 0
	 * to netHandler. It ends when netHandler clears the flag after seeing a connection.
	 */
	private class ListenNetState extends Thread {
		private Context context;

		public ListenNetState(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			synchronized (runCheck) {
				while (runCheck) {
					try {
						sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					netHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	private ListenNetState listenNetState;

	/**
	 * Runs on the thread that built the activity. On each tick, if the device is online and
	 * polling is still active, it stops polling and starts a fresh shuffled round.
	 */
	private Handler netHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (AndroidInfoUtils.isNetConnected(context) && runCheck) {
				listenNetState = null;
				runCheck = false;
				serverCount = 0;
				welcomeLoading.setVisibility(View.VISIBLE);
				makeRandomURL();
				checkUpdate();
			}
		}
	};
	private Button cancelBtn;
	private ProgressBar pDialog;
	private TextView percentTv;
	private TextView fileSizeTv;
	private DownRandomAccessFile downAPKRandomAccessFile;
	private Future<?> downFuture;
	private Map<String, String> updateMap;
	private RelativeLayout welcomeMainRelativelayout;

	/**
	 * Only referenced in onDestroy, where it is cancelled if running.
	 */
	private AsyncTask<RequestBean, Object, ResultBean> loginTask = new AsyncTask<RequestBean, Object, ResultBean>() {
		@Override
		protected ResultBean doInBackground(RequestBean... bean) {
			return null;
		}
	};

	/**
	 * Backs the update_downloading dialog. initView binds the progress widgets, wires the cancel
	 * button and starts the download at once. The cancel button hides the dialog and stops the
	 * download; redirectBtn submits the download again.
	 */
	private AbstractInitDialog updateInitDialog=new AbstractInitDialog() {

		@Override
		public boolean isCancel() {
			return false;
		}

		@Override
		public void initView(View dialogView) {
			 pDialog = (ProgressBar) dialogView
					.findViewById(R.id.download_progressbar);
			 percentTv = (TextView) dialogView
					.findViewById(R.id.download_percent_text);
			fileSizeTv = (TextView) dialogView
					.findViewById(R.id.download_file_size_text);
			 cancelBtn = (Button) dialogView
					.findViewById(R.id.download_cancel_btn);
			cancelBtn.setOnClickListener((android.view.View.OnClickListener) this);
			downNewApk();
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch (v.getId()) {
			case R.id.redirectBtn:
				startDownAPK();
				break;
			case R.id.download_cancel_btn:
				hiddenDialog();
				stopDownNewApk();
				break;

			}
		}
	};

	/**
	 * Applies progress posted from the download thread: arg1 is the percent and obj the size text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pDialog.setProgress(msg.arg1);
			fileSizeTv.setText(msg.obj.toString());
			percentTv.setText(new StringBuilder().append(msg.arg1)
					.append("%").toString());
		
		}
	};
	private LinearLayout welcomeNetErr;
	private LinearLayout welcomeNetErrResetNet;
	private ProgressBar welcomeLoading;
	/**
	 * Expects result as [Integer percent, Long bytes loaded, Long total bytes] and formats sizes
	 * in KB by integer division; 1536000 of 3072000 bytes shows 1500 and 3000. Updates go through
	 * handler because this is called off the UI thread.
	 */
	private ProgressBarListener progressBarListener = new ProgressBarListener() {
		@Override
		public void updateProgress(Object... result) {
			int progress = (Integer) result[0];
			long loadLen = (Long) result[1];
			long totalLen = (Long) result[2];
			String str = String.format(getResources().getString(
					R.string.str_update_vision_msg_6), loadLen / 1024,
					totalLen / 1024);
			Message message = new Message();
			message.arg1 = progress;
			message.obj = str;
			handler.sendMessage(message);
		}
	};

	private boolean isLogin =false;

	/**
	 * Reads the first entry of the result list; a successful download goes to installApk with its
	 * saved path, and any exception is only logged.
	 */
	CallBackE9payBeanListener downZipListener = new CallBackE9payBeanListener() {
		@Override
		public void callBack(ResultList listBean) {
			try {
				DownZipBean rb = (DownZipBean) listBean.getResult().get(0);
				if (rb.isSuccess()) {
					installApk(rb.getPath());
				} else {
					showDownError();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void showDownError() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	};

	/**
	 * Needs updateMap, which showUpdateDialog sets before this dialog can open; apkPath and
	 * apkLongth come from the update-check response.
	 */
	private void downNewApk() {
		String localPath = fileSetting.getApkUpdatePath();
		String remotePath = updateMap.get("apkPath");
		String length = updateMap.get("apkLongth");
		downAPKRandomAccessFile = new DownRandomAccessFile(localPath,
				remotePath, length);
		downAPKRandomAccessFile.addProgressBarListener(progressBarListener);
		downAPKRandomAccessFile.addCallBackE9payBeanListener(downZipListener);
		startDownAPK();
	}

	private void startDownAPK() {
		downFuture = TaskEngine.getInstance().submit(
				downAPKRandomAccessFile);
	}

	/**
	 * Tells the downloader to stop. A forced update then exits the app; otherwise startup
	 * continues to the gesture page or the main menu.
	 */
	private void stopDownNewApk() {
		if (downFuture != null && downFuture.isCancelled()) {
			downFuture.cancel(true);
			downFuture = null;
		}

		if (downAPKRandomAccessFile != null) {
			downAPKRandomAccessFile.intermit();
		}
		if (resultMapSingn != null && "1".equals(forceUpFlg)) {
			((BaseApplication) getApplication()).exit();
		} else {
			finishIntoLogin();
		}
	}

	/**
	 * An empty path or a signature mismatch returns without any message; otherwise the system
	 * package installer is opened for the file in a new task.
	 */
	private void installApk(String path) {
		if (!ModelUtils.hasLength(path)) {
			return;
		}
		if (!hasSameSignature(path)) {
			return;
		}

		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    i.setAction(android.content.Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * The archive must carry at least one signature. Arrays.equals then needs the same number of
	 * signatures, equal in the same order, as the installed app. A missing installed package also
	 * yields false.
	 */
	private boolean hasSameSignature(String path) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Builds the update dialog on the UI thread from newVerNum, apkSize and the HTML
	 * funtionExplain, and keeps the map for downNewApk. The left button opens the download dialog.
	 * The right button exits on a forced update; otherwise it stores today's date so the dialog is
	 * skipped for the rest of the day, then continues to the visitor login.
	 */
	private void showUpdateDialog(final Map<String, String> resultMap){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateMap = resultMap;
				forceUpFlg = resultMap.get("forceUpFlg");
				 DialogWidgetBean bean = new DialogWidgetBean();
		  
	  			 String content = String.format(
	  					   		getResources().getString(R.string.update_dialog_content),
	  							resultMap.get("newVerNum"),
	  							resultMap.get("apkSize"),
	  							Html.fromHtml(resultMap.get("funtionExplain"))
	  			 );
	  			 bean.setContent(content);
	  			 bean.setTitle(getResources().getString(R.string.update_dialog_title));
	  			 bean.setLeftButtonString(
					   		getResources().getString(R.string.update_dialog_left_btn));
				 bean.setRightButtonString(
					   		getStringByValueString(
					   				"1".equals(forceUpFlg)?R.string.exit:R.string.update_dialog_right_btn
					   				));
				 bean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {
				 
					 @Override
					 public void dialogRightClick(View dialogView) {//退出或者忽略本次点的
						   if("1".equals(forceUpFlg)){
							   hiddenDialog();
							   ((BaseApplication)getApplication()).exit();
						   }else{
							    // forceUpFlg不为1的判断逻辑
							   	 String currentDate = Utils.getCurrentDateYMD();
								 dataManager.setSharedPreference("currentDate", currentDate);
								 requestVisitorLogin();
								 hiddenDialog();
						   }
					 }
				 
					 @Override
					 public void dialogLeftClick(View dialogView) {//取消或者立即更新
						 showDialog(R.layout.update_downloading, updateInitDialog);
					 }
				 
					 @Override
					 public void dialogCenterClick(View dialogView) {
					 
					 }
				  
					 @Override
					 public void onKeyListener(int KeyEventCode, KeyEvent event) {
					}
				});  
				 
				showDialog(bean);
			}
		});
	}
	@Override
	public boolean isNeedGesture() {
		return false;
	}

	@Override
	protected boolean isNeedCheckServiceNull() {
		return false;
	}
}
