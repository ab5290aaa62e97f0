/*
 * Static introduction page whose next-step button simply closes it; CashierOpen opens it from its
 * help listener.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.view.View;

import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CashierIntroduce extends CBaseFragmentActivity {

    @Override
    public void initLayout() {
        setTitleAndContentLayoutId(getString(R.string.title_activity_cashier_over_page), R.layout.activity_cashier_introduce);

        View view = findViewById(R.id.next_step);
        // Finishing returns to whichever screen started this one, and no result is passed back.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                CashierIntroduce.this.finish();
            }
        });
    }
}
