/*
 * Exposes a bridge object whose @JavascriptInterface methods let page script in a WebView read
 * device and user data, keep key/value data, drive the host activity's title bar and buttons, and
 * open other screens. The host must call setContent, setWebView and setAppid before script calls
 * arrive, because most methods use those fields without null checks. Results reach the page either
 * as a return value or as a javascript: URL loaded into mWebView through runOnUiThread, since
 * bridge calls arrive on a background thread and WebView methods must run on the UI thread. Stored
 * entries are keyed by appid, so pages of different apps keep separate data.
 */
package cn.com.elneza.mobile.platform.engine.script.js.webview;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.ContactActivity;
import cn.com.elneza.mobile.platform.engine.thirdparty.WXShareUtil;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EPosActiveWaitSendGoods;
import cn.com.elneza.mobile.platform.engine.ui.utils.SourceEngine;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.activity.LoginActivity;
import cn.brivavex.e.store.activity.WebViewFrameHomeActivity;
import cn.brivavex.e.store.activity.WebViewFramePayActivity;
import cn.brivavex.e.store.activity.WebViewPanelActivity;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivity;
import cn.brivavex.e.store.business.commonpage.AbstractLayoutActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class WebViewPlugins {

	/**
	 * Host activity: used to start screens, post work to the UI thread, read resources and reach
	 * title-bar views.
	 */
	private AbstractLayoutActivity mContext;
	private WebView mWebView;
	/**
	 * Handed back unchanged as the "funcName" extra in closePanel.
	 */
	private String panelFuncName;
	/**
	 * Its height is subtracted from the screen height in getEopInfo; while it is null,
	 * window_height stays 0.
	 */
	private View headView;
	/**
	 * Scopes every storage key and the AppInfo lookup, and is passed on as an extra to the screens
	 * this bridge opens.
	 */
	private String appid;
	
	private AppsManager appsManager = AppsManager.getInstance();
	private DataStoreManager dataManager = DataStoreManager.getInstance();

	/**
	 * Only setContinueBtnTitle uses it; that call does nothing while it is null.
	 */
	private HTMLPlugin mPlugin;
	/**
	 * Receives the right-button and back-registration calls; each of those calls does nothing
	 * until addHTMLPluginListener has set it.
	 */
	private HTMLPlugin htmlPluginListener;

	/**
	 * Passed to mContext.getOrderUrl by getEOPUrl; the result goes to eop.order.callbackEOP, with
	 * '-1' reporting failure.
	 */
	private AbstractAppsLayoutActivity.OnRequestOrderUrlListenre onRequestOrderUrlListenre = new AbstractAppsLayoutActivity.OnRequestOrderUrlListenre() {

		@Override
		public void success(final String url) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:eop.order.callbackEOP('" + url + "')");
				}
			});
		}

		@Override
		public void fail() {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:eop.order.callbackEOP('-1')");
				}
			});
		}
	};

	/**
	 * On success, info is placed as a bare JavaScript expression rather than a quoted string, so
	 * it must already be a valid literal such as a JSON object; failure passes the string '-1'.
	 */
	private AbstractAppsLayoutActivity.OnRequestMarketInfoListenre onRequestMarketListenre = new AbstractAppsLayoutActivity.OnRequestMarketInfoListenre() {
		@Override
		public void success(final String info) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					mWebView.loadUrl("javascript:EOPMobile.callbackMarketInfo(" + info + ");");
				}
			});
		}

		@Override
		public void fail() {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					mWebView.loadUrl("javascript:EOPMobile.callbackMarketInfo('-1')");
				}
			});
		}
	};

	@JavascriptInterface
	public void setPanelFuncName(String values) {
		panelFuncName = values;
	}
	
	@JavascriptInterface
	public void setHeadView(View headView) {
		this.headView=headView;
	}
	
	@JavascriptInterface
	public void setAppid(String appid) {
		this.appid=appid;
	}

	@JavascriptInterface
	public void setContent(AbstractLayoutActivity context) {
		this.mContext = context;
	}

	@JavascriptInterface
	public void setWebView(WebView webView) {
		this.mWebView = webView;
	}

	@JavascriptInterface
	public void setPlugin(HTMLPlugin plugin) {
		this.mPlugin = plugin;
	}

	/**
	 * Looks up the channelId of the app registered under appid and broadcasts "recharge_action"
	 * with type orderList, then closes the HTML activities through the application object.
	 */
	@JavascriptInterface
	public void openOrderView() {
		AppInfo appInfo = appsManager.getAppInfoByAppid(appid);
		Intent intent = new Intent();
		intent.putExtra("channelId", appInfo.getChannelId());
		intent.setAction("recharge_action");
		intent.putExtra("type", "orderList");
		mContext.sendBroadcast(intent);
		BaseApplication baseApplication = (BaseApplication) mContext.getApplication();
		baseApplication.exitHtmlActivity();
	}

	@JavascriptInterface
	public void setContinueBtnTitle(String title) {
		if (mPlugin != null) {
			mPlugin.setContinueTitle(title);
		}
	}

	/**
	 * A null or empty args shows the MakeorderFaile toast instead of opening the pay screen. Any
	 * exception is caught and dropped, so the page gets no error back.
	 */
	@JavascriptInterface
	public void callPayFunction(String args) {
		try {
			if (ModelUtils.hasLength(args)) {
				Intent intent = new Intent(mContext, WebViewFramePayActivity.class);
				intent.putExtra("appid", appid);
				intent.putExtra("payUrl", args);
				mContext.startActivity(intent);
			} else {
				mContext.showToast(R.string.MakeorderFaile);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns at once; the URL arrives later through onRequestOrderUrlListenre.
	 */
	@JavascriptInterface
	public void getEOPUrl() {
		mContext.getOrderUrl(onRequestOrderUrlListenre);
	}

	@JavascriptInterface
	public void getMarket(String orderID) {
		mContext.getMarketInfo(onRequestMarketListenre, orderID);
	}

	/**
	 * Builds the JSON by hand with every value as a string. Versions get a "V" prefix, so
	 * versionName 2.1 becomes "V2.1".
	 */
	@JavascriptInterface
	public String getDeviceInfo() {
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append("{");
		sbBuffer.append("\"width\":\"" + BaseGlobal.getInstance().widthPixel + "\",");
		sbBuffer.append("\"height\":\"" + BaseGlobal.getInstance().heightPixel + "\",");
		sbBuffer.append("\"densityDpi\":\"" + BaseGlobal.getInstance().densityDpi + "\",");
		sbBuffer.append("\"density\":\"" + BaseGlobal.getInstance().density + "\",");
		sbBuffer.append("\"appVersion\":\"V" + AndroidInfoUtils.getVersionName(mContext) + "\",");
		sbBuffer.append("\"deviceVersion\":\"V" + AndroidInfoUtils.getOs() + "\"");
		sbBuffer.append("}");
		return sbBuffer.toString();
	}

	/**
	 * The title view is touched on the UI thread because views may only change there.
	 */
	@JavascriptInterface
	public void setHeadTitle(final String title) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mContext.getLeftTitle().setText(title);
			}
		});
	}

	@JavascriptInterface
	public void showInvalidSession() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mContext.showTimeOutDialog(mContext.getStringByValueString(R.string.sessinTitmeout));
			}
		});
	}

	/**
	 * Finishes the host with result code 200; the activity that started it gets param and
	 * panelFuncName in the result intent.
	 */
	@JavascriptInterface
	public void closePanel(String param) {
		Intent intent = new Intent();
		intent.putExtra("param", param);
		intent.putExtra("funcName", panelFuncName);
		mContext.setResult(200, intent);
		mContext.finish();
	}

	/**
	 * Branches on type, and a null or unmatched type does nothing. "webview" opens a panel for
	 * result with request code 9000. "phone" opens the dialer with the number filled in and does
	 * not place the call. "contract" opens the contact screen with request code 1984.
	 */
	@JavascriptInterface
	public void callWin(String type, final String param, final String param1) {
		if (ModelUtils.hasLength(type)) {
			if (type.equals("webview")) {
				Intent intent = new Intent(mContext, WebViewPanelActivity.class);
				intent.putExtra("uri", param);
				intent.putExtra("param", param1);
				intent.putExtra("appid", appid);
				mContext.startActivityForResult(intent, 9000);
			} else if (type.equals("phone")) {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String number = param;
						try {
							// Runs inside the UI-thread Runnable, so the UI is blocked for half a
							// second before the dialer opens.
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Uri uri = Uri.parse("tel:" + number);
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						mContext.startActivity(it);
					}
				});
			} else if (type.endsWith("contract")) {
				Intent intent = new Intent(mContext, ContactActivity.class);
				intent.putExtra("param", param1);
				intent.putExtra("appid", appid);
				mContext.startActivityForResult(intent, 1984);
			}
		}
	}

	@JavascriptInterface
	public void viewLoad() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:viewDiDLoad();");
			}
		});
	}

	@JavascriptInterface
	public String isHasEopAddress() {
		return "-1";
	}

	/**
	 * Returns the info JSON to the caller and also pushes the same text to
	 * EOPMobile.callbackAppInfoSuccess.
	 */
	@JavascriptInterface
	public String callBaseInfoFunction() {
		final String info = getEopInfo();
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:EOPMobile.callbackAppInfoSuccess(" + info + ");");
			}
		});
		return info;
	}

	@JavascriptInterface
	public void getOrderInfo() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reads the session entry stored under the same "#"+appid+"_"+key scheme as
				// setSessionStorge, with key CommonOrderInfoDatas. The value is inserted unquoted,
				// so it must be a valid JavaScript literal.
				String info = dataManager.getDataString(appid, "#" + appid  + "_CommonOrderInfoDatas");
				mWebView.loadUrl("javascript:EOPMobile.callbackOrderInfo(" + info + ");");
			}
		});
	}

	@JavascriptInterface
	public void goBack() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Steps back through the WebView history first and finishes the host only when
				// there is no earlier page.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					mContext.finish();
				}
			}
		});
	}

	@JavascriptInterface
	public void cleanRightButtonStatus() {
		if (htmlPluginListener != null) {
			htmlPluginListener.cleanButtonStatus();
		}
	}

	@JavascriptInterface
	public void initRightButton(String img, String backFun, String titlestyle) {
		if (htmlPluginListener != null) {
			htmlPluginListener.initButton(img, backFun, titlestyle);
		}
	}

	// 获取eop具体信息
	private String getEopInfo() {
		String aid = dataManager.getDataFromPerference("aid", "");
		String provinceId = dataManager.getDataFromPerference("provinceid_lastest", "");
		String username = dataManager.getDataFromPerference("name", "");
		String nickname = dataManager.getDataFromPerference("nickname", "");
		String cityId = dataManager.getDataFromPerference("cityid_lastest", "");
		String districtId = dataManager.getDataFromPerference("districtid", "");
		String level = dataManager.getDataFromPerference("rank", "");
		String address = dataManager.getDataFromPerference("address", "");
		String userLogin = dataManager.getDataFromPerference("userName", "");
		String phone = dataManager.getDataFromPerference("phone", "");
		String usertype = dataManager.getDataFromPerference("usertype", "");
		StringBuffer sbBuffer = new StringBuffer();
		int hightContent = 0;
		// A null headView throws here, and the catch leaves hightContent at 0.
		try {
			hightContent = BaseGlobal.getInstance().heightPixel - headView.getHeight();
		} catch (Exception e) {
		}
		String timestamp = ModelUtils.getCurrentDateYMDByFormat("yyyyMMddHHmmss");
		// The sign is the MD5 of the 14-digit yyyyMMddHHmmss timestamp followed by aid. If hashing
		// throws, the plain concatenation is sent.
		String sign = timestamp + aid;
		try {
			sign = MD5.getMd5(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		sbBuffer.append("{");
		sbBuffer.append("\"appInfo_agentId\":\"" + aid + "\",");
		sbBuffer.append("\"appInfo_username\":\"" + escapeJson(username) + "\",");
		sbBuffer.append("\"appInfo_nickname\":\"" + escapeJson(nickname) + "\",");
		sbBuffer.append("\"appInfo_provinceId\":\"" + provinceId + "\",");
		sbBuffer.append("\"appInfo_cityId\":\"" + cityId + "\",");
		sbBuffer.append("\"appInfo_districtId\":\"" + districtId + "\",");
		sbBuffer.append("\"appInfo_level\":\"" + level + "\",");
		sbBuffer.append("\"user_login\":\"" + userLogin + "\",");
    	sbBuffer.append("\"game_key\":\"YOUR_GAME_KEY\",");
		sbBuffer.append("\"appInfo_address\":\"" + escapeJson(address) + "\",");
		sbBuffer.append("\"device_width\":\"" + BaseGlobal.getInstance().widthPixel + "\",");
		sbBuffer.append("\"device_height\":\"" + BaseGlobal.getInstance().heightPixel + "\",");
		sbBuffer.append("\"device_densityDpi\":\"" + BaseGlobal.getInstance().densityDpi + "\",");
		sbBuffer.append("\"device_density\":\"" + BaseGlobal.getInstance().density + "\",");
		sbBuffer.append("\"device_appVersion\":\"V" + AndroidInfoUtils.getVersionName(mContext) + "\",");
		sbBuffer.append("\"device_deviceOS\":\"android-" + AndroidInfoUtils.getOs() + "\",");
		sbBuffer.append("\"app_name\":\"" + mContext.getString(R.string.app_name) + "\",");
		sbBuffer.append("\"window_width\":\"" + BaseGlobal.getInstance().widthPixel + "\",");
		sbBuffer.append("\"window_height\":\"" + hightContent + "\",");
		sbBuffer.append("\"timestamp\":\"" + timestamp + "\",");
		sbBuffer.append("\"sign\":\"" + sign + "\",");
		sbBuffer.append("\"window_title\":\"" + mContext.getTitleString() + "\",");
		sbBuffer.append("\"usertype\":\"" + usertype + "\",");
		sbBuffer.append("\"safe_phone\":\"" + phone + "\"");
		sbBuffer.append("}");
		return sbBuffer.toString();
	}

	// 转义后放入单引号包围的JS字符串
	private static String escapeJs(String text) {
		if (text == null) {
			return "null";
		}
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	// 转义后放入双引号包围的JSON字符串
	private static String escapeJson(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * The preference key joins aid, appid and key with no separator before appid, so aid "A1",
	 * appid "42" and key "cart" give "A142_cart". Values are therefore kept per user and per app.
	 */
	@JavascriptInterface
	public void putLocalStorage(String key, String value) {
		String agentId = dataManager.getDataFromPerference("aid", "");
		dataManager.setSharedPreference(agentId + appid+"_" + key, value);
	}

	/**
	 * Reads the same composite key as putLocalStorage, with "" when it is missing. The answer is
	 * posted later to eop.cache.file.callbackvalue with the escaped key and value.
	 */
	@JavascriptInterface
	public void getLocalStorage(String key, String isEncode) {
		String agentId = dataManager.getDataFromPerference("aid", "");
		String value = dataManager.getDataFromPerference(agentId + appid+"_" + key, "");
		final String urlString = "javascript: eop.cache.file.callbackvalue('" + escapeJs(key) + "','" + escapeJs(value) + "')";
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(urlString);
			}
		});

	}

	@JavascriptInterface
	public void homeBack() {
		BaseApplication application = (BaseApplication) mContext.getApplication();
		application.exitHtmlActivity();
	}

	/**
	 * The entry is kept under appid as "#"+appid+"_"+key, so appid "42" and key "cart" give
	 * "#42_cart"; getSessionStorage reads it back by the same rule.
	 */
	@JavascriptInterface
	public void setSessionStorge(String key, String value) {
		dataManager.setDatasCurrentAppid(appid,"#" + appid + "_" + key, value);
	}

	@JavascriptInterface
	public void getSessionStorage(String key, String encoding) {
		// Delivered asynchronously to eop.cache.session.callbackFunc, with key and value escaped
		// for single-quoted strings.
		String value = dataManager.getDataString(appid,"#" + appid + "_" + key);
		final String urlString = "javascript: eop.cache.session.callbackFunc('" + escapeJs(key) + "','" + escapeJs(value) + "')";
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(urlString);
			}
		});
	}

	/**
	 * Only the exact string "true" registers back handling; any other value removes it.
	 */
	@JavascriptInterface
	public void addReigestBackListener(String flag) {
		if (flag.equals("true")) {
			if (htmlPluginListener != null) {
				htmlPluginListener.addRegisterBack();
			}
		} else {
			if (htmlPluginListener != null) {
				htmlPluginListener.removeRegisterBack();
			}
		}
	}

	/**
	 * Calls the page's own onBackPressed function.
	 */
	@JavascriptInterface
	public void registeBack() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:onBackPressed();");
			}
		});
	}

	@JavascriptInterface
	public void removeReigestBackListener() {
		if (htmlPluginListener != null) {
			htmlPluginListener.removeRegisterBack();
		}
	}

	@JavascriptInterface
	public void backEnable(String backEnable) {
	}

	/**
	 * Implemented by the host to own the title-bar button and back-key behaviour that page script
	 * asks for through this bridge.
	 */
	public static interface HTMLPlugin {

		// 添加注册返回事件
		public void addRegisterBack();

		// 移除注册返回事件
		public void removeRegisterBack();

		// 清除按钮状态
		public void cleanButtonStatus();

		// 按钮初始化
		public void initButton(String content, String fun, String styles);

		public void isGoto();

		// 是否响应返回事件
		public void backKeyEnable(String enable);

		// 设置btnContinue title
		public void setContinueTitle(String title);
	}

	@JavascriptInterface
	public void addHTMLPluginListener(HTMLPlugin HTMLPluginListener) {
		this.htmlPluginListener = HTMLPluginListener;
	}

	/**
	 * duration goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT (0) or
	 * Toast.LENGTH_LONG (1).
	 */
	@JavascriptInterface
	public void toast(final String message, final int duration) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, message, duration).show();
			}
		});
	}

	/**
	 * The URL is loaded as given, so it can be a page address or a javascript: snippet.
	 */
	@JavascriptInterface
	public void goTo(final String url) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		});
	}

	@JavascriptInterface
	public void buyAginst(String key, String params) {
		Intent intent = new Intent(mContext, WebViewFrameHomeActivity.class);
		intent.putExtra("appid", appid);
		intent.putExtra("key", key);
		intent.putExtra("datas", params);
	}

	/**
	 * Each call replaces the click listener. A tap then runs the page function named funcName with
	 * no arguments.
	 */
	@JavascriptInterface
	public void showRightBtnWithTitle(final String title, final String funcName) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mContext.getRigthTV().setText(title);
				mContext.getRigthTV().setVisibility(View.VISIBLE);
				mContext.getRigthTV().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mWebView.loadUrl("javascript:" + funcName + "()");
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Opens the activation screen, then shows a short toast.
	 */
	@JavascriptInterface
	public void toActivate() {
		Intent intent = new Intent(mContext, EPosActiveWaitSendGoods.class);
		mContext.startActivity(intent);
		Toast.makeText(mContext, "去激活", Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public void toLogin(String type) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * Defaults to "1" when no usertype is stored, while getEopInfo reports "" for the same missing
	 * key.
	 */
	@JavascriptInterface
	public String getUserType() {
		String level = dataManager.getDataFromPerference("usertype", "1");
		return level;
	}

	// 微信分享链接
	@JavascriptInterface
	public void shareUrlToWX(String url, String title, String description, String thumbnailImage) {
		Log.e("xx", "shareUrlToWX------");
		WXShareUtil.sendUrl(url, title, description, thumbnailImage, mContext);
	}

	// 播放声音
	@JavascriptInterface
	public void playAudio(String audioName) {
		// Plays the named sound through the SourceEngine instance obtained for the host activity.
		SourceEngine.getInstance(mContext).playSound(audioName);
	}
}
