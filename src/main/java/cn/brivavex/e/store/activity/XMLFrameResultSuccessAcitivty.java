/*
 * Shows an app's result page, built by a script engine, and hosts a stack of script pages and
 * dialog layouts inside one resizable root layout. initAppsView sets up the shared state and the
 * two listeners, and onViewLoadOver then loads the result page once and runs each module's
 * viewLoaded hook. Script method calls come in through invokeValueBack and are dispatched by
 * method name to helpers for views, requests, timers, navigation and payment; request callbacks
 * run the script's success or fail expression. onDestroy releases modules, views, timers and the
 * app's data, and skips clearing the app itself when the continue button already did so.
 */
package cn.brivavex.e.store.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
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
import java.util.Map;
import java.util.Stack;
import java.util.TimerTask;

public class XMLFrameResultSuccessAcitivty extends AbstractAppsLayoutActivity {
	/**
	 * Container for the result page, the pages opened later and the dialog layout; its resize
	 * callback drives the script's OnResize expression.
	 */
	private ResizeLayout root;
	/**
	 * Every task scheduled by the timer script method is kept here so that onDestroy can cancel
	 * each one.
	 */
	private List<TimerTask> listTimers;
	private TaskEngine taskEngine;

	/**
	 * Ensures onViewLoadOver builds the result page only once; onDestroy sets it back to true.
	 */
	private boolean isFristLoad = true;
	/** 是否已经注册了返回键 */
	private boolean isRegisterBackPress = false;
	/**
	 * Holds pages hidden by loadNextPage (ViewWidget) and shown dialog layouts (LinearLayout);
	 * backPressed and hiddenDialogLayout tell them apart by the type of the top entry.
	 */
	private Stack<View> stackView; // 用于栈入多个view

	/**
	 * The page now shown; scroll requests and the resize handler act on it.
	 */
	private ViewWidget currentView;

	/**
	 * Set by the continue button, which clears the app state itself, so onDestroy then skips its
	 * own clear of appsManager and viewType.
	 */
	private boolean recharge = false;

