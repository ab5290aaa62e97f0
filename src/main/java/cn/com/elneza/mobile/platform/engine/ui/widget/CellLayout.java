/*
 * Shows one app entry in a launcher grid and decides what a tap on it does. The entry has an icon,
 * a title, status badges and a circular download progress ring. cellClick removes the app in
 * delete mode, or opens it after a minimum-version check, or downloads its zip package with
 * DownAsyncTask. Opening can first need a per-app order URL fetched over HTTP, whose answer comes
 * back through requestSuccess or requestFail. Download progress and completion return through
 * progressBarListener and downZipListener; on success the zip is unpacked, the app reloaded and
 * the update markers hidden via handlerNotify. The shared BaseGlobal isPressed flag blocks a
 * second launch while one is pending, and yyyIntent, when set, mirrors progress and result as
 * broadcasts.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.FileUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.AsyncImageView;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierOverPage;
import cn.com.elneza.mobile.platform.engine.ui.asyncTask.DownAsyncTask;
import cn.com.elneza.mobile.platform.engine.ui.bean.AppsMenusBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.DownZipBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.ResultList;
import cn.com.elneza.mobile.platform.engine.ui.encryptKey.Md5Util;
import cn.com.elneza.mobile.platform.engine.ui.fragment.NumberCircleProgressBar;
import cn.com.elneza.mobile.platform.engine.ui.fragment.PageApplistView1;
import cn.com.elneza.mobile.platform.engine.ui.listener.CallBackE9payBeanListener;
import cn.com.elneza.mobile.platform.engine.ui.listener.ProgressBarListener;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AppsLayoutActivity;
import cn.brivavex.e.store.activity.LoginActivity;
import cn.brivavex.e.store.activity.MainMenuActivity;
import cn.brivavex.e.store.activity.WebViewFrameHomeActivity;
import cn.brivavex.e.store.activity.XMLFrameHomeActivity;
import cn.brivavex.e.store.activity.YyyPrograssActivity;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Before taps do anything useful, the owner calls setAppid, setUri for the download source,
 * setCellName and setIcon; the activity passed to cellClick becomes mainMenuActivity, which
 * openOperatorActivity and the request callbacks rely on.
 */
public class CellLayout extends RelativeLayout {

    private View view;
    /**
     * Assigned only in cellClick, so openOperatorActivity, requestSuccess and requestFail assume a
     * click has already happened on this cell.
     */
    private MainMenuActivity mainMenuActivity;

    /**
     * Non-null only from the start of a download for appid "1109" until yyyListener.downResult
     * clears it; the progress and download callbacks check it to decide whether to broadcast.
     */
    private Intent yyyIntent;

    private PageApplistView1 pageApplistView;

    private RelativeLayout celliconLayout;// 显示桌面栏目的容器
    private TextView titleView;// 栏目名称
    private AsyncImageView icon;// 栏目图标
    private String appid;// 栏目标识
    /**
     * Guards against starting a second DownAsyncTask for this cell; it is cleared in wrapZip on
     * success and in downFail on failure, so a new tap can retry.
     */
    private boolean load = false;// 是否正在下载
    private String uri;// 下载地址
    /**
     * Zip path of the current download, kept so downFail can schedule that file for deletion.
     */
    private String downPath;
    private NumberCircleProgressBar pbar;

    private AppsManager appsManager;
    private Context cellContext;
    private ImageView updataImage;
    private CellLayoutType appType;
    private boolean isShow = false;
    private String appTitle;
    private DataStoreManager dataManager;
    /**
     * While true, a tap on an installed app goes to the download branch instead of opening it;
     * handlerNotify clears it once the new package is unpacked.
     */
    private boolean havaUpdata;
    private String homePage;
    private String payPage;
    private String resultPage;
    /**
     * Supplied by the owner; on removal in delete mode it receives a message with what 0 and the
     * appid as obj.
     */
    private Handler handler;
    private CellClickListener cellClickListener;
    /**
     * Set by setIconGray; while true, cellClick removes the app instead of opening or downloading
     * it.
     */
    public boolean isNeedDelete;
    /**
     * The Handler-taking constructors reset it to false; otherwise it is only read and written
     * through isStating and setStating.
     */
    private boolean isStating;

