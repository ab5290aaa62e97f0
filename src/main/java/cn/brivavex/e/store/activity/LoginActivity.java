/*
 * Login screen that runs two flows from one layout. In the phone flow, an 11-digit number starting
 * with 1 is checked, a verification code is requested, and then phone plus code are submitted. In
 * the account flow, the user enters an agent account, an employee account when that row is shown,
 * and a password, and the login button stays enabled only while these pass length checks.
 * Submitting sends an MD5 of the password with device details. Every request returns through
 * requestSuccess, which reads flags from preferences and routes to the agreement, SMS,
 * payment-password or main menu screens. Used agent accounts are kept newest-last as a JSON array
 * in preferences and offered in a drop-down popup.
 */
package cn.brivavex.e.store.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.AbstrackInputBox;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GestureUtil;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GestureVerification;
import cn.com.elneza.mobile.platform.engine.ui.activity.more.WifiTreatyActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.com.elneza.mobile.platform.engine.ui.widget.ResizeLayout;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AppsLayoutActivity;
import cn.brivavex.e.store.activity.CommonActivity;
import cn.brivavex.e.store.activity.MainMenuActivity;
import cn.brivavex.e.store.activity.RegistActivity;
import cn.brivavex.e.store.activity.StaffLoginActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Also serves as the touch listener of the scroll view, so touching the form background hides the
 * soft keyboard.
 */
public class LoginActivity extends CommonActivity implements View.OnTouchListener,View.OnClickListener {

    private EditText phoneEt ;
    private EditText codeEt ;
    private Button yzmbtn ;//验证码按钮
    private TextView toStaffLogin;//员工登录
    private TextView toRegist;//免费注册
    private Button login ; //登录按钮
    private Button regist;

    /**********************************************************************/
    private ResizeLayout commonScrollView;// 定义ScrollView
    private ScrollView scrollView;// 定义ScrollView
    private TextView makeAgentTextView;// 定义创建代理商
    private TextView findPwdTextView;// 找回密码

    private RelativeLayout pickInputEmploy; // 输入员工账号框
    private RelativeLayout pickInputPassword; // 输入密码框

    private ImageButton pickerAgentImage; // 代理商账号选择按钮
    private ImageButton pickerAgentDelImage; // 代理商账号删除按钮

    private ImageButton pickerEmployImage; // 输入员工账号删除按钮
    private ImageButton pickerPasswordImage;// 输入密码删除按钮

    private RelativeLayout pickAgentLayout; // 存放输入代理商账号的框
    private AbstrackInputBox agentEditText;// 代理商输入框
    private AbstrackInputBox employAbstrackInputBox;// 员工账号输入框
    private AbstrackInputBox passwordAbstrackInputBox;// 密码输入框

    private LinearLayout employPickInput; // 输入员工账号界面
    private LinearLayout accountPickInput;// 登陆账号界面

    private Button loginBtn;// 登录按钮

    private boolean isAgent=false;

    /**
     * Shared by both phone-flow requests and rebuilt by each one. requestLogin uses its own local
     * Params instead.
     */
    private Params params;

    private ArrayList<String> accountList;// 保存代理商账号List

    private ListView accountListView;// 代理商账号处理
    /**
     * Guards requestLogin against a second submit. It is cleared by requestSuccess and
     * requestFail, and it is also set to requestHttp's return value, so a request that is not sent
     * releases the guard at once.
     */
    private boolean isLogin = false;// 判断是否正在请求登录

    /**
     * Base scroll target while the keyboard is up. OnResize computes it from the resize offset
     * minus 60, capped at 200, and the focus listeners add 0, 40 or 80 depending on the field.
     */
    private int oldScrollViewPosition = 0;// 记录键盘弹出时scrollView移动的位置
    /** 控制是否显示代理商账号键盘删除按钮 **/
    private boolean isShowDelImage = false;

    private boolean isNeadRemeberPwd; //是否需要记住密码
    /**
     * Decides whether the drop-down arrow comes back when the agent field is cleared.
     * initAccountList always creates accountList, so initViews sets this to true.
     */
    private boolean hasList = false; //是否有账号列表
    /***************************************************************************/


    private String phone;//手机号
    /**
     * Filled from the phone field when a code is requested, and reused by submitLoginValue for the
     * later login.
     */
    private String username="";//手机号
    private String codeNum;//验证码
    private String userExitsFlg;//账号是否存在

    boolean isFlag=true;


    public static String jsonList;

    private String phoneNum; // 输入的手机号码
    private String employeeuser; // 员工账号

