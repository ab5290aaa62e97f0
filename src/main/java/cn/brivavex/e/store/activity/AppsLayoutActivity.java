/*
 * Hosts a script-driven app screen: the app id from the launching intent picks which scripted
 * views are loaded, the first page is built once layout finishes, and later pages are stacked on
 * top of it inside the root layout. Script calls arrive as bean objects through invokeValueBack.
 * It dispatches on each bean's method name to show or hide controls, open pages or dialogs, send
 * requests, run timers, start payments and handle back navigation. A stack shared by the open,
 * dialog and back paths records what Back returns to, with the dialog overlay kept as a
 * LinearLayout entry above ViewWidget pages. Request results and payment callbacks are answered by
 * invoking named expressions for the same app id.
 */
package cn.brivavex.e.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.animation.AnimationManager;
import cn.com.elneza.mobile.platform.engine.script.bean.InvokeCallBackBean;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ActivityJumpBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ActivityResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.BackPressBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.BaseBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CallPhoneBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ChecksBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ComputeBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CtrlHintBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CtrlVisibleBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CtrlVisibleChange;
import cn.com.elneza.mobile.platform.engine.script.method.bean.DBBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.DBResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.DialogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.EnableBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.EvaluateBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ForBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.GoToExpressionBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.JsonResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.PayBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.PayCommonBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ReleaseBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBussnisBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestStreamBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ScrollBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.SetStyleBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ShowViewBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.SplitBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.TabBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.TimerBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.TimerProgressBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ToastBean;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.BaseModule;
import cn.com.elneza.mobile.platform.engine.script.view.widget.ViewWidget;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.com.elneza.mobile.platform.engine.ui.bean.ResultList;
import cn.com.elneza.mobile.platform.engine.ui.listener.PayCommonListener;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.widget.ResizeLayout;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsLayoutActivity extends CommonActivity {
    /**
     * Every timer task scheduled by a timer script call, kept so onDestroy can cancel each one
     * through the task engine.
     */
    private List<TimerTask> listTimers;
    /**
     * Back history: hidden pages pushed by loadNextPage and the dialog overlay pushed by
     * showDialog. The top entry decides what Back does, and an empty stack means Back finishes the
     * activity.
     */
    private Stack<View> stackView;
    /**
     * Pending payment held between commonPay, which opens the pay-number dialog, and payNumDo,
     * which reads its params and then clears it.
     */
    private PayBean payBean;

    // 动画Manager
    private AnimationManager animationManager;

    // 任务引擎
    private TaskEngine taskEngine;

    /**
     * Page currently shown in root; it is not itself on stackView, which holds only the pages
     * beneath it.
     */
    private ViewWidget currentView;
    // 首次进入,布局是否加载完毕！
    private boolean isFristLoad = true;

    private String appTitle;

    private RelativeLayout commonTitleLayout;

    private boolean isShowTop = false;

    public PayBean getPayBean() {
        return payBean;
    }

    public void setPayBean(PayBean payBean) {
        this.payBean = payBean;
    }

    /**
     * Supplies the layout resource the base activity inflates; it must contain the ResizeLayout
     * with id root that init looks up.
     */
    @Override
    public Integer createView() {

        return R.layout.app_layout;
    }

    /**
     * Container holding the main page and every page added by loadNextPage; its size changes are
     * also used to detect the soft keyboard.
     */
    private ResizeLayout root;

    /**
     * Sets up per-activity state before any page loads: the timer list, view stack, dialog overlay
     * and engine singletons. It then reads appid, title and the showTop flag from the launching
     * intent.
     */
    @Override
    public void init(EngineActivityData mDatas) throws EngineCommonException {
        context = this;
        isFristLoad = true;
        listTimers = new ArrayList<TimerTask>();
        mInflater = (LayoutInflater) LayoutInflater.from(context);
        // The overlay is one reusable black LinearLayout at alpha 128 of 255, about half
        // transparent, laid over the page each time showDialog runs.
        dialogLayout = new LinearLayout(context);
        dialogLayout.setBackgroundResource(R.color.black);
        dialogLayout.getBackground().setAlpha(128);
        animationManager = AnimationManager.getInstance();
        stackView = new Stack<View>();
        Intent intents = getIntent();
        taskEngine = TaskEngine.getInstance();

        // appid may be null or empty here; onViewLoadOver falls back to the manager's single app
        // id in that case.
        appid = intents.getStringExtra("appid");

        appTitle = intents.getStringExtra("appTitle");
        isShowTop = intents.getBooleanExtra("showTop", false);
        initUIConfig();
        // The same id is copied into the global object and into currentAppid, which
        // onActivityResult uses to target this app's script.
        global.appid = appid;

        currentAppid = appid;
        root = (ResizeLayout) findViewById(R.id.root);

        // A height drop is taken as the soft keyboard opening and runs the script's OnResize
        // expression; any other change scrolls the current page back up by 30 pixels.
        root.setOnResizeLayout(new ResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(final int w, final int h, final int oldw, final int oldh) {
                // Posting moves the work onto a later turn of this thread's message loop instead
                // of running it inside the resize callback.
                Handler mHandler = new Handler();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // For example, oldh 1200 and h 700 means the window shrank, so the
                        // keyboard-open branch runs; an equal or larger height goes to the else
                        // branch.
                        if (oldh > h) {// 软键盘弹出
                            appsManager.invokeExpression(appid, "OnResize");

                        } else {// 软键盘关闭
                            if (currentView != null) {
                                currentView.scrollBy(0, -30);
                            }
                        }
                    }
                });
            }
        });
        // Payment outcomes from the shared payment flow are forwarded to the script as the
        // commonPaySuccess or commonPayFail expressions; the code and desc values are not passed
        // on.
        addPayCommonListener(new PayCommonListener() {

            @Override
            public void test() {

            }

            @Override
            public void paySuccess(String code, String desc) {
                appsManager.invokeExpression(appid, "commonPaySuccess");
            }

            @Override
            public void payFail(String code, String desc) {
                appsManager.invokeExpression(appid, "commonPayFail");

            }
        });
    }

    private void initUIConfig() {
    }

    /**
     * With nothing stacked the activity finishes. If a page is on top, the page's back expression
     * runs when it has one, otherwise a default back returns to the previous page. If the overlay
     * is on top, only the overlay closes.
     */
    @Override
    public void onBackPressed(EngineActivityData mDatas)
            throws EngineCommonException {

        if (stackView.size() == 0) {
            finish();
        } else {
            View view = stackView.peek();
            if (view instanceof ViewWidget) {

                // The back expression is read from the page on screen, currentView, not from the
                // stacked page beneath it.
                ViewWidget vw = currentView;

                String backString = vw.getBackExpression();

                if (ModelUtils.hasLength(backString)) {

                    appsManager.invokeExpression(appid,
                            vw.getBackExpression());

                } else {
                    // A freshly built BackPressBean is handed to backPrevView, which branches on
                    // its type.
                    BackPressBean bpb = new BackPressBean();
                    backPrevView(bpb);

                }
            } else if (view instanceof LinearLayout) {
                hiddenDialogLayout();

            }
        }
    }

    /**
     * Builds the named view file for this app, fills the overlay with it and attaches the overlay
     * over the content. The overlay is pushed on stackView so Back or a hidden dialog call can
     * remove it later.
     */
    private void showDialog(String viewString) {
        View view = appsManager.getViewByFileNameWithoutSuffix(
                appid, context, viewString);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        dialogLayout.addView(view);
        if (view != null) {
            dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            // addContentView places the overlay on top of the existing content view rather than
            // replacing it.
            addContentView(dialogLayout, dialogLayout.getLayoutParams());
            stackView.add(dialogLayout);
        }
    }

    /**
     * Acts only when the overlay is on top of stackView; with a page on top or an empty stack
     * nothing changes. Clearing the overlay's children and detaching it lets showDialog attach it
     * again.
     */
    private void hiddenDialogLayout() {
        if (!stackView.empty() && stackView.peek() instanceof LinearLayout) {
            dialogLayout = (LinearLayout) stackView.pop();
            dialogLayout.removeAllViews();
            ((ViewGroup) dialogLayout.getParent()).removeView(dialogLayout);

        }
    }

    /**
     * Maps the back type onto one of three exits: one step back, unwind to the first page, or
     * close the activity.
     */
    private void backPrevView(BackPressBean bpb) {
        BackPressBean.BackType type = bpb.getType();
        switch (type) {
        case defaultType:
            defaultBack();
            break;
        case first:
            goToFirstPage();
            break;
        case finish:
            finish();
            break;

        }

    }

    /**
     * Goes one step back. With an empty stack it hides the keyboard and finishes, and with the
     * overlay on top it only closes the overlay. Otherwise the previous page is popped and shown
     * again, the current page and its modules are destroyed and removed, and the popped page
     * becomes currentView.
     */
    private void defaultBack() {
        if (stackView.size() == 0) {
            Handler handler = new Handler();
            // Hiding the keyboard is posted, so it runs after this call returns, while finish() is
            // called right away.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindow()
                            .getDecorView().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                }
            });
            finish();
        } else {
            View viewTemp = stackView.peek();
            if (viewTemp instanceof LinearLayout) {
                hiddenDialogLayout();
            } else {
                ViewWidget view = (ViewWidget) stackView
                        .pop();
                // loadNextPage hid the previous page with GONE; it is made visible again through
                // setVisibleCtrl using an id built as "@" plus the view id.
                CtrlVisibleBean ctrlVisibleBean = new CtrlVisibleBean();
                ctrlVisibleBean.setVisible("true");
                ctrlVisibleBean.setId("@" + view.getId());
                ctrlVisibleBean.setAppid(appid);
                setVisibleCtrl(ctrlVisibleBean);
                currentView.onDestroy();
                root.removeView(currentView);
                // moduleDestroy has to run while currentBaseModule still belongs to the page being
                // removed; the restored page's list is fetched afterwards.
                moduleDestroy();
                appsManager.removeListModule(appid,currentView);

                currentView = view;
                currentBaseModule = appsManager.getListBaseModule(appid,currentView);

            }
        }
    }

    /**
     * Recursively pops and destroys stacked pages until one remains, then defaultBack restores
     * that one. With three stacked pages, two passes pop and destroy the top two, and defaultBack
     * then pops the last, shows it and removes the current page. Each popped entry is cast to
     * ViewWidget, so this path expects only pages in the stack.
     */
    private void goToFirstPage() {
        if (stackView.size() > 1) {
            ViewWidget viewF = (ViewWidget) stackView
                    .pop();
            viewF.onDestroy();
            root.removeView(viewF);
            moduleDestroy();
            appsManager.removeListModule(appid, viewF);
            goToFirstPage();
        } else if (stackView.size() == 1) {
            defaultBack();
        } else {
            finish();
        }
    }

    /**
     * Entry point for script method calls. Every bean is treated as a BaseBean, its callback and
     * method name are copied into the returned callback bean, and invokeBean runs the action and
     * may set a value on it.
     */
    @Override
    public InvokeCallBackBean invokeValueBack(Object objBean) {
        InvokeCallBackBean bean = new InvokeCallBackBean();
        BaseBean baseBean = (BaseBean) objBean;
        bean.setCallBack(baseBean.getCallBack());
        bean.setType(baseBean.getMethodName());
        return invokeBean(objBean, bean, baseBean);
    }

    /**
     * Registers this activity again as the manager's invoke callback target before the base
     * handling. It then runs the script's onActivityResult expression when currentAppid is set.
     */
    @Override
    public void onActivityResult(EngineActivityData mData)
            throws EngineCommonException {
        appsManager.addInvokeCallBack(this);
        super.onActivityResult(mData);
        if (ModelUtils.hasLength(currentAppid)) {
            appsManager.invokeExpression(currentAppid,
                    "onActivityResult");
        }

    }

    @Override
    public void onPostCreate(EngineActivityData mData)
            throws EngineCommonException {

    }

    /**
     * Unless the bean asks to finish the current page, currentView is pushed so Back can return to
     * it. The new page is added to root at full size, the old page is hidden with GONE but stays
     * attached, and the module list switches to the new page before its modules get viewLoaded.
     */
    private void loadNextPage(ShowViewBean showViewBean) {
        if (!showViewBean.isFinish()) {
            stackView.push(currentView);
        }

        String name = showViewBean.getFile();

        ViewWidget newView = (ViewWidget) appsManager.getViewByFileNameWithoutSuffix(
                appid, this, name);
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        newView.setLayoutParams(lParams);
        root.addView(newView);
        currentView.setVisibility(View.GONE);
        currentView = newView;
        currentBaseModule = appsManager.getListBaseModule(appid,currentView);
        initExpression();

    }

    /**
     * Starts the configured in-animation on the new page and stores it as the page's tag, then
     * starts the out-animation on currentView; either step is skipped when its name is null.
     */
    private void setAddViewAnimation(ShowViewBean showViewBean, View newView) {
        if (showViewBean.getAnimationIn() != null) {
            Animation animationIn = animationManager.getAnimation(showViewBean
                    .getAnimationIn());

            newView.startAnimation(animationIn);
            newView.setTag(animationIn);
        }
        if (showViewBean.getAnimationOut() != null) {
            Animation animationOut = animationManager
                    .getAnimation(showViewBean.getAnimationOut());
            currentView.startAnimation(animationOut);
        }

    }

    /**
     * After the base handling, results are routed by their codes. The combined code 2002004
     * extracts and stores an order URL, and dispCode 200200 with cmdCode 2 is the pay-password
     * check sent by payNumDo. Any other result shows a failure toast when it has no result map, or
     * otherwise runs its callback's success expression.
     */
    @Override
    public void requestSuccess(ResultBean result)
            throws EngineCommonException {
        super.requestSuccess(result);
        if ((result.getDispCode() + result.getCmdCode()).equals("2002004")) {
            String eop_order = getEOPURL(result);
            if (ModelUtils.hasLength(eop_order)) {
                try {
                    // The value is URL-decoded as UTF-8 before storing; if decoding throws, the
                    // undecoded text is stored instead.
                    eop_order = URLDecoder.decode(eop_order, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Stored in shared preferences under eop_order_url; nothing else happens for this
                // code.
                dataManager.setSharedPreference("eop_order_url",eop_order);
            }

        } else if (result != null && "200200".equals(result.getDispCode()) && "2".equals(result.getCmdCode())) {
            payNumCheckResult(result);
        } else if (result != null) {
            if (result.getResultMap() == null) {
                showToast(R.string.requestFail);
                hiddenProgressDialog();
            } else {
                if (result.getCalBack() != null) {
                    String requestExpression = result
                            .getCalBack()
                            .getRequestSuccessExpression();
                    if (ModelUtils.hasLength(requestExpression)) {
                        appsManager
                                .invokeExpression(appid, requestExpression);
                    }

                }
            }
        } else {
            showToast(R.string.requestFail);
            hiddenProgressDialog();
        }

    }

    /**
     * Reads the EOPResult JSON text from the result map and pulls the eop_order_url parameter out
     * of its asp_index_url field. It returns an empty string when the result, map, EOPResult or
     * asp_index_url is missing, or when the JSON fails to parse.
     */
    private String getEOPURL(ResultBean result) {
        String eop_order = "";
        try {
            if (result != null) {
                if (result.getResultMap() != null) {
                    String eopResult = result.getResultMap().get("EOPResult");
                    if (ModelUtils.hasLength(eopResult)) {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result.getResultMap().get("EOPResult"));
                        if (!jsonObject.isNull("asp_index_url")) {
                            String aspString = jsonObject.getString("asp_index_url");
                            String key = "eop_order_url=";
                            // index1 is where the key starts, so adding the key length of 14 skips
                            // past the equals sign. For "x?a=1&eop_order_url=abc&b=2" the
                            // remaining text is "abc&b=2".
                            int index1 = aspString.indexOf(key);
                            aspString = aspString.substring(index1 + key.length(), aspString.length());
                            // Cutting at the first & turns "abc&b=2" into "abc"; with no & the
                            // parameter runs to the end of the string.
                            int index2 = aspString.indexOf('&');
                            if (index2 == -1) {
                                eop_order = aspString;
                            } else {
                                eop_order = aspString.substring(0, index2);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eop_order;
    }

    /**
     * A null result is ignored, and the combined code 2002004 gets no script reaction. The
     * combined code 2002002, which is what payNumDo's dispCode 200200 and cmdCode 2 join into,
     * runs payFailCommon. Other failures run their callback's fail expression when one is present.
     */
    @Override
    public void requestFail(ResultBean result)
            throws EngineCommonException {
        super.requestFail(result);

        if (result != null) {
            if (!(result.getDispCode() + result.getCmdCode()).equals("2002004")) {
                if ((result.getDispCode() + result.getCmdCode()).equals("2002002")) {
                    appsManager.invokeExpression(appid, "payFailCommon");
                } else if (result.getCalBack() != null) {
                    String requestExpression = result
                            .getCalBack()
                            .getRequestFailExpression();
                    if (ModelUtils.hasLength(requestExpression)) {
                        appsManager
                                .invokeExpression(appid, requestExpression);
                    }

                }
            }
        }

    }

    /**
     * Tears down after the base class, destroying the current modules first. Unless appid is the
     * public resource key, the app's data, manager state, view types, stack, current page and root
     * children are also released.
     */
    @Override
    public void onDestroy(EngineActivityData mDatas)
            throws EngineCommonException {
        super.onDestroy(mDatas);
        isFristLoad = true;
        moduleDestroy();
        if (!appid.equals(fileSetting.publicResKey())) {
            dataManager.removeDataAppid(appid);
            appsManager.clear(appid);
            if (viewType != null) {
                viewType.clear();
            }
            viewType = null;
            if (stackView != null) {
                stackView.clear();
                stackView = null;
            }
            if (currentView != null) {
                currentView.removeAllViews();

            }
            currentView = null;
            if (root != null) {
                root.removeAllViews();
            }
            root = null;

        }
        // Timers are cancelled whichever branch ran above, so no timer expression fires after the
        // activity is destroyed.
        for (TimerTask timer : listTimers) {
            taskEngine.cancelScheduledTask(timer);
        }
        listTimers.clear();
        dataManager.removeDataAppid(appid);
        // The global pressed flag is reset so the next screen starts with it cleared.
        BaseGlobal.getInstance().isPressed = false;
        System.gc();

    }

    /**
     * Calls onDestroy on each module of the current page, then clears and nulls the list, so a
     * repeated call does nothing.
     */
    private void moduleDestroy() {
        if (currentBaseModule != null) {
            for (BaseModule baseModule : currentBaseModule) {
                baseModule.onDestroy();

            }
            currentBaseModule.clear();
            currentBaseModule = null;
        }
        System.gc();
    }

    /**
     * Runs first-page setup once per activity life, guarded by isFristLoad, which init and
     * onDestroy reset. The page named by the mainView extra, or main when absent, is built for the
     * app id and sized to fill root. Its view types and modules are fetched before it is added and
     * its modules get viewLoaded.
     */
    @Override
    public void onViewLoadOver() {
        if (isFristLoad) {

            isFristLoad = false;
            String mainView =getIntent().getStringExtra("mainView");
            if (!ModelUtils.hasLength(mainView)) {
                mainView = "main";
            }

            // An empty appid from the intent is replaced by the manager's single app id before the
            // page is built.
            if (!ModelUtils.hasLength(appid)) {
                appid = appsManager.getSingleAppid();
            }
            currentView = (ViewWidget) appsManager.getViewByFileNameWithoutSuffix(
                    appid, this, mainView);
            currentView
                    .setOnScrollViewResizeListener(new ViewWidget.OnScrollViewResizeListener() {

                        @Override
                        public void OnResize(int w, int h, int oldw, int oldh) {
                        }
                    });
            currentView.getLayoutParams();
            ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            currentView.setLayoutParams(lParams);
            // viewType is used by the toast case when resolving variables in the toast text.
            viewType = appsManager.getViewType(appid);
            currentBaseModule = appsManager.getListBaseModule(appid, currentView);
            root.addView(currentView);
            initExpression();

        }
    }

    /**
     * Tells every module of the current page that its view is loaded; a null module list is
     * skipped.
     */
    private void initExpression() {
        if(currentBaseModule!=null){
            for(BaseModule baseModule:currentBaseModule){
                baseModule.viewLoaded();
            }
        }

    }

    @Override
    public void callBack(ResultList listBean) {
    }

    @Override
    public View createViewWithView() {
        return null;
    }

    /**
     * Forwards the bean's intent and request code; the reply comes back through onActivityResult,
     * which runs the script's onActivityResult expression.
     */
    private void openActivityForResult(ActivityResultBean bean) {
        startActivityResult(bean.getIntent(), bean.getRequestCode());
    }

    // 执行方法
    private InvokeCallBackBean invokeBean(Object objBean,
            InvokeCallBackBean bean, BaseBean baseBean) {
        // Any exception from a handler, including a ClassCastException when a bean does not match
        // its method name, is printed and swallowed. The callback bean is still returned with
        // whatever value was set.
        try {
            // Each case casts objBean to the bean class for that method name. Only checks, request
            // and requestOperator set a return value.
            switch (baseBean.getMethodName()) {
            case visible://显示或隐藏
                CtrlVisibleBean beanVisible = (CtrlVisibleBean) objBean;
                setVisibleCtrl(beanVisible);
                break;
            case enable://设置是否可以点击
                EnableBean eb = (EnableBean) objBean;
                setVisibleEnable(eb.getId(), eb.isEnable());
                break;
            case visible_change:
                CtrlVisibleChange cvc = (CtrlVisibleChange) objBean;
                setVisibleChange(cvc.getId());
                break;
            case set://设置文字
                EvaluateBean beanValue = (EvaluateBean) objBean;
                setValue(beanValue);
                break;
            case setStyle://设置样式
                SetStyleBean setBackground = (SetStyleBean) objBean;
                setSetStyleBeanForCtrl(setBackground.getId(), setBackground);
                break;
            case hint://设置hint文字
                CtrlHintBean beanHint = (CtrlHintBean) objBean;
                setValueHintCtrl(beanHint);
                break;
            case toast://提示
                ToastBean tb = (ToastBean) objBean;
                String textsString = tb.getText();
                // Non-empty toast text is resolved against the app's variables and view types
                // before display; empty text is shown unchanged.
                if (ModelUtils.hasLength(textsString)) {
                    textsString=ModelUtils.getLastValue(
                            appid, textsString,viewType);
                }

                showToast(textsString);
                break;
            case dialog://对话框设置
                DialogBean dialogBean = (DialogBean) objBean;
                if (dialogBean.isHidden()) {
                    hiddenDialogLayout();
                } else {
                    showDialog(dialogBean.getValue());
                }
                break;
            case openView:// 替换界面
                // openView either stacks the current page or replaces it without stacking,
                // depending on the bean's finish flag.
                loadNextPage((ShowViewBean) objBean);
                break;
            case split://分割数据
                SplitBean splitBean = (SplitBean) objBean;
                splitBean.splitString();
                break;
            case activity://跳转界面
                ActivityJumpBean activityJumpBean = (ActivityJumpBean) objBean;
                activityJump(activityJumpBean);
                break;
            case ProgressDialog:
                showProgressDialog((ProgressDiaglogBean) objBean);
                break;
            case checks:
                ChecksBean checksBean = (ChecksBean) objBean;
                // The check result becomes the call's return value for the script.
                bean.setValue(checksBean.invokeCheck());

                break;

            case go:
                GoToExpressionBean goToExpressionBean = (GoToExpressionBean) objBean;
                // go runs an expression under the bean's own app id, which may differ from this
                // activity's appid.
                appsManager.invokeExpression(goToExpressionBean.getAppid(), goToExpressionBean.getExpression());
                break;
            case request:// 请求网络
                requestHttp((RequestBean) objBean);
                // true only signals that the request was started; the outcome arrives later in
                // requestSuccess or requestFail.
                bean.setValue(true);
                break;
            case requestOperator:// 请求网络

                RequestBussnisBean requestBussnisBean = (RequestBussnisBean) objBean;
                requestHttpOperator(requestBussnisBean);
                bean.setValue(true);
                break;
            case requestStream://请求二进制流
                RequestStreamBean requestStreamBean = (RequestStreamBean) objBean;
                requestStream(requestStreamBean);
                break;
            case db:// 数据库操作
                DBBean dbBean = (DBBean) objBean;
                dbOperator(dbBean);
                break;
            case dbResult:// 数据库结果
                DBResultBean dbResultBean = (DBResultBean) objBean;
                getResultFormDB(dbResultBean);
                break;
            case back:// 返回操作
                BackPressBean bpb = (BackPressBean) objBean;

                backPrevView(bpb);

                break;
            case tab:// TAB切换
                TabBean tabBean = (TabBean) objBean;
                tabJumb(tabBean);
                break;
            case fors://表达式循环
                ForBean forBean = (ForBean) objBean;
                forBean.run();
                break;
            case timer://定时器，循环执行某个表达式
                final TimerBean timerBean = (TimerBean) objBean;

                // Each timer call schedules a new task that runs the expression under this
                // activity's appid, so calling timer twice gives two independent tasks.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        appsManager.invokeExpression(appid,
                                timerBean.getExpression());

                    }
                };

                taskEngine.schedule(timerTask, timerBean.getSpaceTimer(),
                        timerBean.getTimer());
                // Recording the task lets onDestroy cancel it; nothing else in this class cancels
                // it.
                listTimers.add(timerTask);
                break;
            case timerProgress://针对进度条刷新。
                TimerProgressBean timerProgressBean = (TimerProgressBean) objBean;
                timerProgressStatus(timerProgressBean.getId(),
                        timerProgressBean.getStatus());
                break;
            case callPhone://打电话
                CallPhoneBean cpb = (CallPhoneBean) objBean;
                startCallPhoneActivity(cpb.getNumber());
                break;
            case pay:
                PayBean payBean = (PayBean) objBean;
                commonPay(payBean);
                break;
            case onActivityResult://打开另一个activity获得返回值
                ActivityResultBean activityResultBean = (ActivityResultBean) objBean;
                openActivityForResult(activityResultBean);
                break;
            case compute://计算
                ComputeBean computeBean = (ComputeBean) objBean;
                computeBean.invokeCompute();
                break;

            case scroll://滚动View
                ScrollBean scrollBean = (ScrollBean) objBean;
                // The text value is converted to an int and the vertical scroll by that many
                // pixels is posted, so it runs after the current call returns.
                final int height = ModelUtils.StringConverToInt(scrollBean
                        .getValue());
                Handler mHandler = new Handler();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        currentView.scrollBy(0, height);

                    }
                });
                break;
            case release://释放变量
                ReleaseBean releaseBean = (ReleaseBean) objBean;
                List<String> vars = releaseBean.getVariablesList();
                // A null variable list releases all data for this app id; otherwise only the named
                // variables are released, and an empty list releases nothing.
                if (vars == null) {
                    dataManager.removeDataAppid(appid);
                } else {
                    for (String var : releaseBean.getVariablesList()) {
                        releaseMemoryVariable(var);
                    }
                }
                break;
            case result://回调结果
                JsonResultBean jsonResultBean = (JsonResultBean) objBean;
                jsonResultBean.parserJson();
                break;
            case payCommon:
                PayCommonBean payCommonBean = (PayCommonBean) objBean;
                payCommon(payCommonBean);
                break;
            default:
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    // pay总入口
    public void commonPay(PayBean payBean) {
        // A null bean does nothing; otherwise the pay-number dialog opens and the bean is held for
        // payNumDo.
        if (payBean != null) {
            showPayNumDialog(this);
            setPayBean(payBean);
        }
    }

    /**
     * Called with the entered pay number. The number is added to the pending bean's params as
     * custpaypwd and sent with dispCode 200200 and cmdCode 2, and requestSuccess routes the reply
     * to payNumCheckResult. The pending bean is cleared after sending, so commonPay must set it
     * before each call.
     */
    @Override
    public void payNumDo(String payNum, EditText et) {
        Params params = getPayBean().getParams();
        params.setParams("custpaypwd", payNum);
        doRegist("200200", "2", params, R.string.str_check_and_pay);
        payBean = null;
    }

    /**
     * Reads checkPayPwdStatus from the reply. A status of 1 shows the reply's error description,
     * and 0 parses the telPayment JSON. Any other value, a missing status or a null map shows the
     * pay_error toast.
     */
    private void payNumCheckResult(ResultBean result) {
        Map<String, String> mssMap = result.getResultMap();
        if (mssMap != null && mssMap.get("checkPayPwdStatus") != null && mssMap.get("checkPayPwdStatus").equals("1")) {
            showToast(mssMap.get("checkPayPwdErrdesc"));
        } else if (mssMap != null && mssMap.get("checkPayPwdStatus") != null && mssMap.get("checkPayPwdStatus").equals("0")) {
            String payJsonString = mssMap.get("telPayment");
            Log.d("payJsonString=", payJsonString);
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(payJsonString);
                String code = jsonObject.getString("resultcode");
                String desc = jsonObject.getString("resultdesc");

                // The code and description are stored in shared preferences before payPwdSuccess
                // runs, so the script can read them when it handles that expression.
                dataManager.setSharedPreference("payPwdCode", code);
                dataManager.setSharedPreference("payPwdDesc", desc);
                appsManager.invokeExpression(appid, "payPwdSuccess");

            } catch (JSONException e) {
                // A JSON error leaves both preferences unchanged, and payPwdSuccess does not run.
                e.printStackTrace();
            }
        } else {
            showToast(R.string.pay_error);
        }
    }
}
