/*
 * Lets the user view and change the automatic withdrawal setting and its start amount. On start it
 * sends command 5 under dispatch code 301001; requestSuccess copies the returned cashout_status
 * into isAutoSettingCash and set_amount into the amount field, then updateView sets the switch and
 * the amount section to match. The switch listener rewrites isAutoSettingCash, and the next button
 * validates the amount with checkValue before submitValue sends command 6 with that amount and
 * status. A successful command-6 reply stores both values in shared preferences and closes the
 * screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.Switch;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 类说明  自动提现设置
 */
public class EposAccountCashCheckingAutoSettings extends BankAutoDeductBaseActivity implements OnClickListener, Switch.SwitchChangeListener {

    private EditText eposAutoCashStartAmount;
    private Button nextstep;
    private View eposAutoCashSetLay;
    private Switch withoutPasSwitch;
    private String amount;
    /**
     * Status string shared by the query reply, the switch and the submit request; it stays empty
     * until the command-5 reply arrives, and updateView treats empty like any value other than 0.
     */
    private String isAutoSettingCash = "";

    @Override
    public void initWedgits(View view) {
        eposAutoCashStartAmount = (EditText) findViewById(R.id.epos_auto_cash_start_amount_et);
        nextstep = (Button) findViewById(R.id.next_step);
        withoutPasSwitch = (Switch) findViewById(R.id.withour_pas_switch);
        eposAutoCashSetLay = findViewById(R.id.epos_auto_cash_set_layout);
        addListener();
        queryAutoCashSetting();
    }

    private void updateView() {

        // Only 0 shows the amount section with the switch on; empty, 1 or any other value hides it
        // with the switch off.
        if (!TextUtils.isEmpty(isAutoSettingCash)&&"0".equals(isAutoSettingCash)) {

            showSetMoneyLayout(true);

        }else{
            showSetMoneyLayout(false);
            eposAutoCashSetLay.setVisibility(View.GONE);
        }
    }

    /**
     * Switch position and section visibility always change together, so callers set both with one
     * flag.
     */
    private void showSetMoneyLayout(boolean isShow) {
        if (isShow) {
            withoutPasSwitch.setOn(true);
            eposAutoCashSetLay.setVisibility(View.VISIBLE);
        } else {
            eposAutoCashSetLay.setVisibility(View.GONE);
            withoutPasSwitch.setOn(false);
        }

    }


    private void addListener() {

        eposAutoCashStartAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each branch below rewrites the text with setText, which fires this listener
                // again, so the corrected text is checked once more and amount is refreshed.
                amount = eposAutoCashStartAmount.getText().toString();
                if (!TextUtils.isEmpty(s.toString())) {
                    // A leading dot gets a zero in front, so .5 becomes 0.5; the cursor is moved
                    // to the end so typing continues after the text.
                    if (s.toString().startsWith(".")) {
                        eposAutoCashStartAmount.setText("0" + s.toString());
                        eposAutoCashStartAmount.setSelection(eposAutoCashStartAmount.getText().length());
                    }
                    if (s.toString().contains(".")) {
                        // A second dot is removed by dropping the last character, so 1.2. becomes
                        // 1.2.
                        if (!countPoint(s.toString(), '.')) {
                            eposAutoCashStartAmount.setText(s.toString().substring(0, s.length() - 1));
                            eposAutoCashStartAmount.setSelection(eposAutoCashStartAmount.getText().length());
                        }
                    }
                    // At most two decimals are kept: 1.234 becomes 1.23.
                    if (s.toString().contains(".") && s.toString().split("\\.").length >= 2 && s.toString().split("\\.")[1].length() > 2) {
                        eposAutoCashStartAmount.setText(s.toString().substring(0, s.length() - 1));
                        eposAutoCashStartAmount.setSelection(eposAutoCashStartAmount.getText().length());
                    }
                    // Without a dot the number is limited to five digits: 123456 becomes 12345.
                    if (!s.toString().contains(".") && s.length() > 5) {
                        eposAutoCashStartAmount.setText(s.toString().substring(0, s.length() - 1));
                        eposAutoCashStartAmount.setSelection(eposAutoCashStartAmount.getText().length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nextstep.setOnClickListener(this);
        withoutPasSwitch.setSwitchChangeListener(this);

    }

    /**
     * Returns true only when ch occurs exactly once: 1.2 gives true and 1.2. gives false; a string
     * without ch also gives false, which is why the caller checks contains first.
     */
    private static boolean countPoint(String string, char ch) {

        int count = 0;
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) == ch) {
                count++;
            }
        }

        return count == 1 ? true : false;
    }

