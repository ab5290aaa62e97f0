/*
 * Runs a cash-out screen. On layout it sends command 23 under dispatch code 301002 and parses the
 * reply into wechatBean. Depending on the bound-card status it then either redirects to a binding
 * activity and finishes, or fills the account view and requests the auto cash-out schedule
 * (command 5). A text watcher keeps the amount field in money form, checkValue validates it on
 * submit, and a fee request (command 3) opens CashierCashConfirm with the amount, the bean and the
 * returned fee. All three replies arrive in requestSuccess, which branches on the command code;
 * wechatBean, eposcash and eposinputaccountcash are the state these steps share.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankListInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.WechatBean;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import java.util.Map;

import org.json.JSONObject;

/**
 * The balance fields hold values only after the command 23 reply has run initData. Before that,
 * eposcash is null, so checkValue reports the balance as empty.
 */
public class CashierAccountCash extends CBaseFragmentActivity implements
        View.OnClickListener {

    private TextView epospersonname;
    private TextView eposcardno;
    private TextView eposaccountamount;
    private TextView eposbankname;

    private EditText eposcashoutamount;
    private TextView eposCashNoticeTv;

    private TextView eposdailyincome;
    private TextView eposdailyfee;
    private TextView eposdailyamount;
    private Button eposaccashsubmit;

    private TextView time;
    private TextView guizeId;
    private LinearLayout ll_autocash;

    /**
     * Raw text of the amount field, copied by the watcher on every change; checkValue and
     * submitValueGetFee read this copy rather than the view.
     */
    private String eposinputaccountcash;
    private String dailyIncome;
    private String dailyFee;
    private String dailyAmount;
    /**
     * Account balance string taken from wechatBean by updatewechatBean; checkValue compares the
     * entered amount against it.
     */
    private String eposcash;

    private String personName;
    private String cardNo;
    private String bankName;

    private ScrollView scView;


    /**
     * Lets onResume skip the bind-finish check on the first resume and run it only on later
     * returns to this screen.
     */
    boolean isFirst = true;

    @Override
    public void initLayout() {
        BaseApplication baseApplication = (BaseApplication) getApplication();
        baseApplication.addRelateActivitie(this);
        setTitleAndContentLayoutId(" ", R.layout.cashier_account_cash2);
        showBankBindPlusViewCashier();
        titleBtn.setText("");
        titleRightV.setVisibility(View.GONE);
        initView();
        addListener();
        // The only request started during layout; every view that depends on server data waits for
        // its reply in requestSuccess.
        requestPosStatus();
    }


    private void initView() {

        eposdailyincome = (TextView) findViewById(R.id.tv_dailyincome);
        eposdailyfee = (TextView) findViewById(R.id.tv_dailyfee);
        eposdailyamount = (TextView) findViewById(R.id.tv_dailyamount);
        eposaccashsubmit = (Button) findViewById(R.id.next_step);

        eposcashoutamount = (EditText) findViewById(R.id.epos_inputinfo_cashout_amount);

        epospersonname = (TextView) findViewById(R.id.tv_person_name);
        eposcardno = (TextView) findViewById(R.id.tv_card_no);
        eposbankname = (TextView) findViewById(R.id.tv_bank_id);
        eposaccountamount = (TextView) findViewById(R.id.tv_epos_account_amount);
        ll_autocash = (LinearLayout) findViewById(R.id.ll_autocash);
        eposCashNoticeTv = (TextView) findViewById(R.id.epos_cash_notice_tv);
        time = (TextView) findViewById(R.id.tv_time);
        guizeId = (TextView) findViewById(R.id.tv_guize);
        scView = (ScrollView) findViewById(R.id.eposcash);
    }

    private void initData() {
        // With no bound-card info, the user goes to CashierAccountCashBind with type 0 and no bean
        // extra, and this activity finishes.
        if (wechatBean.getAgentcardbindinfo() != null) {
            // An is_show_notice value of "0" shows limit_desc as a notice, and an is_limited value
            // of "0" hides the submit button; any other value reverses each.
            if(wechatBean.getAgentcardbindinfo().getIs_show_notice().equals("0")){
                eposCashNoticeTv.setVisibility(View.VISIBLE);
                eposCashNoticeTv.setText(wechatBean.getAgentcardbindinfo().getLimit_desc());
            }else{
                eposCashNoticeTv.setVisibility(View.GONE);
            }

            if (wechatBean.getAgentcardbindinfo().getIs_limited().equals("0")) {
                eposaccashsubmit.setVisibility(View.GONE);
            } else {
                eposaccashsubmit.setVisibility(View.VISIBLE);
            }

            personName = wechatBean.getAgentcardbindinfo().getPerson_name();
            cardNo = wechatBean.getAgentcardbindinfo().getCard_no();
            String bankId = wechatBean.getAgentcardbindinfo().getBank_id();
            // Linear scan over the bank list. If several entries match bankId the last one wins;
            // if none match, bankName keeps its earlier value, which String.format prints as
            // "null" the first time.
            for (int i = 0; i < wechatBean.getBanklist().size(); i++) {
                String listBankId = ((BankListInfo) wechatBean.getBanklist().get(i)).getBank_id();
                if (listBankId.equals(bankId)) {
                    bankName = ((BankListInfo) wechatBean.getBanklist().get(i)).getBank_name();
                }
            }
            epospersonname.setText(String.format(getString(R.string.str_person_name), personName));
            // The stored card number is DES-decrypted with the key from resources, then passed to
            // showBankNumber with 4 and 6 before display.
            eposcardno.setText(String.format(getString(R.string.str_epos_bank_card_no), showBankNumber(DESUtils.decrypt(cardNo, getString(R.string.DesKey)), 4, 6)));
            eposbankname.setText(String.format(getString(R.string.str_epos_bank_id), bankName));

            // An empty status opens the bind screen with no type, "1" opens it with type 1, and
            // "2" opens the bind-finish screen; each of these hides the scroll view and finishes.
            // Any other value shows the form and the title.
            String status=wechatBean.getAgentcardbindinfo().getCardstatus();
            if(TextUtils.isEmpty(status)){
                scView.setVisibility(View.GONE);
                startActivity(new Intent(CashierAccountCash.this, CashierAccountCashBind.class).putExtra("wechatBean", wechatBean));
                finish();
            }else if("1".equals(status)){
                scView.setVisibility(View.GONE);
                startActivity(new Intent(CashierAccountCash.this, CashierAccountCashBind.class).putExtra("wechatBean", wechatBean).putExtra("type",1));
                finish();
            }else if("2".equals(status)){
                scView.setVisibility(View.GONE);
                startActivity(new Intent(CashierAccountCash.this, CashierAccountCashBindFinish.class).putExtra("wechatBean", wechatBean));
                finish();
            }else {
                scView.setVisibility(View.VISIBLE);
                titleBtn.setText("提现");
                titleRightV.setVisibility(View.VISIBLE);
            }

            // These two calls run for every status, including the branches that already called
            // finish(), so the labels are still filled and the schedule request is still sent.
            updatewechatBean();
            submitValueGetTime();
        } else {
            startActivity(new Intent(CashierAccountCash.this, CashierAccountCashBind.class).putExtra("type",0));
            finish();
        }

    }

    private void updatewechatBean() {
        dailyIncome = wechatBean.getDailyincome();
        dailyFee = wechatBean.getDailyfee();
        dailyAmount = wechatBean.getDailyamount();
        eposcash = wechatBean.getCashoutamount();
        eposdailyincome.setText(String.format(getString(R.string.str_epos_account_cash_dailyincome), dailyIncome));
        eposdailyfee.setText(String.format(getString(R.string.str_epos_account_cash_eposdailyfee), dailyFee));
        eposdailyamount.setText(String.format(getString(R.string.str_epos_account_cash_eposdailyamount), dailyAmount));
        // The currency suffix is appended after formatting, so the string resource itself does not
        // carry it.
        eposaccountamount.setText(String.format(getString(R.string.str_cashier_account_amount), eposcash) + "元");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyboard is hidden for every click, including clicks the base class handles in
        // super.onClick.
        hideSoftInput(v.getWindowToken());
        switch (v.getId()) {
            case R.id.next_step:
                // An empty result means the amount passed; otherwise the message is shown as a
                // toast and no request is sent.
                String value = checkValue();
                if (!TextUtils.isEmpty(value)) {
                    showToast(value);

                } else {
                    submitValueGetFee();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume(EngineActivityData mData)
            throws EngineCommonException {
        super.onResume(mData);
        // A stored "0" shows the auto cash-out block and refreshes its schedule. A missing or
        // other value hides the block.
        String isAutoCash = dataManager.getDataFromPerference("isAutoCash", "");
        if (!TextUtils.isEmpty(isAutoCash) && isAutoCash.equals("0")) {
            ll_autocash.setVisibility(View.VISIBLE);
            // initData also sends this request, so the schedule may be fetched twice; each reply
            // only rewrites the time and rule labels.
            submitValueGetTime();
        } else {
            ll_autocash.setVisibility(View.GONE);
        }

        if (!isFirst) {
            Boolean cashierIsNeedCashBindFinish = dataManager.getBooleanFromPerference("cashierIsNeedCashBindFinish", false);
            if(cashierIsNeedCashBindFinish) {
                // The flag is cleared before finishing, so a later instance of this screen is not
                // closed as soon as it resumes.
                dataManager.setSharedPreference("cashierIsNeedCashBindFinish", false);
                finish();
            }
        } else {
            isFirst = false;
        }
    }

    private void addListener() {
        // Corrections are made inside onTextChanged. Each setText fires the watcher again, so the
        // nested call re-reads the corrected text into eposinputaccountcash.
        eposcashoutamount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                eposinputaccountcash = eposcashoutamount.getText().toString();
                if (!TextUtils.isEmpty(s.toString())) {
                    // A leading dot gets a zero prefix, for example ".5" becomes "0.5".
                    if (s.toString().startsWith(".")) {
                        eposcashoutamount.setText("0" + s.toString());
                        eposcashoutamount.setSelection(eposcashoutamount.getText().length());
                    }
                    // A second dot is removed by dropping the last character, for example "1.2."
                    // becomes "1.2".
                    if (s.toString().contains(".")) {
                        if (!countPoint(s.toString(), '.')) {
                            eposcashoutamount.setText(s.toString().substring(0, s.length() - 1));
                            eposcashoutamount.setSelection(eposcashoutamount.getText().length());
                        }
                    }
                    // More than two decimals are cut back, for example "1.234" splits into "1" and
                    // "234", and three digits exceed two, so the text becomes "1.23".
                    if (s.toString().contains(".") && s.toString().split("\\.").length >= 2 && s.toString().split("\\.")[1].length() > 2) {
                        eposcashoutamount.setText(s.toString().substring(0, s.length() - 1));
                        eposcashoutamount.setSelection(eposcashoutamount.getText().length());
                    }
                    if (s.toString().contains(".") && s.toString().startsWith("0") && s.toString().split("\\.").length >= 2 && s.toString().split("0")[1].length() > 0) {
                        eposcashoutamount.setText(s.toString().substring(0, s.length() - 1));
                        eposcashoutamount.setSelection(eposcashoutamount.getText().length());
                    }
                    // Without a dot the amount keeps at most five digits, for example "123456"
                    // becomes "12345".
                    if (!s.toString().contains(".") && s.length() > 5) {
                        eposcashoutamount.setText(s.toString().substring(0, s.length() - 1));
                        eposcashoutamount.setSelection(eposcashoutamount.getText().length());
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        eposaccashsubmit.setOnClickListener(this);
    }

    /**
     * 检查str字符串中ch字符是否恰好出现一次
     */
    private static boolean countPoint(String str, char ch) {
        // For example, "1.2.3" counts 2 and returns false, and "12" counts 0 and also returns
        // false. That is why callers test contains(".") before calling this.
        int ctr = 0;
        boolean status = true;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == ch) {
                ctr++;
            }
        }
        if (ctr != 1) {
            status = false;
        }
        return status;
    }

    private String checkValue() {
        // Checks run in order and the first failure wins: empty input, below 10, above 50000, no
        // balance, more than the balance, dot count, then a leading zero. For example, "0.5"
        // already fails the below-10 check.
        String result = "";
        if (TextUtils.isEmpty(eposinputaccountcash)) {
            result = "提现金额不可为空";
        } else if (Double.parseDouble(eposinputaccountcash) < 10) {
            result = "提现金额不能小于10元";
        } else if (Double.parseDouble(eposinputaccountcash) > 50000) {
            result = "提现金额不能大于50000元";
        } else if (TextUtils.isEmpty(eposcash)) {
            result = "账户余额为空";
        } else if (Double.parseDouble(eposinputaccountcash) > Double.parseDouble(eposcash)) {
            result = "账户余额不足";
        } else if (eposinputaccountcash.contains(".") && !countPoint(eposinputaccountcash, '.')) {
            result = "检查输入的提现金额是否正确";
        } else if (eposinputaccountcash.startsWith("0")) {
            result = "提现金额输入格式不正确";
        } else if (eposinputaccountcash.contains(".") && !countPoint(eposinputaccountcash, '.')) {
            result = "检查输入的提现金额是否正确";
        }

        return result;
    }

    /**
     * Shows a progress dialog and sends command 3 with the validated amount under the key
     * cashoutamount. Any exception is only printed.
     */
    private void submitValueGetFee() {
        try {
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
            RequestBean requestBean = new RequestBean();
            requestBean.setDispCode("301002");
            requestBean.setCmdCode("3");
            Params params = new Params();
            params.setParams("cashoutamount", eposinputaccountcash);
            requestBean.setParams(params);
            requestHttp(requestBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends command 5 with empty params and no progress dialog; the reply fills the time and rule
     * labels.
     */
    private void submitValueGetTime() {
        try {
            RequestBean requestBean = new RequestBean();
            requestBean.setDispCode("301002");
            requestBean.setCmdCode("5");
            Params params = new Params();
            requestBean.setParams(params);
            requestHttp(requestBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends dealerid and userlogin from the "aid" and "userName" preferences; either is an empty
     * string when the preference is missing.
     */
    private void requestPosStatus() {
        try {
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
            RequestBean requestBean = new RequestBean();
            requestBean.setDispCode("301002");
            requestBean.setCmdCode("23");
            Params params = new Params();
            params.setParams("dealerid", dataManager.getDataFromPerference("aid", ""));
            params.setParams("userlogin", dataManager.getDataFromPerference("userName", ""));
            requestBean.setParams(params);
            requestHttp(requestBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        // The base handler and dialog hiding run only while the activity is alive. Parsing below
        // still runs, with each UI step guarded on its own.
        if (!isDestory) {
            super.requestSuccess(result);
            hiddenProgressDialog();
        }
        try {
            if ("301002".equals(result.getDispCode()) && result.getResultMap() != null) {
                // Commands 3 and 23 treat a "status" of "0" as success, and all three commands
                // show the "dedsc" text as the error toast.
                String errcode = result.getResultMap().get("status");
                String desc = result.getResultMap().get("dedsc");
                if ("3".equals(result.getCmdCode())) {
                    if ("0".equals(errcode)) {
                        if (!isDestory) {
                            // On a successful fee reply, CashierCashConfirm receives the entered
                            // amount, the current bean and the server's cashoutfee.
                            Intent intent = new Intent(CashierAccountCash.this, CashierCashConfirm.class);
                            intent.putExtra("cardamount", eposinputaccountcash);
                            intent.putExtra("wechatBean", wechatBean);
                            intent.putExtra("cashoutfee", result.getResultMap().get("cashoutfee"));
                            startActivity(intent);
                            // Clearing the field triggers the watcher, which resets
                            // eposinputaccountcash to an empty string.
                            eposcashoutamount.setText("");
                        }
                    } else {
                        showToast(desc);
                    }
                } else if ("23".equals(result.getCmdCode())) {
                    if ("0".equals(errcode)) {
                        // The result map holds nested lists and objects as strings, so
                        // formatJsonStr rebuilds real JSON before JsonUtil maps it onto
                        // WechatBean.
                        wechatBean = JsonUtil.jsonToBean(formatJsonStr(result.getResultMap()), WechatBean.class);
                        if (!isDestory) {
                            initData();
                        }
                    } else {
                        showToast(desc);
                    }
                } else if ("5".equals(result.getCmdCode())) {
                    // Command 5 judges success by cashout_status instead of status, then fills in
                    // the daily time and the threshold amount.
                    if ("0".equals(result.getResultMap().get("cashout_status"))) {
                        if (!isDestory) {
                            time.setText("时间：每天" + result.getResultMap().get("auto_cashout_time"));
                            guizeId.setText("规则：达到" + result.getResultMap().get("set_amount") + "元提全额");
                        }
                    } else {
                        showToast(desc);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将返回结果转为JSON字符串，并去掉嵌套数组、对象外层的引号及转义符
     */
    private String formatJsonStr(Map<String, String> result) {
        // JSONObject quotes and escapes nested values, so a value [{"a":1}] is written as
        // "[{\"a\":1}]". The replacements drop the quotes around brackets and braces and remove
        // every backslash, giving [{"a":1}] again.
        JSONObject jsonObject1 = new JSONObject(result);
        String jsoneStr = jsonObject1.toString();
        jsoneStr = jsoneStr.replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]").replaceAll("\\\\", "");
        jsoneStr = jsoneStr.replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
        return jsoneStr;
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        // Failure delegates to the base class and then hides any progress dialog shown by the
        // request.
        super.requestFail(result);
        hiddenProgressDialog();
    }

}
