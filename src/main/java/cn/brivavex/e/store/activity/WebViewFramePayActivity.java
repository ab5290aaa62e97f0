/*
 * Payment screen that finishes on hardware back and shows the close dialog on title-bar back.
 * initAppsViewOk registers the activity with the application, keeps the payUrl extra and loads the
 * app's local payPage. Through the overrides here, the base class gets the layout, the pay URL,
 * the app name as product name, and the success activity's class name.
 */
package cn.brivavex.e.store.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.js.webview.WebViewPlugins;
import cn.com.elneza.mobile.platform.engine.script.js.webview.WebViewUtils;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivityOk;

/**
 * @Description 支付的activity
 */
public class WebViewFramePayActivity extends AbstractAppsLayoutActivityOk {

	private WebView cordovaWebView;
	/**
	 * Read from the intent in initAppsViewOk and returned as-is by getPayUrl. It is null before
	 * that runs or when the extra is absent.
	 */
	private String payUrl;

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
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
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showColseDialog();
			}
		};
	}

	@Override
	public View.OnClickListener getTitleOnClickListener() {
		return null;
	}

	@Override
	public void initAppsViewOk(View rootView) {
		((BaseApplication) this.getApplication()).addHtmlActivity(this);
		Intent intent = this.getIntent();
		payUrl = intent.getStringExtra("payUrl");
		appid = intent.getStringExtra("appid");
		BaseGlobal.getInstance().appid = appid;
		String path = fileSetting.getAppsDir() + "/" + appid;
		cordovaWebView = (WebView) rootView.findViewById(R.id.webRootView);
		// This plugins object is local, with no listener and no head view set.
		WebViewPlugins htmlPlugins = new WebViewPlugins();
		String payPage = appsManager.getAppInfoByAppid(appid).getPayPage();
		String path1 = "file:///" + path + "/" + payPage;
		WebViewUtils.webViewInit(cordovaWebView, htmlPlugins, appid, this, path1);
	}

	@Override
	public int getAppsOrderLayoutId() {
		return R.layout.html_five_pay_confrim;
	}

	@Override
	public String getPayUrl() {
		return payUrl;
	}

	@Override
	public String getDealResultSuccessClass() {
		// The class is given by its name as a string, so renaming WebViewFrameSuccessActivity
		// requires changing this string too.
		return "cn.brivavex.e.store.activity.WebViewFrameSuccessActivity";
	}

	@Override
	public String getProductName() {
		AppInfo info = this.appsManager.getAppInfoByAppid(appid);
		return info.getAppName();
	}

}
