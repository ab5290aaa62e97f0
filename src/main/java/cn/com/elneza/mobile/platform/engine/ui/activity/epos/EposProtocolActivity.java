/*
 * Static protocol screen: initLayout only sets the title and layout, and clicks are traced through
 * NBSEventTrace before being passed to the base class's onClick.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.view.View;

import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 协议-Activity
 * 
 * 
 */
public class EposProtocolActivity extends CBaseFragmentActivity {

	@Override
	public void initLayout() {
		setTitleAndContentLayoutId("协议",R.layout.activity_epos_protocol);
	}
	

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);
	}

}
