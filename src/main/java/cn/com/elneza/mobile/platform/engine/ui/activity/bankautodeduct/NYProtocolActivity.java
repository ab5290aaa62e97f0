/*
 * Shows a static protocol page from its layout and passes clicks, once recorded by the tracing
 * agent, to the base class.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.view.View;

import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class NYProtocolActivity extends CBaseActivity {

    @Override
    public void initLayout() {
        setTitleAndContentLayoutId(getString(R.string.title_activity_nyprotocol), R.layout.activity_nyprotocol);
        
    }

    @Override
    public void onClick(View v) {
    	NBSEventTrace.onClickEvent(v);
        super.onClick(v);
    }
}
