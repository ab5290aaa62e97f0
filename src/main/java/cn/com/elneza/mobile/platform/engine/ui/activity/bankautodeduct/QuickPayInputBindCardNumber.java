/*
 * Collects a card number to bind for the account holder passed in the "bankBindInfo" extra. Spaces
 * are stripped from the number before it is validated. It is then sent DES-encrypted and
 * MD5-signed to 030901 command 7. The reply is parsed into a BankListAndFeeInfo. If that card's
 * bankinfo status is "0", the bean, the holder info and the plain card number go on to
 * QuickPayBindCardInfo. The help icon opens QuickPayHelpCenter at the holder info's helpurl.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MakeHfRequestUrlUtil;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankAndRealNameInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankListAndFeeInfo;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class QuickPayInputBindCardNumber extends BankAutoDeductBaseActivity implements View.OnClickListener {

    private TextView           cardholderTv;
    private EditText           bankidnumEt;
    private ImageView          lookBankInfoIv;
    private Button             nextBtn;
    private BankAndRealNameInfo bankBindInfo;
    private String             bankNo;
    private BankListAndFeeInfo bean;

    @Override
    public Integer getLayoutResourceId() {
        return R.layout.quick_pay_input_bind_card_number;
    }

    @Override
    public void initWedgits(View view) {
        cardholderTv = (TextView) findViewById(R.id.cardholderTv);
        bankidnumEt = (EditText) findViewById(R.id.bankidnumEt);
        lookBankInfoIv = (ImageView) findViewById(R.id.lookBankInfoIv);
        nextBtn = (Button) findViewById(R.id.nextBtn);

        initData();
        addListener();
    }

    private void initData() {
        bankBindInfo = (BankAndRealNameInfo) getIntent().getSerializableExtra("bankBindInfo");
        // The holder name is shown only when both the extra and its realnameinfo are present;
        // otherwise the layout's text remains.
        if (bankBindInfo != null && bankBindInfo.realnameinfo != null) {
            cardholderTv.setText(bankBindInfo.realnameinfo.name);
        }
    }

    private void addListener() {
        lookBankInfoIv.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        bankCardNumAddSpace(bankidnumEt);
    }

    @Override
    public android.view.View.OnClickListener getBackClickListener() {
        return backClickListener;
    }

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
     * An empty number gives the "cannot be empty" prompt, and a number rejected by checkBankCard
     * gives the "wrong number" prompt. An empty result means the number passed.
     */
    private String checkValue() {
        String tip = "";
        if (TextUtils.isEmpty(bankNo)) {
            tip = "银行卡号 不可为空";
        } else if (!checkBankCard(bankNo)) {
            tip = "银行卡号输入错误！";
        }
        return tip;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.lookBankInfoIv:
            // Adds "?index=1" to helpurl. No title extra is passed, so the help screen falls back
            // to its default title.
            startActivity(new Intent(this, QuickPayHelpCenter.class).putExtra("url", bankBindInfo.helpurl + "?index=1"));
            break;
        case R.id.nextBtn:
            // Every space is removed and the rest trimmed before checking, e.g. "6222 0212 3456
            // 7890" is checked and sent as "6222021234567890".
            bankNo = bankidnumEt.getText().toString().replaceAll(" ", "").trim();
            String tip = checkValue();
            if (TextUtils.isEmpty(tip)) {
                requestHttp();
            } else {
                showToast(tip);
            }
            break;
        }
    }

    private void requestHttp() {
        try {
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
            RequestBean requestBean = new RequestBean();
            requestBean.setDispCode("030901");
            requestBean.setCmdCode("7");
            Params params = new Params();
            // Encrypted the same way as in the code screen: DES with the DesKey resource, and '+'
            // escaped as "%2B".
            params.setParams("bankcardno", DESUtils.encryption(bankNo, getString(R.string.DesKey)).replace("+", "%2B"));// bankNo
            params.setParams("userlogin", dataManager.getDataFromPerference("userName", ""));
            params = sortParams(params);

            List<String> mdkList = new ArrayList<String>();
            mdkList.add("bankcardno");
            mdkList.add("userlogin");
            // Only bankcardno and userlogin are signed, in sorted order; sign is added after
            // computing.
            mdkList = sortListString(mdkList);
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
        if (!isFinishing()) {
            hiddenSpecialProgressDialog();
            try {
                // Only responses to this screen's own command 7 on 030901 are handled.
                if ("7".equals(result.getCmdCode()) && "030901".equals(result.getDispCode())) {
                    if (result.getResultMap() != null && result.getResultMap().size() > 0) {

                        String s = (String) result.getResultMap().get("status");
                        String desc = (String) result.getResultMap().get("desc");

                        // Status "0": formatJsonString2 turns the result map into JSON, and
                        // JsonUtil parses it into the bean. A card whose bankinfo status is not
                        // "0" only gets a toast, and the user stays to enter another number. Other
                        // statuses show desc and stay.
                        if (((String) result.getResultMap().get("status")).equals("0")) {
                            String str = formatJsonString2(result.getResultMap());
                            bean = JsonUtil.jsonToBean(str, BankListAndFeeInfo.class);

                            if (!bean.getBankinfo().getStatus().equals("0")) {
                                showToast("此银行卡状态为不可用,请使用其他银行卡");
                            } else {
                                startActivity(new Intent(this, QuickPayBindCardInfo.class).putExtra("bean", bean).putExtra("bankBindInfo", bankBindInfo)
                                        .putExtra("bankNo", bankNo));
                            }

                        } else {
                            showToast(desc);
                        }
                    } else {
                        // An empty or missing result map closes the screen.
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
