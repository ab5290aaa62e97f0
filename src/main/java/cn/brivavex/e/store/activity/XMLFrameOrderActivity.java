/*
 * Runs a script-engine-driven order screen: page views are built by file name through appsManager,
 * placed in the root ResizeLayout, and swapped as the scripts ask. Script calls arrive as method
 * beans through invokeValueBack and invokeBean, which dispatch on the method name to visibility,
 * value, dialog, page, request, database, timer and payment actions. Navigation state is shared
 * across these methods: currentView and currentBaseModule describe the page on screen, stackView
 * holds earlier pages and open dialog layouts, and listTimers holds scheduled tasks. initAppsView
 * must run before onViewLoadOver, which loads the main page once, and onDestroy tears modules,
 * views, timers and app data back down.
 */
package cn.brivavex.e.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.bean.InvokeCallBackBean;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ActivityJumpBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ActivityResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.BackPressBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.BaseBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CallPhoneBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ChecksBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ComputeBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CtrlHintBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CtrlVisibleBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CtrlVisibleChange;
import cn.com.elneza.mobile.platform.engine.script.method.bean.DBBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.DBResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.DialogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.EnableBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.EvaluateBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ForBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.GetBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.GoToExpressionBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.JsonResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.PayCommonBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.PayViewBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ReleaseBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBussnisBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestStreamBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ScrollBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.SetStyleBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ShowViewBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.SplitBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.TabBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.TimerBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.TimerProgressBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ToastBean;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.BaseModule;
import cn.com.elneza.mobile.platform.engine.script.view.widget.ViewWidget;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.widget.ResizeLayout;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.TimerTask;

public class XMLFrameOrderActivity extends AbstractAppsLayoutActivity {
	/**
	 * The page ViewWidget now on screen; loadNextPage and backPressed replace it, and resize
	 * handling and the scroll bean scroll it.
	 */
	private ViewWidget currentView;
	private ResizeLayout root;
	/**
	 * Earlier ViewWidgets pushed by loadNextPage and dialog layouts pushed by showDialog; whatever
	 * is on top decides what backPressed does.
	 */
	private Stack<View> stackView;
	private TaskEngine taskEngine;
	/**
	 * Every TimerTask created by the timer bean is kept here so onDestroy can cancel each one
	 * through taskEngine.
	 */
	private List<TimerTask> listTimers;
	/**
	 * 第一次加载完成，否则Expression会被多次调用
	 */
	private boolean isFristLoad = true;
	
	/**
	 * When true, backPressed leaves navigation to the script's "onBackPressed" expression instead
	 * of popping stackView.
	 */
	private boolean isRegisterBackPress = false;
	
	@Override
	public int getAppsLayoutId() {
		return R.layout.app_layout;
	}
	
	@Override
	public int getLeftImageId() {
		return R.drawable.order_info_title;
	}

	@Override
	public String getTitleString() {
		return getString(R.string.orderFormDetail);
	}
	