	@Override
	public int getAppsLayoutId() {
		return R.layout.app_resucess_layout;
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
				// The left button closes all XML activities registered with the application, not
				// just this one.
				NBSEventTrace.onClickEvent(v);
				((BaseApplication) getApplication()).exitXmlActivitys();

			}
		};
	}

	@Override
	public View.OnClickListener getTitleOnClickListener() {
		return null;
	}

	@Override
	public void initAppsView(View view) {
		((BaseApplication) getApplication()).addxmlActivity(this);
		// Sets up the state that script calls rely on, so it must run before any call reaches
		// invokeValueBack.
		context = this;
		listTimers = new ArrayList<>();
		stackView = new Stack<>();
		taskEngine = TaskEngine.getInstance();
		// The application's appid is copied into global and currentAppid; every later expression
		// and lookup uses currentAppid.
		appid = ((BaseApplication) getApplication()).getAppId();
		global.appid = appid;
		currentAppid = appid;

		root = (ResizeLayout) findViewById(R.id.root);
		root.setOnResizeLayout(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Posting delays the work until the current layout pass ends. A smaller new height
				// (for example oldh 1200, h 700) runs the script's OnResize expression; an equal
				// or larger height scrolls the current page up by 30 pixels.
				Handler mHandler = new Handler();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (oldh > h) {
							appsManager.invokeExpression(currentAppid,
									"OnResize");
						} else {
							if (currentView != null) {
								currentView.scrollBy(0, -30);
							}
						}
					}
				});
			}
		});

		Button btnButton = (Button) this.findViewById(R.id.continueBtn);
		btnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Marks that this click clears the app state here, so onDestroy does not clear it
				// a second time.
				recharge = true;
				((BaseApplication) getApplication()).exitXmlActivitys();
				appsManager.clear(currentAppid);
				if (viewType != null) {
					viewType.clear();
				}
				viewType = null;

				// Reopens the home activity for the same appid, starting at the home page named in
				// the app's AppInfo.
				Intent intent = new Intent(context,
						XMLFrameHomeActivity.class);
				AppInfo appInfo1 = appsManager
						.getAppInfoByAppid(currentAppid);
				intent.putExtra("appid", currentAppid);
				intent.putExtra("mainView", appInfo1.getHomePage());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onViewLoadOver() {
		// Restores appid from currentAppid on every load, so it matches the app that this activity
		// shows.
		appid = currentAppid;
		if (isFristLoad) {
			isFristLoad = false;
			AppInfo appInfo = appsManager
					.getAppInfoByAppid(currentAppid);
			// The result page named in AppInfo is loaded as the first page and made to fill the
			// root.
			String mainView = appInfo.getResultPage();
			currentView = (ViewWidget) appsManager
					.getViewByFileNameWithoutSuffix(currentAppid, this,
							mainView);
			currentView
					.setOnScrollViewResizeListener(new ViewWidget.OnScrollViewResizeListener() {

						@Override
						public void OnResize(int w, int h, int oldw, int oldh) {
						}
					});
			currentView.getLayoutParams();
			ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			currentView.setLayoutParams(lParams);
			viewType = appsManager.getViewType(currentAppid);

			// Modules bound to this view are fetched and kept in currentBaseModule; initExpression
			// then calls viewLoaded on each one.
			currentBaseModule = appsManager.getListBaseModule(currentAppid,
					currentView);

			// The page is attached to the root before its modules' viewLoaded hooks run.
			root.addView(currentView);
			initExpression();
		}
	}

	/** 初始化模块 执行表达式 */
	private void initExpression() {
		// currentBaseModule is null when nothing has been loaded or after moduleDestroy.
		if (currentBaseModule != null) {
			for (BaseModule baseModule : currentBaseModule) {
				baseModule.viewLoaded();
			}
		}
	}

	@Override
	public void onBackPressed(EngineActivityData mDatas)
			throws EngineCommonException {
		((BaseApplication) getApplication()).exitXmlActivitys();
	}

	/**
	 * 跳转返回
	 *
	 * @param bpb
	 */
	private void backPrevView(BackPressBean bpb) {
		// defaultType steps back one page or dialog, finish closes this activity, and any other
		// type is ignored.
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

	/**
	 * 加载上一个View
	 */
	private void backPressed() {
		// When isRegisterBackPress is true, back is handed to the script's onBackPressed
		// expression. Otherwise an empty stack hides the keyboard and finishes, a dialog on top is
		// closed, and a page on top is restored.
		if (!isRegisterBackPress) {
			if (stackView.size() == 0) {
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(XMLFrameResultSuccessAcitivty.INPUT_METHOD_SERVICE);
						// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
						inputMethodManager.hideSoftInputFromWindow(
								getWindow().getDecorView().getWindowToken(), 2);
					}
				});
				finish();
			} else if (!(stackView.peek() instanceof ViewWidget)) {
				hiddenDialogLayout();
			} else {
				ViewWidget view = (ViewWidget) stackView.pop();
				// The popped page was hidden with GONE by loadNextPage. It is shown again through
				// the same visibility path that scripts use, addressed as "@" plus its view id.
				CtrlVisibleBean ctrlVisibleBean = new CtrlVisibleBean();
				ctrlVisibleBean.setVisible("true");
				ctrlVisibleBean.setId("@" + view.getId());
				ctrlVisibleBean.setAppid(currentAppid);
				setVisibleCtrl(ctrlVisibleBean);

				// The leaving page is destroyed and detached, and its modules are destroyed and
				// unregistered, before currentBaseModule is switched to the restored page's list;
				// viewLoaded is not called again for the restored page.
				currentView.onDestroy();
				root.removeView(currentView);

				moduleDestroy();
				appsManager.removeListModule(currentAppid, currentView);
				currentView = view;
				currentBaseModule = appsManager.getListBaseModule(currentAppid, currentView);
			}
		} else {
			appsManager.invokeExpression(currentAppid, "onBackPressed");
		}
	}

	/**
	 * 点击默认返回键执行关闭
	 */
	private void defaultBack() {
		// With no stacked pages or dialogs this hides the keyboard and closes; otherwise it shows
		// the close dialog.
		if (stackView.size() == 0) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(XMLFrameResultSuccessAcitivty.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getWindow().getDecorView().getWindowToken(), 2);
				}
			});
			finish();// 关闭当前界面
		} else {
			showColseDialog();
		}
	}

	/**
	 * 销毁模块
	 */
	private void moduleDestroy() {
		// Calls onDestroy on each module, then empties and drops the list; a second call finds
		// null and only requests garbage collection.
		if (currentBaseModule != null) {
			for (BaseModule baseModule : currentBaseModule) {
				baseModule.onDestroy();
			}
			currentBaseModule.clear();
			currentBaseModule = null;
		}
		System.gc();
	}

	@Override
	public void onDestroy(EngineActivityData mDatas) throws EngineCommonException {
		super.onDestroy(mDatas);

		isFristLoad = true;
		moduleDestroy();

		// Views and the stack are released unless the appid is the public resource key, in which
		// case they are left in place.
		if (!(currentAppid.equals(fileSetting.publicResKey()))) {
			if (stackView != null) {
				stackView.clear();
				stackView = null;
			}
			if (currentView != null) {
				currentView.removeAllViews();
			}
			currentView = null;
			if (root != null) {
				root.removeAllViews();
			}
			root = null;
		}

		// Cancels every scheduled timer so that none runs an expression after the activity is
		// destroyed.
		for (TimerTask timer : listTimers) {
			taskEngine.cancelScheduledTask(timer);
		}
		listTimers.clear();

		// Drops the data variables stored for this app.
		dataManager.removeDataAppid(currentAppid);

		BaseGlobal.getInstance().isPressed = false;
		System.gc();

		// Skipped after the continue button, which already cleared the app and viewType before
		// starting the home activity.
		if (!recharge) {
			appsManager.clear(currentAppid);
			if (viewType != null) {
				viewType.clear();
			}
			viewType = null;
		}
	}

	@Override
	public InvokeCallBackBean invokeValueBack(Object objBean) {
		// The callback and method name are copied into the returned bean; invokeBean fills in a
		// value only for checks, request and requestOperator.
		InvokeCallBackBean bean = new InvokeCallBackBean();
		BaseBean baseBean = (BaseBean) objBean;
		bean.setCallBack(baseBean.getCallBack());
		bean.setType(baseBean.getMethodName());

		return invokeBean(objBean, bean, baseBean);
	}

	private InvokeCallBackBean invokeBean(Object objBean,
			InvokeCallBackBean bean, BaseBean baseBean) {
		try {
			// Each case casts objBean to the bean class for its method. A mismatched type throws
			// ClassCastException, which the catch below absorbs, and the bean is returned with
			// only callback and type set.
			switch (baseBean.getMethodName()) {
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
					showToast(((ToastBean) objBean).getText());
					break;
				case dialog:
					DialogBean dialogBean = (DialogBean) objBean;
					if (dialogBean.isHidden()) {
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
					// The check result goes back to the script as the call's value.
					bean.setValue(checksBean.invokeCheck());
					break;
				case go:
					GoToExpressionBean goToExpressionBean = (GoToExpressionBean) objBean;
					appsManager.invokeExpression(currentAppid, goToExpressionBean.getExpression());
					break;
				case request:
					requestHttp((RequestBean) objBean);
					// Set to true right after the request is issued, whatever the response is; the
					// response is handled in requestSuccess or requestFail.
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
					// Each time the task engine fires the task, it runs the timer's expression;
					// getSpaceTimer and getTimer are passed to schedule as they are.
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							appsManager.invokeExpression(currentAppid,
									timerBean.getExpression());
						}
					};
					taskEngine.schedule(timerTask, timerBean.getSpaceTimer(),
							timerBean.getTimer());
					// Stored so that onDestroy can cancel the task.
					listTimers.add(timerTask);
					break;
				case timerProgress:
					TimerProgressBean timerProgressBean = (TimerProgressBean) objBean;
					timerProgressStatus(timerProgressBean.getId(),
							timerProgressBean.getStatus());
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
					// The value is parsed to an int and the scroll is posted to the UI thread; for
					// example "120" calls scrollBy(0, 120) and moves the content down by 120
					// pixels.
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
					// A null list releases all of the app's data; otherwise only the named
					// variables are released, one by one.
					if (vars == null) {
						dataManager.removeDataAppid(currentAppid);
					} else {
						for (String variable : releaseBean.getVariablesList()) {
							releaseMemoryVariable(variable);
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

					// Only eopUrl is handled. getOrderUrl's immediate return value is written to
					// the target at once; later, on success the URL is saved as eop_order_url and
					// resultEopUrlSuccess runs, and on failure an empty string is saved.
					switch (type) {
						case eopUrl:
							final EvaluateBean evaluateBean = new EvaluateBean();
							evaluateBean.setTarget(target);
							String text = getOrderUrl(new AbstractAppsLayoutActivity.OnRequestOrderUrlListenre() {
								@Override
								public void success(String url) {
									dataManager.setSharedPreference("eop_order_url", url);
									appsManager.invokeExpression(currentAppid, "resultEopUrlSuccess");

								}

								@Override
								public void fail() {
									dataManager.setSharedPreference("eop_order_url", "");
								}
							});
							evaluateBean.setValue(text);
							setValue(evaluateBean);
							break;
						default:
							break;
					}

					break;
				case openPayView:
					PayViewBean payViewBean = (PayViewBean) objBean;
					// Opens the pay screen with this appid and the URL from the bean.
					Intent intent = new Intent(context, XMLFramePayActivity.class);
					intent.putExtra("appid", currentAppid);
					intent.putExtra("payURL", payViewBean.getUrl());
					startActivity(intent);
					break;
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
		// Registers this activity again as the invoke callback before the superclass handles the
		// result; the script's onActivityResult expression then runs only when currentAppid is
		// non-empty.
		appsManager.addInvokeCallBack(this);
		super.onActivityResult(mData);

		if (ModelUtils.hasLength(currentAppid)) {
			appsManager.invokeExpression(currentAppid, "onActivityResult");
		}
	}

	private void openActivityForResult(ActivityResultBean bean) {
		this.startActivityResult(bean.getIntent(), bean.getRequestCode());
	}

	/**
	 * Loads the named view into dialogLayout, adds that layout to the root and pushes it onto
	 * stackView, so that back or a hide request can remove it later.
	 */
	private void showDialog(String viewString) {
		View view = appsManager.getViewByFileNameWithoutSuffix(currentAppid, context,
				viewString);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		dialogLayout.addView(view);
		if (view != null) {
			dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			root.addView(dialogLayout);
			stackView.add(dialogLayout);
		}
	}

	/**
	 * Pops only when the top entry is a LinearLayout dialog; a ViewWidget page on top is left in
	 * place, and an empty stack does nothing.
	 */
	private void hiddenDialogLayout() {
		if (!stackView.empty()) {
			View v = stackView.peek();
			LinearLayout ll = null;
			if (v instanceof LinearLayout) {
				ll = (LinearLayout) stackView.pop();
			} else {
				return;
			}
			dialogLayout = ll;
			dialogLayout.removeAllViews();
			root.removeView(dialogLayout);
		}
	}

	@Override
	public void onPostCreate(EngineActivityData mData)
			throws EngineCommonException {
	}


	/**
	 * 加载下一个View
	 *
	 * @param showViewBean
	 */
	private void loadNextPage(ShowViewBean showViewBean) {
		// Unless isFinish is set, the current page is pushed so that back can return to it; with
		// isFinish it is only hidden and cannot be reached by back.
		if (!showViewBean.isFinish()) {
			stackView.push(currentView);
		}
		String name = showViewBean.getFile();
		ViewWidget v = (ViewWidget) appsManager.getViewByFileNameWithoutSuffix(currentAppid, this, name);
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		v.setLayoutParams(lParams);
		root.addView(v);
		// The new page is added over the old one, the old one is set to GONE, and then the new
		// page's modules run viewLoaded.
		currentView.setVisibility(View.GONE);
		currentView = v;
		currentBaseModule = appsManager.getListBaseModule(currentAppid, v);
		initExpression();
	}


	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// A null result or a null result map shows the request-failed toast and hides the progress
		// dialog; otherwise the callback's success expression runs if it is non-empty.
		if (result != null) {
			Map<?, ?> resultMap = result.getResultMap();
			if (resultMap == null) {
				showToast(R.string.requestFail);
				hiddenProgressDialog();
			} else {
				String dispCode = result.getDispCode();
				if ("200200".equals(dispCode) && "4".equals(result.getCmdCode())) {
					String eopOrderUrl = (String) resultMap.get("EOPResult");
					ModelUtils.hasLength(eopOrderUrl);
				}
				if (result.getCalBack() != null) {
					String requestExpression = result.getCalBack().getRequestSuccessExpression();
					if (ModelUtils.hasLength(requestExpression)) {
						appsManager.invokeExpression(currentAppid, requestExpression);
					}
				}
			}
		} else {
			showToast(R.string.requestFail);
			hiddenProgressDialog();
		}
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);

		// Runs the callback's fail expression when one is present; unlike requestSuccess, it shows
		// no toast here.
		if (result != null) {
			if (result.getCalBack() != null) {
				String requestExpression = result.getCalBack().getRequestFailExpression();
				if (ModelUtils.hasLength(requestExpression)) {
					appsManager.invokeExpression(currentAppid, requestExpression);
				}
			}
		}
	}


	@Override
	public void onCloseActivityReceiver(int flag) {
	}
}
