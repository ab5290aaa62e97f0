/*
 * Static protocol page that shows a fixed layout under a title; CashierOpen and
 * CashierInfoActivity open it.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.view.View;

import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * <p>Title:协议</p>
 */
public class CashierProtocolActivity extends CBaseFragmentActivity {

    @Override
    public void initLayout() {

        setTitleAndContentLayoutId("协议", R.layout.activity_cashier_protocol);

    }

    @Override
    public void onClick(View view) {
        // Reports the click to NBSEventTrace and then lets the base class handle it.
        NBSEventTrace.onClickEvent(view);
        super.onClick(view);
    }

}
