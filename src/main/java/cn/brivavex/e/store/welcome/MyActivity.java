/*
 * Welcome-package screen that sets its title and content layout from resources and writes a
 * debug-mode log line when the layout is set up.
 */
package cn.brivavex.e.store.welcome;

import android.view.View;

import cn.com.elneza.mobile.platform.engine.script.utils.FileUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class MyActivity extends CBaseActivity {

	@Override
	public void initLayout() {
		super.setTitleAndContentLayoutId(getString(R.string.title_activity_my), R.layout.activity_my);
		FileUtils.writeAppendInDebugModle("MyActivity initLayout()");
		
	}

	@Override
	public void onClick(View view) {
		// The click is reported to the tracing agent first, then handled by the base activity.
		NBSEventTrace.onClickEvent(view);
		super.onClick(view);
	}

}
