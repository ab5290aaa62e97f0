/*
 * Shows the cashier information page with links to the FAQ and protocol screens. A non-empty
 * "type" extra switches it to a reduced view by hiding four sections.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.content.Intent;
import android.view.View;

import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CashierInfoActivity extends CBaseFragmentActivity {

    /**
     * Becomes null when the extra is absent, which the check below treats like an empty string.
     */
    private String type = "";

    @Override
    public void initLayout() {
        setTitleAndContentLayoutId(getString(R.string.title_activity_epos_info), R.layout.activity_epos_info);
        type = getIntent().getStringExtra("type");
        // Any non-empty value, whatever it is, hides the amount limit, inform, help and bottom
        // areas.
        if (type != null && !type.equals("")) {
            findViewById(R.id.amount_limit).setVisibility(View.GONE);
            findViewById(R.id.inform).setVisibility(View.GONE);
            findViewById(R.id.help).setVisibility(View.GONE);
            findViewById(R.id.bottomRl).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        super.onClick(view);
        // The base handler sees every click first; here only the faq and protocol views open new
        // screens.
        switch (view.getId()) {
            case R.id.faq:
                startActivity(new Intent(this, CashierFaqActivity.class));
                break;
            case R.id.protocol:
                startActivity(new Intent(this, CashierProtocolActivity.class));
                break;
            default:
                break;
        }
    }

}
