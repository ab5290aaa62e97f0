/*
 * Lets a user open the cashier service or, when real-name entity verification is still needed,
 * sends them off to complete it. CashierOverPage starts it with a WechatBean and a "type" extra of
 * "1" or "2". initLayout reads those extras and wires the help link, and init binds the views and
 * sets what the button does. With type "2" the user must tick the agreement, after which
 * requestHttp sends command 24 under dispatch code 301002; a "0" status reopens CashierOverPage,
 * which queries and routes again. With type "1" the screen is restyled for verification, and the
 * button stores a shared-preference flag and closes the screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.wechat.WeChatHelpClickLisener;
import cn.com.elneza.mobile.platform.engine.ui.bean.WechatBean;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * <p>Title:Cashier</p>
 */
public class CashierOpen extends CBaseFragmentActivity {

    private CheckBox agreementCheckBox;
    private LinearLayout agreementLinearLayout;
    private Button nextButton;
    /**
     * Overwritten in initLayout. The equals calls in init need the extra to be present, since
     * getStringExtra returns null when it is missing.
     */
    private String type = "";
    private TextView tipsTextView;
    private TextView agreementTextView;

    @Override
    public void initLayout() {
        setTitleAndContentLayoutId(getString(R.string.title_activity_cashier_over_page), R.layout.activity_cashier_open);
        // The help entry opens CashierIntroduce.
        WeChatHelpClickLisener lisener = new WeChatHelpClickLisener() {
            @Override
            public void click() {
                startActivity(new Intent(CashierOpen.this, CashierIntroduce.class));
            }
        };
        showWeChatView(lisener);
        // Assigned to a field inherited from the base class, since this class does not declare it.
        wechatBean = (WechatBean) getIntent().getSerializableExtra("wechatBean");
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        super.init(mData);

        tipsTextView = (TextView) findViewById(R.id.tv_tips);
        agreementLinearLayout = (LinearLayout) findViewById(R.id.ll_agreement);
        agreementTextView = (TextView) findViewById(R.id.tv_agreement);
        nextButton = (Button) findViewById(R.id.next_step);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_agreement);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Type "2" makes the opening request depend on the agreement check box. Type "1"
                // stores isNeedEntityRealName as true and closes the screen. Any other value makes
                // the button do nothing.
                if (type.equals("2")) {
                    if (agreementCheckBox.isChecked()) {
                        requestHttp();
                    } else {
                        showToast("请阅读并同意收款台服务协议");
                    }
                } else if (type.equals("1")) {
                    dataManager.setSharedPreference("isNeedEntityRealName", true);
                    finish();
                }

            }
        });
        agreementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                startActivity(new Intent(CashierOpen.this, CashierProtocolActivity.class));
            }
        });
        // Only type "1" changes the layout, and this runs after the views above are bound.
        if (type.equals("1")) {
            needEntityRealName();
        }
    }

    /**
     * 需要实名实体认证
     */
    private void needEntityRealName() {

        tipsTextView.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the space of the agreement row, so the rest of the layout
        // does not shift.
        agreementLinearLayout.setVisibility(View.INVISIBLE);
        nextButton.setText("实名实体认证");

    }

    /**
     * 开通请求
     */
    private void requestHttp() {
        try {
            showSpecialProgressDialog(R.string.cashier_charge_progress_prompt_3);
            RequestBean request = new RequestBean();
            request.setDispCode("301002");
            request.setCmdCode("24");
            Params params = new Params();
            // Both values come from preferences with an empty-string default, so a missing login
            // or aid is sent as an empty parameter.
            params.setParams("userlogin", dataManager.getDataFromPerference("userName", ""));
            params.setParams("dealerid", dataManager.getDataFromPerference("aid", ""));

            request.setParams(params);
            requestHttp(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        super.requestSuccess(result);
        // Nothing is touched once the screen is finishing; otherwise the progress dialog is hidden
        // before the response is examined.
        if (!isFinishing()) {
            hiddenSpecialProgressDialog();
            String desc = "";
            try {
                if ("24".equals(result.getCmdCode()) && "301002".equals(result.getDispCode())) {
                    if (result.getResultMap() != null && result.getResultMap().size() > 0) {
                        String status = (String) result.getResultMap().get("status");
                        desc = (String) result.getResultMap().get("desc");
                        // On success the toast shows the top-level desc of the result, not the
                        // map's desc, and then CashierOverPage is opened and this screen finishes;
                        // that page queries again and routes from the new state. A missing status
                        // makes this equals call throw, and the catch below absorbs it, so no
                        // message appears.
                        if (((String) result.getResultMap().get("status")).equals("0")) {
                            showToast(result.getDesc());
                            Intent intent = new Intent();
                            intent.setClass(context, CashierOverPage.class);
                            startActivity(intent);
                            finish();

                        } else {
                            showToast(desc);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
