/*
 * Shows the Wi-Fi treaty content and records the answer as the string "true" or "false" under
 * WifiTreatyAgree, in the static store keyed by fileSetting.publicResKey(). The agree button
 * stores "true" and the back-key path stores "false". The title back button closes without
 * writing, so any earlier answer stays.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.more;

import android.view.View;
import android.widget.Button;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class WifiTreatyActivity extends CommonActivity {

    private Button wifi_treaty_title_back ;

    private Button agree_wifi_treaty_btn;

    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        wifi_treaty_title_back = (Button)findViewById(R.id.wifi_treaty_title_back);
        wifi_treaty_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                WifiTreatyActivity.this.finish();
            }
        });
        agree_wifi_treaty_btn = (Button)findViewById(R.id.agree_wifi_treaty_btn);
        agree_wifi_treaty_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // The answer is stored before finish(), so it is written even though the screen
                // closes right after.
                WifiTreatyActivity.this.dataManager.setStatic(fileSetting.publicResKey(), "WifiTreatyAgree", "true");
                WifiTreatyActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        // Leaving by the back key counts as declining and overwrites any earlier agreement.
        dataManager.setStatic(fileSetting.publicResKey(), "WifiTreatyAgree", "false");
        finish();
    }

    @Override
    public Integer createView() {
        return R.layout.wifi_treaty_content_layout;
    }
}
