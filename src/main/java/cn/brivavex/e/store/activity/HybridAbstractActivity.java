/*
 * Base for hybrid screens: when the app view is built it copies the "appid" intent extra into the
 * inherited appid field, and it returns 0 or null for the left image, title and click listeners.
 */
package cn.brivavex.e.store.activity;

import android.view.View;

import cn.brivavex.e.store.business.AbstractAppsLayoutActivity;

public abstract class HybridAbstractActivity extends AbstractAppsLayoutActivity {
	@Override
	public void onCloseActivityReceiver(int closeType){
	}
	
	@Override
	public void initAppsView(View v) {
		String appId = getIntent().getStringExtra("appid");
		appid=appId;
	}

	@Override
	public int getLeftImageId() {
		return 0;
	}

	@Override
	public String getTitleString() {
		return null;
	}

	@Override
	public View.OnClickListener getLeftOnClickListener() {
		return null;
	}

	@Override
	public View.OnClickListener getTitleOnClickListener() {
		return null;
	}
}