    private String sort;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, so the
     * view changes requested by wrapZip run on that thread. Each message clears the update flag
     * and hides the progress ring, the state image and the update badge.
     */
    private Handler handlerNotify = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            havaUpdata = false;
            pbar.setVisibility(View.GONE);
            stateiImageView.setVisibility(View.GONE);
            updataImage.setVisibility(View.GONE);
        }

    };
    private ImageView stateiImageView;
    /**
     * Shows at most one of the new, suggested or hot badges, chosen in setStateIcon.
     */
    private ImageView icon_state;

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSort() {
        return sort;
    }

    public boolean isStating() {
        return isStating;
    }

    public void setStating(boolean isStating) {
        this.isStating = isStating;
    }

    /**
     * 下载进度监听器
     */
    private ProgressBarListener progressBarListener = new ProgressBarListener() {

        @Override
        public void updateProgress(Object... values) {
            // count stays 0 when no values arrive; otherwise the first value must be an Integer
            // for the cast to succeed.
            int count = 0;
            if (values.length >= 1) {
                count = (Integer) values[0];
            }
            pbar.setProgress(count);
            // The same value is also broadcast as a string, but only while a yyyIntent is active.
            if (yyyIntent != null) {
                yyyListener.load(String.valueOf(count));
            }
        }
    };

    /**
     * 栏目类型
     */
    public static enum CellLayoutType {
        /**
         * Entry kinds that openOperatorActivity dispatches on; script is also the fallback for
         * unknown names.
         */
        htmlFive, nativeLocal, xmlType, script;

        public static CellLayoutType stringConvertCellType(String type) {
            CellLayoutType cType;
            // valueOf throws for an unknown name or a null, and both fall back to script; for
            // example "xmlType" gives xmlType, while "html5" gives script.
            try {
                cType = valueOf(type);
            } catch (Exception e) {
                cType = script;
            }
            return cType;
        }
    }

    /**
     * 下载完成监听器
     */
    CallBackE9payBeanListener downZipListener = new CallBackE9payBeanListener() {

        @Override
        public void callBack(ResultList listBean) {
            // Expects the result list to hold a DownZipBean at index 0.
            DownZipBean bean = (DownZipBean) listBean.getResult().get(0);
            if (bean.isSuccess()) {
                wrapZip();
            } else {
                // 下载失败处理
                downFail();
            }
        }

        private void downFail() {
            // Clearing load lets the next tap start a fresh download; faildUpdateView swaps the
            // ring for the update badge so the entry still looks pending.
            load = false;
            Toast.makeText(cellContext, cellContext.getResources().getString(R.string.down_apps_fail),
                    Toast.LENGTH_SHORT).show();
            faildUpdateView();
            try {
                // deleteOnExit only schedules the partial zip for removal when the VM exits;
                // nothing is deleted immediately.
                File f = new File(downPath);
                f.deleteOnExit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (yyyIntent != null) {
                yyyListener.downResult(false);
            }
        }
    };

    /**
     * 构造函数
     * 
     * @param context
     */
    public CellLayout(Context context, Handler handler) {
        super(context);
        // init must run first because it inflates the layout and looks up every child view that
        // the other methods use.
        init(context);
        isStating = false;
        this.handler = handler;
    }

    public CellLayout(Context context, Handler handler, PageApplistView1 pageApplistView) {
        super(context);
        init(context);
        isStating = false;
        this.handler = handler;
        this.pageApplistView = pageApplistView;
    }

    /**
     * The XML-inflation constructors leave handler and pageApplistView unset, and isStating keeps
     * its default of false.
     */
    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public String getAppid() {
        return appid;
    }

    private void init(Context context) {
        appsManager = AppsManager.getInstance();
        dataManager = DataStoreManager.getInstance();
        havaUpdata = false;
        cellContext = context;
        isNeedDelete = false;
        // Inflating with this as root attaches the cell_layout1 children directly to this layout,
        // which is why the findViewById calls below can find them.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.cell_layout1, this);

        pbar = (NumberCircleProgressBar) findViewById(R.id.numbercircleprogress_bar);
        celliconLayout = (RelativeLayout) findViewById(R.id.Cellicon_layout);
        titleView = (TextView) findViewById(R.id.CellText);
        icon = (AsyncImageView) findViewById(R.id.Cellicon);
        stateiImageView = (ImageView) findViewById(R.id.stateImage);
        icon_state = (ImageView) findViewById(R.id.state_icon);
        updataImage = (ImageView) findViewById(R.id.updataImage1);

    }

    /**
     * 栏目点击事件
     */
    public void cellClick(MainMenuActivity context) {
        // The listener is notified before any check, so it fires even when appid is empty or the
        // app is about to be removed.
        mainMenuActivity = context;
        
        if(cellClickListener != null) {
            cellClickListener.cellClick(appid);
        }
        
        // Order of decisions: empty appid does nothing; delete mode removes the app; an installed
        // app with no pending update is version-checked and opened; anything else (not installed,
        // or an update pending) is downloaded.
        if (ModelUtils.hasLength(appid)) {
            if (isNeedDelete) {
                appsManager.removeApp(appid);
                Message ms = new Message();
                ms.what = 0;
                ms.obj = appid;
                handler.sendMessage(ms);
            } else if (appsManager.isExist(appid) && !havaUpdata) {
                AppInfo appInfo = appsManager.getAppInfoByAppid(appid);
                // diVersion is the minimum client version the app declares; it is compared with
                // this application's own version name.
                String diVersion = appInfo.getDiVersion();
                String currentApkVersion = AndroidInfoUtils.getVersionName(context);
                appType = appInfo.getAppType();
                isShow = appInfo.isShowTop();
                appTitle = appInfo.getAppName();
                homePage = appInfo.getHomePage();
                payPage = appInfo.getPayPage();
                resultPage = appInfo.getResultPage();
                
                
                // With an empty diVersion the comparison is skipped and compareResult stays false,
                // so control reaches the versionToOld toast.
                boolean compareResult = false;
                
                if(  ModelUtils.hasLength(diVersion)) {
                    compareResult = compareVersion(diVersion, currentApkVersion);
                }
                if (  compareResult) {
                    // isPressed is shared by all cells. It is set here and cleared by
                    // openOperatorActivity, requestSuccess, requestFail, or by requestStream when
                    // offline. While it stays true, taps that reach this point do nothing.
                    if (!BaseGlobal.getInstance().isPressed) {

                        BaseGlobal.getInstance().isPressed = true;
                        // The pressed background is reset to app_icon_null only by setIcon and the
                        // request callbacks; openOperatorActivity leaves it in place.
                        setCellBackground(R.drawable.app_icon_press);
                        if (appType == CellLayoutType.htmlFive || appType == CellLayoutType.nativeLocal
                                || appType == CellLayoutType.xmlType) {
                            openOperatorActivity();
                        } else {
                            // For operatorId "4.0" the entry needs an order URL first. A cached
                            // row in eop_url for this appid opens at once; otherwise requestEop
                            // fetches it and opening waits for requestSuccess.
                            if (ModelUtils.hasLength(appInfo.getOperatorId())
                                    && appInfo.getOperatorId().equals("4.0")) {
                                String sql = "select * from eop_url where appid='" + appid + "'";
                                List<Map<String, String>> maps = dataManager.selectSql(sql);
                                if (maps == null || maps.size() == 0) {
                                    requestEop(context, appInfo);
                                } else {
                                    // The column is read as EOP_URL, the key under which selectSql
                                    // returns it; the value is stored in the eop_order_url
                                    // preference just as requestSuccess does after a fresh fetch.
                                    String eop_order = maps.get(0).get("EOP_URL");
                                    dataManager.setSharedPreference("eop_order_url", eop_order);
                                    openOperatorActivity();

                                }
                            } else {
                                openOperatorActivity();
                            }
                        }

                    }

                } else {
                    context.showToast(R.string.versionToOld);
                }
            } else {
                // Only for this appid is a progress activity started and a YYYACTION broadcast
                // intent prepared. homePage, payPage and resultPage here are the fields cached by
                // an earlier open of this cell and are null if none happened.
                if ("1109".equals(appid)) {
                    yyyIntent = new Intent();
                    yyyIntent.setAction("YYYACTION");
                    Intent intent = new Intent(mainMenuActivity, YyyPrograssActivity.class);
                    AppInfo appInfo = appsManager.getAppInfoByAppid(appid);
                    intent.putExtra("appid", appid);
                    intent.putExtra("homePage", homePage);
                    intent.putExtra("payPage", payPage);
                    intent.putExtra("resultPage", resultPage);
                    if (appInfo != null) {
                        intent.putExtra("partner_id", appInfo.getPartner_id());
                        intent.putExtra("biz_id", appInfo.getBiz_id());
                    }
                    mainMenuActivity.startActivityForResult(intent, 23222);
                }
                // The ring is shown on every tap in this branch, even when a download is already
                // running and load prevents a new one.
                startUpdateView();
                if (!load) {
                    load = true;
                    // The zip is named after the appid inside the download directory; wrapZip
                    // rebuilds the same path, so both must stay in step.
                    String zipName = cn.com.elneza.mobile.platform.engine.script.settings.FileSetting.getInstance()
                            .getDownDir() + "/" + appid + ".zip";
                    downPath = zipName;
                    DownAsyncTask task = new DownAsyncTask();
                    task.setProgressBarListener(progressBarListener);
                    task.addCallBackE9payBaseBeanListener(downZipListener);
                    // DownAsyncTask receives the target zip path first, then the source uri set
                    // through setUri.
                    Object[] os = { zipName, uri };
                    // When the task is an AsyncTask, execution goes through the instrumentation
                    // helper; otherwise execute is called directly.
                    if (!(task instanceof AsyncTask)) {
                        task.execute(os);
                    } else {
                        NBSAsyncTaskInstrumentation.execute((AsyncTask) task, os);
                    }
                }
            }

        }
    }

    private boolean compareVersion(String diVersion, String currentVersion) {
        // Compares dotted versions segment by segment as integers, treating missing segments as 0.
        // It returns true when the current version is equal or newer, since flag starts true and
        // only a differing segment changes it. For example, di "2.3" against current "2.10"
        // compares 3 with 10 and gives true; di "3.0.1" against "3.0" compares 1 with 0 and gives
        // false.
        boolean flag = true;
        String[] s = diVersion.split("\\.");
        String[] s1 = currentVersion.split("\\.");
        for (int i = 0; i < Math.max(s.length, s1.length); i++) {
            int di = i < s.length ? ModelUtils.StringConverToInt(s[i]) : 0;
            int cu = i < s1.length ? ModelUtils.StringConverToInt(s1[i]) : 0;
            if (cu != di) {
                flag = cu > di;
                break;
            }
        }
        return flag;
    }

    private void openOperatorActivity() {
        // The guard is released before launching, so it is cleared even when the class lookup
        // below fails.
        BaseGlobal.getInstance().isPressed = false;
        // The usertype preference defaults to "1" when unset; with that value, the listed appids
        // open the login screen instead of the app.
        if ("1".equals(DataStoreManager.getInstance().getDataFromPerference("usertype", "1"))
                && ("1109".equals(appid) || "1100".equals(appid) || "1006".equals(appid) || "1007".equals(appid)
                        || "1008".equals(appid) || "1011".equals(appid) || "1010".equals(appid) || "1105".equals(appid) || "1200".equals(appid))) {
            cellContext.startActivity(new Intent(cellContext, LoginActivity.class));
        } else {
            // Every launch below uses mainMenuActivity with request code 23222, and all except the
            // cashier page pass the appid.
            if (appType == CellLayoutType.script) {
                // Script apps receive showTop, appTitle and mainView so the hosting activity can
                // build its frame.
                Intent intent = new Intent(mainMenuActivity, AppsLayoutActivity.class);
                intent.putExtra("appid", appid);
                intent.putExtra("showTop", isShow);
                intent.putExtra("appTitle", appTitle);
                intent.putExtra("mainView", "main");
                mainMenuActivity.startActivityForResult(intent, 23222);
            } else if (appType == CellLayoutType.xmlType) {
                Intent intent = new Intent(mainMenuActivity, XMLFrameHomeActivity.class);
                intent.putExtra("appid", appid);
                AppInfo appInfo = appsManager.getAppInfoByAppid(appid);
                intent.putExtra("partner_id", appInfo.getPartner_id());
                intent.putExtra("biz_id", appInfo.getBiz_id());
                mainMenuActivity.startActivityForResult(intent, 23222);
            } else if (appType == CellLayoutType.htmlFive) {
                // Appid "1111" opens the local activity declared by app "1001" and passes "1001"
                // as its appid, not "1111".
                if ("1111".equals(appid)) {
                    AppInfo appInfo = appsManager.getAppInfoByAppid("1001");
                    String localActivity = appInfo.getLocalActivity().trim();
                    Class<?> forName;
                    try {
                        // The activity class name comes from the AppInfo; a ClassNotFoundException
                        // is only logged, so nothing opens and the user gets no message.
                        forName = Class.forName(localActivity);
                        Intent intent = new Intent(mainMenuActivity, forName);
                        intent.putExtra("appid", "1001");
                        intent.putExtra("partner_id", appInfo.getPartner_id());
                        intent.putExtra("biz_id", appInfo.getBiz_id());
                        mainMenuActivity.startActivityForResult(intent, 23222);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if("1200".equals(appid)) {
                    mainMenuActivity.startActivityForResult(new Intent(mainMenuActivity, CashierOverPage.class), 23222);
                } else {
                    // The page addresses are the homePage, payPage and resultPage fields cached in
                    // cellClick.
                    Intent intent = new Intent(mainMenuActivity, WebViewFrameHomeActivity.class);
                    AppInfo appInfo = appsManager.getAppInfoByAppid(appid);
                    intent.putExtra("appid", appid);
                    intent.putExtra("homePage", homePage);
                    intent.putExtra("payPage", payPage);
                    intent.putExtra("resultPage", resultPage);
                    intent.putExtra("partner_id", appInfo.getPartner_id());
                    intent.putExtra("biz_id", appInfo.getBiz_id());
                    mainMenuActivity.startActivityForResult(intent, 23222);
                }

            } else if (appType == CellLayoutType.nativeLocal) {
                AppInfo aInfo = appsManager.getAppInfoByAppid(appid);
                // getLocalActivity must be non-null here, because it is trimmed before the class
                // lookup.
                String localActivity = aInfo.getLocalActivity().trim();
                try {
                    Class<?> forName = Class.forName(localActivity);
                    Intent intent = new Intent(mainMenuActivity, forName);
                    intent.putExtra("appid", appid);
                    intent.putExtra("partner_id", aInfo.getPartner_id());
                    intent.putExtra("biz_id", aInfo.getBiz_id());
                    mainMenuActivity.startActivityForResult(intent, 23222);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    private void requestEop(Activity activity, AppInfo appInfo) {
        // dispCode "200200" and cmdCode "3" concatenate to the key "2002003", which requestSuccess
        // matches to recognise this reply.
        RequestBean requestBean = new RequestBean();
        requestBean.setDispCode("200200");
        requestBean.setCmdCode("3");
        requestBean.setSaveMemory(false);
        // A new RequestBean carries no uri here, so the SERVER_URI preference, or an empty string
        // if it is unset, becomes the endpoint.
        if (!ModelUtils.hasLength(requestBean.getUri())) {
            requestBean.setUri(dataManager.getDataFromPerference("SERVER_URI", ""));
        }
        Map<String, String> paramsMap = requestEOPParams(appInfo);
        // The signature covers the parameter map and the app's encrypt key; only the sign entry of
        // the returned map is used.
        String newSign = (String) Md5Util.getSignFromInputMap(paramsMap, appInfo.getEncryptKey(), "UTF-8").get("sign");
        // The JSON body is assembled by hand: sign comes first, then each parameter in map order,
        // with a comma after every pair except the last, e.g.
        // {"sign":"s","partner_id":"p",…,"company_name":"c"}.
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("{");
        sbBuffer.append("\"sign\":\"" + newSign + "\",");
        Set<String> keysSet = paramsMap.keySet();
        int count = 0;
        for (String s : keysSet) {
            sbBuffer.append("\"" + s + "\":\"" + paramsMap.get(s) + "\"");
            if (count < paramsMap.size() - 1)
                sbBuffer.append(",");
            count++;
        }
        sbBuffer.append("}");
        // The server gets the signed body as eopParams and the app's EOP address as eopUrl.
        Params requestParams = new Params();
        requestParams.setParams("eopParams", sbBuffer.toString());
        requestParams.setParams("eopUrl", appInfo.getEopURI());
        requestBean.setParams(requestParams);
        requestStream(requestBean, activity, appInfo.getAppType());
    }

    private Map<String, String> requestEOPParams(AppInfo appInfo) {
        // LinkedHashMap keeps insertion order, which fixes the order of fields in the JSON body
        // built by requestEop. Missing preferences default to empty strings.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("partner_id", appInfo.getPartner_id());
        params.put("biz_id", appInfo.getBiz_id());
        params.put("returntype", "2");
        params.put("interfacecode", "getaspindexurl");
        params.put("signtype", "MD5");
        // Timestamp is 14 digits: year, month, day, hour, minute and second.
        params.put("timestamp", ModelUtils.getCurrentDateYMDByFormat("yyyyMMddHHmmss"));
        params.put("systemid", dataManager.getDataFromPerference("pid", ""));
        params.put("version", "1.0");
        params.put("platformid", "JY");
        params.put("eop_order_url", dataManager.getDataFromPerference("eop_url", ""));
        params.put("acc_id", dataManager.getDataFromPerference("aid", ""));
        params.put("uid", dataManager.getDataFromPerference("uid", ""));
        params.put("u_login_name", dataManager.getDataFromPerference("userName", ""));
        params.put("u_nick_name", dataManager.getDataFromPerference("nickname", ""));
        params.put("wid", dataManager.getDataFromPerference("wid", ""));
        params.put("w_login_name", dataManager.getDataFromPerference("w_login_name", ""));
        params.put("terminal", "mobile");
        params.put("sso_session_id", dataManager.getDataFromPerference("sid", ""));
        params.put("agent_level", dataManager.getDataFromPerference("rank", ""));
        params.put("agent_name", dataManager.getDataFromPerference("nickname", ""));
        params.put("provinceid", dataManager.getDataFromPerference("provinceid_lastest", ""));
        params.put("cityid", dataManager.getDataFromPerference("cityid_lastest", ""));
        params.put("districtid", dataManager.getDataFromPerference("districtid_lastest", ""));
        params.put("company_name", dataManager.getDataFromPerference("companyname", ""));
        return params;
    }

    private void requestStream(RequestBean requestBean, Activity activity, CellLayoutType type) {
        // The activity must be a MainMenuActivity; cellClick passes the one that was tapped.
        MainMenuActivity abstractActivity = (MainMenuActivity) activity;
        ProgressDiaglogBean progressDiaglogBean = new ProgressDiaglogBean();
        progressDiaglogBean.setMsg(getResources().getString(R.string.loadingOperator));
        abstractActivity.showProgressDialog(progressDiaglogBean);
        // When offline the guard is released so another tap is possible, but the request is still
        // handed to requestHttp, and the dialog stays until a callback hides it.
        if (!AndroidInfoUtils.isNetConnected(activity)) {
            BaseGlobal.getInstance().isPressed = false;
        }
        abstractActivity.requestHttp(requestBean);
    }

    public void requestSuccess(ResultBean result) {
        // Called with the reply to requestHttp; it hides the dialog and resets the guard and
        // background before looking at the result.
        mainMenuActivity.hiddenProgressDialog();
        BaseGlobal.getInstance().isPressed = false;
        setCellBackground(R.drawable.app_icon_null);
        // String.valueOf turns a null dispCode into "null", so the key is never empty; only
        // "2002003", the requestEop reply, is handled.
        String key = String.valueOf(result.getDispCode()) + result.getCmdCode();
        if (ModelUtils.hasLength(key)) {
            if (key.equals("2002003")) {
                String eop_order = getEOPURL(result);
                if (ModelUtils.hasLength(eop_order)) {
                    try {
                        // If decoding fails, the undecoded value is kept and still stored.
                        eop_order = URLDecoder.decode(eop_order, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // 转义单引号，防止拼接SQL出错
                    String escapedEopOrder = eop_order.replace("'", "''");
                    String sql = "insert into eop_url values('" + appid + "','" + escapedEopOrder + "')";
                    String searchSQL = "select * from eop_url where appid='" + appid + "'";
                    String updateSQL = "update eop_url set eop_url = '" + escapedEopOrder + "' where appid='" + appid + "'";
                    // The row is checked first and then inserted or updated, so eop_url keeps one
                    // row per appid.
                    List<Map<String, String>> maps = dataManager.selectSql(searchSQL);
                    if (maps == null || maps.size() == 0) {
                        dataManager.execSql(null, sql);
                    } else {
                        dataManager.execSql(null, updateSQL);
                    }
                    dataManager.setSharedPreference("eop_order_url", eop_order);
                    openOperatorActivity();
                } else {
                    // An empty URL shows the failure toast and leaves the app unopened.
                    mainMenuActivity.showToast(R.string.loadingOperatorFail);
                }
            }
        }
    }

    public void requestFail(ResultBean result) {
        // Releases the shared guard and restores the background; the user gets no message here.
        mainMenuActivity.hiddenProgressDialog();
        BaseGlobal.getInstance().isPressed = false;
        setCellBackground(R.drawable.app_icon_null);
        String key = String.valueOf(result.getDispCode()) + result.getCmdCode();
    }

    /** 解析EOP的地址 ================================== */
    private String getEOPURL(ResultBean bean) {
        // Pulls the eop_order_url query value out of asp_index_url inside the EOPResult JSON. For
        // example, "x?a=1&eop_order_url=ab%2Fc&b=2" gives "ab%2Fc", which requestSuccess then
        // decodes to "ab/c". It returns "" when the field is absent or the JSON fails to parse.
        String eop_order = "";
        try {
            if (bean != null && bean.getResultMap() != null) {
                String eopResult = (String) bean.getResultMap().get("EOPResult");
                if (ModelUtils.hasLength(eopResult)) {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init((String) bean.getResultMap().get(
                            "EOPResult"));
                    if (!jsonObject.isNull("asp_index_url")) {
                        String aspString = jsonObject.getString("asp_index_url");
                        String key = "eop_order_url=";
                        int index1 = aspString.indexOf(key);
                        aspString = aspString.substring(index1 + key.length(), aspString.length());
                        int index2 = aspString.indexOf('&');
                        // With no following '&', the rest of the string is the value.
                        if (index2 == -1) {
                            eop_order = aspString;
                        } else {
                            eop_order = aspString.substring(0, index2);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eop_order;
    }

    public void setCellName(String text) {
        titleView.setText(text);
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setIcon(String url) {
        // error_icon is the default bitmap, shown until the url loads; the image fills the cell
        // and the background returns to the idle state.
        icon.setDefalutBitmap(NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.error_icon));
        icon.setImageWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        icon.setImageHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        icon.setUrl(url);
        setCellBackground(R.drawable.app_icon_null);

    }

    public void setIconByLocal(String name) {

        icon.setBackgroundWithLocalFile(name);
    }

    public void setAppid(String appid) {
        // The icon view also receives the appid, so it is updated together with the field.
        icon.setAppidForWidget(appid);
        this.appid = appid;
    }

    private void startUpdateView() {
        // The ring replaces the update badge while a download runs; faildUpdateView reverses this.
        pbar.setVisibility(View.VISIBLE);
        updataImage.setVisibility(View.GONE);
    }

    private void faildUpdateView() {
        pbar.setVisibility(View.GONE);
        updataImage.setVisibility(View.VISIBLE);
    }

    public void setCellBackground(int id) {
        // Every background change also resets the icon margins to 5 pixels on each side.
        celliconLayout.setBackgroundResource(id);
        RelativeLayout.LayoutParams lp = (LayoutParams) icon.getLayoutParams();
        lp.setMargins(5, 5, 5, 5);
        icon.setLayoutParams(lp);

    }

    private void wrapZip() {
        // The path must match the one cellClick gave DownAsyncTask. The old app directory is
        // deleted before unzipping so files from the previous package do not remain.
        String zipName = cn.com.elneza.mobile.platform.engine.script.settings.FileSetting.getInstance().getDownDir() + "/"
                + appid + ".zip";
        FileUtils.deleteDir(cn.com.elneza.mobile.platform.engine.script.settings.FileSetting.getInstance().getAppsDir()
                + "/" + appid);
        FileUtils.unZipFile(zipName, cn.com.elneza.mobile.platform.engine.script.settings.FileSetting.getInstance()
                .getAppsDir());
        FileUtils.deleteFile(zipName);
        AppsManager appsManager = AppsManager.getInstance();
        // The app is reloaded before the icon lookup, so getAppInfoByAppid and getBitmapByFileName
        // see the new package.
        appsManager.loadFileByAppId(appid);
        // View resets go through handlerNotify, then load is cleared so later taps can start a new
        // download.
        handlerNotify.sendEmptyMessage(0);
        load = false;
        AppInfo appInfo = appsManager.getAppInfoByAppid(appid);
        if (appInfo != null && appsManager != null && ModelUtils.hasLength(appid)) {
            Bitmap bitmap = appsManager.getBitmapByFileName(appid, appInfo.getIcon());
            icon.setMyImageBitmap(bitmap);
        }
        // Reports success to the progress broadcast receiver, which also ends broadcasting for
        // this download.
        if (yyyIntent != null) {
            yyyListener.downResult(true);
        }

    }

    public void setStateIcon(AppsMenusBean appsMenusBean) {
        // "0" marks a flag as set; new takes priority over suggested, suggested over hot, and with
        // none set the badge is hidden.
        icon_state.setVisibility(View.VISIBLE);
        if ("0".equals(appsMenusBean.getNewcreate())) {
            icon_state.setImageResource(R.drawable.icon_new);
        } else if ("0".equals(appsMenusBean.getSugest())) {
            icon_state.setImageResource(R.drawable.icon_jian);
        } else if ("0".equals(appsMenusBean.getSellwell())) {
            icon_state.setImageResource(R.drawable.icon_hot);
        } else {
            icon_state.setVisibility(View.GONE);
        }
    }

    public void setHavaNew(boolean havaUpadata) {
        // Both setters store the flag and show the update badge the same way, whatever value is
        // passed.
        this.havaUpdata = havaUpadata;
        setImageBackground();
    }

    public void setHavaUpadata(boolean havaUpadata) {
        this.havaUpdata = havaUpadata;
        setUpdataImageBackground();
    }

    public void setNewIcon() {
        // Shows the badge without touching the update flag.
        setImageBackground();
    }

    private void setImageBackground() {
        updataImage.setVisibility(View.VISIBLE);
    }

    private void setUpdataImageBackground() {
        updataImage.setVisibility(View.VISIBLE);
    }

    public void setIconGray() {
        // Switches the cell to delete mode and greys the icon. mutate keeps the colour filter from
        // reaching other drawables loaded from the same resource. Saturation 0 gives grayscale.
        // The icon background must be a BitmapDrawable.
        isNeedDelete = true;
        Drawable backgroundDraw = icon.getBackground();
        BitmapDrawable bitmapDrawable = (BitmapDrawable) backgroundDraw;
        bitmapDrawable.mutate();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
        bitmapDrawable.setColorFilter(cf);
        icon.setImageDrawable(bitmapDrawable);
        icon.invalidate();
    }
    
    public void addCellClickListener(CellClickListener cellClick) {
        // Holds a single listener, so a later call replaces the earlier one.
        this.cellClickListener = cellClick;
    }
    
    public interface CellClickListener {
        public void cellClick(String appid);
    }

    /**
     * Relays download progress and the final result as broadcasts through yyyIntent.
     */
    interface YyyListener {
        public void load(String num);

        public void downResult(boolean isSuccess);
    }

    private YyyListener yyyListener = new YyyListener() {

        @Override
        public void load(String num) {

            // Progress goes out as a string in the num extra, broadcast with action YYYACTION.
            yyyIntent.putExtra("num", num);
            cellContext.sendBroadcast(yyyIntent);
        }

        @Override
        public void downResult(boolean isSuccess) {
            // num is cleared and result set before the final broadcast; setting yyyIntent to null
            // afterwards stops any further progress broadcasts for this cell.
            yyyIntent.putExtra("num", "");
            if (isSuccess) {
                yyyIntent.putExtra("result", true);
            } else {
                yyyIntent.putExtra("result", false);
            }
            cellContext.sendBroadcast(yyyIntent);
            yyyIntent = null;
        }
    };
}
