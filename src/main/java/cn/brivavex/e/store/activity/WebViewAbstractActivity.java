/*
 * Hosts a WebView module screen and links the page with native UI. initAppsView reads appid and
 * data from the launching intent, registers the activity with the application and stores the data.
 * It then builds a WebViewPlugins object whose listener lets page script add title-bar buttons,
 * take over the back key or disable it, and calls the subclass's initHtmlPage to load the page.
 * Native results and menu taps reach the page as javascript: URLs whose argument passes through
 * escapeJsString. onDestroy clears the appid's stored data unless a subclass turns isclear off.
 */
package cn.brivavex.e.store.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.js.webview.WebViewPlugins;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivity;

/*app中subviews的顶级抽象类*/
public abstract class WebViewAbstractActivity extends AbstractAppsLayoutActivity {
	protected WebView cordovaWebView;
	protected WebViewPlugins htmlPlugins;
	/**
	 * Page script sets and clears this through the plugin listener. While it is true, the hardware
	 * back key goes to htmlPlugins.registeBack instead of moving through WebView history.
	 */
	private boolean isRegister = false;
	private boolean isGoto = false;
	/**
	 * When true, onDestroy removes this appid's stored data and app state. A subclass sets it
	 * false in initHtmlPage to keep them.
	 */
	protected boolean isclear = true;
	/**
	 * Starts true so the hardware back key works. The plugin callback writes it only to false, and
	 * only when the page passes the string "false". Nothing in this class sets it back to true.
	 */
	boolean backKey=true;


	@Override
	public int getAppsLayoutId() {
		return R.layout.html_five_layout;
	}

	@Override
	public int getLeftImageId() {
		return 0;
	}

	@Override
	public void onActivityResult(EngineActivityData mData) throws EngineCommonException {
		super.onActivityResult(mData);
		String url = "";
		// Only request code 9000 with result code 200 triggers the callback. The function name and
		// argument come from the funcName and param extras, so funcName done with param ok loads
		// javascript:done('ok');.
		if (mData.getRequestCode() == 9000 && mData.getResultCode() == 200) {
			String fun = mData.getIntent().getStringExtra("funcName");
			String param = mData.getIntent().getStringExtra("param");
			url = "javascript:" + fun + "('" + escapeJsString(param) + "');";
			cordovaWebView.loadUrl(url);
		} else if (mData.getRequestCode() == 1984) {
			if (mData.getIntent() != null) {
				String fun = mData.getIntent().getStringExtra("funcName");
				String param = mData.getIntent().getStringExtra("chargeNumber");
				url = "javascript:" + fun + "('" + escapeJsString(param) + "');";
				cordovaWebView.loadUrl(url);
			}
		}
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
				back();
			}
		};
	}

	@Override
	public View.OnClickListener getTitleOnClickListener() {
		return null;
	}

	@Override
	public void initAppsView(View rootView) {
		initWebView(rootView);
	}

	/**
	 * appid must be read and the data stored before initHtmlPage runs, because subclasses build
	 * their page paths from appid there.
	 */
	private void initWebView(View rootView) {
		((BaseApplication) this.getApplication()).addHtmlActivity(this);
		Intent intent = this.getIntent();
		appid = intent.getStringExtra("appid");
		String datas = intent.getStringExtra("datas");
		String key = intent.getStringExtra("key");
		dataManager.setDatasCurrentAppid(appid, key, datas);
		BaseGlobal.getInstance().appid = appid;
		cordovaWebView = (WebView) rootView.findViewById(R.id.webRootView);
		htmlPlugins = new WebViewPlugins();
		htmlPlugins.setHeadView(getTitleView());
		htmlPlugins.addHTMLPluginListener(new WebViewPlugins.HTMLPlugin() {
			@Override
			public void initButton(final String image, final String func, final String params) {
				// The plugin callback may arrive off the UI thread, so the menu item is built and
				// added via runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Drawable icon = appsManager.getDrawableByFileName(appid, image, context);
						// The item keeps the page's function name and params so that
						// onRightMenuItemClick can call that function when the item is tapped.
						RightMenuItem item = new RightMenuItem(0, icon, "", func, params);
						addRightMenuItem(item);
					}
				});
			}

			@Override
			public void cleanButtonStatus() {
				clearAllMenuItem();
			}

			@Override
			public void removeRegisterBack() {
				isRegister = false;
			}

			@Override
			public void addRegisterBack() {
				isRegister = true;
			}

			@Override
			public void isGoto() {
				isGoto = true;
			}
			@Override
			public void setContinueTitle(String content) {
			}

			@Override
			public void backKeyEnable(String content) {
				if("false".equals(content)){
					backKey = false;
				}
			}
		});
		
		initHtmlPage();
	}
/*
* 子类中实现进入模块的不同逻辑
* */
	public abstract void initHtmlPage();


	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		// Once the page has disabled the back key, hardware back presses do nothing.
		if(backKey){
			backPressed();
		}
	}

	/**
	 * With no page-registered handler, back steps through WebView history and finishes the
	 * activity only when no history is left.
	 */
	private void backPressed() {
		if (!isRegister) {
			if (cordovaWebView.canGoBack()) {
				cordovaWebView.goBack();
			} else {
				finish();
			}
		} else {
			htmlPlugins.registeBack();
		}
	}

	/**
	 * With history present, title-bar back shows the close dialog instead of stepping back.
	 * Otherwise it hides the soft keyboard if it is active, then finishes.
	 */
	private void back() {
		if (cordovaWebView.canGoBack()) {
			showColseDialog();
		} else {
			 InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
             if (imm.isActive()) {
				imm.hideSoftInputFromWindow(cordovaWebView.getWindowToken(), 0);
		     }
			finish();
		}
	}

	@Override
	public void onCloseActivityReceiver(int flage) {
		// Flag 2 closes the registered HTML activities and opens the home activity for the
		// application's current appid, passing its home page and ids. Flag 0 only closes them, and
		// other values do nothing.
		if (flage == 2) {
			((BaseApplication) this.getApplication()).exitHtmlActivity();
			Intent intent = new Intent(context, WebViewFrameHomeActivity.class);
			String appidString = ((BaseApplication) this.getApplication()).getAppId();
			AppInfo appInfo = appsManager.getAppInfoByAppid(appidString);
			intent.putExtra("appid", appidString);
			intent.putExtra("homePage", appInfo.getHomePage());
			intent.putExtra("partner_id", appInfo.getPartner_id());
			intent.putExtra("biz_id", appInfo.getBiz_id());
			startActivity(intent);
		} else if (flage == 0) {
			((BaseApplication) this.getApplication()).exitHtmlActivity();
		}
	}

	@Override
	public void onDestroy(EngineActivityData mData) throws EngineCommonException {
		super.onDestroy(mData);
		if (isclear) {
			dataManager.removeDataAppid(appid);
			appsManager.clear(appid);
		}
	}

	@Override
	public void onRightMenuItemClick(RightMenuItem item) {
		// Calls the page function stored on the tapped item, passing its escaped parameter inside
		// single quotes.
		String url = "javascript:" + item.getMethodName() +"('"+ escapeJsString(item.getParma()) +"');";
		cordovaWebView.loadUrl(url);
	}

	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				// %04x gives four lowercase hex digits, which covers every char because a Java
				// char is 16 bits.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
