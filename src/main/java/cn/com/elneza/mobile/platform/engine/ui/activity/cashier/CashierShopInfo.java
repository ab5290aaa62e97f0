/*
 * Shows a merchant's verification state for real name, entity and customer type, read from the
 * WechatBean passed in the "wechatBean" extra, and returns a result code to the calling screen. An
 * item whose status is "2" gets the verified style. Any other status gets the unverified style and
 * a click handler that sets the isNeedEntityRealName preference, then finishes with result 1 for
 * real name or 2 for entity. The pos entry is clickable in every case and finishes with result 3.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.WechatBean;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CashierShopInfo extends CBaseFragmentActivity {

    TextView realentityTv;

    TextView realnameTv;

    TextView posTv;

    @Override
    public void initLayout() {
        setTitleAndContentLayoutId(getString(R.string.title_activity_cashier_over_page), R.layout.activity_wechat_shopinfo);
        // Read in initLayout so that init can use it; a missing extra leaves it null, and init
        // throws on its first access.
        wechatBean = (WechatBean) getIntent().getSerializableExtra("wechatBean");
    }

    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        super.init(mData);

        realnameTv = (TextView) findViewById(R.id.realnameTv);

        realentityTv = (TextView) findViewById(R.id.realentityTv);

        posTv = (TextView) findViewById(R.id.posTv);

        // A status of "2" counts as verified, and a verified item gets no click handler.
        if (wechatBean.getRlnamestatusinfo().getRealnamestatus().equals("2")) {
            check(realnameTv);
        } else {
            uncheck(realnameTv);
            realnameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    NBSEventTrace.onClickEvent(v);

                    dataManager.setSharedPreference("isNeedEntityRealName", true);
                    setResult(1);
                    finish();

                }
            });
        }

        if (wechatBean.getRlnamestatusinfo().getEntitystatus().equals("2")) {
            check(realentityTv);
        } else {
            uncheck(realentityTv);
            realentityTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    NBSEventTrace.onClickEvent(v);

                    dataManager.setSharedPreference("isNeedEntityRealName", true);
                    setResult(2);
                    finish();

                }
            });
        }

        // Both branches then set the text to 进入, replacing the label that check or uncheck just
        // set; only the color and background differ.
        if (wechatBean.getCustomerinfo().getCustomer_type().equals("2")) {
            check(posTv);
            posTv.setText("进入");
        } else {
            uncheck(posTv);
            posTv.setText("进入");
        }

        posTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NBSEventTrace.onClickEvent(v);

                setResult(3);
                finish();

            }
        });

    }

    private void check(TextView tv) {
        tv.setBackgroundResource(R.drawable.cashier_uncheck);
        tv.setText("已验证");
        int color = Color.parseColor("#FFA200");
        tv.setTextColor(color);
    }

    /**
     * Unverified style: white text labeled 验证, the opposite of check.
     */
    private void uncheck(TextView tv) {
        tv.setBackgroundResource(R.drawable.cashier_check);
        tv.setText("验证");
        int color = Color.parseColor("#FFFFFF");
        tv.setTextColor(color);
    }

}
