/*
 * Base activity that every screen of the app extends. It wires each screen into a shared script
 * engine, a bound background service, HTTP request tasks, preference and SQL storage, and a set of
 * reusable dialogs. onCreate sets up the engine singletons and takes its content view from
 * createView() or createViewWithView(). Each Android lifecycle call is then forwarded through
 * actionHandle to an abstract hook that receives the shared EngineActivityData. Script-driven
 * helpers resolve widget keys and variables through ModelUtils.getLastValue against the viewType
 * map and the appid field. Pause, resume and stop share flags on the application object to decide
 * when to demand gesture verification and when to post or cancel a status-bar notification, while
 * payment helpers collect a password in a dialog, digest it with MD5.getMd5 and send the request
 * through requestHttp.
 */
package cn.brivavex.e.store.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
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
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params.FormatType;
import cn.com.elneza.mobile.platform.engine.script.method.bean.PayCommonBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.PayCommonBean.PayCommonType;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBussnisBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestStreamBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.SetStyleBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.SetStyleBean.StyleAttributes;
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
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean.ButtonConstEnum;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean.DialogButtonClickListener;
import cn.com.elneza.mobile.platform.engine.ui.listener.CallBackE9payBeanListener;
import cn.com.elneza.mobile.platform.engine.ui.listener.PayCommonListener;
import cn.com.elneza.mobile.platform.engine.ui.listener.RequestHttpListener;
import cn.com.elneza.mobile.platform.engine.ui.utils.GetMyLocation;
import cn.com.elneza.mobile.platform.engine.ui.utils.PayRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.SourceEngine;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.com.elneza.mobile.platform.engine.ui.widget.holder.ViewHolderManager;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.welcome.WelcomeActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses must supply the content view, the per-lifecycle hooks, isNeedGesture and
 * isNeedCheckServiceNull. This class is also the default RequestHttpListener for requests started
 * through requestHttp(RequestBean). Results therefore arrive in requestSuccess and requestFail,
 * which are empty here and meant to be overridden.
 */