    /**
     * Sends command 6 with the field text as typed and the current isAutoSettingCash; onClick runs
     * checkValue before calling this.
     */
    private void submitValue() {
        try {
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
            RequestBean requestBean = new RequestBean();
            requestBean.setDispCode("301001");
            requestBean.setCmdCode("6");
            Params params = new Params();
            params.setParams("from_type", "4");
            params.setParams("set_amount", eposAutoCashStartAmount.getText().toString());
            params.setParams("status", isAutoSettingCash);
            requestBean.setParams(params);
            requestHttp(requestBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Command 5 needs no parameters; its reply is handled in requestSuccess.
     */
    private void queryAutoCashSetting() {
        try {
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
            RequestBean requestBean = new RequestBean();
            requestBean.setDispCode("301001");
            requestBean.setCmdCode("5");
            requestHttp(requestBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when the amount is acceptable, otherwise the message to toast;
     * onClick submits only on an empty result.
     */
    private String checkValue() {
        String toastMsg = "";
        amount = eposAutoCashStartAmount.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            toastMsg = "起结点不可为空";
            return toastMsg;
        }

        boolean isPositive = amount.startsWith("0");

        try {
            if (isPositive) {
                toastMsg = "起结点输入格式不正确";
            }
            // The checks run on the parsed value and a later match replaces an earlier message: 5
            // yields the below-10 message, 60000 the above-50000 message, 012 parses as 12 and
            // keeps the leading-zero message, and text that is not a number ends in the catch.
            if (Double.valueOf(amount)<= 0) {
                toastMsg = "起结点不可为0";
            } else if (Double.valueOf(amount) < 10) {
                toastMsg = "起结点不可小于10元";
            }
            if (Double.valueOf(amount) > 50000) {
                toastMsg = "起结点不可大于50000元";
            }
        } catch (Exception e) {
            toastMsg = "请输入数字";
        }

        return toastMsg;
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.next_step:
                String msg = checkValue();
                if (TextUtils.isEmpty(msg)) {
                    submitValue();
                } else {
                    showToast(msg);
                }
                break;
        }
    }

    @Override
    public Integer getLayoutResourceId() {
        return R.layout.epos_account_cash_bank_card_bind_auto_settings;
    }

    @Override
    public OnClickListener getBackClickListener() {
        return null;
    }

    @Override
    public Integer getBackImageId() {
        return R.drawable.backsingle;
    }

    @Override
    public String getBackTitle() {
        return "自动提现";
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        super.requestSuccess(result);
        String code = "", desc = "";
        hiddenProgressDialog();
        // status and desc are read before the command is checked; 0 means success for both
        // commands.
        if ("301001".equals(result.getDispCode()) && result.getResultMap() != null) {
            code = result.getResultMap().get("status");
            desc = result.getResultMap().get("desc");
            if ("6".equals(result.getCmdCode())) {
                if ("0".equals(code)) {
                    // Saved only after the server accepts the change, so shared preferences hold
                    // the last confirmed setting.
                    dataManager.setSharedPreference("isAutoCash", isAutoSettingCash);
                    dataManager.setSharedPreference("autoCash", eposAutoCashStartAmount.getText().toString());
                    finish();
                } else {
                    showToast(desc);
                }
            } else if ("5".equals(result.getCmdCode())) {
                if ("0".equals(code)) {
                    // setText here also passes through the input filter before updateView applies
                    // the returned status.
                    isAutoSettingCash = result.getResultMap().get("cashout_status");
                    eposAutoCashStartAmount.setText(result.getResultMap().get("set_amount"));
                    updateView();
                } else {
                    showToast(desc);
                }
            }
        }
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        // A failed request only closes the progress dialog here; any other handling is left to
        // super.requestFail.
        super.requestFail(result);
        hiddenProgressDialog();
    }


    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        finish();
    }


    @Override
    public void stateChange(int resId, boolean isOn) {
        try {
            // Switch on stores 1 and hides the amount section; switch off stores 0 and shows it.
            // The value reaches the server only when the user submits.
            isAutoSettingCash = isOn ? "1" : "0";
            if (isOn) {
                showSetMoneyLayout(false);
            } else {
                showSetMoneyLayout(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
