/*
 * Builds a payment screen from a script-defined page. initAppsViewOk reads appid and payURL from
 * the launching intent and copies the appid into the shared fields. onViewLoadOver runs later: it
 * looks up the app's pay page, builds it through appsManager, stretches it to fill root and tells
 * each of the page's modules that the view has loaded. getPayUrl passes the stored URL through
 * ModelUtils using the viewType set in onViewLoadOver, so it relies on that method having run
 * first. The other overrides give the base class its success-screen class name, product name and
 * title-bar settings.
 */
package cn.brivavex.e.store.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.BaseModule;
import cn.com.elneza.mobile.platform.engine.script.view.widget.ViewWidget;
import cn.com.elneza.mobile.platform.engine.ui.widget.ResizeLayout;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivityOk;

/**
 * xml方式支付
 * @ClassName: XMLFramePayActivity 
 */
public class XMLFramePayActivity extends AbstractAppsLayoutActivityOk {

	private String payURL;
	private ResizeLayout root;
	
	@Override
	public void initAppsViewOk(View rootView) {
		((BaseApplication)getApplication()).addxmlActivity(this);
		this.context = this;
		Intent intents = getIntent();
		appid = intents.getStringExtra("appid");
		payURL = intents.getStringExtra("payURL");
		// The appid goes into global as well as the activity fields, so code outside this activity
		// that reads global sees the app now being paid for.
		global.appid = appid;
		currentAppid = appid;
		// onViewLoadOver adds the pay view into root, so root must be looked up here before that
		// callback runs.
		root=(ResizeLayout) findViewById(R.id.root);
	}
	
	@Override
	public void onViewLoadOver() {
	    AppInfo appInfo = appsManager.getAppInfoByAppid(appid); 
        String viewFile = appInfo.getPayPage();
        
        // The cast assumes the engine returns a ViewWidget for the pay page file; any other widget
        // type throws ClassCastException here.
        ViewWidget payViewWidget = (ViewWidget) appsManager.getViewByFileNameWithoutSuffix(appid, context, viewFile);
        ViewGroup.LayoutParams payViewWidgetLayoutParams = payViewWidget.getLayoutParams();
        payViewWidgetLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        payViewWidget.setLayoutParams(payViewWidgetLayoutParams);
        // viewType is kept in a field because getPayUrl reads it later.
        viewType = appsManager.getViewType(appid);
        // The module list is built from the widget that was just created, and initExpression walks
        // it once the widget is attached to root.
        currentBaseModule = appsManager.getListBaseModule(appid,payViewWidget);
		root.addView(payViewWidget);
		initExpression();
 
	}

	   private void initExpression() {
		        // A null module list means the page has no modules, so no viewLoaded callback is
		        // sent.
		        if(currentBaseModule == null){
		            return;
		        }
		        for (BaseModule baseModule : currentBaseModule) {
		            baseModule.viewLoaded();
		        }
		        
		    }
	   
	@Override
	public int getAppsOrderLayoutId() {
		return R.layout.app_layout;
	}


	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		super.onBackPressed(mData);
		finish();
	}


	@Override
	public String getPayUrl() {
		// The result overwrites payURL, so each later call passes the already resolved value back
		// into getLastValue.
		payURL = ModelUtils.getLastValue(appid,payURL ,viewType);
		return payURL;
	}

	@Override
	public String getDealResultSuccessClass() {
		return "cn.brivavex.e.store.activity.XMLFrameResultSuccessAcitivty";
	}

	@Override
	public String getProductName() {
        AppInfo appInfo=appsManager.getAppInfoByAppid(appid);
		return appInfo.getAppName();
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
				// The left button opens the close dialog instead of finishing the activity
				// directly.
				showColseDialog();
			}
		};
	}


	@Override
	public View.OnClickListener getTitleOnClickListener() {
		return null;
	}

 


}
