/*
 * Supplies the shared base screen for a script-driven engine. onCreate sets up the singleton
 * managers and stores display metrics in BaseGlobal. It binds the background service through the
 * application-wide ServiceManage and registers the Client19e stub, then builds the view and runs
 * the subclass's init. Every Android lifecycle callback passes through actionHandle to an abstract
 * overload that receives the shared mData. Script commands such as setValue, setVisibleCtrl,
 * requestHttp and activityJump resolve control ids in viewType through ModelUtils.getLastValue.
 * Custom dialogs share one dialog slot. onPause, onStop and onResume work with BaseApplication
 * flags and the BaseGlobal gesture time to show a status-bar notification and a
 * gesture-verification screen after the app goes to the background.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.findback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.http.utils.HttpClientUtils;
import cn.com.elneza.mobile.platform.engine.script.http.utils.service.IActivityFace;
import cn.com.elneza.mobile.platform.engine.script.http.utils.service.ServiceManage;
import cn.com.elneza.mobile.platform.engine.script.http.utils.service.TranslateMessage;
import cn.com.elneza.mobile.platform.engine.script.http.utils.service.aidl.Client19e;
import cn.com.elneza.mobile.platform.engine.script.http.utils.service.aidl.Service19e;
import cn.com.elneza.mobile.platform.engine.script.json.ParserDataJson;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ActivityJumpBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CtrlHintBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CtrlVisibleBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.DBBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.DBResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.EvaluateBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.PayCommonBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBussnisBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestStreamBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.SetStyleBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.TabBean;
import cn.com.elneza.mobile.platform.engine.script.settings.AppsSettingManager;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.BaseModule;
import cn.com.elneza.mobile.platform.engine.script.view.widget.ComboBox;
import cn.com.elneza.mobile.platform.engine.script.view.widget.InputBox;
import cn.com.elneza.mobile.platform.engine.script.view.widget.ListWidget;
import cn.com.elneza.mobile.platform.engine.script.view.widget.TimerProgressDialog;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.PayNumAction;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.QueryPayRecord;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GestureVerification;
import cn.com.elneza.mobile.platform.engine.ui.activity.more.WifiTreatyActivity;
import cn.com.elneza.mobile.platform.engine.ui.asyncTask.AppsOparetorRequestAsyncTask;
import cn.com.elneza.mobile.platform.engine.ui.asyncTask.AppsRequestHttpAsyncTask;
import cn.com.elneza.mobile.platform.engine.ui.asyncTask.RequestOtherAsyncTask;
import cn.com.elneza.mobile.platform.engine.ui.asyncTask.RequestStreamAsyncTask;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.com.elneza.mobile.platform.engine.ui.listener.CallBackE9payBeanListener;
import cn.com.elneza.mobile.platform.engine.ui.listener.PayCommonListener;
import cn.com.elneza.mobile.platform.engine.ui.listener.RequestHttpListener;
import cn.com.elneza.mobile.platform.engine.ui.utils.GetMyLocation;
import cn.com.elneza.mobile.platform.engine.ui.utils.PayRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.SourceEngine;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.com.elneza.mobile.platform.engine.ui.widget.holder.ViewHolderManager;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.activity.MainMenuActivity;
import cn.brivavex.e.store.welcome.WelcomeActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract base for engine screens. Subclasses supply the layout and the lifecycle overloads that
 * take EngineActivityData, and override requestSuccess or requestFail to receive results from the
 * async request tasks started here, because each task registers this activity as its
 * RequestHttpListener.
 */