public abstract class AbstractActivity extends FragmentActivity implements
        AppsManager.InvokeCallBack, RequestHttpListener, CallBackE9payBeanListener, PayNumAction, IActivityFace {
    /**
     * Codes passed to actionHandle to pick the abstract hook to call. Only their distinctness
     * matters, because they are used solely as switch keys inside this class.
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
    /**
     * Data object handed to every lifecycle hook. It starts empty, and onActivityResult replaces
     * it with a fresh object carrying the returned intent and codes. activityJump stores its
     * outgoing intent here, so later hooks see whatever was written last.
     */
    private EngineActivityData mData = new EngineActivityData();
    private BaseApplication myAppllication;
    /**
     * Resource id of the last error text chosen in checkPayPwdResult, where -1 means none yet.
     * alertDialogClickListener compares it with str_pay_pwd_error_7 to decide whether to finish or
     * to ask for the password again.
     */
    public int stringId = -1;
    private PayNumAction payNumCheck;
    private isCancelListener cacelListener;
    protected Context context;
    public String appid;
    protected String TAG = "19ePhone";
    protected AppsSettingManager setting;
    protected AppsManager appsManager;
    protected DataStoreManager dataManager;
    protected HttpClientUtils httpClientUtils;
    private Dialog dialog;
    private View dialogView;
    protected LayoutInflater mInflater;
    protected FileSetting fileSetting;
    private ViewHolderManager viewHolderManager;
    protected List<BaseModule> currentBaseModule;
    public Map<String, BaseModule> viewType;
    private ProgressDialog mProgressDialog;
    private ProgressDialog specialProgressDialog;
    protected LinearLayout dialogLayout;
    protected String currentAppid;
    protected GetMyLocation getLocation;
    /**
     * Elapsed-realtime stamp taken at the start of onCreate. onResume logs the difference under
     * the TIME tag, so every resume reports the time since creation, not since the last pause.
     */
    long createdAt;
    /**
     * Static so all activities share one Toast. A new message updates the text of the existing
     * toast instead of queueing another one behind it.
     */
    private static Toast mToast = null;
    private ServiceManage serviceManage;
    private ServiceConnection mConnection;
    /**
     * Guards the check-and-set of the shared service inside this instance's ServiceConnection
     * callbacks.
     */
    private Object mLockObject = new Object();
    protected BaseGlobal global;

    /**
     * Read by addIconAtStateBar before posting the notification. onCreate sets it to true, so a
     * subclass that wants no icon has to clear it after super.onCreate returns.
     */
    private boolean needAddIconInStateBar = true;

    /**
     * Callback object handed to the remote service in onServiceConnected. The service calls its
     * methods through AIDL to obtain the session id, server URL and access-log text, and to
     * deliver heartbeat results.
     */
    private Client19e.Stub client = new Client19e.Stub() {

        @Override
        public void heartbeatResult(String resultStr) throws RemoteException {

            // A heartbeat with a null or empty string triggers no callback at all. Otherwise the
            // message is parsed into a status and a result map, and requestSuccess is posted to
            // the UI thread, because AIDL stub methods run on a binder thread. An
            // EngineCommonException from requestSuccess is only printed.
            final ResultBean result = new ResultBean();

            if (resultStr != null && !"".equals(resultStr)) {
                TranslateMessage message = new TranslateMessage(resultStr);
                result.setStatus(ModelUtils.StringConverToInt(message.getState()));
                Map<String, String> resultMap = new HashMap<String, String>();

                ParserDataJson parser = new ParserDataJson();
                resultMap.putAll(parser.parserResponseJson(message.getResultAll(), result));
                result.setResultMap(resultMap);

                runOnUiThread(new Runnable() {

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

        @Override
        public String getSessionId() throws RemoteException {
            // Reads the stored JSESSIONID preference and returns an empty string when none was
            // saved.
            String sessionId = dataManager.getDataFromPerference("JSESSIONID", "");
            return sessionId;
        }

        @Override
        public String getUrl() throws RemoteException {
            // Uses the SERVER_URI preference and falls back to the requestUri string resource.
            // This is the same default requestHttp applies to beans that carry no URI.
            String url = dataManager.getDataFromPerference("SERVER_URI",
                    getStringByValueString(R.string.requestUri));
            return url;
        }

        @Override
        public String getAccessLogString() throws RemoteException {
            // The text is userName= followed by the stored user name, and the name part is empty
            // when none is stored.
            String accessLogString = "userName="
                    + DataStoreManager.getInstance().getDataFromPerference("userName", "");
            return accessLogString;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stamped before super.onCreate so that the TIME log in onResume also counts the
        // framework's own creation work.
        createdAt = SystemClock.elapsedRealtime();
        super.onCreate(savedInstanceState);
        getLocation = GetMyLocation.getInstance();
        getLocation.initLocation(this);
        // 获取硬件信息
        getDisplayType();
        // 初始化服务连接
        serviceManage = ((BaseApplication) getApplication()).getSerViceManage();
        // The connection is built here but not bound here; getConnection exposes it.
        // onServiceConnected installs the binder and registers client only while the shared
        // ServiceManage holds no service. When several activities connect, the first one therefore
        // wins and later ones leave the existing registration alone.
        mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                synchronized (mLockObject) {
                    if (serviceManage.serviceIsNull()) {
                        serviceManage.setService(Service19e.Stub.asInterface(service));
                        try {
                            serviceManage.getService19e().registerClient(client);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                synchronized (mLockObject) {
                    // Disconnection clears the shared service, so serviceIsNull becomes true again
                    // and the next onCreate asks for a new bind.
                    serviceManage.setService(null);

                }
            }
        };

        // Clears the gesture-check flag that the previous activity's onPause set. Its delayed
        // runnable then sees that another screen of the app came up and does not treat the switch
        // as leaving the app.
        myAppllication = (BaseApplication) getApplication();
        myAppllication.setGestureCheckState(false);
        setting = AppsSettingManager.getInstance();
        setting.initSettings(getApplicationContext());
        dataManager = DataStoreManager.getInstance();
        appsManager = AppsManager.getInstance();
        dataManager.init(getApplicationContext());

        fileSetting = FileSetting.getInstance();
        // 添加引擎的callback
        appsManager.addInvokeCallBack(this);
        httpClientUtils = HttpClientUtils.getInstance();
        viewHolderManager = ViewHolderManager.getInstance();
        viewHolderManager.init();
        // context is assigned only here. Methods such as getStringByValueString return an empty
        // string if they are called before this point.
        context = this;

        ((BaseApplication) getApplication()).addActivity(this);
        this.mInflater = LayoutInflater.from(context);

        // createView is asked first. A null result means the subclass builds its view in code, so
        // createViewWithView is used instead. Whichever path sets the content view also dispatches
        // init, which means init runs before the orientation is locked and before sourceEngine is
        // assigned at the end of this method.
        Integer layout = createView();

        // A bind is requested only while no activity holds the service, so in practice only the
        // first screen to start triggers it.
        if (serviceManage.serviceIsNull()) {
            serviceManage.bindService(this);
        }

        if (layout == null) {
            this.onCreateView(createViewWithView());
        } else {
            this.onCreateView(layout);
        }
        // Every screen built on this class is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setNeedAddIconInStateBar(true);

        // Assigned last, after init has already run, so subclasses cannot rely on sourceEngine
        // inside init.
        sourceEngine = SourceEngine.getInstance(context);
    }

    /**
     * 检测是否需要重新start 服务
     */
    private void checkServiceIsNull() {
        if (this.isNeedCheckServiceNull()) {
            if (serviceManage.serviceIsNull()) {
                Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                startActivity(intent);

                finish();
            }
        }
    }

    protected abstract boolean isNeedCheckServiceNull();

    /**
     * Copies the default display's metrics into the BaseGlobal singleton. Other code can then read
     * density and pixel sizes from there without holding a Context.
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
     * 弹出公共提示框
     */

    public void showDialog(DialogWidgetBean bean) {
        // The common dialog is rebuilt on every call, and a dialog that is showing is dismissed
        // and dropped first. The isFinishing check keeps a closing activity from trying to display
        // it.
        if (dialog == null) {
            this.createCommonDialog(bean);
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            this.createCommonDialog(bean);
        }

        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 展示自定义的Dialog
     *
     * @param layoutId
     * @param initDialog
     */
    public void showDialog(int layoutId, AbstractInitDialog initDialog) {

        // Any existing dialog is discarded, and dismissed first if it is showing. This keeps only
        // one dialog held by this activity on screen at a time, and the new one is built fresh
        // from layoutId and initDialog.
        if (dialog == null) {

            this.createCommonDialog(layoutId, initDialog);

        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;

                this.createCommonDialog(layoutId, initDialog);

            } else {
                dialog = null;
                this.createCommonDialog(layoutId, initDialog);
            }
        }
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 展示自定义的Dialog
     *
     * @param layoutId
     * @param initDialog
     * @param onShowListener
     * @param onKeyListener
     */
    public void showDialog(int layoutId, AbstractInitDialog initDialog,
                           android.content.DialogInterface.OnShowListener onShowListener,
                           android.content.DialogInterface.OnKeyListener onKeyListener) {

        // Uses the same replacement as the two-argument form. The listeners are attached before
        // show so that the show listener fires for this showing. Unlike the other forms, show here
        // is not gated on isFinishing.
        if (dialog == null) {

            this.createCommonDialog(layoutId, initDialog);

        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;

                this.createCommonDialog(layoutId, initDialog);

            } else {
                dialog = null;
                this.createCommonDialog(layoutId, initDialog);
            }
        }
        dialog.setOnShowListener(onShowListener);
        dialog.setOnKeyListener(onKeyListener);
        dialog.show();
    }

    /**
     * Placeholder used by showFullDialog. It sets up nothing in the inflated layout, ignores
     * clicks and keeps the dialog cancelable.
     */
    private AbstractInitDialog initNullDialog = new AbstractInitDialog() {

        @Override
        public void onClick(View v) {
        }

        @Override
        public void initView(View view) {
        }

        @Override
        public boolean isCancel() {
            return true;
        }
    };

    /**
     * 显示全屏弹窗
     *
     * @param id
     */
    public void showFullDialog(int id) {
        // The layout is shown as-is through initNullDialog, so any behaviour must come from the
        // layout itself. Back closes it because isCancel returns true.
        if (dialog == null) {
            this.createCommonDialog(id, initNullDialog);
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;

            this.createCommonDialog(id, initNullDialog);
        }
        dialog.show();
    }

    /**
     * 展示列表
     *
     * @param title
     * @param array
     * @param clickListener
     */
    public void showListDialog(String title, int array, DialogInterface.OnClickListener clickListener) {
        // Uses a platform AlertDialog instead of the shared dialog field. It therefore neither
        // replaces nor closes a dialog opened by showDialog, and hiddenDialog cannot close it.
        new AlertDialog.Builder(context).setTitle(title).setItems(array, clickListener).create().show();
    }

    /**
     * 展示列表
     *
     * @param title
     * @param array
     * @param clickListener
     */
    public void showListDialog(String title, CharSequence[] array, DialogInterface.OnClickListener clickListener) {
        // String-array form of the list dialog above. Items appear in array order and clicks
        // report the item's index to the listener.
        new AlertDialog.Builder(context).setTitle(title).setItems(array, clickListener).create().show();
    }

    /**
     * 展示公共弹屏
     *
     * @param bean
     */

    private void createCommonDialog(DialogWidgetBean bean) {
        // Finds which tracked activity is on top of the task by comparing the top component's
        // class name with each activity in the application's list, newest first. The dialog is
        // built on the first match, and when nothing matches no new dialog is created here.
        List<Activity> list = ((BaseApplication) getApplication()).getActivityList();
        Activity activity_temp = null;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn1 = activityManager.getRunningTasks(1).get(0).topActivity;
        for (int i = list.size() - 1; i >= 0; i--) {
            String name = list.get(i).getComponentName().getClassName();
            if (name.equals(cn1.getClassName())) {
                activity_temp = list.get(i);
                break;
            }
        }
        if (activity_temp != null) {
            // Theming the dialog on the found activity makes it appear over the foreground screen
            // even when a background activity asked for it. Cancelability comes from the bean.
            dialog = new Dialog(activity_temp, R.style.theme_dialog_alert);
            dialog.setTitle(null);
            dialog.setCancelable(bean.isCancel());

            dialogView = mInflater.inflate(R.layout.dialog_widget, null);

            LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.buttonLayout);
            TextView titleView = (TextView) dialogView.findViewById(R.id.dialogTitle);
            titleView.setText(bean.getTitle());
            TextView contentTextView = (TextView) dialogView.findViewById(R.id.dialogContent);
            contentTextView.setText(bean.getContent());

            // Lets the content text scroll when it is longer than its view.
            contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            //如果弹窗高度设置了，内容高度随之设置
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

            // noneButton hides all three buttons, oneButton shows only the centre one, towButton
            // shows left and right, and threeButton shows all. Visibility is changed only when it
            // differs from the wanted value.
            switch (bean.getButtonConstEnum()) {
                case noneButton:
                    if (leftButton.getVisibility() != View.GONE) {
                        leftButton.setVisibility(View.GONE);
                    }

                    if (rightButton.getVisibility() != android.view.View.GONE) {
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

                    if (rightButton.getVisibility() != android.view.View.GONE) {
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

                    if (rightButton.getVisibility() != android.view.View.VISIBLE) {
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

                    if (rightButton.getVisibility() != android.view.View.VISIBLE) {
                        rightButton.setVisibility(View.VISIBLE);
                    }
                    if (centerButton.getVisibility() != View.VISIBLE) {
                        centerButton.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // Every button reports to the bean's listener with the whole inflated view, so the
            // listener can read inputs from it. With no listener the buttons do nothing, and no
            // button closes the dialog by itself.
            centerButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bean.getDialogButtonClickListener() != null) {
                        bean.getDialogButtonClickListener().dialogCenterClick(dialogView);
                    }
                }
            });

            leftButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bean.getDialogButtonClickListener() != null) {
                        bean.getDialogButtonClickListener().dialogLeftClick(dialogView);
                    }
                }
            });
            rightButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bean.getDialogButtonClickListener() != null) {
                        bean.getDialogButtonClickListener().dialogRightClick(dialogView);
                    }
                }
            });

            // Key events are forwarded to the bean's listener, but false is returned every time.
            // The dialog therefore still handles back itself, according to the bean's isCancel.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (bean.getDialogButtonClickListener() != null) {
                        bean.getDialogButtonClickListener().onKeyListener(keyCode, event);
                    }

                    return false;
                }
            });

            dialog.setContentView(dialogView);
            Window dialogWindow = dialog.getWindow();
            android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Stretches the dialog window to the full screen width, which is read fresh from the
            // display on every build.
            lp.width = dm.widthPixels;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * initView runs on the inflated view before it becomes the dialog content, so it can find and
     * wire child views. isCancel decides whether back closes the dialog.
     */
    private void createCommonDialog(int layoutId, AbstractInitDialog initDialog) {
        dialog = new Dialog(context, R.style.theme_dialog_alert);
        dialog.setTitle(null);
        dialog.setCancelable(initDialog.isCancel());

        dialogView = mInflater.inflate(layoutId, null);

        if (initDialog != null) {
            initDialog.initView(dialogView);
        }

        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        lp.width = dm.widthPixels;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 隐藏弹屏框
     */
    public void hiddenDialog() {
        // Only a showing dialog is dismissed and forgotten. A dialog that exists but is hidden
        // stays referenced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // 创建初始化对象
    public abstract Integer createView();

    // 创建初始化对象
    public abstract View createViewWithView();

    // 创建对象初始化逻辑
    public abstract void init(EngineActivityData mData) throws EngineCommonException;

    // 根据资源文件显示页面
    public void onCreateView(Integer layout) {
        // setContentView comes before init so that subclasses can look up their views in init.
        this.setContentView(layout);
        actionHandle(ACTION_TYPE_CREATE);
    }

    // 根据一个view来展示，和onCreateView(Integer layout)实现页面展示均可
    public void onCreateView(View view) {
        // A null view sets nothing, and init is then never dispatched for this activity.
        if (view != null) {
            this.setContentView(view);
            actionHandle(ACTION_TYPE_CREATE);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only asks for a collection, which the runtime is free to ignore.
        System.gc();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Forwarded after the framework's onPostCreate, so the subclass hook runs once the
        // activity is fully created.
        actionHandle(ACTION_TYPE_POST_CREATE);
    }

    /**
     * 显示顶部条
     */
    public void showTopBar() {

    }

    /**
     * 显示底部条
     */
    public void showBottomBar() {

    }

    /**
     * 根据资源id获取字符串
     *
     * @return
     */
    public String getStringByValueString(int resId) {
        // Returns an empty string instead of throwing while context is still unset, which is the
        // case before onCreate assigns it.
        String valueString = "";
        if (context != null) {
            valueString = context.getResources().getString(resId);
        }

        return valueString;
    }

    /**
     * 显示数据提交动画
     *
     * @param bean
     */
    public void showProgressDialog(ProgressDiaglogBean bean) {

        // A new ProgressDialog is made only when none exists and the request is open. Otherwise an
        // open request reuses the existing dialog, updating its message and showing it if hidden,
        // while a close request only dismisses it and keeps the instance. A reused dialog keeps
        // the cancelable flag it was created with. Example: open, close, then open with a new
        // message shows the same dialog again with that message.
        if (mProgressDialog == null && bean.getOperate() == ProgressDiaglogBean.ProgressDiaglogBeanType.open) {// 系统框动画
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(bean.getMsg());
            mProgressDialog.setCancelable(bean.isCancelable());
            mProgressDialog.show();
        } else {
            switch (bean.getOperate()) {
                case open:
                    if (!mProgressDialog.isShowing()) {
                        mProgressDialog.setMessage(bean.getMsg());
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
     * 用于数据信息，不受showProgressDilalog、hiddenProgressDialog管制
     *
     * @param strId
     */
    public void showSpecialProgressDialog(int strId) {
        // Builds an open request from the resource text and leaves cancelable at the bean's
        // default.
        ProgressDiaglogBean pDbean = new ProgressDiaglogBean();
        pDbean.setMsg(getResources().getString(strId));
        pDbean.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);

        this.showSpecialProgressDialog(pDbean);
    }

    /**
     * @param strId      提示信息
     * @param cancelable 是否可以可以点击返回按钮
     */
    public void showSpecialProgressDialog(int strId, boolean cancelable) {
        ProgressDiaglogBean pDbean = new ProgressDiaglogBean();
        pDbean.setMsg(getResources().getString(strId));
        pDbean.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);
        pDbean.setCancelable(cancelable);
        this.showSpecialProgressDialog(pDbean);
    }

    /**
     * 隐藏特殊的ProgressDialog
     */
    public void hiddenSpecialProgressDialog() {
        // Dismissing also drops the instance, so the next open creates a new dialog with fresh
        // settings.
        if (specialProgressDialog != null && specialProgressDialog.isShowing()) {
            specialProgressDialog.dismiss();
            specialProgressDialog = null;
        }
    }

    /**
     * 用于数据信息，不受showProgressDilalog、hiddenProgressDialog管制
     *
     * @param bean
     */
    public void showSpecialProgressDialog(ProgressDiaglogBean bean) {
        // A second open while the special dialog is already showing is ignored, so its message is
        // not changed. Close requests, and opens while the dialog is hidden or absent, go through
        // the same create-or-reuse logic as showProgressDialog. That logic acts on this separate
        // dialog, not on the main progress dialog.
        if (specialProgressDialog == null || !specialProgressDialog.isShowing()
                || bean.getOperate() == ProgressDiaglogBean.ProgressDiaglogBeanType.close) {
            if (specialProgressDialog == null
                    && bean.getOperate() == ProgressDiaglogBean.ProgressDiaglogBeanType.open) {// 系统框动画
                specialProgressDialog = new ProgressDialog(context);
                specialProgressDialog.setMessage(bean.getMsg());
                specialProgressDialog.setCancelable(bean.isCancelable());
                specialProgressDialog.show();
            } else {
                switch (bean.getOperate()) {
                    case open:
                        if (!specialProgressDialog.isShowing()) {
                            specialProgressDialog.setMessage(bean.getMsg());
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
    }

    /**
     * 关闭显示提交数据动画
     */
    public void hiddenProgressDialog() {
        // Unlike a close request sent through showProgressDialog, this also forgets the instance,
        // so the next open builds a new dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The main progress dialog is dismissed before the subclass hook runs so it does not
        // outlive the window.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

        }

        // Dispatched after super.onDestroy, so the subclass hook runs after the framework has
        // already torn the activity down.
        actionHandle(ACTION_TYPE_DESTROY);
        System.gc();
    }

    /**
     * 显示吐出
     *
     * @param msg
     */
    public void showToast(final int msg) {
        try {
            // Empty strings show nothing. The shared toast is reused when present, with its text,
            // long duration and centred gravity reapplied. Any exception is printed and swallowed,
            // so showing a toast cannot break the caller.
            if (!TextUtils.isEmpty(getString(msg))) {
                if (mToast == null) {
                    mToast = Toast.makeText(context, getString(msg), Toast.LENGTH_LONG);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                } else {
                    mToast.setText(getString(msg));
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
     * 显示吐出
     *
     * @param text
     */
    public void showToast(final String text) {
        try {
            // Uses the same reuse as the resource form, and null or empty text shows nothing.
            if (!TextUtils.isEmpty(text)) {
                if (mToast == null) {
                    mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                } else {
                    mToast.setText(text);
                    mToast.setDuration(Toast.LENGTH_LONG);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                }
                mToast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isGetLoc() {
        return false;
    }

    protected boolean isAddToActivityList() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        actionHandle(ACTION_TYPE_PAUSE);
        // onPause marks that a gesture check may be needed and checks again 400 ms later. Creating
        // or resuming another screen of this app clears the flag, so if it is still set, the app
        // is taken to have left the foreground. The next resume must then ask for the gesture, and
        // the status-bar icon is posted.
        myAppllication.setGestureCheckState(true);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myAppllication.isGestureCheckState()) {
                    myAppllication.setIsNeedGesture(true);
                    addIconAtStateBar();
                }
            }
        }, 400);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting the service on every resume keeps it running while a screen is visible. The
        // icon posted when the app went to the background is cancelled. The gesture flag is
        // cleared so that the delayed check from the previous activity's onPause does nothing.
        serviceManage.startservice(this);
        removeIconFromStateBar();
        myAppllication.setGestureCheckState(false);
        if (myAppllication.getIsNeedGesture()) {
            myAppllication.setIsNeedGesture(false);
            // Verification is demanded only when at least 60000 ms have passed since the time
            // stored by onStop, or at once when no time is stored. Example: stopped at T with the
            // screen on and resumed at T+30000 gives 30000, so no check runs. Resumed at T+90000
            // gives 90000, so the check starts.
            if (global.getGestureTime() != 0) {
                long temp = Math.abs(System.currentTimeMillis() - global.getGestureTime());
                if (temp >= 60000) {
                    startGestureVerification();
                }
            } else {
                startGestureVerification();
            }
        }

        actionHandle(ACTION_TYPE_RESUME);
        Log.d("TIME", "" + (SystemClock.elapsedRealtime() - createdAt));
    }

    @Override
    public void onStop() {
        super.onStop();
        actionHandle(ACTION_TYPE_STOP);
        // If the screen is off at stop, the stored time is moved back by 60000 ms and the need
        // flag is set, so the next resume is already past the threshold and verification starts at
        // once. With the screen on, the plain stop time starts the 60-second window.
        PowerManager pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn) {
            global.setGestureTime(System.currentTimeMillis());
        } else {
            myAppllication.setIsNeedGesture(true);
            global.setGestureTime(System.currentTimeMillis() - 60000);
        }

    }

    /**
     * 启动下一个Activity
     *
     * @param mData
     */
    public void startActivityAndIntent(EngineActivityData mData, boolean finish) {
        // finish only schedules the close, so the new activity is still started from this one.
        if (finish) {
            finish();
        }
        this.startActivity(mData.getIntent());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        actionHandle(ACTION_TYPE_RESTART);
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {

    }

    /**
     * 调用电话拨打
     *
     * @param number
     */
    public void startCallPhoneActivity(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Uri uri = Uri.parse("tel:" + number);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(uri);
        this.startActivity(intent);
    }

    /**
     * 设置控件可见性
     *
     * @param ctrlVisibleBean
     */
    public void setVisibleCtrl(CtrlVisibleBean ctrlVisibleBean) {
        // Nothing happens when viewType is unset or no view is stored under the key. For an id
        // containing '#', the part from '#' onward goes to getLastValue, and the result prefixed
        // with @ becomes the key. Example: an id x#y whose #y resolves to ok looks up @ok. A
        // visibility value that converts to false hides the view with GONE.
        if (viewType != null) {
            boolean b = ModelUtils.StringConverToBoolean(ctrlVisibleBean.getVisible());
            String id = ctrlVisibleBean.getId();
            if (id.indexOf('#') != -1) {
                String _id = id.substring(id.indexOf('#'), id.length());
                id = "@" + ModelUtils.getLastValue(ctrlVisibleBean.getAppid(), _id,
                        viewType);
            }

            View view = (View) viewType.get(id);
            if (view != null) {
                if (b) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 统一设置控件可用性
     *
     * @param id
     * @param enabled
     */
    public void setVisibleEnable(String id, boolean enabled) {

        if (viewType != null) {

            View view = (View) viewType.get(id);

            // Input boxes get setInputEnable, which they handle themselves, instead of setEnabled
            // on the wrapper view.
            if (view instanceof InputBox) {
                InputBox inputBox = (InputBox) view;

                inputBox.setInputEnable(enabled);
            } else {
                view.setEnabled(enabled);
            }
        }
    }

    /**
     * 统一改变控件的可见性
     *
     * @param id
     */
    public void setVisibleChange(String id) {
        // Here id is a numeric Android view id in text form, and a non-numeric id is printed
        // without changing anything. Only GONE and VISIBLE are swapped, so an INVISIBLE view stays
        // as it is.
        View view = null;
        try {
            int viewId = Integer.parseInt(id);
            view = findViewById(viewId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (view != null) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            } else if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置传入对象的值
     *
     * @param beanValue 目标（@appX.id 或变量名）及要设置的值
     */
    public void setValue(EvaluateBean beanValue) {
        String target = beanValue.getTarget();
        String value = beanValue.getValue();
        Params.FormatType formatType = beanValue.getFormatType();
        Map<String, Params.FormatType> appendMap = beanValue.getListMap();
        // Targets starting with @ name a widget in viewType and get the same '#' resolution as
        // setVisibleCtrl. Any other target is a script variable stored in dataManager under this
        // activity's appid.
        if (target.startsWith("@")) {// 表示控件
            if (viewType != null) {
                if (target.indexOf('#') != -1) {
                    String _id = target.substring(target.indexOf('#'), target.length());
                    target = "@" + ModelUtils.getLastValue(beanValue.getAppid(), _id,
                            viewType);

                }
                BaseModule baseModule = viewType.get(target);
                // Lists and combo boxes take the raw value. Other widgets take it after
                // conversionValue has resolved and formatted it and appended the extra parts.
                if (baseModule instanceof ListWidget || baseModule instanceof ComboBox) {
                    baseModule.setValue(value);// 列表不做类型转换
                } else {
                    value = conversionValue(value, formatType, appendMap);
                    baseModule.setValue(value);
                }

            }
        } else {// 表示变量
            value = conversionValue(value, formatType, appendMap);
            dataManager.setStatic(appid, target, value);
        }
    }

    public void setSetStyleBeanForCtrl(String id, SetStyleBean setStyleBean) {
        if (id.startsWith("@")) {
            if (viewType != null) {
                if (id.indexOf('#') != -1) {
                    String _id = id.substring(id.indexOf('#'), id.length());
                    id = "@" + ModelUtils.getLastValue(setStyleBean.getAppid(), _id,
                            viewType);
                }

                // Attributes in the bean's map are applied in the map's iteration order.
                // Attributes not listed in the switch fall into default and are left alone.
                Map<StyleAttributes, String> maps = setStyleBean.getStyleMaps();
                Set<StyleAttributes> styleSet = maps.keySet();
                BaseModule baseModule = viewType.get(id);
                for (StyleAttributes styleAttributes : styleSet) {
                    switch (styleAttributes) {
                        case background:// 设置背景色
                            baseModule.setBackgroundWithLocalFile(maps.get(styleAttributes));
                            break;
                        case fontSize:// 设置字号
                            baseModule.setFontSize(maps.get(styleAttributes));
                            break;
                        case fontColor:// 设置字体颜色
                            baseModule.setFontColor(maps.get(styleAttributes));
                            break;
                        case layoutMargin: {// 边距：只解析上右下左四个值，不做设置
                            String rec = maps.get(styleAttributes);
                            String[] recs = rec.split(",");
                            int top = ModelUtils.StringConverToInt(recs[0]);
                            int right = ModelUtils.StringConverToInt(recs[1]);
                            int bottom = ModelUtils.StringConverToInt(recs[2]);
                            int left = ModelUtils.StringConverToInt(recs[3]);
                            break;
                        }
                        case setMinEms:
                            // Input length and type changes apply only to InputBox modules. The
                            // maximum length and input type are first resolved through
                            // getLastValue, so they may name a variable, while the minimum length
                            // is converted directly.
                            if (baseModule instanceof InputBox) {
                                InputBox inputBox = (InputBox) baseModule;
                                String minLength = maps.get(styleAttributes);
                                inputBox.setMinLength(ModelUtils.StringConverToInt(minLength));
                            }
                            break;
                        case setMaxEms:
                            if (baseModule instanceof InputBox) {
                                InputBox inputBox = (InputBox) baseModule;
                                String maxLength = maps.get(styleAttributes);
                                String length = ModelUtils.getLastValue(setStyleBean.getAppid(), maxLength, viewType);
                                inputBox.setMaxLength(ModelUtils.StringConverToInt(length));
                            }
                            break;
                        case setInputType:
                            if (baseModule instanceof InputBox) {
                                InputBox inputBox = (InputBox) baseModule;
                                String inputType = maps.get(styleAttributes);
                                String type = ModelUtils.getLastValue(setStyleBean.getAppid(), inputType, viewType);
                                inputBox.setInputType(type);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Resolves value to its current content and formats it by formatType. It then appends each key
     * of appendMap, resolved and formatted by its own type, in the map's iteration order. Example:
     * value a with appendMap {b: T} yields format(resolve(a)) followed by format(resolve(b), T).
     * Resolution uses the appid field, not any bean's own appid.
     */
    private String conversionValue(String value, FormatType formatType,
                                   Map<String, FormatType> appendMap) {
        String s = ModelUtils.formatValue(
                ModelUtils.getLastValue(appid, value, viewType), formatType);
        for (Entry<String, FormatType> map : appendMap.entrySet()) {
            String tempString = ModelUtils.getLastValue(appid, map.getKey(),
                    viewType);
            tempString = ModelUtils.formatValue(tempString, map.getValue());
            s += tempString;
        }

        return s;
    }

    /**
     * 设置控件内容展示
     *
     * @param bean
     */
    public void setValueHintCtrl(CtrlHintBean bean) {
        String text = bean.getText();
        String idString = bean.getId();
        // Does nothing when viewType is unset or the text is empty. Otherwise the id, if it
        // contains '#', and the text are both resolved before the hint is set, so a hint can name
        // a variable.
        if (viewType != null && ModelUtils.hasLength(text)) {
            if (idString != null && idString.indexOf('#') != -1) {
                idString = idString.substring(idString.indexOf('#'), idString.length());
                idString = "@" + ModelUtils.getLastValue(bean.getAppid(), idString,
                        viewType);
            }
            BaseModule baseModule = viewType.get(idString);
            text = ModelUtils.getLastValue(bean.getAppid(), text, viewType);
            baseModule.setHintText(text);
        }
    }

    /**
     * 设置计时进度控件的状态
     *
     * @param id
     * @param status
     */
    public void timerProgressStatus(String id, String status) {
        if (viewType != null) {
            BaseModule baseModule = viewType.get(id + "");
            // Only TimerProgressDialog modules take the status string; other modules under the id
            // are ignored.
            if (baseModule instanceof TimerProgressDialog) {
                TimerProgressDialog timerProgressDialog = (TimerProgressDialog) baseModule;
                timerProgressDialog.setStatus(status);
            }

        }
    }

    public void dbOperator(DBBean dbBean) {
        // Parameter names are mapped to their current values through getLastValue before the SQL
        // runs, so scripts pass variable or widget names rather than literals.
        Map<String, String> paramsMap = ModelUtils.toLastValueMapByMap(appid,
                dbBean.getParams().getParams(), viewType);// 获取参数变量的值
        dataManager.execSql(paramsMap, dbBean.getSql());
    }

    public void getResultFormDB(DBResultBean dbResultBean) {
        Map<String, String> paramsMap = ModelUtils.toLastValueMapByMap(appid,
                dbResultBean.getParams().getParams(), viewType);// 获取参数变量的值

        // Query results are written under this activity's appid into the variable the bean names,
        // where script code can read them.
        dataManager.selectSql(appid, paramsMap, dbResultBean.getSqlString(),
                dbResultBean.getVarNameString());

    }

    public boolean requestHttp(RequestBean requestBean) {
        // Returns true only when a network is connected and the task has been started; the result
        // arrives later in this activity's requestSuccess or requestFail. A bean with no URI is
        // sent to the SERVER_URI preference, or to the requestUri string when that preference is
        // not set.
        boolean flag = false;
        if (AndroidInfoUtils.isNetConnected(context)) {
            flag = true;
            if (!ModelUtils.hasLength(requestBean.getUri())) {
                requestBean.setUri(dataManager.getDataFromPerference("SERVER_URI",
                        getStringByValueString(R.string.requestUri)));
            }
            AppsRequestHttpAsyncTask requestAsyncTask = new AppsRequestHttpAsyncTask(this);
            requestAsyncTask.addRequestHttpListener(this);
            requestAsyncTask.execute(requestBean);
        } else {
            // When offline, both progress dialogs are taken down so nothing keeps spinning; the
            // main one is dismissed but kept. The toast is posted to the UI thread.
            this.hiddenSpecialProgressDialog();
            flag = false;
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showToast(R.string.NetWorkError);
                }
            });
        }
        return flag;
    }

    /**
     * Same as requestHttp(RequestBean), except that the result goes to the given listener instead
     * of this activity.
     */
    public boolean requestHttp(RequestBean requestBean,
                               RequestHttpListener listener) {
        boolean flag = false;
        if (AndroidInfoUtils.isNetConnected(context)) {
            flag = true;
            if (!ModelUtils.hasLength(requestBean.getUri())) {
                requestBean.setUri(dataManager.getDataFromPerference("SERVER_URI",
                        getStringByValueString(R.string.requestUri)));
            }
            AppsRequestHttpAsyncTask requestAsyncTask = new AppsRequestHttpAsyncTask(this);
            requestAsyncTask.addRequestHttpListener(listener);
            requestAsyncTask.execute(requestBean);
        } else {
            this.hiddenSpecialProgressDialog();
            flag = false;
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showToast(R.string.NetWorkError);
                }
            });
        }
        return flag;
    }

    /**
     * Uses RequestOtherAsyncTask instead of AppsRequestHttpAsyncTask. When offline the toast is
     * shown directly rather than posted, so this form expects to be called on the UI thread.
     */
    public boolean requestHttpForCommon(RequestBean requestBean) {
        boolean flag = false;
        if (AndroidInfoUtils.isNetConnected(context)) {
            flag = true;
            if (!ModelUtils.hasLength(requestBean.getUri())) {
                requestBean.setUri(dataManager.getDataFromPerference("SERVER_URI",
                        getStringByValueString(R.string.requestUri)));
            }
            RequestOtherAsyncTask requestAsyncTask = new RequestOtherAsyncTask(this);
            requestAsyncTask.addRequestHttpListener(this);
            requestAsyncTask.execute(requestBean);
        } else {
            this.hiddenSpecialProgressDialog();
            flag = false;
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            this.showToast(R.string.NetWorkError);

        }
        return flag;
    }

    /**
     * No default URI is filled in here, so the bean must carry its own target.
     */
    public boolean requestHttpOperator(RequestBussnisBean requestBussnisBean) {
        boolean flag = false;
        if (AndroidInfoUtils.isNetConnected(context)) {
            flag = true;
            AppsOparetorRequestAsyncTask requestAsyncTask = new AppsOparetorRequestAsyncTask(this);
            requestAsyncTask.addRequestHttpListener(this);
            requestAsyncTask.execute(requestBussnisBean);
        } else {
            this.hiddenSpecialProgressDialog();
            flag = false;
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showToast(R.string.NetWorkError);
                }
            });
            // When offline, the callback's failure expression, if any, also runs through the
            // script engine under appid, so script code learns that the request never started.
            if (requestBussnisBean.getCallBack() != null) {
                String requestExpression = requestBussnisBean.getCallBack()
                        .getRequestFailExpression();
                if (ModelUtils.hasLength(requestExpression)) {
                    appsManager.invokeExpression(appid, requestExpression);
                }
            }
        }
        return flag;
    }

    /**
     * Stream form with the same offline failure-expression handling as requestHttpOperator.
     * Offline, the main progress dialog is also forgotten, not just dismissed.
     */
    public boolean requestStream(RequestStreamBean requestBean) {
        boolean flag = false;
        if (AndroidInfoUtils.isNetConnected(context)) {
            flag = true;
            RequestStreamAsyncTask requestAsyncTask = new RequestStreamAsyncTask(this);
            requestAsyncTask.addRequestHttpListener(this);
            requestAsyncTask.execute(requestBean);
        } else {
            this.hiddenSpecialProgressDialog();
            this.hiddenProgressDialog();
            flag = false;
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showToast(R.string.NetWorkError);
                }
            });
            if (requestBean.getCallBack() != null) {
                String requestExpression = requestBean.getCallBack()
                        .getRequestFailExpression();
                if (ModelUtils.hasLength(requestExpression)) {
                    appsManager.invokeExpression(appid, requestExpression);
                }
            }
        }
        return flag;
    }

    /**
     * Returns the current value behind a widget key or variable name, resolved against appid and
     * viewType.
     */
    public String getValueFromCtrlId(String id) {
        return ModelUtils.getLastValue(appid, id, viewType);
    }

    /**
     * 接收页面返回的数据，封装为EngineActivityData后通过actionHandle回调
     *
     * @param requestCode
     * @param resultCode
     * @param intent      返回的数据
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A fresh data object replaces the shared one. Any intent that activityJump stored earlier
        // is gone, and later lifecycle hooks also see this result.
        mData = new EngineActivityData();
        mData.setIntent(intent);
        mData.setRequestCode(requestCode);
        mData.setResultCode(resultCode);
        actionHandle(ACTION_TYPE_ONACTIVITYRESULT);
    }

    /**
     * 页面跳转
     *
     * @param bean
     */
    public void activityJump(ActivityJumpBean bean) {

        // Only two target names are handled, and any other name does nothing. MainActivity opens
        // MainMenuActivity with each parameter resolved to its current value as a string extra,
        // then finishes this screen. WifiTreatyActivity is started for a result under request code
        // 27333, which comes back through onActivityResult.
        if (bean.getActivity().equals("MainActivity")) {
            Intent intent = new Intent(context, MainMenuActivity.class);
            Map<String, String> paramsMap = bean.getParams().getParams();// 获取参数变量的值
            Set<String> keSet = paramsMap.keySet();
            for (String key : keSet) {
                String valueString = paramsMap.get(key);
                valueString = ModelUtils.getLastValue(appid, valueString, viewType);
                intent.putExtra(key, valueString);
            }
            mData.setIntent(intent);
            startActivityAndIntent(mData, true);
        } else if (bean.getActivity().equals("WifiTreatyActivity")) {
            Intent intent = new Intent(context, WifiTreatyActivity.class);
            this.startActivityForResult(intent, 27333);
        }
    }

    /**
     * Removes one script variable stored under this activity's appid.
     */
    public void releaseMemoryVariable(String variable) {
        dataManager.removeDataValue(appid, variable);
    }

    /**
     * Public wrapper so code holding the activity can start another one for a result. The result
     * comes back through onActivityResult and the onActivityResult hook.
     */
    public void startActivityResult(Intent intent, int requestCode) {
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        actionHandle(ACTION_TYPE_START);
    }

    // 生命周期事件分发到子类回调，回调异常不做处理
    private void actionHandle(int type) {
        // Each code maps to exactly one hook, and every hook receives the same shared mData.
        // Runtime exceptions other than EngineCommonException are not caught here and reach the
        // framework.
        switch (type) {
            case ACTION_TYPE_CREATE:
                try {
                    init(mData);
                } catch (EngineCommonException e) {
                }
                break;
            case ACTION_TYPE_START:
                try {
                    onStart(mData);
                } catch (EngineCommonException e) {
                }
                break;
            case ACTION_TYPE_RESTART:
                try {
                    onRestart(mData);
                } catch (EngineCommonException e) {
                }
                break;
            case ACTION_TYPE_RESUME:
                try {
                    onResume(mData);
                } catch (EngineCommonException e) {
                }
                break;
            case ACTION_TYPE_PAUSE:
                try {
                    onPause(mData);
                } catch (EngineCommonException e) {
                }
                break;
            case ACTION_TYPE_STOP:
                try {
                    onStop(mData);
                } catch (EngineCommonException e) {
                }
                break;
            case ACTION_TYPE_DESTROY:
                try {
                    onDestroy(mData);
                } catch (EngineCommonException e) {
                }
                break;
            case ACTION_TYPE_BACKPRESSED:
                try {
                    onBackPressed(mData);
                } catch (EngineCommonException e) {
                }
                break;
            case ACTION_TYPE_ONACTIVITYRESULT:
                try {
                    onActivityResult(mData);
                } catch (EngineCommonException e) {
                }
                break;
            case ACTION_TYPE_POST_CREATE:
                try {
                    onPostCreate(mData);
                } catch (EngineCommonException e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取fileSetting对象
     *
     * @return
     */
    public FileSetting getFileSetting() {
        return fileSetting;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not close the screen unless the subclass
        // hook finishes it.
        actionHandle(ACTION_TYPE_BACKPRESSED);
    }

    /**
     * 选项卡跳转
     *
     * @param tabBean
     */
    public void tabJumb(TabBean tabBean) {
        // Returns the tab index to the caller in the tabIndex extra under result code 23222. The
        // caller reads it in its own onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("tabIndex", tabBean.getIndex());

        setResult(23222, intent);
        // 关闭当前Activity
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Runs after every startActivity(Intent) call of this class, including those from
        // startActivityAndIntent and startGestureVerification. startActivityForResult calls do not
        // pass through this override.
        overridePendingTransition(-1, -1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // onViewLoadOver runs every time the window regains focus, for example after a dialog
        // closes, not only after the first layout. The hook must therefore tolerate repeated
        // calls, and its exception is only printed.
        if (hasFocus) {
            try {
                onViewLoadOver();
            } catch (EngineCommonException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void payNumDo(String payNum, EditText et) {

    }

    // 请求登记
    public void doRegist(String disCod, String cmdCod, Params params, int strId) {
        // Opens the main progress dialog before sending, and nothing here closes it, so
        // requestSuccess or requestFail in the subclass has to. If the network is down,
        // requestHttp dismisses it again straight away.
        ProgressDiaglogBean pDbean = new ProgressDiaglogBean();
        pDbean.setMsg(this.getResources().getString(strId));
        pDbean.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);

        showProgressDialog(pDbean);
        RequestBean bean = new RequestBean();
        bean.setDispCode(disCod);
        bean.setCmdCode(cmdCod);
        bean.setSaveMemory(false);
        bean.setParams(params);
        requestHttp(bean);
    }

    // 请求登记
    public void doRegistServer(String disCod, String cmdCod, Params params) {
        // Sends the same request as doRegist, but without a progress dialog.
        RequestBean bean = new RequestBean();
        bean.setDispCode(disCod);
        bean.setCmdCode(cmdCod);
        bean.setSaveMemory(false);
        bean.setParams(params);
        requestHttp(bean);
    }

    public void showProgressDialogService(int strId) {
        ProgressDiaglogBean pDbean = new ProgressDiaglogBean();
        pDbean.setMsg(this.getResources().getString(strId));
        pDbean.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);
        showProgressDialog(pDbean);
    }

    /**
     * Same as hiddenProgressDialog: the dialog is dismissed and forgotten.
     */
    public void hindProgressDialogService() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void showAlertDialog(int msgId,
                                DialogButtonClickListener dbl) {

        // One-button alert with the standard title and OK text. The listener decides what OK does,
        // since the dialog does not close itself.
        DialogWidgetBean dwb = new DialogWidgetBean();
        dwb.setContent(this.getString(msgId));
        dwb.setButtonConstEnum(ButtonConstEnum.oneButton);
        dwb.setTitle(this.getString(R.string.alert_title));
        dwb.setCenterButtonString(this.getString(R.string.alert_dialog_ok));
        dwb.setDialogButtonClickListener(dbl);
        showDialog(dwb);
    }

    public void showAlertDialog(String msg,
                                DialogButtonClickListener dbl) {
        DialogWidgetBean dwb = new DialogWidgetBean();
        dwb.setContent(msg);
        dwb.setButtonConstEnum(ButtonConstEnum.oneButton);
        dwb.setTitle(this.getString(R.string.alert_title));
        dwb.setCenterButtonString(this.getString(R.string.alert_dialog_ok));
        dwb.setDialogButtonClickListener(dbl);
        showDialog(dwb);
    }

    /**
     * Listener for the error alert raised by checkPayPwdResult; only the centre button has
     * behaviour.
     */
    private DialogButtonClickListener alertDialogClickListener = new DialogButtonClickListener() {

        @Override
        public void dialogRightClick(View view) {

        }

        @Override
        public void dialogLeftClick(View view) {

        }

        @Override
        public void dialogCenterClick(View view) {
            // After closing the alert, the error text stored in stringId decides the next step.
            // str_pay_pwd_error_7 finishes the screen, and any other error reopens the password
            // dialog with this activity as the receiver of payNumDo.
            hiddenDialog();
            if (stringId == R.string.str_pay_pwd_error_7) {
                finish();
            } else {
                showPayNumDialog(AbstractActivity.this);
            }
        }

        @Override
        public void onKeyListener(int keyCode, KeyEvent event) {

        }
    };

    /**
     * Opens the payment password dialog with the default title text.
     */
    public void showPayNumDialog(PayNumAction pay) {
        showPayNumDialog(pay, R.string.str_edit_pay_pwd);
    }

    public void showPayNumDialogParam(PayNumAction pay, int titleId) {
        showPayNumDialog(pay, titleId);
    }

    /**
     * The listener is called only when a password dialog is closed through its cancel button.
     * Closing it with back does not call it.
     */
    public void setIsCancelListener(isCancelListener isCancel) {
        this.cacelListener = isCancel;
    }

    public void showPayNumDialog(final PayNumAction pay, final int titleId) {

        // The caller is kept in payNumCheck and also captured by the dialog, whose confirm handler
        // calls the captured pay.
        this.payNumCheck = pay;
        this.showDialog(R.layout.dialog_pay_pwd, new AbstractInitDialog() {

            private EditText pwEt;

            private Button checkPayPwd;
            private Button cancelPayPwd;

            private TextView title;

            @Override
            public void onClick(View v) {
                // Confirming with an empty field only shows the noPwd toast and keeps the dialog
                // open. Otherwise the keyboard is hidden, the dialog closed, and the MD5.getMd5
                // digest of the text is passed to pay.payNumDo. If digesting throws, null is
                // passed instead.
                if (v.getId() == R.id.susbmit_and_pay_btn) {
                    String pwdString = pwEt.getText().toString();
                    if (ModelUtils.hasLength(pwdString)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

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
                    // Cancel hides the keyboard, closes the dialog and notifies cacelListener when
                    // one is set.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    hiddenDialog();

                    if (cacelListener != null) {
                        cacelListener.isCancel();
                    }
                }
            }

            @Override
            public void initView(View view) {
                pwEt = (EditText) view.findViewById(R.id.edit_pay_pwd);
                title = (TextView) view.findViewById(R.id.exit_msg_text_title);
                title.setText(getResources().getString(titleId));
                pwEt.requestFocus();
                // The confirm button is enabled only once the field holds at least 6 characters;
                // for example, 5 keeps it disabled and 6 enables it. The watcher refers to
                // checkPayPwd, which is assigned further down this method. That works because text
                // changes only arrive after initView returns.
                pwEt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() < 6) {
                            checkPayPwd.setEnabled(false);
                        } else {
                            checkPayPwd.setEnabled(true);
                        }
                    }
                });

                pwEt.isFocusableInTouchMode();
                // The keyboard request is posted 10 ms later because initView runs before the
                // dialog is shown, when the field is not yet on screen.
                pwEt.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(pwEt, InputMethodManager.SHOW_FORCED);
                    }
                }, 10);

                checkPayPwd = (Button) view.findViewById(R.id.susbmit_and_pay_btn);
                checkPayPwd.setOnClickListener(this);
                // Starts disabled to match the empty field, until the watcher above sees enough
                // characters.
                checkPayPwd.setEnabled(false);

                cancelPayPwd = (Button) view.findViewById(R.id.susbmit_and_cancel_btn);
                cancelPayPwd.setOnClickListener(this);
            }

            @Override
            public boolean isCancel() {
                return true;
            }

        });
    }

    public boolean checkPayPwdResult(Map<String, String> resMap) {
        // Returns true only for an explicit success, and a verifyPayPasswordVerifyFlag of false
        // fails at once. verifyPayPassword is parsed as &-separated key=value pairs; a pair
        // without = maps to an empty string, and only the text between the first and second = is
        // kept. Example: status=0&msg=ok gives true. status=1&code=x stores the text from
        // Utils.showErrorMsg in stringId, shows the error alert and gives false. Any other or
        // missing status gives false.
        if (resMap.containsKey("verifyPayPasswordVerifyFlag")
                && "false".equals(resMap
                .get("verifyPayPasswordVerifyFlag"))) {
            return false;
        }
        if (resMap.containsKey("verifyPayPassword")) {
            String verifyPayPwd = resMap.get("verifyPayPassword");
            String[] resDataFrom19Pay = verifyPayPwd.split("&");
            Map<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < resDataFrom19Pay.length; i++) {
                String[] keyValue = resDataFrom19Pay[i].split("=");
                map.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }

            if (map.containsKey("status")) {
                if ("0".equals(map.get("status"))) {
                    return true;
                } else if ("1".equals(map.get("status"))) {
                    stringId = Utils.showErrorMsg(map);

                    DialogWidgetBean dwb = new DialogWidgetBean();
                    dwb.setTitle(getString(R.string.alert_title));
                    dwb.setContent(getString(stringId));
                    dwb.setCenterButtonString(getString(R.string.alert_dialog_ok));
                    dwb.setButtonConstEnum(ButtonConstEnum.oneButton);
                    dwb.setDialogButtonClickListener(alertDialogClickListener);
                    showDialog(dwb);
                    return false;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * True only while the shared common dialog is on screen. List dialogs and progress dialogs are
     * not counted.
     */
    public boolean isDialogShow() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public ServiceConnection getConnection() {
        // Null until onCreate has built the connection.
        return mConnection;
    }

    public AbstractActivity getCurrentActivity() {
        // Uses the same top-of-task search as createCommonDialog and returns null when no tracked
        // activity matches. The cast throws if the matching activity is not an AbstractActivity.
        Activity activity_temp = null;
        List<Activity> list = ((BaseApplication) getApplication()).getActivityList();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn1 = activityManager.getRunningTasks(1).get(0).topActivity;
        for (int i = list.size() - 1; i >= 0; i--) {
            String name = list.get(i).getComponentName().getClassName();
            if (name.equals(cn1.getClassName())) {
                activity_temp = list.get(i);
                break;
            }
        }

        return (AbstractActivity) activity_temp;
    }

    /**
     * Lifecycle hooks that actionHandle calls with the shared mData, after the framework's own
     * handling where there is any.
     */
    public abstract void onActivityResult(EngineActivityData mData)
            throws EngineCommonException;

    public abstract void onBackPressed(EngineActivityData mData)
            throws EngineCommonException;

    public abstract void onDestroy(EngineActivityData mData)
            throws EngineCommonException;

    /**
     * Called from onWindowFocusChanged each time the window gains focus.
     */
    public abstract void onViewLoadOver() throws EngineCommonException;

    public abstract void onPause(EngineActivityData mData)
            throws EngineCommonException;

    public abstract void onPostCreate(EngineActivityData mData)
            throws EngineCommonException;

    public abstract void onRestart(EngineActivityData mData)
            throws EngineCommonException;

    public abstract void onResume(EngineActivityData mData)
            throws EngineCommonException;

    public abstract void onStart(EngineActivityData mData)
            throws EngineCommonException;

    public abstract void onStop(EngineActivityData mData)
            throws EngineCommonException;

    @Override
    public void setConnection(ServiceConnection connection) {

    }

    /**
     * Callback for the cancel button of the payment password dialogs.
     */
    public interface isCancelListener {
        void isCancel();
    }


    private boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private void startGestureVerification() {
        // All three conditions must hold: a stored gesture password, the gesture_state switch
        // turned on, and isNeedGesture true for this screen. Otherwise resume continues without
        // verification.
        boolean gesturePwdIsOn = dataManager.getBooleanFromPerference("gesture_state", false);
        String oldPwd = dataManager.getDataFromPerference("gesture_pwd", "");
        if (!"".equals(oldPwd) && gesturePwdIsOn && isNeedGesture()) {
            Intent intent = new Intent(AbstractActivity.this, GestureVerification.class);
            GestureVerification.setGestureIsOpen(true);
            startActivity(intent);
        }
    }

    /**
     * Per-screen switch read by startGestureVerification; returning false exempts the screen from
     * the check on resume.
     */
    public abstract boolean isNeedGesture();

    /**
     * 是否需要心跳提示框
     *
     * @return
     */
    public boolean isNeedHeartbeatDialog() {
        return true;
    }

    protected SourceEngine sourceEngine;

    private void addIconAtStateBar() {
        if (!isNeedAddIconInStateBar()) {
            return;
        }
        // The login and welcome screens never post the icon. They are matched through
        // Class.toString, which puts "class " before the full name, so renaming or moving those
        // classes changes this test.
        if ("class cn.brivavex.e.store.activity.LoginActivity".equals(this
                .getClass().toString())
                || "class cn.brivavex.e.store.welcome.WelcomeActivity".equals(this
                .getClass().toString())) {
            return;
        }
        // The icon is added only while the runStateIcon preference is on.
        if (dataManager.getBooleanFromPerference("runStateIcon", false)) {
            // 常驻时才加图标
            addIconAtstateBar();
        }
    }

    /**
     * 运行状态为3时不在StateBar上添加图标
     */
    private void addIconAtstateBar() {
        // Stays 1 when no service is bound or the remote call fails, so the icon is still posted
        // in those cases. Only a run state of 3 reported for the stored sessionId suppresses it.
        int state = 1;
        try {
            Service19e service19e = ((BaseApplication) getApplication()).getSerViceManage()
                    .getService19e();
            if (service19e != null) {
                state = service19e.getRunState(DataStoreManager.getInstance().getDataFromPerference("sessionId", ""));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (state == 3) {
            return;
        }
        // API 14 and later get the custom layout with two shortcut targets; older versions get a
        // plain notification.
        if (AndroidInfoUtils.getAndroidSDKVersion() >= 14) {
            addIconAtStateBar_14();
        } else {
            addIconAtStateBar_low_14();
        }

    }

    @SuppressWarnings("deprecation")
    private void addIconAtStateBar_14() {
        // The notification id and the PendingIntent request code are both R.string.app_name. A new
        // post therefore replaces the old one, and removeIconFromStateBar cancels it by the same
        // id.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification brings up WelcomeActivity with NEW_TASK and CLEAR_TOP, removing
        // activities above an existing instance.
        Intent i = new Intent(getApplicationContext(), WelcomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), R.string.app_name, i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // FLAG_ONGOING_EVENT and FLAG_NO_CLEAR keep the user from dismissing the notification with
        // clear-all.
        Notification n = new Notification();
        n.icon = R.drawable.state_run_icon;
        n.flags = Notification.FLAG_ONGOING_EVENT;
        n.flags |= Notification.FLAG_NO_CLEAR;

        n.setLatestEventInfo(this, getString(R.string.state_run_title), getString(R.string.state_run_title_1),
                contentIntent);

        // contentView is replaced after setLatestEventInfo, so the custom layout is shown instead
        // of the plain title and text.
        n.contentView = getRemoteViews();

        addFastChargeAction(n.contentView);
        addQQAction(n.contentView);
        // 发送通知
        nm.notify(R.string.app_name, n);
    }

    @SuppressWarnings("deprecation")
    private void addIconAtStateBar_low_14() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent i = new Intent(getApplicationContext(), WelcomeActivity.class);
        // Unlike the newer path, this intent carries the action MainMenuActivity.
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

        n.setLatestEventInfo(this, getString(R.string.state_run_title), getString(R.string.state_run_title_1),
                contentIntent);

        nm.notify(R.string.app_name, n);
    }

    private void addQueryAction(NotificationCompat.Builder mBuilder) {
        Intent resultIntent = new Intent(this, QueryPayRecord.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), R.string.app_name, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(R.drawable.state_query_icon, getString(R.string.bottom_OrderForm), contentIntent);
    }

    private void addFastChargeAction(RemoteViews remoteView) {

        // Shortcut intents share the request code with the content intent. Their different
        // components or actions keep their PendingIntents apart, and FLAG_UPDATE_CURRENT refreshes
        // extras when one is reused.
        Intent resultIntent = new Intent(this, MainMenuActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.setAction("phoneRecharge");

        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), R.string.app_name, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.state_phone_rechrage,
                contentIntent);
    }

    private void addQQAction(RemoteViews remoteView) {
        Intent resultIntent = new Intent(this, MainMenuActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.setAction("QQbusiness");

        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), R.string.app_name, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.state_qq, contentIntent);

    }

    private RemoteViews getRemoteViews() {
        // The layout title shows the stored companyname preference, and is empty when it is not
        // set.
        RemoteViews remoteView = new RemoteViews(this.getPackageName(),
                R.layout.run_state_layout);
        remoteView.setTextViewText(R.id.run_state_title,
                DataStoreManager.getInstance().getDataFromPerference("companyname", ""));
        return remoteView;
    }

    private void removeIconFromStateBar() {
        // Cancelling by the same id removes whichever version was posted.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(R.string.app_name);
    }

    /**
     * 清空eop_url表
     */
    protected void checksEOPURL() {
        // Runs with null parameters, so the statement must contain no placeholders.
        dataManager.execSql(null,
                "delete from eop_url");
    }

    public boolean isNeedAddIconInStateBar() {
        return needAddIconInStateBar;
    }

    public void setNeedAddIconInStateBar(boolean needAddIconInStateBar) {
        this.needAddIconInStateBar = needAddIconInStateBar;
    }

    /**
     * 通用交易
     *
     * @param payCommonBean
     */
    public boolean payCommon(PayCommonBean payCommonBean) {

        // Chooses the password or no-password path from isNeedPwd.
        if (payCommonBean.isNeedPwd()) {
            return commonPayWithPwd(payCommonBean);
        } else {
            return payWithoutPwd(payCommonBean);
        }
    }

    private boolean commonPayWithPwd(final PayCommonBean payCommonBean) {
        // Returns true only for nativeType, and only when the request was started. For nativeType
        // the bean already holds the raw password, which is replaced by its digest before sending.
        // commonType opens a password dialog and returns false at once, because the request is
        // sent only after the user confirms. Any other type does nothing.
        boolean ret = false;

        if (payCommonBean.getType() == PayCommonType.nativeType) {
            try {
                String pwd = MD5.getMd5(payCommonBean.getPwd());// 加密原始密码
                payCommonBean.setPwd(pwd);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ProgressDiaglogBean diaglogBean = new ProgressDiaglogBean();
            diaglogBean.setMsg(getString(R.string.paying));
            showProgressDialog(diaglogBean);
            ret = requestHttp(PayRequestUtil.makePayBeanWithPwd(payCommonBean));
        } else if (payCommonBean.getType() == PayCommonType.commonType) {
            payWithPwd(payCommonBean);
        }
        return ret;
    }

    private void payWithPwd(final PayCommonBean payCommonBean) {

        // Uses the same dialog layout as showPayNumDialog, but the confirm button has no length
        // gate. The digest is written into the bean before makePayBeanWithPwd builds the request;
        // if digesting throws, the bean keeps its previous password.
        showDialog(R.layout.dialog_pay_pwd, new AbstractInitDialog() {

            private EditText pwEt;

            private Button checkPayPwd;
            private Button cancelPayPwd;

            private TextView title;

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.susbmit_and_pay_btn) {
                    String pwdString = pwEt.getText().toString();
                    if (ModelUtils.hasLength(pwdString)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        hiddenDialog();

                        String pwd = null;
                        try {
                            pwd = MD5.getMd5(pwEt.getText().toString());// 加密原始密码
                            payCommonBean.setPwd(pwd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ProgressDiaglogBean diaglogBean = new ProgressDiaglogBean();
                        diaglogBean.setMsg(getString(R.string.paying));
                        showProgressDialog(diaglogBean);

                        requestHttp(PayRequestUtil
                                .makePayBeanWithPwd(payCommonBean));
                    } else {
                        showToast(R.string.noPwd);
                    }
                } else if (v.getId() == R.id.susbmit_and_cancel_btn) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    hiddenDialog();
                    if (cacelListener != null) {
                        cacelListener.isCancel();
                    }
                }
            }

            @Override
            public void initView(View view) {
                // Building the view also sets this activity's appid field to the application's app
                // id, which changes later variable lookups and storage keys.
                appid = ((BaseApplication) getApplication()).getAppId();
                pwEt = (EditText) view.findViewById(R.id.edit_pay_pwd);
                title = (TextView) view.findViewById(R.id.exit_msg_text_title);
                pwEt.requestFocus();
                pwEt.isFocusableInTouchMode();
                pwEt.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(pwEt, InputMethodManager.SHOW_FORCED);
                    }
                }, 10);

                checkPayPwd = (Button) view.findViewById(R.id.susbmit_and_pay_btn);
                checkPayPwd.setOnClickListener(this);

                cancelPayPwd = (Button) view.findViewById(R.id.susbmit_and_cancel_btn);
                cancelPayPwd.setOnClickListener(this);
            }

            @Override
            public boolean isCancel() {
                return true;
            }

        });
    }

    /**
     * Shows the paying progress dialog and returns whether the request was started. When offline,
     * requestHttp closes that dialog again.
     */
    private boolean payWithoutPwd(PayCommonBean payCommonBean) {
        boolean ret = false;
        ProgressDiaglogBean diaglogBean = new ProgressDiaglogBean();
        diaglogBean.setMsg(getString(R.string.paying));
        showProgressDialog(diaglogBean);
        ret = requestHttp(PayRequestUtil.makePayBeanWithoutPwd(payCommonBean));
        return ret;
    }

    protected PayCommonListener payCommonListener;

    public void addPayCommonListener(PayCommonListener payCommonListener) {
        this.payCommonListener = payCommonListener;
    }

    /**
     * Returns the first element of a JSON array text. It gives null for null or empty input, the
     * literal [{}], invalid JSON, an empty array, or a first element that is not an object.
     * Example: [{"a":1},{"b":2}] gives {"a":1}.
     */
    public JSONObject parseBundString(String result) {
        JSONObject jsonObject = null;
        try {
            if (TextUtils.isEmpty(result) || "[{}]".equals(result)) {
                return jsonObject;
            }
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray != null && jsonArray.length() > 0) {
                jsonObject = jsonArray.getJSONObject(0);
            }
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Blanks the binding keys that saveBundInfo writes, except sexstatus, idCardFrontImageId,
     * idCardBackImageId and idPhotoHand, which keep their values.
     */
    public void clearBundInfo() {
        try {
            // 清除绑卡信息
            dataManager.setSharedPreference("BANK_AUTO_DEDUCT_INFO", "");
            dataManager.setSharedPreference("bindstatus",  "");
            dataManager.setSharedPreference("idPhotoHandStatus",  "");
            dataManager.setSharedPreference("banklist",  "");
            dataManager.setSharedPreference("certcodenew",  "");
            dataManager.setSharedPreference("certfronturl",  "");
            dataManager.setSharedPreference("certreverseurl", "");
            dataManager.setSharedPreference("code",  "");
            dataManager.setSharedPreference("namenew",  "");
            dataManager.setSharedPreference("nowTime", "");
            dataManager.setSharedPreference("realnamestatus",  "");
            dataManager.setSharedPreference("result",  "");
            dataManager.setSharedPreference("finalstatus",  "");
            dataManager.setSharedPreference("controlstatus",  "");
            dataManager.setSharedPreference("namestatus",  "");
            dataManager.setSharedPreference("certcodestatus", "");
            dataManager.setSharedPreference("certaddrstatus",   "");
            dataManager.setSharedPreference("translationagent", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveBundInfo(JSONObject jsonObject) {
        // Keys are written one at a time, and getString throws on a missing key. A missing field
        // therefore stops the update there, while keys already written stay changed. Fields read
        // through isNull become empty when absent or null, and an idPhotoHand of the text null
        // becomes empty. Some keys are renamed on the way: status becomes code, name becomes
        // namenew and certcode becomes certcodenew. Both image URLs are also saved under
        // idCardFrontImageId and idCardBackImageId.
        try {
            // 更新绑卡信息
            dataManager.setSharedPreference("BANK_AUTO_DEDUCT_INFO", "true");
            dataManager.setSharedPreference("bindstatus",  jsonObject.isNull("bindstatus") ? "" : jsonObject.getString("bindstatus"));
            dataManager.setSharedPreference("idPhotoHandStatus",  jsonObject.getString("idPhotoHandStatus"));
            dataManager.setSharedPreference("banklist",  jsonObject.getString("banklist"));
            dataManager.setSharedPreference("certcodenew",  jsonObject.getString("certcode"));
            dataManager.setSharedPreference("certfronturl",  jsonObject.getString("certfronturl"));
            dataManager.setSharedPreference("idCardFrontImageId",  jsonObject.getString("certfronturl"));
            dataManager.setSharedPreference("certreverseurl", jsonObject.getString("certreverseurl"));

            dataManager.setSharedPreference("sexstatus", jsonObject.getString("sexstatus"));
            dataManager.setSharedPreference("idCardBackImageId",jsonObject.getString("certreverseurl"));
            dataManager.setSharedPreference("idPhotoHand",  "null".equals(jsonObject.getString("idPhotoHand")) ? "" : jsonObject.getString("idPhotoHand"));

            dataManager.setSharedPreference("code",  jsonObject.getString("status"));
            dataManager.setSharedPreference("namenew",  jsonObject.getString("name"));
            dataManager.setSharedPreference("nowTime", jsonObject.getString("nowTime"));
            dataManager.setSharedPreference("realnamestatus",  jsonObject.getString("realnamestatus"));
            // 实名身份
            dataManager.setSharedPreference("finalstatus",jsonObject.isNull("finalstatus") ? "" : jsonObject.getString("finalstatus"));
            dataManager.setSharedPreference("controlstatus", jsonObject.isNull("controlstatus") ? "" : jsonObject.getString("controlstatus"));
            dataManager.setSharedPreference("result",  jsonObject.getString("result"));
            dataManager.setSharedPreference("namestatus", jsonObject.isNull("namestatus") ? "" : jsonObject.getString("namestatus"));
            dataManager.setSharedPreference("certcodestatus",jsonObject.isNull("certcodestatus") ? "" : jsonObject.getString("certcodestatus"));
            dataManager.setSharedPreference("certaddrstatus",jsonObject.isNull("certaddrstatus") ? "" : jsonObject.getString("certaddrstatus"));
            dataManager.setSharedPreference("translationagent", jsonObject.isNull("translationagent") ? "" : jsonObject.getString("translationagent"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存绑定银行卡信息到偏好设置
     * @param jsonObject
     */
    public void saveBundInfoNY(JSONObject jsonObject) {
        // Same one-key-at-a-time writing as saveBundInfo, with the card fields added. nowTime,
        // result, finalstatus, controlstatus and translationagent are not written here.
        try {
            //更新绑卡信息
            dataManager.setSharedPreference("BANK_AUTO_DEDUCT_INFO", "true");
            dataManager.setSharedPreference("cardstatus",jsonObject.isNull("cardstatus") ? "" : jsonObject.getString("cardstatus"));//银行卡状态
            dataManager.setSharedPreference("bankcardno",jsonObject.getString("bankcardno"));//卡号
            dataManager.setSharedPreference("bankname",jsonObject.getString("bankname"));//银行名称
            dataManager.setSharedPreference("bankid",jsonObject.getString("bankid"));  //银行标识码
            dataManager.setSharedPreference("basno",jsonObject.getString("basno")); //协议号
            dataManager.setSharedPreference("idPhotoHandStatus", jsonObject.getString("idPhotoHandStatus"));//手持身份证照状态
            dataManager.setSharedPreference("banklist",  jsonObject.getString("banklist"));
            dataManager.setSharedPreference("certcodenew",   jsonObject.getString("certcode"));//身份证号码
            dataManager.setSharedPreference("certfronturl",  jsonObject.getString("certfronturl"));
            dataManager.setSharedPreference("idCardFrontImageId",  jsonObject.getString("certfronturl"));
            dataManager.setSharedPreference("certreverseurl",  jsonObject.getString("certreverseurl"));

            dataManager.setSharedPreference("sexstatus", jsonObject.getString("sexstatus"));
            dataManager.setSharedPreference("idCardBackImageId",jsonObject.getString("certreverseurl"));
            dataManager.setSharedPreference("idPhotoHand",  "null".equals(jsonObject.getString("idPhotoHand")) ? "" : jsonObject.getString("idPhotoHand"));

            dataManager.setSharedPreference("code",  jsonObject.getString("status"));
            dataManager.setSharedPreference("namenew",  jsonObject.getString("name"));// 姓名
            dataManager.setSharedPreference("realnamestatus",  jsonObject.getString("realnamestatus"));
            dataManager.setSharedPreference("namestatus",               jsonObject.isNull("namestatus") ? "" : jsonObject.getString("namestatus"));//账户名称认证状态
            dataManager.setSharedPreference("certcodestatus",           jsonObject.isNull("certcodestatus") ? "" : jsonObject.getString("certcodestatus"));//身份证认证状态
            dataManager.setSharedPreference("certaddrstatus",jsonObject.isNull("certaddrstatus") ? "" : jsonObject.getString("certaddrstatus"));//身份证住址认证标志
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSoftInput(View view){
        try {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly; failures are
            // printed and ignored.
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 隐藏软键盘
     */
    public void hideSoftInput(EditText editText){
        try {
            // A null field throws inside the try and is only printed, so nothing happens.
            hideSoftInput(editText.getWindowToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput(IBinder windowToken){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean queryWallet() {
        // Sends a fixed request with the stored PURSEID and returns whether it was started. Any
        // exception while building the request yields false, and the answer arrives in
        // requestSuccess or requestFail.
        boolean b = false;
        try {
            RequestBean bean = new RequestBean();
            bean.setDispCode("030101");
            bean.setCmdCode("77");
            bean.setSaveMemory(false);
            Params params = new Params();
            params.setParams("custip", "192.168.31.147");
            params.setParams("purseid", DataStoreManager.getInstance().getDataFromPerference("PURSEID",""));
            bean.setParams(params);
            b = this.requestHttp(bean);
        } catch (Exception e) {
            //do nothing
        }
        return b;
    }

    public void setProgressDialogOnkeyListener(DialogInterface.OnKeyListener l){
        // Only a current instance gets the listener. hiddenProgressDialog drops the instance, so
        // the listener must be set again after the next open creates a new dialog.
        if(mProgressDialog != null){
            mProgressDialog.setOnKeyListener(l);
        }
    }
}