    @Override
    public Integer createView() {
        return R.layout.loginold;
    }


    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        // The createView result is discarded here. initViews must run before initViewsListener,
        // because the listener setup dereferences the views that initViews looks up.
        createView();
        initViews();
        initViewsListener();
    }

    /**
     * Enables or disables the staff-login and register links together.
     */
    private void disEnableWedgit(boolean isFlag) {
        toStaffLogin.setEnabled(isFlag);
        toRegist.setEnabled(isFlag);
    }

    private void initData() {
    }

    /**
     * 验证手机号
     * @return
     */
    private String checkPhoneValue(){
        // Returns an empty string when the number passes, otherwise the message to toast. An entry
        // must be exactly 11 characters starting with '1' before ModelUtils.isMobileNO is
        // consulted; a 10-digit entry fails at the length test.
        String isFlg="";
        if (TextUtils.isEmpty(phoneEt.getText().toString())) {
            isFlg="请输入手机号码";
        }else{
            if(phoneEt.getText().toString().length()==11&&phoneEt.getText().toString().charAt(0)=='1'){
                if(!ModelUtils.isMobileNO(phoneEt.getText().toString())){
                    isFlg="请输入正确的手机号码";
                }else{
                    if(phoneEt.getText().toString().length()==11){
                        // The code button is enabled as a side effect of a passing check.
                        yzmbtn.setEnabled(true);
                    }
                }
            }else{
                isFlg="请输入正确的手机号码";
            }
        }
        return isFlg;
    }

    /**
     * 验证code
     * @return
     */
    private String checkCodeValue(){
        // The checks are not exclusive, so a later flag overwrites an earlier message. An empty
        // code with flag "0" returns the account-missing message and also opens the registration
        // dialog. Flag "2" opens the main menu immediately, whatever message is returned.
        String isFlg="";
        if (TextUtils.isEmpty(codeEt.getText().toString())) {
            isFlg="请输入验证码";
        }
        if("0".equals(userExitsFlg)){
            isFlg="账号不存在";
            showDialog();
        }
        if("1".equals(userExitsFlg)){
            isFlg="登录账号无效";
        }
        if("2".equals(userExitsFlg)){
            openMainActivity();
        }
        return isFlg;
    }

    /**
     * 如果账号不存在会提示注册
     */
    private void showDialog() {

        // Builds a one-button dialog. Only the center callback acts: it opens registration and
        // hides the dialog, and the other callbacks are left empty.
        DialogWidgetBean dwb = new DialogWidgetBean();
        dwb.setContent(getString(R.string.dialogRegist));
        dwb.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);
        dwb.setTitle("提示！");
        dwb.setCenterButtonString(getString(R.string.alert_dialog_toregist));
        dwb.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {

            @Override
            public void dialogLeftClick(View v) {

            }

            @Override
            public void dialogRightClick(View v) {

            }

            @Override
            public void dialogCenterClick(View v) {
                startActivity(new Intent(LoginActivity.this,RegistActivity.class));
                hiddenDialog();
            }

            @Override
            public void onKeyListener(int keyCode, KeyEvent event) {

            }
        });

        showDialog(dwb);
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the instrumentation agent before the switch handles it.
        NBSEventTrace.onClickEvent(v);
        String errMsg="";
        switch (v.getId()) {
            //验证手机号
            case R.id.user_detail_phone_yzmbtn:
                errMsg = checkPhoneValue();
                // The phone text is stored even when the check fails, so username always reflects
                // the last tap of the code button.
                username = phoneEt.getText().toString();
                if(TextUtils.isEmpty(errMsg)){
                    submitCodeValue();
                }else{
                    showToast(errMsg);
                }
                codeEt.setText(codeNum);
                break;
            //点击登录按钮
            case R.id.login:
                // The login button of the phone flow submits only when checkCodeValue returns an
                // empty message.
                errMsg = checkCodeValue();
                if(TextUtils.isEmpty(errMsg)){
                    submitLoginValue();
                }else{
                    showToast(errMsg);
                }
                break;
            //员工登录
            case R.id.toStaffLogin:
                startActivity(new Intent(LoginActivity.this,StaffLoginActivity.class));
                break;
            case R.id.toRegist:
                //免费注册
                startActivity(new Intent(LoginActivity.this,RegistActivity.class));
                break;
            default:
                break;
        }
    }

    // 提交验证码
    private void submitLoginValue() {
        // Any exception is only printed, so the caller gets no error. The progress dialog is shown
        // just before the request is sent, and the response arrives in requestSuccess or
        // requestFail.
        try {
            RequestBean bean = new RequestBean();
            bean.setDispCode("999998");
            bean.setCmdCode("2");

            params = new Params();
            params.setParams("clientType","3");
            params.setParams("username", username);
            params.setParams("employeeuser", employeeuser);
            params.setParams("verifycode", codeEt.getText().toString());

            bean.setParams(params);
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
            this.requestHttp(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 发送验证码
    private void submitCodeValue() {
        try {
            RequestBean bean = new RequestBean();
            bean.setDispCode("999998");
            // Uses the same dispatch code as the login submit but command "3". It sends
            // sendMessageType "1" instead of a verification code, and its response also goes
            // through requestSuccess.
            bean.setCmdCode("3");

            params = new Params();
            params.setParams("clientType","3");
            params.setParams("username", username);
            params.setParams("employeeuser", employeeuser);
            params.setParams("sendMessageType", "1");

            bean.setParams(params);
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
            this.requestHttp(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoginModle(String modle) {
        // "0" hides the employee row and "1" shows it; any other value leaves the row as it was.
        // The button state is rechecked afterwards because its rules depend on the row's
        // visibility.
        if("0".equals(modle)){// 显示输入代理商账号界面
            employPickInput.setVisibility(View.GONE);
        } else if("1".equals(modle)){// 显示输入员工账号界面
            employPickInput.setVisibility(View.VISIBLE);
        }
        changeLoginBtnState();
    }

    private void scrollDy(final int dy) {
        // Posting defers the scroll to a later pass of the UI thread's queue, after the focus
        // change that triggered it has been handled.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, dy);
            }
        });
    }

    private void addListener() {
       // Routes the four phone-flow controls to this activity's onClick switch.
       login.setOnClickListener(this);
       yzmbtn.setOnClickListener(this);
        toRegist.setOnClickListener(this);
       toStaffLogin.setOnClickListener(this);
    }

    /**
     * This back hook does nothing, unlike GuideActivity's, which finishes.
     */
    @Override
    public void onBackPressed(EngineActivityData mData)
            throws EngineCommonException {

    }

    private void initViews(){
        // Must run first: the drop-down arrow's visibility and UpdataView both read accountList.
        initAccountList();

        phoneEt = (EditText) findViewById(R.id.user_detail_phone_phoneEt);
        codeEt= (EditText) findViewById(R.id.user_detail_phone_codeEt);
        yzmbtn= (Button)findViewById(R.id.user_detail_phone_yzmbtn);

        toStaffLogin= (TextView) findViewById(R.id.toStaffLogin);
        toRegist= (TextView) findViewById(R.id.toRegist);
        login= (Button) findViewById(R.id.login);
        addListener();

        /**********************************************************************************************************************/
        commonScrollView = (ResizeLayout) findViewById(R.id.commonScrollView);// 初始化ScrollView
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        makeAgentTextView = (TextView) findViewById(R.id.makeAgent);
        findPwdTextView = (TextView) findViewById(R.id.findPassword);
        pickerAgentImage = (ImageButton) findViewById(R.id.pickerAgentImage);
        pickerAgentDelImage = (ImageButton) findViewById(R.id.pickerAgentDelImage);
        // accountList is never null at this point, so this always shows the arrow. UpdataView
        // below hides it again when the list is empty.
        if(null != accountList){
            pickerAgentImage.setVisibility(View.VISIBLE);
            hasList = true;
        }else{
            pickerAgentImage.setVisibility(View.GONE);
            hasList = false;
        }

        pickerPasswordImage = (ImageButton) findViewById(R.id.pickerPasswordImage);
        pickerEmployImage = (ImageButton) findViewById(R.id.pickerEmployImage);
        loginBtn = (Button) findViewById(R.id.loginButton);

        pickAgentLayout = (RelativeLayout) findViewById(R.id.picInputAngent);// 获取输入代理商账号的框
        pickInputEmploy = (RelativeLayout) findViewById(R.id.pickInputEmploy);// 输入员工账号框
        pickInputPassword = (RelativeLayout) findViewById(R.id.pickInputPassword);// 输入密码框
        agentEditText = (AbstrackInputBox) findViewById(R.id.pickerAgentInput);
        // Fills the agent box with the most recent account. The text watchers are only added later
        // in initViewsListener, so this setText fires none of them.
        UpdataView();
        employAbstrackInputBox = (AbstrackInputBox) findViewById(R.id.pickerEmployInput);// 员工账号输入框
        passwordAbstrackInputBox = (AbstrackInputBox) findViewById(R.id.pickerPasswordInput);// 密码输入框

        makeAgentTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        makeAgentTextView.getPaint().setAntiAlias(true);

        employPickInput = (LinearLayout) findViewById(R.id.employPickInput);
        accountPickInput = (LinearLayout) findViewById(R.id.accountPickInput);

        isNeadRemeberPwd = dataManager.getBooleanFromPerference("gesture_state", true);
        // Restores the saved login mode, defaulting to "0" (employee row hidden). This must follow
        // the lookup of employPickInput above, because setLoginModle changes that view's
        // visibility.
        setLoginModle(dataManager.getDataFromPerference("setLoginModle", "0"));
        changeLoginBtnState();
    }

    /**
     * True while the arrow shows the down drawable. Opening the popup sets it false, and
     * DropDismissListener restores the drawable and sets it true again.
     */
    private boolean up_or_down_drawable_flag = true;

    private class DropDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            if (!up_or_down_drawable_flag) {
                pickerAgentImage.setBackgroundResource(R.drawable.login_account_drop_new_down);
                up_or_down_drawable_flag = true;
            }
        }
    }

    /**
     * Built lazily and reused. An item click sets it to null so the next open rebuilds it with a
     * new adapter.
     */
    private PopupWindow window;

    /**
     * PopupWindow 实现下拉菜单
     * @param parent
     */
    private void popupAccountListWindow(View parent) {
        // The width matches the anchor view, and the height is 150 dp converted to pixels; at
        // density 2.0 that is 300 px. The dismiss listener is set again on every show.
        if (window == null) {
            LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = lay.inflate(R.layout.accounts_popupwindow, null);
            accountListView = (ListView) v.findViewById(R.id.account_list);
            accountListView.setOnItemClickListener(new accountListOnItemClickListener());
            accountListView.setAdapter(new ListAdapter(LayoutInflater.from(context), accountList));
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            window = new PopupWindow(v, parent.getWidth(), (int) (150.0F * dm.density));
        }
        // 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
        window.setFocusable(true);
        // 设置允许在外点击消失
        window.setBackgroundDrawable(new BitmapDrawable());
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        window.setOutsideTouchable(true);
        // 刷新状态
        window.update();
        // 显示在parent下方
        window.showAsDropDown(parent);
        // 监听菜单的关闭事件
        window.setOnDismissListener(new DropDismissListener());
    }

    private void requestLogin(String agent, String employ, String nick) {
        // Only one login can be in flight. A repeat tap while isLogin is true is ignored.
        if (!isLogin) {
            isLogin = true;

            // Today's date is only a fallback for curTime, used when static memory holds no cached
            // value.
            String MyStartTime = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());

            ProgressDiaglogBean dialogBean = new ProgressDiaglogBean();
            dialogBean.setMsg(getResources().getString(R.string.str_login_loading));
            dialogBean.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);
            showProgressDialog(dialogBean);
            RequestBean bean = new RequestBean();
            bean.setDispCode("999997");
            bean.setCmdCode("55");
            Params params = new Params();

            params.setParams("userName", agent);
            params.setParams("employeeUser", employ);
            try {
                // If hashing throws, the exception is printed and nick keeps its earlier value.
                nick = MD5.getMd5(nick, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.setParams("pwd", nick);

            // Device fields prefer values cached in static memory under the public resource key
            // and fall back to values read from the device.
            params.setParams("deviceId", dataManager.getValueFormStaticMemory(fileSetting.publicResKey(),"AndroidInfo.deviceId", AndroidInfoUtils.getAndroidId(context)));
            params.setParams("curTime", dataManager.getValueFormStaticMemory(fileSetting.publicResKey(),"AndroidInfo.curTime", MyStartTime));

            String terminalCode = AndroidInfoUtils.getTerminalCodeCommon(context);
            params.setParams("hardIdentifyID", terminalCode);
            params.setParams("appid","YOUR_APP_ID");
            params.setParams("macAddress",dataManager.getValueFormStaticMemory(fileSetting.publicResKey(),"AndroidInfo.macAddress", AndroidInfoUtils.getLocalMacAddress(context)));
            // The version name gets ".1" appended, so "2.3" is sent as "2.3.1".
            params.setParams("curApkVerNumber", AndroidInfoUtils.getVersionName(context) + "" + ".1");
            params.setParams("device", "android");
            params.setParams("OSVersion", AndroidInfoUtils.getOs());
            params.setParams("MacAddress", dataManager.getValueFormStaticMemory(fileSetting.publicResKey(),"AndroidInfo.MacAddress", AndroidInfoUtils.getLocalMacAddress(context)));
            params.setParams("simCardNum", dataManager.getValueFormStaticMemory(fileSetting.publicResKey(),"AndroidInfo.simCardNum", AndroidInfoUtils.getTelephoneNum(context)));
            params.setParams("TelModel", dataManager.getValueFormStaticMemory(fileSetting.publicResKey(),"AndroidInfo.TelModel", AndroidInfoUtils.getModel()));

            params.setParams("DisplaySize", AndroidInfoUtils.getDisplay(this));
            params.setParams("ResolutionInfo", AndroidInfoUtils.getResolution(this));
            params.setParams("DEALERID", dataManager.getValueFormStaticMemory(fileSetting.publicResKey(),"DEALERID"));
            bean.setParams(params);
            // The guard takes requestHttp's result, so it is released at once when the request is
            // not sent.
            isLogin = requestHttp(bean);
        }
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        super.requestSuccess(result);
        isLogin = false;
        // Anything but error 0 does nothing beyond the base handling.
        if (result.getError() == 0) {
            String userExitsFlg = dataManager.getDataFromPerference("userExitsFlg", "");
            String userCurFrozenFlg = dataManager.getDataFromPerference("userCurFrozenFlg", "");
            String passErrorFlg = dataManager.getDataFromPerference("passErrorFlg", "");
            String proSignFlg = dataManager.getDataFromPerference("proSignFlg", "");
            String telHardBind = dataManager.getDataFromPerference("telHardBind", "");
            dataManager.getDataFromPerference("HardMatchFlg", "");
            String initFlag = dataManager.getDataFromPerference("initFlag", "");
            String payPasswordInitFlg = dataManager.getDataFromPerference("payPasswordInitFlag", "");
            // This is stored before any branch runs, including the failure toasts. The cast
            // requires the map value to be a String.
            dataManager.setSharedPreference("employeeUser", (String) result.getResultMap().get("w_login_name"));
            if (userExitsFlg.equals("0")) {
                showToast(R.string.str_login_account_notExist);
            } else if (userExitsFlg.equals("1")) {
                showToast(R.string.str_login_account_notStatus);
            } else if (userCurFrozenFlg.equals("true")) {
                showToast(R.string.str_login_account_Frozen);
            } else {
                // Routing continues only when passErrorFlg has a value other than "false".
                // Otherwise the stored passErrReLoginLeft text is toasted.
                if (!ModelUtils.hasLength(passErrorFlg) || passErrorFlg.equals("false")) {

                    String passErrReLoginLeft = dataManager.getDataFromPerference("passErrReLoginLeft", "");
                    showToast(passErrReLoginLeft);
                } else {
                    // proSignFlg "0" saves the login and opens the agreement screen for result
                    // code 27333, which onActivityResult checks.
                    if (proSignFlg.equals("0")) {// 0 未签协议
                        saveLoginInfo();
                        Intent iWifiTreaty =new Intent(context, WifiTreatyActivity.class);
                        startActivityForResult(iWifiTreaty, 27333);
                    } else {
                        // telHardBind "0" opens the SMS view with sendMessageType "2". The
                        // agreement path in onActivityResult uses "1" instead.
                        if (telHardBind.equals("0")) {// 该手机是否已和账号绑定 0-未绑定 1-已绑定
                            saveLoginInfo();
                                Intent intent = new Intent(context, AppsLayoutActivity.class);
                                intent.putExtra("appid", fileSetting.publicResKey());
                                dataManager.setStatic(fileSetting.publicResKey(), "sendMessageType", "2");
                                intent.putExtra("mainView", "sendSMSView");

                                startActivity(intent);

                        } else if (telHardBind.equals("1")) {// 已绑定
                            saveLoginInfo();

                            // When initFlag is empty, the login is saved but no screen is opened.
                            if (ModelUtils.hasLength(initFlag)) {
                                if (initFlag.equals("true")) {
                                    // 初始化完成,判断支付密码是否已经初始化
                                    if (payPasswordInitFlg.equals("0")) {
                                        Intent intent = new Intent(context, AppsLayoutActivity.class);
                                        intent.putExtra("appid", fileSetting.publicResKey());
                                        intent.putExtra("mainView", "init_pwd");
                                        startActivity(intent);
                                    } else {
                                        openMainActivity();
                                    }
                                } else {
                                    openMainActivity();
                                }
                            }

                        } else {// 直接进入主页
                            saveLoginInfo();
                            openMainActivity();
                        }
                    }

                    return;
                }
            }

        }
    }

    /**
     * 跳转至主菜单
     */
    private void openMainActivity() {

        // Resets gesture_error_count to "3" on every entry to the main menu. finish() removes this
        // screen, so back from the menu does not return here.
        dataManager.setSharedPreference("gesture_error_count", "3");

        Intent intent = new Intent(context, MainMenuActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        super.requestFail(result);
        // Releasing the guard lets the user retry after a failed request.
        isLogin = false;
    }

    /**
     * 获得wifitreaty协议回调 判断是否已经签约
     */
    @Override
    public void onActivityResult(EngineActivityData mData) throws EngineCommonException {
        super.onActivityResult(mData);
        // 27333 is the request code used when the agreement screen is started from requestSuccess.
        if (mData.getRequestCode() == 27333) {
            String WifiTreatyAgree= dataManager.getValueFormStaticMemory(fileSetting.publicResKey(), "WifiTreatyAgree");
            // Only "true" moves on, to the SMS view with sendMessageType "1". "false" and any
            // other value leave the user on this screen.
            if (WifiTreatyAgree.equals("true")) {
                Intent intent = new Intent(context, AppsLayoutActivity.class);
                intent.putExtra("appid", fileSetting.publicResKey());
                dataManager.setStatic(fileSetting.publicResKey(), "sendMessageType", "1");
                intent.putExtra("mainView", "sendSMSView");
                startActivity(intent);
            } else if (WifiTreatyAgree.equals("false")) {
                // 取消签约
            }
        }
    }



    //监听输入框
    private void initViewsListener() {

        // 点击忘记密码时，进入修改密码界面
        findPwdTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Opens AppsLayoutActivity with the public resource key and mainView "findPwd".
                // The link below uses the same pattern with "join".
                Intent intent = new Intent(context, AppsLayoutActivity.class);
                intent.putExtra("appid", FileSetting.getInstance().publicResKey());
                intent.putExtra("mainView", "findPwd");
                startActivity(intent);
            }
        });
        // 点击创建代理商
        makeAgentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(context, AppsLayoutActivity.class);
                intent.putExtra("appid", FileSetting.getInstance().publicResKey());
                intent.putExtra("mainView", "join");
                startActivity(intent);
            }
        });
        // 输入框获取焦点时，ScrollView自动移动
        agentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                // Both down and up set the same selected background. Returning false lets the
                // input box still handle the touch for focus and cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pickAgentLayout.setBackgroundResource(R.drawable.input_selected_logo);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    pickAgentLayout.setBackgroundResource(R.drawable.input_selected_logo);
                }
                return false;
            }
        });
        // 监听登录账号输入框是否获得焦点
        agentEditText.setInputEditListener(new AbstrackInputBox.InputEditListener() {
            @Override
            public void OnFocusChangeListener(View v, boolean hasFocus) {
                // Scrolls to the shared base position with no extra offset. Employee and password
                // add 40 and 80, the same offsets OnResize applies through currentView.
                if (hasFocus) {
                    scrollDy(oldScrollViewPosition);
                    currentView = agentEditText;
                }
            }
        });

        agentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-blank text swaps the arrow for the delete button. Blank or all-space text
                // brings the arrow back only when hasList is set.
                if (null != agentEditText.getText() && !"".equals(agentEditText.getText().toString().trim())) {
                    pickerAgentDelImage.setVisibility(View.VISIBLE);
                    pickerAgentImage.setVisibility(View.GONE);
                } else {
                    if (hasList) {
                        pickerAgentImage.setVisibility(View.VISIBLE);
                    }
                    pickerAgentDelImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-evaluates the login button, so it tracks all three fields.
                changeLoginBtnState();
            }
        });

        employAbstrackInputBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pickInputEmploy.setBackgroundResource(R.drawable.input_selected_logo);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    pickInputEmploy.setBackgroundResource(R.drawable.input_selected_logo);
                }
                return false;
            }
        });

        employAbstrackInputBox.setInputEditListener(new AbstrackInputBox.InputEditListener() {
            @Override
            public void OnFocusChangeListener(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The employee row adds 40 to the base scroll so it stays in view below the
                    // agent box.
                    scrollDy(oldScrollViewPosition + 40);
                    currentView = employAbstrackInputBox;
                }
            }
        });
        employAbstrackInputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != employAbstrackInputBox.getText() && !"".equals(employAbstrackInputBox.getText().toString().trim())) {
                    // The clear button shows only for non-blank text, and afterTextChanged
                    // re-evaluates the login button.
                    pickerEmployImage.setVisibility(View.VISIBLE);
                } else {
                    pickerEmployImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeLoginBtnState();
            }
        });

        passwordAbstrackInputBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pickInputPassword.setBackgroundResource(R.drawable.input_selected_logo);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    pickInputPassword.setBackgroundResource(R.drawable.input_selected_logo);
                }
                return false;
            }
        });

        passwordAbstrackInputBox.setInputEditListener(new AbstrackInputBox.InputEditListener() {
            @Override
            public void OnFocusChangeListener(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The password row adds 80, the largest offset, since it is the lowest field.
                    scrollDy(oldScrollViewPosition + 80);
                    currentView = passwordAbstrackInputBox;
                }
            }
        });
        passwordAbstrackInputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same show-on-non-blank rule as the other fields. Clearing through
                // pickerPasswordImage also lands here.
                if (null != passwordAbstrackInputBox.getText() && !"".equals(passwordAbstrackInputBox.getText().toString().trim())) {
                    pickerPasswordImage.setVisibility(View.VISIBLE);
                } else {
                    pickerPasswordImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeLoginBtnState();
            }
        });

        // 点击登入按钮，调用登录事件
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The agent string is read at tap time, so it includes any account chosen from the
                // popup.
                final String agentString = agentEditText.getText().toString();
                String employString = employAbstrackInputBox.getText().toString();
                final String pwdString = passwordAbstrackInputBox.getText().toString();
                // This is stricter than changeLoginBtnState, which only needs 6 characters. An
                // 8-character account enables the button but gets the error toast here.
                if (agentString.length() == 11 && agentString.charAt(0) == '1') {
                    // Only text that is non-empty but all spaces is rejected. An empty employee
                    // field cannot reach this point because the button stays disabled.
                    if (employPickInput.getVisibility()==View.VISIBLE
                            && ModelUtils.hasLength(employString)
                            && employString.trim().length()==0) {// 输入错误
                        showToast("您输入的员工账号有误");
                    } else {
                        final String employeeString;
                        if(employPickInput.getVisibility()==View.VISIBLE){
                            employeeString=employString;
                        }else{
                            // With the row hidden, null is passed as the employee.
                            // saveGusterPwdName then turns it into "".
                            employeeString=null;
                        }
                        // 隐藏软键盘
                        Handler mHandler = new Handler();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
                            }
                        });
                        // 缓存一遍账户名，方便获取用户对应手势密码
                        GestureUtil.saveAccountTemp(agentString, pwdString, employeeString,
                                AndroidInfoUtils.getImsiCode(context));

                        // 保存图形密码用到的名字
                        saveGusterPwdName(agentString, employeeString);

                        // Runs after the account cache and gesture name are saved, so they exist
                        // before the server answers.
                        requestLogin(agentString, employeeString, pwdString);

                    }
                } else {
                    showToast("您输入的账号有误");
                }
            }
        });

        // 点击下拉按钮，显示代理商账号列表
        pickerAgentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // An empty list does nothing, and the arrow is flipped to its up drawable only on
                // the first open.
                if(accountList != null && accountList.size() != 0){
                    popupAccountListWindow(accountPickInput);
                    if(up_or_down_drawable_flag){
                        pickerAgentImage.setBackgroundResource(R.drawable.login_account_drop_new_up);
                        up_or_down_drawable_flag = false;
                    }

                }

            }
        });

        // 点击删除按钮，清除输入文本
        pickerAgentDelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Clearing also fires the text watcher, which applies the same visibility changes.
                agentEditText.setText("");
                pickerAgentDelImage.setVisibility(View.GONE);
                if (hasList) {
                    pickerAgentImage.setVisibility(View.VISIBLE);
                }
            }
        });

        // 点击删除按钮，清除输入文本
        pickerPasswordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                passwordAbstrackInputBox.setText("");
                pickerPasswordImage.setVisibility(View.GONE);
            }
        });

        // 点击删除按钮，清除输入文本
        pickerEmployImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Visibility of the clear button is left to the employee text watcher.
                employAbstrackInputBox.setText("");
            }
        });

        commonScrollView.setOnResizeLayout(new ResizeLayout.OnResizeListener(){
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // The offset is clamped at 0 and acts only from 100 up. For an offset of 300,
                // position is 240, capped to 200, and the password field scrolls to 280. For 150,
                // position is 90 and the employee field scrolls to 130.
                int scrollOffset = scrollView.getHeight() - commonScrollView.getMeasuredHeight();
                if(scrollOffset < 0)
                    scrollOffset = 0;
                if(scrollOffset >= 100){
                    final int savedOffset = scrollOffset;
                    Handler mHandler =new Handler();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int position = savedOffset - 60;
                            if(position >= 200)
                                position = 200;
                            oldScrollViewPosition = position;
                            if(currentView == passwordAbstrackInputBox){
                                scrollView.scrollTo(0, position + 80);
                            }else if(currentView == employAbstrackInputBox){
                                scrollView.scrollTo(0, position + 40);
                            }else{
                                scrollView.scrollTo(0, position);
                            }
                        }
                    });
                }

            }
        });

        commonScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass. A difference above 100 px between the root and this
                // layout hides the create-agent link, otherwise it is shown.
                int heightDiff = commonScrollView.getRootView().getHeight()
                        - commonScrollView.getHeight();
                if (heightDiff > 100) { // 此处说明有虚拟键盘
                    makeAgentTextView.setVisibility(View.GONE);
                } else {
                    makeAgentTextView.setVisibility(View.VISIBLE);
                }
            }


        });

        agentEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Focus moves to the employee box when it is shown, else to the password. Posting
                // runs the move after the key is handled, and returning false lets the box still
                // process the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    Handler mHandler = new Handler();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (employPickInput.getVisibility() == View.GONE) {
                                passwordAbstrackInputBox.requestFocus();
                                System.out.println("scrollView=" + scrollView.getScrollY());
                            } else {
                                employAbstrackInputBox.requestFocus();
                                System.out.println("scrollView=" + scrollView.getScrollY());
                            }
                        }
                    });
                }
                return false;
            }
        });

        employAbstrackInputBox.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    Handler mHandler = new Handler();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            passwordAbstrackInputBox.requestFocus();
                        }
                    });
                }
                return false;
            }
        });

        // 点击ScrollView键盘消失
        scrollView.setOnTouchListener(this);
    }

    /**
     * Shows the list in reverse, newest first. With [a, b, c], position 0 shows c.
     */
    private class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<String> datas;


        public ListAdapter(LayoutInflater inflater, ArrayList<String> datas) {
            super();
            this.inflater = inflater;
            // popupAccountListWindow passes accountList itself, so indexes computed from datas
            // also match accountList.
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holder;
            // Rows are recycled through the holder stored in the view tag.
            if (convertView == null) {
                holder = new HolderView();
                convertView = inflater.inflate(R.layout.accounts_popupwindow_item, null);
                holder.accountText = (TextView) convertView.findViewById(R.id.account_num);
                holder.deleteImg = (ImageButton) convertView.findViewById(R.id.account_delected_img);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }

            // 倒序显示，最近使用的账号在最前
            holder.accountText.setText(datas.get(datas.size()-1-position));

            // 点击该item的关闭按钮
            holder.deleteImg.setTag(position);

            // The click listener is replaced on every bind, and the row's position is read back
            // from the tag.
            holder.deleteImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    int position = (Integer) v.getTag();
                    // Position 0 of [a, b, c] removes index 2, c. The preference keyed by that
                    // account name is removed as well, the list is persisted, and when the last
                    // entry goes UpdataView hides the arrow.
                    String currentAccount = accountList.remove(datas.size()-1-position);
                    dataManager.removeFromSharedPreference(currentAccount);
                    saveAccountList();
                    notifyDataSetChanged();
                    if (accountList.size() == 0) {
                        UpdataView();
                    }
                }
            });
            return convertView;
        }

        private class HolderView {
            public TextView accountText;
            public ImageButton deleteImg;
        }
    }


    /**
     * 保存代理商账号列表
     */
    private void saveAccountList() {
        // A non-empty list is stored as a JSON array string. An empty one is stored as "", which
        // initAccountList skips without parsing.
        if (accountList != null && accountList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < accountList.size(); i++) {
                jsonArray.put(accountList.get(i));
            }
            dataManager.setSharedPreference("accountList", NBSJSONArrayInstrumentation.toString(jsonArray));// 保存账号数据
        } else {
            dataManager.setSharedPreference("accountList", "");// 保存账号数据
        }
    }

    // 初始化代理商账号列表
    private void initAccountList() {
        // Entries are appended to any existing list. On malformed JSON, the entries read before
        // the failure are kept and the exception is printed.
        String jsonArrayStr = dataManager.getDataFromPerference("accountList", "");
        if (accountList == null) {
            accountList = new ArrayList<String>();
        }
        if (!"".equals(jsonArrayStr)) {
            try {
                JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonArrayStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    accountList.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存账号信息
     */
    private void saveLoginInfo() {
        // 保存登录模式
        if (employPickInput.getVisibility()==View.GONE) {
            // The login mode is taken from the employee row's visibility, so the next start
            // restores the same layout.
            dataManager.setSharedPreference("setLoginModle", "0");
        } else {
            dataManager.setSharedPreference("setLoginModle", "1");
        }

        // 保存最新的代理商信息
        String currentAccout = agentEditText.getText().toString();
        if (!"".equals(currentAccout)) {
            // Moves the account to the end as most recent without duplicating it. Logging in as a
            // with [a, b, c] gives [b, c, a].
            if (accountList.contains(currentAccout)) {
                accountList.remove(currentAccout);
                accountList.add(currentAccout);
            } else {
                accountList.add(currentAccout);
            }
        }
        // Persists even when the agent field was empty.
        saveAccountList();
    }

    /**
     * The field that last gained focus, set by the focus listeners and read by OnResize to pick
     * the scroll offset.
     */
    private View currentView = null;

    private void UpdataView() {
        // The last element is the most recent account, so it is prefilled.
        if (accountList != null && accountList.size() > 0) {
            agentEditText.setText(accountList.get(accountList.size() - 1));
            pickerAgentImage.setVisibility(View.VISIBLE);

        } else {
            pickerAgentImage.setVisibility(View.GONE);

        }
        // A one-shot flag set by an item click: the delete button is shown instead of the arrow,
        // then the flag is cleared.
        if (isShowDelImage) {
            pickerAgentImage.setVisibility(View.GONE);
            pickerAgentDelImage.setVisibility(View.VISIBLE);
            isShowDelImage = false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        NBSEventTrace.onTouchEvent(v, event);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
        makeAgentTextView.setVisibility(View.VISIBLE);
        // Returning false lets the scroll view still scroll on the same touch.
        return false;
    }

    private class accountListOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reversed indexing matches the adapter; position 0 is the last element. Moving the
            // choice to the end makes it the most recent.
            String selectAccount = accountList.get(accountList.size() - 1 - position);
            accountList.remove(selectAccount);
            accountList.add(selectAccount);
            isShowDelImage = true;
            UpdataView();
            window.dismiss();
            // Dropping the window forces the next open to rebuild the popup with a new adapter.
            window = null;
        }
    }

    public String getFromAssets(String fileName) {
        // The buffer is sized by available() and decoded as UTF-8. An IOException is printed and
        // an empty string is returned.
        String Result = "";
        try {
            InputStream in = getResources().getAssets().open(fileName);
            // 获取文件的字节数
            int lenght = in.available();
            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            in.read(buffer);

            Result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result;
    }


    public void saveGusterPwdName(String accountNmu, String employeeMum) {
        // Nulls become empty strings before concatenation, so account "A" with no employee is
        // stored as "A".
        if (accountNmu == null) {
            accountNmu = "";
        }
        if (employeeMum == null) {
            employeeMum = "";
        }
        dataManager.setSharedPreference("account_gesture_name", accountNmu + employeeMum);

        // 初始化手势密码状态
        GestureUtil.initGestureState(dataManager);

    }

    @Override
    public boolean isNeedGesture() {
       return false;
    }

    /**
     * 打开手势密码界面
     */
    private void startGestureVerification() {

        Intent intent = new Intent();
        intent.setClass(this, GestureVerification.class);
        intent.setFlags(1);
        startActivity(intent);

    }

    @Override
    public boolean isNeedHeartbeatDialog() {
        return false;
    }

    private void changeLoginBtnState() {
        // The button is enabled only when the agent text is non-blank and at least 6 characters
        // long, the employee text has length whenever the row is shown, and the password is
        // non-blank and at least 6 characters long. For example, "123456" with the row hidden and
        // password "abcdef" enables it, while password "abc" disables it.
        String agentString = agentEditText.getText().toString();
        String employString = employAbstrackInputBox.getText().toString();
        String pwdString = passwordAbstrackInputBox.getText().toString();
        if (agentString == null || "".equals(agentString.trim())) {
            loginBtn.setEnabled(false);
        } else {
            if (agentString.length() < 6) {
                loginBtn.setEnabled(false);
            } else {
                if (employPickInput.getVisibility()==View.VISIBLE && ModelUtils.hasLength(employString)) {
                    if (employString.length() < 1) {
                        loginBtn.setEnabled(false);
                        return;
                    }
                } else if (employPickInput.getVisibility()==View.VISIBLE && !ModelUtils.hasLength(employString)) {
                    // With the row shown and an empty employee field, the method returns early and
                    // the password is not checked.
                    loginBtn.setEnabled(false);
                    return;
                }

                if (pwdString == null || "".equals(pwdString.trim())) {
                    loginBtn.setEnabled(false);
                } else {
                    if (pwdString.length() < 6) {
                        loginBtn.setEnabled(false);
                    } else {
                        loginBtn.setEnabled(true);
                    }
                }
            }
        }
    }

}
