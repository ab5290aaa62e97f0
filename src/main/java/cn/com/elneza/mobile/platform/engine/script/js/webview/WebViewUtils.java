package cn.com.elneza.mobile.platform.engine.script.js.webview;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brivavex.e.store.business.commonpage.AbstractLayoutActivity;

/**
 * Sets up the WebView of an htmlFive page: the page script reaches WebViewPlugins as window.EOPNative.
 */
public class WebViewUtils {

	public static final String JS_NAME = "EOPNative";

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public static void webViewInit(WebView webView, WebViewPlugins plugins, String appid,
			AbstractLayoutActivity activity, String url) {
		plugins.setAppid(appid);
		plugins.setContent(activity);
		plugins.setWebView(webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("utf-8");
		// Links open inside this WebView, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(plugins, JS_NAME);
		webView.loadUrl(url);
	}
}
