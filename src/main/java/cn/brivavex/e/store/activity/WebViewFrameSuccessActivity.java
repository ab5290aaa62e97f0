/*
 * Shows the app's local result page after payment, with a continue button whose label the page can
 * set. The title-bar left button closes the HTML activities through the application, and so does
 * the back key unless the page has registered its own handler. The continue button closes them
 * too, then opens the home activity for the application's current appid with its home page and
 * ids. WebViewAbstractActivity builds the same intent for close flag 2.
 */
package cn.brivavex.e.store.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.js.webview.WebViewPlugins;
import cn.com.elneza.mobile.platform.engine.script.js.webview.WebViewUtils;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivity;

/**
 * @Description 支付成功activity
 */
public class WebViewFrameSuccessActivity extends AbstractAppsLayoutActivity {
	WebViewPlugins htmlPlugins;
	private Button oButton;
	/**
	 * The page toggles this through the plugin listener. While it is true, the back key goes to
	 * htmlPlugins.registeBack instead of closing.
	 */
	private boolean isRegister = false;

	@Override
	public int getAppsLayoutId() {
		return R.layout.html_five_pay_result_success;
	}

	@Override
	public int getLeftImageId() {
		return 0;
	}

	@Override
	public String getTitleString() {
		return getString(R.string.bottom_operatorCenter);
	}

	@Override
	public View.OnClickListener getLeftOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseApplication) WebViewFrameSuccessActivity.this.getApplication()).exitHtmlActivity();
			}
		};
	}

	@Override
	public View.OnClickListener getTitleOnClickListener() {
		return null;
	}

	@Override
	public void initAppsView(View rootView) {
		// The continue listener builds its Intent from context, so context is set to this
		// activity.
		this.context = this;
		((BaseApplication) this.getApplication()).addHtmlActivity(this);
		oButton = (Button) rootView.findViewById(R.id.continueBtn);
		oButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseApplication) WebViewFrameSuccessActivity.this.getApplication()).exitHtmlActivity();
				Intent intent = new Intent(context, WebViewFrameHomeActivity.class);
				String appidString = ((BaseApplication) WebViewFrameSuccessActivity.this.getApplication()).getAppId();
				AppInfo appInfo = appsManager.getAppInfoByAppid(appidString);
				intent.putExtra("appid", appidString);
				intent.putExtra("homePage", appInfo.getHomePage());
				intent.putExtra("partner_id", appInfo.getPartner_id());
				intent.putExtra("biz_id", appInfo.getBiz_id());
				startActivity(intent);
			}
		});
		// Unlike the other screens, this one takes appid from the application rather than from the
		// intent.
		appid = ((BaseApplication) this.getApplication()).getAppId();
		BaseGlobal.getInstance().appid = appid;
		String path = fileSetting.getAppsDir() + "/" + appid;
		WebView cordovaWebView = (WebView) rootView.findViewById(R.id.webRootView);
		htmlPlugins = new WebViewPlugins();
		htmlPlugins.addHTMLPluginListener(new WebViewPlugins.HTMLPlugin() {
			@Override
			public void setContinueTitle(final String content) {
				// The page may call this off the UI thread, so the button text is set via
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						oButton.setText(content);
					}
				});
			}

			@Override
			public void removeRegisterBack() {
				isRegister = false;
			}

			@Override
			public void isGoto() {
			}

			@Override
			public void initButton(String image, String func, String params) {
			}

			@Override
			public void cleanButtonStatus() {
			}

			@Override
			public void addRegisterBack() {
				isRegister = true;
			}
			@Override
			public void backKeyEnable(String content) {
			}
		});
		String resultPage = appsManager.getAppInfoByAppid(appid).getResultPage();
		String path1 = "file:///" + path + "/" + resultPage;
		WebViewUtils.webViewInit(cordovaWebView, htmlPlugins, appid, this, path1);
	}

	/**
	 * Close flags are ignored here, unlike in WebViewAbstractActivity.
	 */
	@Override
	public void onCloseActivityReceiver(int flage) {

	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		if (!isRegister) {
			((BaseApplication) WebViewFrameSuccessActivity.this.getApplication()).exitHtmlActivity();
		} else {
			htmlPlugins.registeBack();
		}
	}
}
