/*
 * webViewInit prepares a WebView before its page runs. It binds the plugin object to the app id,
 * activity and view, and enables script, DOM storage and file access. It then installs a client
 * that keeps same-origin navigation inside the view and hands other links to an external viewer,
 * exposes the plugins to script, and only then loads the url. Registering the interface before
 * loadUrl means the first page load already sees window.EOPNative.
 */
package cn.com.elneza.mobile.platform.engine.script.js.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
		// Links within the page's own origin open inside this WebView; others open in the browser.
		final Uri home = Uri.parse(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String target) {
				Uri link = Uri.parse(target);
				// Returning false lets the WebView load the link itself.
				if (sameOrigin(home, link)) {
					return false;
				}
				// If no app can handle the link, it is dropped silently; returning true in either
				// case stops the WebView from loading it.
				try {
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, link));
				} catch (ActivityNotFoundException e) {
				}
				return true;
			}
		});
		webView.addJavascriptInterface(plugins, JS_NAME);
		webView.loadUrl(url);
	}

	private static boolean sameOrigin(Uri a, Uri b) {
		String sa = a.getScheme(), sb = b.getScheme(), ha = a.getHost(), hb = b.getHost();
		return (sa == null ? sb == null : sa.equalsIgnoreCase(sb))
				&& (ha == null ? hb == null : ha.equalsIgnoreCase(hb))
				&& a.getPort() == b.getPort();
	}
}
