/*
 * Shows a pending quick-payment card and amount, then requests an SMS code or verifies the typed
 * code on the same 030901/2 endpoint. On entry the widgets are filled from intent extras and a
 * resend countdown starts on the code button. A click sets codeType before requestHttp builds a
 * DES-encrypted, MD5-signed request. requestSuccess reads codeType to choose its branch. A
 * successful send restarts the countdown, which gets longer as sendMsmCount grows. A successful
 * verification opens the main menu and closes this screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MakeHfRequestUrlUtil;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankListAndFeeInfo;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.MainMenuActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class QuickPayGetCode extends BankAutoDeductBaseActivity implements View.OnClickListener {

    private TextView            bankNameTv;
    private TextView            bankTypeTv;
    private TextView            bankCardNoTv;
    private TextView            moneyTv;
    private EditText            codeEt;
    private Button              codeBtn;
    private Button              nextBtn;
    private BankListAndFeeInfo  bean;
    private String              bankNo;
    private String              bankType;
    private String              phone;
    private String              money;
    private TextView            tipTv;

    /**
     * Number of code sends counted so far; showTimeDown uses it to choose the countdown length. It
     * starts at 0 and becomes 1 in initWedgits.
     */
    int                         sendMsmCount = 0;
    private Dialog              dialog;
    private TextView            errorTv;
    private String              tradesno;
    private ImageView           bankLogoIv;
    /**
     * "1" means verify the typed code and "2" means send a new code. It must be set before
     * requestHttp, because requestSuccess reads it to decide what a status "0" means.
     */
    private String              codeType;
    /**
     * The typed code, captured on the next-button click before it is checked and sent as
     * verifycode.
     */
    private String              codeStr;

    @Override
    public Integer getLayoutResourceId() {
        return R.layout.quick_pay_get_code;
    }

    @Override
    public void initWedgits(View view) {
        bankLogoIv = (ImageView) findViewById(R.id.bankLogoIv);
        bankNameTv = (TextView) findViewById(R.id.bankNameTv);
        bankTypeTv = (TextView) findViewById(R.id.bankTypeTv);
        bankCardNoTv = (TextView) findViewById(R.id.bankCardNoTv);
        moneyTv = (TextView) findViewById(R.id.moneyTv);
        codeEt = (EditText) findViewById(R.id.codeEt);
        codeBtn = (Button) findViewById(R.id.codeBtn);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        tipTv = (TextView) findViewById(R.id.tipTv);
        errorTv = (TextView) findViewById(R.id.errorTv);

        // initData writes into the views found above, so it must run after them.
        initData();
        addLinsener();
        // The count becomes 1 and a 50-second countdown disables codeBtn, without any request
        // being sent from here.
        sendMsmCount++;
        showTimeDown(codeBtn, sendMsmCount);
    }

    private void initData() {

        // Any missing or too-short extra throws inside this block, and the views after the failing
        // step stay unset; the exception is only printed.
        try {
            bean = (BankListAndFeeInfo) getIntent().getSerializableExtra("bean");
            bankNo = getIntent().getStringExtra("bankNo");
            bankType = getIntent().getStringExtra("bankType");
            phone = getIntent().getStringExtra("phone");
            money = getIntent().getStringExtra("money");
            tradesno = getIntent().getStringExtra("tradesno");
            // Only the last four digits are shown, e.g. "6222021234567890" becomes "****7890". A
            // number shorter than four characters throws and is caught below.
            bankCardNoTv.setText("****" + bankNo.substring((bankNo.length() - 4)));
            bankNameTv.setText(bean.getBankinfo().getBank_name());
            // "1" shows the debit-card label; any other value, null included, shows the
            // credit-card label.
            if ("1".equals(bankType)) {
                bankTypeTv.setText("储蓄卡");
            } else {
                bankTypeTv.setText("信用卡");
            }
            moneyTv.setText(new StringBuilder().append(money).append("元").toString());
            bankLogoIv.setImageResource(getBankPicUri1(bean.getBankinfo().getBank_id()));
            // Keeps the first three and last four digits, e.g. "13812345678" becomes
            // "138****5678".
            String phoneStr = new StringBuilder().append(phone.substring(0, 3)).append("****").append(phone.substring(((phone.length()) - 4))).toString();
            tipTv.setText("请输入手机" + phoneStr + "收到的验证码,并在10分钟内完成支付 否则此支付将自动关闭");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addLinsener() {
        codeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        errorTv.setOnClickListener(this);
    }

    private void requestHttp(String type) {
        try {
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
            RequestBean requestBean = new RequestBean();
            requestBean.setDispCode("030901");
            requestBean.setCmdCode("2");
            Params params = new Params();
            params.setParams("userlogin", dataManager.getDataFromPerference("userName", ""));
            // The card number is DES-encrypted with the DesKey resource, and '+' becomes "%2B" so
            // it survives as a URL parameter.
            params.setParams("bankcardno", DESUtils.encryption(bankNo, getString(R.string.DesKey)).replace("+", "%2B"));// bankNo
            params.setParams("tradesno", tradesno);// tradesno
            params.setParams("type", type);// 1：校验验证码；2：发送短信验证码

            if ("1".equals(type)) {
                params.setParams("verifycode", codeStr);
            }

            params = sortParams(params);

            List<String> mdkList = new ArrayList<String>();
            mdkList.add("type");
            mdkList.add("userlogin");
            mdkList.add("tradesno");
            mdkList.add("bankcardno");
            if ("1".equals(type)) {
                mdkList.add("verifycode");
            }
            mdkList = sortListString(mdkList);
            // The signature covers only the sorted keys in mdkList. sign is added afterwards, so
            // it is never part of its own input.
            String sign = MakeHfRequestUrlUtil.getMd5(getString(R.string.DesKey), params.getParams(), mdkList);
            params.setParams("sign", sign);
            requestBean.setParams(params);
            requestHttp(requestBean);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        // Responses that arrive while the screen is closing are ignored; otherwise the progress
        // dialog is hidden first.
        if (!isFinishing()) {
            hiddenSpecialProgressDialog();
            try {
                if ("2".equals(result.getCmdCode()) && "030901".equals(result.getDispCode())) {
                    if (result.getResultMap() != null && result.getResultMap().size() > 0) {

                        String s = (String) result.getResultMap().get("status");
                        String desc = (String) result.getResultMap().get("desc");
                        // Status "0" succeeds. ERR105 and 20002 show desc and keep the screen open
                        // so the user can retry. Any other status shows desc and closes. A null
                        // status throws and is only printed.
                        if (((String) result.getResultMap().get("status")).equals("0")) {

                            if ("2".equals(codeType)) {
                                showToast("验证码发送成功");
                                sendMsmCount++;
                                showTimeDown(codeBtn, sendMsmCount);
                            } else {
                                showToast("交易成功");
                                startActivity(new Intent(this, MainMenuActivity.class));
                                finish();
                            }
                        } else if (((String) result.getResultMap().get("status")).equals("ERR105")) {
                            showToast(desc);
                        } else if (((String) result.getResultMap().get("status")).equals("20002")) {
                            showToast(desc);
                        } else {
                            showToast(desc);
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The countdown length depends on the send count: 1–5 gives 50 s, 6–10 gives 300 s, and
     * anything else gives 600 s. The seconds left live in the view's tag, and the button stays
     * disabled meanwhile. With 50, the ticks show "49s重新获取" down to "0s重新获取". On the 51st second
     * the decrement reaches -1, so the "获取验证码" (get code) label returns and the button is
     * re-enabled.
     */
    private void showTimeDown(final TextView tv, int codeCount) {
        int timeAmount = 0;
        if (codeCount >= 1 && codeCount <= 5) {
            timeAmount = 50;
        } else if (codeCount >= 6 && codeCount <= 10) {
            timeAmount = 300;
        } else {
            timeAmount = 600;
        }
        tv.setEnabled(false);
        tv.setTag(timeAmount);
        tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                int time = (Integer) tv.getTag();
                if (--time >= 0) {
                    tv.setText(new StringBuilder().append(time).append("s").append("重新获取").toString());
                    tv.setTag(time);
                    tv.postDelayed(this, 1000);
                } else if (time >= -1) {
                    tv.setText("获取验证码");
                    tv.setEnabled(true);
                } else {
                    tv.setText("获取验证码");
                }
            }
        }, 1000);
    }

    @Override
    public android.view.View.OnClickListener getBackClickListener() {
        return backClickListener;
    }

    /**
     * Back arrow handler: closes this screen without returning a result.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            finish();
        }
    };

    @Override
    public Integer getBackImageId() {
        return R.drawable.backsingle;
    }

    @Override
    public String getBackTitle() {
        return getString(R.string.str_quick_pay_title);
    }

    /**
     * Returns an empty string when a code was entered, otherwise the prompt asking for it; callers
     * treat empty as passing.
     */
    private String chectValue() {
        String tip = "";
        if (TextUtils.isEmpty(codeStr)) {
            tip = "请填写验证码";
        }
        return tip;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.nextBtn:

            codeType = "1";
            codeStr = codeEt.getText().toString();
            String tip = chectValue();
            if (TextUtils.isEmpty(tip)) {
                requestHttp(codeType);
            } else {
                showToast(tip);
            }
            break;
        // Asks for a new code. The countdown restarts only when the response reports status "0".
        case R.id.codeBtn:
            codeType = "2";
            requestHttp(codeType);
            break;
        case R.id.errorTv:
            showDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Builds a new bottom-anchored, full-width dialog from quick_pay_getcode_dialog on every tap,
     * replacing the previous reference in the dialog field.
     */
    private void showDialog() {
        dialog = new Dialog(this, R.style.dialog);
        View view_dialog = LayoutInflater.from(this).inflate(R.layout.quick_pay_getcode_dialog, null);

        dialog.setContentView(view_dialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); // 宽度为屏幕全宽

        dialog.show();
    }

}
