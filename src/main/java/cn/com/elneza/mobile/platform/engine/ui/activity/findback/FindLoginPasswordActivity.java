/*
 * First step of recovering the login password. It inflates its content under the base title, and a
 * click on the next-step button writes a debug log line and opens the identity check screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.findback;

import android.content.Intent;
import android.view.View;

import cn.com.elneza.mobile.platform.engine.script.utils.FileUtils;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class FindLoginPasswordActivity extends CBaseActivity {


    @Override
    public void initLayout() {
        setTitleAndContentLayoutId("找回登录密码", R.layout.activity_find_login_password);
        findViewById(R.id.next_step).setOnClickListener(this);
    }

    public void test() {

    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The base class handles the title back button before this switch checks for the next-step
        // id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next_step:
                FileUtils.writeAppendInDebugModle("机地方开放的快递费的看风景的");
                startActivity(new Intent(this, IdentityVerifyActivity.class));
                break;
        }
    }
}
