/*
 * A WebView panel loaded from the layout subfolder of the app's directory. Leaving it by title-bar
 * or hardware back reports result code 400 to the caller. Setting isclear false keeps the appid's
 * stored data on destroy, and the param extra is passed to the plugins as the panel function name.
 */
package cn.brivavex.e.store.activity;

import android.view.View;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.js.webview.WebViewUtils;
import cn.brivavex.e.store.R;

public class WebViewPanelActivity extends WebViewAbstractActivity {

	@Override
	public void onCloseActivityReceiver(int flage) {
	}

	@Override
	public View.OnClickListener getLeftOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Title-bar back always closes with result 400, skipping the base class's history
				// and close-dialog handling.
				WebViewPanelActivity.this.setResult(400);
				WebViewPanelActivity.this.finish();
			}
		};
	}

	private String param;

	@Override
	public void initHtmlPage() {
		// With this false, the base onDestroy leaves the appid's stored data and app state in
		// place.
		isclear = false;
		String url = getIntent().getStringExtra("uri");
		param = getIntent().getStringExtra("param");
		String path = fileSetting.getAppsDir() + "/" + appid + "/" + "layout";
		String path1 = "file:///" + path + "/" + url;
		htmlPlugins.setPanelFuncName(param);
		WebViewUtils.webViewInit(cordovaWebView, htmlPlugins, appid, this, path1);
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		// The result is set before the base handling, which may only step back in history. It is
		// delivered whenever the activity finishes.
		setResult(400);
		super.onBackPressed(mData);
	}

	@Override
	public void onDestroy(EngineActivityData mData) throws EngineCommonException {
		super.onDestroy(mData);
	}

	@Override
	public int getLeftImageId() {
		return R.drawable.backsingle;
	}
}