public abstract class CAbstractActivity extends FragmentActivity implements
		AppsManager.InvokeCallBack, RequestHttpListener, CallBackE9payBeanListener,
		PayNumAction, IActivityFace {

	/**
	 * Callback for the cancel button of both pay-password dialogs; it is stored in cacelListener
	 * by setIsCancelListener and stays set until replaced.
	 */
	public interface isCancelListener {
		public void isCancel();
	}

	/**
	 * FileSetting操作对象
	 */
	protected FileSetting fileSetting;

	/**
	 * Static, so it is shared by every screen: a later message replaces the text of the toast
	 * already created instead of queuing a new one, and the toast keeps the context of whichever
	 * activity showed the first one.
	 */
	private static Toast mToast = null;

	/**
	 * Activity数据
	 */
	private EngineActivityData mData = new EngineActivityData();
	/**
	 * 错误提示的字符串资源id
	 */
	public int stringId = -1;
	/**
	 * 布局文件转换器
	 */
	protected LayoutInflater mInflater;
	/**
	 * 动力引擎设置类
	 */
	protected AppsSettingManager setting;
	/**
	 * 动力引擎APP管理器
	 */
	protected AppsManager appsManager;
	/**
	 * App存储管理器
	 */
	protected DataStoreManager dataManager;

	/***
	 * 固量开发环境类
	 */
	protected SourceEngine sourceEngine;

	protected String currentAppid;
	/**
	 * Application-wide holder of the remote Service19e, taken from BaseApplication; because every
	 * activity sees the same instance, only an activity that finds it empty binds the service.
	 */
	private ServiceManage serviceManage;
	/**
	 * Assigned to this activity near the end of onCreate's setup; getStringByValueString returns
	 * "" until then.
	 */
	protected Context context;
	/**
	 * 控件存储类
	 */
	public Map<String, BaseModule> viewType;

	/**
	 * Log tag string kept as a field so subclasses can read it.
	 */
	protected String TAG = "19ePhone";

	/**
	 * Script app id used as the namespace for getLastValue lookups, data-dictionary writes, SQL
	 * results and failure expressions; payWithPwd's dialog overwrites it with BaseApplication's
	 * app id.
	 */
	public String appid;
	protected List<BaseModule> currentBaseModule;

	/**
	 * 业务自定义对象
	 */
	protected PayCommonListener payCommonListener;

	/**
	 * BaseGlobal singleton that holds the screen metrics and the gesture timestamp shared across
	 * all screens.
	 */
	protected BaseGlobal global;

	protected LinearLayout dialogLayout;

	/**
	 * Guards the check-and-set of the shared service in the connection callbacks, so a connect and
	 * a disconnect from different activities cannot interleave.
	 */
	private Object mLockObject = new Object();

	/**
	 * 后台服务回调
	 */
	private Client19e.Stub client = new Client19e.Stub() {

		// Runs on a binder thread when the service reports a heartbeat: it builds a ResultBean
		// with the numeric state and the parsed response map, then delivers it to requestSuccess
		// on the UI thread so that subclasses can update views.
		@Override
		public void heartbeatResult(String resultStr) throws RemoteException {
			final ResultBean result = new ResultBean();
			// A null or empty heartbeat string produces no callback at all, not an empty result.
			if (resultStr != null && !"".equals(resultStr)) {
				TranslateMessage message = new TranslateMessage(resultStr);
				result.setStatus(ModelUtils.StringConverToInt(message.getState()));
				Map<String, String> resultMap = new HashMap<String, String>();
				ParserDataJson parser = new ParserDataJson();
				// parserResponseJson fills both the returned key/value map and fields of result,
				// so the status set above and the parsed values travel in the same bean.
				resultMap.putAll(parser.parserResponseJson(message.getResultAll(), result));
				result.setResultMap(resultMap);
				// The hop to the UI thread is needed because requestSuccess overrides touch views,
				// which only the main thread may change.
				CAbstractActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							requestSuccess(result);
						} catch (EngineCommonException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

		// The service pulls the stored session cookie from preferences on each call; it gets ""
		// when no session was saved.
		@Override
		public String getSessionId() throws RemoteException {
			String sessionId = dataManager.getDataFromPerference("JSESSIONID", "");
			return sessionId;
		}

		// Same address rule as requestHttp: the stored SERVER_URI, or else the requestUri string
		// resource.
		@Override
		public String getUrl() throws RemoteException {
			String url = dataManager.getDataFromPerference("SERVER_URI",
					getStringByValueString(R.string.requestUri));
			return url;
		}

		// Produces "userName=" followed by the stored user name; with no stored name the result is
		// just "userName=".
		@Override
		public String getAccessLogString() throws RemoteException {
			String accessLogString = "userName="
					+ DataStoreManager.getInstance().getDataFromPerference("userName", "");
			return accessLogString;
		}
	};

	/***
	 * 初始化
	 * 
	 * @param data
	 *            Activity 回调数据状态
	 * @throws EngineCommonException
	 */
	public abstract void init(EngineActivityData data)
			throws EngineCommonException;

	/**
	 * 页面加载完成的回调.
	 * 
	 * @throws EngineCommonException
	 */
	public abstract void onViewLoadOver() throws EngineCommonException;

	/**
	 * 创建页面布局.
	 * 
	 * @return 布局id，为null时使用createViewWithView()
	 */
	public abstract Integer createView();

	/**
	 * 首页需要实例.
	 * 
	 * @return view The returned data
	 */
	public abstract View createViewWithView();

	/**
	 * The lifecycle overloads below are reached only through actionHandle, always with the shared
	 * mData, which onActivityResult replaces with the latest result.
	 */
	public abstract void onResume(EngineActivityData data)
			throws EngineCommonException;

	public abstract void onPause(EngineActivityData data)
			throws EngineCommonException;

	public abstract void onStart(EngineActivityData data)
			throws EngineCommonException;

	public abstract void onDestroy(EngineActivityData data)
			throws EngineCommonException;

	public abstract void onRestart(EngineActivityData data)
			throws EngineCommonException;

	public abstract void onStop(EngineActivityData data)
			throws EngineCommonException;

	/**
	 * Replaces the platform back handling entirely, because onBackPressed() never calls super; the
	 * subclass must finish itself if back should close the screen.
	 */
	public abstract void onBackPressed(EngineActivityData data)
			throws EngineCommonException;

	/**
	 * Receives mData after onActivityResult has stored the result intent, the request code and the
	 * result code.
	 */
	public abstract void onActivityResult(EngineActivityData data)
			throws EngineCommonException;

	public abstract void onPostCreate(EngineActivityData data)
			throws EngineCommonException;

	/**
	 * Checked by startGestureVerification: returning false keeps the gesture screen from opening
	 * on top of this screen even when a gesture password is set.
	 */
	public abstract boolean isNeedGesture();// 手势密码是否调用

	/**
	 * Consulted by checkServiceIsNull; returning true sends the user to WelcomeActivity and
	 * finishes this screen whenever the shared service is not bound.
	 */
	protected abstract boolean isNeedCheckServiceNull();

	/**
	 * Order matters: metrics, the service holder and the singletons are set up before createView,
	 * because onCreateView calls init at once. sourceEngine is assigned only after init, so init
	 * must not use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLocation = GetMyLocation.getInstance();
		// Location lookup is initialised again for every created screen, each time with that
		// screen as its context.
		getLocation.initLocation(this);
		getDisplayType();
		serviceManage = ((BaseApplication) getApplication())
				.getSerViceManage();
		// A new connection object is made for each activity, but it stores the service only while
		// the shared slot is still empty, so the first connection wins and only its client stub is
		// registered.
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className,
					IBinder service) {
				synchronized (mLockObject) {
					// The emptiness test and setService happen under the same lock, so two
					// activities connecting at once cannot both register a client.
					if (serviceManage.serviceIsNull()) {
						serviceManage.setService(Service19e.Stub
								.asInterface(service));
						try {
							// Registering the stub lets the service call back into
							// heartbeatResult, getSessionId, getUrl and getAccessLogString; a
							// RemoteException here leaves the service stored but without a
							// registered client.
							serviceManage.getService19e()
									.registerClient(client);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}

			}

			// Clearing the shared service makes serviceIsNull true again, so the next onCreate
			// binds afresh.
			@Override
			public void onServiceDisconnected(ComponentName className) {
				synchronized (mLockObject) {
					serviceManage.setService(null);
				}
			}
		};
		myAppllication = (BaseApplication) getApplication();
		// Creation clears the gesture check flag; only onPause sets it, and its delayed check
		// reads it 400 ms later.
		myAppllication.setGestureCheckState(false);// 绑定手势验证状态
		setting = AppsSettingManager.getInstance();
		setting.initSettings(this.getApplicationContext());
		dataManager = DataStoreManager.getInstance();
		appsManager = AppsManager.getInstance();
		dataManager.init(this.getApplicationContext());
		fileSetting = FileSetting.getInstance();
		// Registering as an invoke callback lets the script engine route commands such as setValue
		// and requestHttp to this activity.
		appsManager.addInvokeCallBack(this);
		httpClientUtils = HttpClientUtils.getInstance();
		viewHolderManager = ViewHolderManager.getInstance();
		// The view holder registry is reinitialised on every screen creation.
		viewHolderManager.init();
		context = this;

		((BaseApplication) getApplication()).addActivity(this);
		mInflater = LayoutInflater.from(this.context);
		Integer layout = createView();
		// The bind runs before the content view is built; this activity is passed as the
		// IActivityFace whose getConnection returns mConnection, which was assigned above.
		if (serviceManage.serviceIsNull()) {
			serviceManage.bindService(CAbstractActivity.this);
		}
		// A null layout id selects the View-returning variant; if that also returns null, no
		// content is set and init is never called.
		if (layout == null) {
			onCreateView(createViewWithView());
		} else {
			onCreateView(layout);
		}

		// Every engine screen is locked to portrait, after the content has been set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Subclasses that must not show the running notification have to call
		// setNeedAddIconInStateBar(false) after super.onCreate, because this line resets the flag
		// to true.
		setNeedAddIconInStateBar(true);// 默认允许程序在状态栏添加状态图标
		sourceEngine = SourceEngine.getInstance(this.context);
	}

	private ProgressDialog mProgressDialog;

	private boolean needAddIconInStateBar = true;// 是否允许在状态栏添加图标，默认需要

	protected GetMyLocation getLocation;

	/**
	 * Base answer is false; subclasses may override it.
	 */
	protected boolean isGetLoc() {
		return false;

	}

	/**
	 * Redirects to the welcome screen and finishes this screen when the subclass asks for the
	 * check and no service is bound.
	 */
	private void checkServiceIsNull() {
		if (this.isNeedCheckServiceNull()
				&& this.serviceManage.serviceIsNull()) {
			Intent intent = new Intent(this.getApplicationContext(),
					WelcomeActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Copies the default display metrics into the shared BaseGlobal, so every screen reads the
	 * values from the most recently created activity; for example a 1080x1920 display at density
	 * 2.0 stores widthPixel 1080, heightPixel 1920 and density 2.0.
	 */
	private void getDisplayType() {
		global = BaseGlobal.getInstance();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		global.densityDpi = dm.densityDpi;
		global.heightPixel = dm.heightPixels;
		global.widthPixel = dm.widthPixels;
		global.density = dm.density;
		global.scaleDensity = dm.scaledDensity;
		global.debug = AndroidInfoUtils.isApkDebugable(context);
		global.inType = DisplayUtils.getScreenPhysicalSize();
		global.pixTYpe = DisplayUtils.getDisplayType();
	}

	/**
	 * dialog的展示.
	 * 
	 * @param bean
	 *            对话框配置
	 */
	public void showDialog(DialogWidgetBean bean) {
		// All three branches end in a newly built dialog; the only difference is that a dialog
		// still showing is dismissed first, so at most one custom dialog is visible.
		if (dialog == null) {
			createCommonDialog(bean);
		} else if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
			createCommonDialog(bean);
		} else {
			createCommonDialog(bean);
		}
		// createCommonDialog(bean) assigns the field only when it finds the top activity, so the
		// null check covers the case where nothing was built; isFinishing prevents showing a
		// window for a closing screen.
		if (dialog != null && !isFinishing()) {
			dialog.show();
		}

	}

	/**
	 * dialog的展示.
	 * 
	 * @param id
	 *            布局文件
	 * @param dialog
	 *            回调类
	 */
	public void showDialog(int id, final AbstractInitDialog dialog) {
		// The parameter shadows the field, so this.dialog is the shared slot and dialog is the
		// caller's initialiser.
		if (this.dialog == null) {
			this.createCommonDialog(id, dialog);
		} else if (this.dialog.isShowing()) {
			this.dialog.dismiss();
			this.dialog = null;
			this.createCommonDialog(id, dialog);
		} else {
			this.dialog = null;
			this.createCommonDialog(id, dialog);
		}

		if (this.dialog != null && !isFinishing()) {
			this.dialog.show();
		}
	}

	/**
	 * dialog的展示.
	 * 
	 * @param id
	 *            布局文件
	 * @param dialog
	 *            回调类
	 */
	public void showDialog(int id, AbstractInitDialog dialog,
			DialogInterface.OnShowListener OnShowListener, DialogInterface.OnKeyListener onKeyListener) {
		if (this.dialog == null) {
			this.createCommonDialog(id, dialog);
		} else if (this.dialog.isShowing()) {
			this.dialog.dismiss();
			this.dialog = null;
			this.createCommonDialog(id, dialog);
		} else {
			this.dialog = null;
			this.createCommonDialog(id, dialog);
		}
		// Unlike the other overloads, this one sets the listeners on the new dialog and shows it
		// without checking isFinishing.
		this.dialog.setOnShowListener(OnShowListener);
		this.dialog.setOnKeyListener(onKeyListener);
		this.dialog.show();
	}

	/**
	 * Uses initNullDialog, so the layout is inflated with no view setup and the dialog can be
	 * cancelled with back.
	 */
	public void showFullDialog(int id) {
		if (this.dialog == null) {
			this.createCommonDialog(id, initNullDialog);
		} else if (this.dialog.isShowing()) {
			this.dialog.dismiss();
			this.dialog = null;
			this.createCommonDialog(id, initNullDialog);
		} else {
			this.dialog = null;
			this.createCommonDialog(id, initNullDialog);
		}

		this.dialog.show();

	}

	/**
	 * List dialogs are built directly and never stored in the dialog slot, so hiddenDialog does
	 * not close them and they do not replace the shared dialog.
	 */
	public void showListDialog(String title, int array,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(array, listener).create().show();
	}

	public void showListDialog(String title, CharSequence[] array,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(array, listener).create().show();
	}

	/**
	 * No-op initialiser for showFullDialog: cancelable, with no view binding and no click
	 * handling.
	 */
	private AbstractInitDialog initNullDialog = new AbstractInitDialog() {

		@Override
		public boolean isCancel() {
			return true;
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initView(View dialogView) {

		}

	};

	/**
	 * Used by checkPayPwdResult's error alert. Only the center button acts: it closes the alert,
	 * then either finishes the screen when stringId holds str_pay_pwd_error_7 or reopens the
	 * pay-password dialog with this activity as the PayNumAction.
	 */
	private DialogWidgetBean.DialogButtonClickListener alertDialogClickListener = new DialogWidgetBean.DialogButtonClickListener() {

		@Override
		public void dialogRightClick(View view) {
		}

		@Override
		public void dialogLeftClick(View view) {
		}

		@Override
		public void dialogCenterClick(View view) {
			hiddenDialog();
			if (stringId == R.string.str_pay_pwd_error_7) {
				finish();
			} else {
				showPayNumDialog(CAbstractActivity.this);
			}

		}

		@Override
		public void onKeyListener(int keyCode, KeyEvent event) {
		}
	};

	/**
	 * Single shared slot for the custom dialog; every showDialog variant replaces it, and
	 * hiddenDialog clears it only when it is showing.
	 */
	private Dialog dialog;
	/**
	 * Root view of the current custom dialog, passed to the button and key callbacks of the bean's
	 * listener.
	 */
	private View dialogView;
	/**
	 * Application object that holds the gesture flags read by onPause, onResume and onStop.
	 */
	private BaseApplication myAppllication;

	/**
	 * Attaches the dialog to the live activity at the top of the task, not necessarily this one.
	 * It takes the top component from getRunningTasks(1) and searches BaseApplication's activity
	 * list from newest to oldest for the same class name. If no screen matches, the dialog field
	 * is left as it was.
	 */
	private void createCommonDialog(final DialogWidgetBean bean) {
		List<Activity> list = ((BaseApplication) getApplication())
				.getActivityList();
		Activity activityTemp = null;
		ActivityManager activityManager = (ActivityManager) this.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 程序列表的第一项就是当前正在运行的Activity
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		// Searching from the end picks the newest instance when the same screen class appears
		// twice in the list.
		for (int i = list.size() - 1; i >= 0; i--) {
			String name = list.get(i).getComponentName().getClassName();
			if (name.equals(cn.getClassName())) {
				activityTemp = list.get(i);
				break;
			}
		}
		if (activityTemp != null) {
			dialog = new Dialog(activityTemp, R.style.theme_dialog_alert);
			dialog.setTitle(null);
			// The bean decides whether back or an outside touch may dismiss the alert.
			dialog.setCancelable(bean.isCancel());
			dialogView = mInflater.inflate(R.layout.dialog_widget, null);
			LinearLayout buttonLayout = (LinearLayout) dialogView
					.findViewById(R.id.buttonLayout);
			TextView dialogTitle = (TextView) dialogView
					.findViewById(R.id.dialogTitle);
			dialogTitle.setText(bean.getTitle());
			TextView dialogContent = (TextView) dialogView
					.findViewById(R.id.dialogContent);
			dialogContent.setText(bean.getContent());
			// 内容过长时可滚动显示
			dialogContent.setMovementMethod(ScrollingMovementMethod
					.getInstance());
			// A positive height fixes the content area; zero or a negative value keeps the
			// layout's own height.
			if (bean.getContentHeight() > 0) {
				RelativeLayout.LayoutParams lpLayoutParams = (RelativeLayout.LayoutParams) dialogContent
						.getLayoutParams();
				lpLayoutParams.height = bean.getContentHeight();
				dialogContent.setLayoutParams(lpLayoutParams);
			}
			Button dialogButtonLeft = (Button) dialogView
					.findViewById(R.id.dialogButtonLeft);
			dialogButtonLeft.setText(bean.getLeftButtonString());
			Button dialogButtonRight = (Button) dialogView
					.findViewById(R.id.dialogButtonRight);
			dialogButtonRight.setText(bean.getRightButtonString());
			Button dialogButtonCenter = (Button) dialogView
					.findViewById(R.id.dialogButtonCenter);
			dialogButtonCenter.setText(bean.getCenterButtonString());
			// The button mode decides which buttons appear: none, center only, left and right, or
			// all three. Each branch sets every button explicitly, so the result does not depend
			// on the layout's default visibility.
			switch (bean.getButtonConstEnum()) {
			case noneButton:
				if (dialogButtonLeft.getVisibility() != View.GONE) {
					dialogButtonLeft.setVisibility(View.GONE);
				}
				if (dialogButtonRight.getVisibility() != View.GONE) {

					dialogButtonRight.setVisibility(View.GONE);
				}
				if (dialogButtonCenter.getVisibility() != View.GONE) {

					dialogButtonCenter.setVisibility(View.GONE);
				}
				break;
			case oneButton:
				if (dialogButtonLeft.getVisibility() != View.GONE) {
					dialogButtonLeft.setVisibility(View.GONE);
				}
				if (dialogButtonRight.getVisibility() != View.GONE) {

					dialogButtonRight.setVisibility(View.GONE);
				}
				if (dialogButtonCenter.getVisibility() != View.VISIBLE) {

					dialogButtonCenter.setVisibility(View.VISIBLE);
				}
				break;
			case towButton:
				if (dialogButtonLeft.getVisibility() != View.VISIBLE) {
					dialogButtonLeft.setVisibility(View.VISIBLE);
				}
				if (dialogButtonRight.getVisibility() != View.VISIBLE) {

					dialogButtonRight.setVisibility(View.VISIBLE);
				}
				if (dialogButtonCenter.getVisibility() != View.GONE) {

					dialogButtonCenter.setVisibility(View.GONE);
				}
				break;
			case threeButton:
				if (dialogButtonLeft.getVisibility() != View.VISIBLE) {
					dialogButtonLeft.setVisibility(View.VISIBLE);
				}
				if (dialogButtonRight.getVisibility() != View.VISIBLE) {

					dialogButtonRight.setVisibility(View.VISIBLE);
				}
				if (dialogButtonCenter.getVisibility() != View.VISIBLE) {

					dialogButtonCenter.setVisibility(View.VISIBLE);
				}
				break;

			}
			// Buttons do not close the dialog themselves; they only forward dialogView to the
			// bean's listener, which must call hiddenDialog if the dialog should close.
			dialogButtonCenter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getDialogButtonClickListener() != null) {
						bean.getDialogButtonClickListener().dialogCenterClick(
								dialogView);
					}

				}
			});
			dialogButtonLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.getDialogButtonClickListener() != null) {
						bean.getDialogButtonClickListener().dialogLeftClick(
								dialogView);
					}
				}
			});
			dialogButtonRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.getDialogButtonClickListener() != null) {
						bean.getDialogButtonClickListener().dialogRightClick(
								dialogView);
					}
				}
			});
			// Returning false after notifying the listener keeps the default key handling, so back
			// still cancels a cancelable dialog.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (bean.getDialogButtonClickListener() != null) {
						bean.getDialogButtonClickListener().onKeyListener(keyCode,
								event);
					}
					return false;
				}
			});
			dialog.setContentView(dialogView);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// The dialog window is stretched to the full display width and centred vertically.
			lp.width = dm.widthPixels;

			dialogWindow.setAttributes(lp);
		}

	}

	/**
	 * Layout-based dialogs always attach to this activity. initView runs before setContentView so
	 * the initialiser can find and wire its views first.
	 */
	private void createCommonDialog(int id, AbstractInitDialog dialogInit) {
		dialog = new Dialog(context, R.style.theme_dialog_alert);
		dialog.setTitle(null);
		dialog.setCancelable(dialogInit.isCancel());
		dialogView = mInflater.inflate(id, null);
		if (dialogInit != null) {
			dialogInit.initView(dialogView);
		}

		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		lp.width = dm.widthPixels;

		dialogWindow.setAttributes(lp);
	}

	/**
	 * 关闭dialog.
	 */
	public void hiddenDialog() {
		// A dialog that is not showing stays in the slot; the next showDialog call drops it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * init runs immediately after setContentView, so subclasses can look up their views in init.
	 */
	public void onCreateView(Integer id) {
		setContentView(id);
		actionHandle(ACTION_TYPE_CREATE);
	}

	/**
	 * A null view skips both setContentView and init.
	 */
	public void onCreateView(View v) {
		if (v != null) {
			setContentView(v);
			actionHandle(ACTION_TYPE_CREATE);
		}

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();

	}

	/**
	 * Forwards to the subclass overload after the platform's post-create step.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		actionHandle(ACTION_TYPE_POST_CREATE);
	}

	/**
	 * Returns "" while context is unset, which keeps early callers such as the service's getUrl
	 * from failing before onCreate has finished.
	 */
	public String getStringByValueString(int id) {
		String valueString = "";
		if (context != null) {
			valueString = context.getResources().getString(id);
		}

		return valueString;
	}

	/**
	 * The first open creates the dialog and applies the cancelable flag, which later opens never
	 * change. A later open only updates the message if the dialog is hidden. Close dismisses but
	 * keeps the instance for reuse, unlike hiddenProgressDialog, which discards it.
	 */
	public void showProgressDialog(ProgressDiaglogBean progressDiaglogBean) {
		if (mProgressDialog == null
				&& progressDiaglogBean.getOperate() == ProgressDiaglogBean.ProgressDiaglogBeanType.open) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(progressDiaglogBean.getMsg());
			mProgressDialog.setCancelable(progressDiaglogBean.isCancelable());
			mProgressDialog.show();
		} else {
			switch (progressDiaglogBean.getOperate()) {
			case open:
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.setMessage(progressDiaglogBean.getMsg());
					mProgressDialog.show();
				}
				break;
			case close:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			}
		}

	}

	/**
	 * Opens the special progress dialog with the string resource as its message, using the bean's
	 * default cancelable value.
	 */
	public void showSpecialProgressDialog(int id) {
		ProgressDiaglogBean pDbean = new ProgressDiaglogBean();
		pDbean.setMsg(getResources().getString(id));
		pDbean.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);
		showSpecialProgressDialog(pDbean);
	}

	/**
	 * Same as above, but with an explicit cancelable flag that takes effect only when a new dialog
	 * is created.
	 */
	public void showSpecialProgressDialog(int id, boolean isCanCel) {
		ProgressDiaglogBean pDbean = new ProgressDiaglogBean();
		pDbean.setMsg(getResources().getString(id));
		pDbean.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);
		pDbean.setCancelable(isCanCel);

		showSpecialProgressDialog(pDbean);
	}

	/**
	 * Dismisses and discards the special progress dialog, so the next open builds a new one with
	 * fresh settings.
	 */
	public void hiddenSpecialProgressDialog() {
		if (specialProgressDialog != null && specialProgressDialog.isShowing()) {
			specialProgressDialog.dismiss();
			specialProgressDialog = null;
		}
	}

	/**
	 * 特殊进度框
	 */
	private ProgressDialog specialProgressDialog;

	/**
	 * While the special dialog is showing, any request other than close returns at once, so a
	 * second open cannot change the visible message. Close dismisses but keeps the instance; only
	 * hiddenSpecialProgressDialog drops it.
	 */
	public void showSpecialProgressDialog(ProgressDiaglogBean progressDiaglogBean) {
		if (specialProgressDialog != null && specialProgressDialog.isShowing()
				&& progressDiaglogBean.getOperate() != ProgressDiaglogBean.ProgressDiaglogBeanType.close) {
			return;
		}
		if (specialProgressDialog == null
				&& progressDiaglogBean.getOperate() == ProgressDiaglogBean.ProgressDiaglogBeanType.open) {

			specialProgressDialog = new ProgressDialog(context);
			specialProgressDialog.setMessage(progressDiaglogBean.getMsg());
			specialProgressDialog.setCancelable(progressDiaglogBean.isCancelable());
			specialProgressDialog.show();
		} else {
			switch (progressDiaglogBean.getOperate()) {
			case open:
				if (!specialProgressDialog.isShowing()) {
					specialProgressDialog.setMessage(progressDiaglogBean.getMsg());
					specialProgressDialog.show();
				}
				break;
			case close:
				if (specialProgressDialog != null && specialProgressDialog.isShowing()) {
					specialProgressDialog.dismiss();
				}
				break;
			}
		}

	}

	/**
	 * Dismisses and discards the main progress dialog; it does nothing when none is showing.
	 */
	public void hiddenProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * The main progress dialog belongs to this activity's window, so it is dismissed and dropped
	 * before the subclass's onDestroy overload runs.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		actionHandle(ACTION_TYPE_DESTROY);
		System.gc();
	}

	/**
	 * Shows a long, centred toast; an empty string shows nothing, and an unknown resource id
	 * throws inside the try and is only printed.
	 */
	@SuppressLint("ShowToast")
	public void showToast(int id) {
		try {
			if (!TextUtils.isEmpty(this.getString(id))) {
				if (mToast == null) {
					mToast = Toast.makeText(this.context, this.getString(id),
							Toast.LENGTH_LONG);
					mToast.setGravity(Gravity.CENTER, 0, 0);
				} else {
					mToast.setText(this.getString(id));
					mToast.setDuration(Toast.LENGTH_LONG);
					mToast.setGravity(Gravity.CENTER, 0, 0);
				}
				mToast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same shared-toast behaviour for literal text; null or empty text shows nothing.
	 */
	@SuppressLint("ShowToast")
	public void showToast(String msg) {
		try {
			if (!TextUtils.isEmpty(msg)) {
				if (mToast == null) {
					mToast = Toast.makeText(this.context, msg,
							Toast.LENGTH_LONG);
					mToast.setGravity(Gravity.CENTER, 0, 0);
				} else {
					mToast.setText(msg);
					mToast.setDuration(Toast.LENGTH_LONG);
					mToast.setGravity(Gravity.CENTER, 0, 0);
				}
				mToast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Background detection across screens: the app-wide flag is set here and cleared by any
	 * screen's onResume. If it is still set 400 ms later, no screen resumed, so the next resume
	 * must check the gesture password and the notification is added. Moving from one screen to
	 * another resumes the next screen well within 400 ms, so nothing happens.
	 */
	@Override
	public void onPause() {
		super.onPause();
		actionHandle(ACTION_TYPE_PAUSE);
		myAppllication.setGestureCheckState(true);

		// onPause()调用400毫秒后仍未执行onResume()，认为程序已经进入后台，将图标显示在状态栏
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(myAppllication.isGestureCheckState()){
					myAppllication.setIsNeedGesture(true);//是否需要手势标志置位true
					addIconAtStateBar();
				}
			}
		}, 400);
	}

	/**
	 * Every resume restarts the service, removes the notification and clears the background flag
	 * before it decides whether to ask for the gesture password.
	 */
	@Override
	public void onResume() {

		super.onResume();

		serviceManage.startservice(this);
		//通知栏中的图标移除掉
		removeIconFromStateBar();
		myAppllication.setGestureCheckState(false);
		if(myAppllication.getIsNeedGesture()){//是否需要显示手势密码，在onPause()中置位true
			myAppllication.setIsNeedGesture(false);
			//距上次记录时间超过一分钟时切换到手势密码界面
			if(global.getGestureTime()==0||Math.abs(System.currentTimeMillis()-global.getGestureTime())>=60000L){
				startGestureVerification();
			}
		}
		actionHandle(ACTION_TYPE_RESUME);

	}

	/**
	 * Records when the screen stopped while the display was on. If the display is off,
	 * verification is forced on the next resume: the need-gesture flag is set and the time is set
	 * 60000 ms in the past. Example: a stop at 500000 stores 440000, and a resume at 500500 gives
	 * 60500, which passes the check.
	 */
	@Override
	public void onStop() {
		super.onStop();
		actionHandle(ACTION_TYPE_STOP);

        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if(isScreenOn){
        	global.setGestureTime(System.currentTimeMillis());
        }else{
        	myAppllication.setIsNeedGesture(true);
        	//记录的时间在当前时间的一分钟前，以保证判断全局时间不等的时候，切换到手势密码
        	global.setGestureTime(System.currentTimeMillis()-60000L);
        }
	}

	/**
	 * With flag true, the current screen finishes before the new one starts, so the new screen
	 * replaces it.
	 */
	public void startActivityAndIntent(EngineActivityData data, boolean flag) {
		if (flag) {
			this.finish();
		}
		this.startActivity(data.getIntent());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		actionHandle(ACTION_TYPE_RESTART);

	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call; num is
	 * appended to "tel:" unchanged.
	 */
	public void startCallPhoneActivity(String num) {
		Uri uri = Uri.parse("tel:" + num);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(it);
	}

	/**
	 * A script command that shows or hides a control. An id containing '#' is rebuilt as "@" plus
	 * the resolved value of the part from '#' onward, so any text before '#' is dropped. An id
	 * missing from viewType changes nothing.
	 */
	public void setVisibleCtrl(CtrlVisibleBean bean) {

		if (this.viewType != null) {
			boolean isVisible = ModelUtils.StringConverToBoolean(bean.getVisible());
			String idString = bean.getId();
			if (idString.indexOf('#') != -1) {
				String subStr = idString.substring(idString.indexOf('#'),
						idString.length());
				idString = "@"
						+ ModelUtils.getLastValue(bean.getAppid(), subStr,
								viewType);
			}
			// viewType entries are cast to View, so every module stored there must be a View
			// subclass.
			View v = (View) viewType.get(idString);
			if (v != null) {
				if (isVisible) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * InputBox controls are switched through setInputEnable rather than the plain View enabled
	 * flag.
	 */
	public void setVisibleEnable(String id, boolean isenable) {
		if (this.viewType != null) {
			View v = (View) this.viewType.get(id);
			if (v instanceof InputBox) {
				InputBox inBox = (InputBox) v;
				inBox.setInputEnable(isenable);
			} else {
				v.setEnabled(isenable);
			}
		}

	}

	/**
	 * The id must be a numeric Android view id; a non-numeric string is caught and nothing
	 * changes. Only GONE and VISIBLE toggle, so an INVISIBLE view stays as it is.
	 */
	public void setVisibleChange(String id) {
		View v = null;
		try {
			int vid = Integer.parseInt(id);
			v = this.findViewById(vid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (v != null) {
			if (v.getVisibility() == View.GONE) {
				v.setVisibility(View.VISIBLE);
			} else if (v.getVisibility() == View.VISIBLE) {
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Targets starting with "@" are controls: ListWidget and ComboBox receive the raw value, while
	 * other controls receive the converted value. Any other target is stored converted in the data
	 * dictionary under appid.
	 */
	public void setValue(EvaluateBean beanValue) {
		String target = beanValue.getTarget();
		String sourceValue = beanValue.getValue();
		Params.FormatType formType = beanValue.getFormatType();
		Map<String, Params.FormatType> listMap = beanValue.getListMap();

		if (target.startsWith("@")) {
			if (this.viewType != null) {
				if (target.indexOf('#') != -1) {
					String subStr = target.substring(target.indexOf('#'),
							target.length());
					target = "@"
							+ ModelUtils.getLastValue(beanValue.getAppid(),
									subStr, viewType);
				}
				// A '#' in the target is resolved the same way as in setVisibleCtrl before the
				// control is looked up.
				BaseModule baseModule = this.viewType.get(target);
				if (baseModule instanceof ListWidget || baseModule instanceof ComboBox) {
					baseModule.setValue(sourceValue);
				}
				else{
					sourceValue = conversionValue(sourceValue, formType, listMap);
					baseModule.setValue(sourceValue);
				}
			}
		} else {
			sourceValue = conversionValue(sourceValue, formType, listMap);
			/*
			 * 存数据字典表
			 */
			this.dataManager.setStatic(appid, target, sourceValue);
		}
	}

	/**
	 * Applies each style attribute in the bean to one control looked up in viewType. The length
	 * and input-type settings act only on InputBox controls and are ignored for others; setMaxEms
	 * and setInputType values are resolved through getLastValue, while setMinEms is used as
	 * written.
	 */
	public void setSetStyleBeanForCtrl(String CtrlTag, SetStyleBean bean) {
		if (CtrlTag.startsWith("@")) {
			if (this.viewType != null) {
				if (CtrlTag.indexOf('#') != -1) {
					String subStr = CtrlTag.substring(CtrlTag.indexOf('#'),
							CtrlTag.length());
					CtrlTag = "@"
							+ ModelUtils.getLastValue(bean.getAppid(), subStr,
									viewType);
				}
				Map<SetStyleBean.StyleAttributes, String> styleMap = bean
						.getStyleMaps();
				Set<SetStyleBean.StyleAttributes> keys = styleMap.keySet();
				BaseModule baseModule = this.viewType.get(CtrlTag);
				for (SetStyleBean.StyleAttributes key : keys) {
					switch (key) {
					case background:
						baseModule.setBackgroundWithLocalFile(styleMap.get(key));

						break;
					case fontSize:
						baseModule.setFontSize(styleMap.get(key));
						break;
					case fontColor:
						baseModule.setFontColor(styleMap.get(key));
						break;
					case layoutMargin:

						String minMarginStringRec = styleMap.get(key);
						String[] minMargins = minMarginStringRec.split(",");
						ModelUtils.StringConverToInt(minMargins[0]);
						ModelUtils.StringConverToInt(minMargins[1]);
						ModelUtils.StringConverToInt(minMargins[2]);
						ModelUtils.StringConverToInt(minMargins[3]);
						break;
					case setMinEms:
						if (baseModule instanceof InputBox) {
							InputBox inputBox = (InputBox) baseModule;
							String minEms = styleMap.get(key);
							inputBox.setMinLength(ModelUtils
									.StringConverToInt(minEms));
						}
						break;
					case setMaxEms:
						if (baseModule instanceof InputBox) {
							InputBox inputBox = (InputBox) baseModule;
							String maxEms = styleMap.get(key);
							maxEms = ModelUtils.getLastValue(bean.getAppid(),
									maxEms, viewType);
							inputBox.setMaxLength(ModelUtils
									.StringConverToInt(maxEms));
						}
						break;
					case setInputType:
						if (baseModule instanceof InputBox) {
							InputBox inputBox = (InputBox) baseModule;
							String inputType = styleMap.get(key);
							inputType = ModelUtils.getLastValue(bean.getAppid(),
									inputType, viewType);
							inputBox.setInputType(inputType);
						}
						break;
					}
				}
			}

		}
	}

	/**
	 * Resolves the source expression, formats it, and then appends each listMap key resolved and
	 * formatted with its own type, in map iteration order. Example: a source that resolves to "12"
	 * plus one extra key that resolves to "AB" gives the two formatted pieces joined, such as
	 * "12AB" when no formatting changes them.
	 */
	private String conversionValue(String sourceValue,
			Params.FormatType formType, Map<String, Params.FormatType> listMap) {
		String sourceValue_lastValue = ModelUtils.getLastValue(appid,
				sourceValue, viewType);
		String targetValue = ModelUtils.formatValue(sourceValue_lastValue,
				formType);
		for (Map.Entry<String, Params.FormatType> entry : listMap.entrySet()) {
			String temp_value = ModelUtils.getLastValue(appid, entry.getKey(),
					viewType);
			temp_value = ModelUtils.formatValue(temp_value, entry.getValue());
			targetValue += temp_value;
		}
		return targetValue;
	}

	/**
	 * Skipped when the text is empty. The hint text itself may be an expression, so it is resolved
	 * before it is set on the control.
	 */
	public void setValueHintCtrl(CtrlHintBean bean) {
		String text = bean.getText();
		String idString = bean.getId();
		if (this.viewType != null && ModelUtils.hasLength(text)) {
			if (idString.indexOf('#') != -1) {
				String subStr = idString.substring(
						idString.indexOf('#'), idString.length());
				idString = "@"
						+ ModelUtils.getLastValue(bean.getAppid(), subStr,
								viewType);
			}
			BaseModule baseModule = this.viewType.get(idString);
			text = ModelUtils.getLastValue(bean.getAppid(), text, viewType);
			baseModule.setHintText(text);
		}

	}

	/**
	 * The id is used as given, with no '#' resolution, and only TimerProgressDialog controls
	 * react; other controls and missing ids are ignored.
	 */
	public void timerProgressStatus(String idString, String value) {
		if (this.viewType != null) {
			BaseModule baseModule = this.viewType.get(String.valueOf(idString));
			if (baseModule instanceof TimerProgressDialog) {
				TimerProgressDialog dialog = (TimerProgressDialog) baseModule;
				dialog.setStatus(value);
			}

		}

	}

	/**
	 * Each parameter value is resolved through the variable pool before execSql receives the map
	 * and the SQL.
	 */
	public void dbOperator(DBBean dBBean) {
		Map<String, String> params = ModelUtils.toLastValueMapByMap(appid,
				dBBean.getParams().getParams(), viewType);
		dataManager.execSql(params, dBBean.getSql());

	}

	/**
	 * Passes appid, the resolved parameters, the SQL and the target variable name to selectSql, so
	 * the query result is associated with this app's namespace.
	 */
	public void getResultFormDB(DBResultBean dbResultBean) {
		Map<String, String> params = ModelUtils.toLastValueMapByMap(appid,
				dbResultBean.getParams().getParams(), viewType);

		this.dataManager.selectSql(appid, params, dbResultBean.getSqlString(),
				dbResultBean.getVarNameString());
	}

	/**
	 * The return value means the request was started, not that it succeeded; the outcome arrives
	 * later through requestSuccess or requestFail. An empty URI falls back to the stored
	 * SERVER_URI or the requestUri resource.
	 */
	public boolean requestHttp(RequestBean bean) {
		boolean flag = false;
		if (AndroidInfoUtils.isNetConnected(this.context)) {
			flag = true;
			if (!ModelUtils.hasLength(bean.getUri())) {
				bean.setUri(this.dataManager.getDataFromPerference("SERVER_URI",
						getStringByValueString(R.string.requestUri)));
			}
			AppsRequestHttpAsyncTask requestAsyncTask = new AppsRequestHttpAsyncTask(
					CAbstractActivity.this);
			requestAsyncTask.addRequestHttpListener(this);
			requestAsyncTask.execute(bean);
		} else {
			// When offline, both progress dialogs are closed so the screen is not left waiting.
			// The toast is posted to the UI thread because script commands may call this from
			// another thread.
			hiddenSpecialProgressDialog();
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(R.string.NetWorkError);
				}
			});
		}
		return flag;
	}

	/**
	 * Same as requestHttp but runs RequestOtherAsyncTask. The offline toast is shown directly, so
	 * this method must be called on the UI thread.
	 */
	public boolean requestHttpForCommon(RequestBean bean) {
		boolean flag = false;

		if (AndroidInfoUtils.isNetConnected(this.context)) {
			flag = true;
			if (!ModelUtils.hasLength(bean.getUri())) {
				bean.setUri(this.dataManager.getDataFromPerference("SERVER_URI",
						getStringByValueString(R.string.requestUri)));
			}
			RequestOtherAsyncTask requestAsyncTask = new RequestOtherAsyncTask(
					CAbstractActivity.this);
			requestAsyncTask.addRequestHttpListener(this);
			requestAsyncTask.execute(bean);
		} else {
			hiddenSpecialProgressDialog();
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			showToast(R.string.NetWorkError);
		}
		return flag;
	}

	/**
	 * Business requests get no default URI. When offline, the bean's requestFailExpression is run
	 * through the script engine so the script can react even though no request was sent.
	 */
	public boolean requestHttpOperator(RequestBussnisBean bean) {
		boolean flag = false;
		if (AndroidInfoUtils.isNetConnected(this.context)) {
			flag = true;
			AppsOparetorRequestAsyncTask requestAsyncTask = new AppsOparetorRequestAsyncTask(
					CAbstractActivity.this);
			requestAsyncTask.addRequestHttpListener(this);
			requestAsyncTask.execute(bean);
		} else {
			hiddenSpecialProgressDialog();
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(R.string.NetWorkError);
				}
			});

			if(bean.getCallBack()!=null){
				String requestFailExpression=bean.getCallBack().getRequestFailExpression();
				if(ModelUtils.hasLength(requestFailExpression)){
					appsManager.invokeExpression(appid, requestFailExpression);
				}
			}
		}
		return flag;
	}

	/**
	 * Stream variant: it also runs the callback's failure expression when offline, and it discards
	 * the main progress dialog instead of only hiding it.
	 */
	public boolean requestStream(RequestStreamBean bean) {
		boolean flag = false;
		if (AndroidInfoUtils.isNetConnected(this.context)) {
			flag = true;
			RequestStreamAsyncTask requestAsyncTask = new RequestStreamAsyncTask(
					CAbstractActivity.this);
			requestAsyncTask.addRequestHttpListener(this);
			requestAsyncTask.execute(bean);
		} else {
			hiddenSpecialProgressDialog();
			hiddenProgressDialog();
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(R.string.NetWorkError);
				}
			});
			if (bean.getCallBack() != null) {
				String requestFailExpression = bean.getCallBack()
						.getRequestFailExpression();
				if (ModelUtils.hasLength(requestFailExpression)) {
					appsManager.invokeExpression(appid, requestFailExpression);
				}
			}
		}
		return flag;
	}

	/**
	 * 获取表达式结果
	 * @param ctrlId
	 *            表达式串
	 * @return 从变量池中取对应的值
	 */

	public String getValueFromCtrlId(String ctrlId) {
		return ModelUtils.getLastValue(appid, ctrlId, viewType);
	}

	/**
	 * Replaces the shared mData, so the subclass's onActivityResult, and every later lifecycle
	 * overload, sees this intent and these codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mData = new EngineActivityData();
		mData.setIntent(data);
		mData.setRequestCode(requestCode);
		mData.setResultCode(resultCode);
		actionHandle(ACTION_TYPE_ONACTIVITYRESULT);
	}

	/**
	 * Only two target names are recognised; any other name does nothing. "MainActivity" resolves
	 * each parameter into an intent extra and finishes this screen. "WifiTreatyActivity" opens for
	 * a result with request code 27333, so its result arrives through onActivityResult.
	 */
	public void activityJump(ActivityJumpBean bean) {
		if (bean.getActivity().equals("MainActivity")) {
			Intent intent = new Intent(context, MainMenuActivity.class);
			Map<String, String> params = bean.getParams().getParams();
			Set<String> keySet = params.keySet();
			for (String key : keySet) {
				String value = ModelUtils.getLastValue(appid, params.get(key),
						viewType);
				intent.putExtra(key, value);
			}
			// The shared mData carries the intent, so its previous intent is overwritten.
			mData.setIntent(intent);
			this.startActivityAndIntent(mData, true);
		}
		else if (bean.getActivity().equals("WifiTreatyActivity")) {
			Intent intent = new Intent(context, WifiTreatyActivity.class);
			this.startActivityForResult(intent, 27333);
		}

	}

	/**
	 * Removes a script variable from this app's namespace in the data store.
	 */
	public void releaseMemoryVariable(String releaseVar) {
		this.dataManager.removeDataValue(appid, releaseVar);

	}

	public void startActivityResult(Intent intent, int type) {
		this.startActivityForResult(intent, type);
	}

	/**
	 * Internal codes used by actionHandle to pick the overload; they only need to be distinct.
	 */
	private final static int ACTION_TYPE_CREATE = 1001;
	private final static int ACTION_TYPE_START = 1002;
	private final static int ACTION_TYPE_RESTART = 1003;
	private final static int ACTION_TYPE_RESUME = 1004;
	private final static int ACTION_TYPE_PAUSE = 1005;

	private final static int ACTION_TYPE_STOP = 1006;
	private final static int ACTION_TYPE_DESTROY = 1007;
	private final static int ACTION_TYPE_BACKPRESSED = 1008;
	private final static int ACTION_TYPE_ONACTIVITYRESULT = 1009;
	private final static int ACTION_TYPE_POST_CREATE = 1010;

	@Override
	protected void onStart() {

		super.onStart();
		actionHandle(ACTION_TYPE_START);
	}

	private ViewHolderManager viewHolderManager;

	/**
	 * 页面生命周期调用，回调抛出的异常被忽略
	 */
	private void actionHandle(int actionState) {

		// One case per lifecycle code; each calls the matching overload with mData, and an unknown
		// code does nothing.
		switch (actionState) {

		case ACTION_TYPE_BACKPRESSED:
			try {

				this.onBackPressed(mData);
			} catch (EngineCommonException ex) {
			}
			break;
		case ACTION_TYPE_DESTROY:
			try {
				this.onDestroy(mData);
			} catch (EngineCommonException ex) {
			}
			break;
		case ACTION_TYPE_CREATE:
			try {
				this.init(mData);
			} catch (EngineCommonException ex) {
			}
			break;
		case ACTION_TYPE_STOP:
			try {
				this.onStop(mData);
			} catch (EngineCommonException ex) {
			}
			break;

		case ACTION_TYPE_START:
			try {
				this.onStart(mData);
			} catch (EngineCommonException ex) {
			}
			break;

		case ACTION_TYPE_PAUSE:
			try {
				this.onPause(mData);
			} catch (EngineCommonException ex) {
			}
			break;
		case ACTION_TYPE_RESTART:
			try {
				this.onRestart(mData);
			} catch (EngineCommonException ex) {
			}
			break;
		case ACTION_TYPE_RESUME:
			try {
				this.onResume(mData);
			} catch (EngineCommonException ex) {
			}
			break;
		case ACTION_TYPE_ONACTIVITYRESULT:
			try {
				this.onActivityResult(mData);
			} catch (EngineCommonException ex) {
			}
			break;
		case ACTION_TYPE_POST_CREATE:
			try {
				this.onPostCreate(mData);
			} catch (EngineCommonException ex) {
			}
			break;

		default:
			break;

		}
	}

	private ServiceConnection mConnection;

	protected HttpClientUtils httpClientUtils;

	/**
	 * Does not call super, so the back key closes nothing unless the subclass's overload finishes
	 * the screen.
	 */
	@Override
	public void onBackPressed() {

		actionHandle(ACTION_TYPE_BACKPRESSED);

	}

	/**
	 * Returns result code 23222 with the tab index in the "tabIndex" extra and closes, so the
	 * caller must handle that code in its activity-result handling.
	 */
	public void tabJumb(TabBean tabBean) {
		Intent intent = new Intent();
		intent.putExtra("tabIndex", tabBean.getIndex());
		setResult(23222, intent);
		finish();
	}

	/**
	 * Every startActivity call from an engine screen, including startActivityAndIntent and the
	 * gesture screen, applies this transition override; startActivityForResult does not.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		this.overridePendingTransition(-1, -1);
	}

	public FileSetting getFileSetting() {
		return fileSetting;
	}

	/**
	 * Runs each time the window gains focus, not only after the first layout; closing a dialog
	 * triggers it again, so onViewLoadOver must tolerate repeated calls.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			try {
				this.onViewLoadOver();
			} catch (EngineCommonException ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * 输入支付密码的对话框
	 */
	public void showPayNumDialog(PayNumAction pay) {
		// Default title is str_edit_pay_pwd.
		showPayNumDialog(pay, R.string.str_edit_pay_pwd);
	}

	/**
	 * Shared by both password dialogs; it is called after the dialog closes through its cancel
	 * button.
	 */
	private isCancelListener cacelListener;

	public void showPayNumDialogParam(PayNumAction pay, int id) {

		showPayNumDialog(pay, id);
	}

	public void setIsCancelListener(isCancelListener cacel) {
		cacelListener = cacel;
	}

	/**
	 * Holds the last PayNumAction passed in; the dialog's submit handler uses the final parameter
	 * instead.
	 */
	private PayNumAction payNumCheck;

	/**
	 * 输入支付密码的对话框，标题可指定
	 * @param pay    PayNumAction
	 * @param id    标题字符串资源id
	 */
	public void showPayNumDialog(final PayNumAction pay, final int id) {

		payNumCheck = pay; 
		// Goes through the shared dialog slot, so any custom dialog already open is replaced.
		showDialog(R.layout.dialog_pay_pwd, new AbstractInitDialog() {
			private Button checkPayPwd;
			private Button cancelPayPwd;
			private EditText pwEt;
			private TextView title;

			@Override
			public void onClick(View v) {

				// Submit with an empty field only shows a toast. Otherwise the keyboard and dialog
				// close and the text is replaced by its MD5 digest, which is handed to payNumDo
				// with the EditText; if hashing throws, null is passed.
				if (v.getId() == R.id.susbmit_and_pay_btn) {
					String pwdString = pwEt.getText().toString();
					if (ModelUtils.hasLength((pwdString))) {
						InputMethodManager manager = (InputMethodManager) CAbstractActivity.this
								.getSystemService(INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						hiddenDialog();
						String pwd = null;
						try {
							pwd = MD5.getMd5(pwEt.getText().toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						pay.payNumDo(pwd, pwEt);
					} else {
						showToast(R.string.noPwd);
					}

				} else if (v.getId() == R.id.susbmit_and_cancel_btn) {
					InputMethodManager manager = (InputMethodManager) CAbstractActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					hiddenDialog();
					if (cacelListener != null) {
						cacelListener.isCancel();

					}

				}

			}

			@Override
			public boolean isCancel() {

				return true;
			}

			@Override
			public void initView(View dialogView) {
				pwEt = (EditText) dialogView.findViewById(R.id.edit_pay_pwd);
				title = (TextView) dialogView.findViewById(R.id.exit_msg_text_title);
				title.setText(CAbstractActivity.this.getResources().getString(id));
				pwEt.requestFocus();
				// 密码达到6位时才可以点击提交
				pwEt.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						if(s.length()<6){
							checkPayPwd.setEnabled(false);
						}else{
							checkPayPwd.setEnabled(true);
						}
					}
				});
				pwEt.isFocusableInTouchMode();
				// The short delay lets the dialog window attach before the keyboard is asked to
				// appear for the field.
				pwEt.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) CAbstractActivity.this.getSystemService(INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(pwEt, 2);
					}
				}, 10);

				checkPayPwd = (Button) dialogView
						.findViewById(R.id.susbmit_and_pay_btn);
				checkPayPwd.setOnClickListener(this);
				checkPayPwd.setEnabled(false);//默认为不可点击
				cancelPayPwd = (Button) dialogView
						.findViewById(R.id.susbmit_and_cancel_btn);
				cancelPayPwd.setOnClickListener(this);
			}
		});
	}

	/**********
	 * 支付结果判断
	 ****************/
	
	public boolean checkPayPwdResult(Map<String, String> resMap) {
		// An explicit "false" verify flag fails at once, before any status is parsed.
		if (resMap.containsKey("verifyPayPasswordVerifyFlag")) {
			if("false".equals(resMap.get("verifyPayPasswordVerifyFlag"))){
				return false;
			}
		}
		if (resMap.containsKey("verifyPayPassword")) {
			// The value is an &-separated list of key=value pairs; the -1 limit keeps empty
			// values, so "msg=" maps msg to "". Example: "status=0&msg=ok" gives status "0" and
			// returns true.
			String[] resDataFrom19Pay = resMap.get("verifyPayPassword").split("&");
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < resDataFrom19Pay.length; i++) {
				String[] keyValue = resDataFrom19Pay[i].split("=", -1);
				map.put(keyValue[0], keyValue[1]);
			}
			if (map.containsKey("status")) {
				// Status "0" passes. Status "1" shows a one-button alert whose text comes from
				// Utils.showErrorMsg and returns false. Any other status, or no status, returns
				// false with no alert.
				if ("0".equals(map.get("status"))) {
					return true;
				} else if ("1".equals(map.get("status"))) {
					// The message id is kept in the field so alertDialogClickListener can choose
					// between finishing the screen and asking for the password again.
					stringId = Utils.showErrorMsg(map);
					DialogWidgetBean dwb = new DialogWidgetBean();
					dwb.setTitle(this.getString(R.string.alert_title));
					dwb.setContent(this.getString(stringId));
					dwb.setCenterButtonString(this
							.getString(R.string.alert_dialog_ok));
					dwb.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);
					dwb.setDialogButtonClickListener(alertDialogClickListener);
					showDialog(dwb);
				}
			}
		}
		return false;
	}

	/**
	 * 密码输入完成的回调
	 * 
	 * @param pwd
	 *            加密后的密码
	 */
	@Override
	public void payNumDo(String pwd , EditText pwEt) {

	}

	/**
	 * Shows the main progress dialog with strId, then sends the request without saving the result
	 * to memory; the dialog is not closed here.
	 */
	public void doRegist(String disCod, String cmdCod, Params params, int strId) {
		ProgressDiaglogBean pDbean = new ProgressDiaglogBean();
		pDbean.setMsg(getResources().getString(strId));
		pDbean.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);
		showProgressDialog(pDbean);
		RequestBean bean = new RequestBean();
		bean.setDispCode(disCod);
		bean.setCmdCode(cmdCod);
		bean.setSaveMemory(false);
		bean.setParams(params);
		requestHttp(bean);
	}

	/**
	 * Same request as doRegist but without any progress dialog.
	 */
	public void doRegistServer(String disCod, String cmdCod, Params params) {
		RequestBean bean = new RequestBean();
		bean.setDispCode(disCod);
		bean.setCmdCode(cmdCod);
		bean.setSaveMemory(false);
		bean.setParams(params);
		requestHttp(bean);
	}

	public void showProgressDialogService(int strId) {
		ProgressDiaglogBean pDbean = new ProgressDiaglogBean();
		pDbean.setMsg(getResources().getString(strId));
		pDbean.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);
		showProgressDialog(pDbean);
	}

	/**
	 * Same effect as hiddenProgressDialog: dismiss and discard.
	 */
	public void hindProgressDialogService() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * One-button alert with the standard title and OK label. The center button only calls dbl, so
	 * dbl must call hiddenDialog to close the alert.
	 */
	public void showAlertDialog(int msgId, DialogWidgetBean.DialogButtonClickListener dbl) {
		DialogWidgetBean dwb = new DialogWidgetBean();
		dwb.setContent(this.getString(msgId));
		dwb.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);
		dwb.setTitle(this.getString(R.string.alert_title));
		dwb.setCenterButtonString(this.getString(R.string.alert_dialog_ok));
		dwb.setDialogButtonClickListener(dbl);
		showDialog(dwb);
	}

	/**
	 * Same alert as above, with literal message text.
	 */
	public void showAlertDialog(String msg, DialogWidgetBean.DialogButtonClickListener dbl) {
		DialogWidgetBean dwb = new DialogWidgetBean();
		dwb.setContent(msg);
		dwb.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);
		dwb.setTitle(this.getString(R.string.alert_title));
		dwb.setCenterButtonString(this.getString(R.string.alert_dialog_ok));
		dwb.setDialogButtonClickListener(dbl);
		showDialog(dwb);
	}

	/**
	 * True only when a running process named like this package has foreground importance; a null
	 * process list gives false.
	 */
	private boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 已开启并设置了手势密码时跳转到手势验证界面
	 */
	private void startGestureVerification() {
		// Verification opens only when a gesture password is stored, the gesture_state preference
		// is on, and this screen allows it through isNeedGesture.
		boolean gesturePwdIsOn = dataManager.getBooleanFromPerference("gesture_state", false);
		String oldPwd = dataManager.getDataFromPerference("gesture_pwd", "");
		if (!"".equals(oldPwd) && gesturePwdIsOn && isNeedGesture()) {
			Intent intent = new Intent(this, GestureVerification.class);
			GestureVerification.setGestureIsOpen(true);
			startActivity(intent);
		}
	}

	/**
	 * Default no-op; subclasses override it to receive HTTP results and service heartbeats.
	 */
	@Override
	public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
	}

	@Override
	public void requestFail(ResultBean resultBean) throws EngineCommonException {
	}

	/**
	 * Lets ServiceManage bind and unbind with the connection created in onCreate.
	 */
	@Override
	public ServiceConnection getConnection() {
		return mConnection;
	}

	/**
	 * The argument is ignored; mConnection is only assigned in onCreate.
	 */
	@Override
	public void setConnection(ServiceConnection connection) {
	}

	/**
	 * Uses the same top-of-task search as the bean dialog. It returns null when no listed activity
	 * matches, and the cast throws if the top screen is not an engine screen.
	 */
	public CAbstractActivity getCurrentActivity() {

		Activity activityTemp = null;
		List<Activity> list = ((BaseApplication) getApplication())
				.getActivityList();
		ActivityManager activityManager = (ActivityManager) this.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 程序列表的第一项就是当前正在运行的Activity
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		for (int i = list.size() - 1; i >= 0; i--) {
			String name = list.get(i).getComponentName().getClassName();
			if (name.equals(cn.getClassName())) {
				activityTemp = list.get(i);
				break;
			}
		}
		return (CAbstractActivity) activityTemp;

	}

	/**
	 * Base answer is true; subclasses may override it.
	 */
	public boolean isNeedHeartbeatDialog() {

		return true;
	}

	/**
	 * Reports only the shared custom dialog, not the progress or list dialogs.
	 */
	public boolean isDialogShow(){
		return dialog!=null && dialog.isShowing();
	}
	/**
	 * <p>
	 * Title: addIconAtStateBar
	 * </p>
	 * <p>
	 * Description: 在状态栏添加应用图标
	 * </p>
	 */
	private void addIconAtStateBar() {

		// The login and welcome screens are excluded by comparing the runtime class text, so a
		// subclass of either would not match. The notification is then added only when the
		// runStateIcon preference is on, which defaults to off.
		if (isNeedAddIconInStateBar()  
				&& !"class cn.brivavex.e.store.activity.LoginActivity".equals(this.getClass().toString()) //登录界面不需要
				&& !"class cn.brivavex.e.store.welcome.WelcomeActivity".equals(this.getClass().toString())) {
			// 根据用户的设置来添加状态图标和内容
			boolean runningState = this.dataManager.getBooleanFromPerference(
					"runStateIcon", false);
			if (runningState) {
				addIconAtstateBar();
			}
		}

	}

	/**
	 * The run state defaults to 1, which is kept when the service is not bound or the call fails.
	 * Any state except 3 adds the notification: API level 14 and above get the custom layout,
	 * older versions the plain one.
	 */
	private void addIconAtstateBar() {
		int runstatus = 1;
		try {
			Service19e service19e = ((BaseApplication) getApplication()).getSerViceManage().getService19e();
			if (service19e != null) {
				runstatus = service19e.getRunState(DataStoreManager.getInstance().getDataFromPerference("sessionId", ""));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (runstatus != 3) {
			if (AndroidInfoUtils.getAndroidSDKVersion() >= 14)
				addIconAtStateBar_14();
			else
				addIconAtStateBar_low_14();
		}
	}

	/**
	 * <p>
	 * Title: addIconAtStateBar_14
	 * </p>
	 * <p>
	 * Description: 14及以上版本在状态栏添加通知
	 * </p>
	 */
	private void addIconAtStateBar_14() {
		// app_name's resource id serves as both the PendingIntent request code and the
		// notification id, so each add replaces the previous notification and
		// removeIconFromStateBar cancels the same one. Ongoing and no-clear keep a swipe from
		// removing it.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(getApplicationContext(), WelcomeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), R.string.app_name, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification();
		n.icon = R.drawable.state_run_icon;
		n.flags = Notification.FLAG_ONGOING_EVENT;
		n.flags |= Notification.FLAG_NO_CLEAR;
		n.setLatestEventInfo(this,
				getString(R.string.state_run_title),
				getString(R.string.state_run_title_1), contentIntent);
		// The custom RemoteViews replaces the layout from setLatestEventInfo; its two buttons get
		// their own PendingIntents, while tapping elsewhere opens WelcomeActivity.
		n.contentView = getRemoteViews();
		addFastChargeAction(n.contentView);
		addQQAction(n.contentView);
		nm.notify(R.string.app_name, n);
	}

	/**
	 * Older platforms get a plain notification whose tap opens WelcomeActivity with the
	 * "MainMenuActivity" action; it uses the same id, so cancelling works the same way.
	 */
	private void addIconAtStateBar_low_14() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(getApplicationContext(), WelcomeActivity.class);
		i.setAction("MainMenuActivity");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), R.string.app_name, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification();
		n.icon = R.drawable.app_icon;
		n.flags = Notification.FLAG_ONGOING_EVENT;
		n.flags |= Notification.FLAG_NO_CLEAR;
		n.setLatestEventInfo(this,
				getString(R.string.state_run_title),
				getString(R.string.state_run_title_1), contentIntent);
		nm.notify(R.string.app_name, n);
	}

	/**
	 * Adds a builder action that opens QueryPayRecord in a new or cleared task.
	 */
	private void addQueryAction(NotificationCompat.Builder mBuilder) {
		Intent resultIntent = new Intent(this, QueryPayRecord.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), R.string.app_name, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.addAction(R.drawable.state_query_icon,
				getString(R.string.bottom_OrderForm), contentIntent);
	}

	/**
	 * This intent and the next share component and request code but use different actions, so they
	 * remain separate PendingIntents; FLAG_UPDATE_CURRENT refreshes the extras of each.
	 */
	private void addFastChargeAction(RemoteViews remoteview) {
		Intent resultIntent = new Intent(this, MainMenuActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		resultIntent.setAction("phoneRecharge");
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), R.string.app_name, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteview.setOnClickPendingIntent(R.id.state_phone_rechrage,
				contentIntent);
	}

	private void addQQAction(RemoteViews remoteview) {
		Intent resultIntent = new Intent(this, MainMenuActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		resultIntent.setAction("QQbusiness");
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), R.string.app_name, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteview.setOnClickPendingIntent(R.id.state_qq, contentIntent);
	}

	/**
	 * The notification title comes from the stored company name, "" when none is saved.
	 */
	private RemoteViews getRemoteViews( ) {
		RemoteViews remoteview = new RemoteViews(getPackageName(),
				R.layout.run_state_layout);
		remoteview.setTextViewText(R.id.run_state_title,
				DataStoreManager.getInstance().getDataFromPerference(
						"companyname", ""));
		return remoteview;
	}

	private void removeIconFromStateBar() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the running notification under the shared app_name id; this also works when none
		// is showing.
		nm.cancel(R.string.app_name);
	}

	protected void checksEOPURL() {
		// Deletes every row of eop_url; no parameters are needed.
		this.dataManager.execSql(null, "delete from eop_url");
	}

	public boolean isNeedAddIconInStateBar() {
		return needAddIconInStateBar;
	}

	/**
	 * Read by addIconAtStateBar; onCreate resets it to true.
	 */
	public void setNeedAddIconInStateBar(boolean needAddIconInStateBar) {
		this.needAddIconInStateBar = needAddIconInStateBar;
	}

	/**
	 * <p> payCommon
	 * <p> 业务通用支付
	 * @param payCommonBean
	 * @return
	 */
	public boolean payCommon(PayCommonBean payCommonBean){
		// Branches on whether the bean needs a password; the result means a request was started,
		// not that the payment succeeded.
		if(payCommonBean.isNeedPwd()){
			return commonPayWithPwd(payCommonBean);
		}else{
			return payWithoutPwd(payCommonBean);
		}
	}
	
	/**
	 *<p> method_name : commonPayWithPwd
	 *<p> describe    : 需要支付密码的支付
	 *@param       : payCommonBean
	 *@return type : boolean
	 */
	private boolean commonPayWithPwd(PayCommonBean payCommonBean){
		boolean flag = false;
		// commonType only opens the password dialog and returns false, because its request starts
		// later from the dialog. nativeType hashes the password already in the bean, shows the
		// paying progress and returns requestHttp's result. Any other type returns false.
		if(payCommonBean.getType() == PayCommonBean.PayCommonType.commonType){
			payWithPwd(payCommonBean);
		}else if(payCommonBean.getType() == PayCommonBean.PayCommonType.nativeType){
			try {
				String pwd = MD5.getMd5(payCommonBean.getPwd());
				payCommonBean.setPwd(pwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ProgressDiaglogBean diaglogBean = new ProgressDiaglogBean();
			diaglogBean.setMsg(this.getString(R.string.paying));
			this.showProgressDialog(diaglogBean);
			flag = requestHttp(PayRequestUtil.makePayBeanWithPwd(payCommonBean));
		}
		return flag;
	}
	/**
	 * Unlike showPayNumDialog, submit is enabled from the start, so any non-empty password is
	 * hashed into the bean and sent with the paying progress shown.
	 */
	private void payWithPwd(final PayCommonBean payCommonBean){
		showDialog(R.layout.dialog_pay_pwd, new AbstractInitDialog() {
			private Button checkPayPwd;
			private Button cancelPayPwd;
			private EditText pwEt;
			private TextView title;
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.susbmit_and_pay_btn) {
					String pwdString = pwEt.getText().toString();
					if (ModelUtils.hasLength((pwdString))) {
						InputMethodManager manager = (InputMethodManager) CAbstractActivity.this
								.getSystemService(INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						hiddenDialog();
						String pwd = null;
						try {
							pwd = MD5.getMd5(pwEt.getText().toString());
							payCommonBean.setPwd(pwd);
						} catch (Exception e) {
							e.printStackTrace();
						}
						ProgressDiaglogBean diaglogBean = new ProgressDiaglogBean();
						diaglogBean.setMsg(CAbstractActivity.this.getString(R.string.paying));
						CAbstractActivity.this.showProgressDialog(diaglogBean);
						requestHttp(PayRequestUtil.makePayBeanWithPwd(payCommonBean));
					} else {
						showToast(R.string.noPwd);
					}

				} else if (v.getId() == R.id.susbmit_and_cancel_btn) {
					InputMethodManager manager = (InputMethodManager) CAbstractActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					hiddenDialog();
					if (cacelListener != null) {
						cacelListener.isCancel();
					}
				}

			}
			@Override
			public boolean isCancel() {
				return true;
			}
			@Override
			public void initView(View dialogView) {
				// appid is reset from BaseApplication while the dialog view is built.
				appid = ((BaseApplication)getApplication()).getAppId();
				pwEt = (EditText) dialogView.findViewById(R.id.edit_pay_pwd);
				title = (TextView) dialogView.findViewById(R.id.exit_msg_text_title);
				pwEt.requestFocus();
				pwEt.isFocusableInTouchMode();
				pwEt.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) CAbstractActivity.this.getSystemService(INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(pwEt, 2);
					}
				}, 10);

				checkPayPwd = (Button) dialogView
						.findViewById(R.id.susbmit_and_pay_btn);
				checkPayPwd.setOnClickListener(this);
				cancelPayPwd = (Button) dialogView
						.findViewById(R.id.susbmit_and_cancel_btn);
				cancelPayPwd.setOnClickListener(this);
			}
		});
	}

	/**
	 *<p> method_name : payWithoutPwd
	 *<p> describe    : 不需要支付密码的支付
	 *@param       : payCommonBean
	 *@return type : boolean
	 */
	private boolean payWithoutPwd(PayCommonBean payCommonBean){
		// Shows the paying progress, then starts the request built without a password; the return
		// value means only that the request started.
		ProgressDiaglogBean diaglogBean = new ProgressDiaglogBean();
		diaglogBean.setMsg(this.getString(R.string.paying));
		this.showProgressDialog(diaglogBean);
		return requestHttp(PayRequestUtil.makePayBeanWithoutPwd(payCommonBean));
	}
	
	/**
	 * Only one payment listener is kept; a later call replaces the earlier one.
	 */
	public void addPayCommonListener(
			PayCommonListener payCommonListener) {
		this.payCommonListener = payCommonListener;
	}
	
	/**
	 *<p> method_name : parseBundString
	 *<p> describe    : 解析银行卡签约信息的json数据，取数组的第一个对象
	 *@param       : result
	 *@return type : JSONObject
	 */
	public JSONObject parseBundString(String result){
		// Returns the first object of a JSON array. Empty text, "[{}]", a parse error or an empty
		// array all give null. Example: '[{"a":1},{"b":2}]' gives {"a":1}.
		JSONObject jsonObject = null;
		try{
			if (!TextUtils.isEmpty(result) && !"[{}]".equals(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0) {
					jsonObject = jsonArray.getJSONObject(0);
				}
			}
		}catch(Exception e){
		}
		return jsonObject;
	}
	
	/**
	 * The bank and identity keys are overwritten with "" rather than removed, so readers that take
	 * "" as a default see no difference.
	 */
	public void clearBundInfo(){
		try{

			this.dataManager.setSharedPreference("BANK_AUTO_DEDUCT_INFO","");
		    this.dataManager.setSharedPreference("bindstatus","");
		    this.dataManager.setSharedPreference("idPhotoHandStatus","");
		    this.dataManager.setSharedPreference("banklist","");
			this.dataManager.setSharedPreference("certcodenew","");
			this.dataManager.setSharedPreference("certfronturl","");
			this.dataManager.setSharedPreference("certreverseurl","");
			this.dataManager.setSharedPreference("code","");
			this.dataManager.setSharedPreference("namenew","");
			this.dataManager.setSharedPreference("nowTime","");
			this.dataManager.setSharedPreference("realnamestatus","");
			this.dataManager.setSharedPreference("result","");
			this.dataManager.setSharedPreference("finalstatus","");
			this.dataManager.setSharedPreference("controlstatus","");
			this.dataManager.setSharedPreference("namestatus","");
			this.dataManager.setSharedPreference("certcodestatus","");
			this.dataManager.setSharedPreference("certaddrstatus","");
			this.dataManager.setSharedPreference("translationagent","");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the input method to show the keyboard for the given view; failures are only printed.
	 */
	public void showSoftInput(View view){
		try{
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(view, 2);
		}catch(Exception e){
			e.printStackTrace();
		}
	} 
	
	/**
	 * Hides the keyboard for the field's window; a null field throws inside the try and is only
	 * printed.
	 */
	public void hideSoftInput(EditText view){
		try{
			hideSoftInput(view.getWindowToken()); 
		}catch(Exception e){
			e.printStackTrace();
		}
	} 
	
	/**
	 * Hides the keyboard for any window token; errors are caught and printed.
	 */
	public void hideSoftInput(IBinder token){
		try{
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(token, 0);
		}catch(Exception e){
			e.printStackTrace();
		}
	} 
	
	/**
	 * 查询钱包余额
	 */
	public boolean queryWallet() {
		// Builds a fixed balance query with the stored PURSEID and no saved result, then sends it
		// through requestHttp; the balance arrives in requestSuccess, and any exception while
		// building returns false.
		boolean flag = false;
		try {
			RequestBean bean = new RequestBean();
			bean.setDispCode("030101");
			bean.setCmdCode("77");
			bean.setSaveMemory(false);
			Params paramsBean = new Params();
			paramsBean.setParams("custip", "192.168.31.147");
			paramsBean.setParams("purseid",DataStoreManager.getInstance().getDataFromPerference("PURSEID", ""));
			bean.setParams(paramsBean);
			flag = requestHttp(bean);
		} catch (Exception e) {
		}
		return flag;
	}



}