	@Override
	public View.OnClickListener getLeftOnClickListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The left title button ends the whole activity at once, whatever depth stackView
				// has, unlike the back bean which pops one page.
				finish();
			}
		};
	}
	
	@Override
	public View.OnClickListener getTitleOnClickListener() {
		return null;
	}

	@Override
	public void initAppsView(View parent) {
		// context is set first because showDialog and the openPayView case build views and intents
		// from it.
		context = this;
		((BaseApplication)getApplication()).addxmlActivity(this);
		// Both collections are created here, before any page load or timer bean can add to them.
		listTimers = new ArrayList<TimerTask>();
		stackView = new Stack<View>();
		Intent intents = this.getIntent();
		taskEngine = TaskEngine.getInstance();
		// The "appid" extra may be missing or empty; onViewLoadOver then falls back to
		// appsManager.getSingleAppid.
		appid = intents.getStringExtra("appid");
		global.appid = this.appid;
		
		// currentAppid is the id onActivityResult uses to run the script's "onActivityResult"
		// expression.
		this.currentAppid =this.appid;
		root = (ResizeLayout) findViewById(R.id.root);
		root.setOnResizeLayout(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				Handler mHandler = new Handler();
				// Posting defers the work to a later message on the main looper instead of running
				// it inside the resize callback.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// layout shrank: the soft keyboard was shown
						if(oldh>h) {
							appsManager.invokeExpression(appid, "OnResize");
						} else {
							if(currentView != null){
								currentView.scrollBy(0,-30);
							}
						}
					}
				});
			}
		});
	}
	
	@Override
	public void onCloseActivityReceiver(int flag) {

	}
	/**
	 * 控件创建完成后加载主视图并执行相关的表达式
	 */
	@Override
	public void onViewLoadOver() {
		// The flag keeps the main page from being added and its expressions from firing more than
		// once; onDestroy sets it back to true.
		if(isFristLoad) {
			isFristLoad = false;
			String mainView = this.getIntent().getStringExtra("mainView");
			// No "mainView" extra means the page file named "main" is loaded.
			if(!(ModelUtils.hasLength(mainView))) {
				mainView = "main";
			}
			if(!ModelUtils.hasLength(appid)) {
				appid = appsManager.getSingleAppid();
			}
			// The cast requires the engine to return a ViewWidget for the main page file.
			currentView = (ViewWidget) appsManager.getViewByFileNameWithoutSuffix(appid,this, mainView);
			currentView.setOnScrollViewResizeListener(new ViewWidget.OnScrollViewResizeListener() {
				
				@Override
				public void OnResize(int w, int h, int oldw, int oldh) {
					
				}
			});
			currentView.getLayoutParams();
			// The page fills the root layout in both directions.
			ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			currentView.setLayoutParams(lParams);
			viewType = appsManager.getViewType(appid);
			// The module list must be fetched for the new page before initExpression, which walks
			// it to call viewLoaded.
			currentBaseModule = appsManager.getListBaseModule(appid, currentView);
			root.addView(currentView);
			initExpression();
		}
	}

	/**
	 * Tells each module of the current page that its view is loaded; with a null module list
	 * nothing happens.
	 */
	private void initExpression() {
		if(currentBaseModule != null) {
			for(BaseModule base : currentBaseModule) {
				base.viewLoaded();
			}
		}
	}

	@Override
	public void onBackPressed(EngineActivityData mDatas)
			throws EngineCommonException {
		// The engine-level back ends the activity directly rather than walking stackView.
		finish();
	}
	
	/**
	 * defaultType返回上一个视图，finish直接结束
	 * @param bpb
	 */
	private void backPrevView(BackPressBean bpb) {
		// The defaultType branch walks back one step through backPressed; the finish branch closes
		// the activity; any other type is ignored.
		switch (bpb.getType()) {
		case defaultType:
			backPressed();
			break;
		case finish:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void backPressed() {
		if(!isRegisterBackPress) {
			// With nothing stacked the keyboard is hidden in a posted message and the activity
			// finishes.
			if(stackView.size() == 0) {
				Handler handler = new Handler();
		        handler.post(new Runnable() {
		          @Override
		          public void run() {
		            InputMethodManager inputMethodManager = (InputMethodManager)
		                getSystemService(Context.INPUT_METHOD_SERVICE);
		            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		          }
		        });
		        finish();
			} else if (!(stackView.peek() instanceof ViewWidget)) {
				hiddenDialogLayout();
			} else {
				// Expects a ViewWidget on top; a dialog layout on top is removed above.
				ViewWidget view = (ViewWidget) stackView.pop();
				CtrlVisibleBean ctrlVisibleBean = new CtrlVisibleBean();
				ctrlVisibleBean.setVisible("true");
				ctrlVisibleBean.setId("@"+view.getId());
				ctrlVisibleBean.setAppid(appid);
				setVisibleCtrl(ctrlVisibleBean);
				// Order matters: the current page is destroyed and removed, its modules destroyed
				// while currentBaseModule still refers to them, its module list dropped from
				// appsManager, and only then do currentView and currentBaseModule switch to the
				// earlier page.
				currentView.onDestroy();
				root.removeView(currentView);
				moduleDestroy();
				appsManager.removeListModule(appid, currentView);
				currentView = view;
				currentBaseModule = appsManager.getListBaseModule(appid, currentView);
			}
		} else {
			// A registered back handler means the script decides; stackView is left untouched.
			appsManager.invokeExpression(appid, "onBackPressed");
		}
	}
	
	private void defaultBack() {
		// With an empty stack this hides the keyboard and finishes; otherwise it shows the close
		// dialog instead of popping a page.
		if(stackView.size() == 0) {
			Handler handler = new Handler();
	        handler.post(new Runnable() {
	          @Override
	          public void run() {
	            InputMethodManager inputMethodManager = (InputMethodManager)
	                getSystemService(Context.INPUT_METHOD_SERVICE);
	            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	          }
	        });
	        finish();
		} else {
			showColseDialog();
		}
	}
	
	/**
	 * Module销毁
	 */
	private void moduleDestroy() {
		// Calls onDestroy on every module of the current page, then empties and drops the list so
		// later code sees null; with a null list only the garbage-collection request runs.
		if(currentBaseModule != null) {
			for(BaseModule module : currentBaseModule) {
				module.onDestroy();
			}
			currentBaseModule.clear();
			currentBaseModule = null;
		}
		System.gc();
	}
	
	@Override
	public void onDestroy(EngineActivityData mDatas)
			throws EngineCommonException {
		super.onDestroy(mDatas);
		// Resetting the flag lets a later onViewLoadOver load the main page again.
		isFristLoad = true;
		moduleDestroy();
		// For the public resource app id, the app's views, view types and appsManager data are
		// kept; any other app id has all of them cleared.
		if(!appid.equals(fileSetting.publicResKey())) {
			appsManager.clear(appid);
			if(viewType != null) {
				viewType.clear();
			}
			viewType = null;
			if(stackView != null) {
				stackView.clear();
				stackView = null;
			}
			if(currentView != null) {
				currentView.removeAllViews();
			}
			currentView = null;
			if(root != null) {
				root.removeAllViews();
			}
			root = null;
		}
		// Timers are cancelled for every app id, including the public resource one.
		for(TimerTask timer : listTimers) {
			taskEngine.cancelScheduledTask(timer);
		}
		listTimers.clear();
		
		dataManager.removeDataAppid(appid);
		BaseGlobal.getInstance().isPressed = false;
		System.gc();
	}

	@Override
	public InvokeCallBackBean invokeValueBack(Object objBean) {
		// The returned bean carries the callback and method name of the script call; invokeBean
		// may add a value such as a check result.
		InvokeCallBackBean bean = new InvokeCallBackBean();
		final BaseBean baseBean = (BaseBean) objBean;
		bean.setCallBack(baseBean.getCallBack());
		bean.setType(baseBean.getMethodName());
		return invokeBean(objBean, bean, baseBean);
	}

	private InvokeCallBackBean invokeBean(Object objBean, InvokeCallBackBean bean,final BaseBean baseBean) {
		try{
			// Each case casts objBean to the bean type for its method name; a mismatch or any
			// other exception is printed and the bean is still returned, without a value.
			switch(baseBean.getMethodName()) {
			case visible:
				CtrlVisibleBean beanVisible = (CtrlVisibleBean) objBean;
				setVisibleCtrl(beanVisible);
				break;
			case enable:
				EnableBean eb = (EnableBean) objBean;
				setVisibleEnable(eb.getId(), eb.isEnable());
				break;
			case visible_change:
				CtrlVisibleChange cvc = (CtrlVisibleChange) objBean;
				setVisibleChange(cvc.getId());
				break;
			case set:
				EvaluateBean beanValue = (EvaluateBean) objBean;
				setValue(beanValue);
				break;
			case setStyle:
				SetStyleBean setBackground = (SetStyleBean) objBean;
				setSetStyleBeanForCtrl(setBackground.getId(), setBackground);
				break;
			case hint:
				CtrlHintBean beanHint = (CtrlHintBean) objBean;
				setValueHintCtrl(beanHint);
				break;
			case toast:
				ToastBean beanToast = (ToastBean) objBean;
				showToast(beanToast.getText());
				break;
			case dialog:
				DialogBean dialogBean = (DialogBean) objBean;
				if(dialogBean.isHidden()) {
					hiddenDialogLayout();
				} else {
					showDialog(dialogBean.getValue());
				}
				break;
			case openView:
				loadNextPage((ShowViewBean) objBean);
				break;
			case split:
				SplitBean splitBean = (SplitBean) objBean;
				splitBean.splitString();
				break;
			case activity:
				ActivityJumpBean activityJumpBean = (ActivityJumpBean) objBean;
				activityJump(activityJumpBean);
				break;
			case ProgressDialog:
				showProgressDialog((ProgressDiaglogBean) objBean);
				break;
			case checks:
				ChecksBean checksBean = (ChecksBean) objBean;
				// The check result goes back to the script as the bean's value.
				bean.setValue(checksBean.invokeCheck());
				break;
			case go:
				GoToExpressionBean goToExpressionBean = (GoToExpressionBean) objBean;
				appsManager.invokeExpression(goToExpressionBean.getAppid(), goToExpressionBean.getExpression());
				break;
			case request:
				requestHttp((RequestBean)objBean);
				// True only means the request was sent; its outcome reaches requestSuccess or
				// requestFail later.
				bean.setValue(true);
				break;
			case requestOperator:
				RequestBussnisBean requestBussnisBean = (RequestBussnisBean) objBean;
				requestHttpOperator(requestBussnisBean);
				bean.setValue(true);
				break;
			case requestStream:
				RequestStreamBean requestStreamBean = (RequestStreamBean) objBean;
				requestStream(requestStreamBean);
				break;
			case db:
				DBBean dbBean = (DBBean) objBean;
				dbOperator(dbBean);
				break;
			case dbResult:
				DBResultBean dbResultBean = (DBResultBean) objBean;
				getResultFormDB(dbResultBean);
				
				break;
			case back:
				BackPressBean bpb = (BackPressBean) objBean;
				backPrevView(bpb);
				break;
			case tab:
				TabBean tabBean = (TabBean) objBean;
				tabJumb(tabBean);
				break;
			case fors:
				ForBean forBean = (ForBean) objBean;
				forBean.run();
				break;
			case timer:
				final TimerBean timerBean = (TimerBean) objBean;
				// Each run of the task invokes the bean's expression for this app id.
				TimerTask timerTask = new TimerTask() {
					
					@Override
					public void run() {
						appsManager.invokeExpression(appid, timerBean.getExpression());
						
					}
				};
				// spaceTimer and timer are passed to taskEngine as given; the task is kept in
				// listTimers so onDestroy can cancel it.
				taskEngine.schedule(timerTask, timerBean.getSpaceTimer(), timerBean.getTimer());
				listTimers.add(timerTask);
				break;
			case timerProgress:
				TimerProgressBean timerProgressBean = (TimerProgressBean) objBean;
				timerProgressStatus(timerProgressBean.getId(), timerProgressBean.getStatus());
				break;
			case callPhone:
				CallPhoneBean cpb = (CallPhoneBean) objBean;
				startCallPhoneActivity(cpb.getNumber());
				break;
			case onActivityResult:
				ActivityResultBean activityResultBean = (ActivityResultBean) objBean;
				openActivityForResult(activityResultBean);
				break;
			case compute:
				ComputeBean computeBean = (ComputeBean) objBean;
				computeBean.invokeCompute();
				break;
			case scroll:
				ScrollBean scrollBean = (ScrollBean) objBean;
				// The bean value is read as a pixel offset; for example "120" gives scrollBy(0,
				// 120), done in a posted message.
				final int height = ModelUtils.StringConverToInt(scrollBean.getValue());
				Handler mHandler = new Handler();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						currentView.scrollBy(0, height);
					}
				});
				break;
			case release:
				ReleaseBean releaseBean = (ReleaseBean) objBean;
				List<String> vars = releaseBean.getVariablesList();
				// A null variable list releases all data held for this app id; otherwise each
				// named variable is released one by one.
				if(vars == null) {
					dataManager.removeDataAppid(appid);
				} else {
					for(String var : releaseBean.getVariablesList()) {
						releaseMemoryVariable(var);
					}
				}
				break;
			case result:
				JsonResultBean jsonResultBean = (JsonResultBean) objBean;
				jsonResultBean.parserJson();
				break;
			case payCommon:
				PayCommonBean payCommonBean = (PayCommonBean) objBean;
				payCommon(payCommonBean);
				break;
			case get:
				GetBean getCommonBean = (GetBean) objBean;
				String target = getCommonBean.getTarget();
				GetBean.GetType type = getCommonBean.getGetType();
				switch(type) {
				// getOrderUrl's return value is written to the target at once; the listener later
				// saves the URL under "eop_order_url" and runs "resultEopUrlSuccess", or saves an
				// empty string on failure.
				case eopUrl:{
					final EvaluateBean evaluateBean = new EvaluateBean();
					evaluateBean.setTarget(target);
					String text = getOrderUrl(new AbstractAppsLayoutActivity.OnRequestOrderUrlListenre() {

						@Override
						public void success(String url) {
							dataManager.setSharedPreference("eop_order_url", url);
							appsManager.invokeExpression(appid, "resultEopUrlSuccess");
						}

						@Override
						public void fail() {
						    dataManager.setSharedPreference("eop_order_url", "");
						}
					});
					evaluateBean.setValue(text);
					setValue(evaluateBean);
					break;
				}
				default:
					break;
				}
				break;
			case openPayView:
				PayViewBean payViewBean = (PayViewBean) objBean;
				// The pay screen receives this app id and the bean's URL as the "appid" and
				// "payURL" extras.
				Intent intent = new Intent(context, XMLFramePayActivity.class);
				intent.putExtra("appid", appid);
				intent.putExtra("payURL", payViewBean.getUrl());
				startActivity(intent);
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	@Override
	public void onActivityResult(EngineActivityData mData)
			throws EngineCommonException {
		// This activity is registered again as the invoke callback before the result is handled,
		// so beans from the expression that follows reach it.
		appsManager.addInvokeCallBack(this);
		super.onActivityResult(mData);
		if(ModelUtils.hasLength(currentAppid)) {
			appsManager.invokeExpression(currentAppid, "onActivityResult");
		}
	}

	@Override
	public void onPostCreate(EngineActivityData mData)
			throws EngineCommonException {
		
	}
	
	
	
	private void openActivityForResult(ActivityResultBean bean) {
		startActivityResult(bean.getIntent(),bean.getRequestCode());
	}
	
	private void showDialog(String viewString) {
		// The dialog view is built from the named file and placed in the shared dialogLayout,
		// which is added to root and pushed on stackView; hiddenDialogLayout undoes both steps.
		View view = appsManager.getViewByFileNameWithoutSuffix(appid,context, viewString);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		dialogLayout.addView(view);
		if(view != null) {
			dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			root.addView(dialogLayout);
			stackView.add(dialogLayout);
		}
	}
	
	private void hiddenDialogLayout() {
		// Only a LinearLayout on top is treated as the dialog; an empty stack or a ViewWidget on
		// top leaves everything unchanged.
		if(!stackView.empty() && stackView.peek() instanceof LinearLayout) {
			dialogLayout = (LinearLayout) stackView.pop();
			dialogLayout.removeAllViews();
			root.removeView(dialogLayout);
		}
	}

	private void loadNextPage(ShowViewBean showViewBean) {
		// A finish bean does not push the current page, so back cannot return to it, though it
		// stays in root set to GONE.
		if(!showViewBean.isFinish()) {
			stackView.push(currentView);
		}
		String name = showViewBean.getFile();
		ViewWidget newView = (ViewWidget) appsManager.getViewByFileNameWithoutSuffix(appid,this, name);
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		newView.setLayoutParams(lParams);
		root.addView(newView);
		// The old page is hidden rather than removed so backPressed can show it again.
		currentView.setVisibility(View.GONE);
		currentView = newView;
		currentBaseModule = appsManager.getListBaseModule(appid, currentView);
		initExpression();
	}
	
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		if (result != null) {
			// A result with no map counts as a failure: a toast is shown and the progress dialog
			// hidden; otherwise the callback's success expression runs if it has text.
			if (result.getResultMap() == null) {
				showToast(R.string.requestFail);
				hiddenProgressDialog();
			} else {
				if (result.getCalBack() != null) {
					String requestExpression = result.getCalBack().getRequestSuccessExpression();
					if (ModelUtils.hasLength(requestExpression)) {
						appsManager.invokeExpression(appid, requestExpression);
					}
				}
			}
		} else {
			showToast(R.string.requestFail);
			hiddenProgressDialog();
		}
	}
	
	@Override
	public void requestFail(ResultBean result)
			throws EngineCommonException {
		super.requestFail(result);
		// A failed request shows no toast here; only the callback's fail expression runs, and only
		// when it is non-empty.
		if (result != null) {
			if (result.getCalBack() != null) {
				String requestExpression = result.getCalBack().getRequestFailExpression();
				if (ModelUtils.hasLength(requestExpression)) {
					appsManager.invokeExpression(appid, requestExpression);
				}
			}
		}
	}
}
