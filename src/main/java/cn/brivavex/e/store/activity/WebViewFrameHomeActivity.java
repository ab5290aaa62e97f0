/*
 * Loads the module's start page into the inherited WebView. A url extra starting with http is
 * opened directly with a left title. Otherwise the homePage extra is loaded from the appid's
 * folder under fileSetting.getAppsDir(). On every resume the plugins call the page's base-info
 * function.
 */
package cn.brivavex.e.store.activity;

import android.text.TextUtils;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.js.webview.WebViewUtils;

/**
 * @Description app的首页
 */
public class WebViewFrameHomeActivity extends WebViewAbstractActivity {

	@Override
	public void initHtmlPage() {
		if(!TextUtils.isEmpty(getIntent().getStringExtra("imagetitle"))){
			getLeftTitle().setText(getIntent().getStringExtra("imagetitle"));
		}
		String url = getIntent().getStringExtra("url");
		// Any URL starting with http, https included, is loaded remotely, and the plugins get the
		// fixed id "5555" instead of appid.
		if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
			WebViewUtils.webViewInit(cordovaWebView, htmlPlugins, "5555", this, url);
			String imagetitle = getIntent().getStringExtra("imagetitle");
			if(TextUtils.isEmpty(imagetitle)){
				getLeftTitle().setText("营销");
			}else{
				getLeftTitle().setText(imagetitle);
			}
			getLeftTitle().setBackgroundDrawable(null);
		} else {
			String homePage = getIntent().getStringExtra("homePage");
			String path = fileSetting.getAppsDir() + "/" + appid;
			path = "file:///" + path + "/" + homePage;
			WebViewUtils.webViewInit(cordovaWebView, htmlPlugins, appid, this, path);
		}
	}

	
	@Override
	public void onDestroy(EngineActivityData mData) throws EngineCommonException {
		super.onDestroy(mData);
		// Only for appid "1109" is the WebView explicitly destroyed here.
		if("1109".equals(appid)){
			if(cordovaWebView!=null){
				cordovaWebView.destroy();
			}
		}
	}
	
	@Override
	public void onResume(EngineActivityData mData) throws EngineCommonException {
		super.onResume(mData);
		htmlPlugins.callBaseInfoFunction();
	}
}
