/*
 * Hosts script-driven screens: on first layout it inflates a named view file for the current app
 * id into a resize-aware root and notifies that view's modules that it has loaded. Script calls
 * arrive as method beans through invokeValueBack, and invokeBean turns each one into a UI,
 * request, database, timer or navigation action. Opened pages and dialog layouts share one stack;
 * backPressed pops it to restore the previous page or remove a dialog. Scheduled timers are kept
 * in a list so that onDestroy can cancel them with the engine's other per-app state.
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

public class XMLFrameHomeActivity extends AbstractAppsLayoutActivity {
	/**
	 * Container for the current page, for dialog layouts and for any later pages; its resize
	 * callback forwards height changes to the script or to the page.
	 */
	private ResizeLayout root;
	/**
	 * Every timer task scheduled by a timer call, kept so that onDestroy can cancel each one with
	 * the task engine.
	 */
	private List<TimerTask> listTimers;
	/**
	 * Holds pages hidden by openView (ViewWidget) and shown dialog layouts (LinearLayout) in push
	 * order; an empty stack means back leaves the activity.
	 */
	private Stack<View> stackView;
	/**
	 * Lets onViewLoadOver build the main view only once; onDestroy sets it back to true.
	 */
	private boolean isFristLoad = true;
	/**
	 * Page now on screen; scroll calls, back expressions and page swaps all work on it.
	 */
	private ViewWidget currentView;
	/**
	 * When true, backPressed hands the event to the script's onBackPressed expression instead of
	 * popping the stack.
	 */
	private boolean isRegisterBackPress = false;
	private TaskEngine taskEngine;


	@Override
	public void onCloseActivityReceiver(int flag) {
		if (flag == 0) {
			((BaseApplication) getApplication()).exitXmlActivitys();
		}

	}

	@Override
	public int getAppsLayoutId() {
		return R.layout.app_layout;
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
				NBSEventTrace.onClickEvent(v);
				defaultBack();
			}
		};
	}

	@Override
	public View.OnClickListener getTitleOnClickListener() {
		return null;
	}

	@Override
	public void initAppsView(View rootView) {
		((BaseApplication) getApplication()).addxmlActivity(this);
		context = this;
		listTimers = new ArrayList<TimerTask>();
		stackView = new Stack<View>();

		Intent intents = getIntent();
		taskEngine = TaskEngine.getInstance();
		appid = intents.getStringExtra("appid");
		global.appid = appid;
		currentAppid = appid;
		root = (ResizeLayout) findViewById(R.id.root);
		root.setOnResizeLayout(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, final int h, final int oldw, final int oldh) {
				Handler mHandler = new Handler();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (oldh > h) {
							appsManager.invokeExpression(appid, "OnResize");
						} else {
							if (currentView != null)
								currentView.scrollBy(0, -30);
						}
					}
				});
			}
		});
	}

	@Override
	public void onViewLoadOver() {
		if (isFristLoad) {
			isFristLoad = false;
			String mainView = getIntent().getStringExtra("mainView");

			if (!ModelUtils.hasLength(mainView)) {
				mainView = "main";
			}
			if (!ModelUtils.hasLength(appid)) {
				appid = appsManager.getSingleAppid();
			}
			currentView = (ViewWidget) appsManager.getViewByFileNameWithoutSuffix(appid, this, mainView);
			// Empty listener; only the root's resize listener reacts to size changes.
			currentView.setOnScrollViewResizeListener(new ViewWidget.OnScrollViewResizeListener() {
				@Override
				public void OnResize(int w, int h, int oldw, int oldh) {
				}
			});

			currentView.getLayoutParams();
			// The page fills the root in both directions, as every page added later also does.
			ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			currentView.setLayoutParams(lParams);
			viewType = appsManager.getViewType(appid);
			// Modules must be fetched for this view before initExpression, which iterates them.
			currentBaseModule = appsManager.getListBaseModule(appid, currentView);

			root.addView(currentView);
			initExpression();
		}
	}

	private void initExpression() {
		// A null module list means the view has no modules, so nothing is notified.
		if (currentBaseModule != null) {
			for (BaseModule baseModule : currentBaseModule) {
				baseModule.viewLoaded();
			}
		} else {
			return;
		}
	}

	@Override
	public void onBackPressed(EngineActivityData mDatas) throws EngineCommonException {
		if (stackView.size() == 0) {
			finish();
		} else {
			View view = stackView.peek();
			if (view instanceof ViewWidget) {
				ViewWidget vw = (ViewWidget) currentView;
				String backString = vw.getBackExpression();
				if (ModelUtils.hasLength(backString)) {
					appsManager.invokeExpression(appid, vw.getBackExpression());
				} else {
					backPressed();
				}
			}
		}
	}

	private void backPrevView(BackPressBean bpb) {
		// The defaultType case pops a page or dialog as a hardware back does; the finish case
		// closes the activity whatever the stack holds.
		switch (bpb.getType()) {
		case defaultType:
			backPressed();
			break;
		case finish:
			finish();
			break;
		}
	}

	private void backPressed() {
		// Three cases: empty stack hides the soft keyboard and finishes; a dialog layout on top is
		// removed; a page on top is restored.
		if (!isRegisterBackPress) {
			if (stackView.size() == 0) {

				// 关闭虚拟键盘
				Handler handler = new Handler();
				// Posted so that the keyboard is hidden with the window token while the window
				// still exists, after finish has been requested.
				handler.post(new Runnable() {
					public void run() {
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
				finish();
			} else if (!(stackView.peek() instanceof ViewWidget)) {
				hiddenDialogLayout();
			} else {
				// Example: main opens page A without finish, so main is pushed and A becomes
				// current. Back pops main, makes it visible again through a visible call built
				// with id "@" plus its view id, destroys and removes A along with A's modules,
				// then reloads main's modules.
				ViewWidget view = (ViewWidget) stackView.pop();

				CtrlVisibleBean ctrlVisibleBean = new CtrlVisibleBean();
				ctrlVisibleBean.setVisible("true");
				ctrlVisibleBean.setId("@" + view.getId());
				ctrlVisibleBean.setAppid(appid);
				setVisibleCtrl(ctrlVisibleBean);
				// The outgoing page must be torn down and its modules released before currentView
				// is reassigned, since both calls use currentView.
				currentView.onDestroy();
				root.removeView(currentView);
				moduleDestroy();
				appsManager.removeListModule(appid, currentView);
				currentView = view;
				currentBaseModule = appsManager.getListBaseModule(appid, currentView);
			}
		} else {
			appsManager.invokeExpression(appid, "onBackPressed");
		}
	}

	private void defaultBack() {
		// Title-bar back: with nothing stacked it hides the keyboard and finishes, otherwise it
		// shows the close dialog instead of popping the stack.
		if (stackView.size() == 0) {
			// 关闭虚拟键盘
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			finish();
		} else {
			showColseDialog();
		}
	}

	private void moduleDestroy() {
		// Calls onDestroy on each module, then empties and drops the list so a later page loads
		// its own modules; a null list is skipped.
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
		// For the public resource app id the views, stack and manager state are kept; for any
		// other id they are cleared and the fields set to null.
		if (!appid.equals(fileSetting.publicResKey())) {
			appsManager.clear(appid);
			if (viewType != null) {
				viewType.clear();
			}
			viewType = null;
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

		// Timers and per-app data are released for every app id, including the public resource
		// one.
		for (TimerTask timer : listTimers) {
			taskEngine.cancelScheduledTask(timer);
		}

		listTimers.clear();
		dataManager.removeDataAppid(appid);
		// Resets the engine-wide pressed flag so another screen does not inherit it.
		BaseGlobal.getInstance().isPressed = false;
		System.gc();
	}

	@Override
	public InvokeCallBackBean invokeValueBack(Object objBean) {
		// The returned bean carries the caller's callback and method name as its type, so the
		// result can be routed back to the calling script.
		InvokeCallBackBean bean = new InvokeCallBackBean();
		final BaseBean baseBean = (BaseBean) objBean;
		bean.setCallBack(baseBean.getCallBack());
		bean.setType(baseBean.getMethodName());
		return invokeBean(objBean, bean, baseBean);

	}

	private InvokeCallBackBean invokeBean(Object objBean, InvokeCallBackBean bean, BaseBean baseBean) {
		// Any exception from a cast or handler is printed and swallowed, so the caller still gets
		// the bean, whose value stays unset except where a case sets it.
		try {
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
				// A hidden dialog bean removes the top dialog layout; otherwise the named view
				// file is shown as a new dialog layout.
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
				// Only checks and the two HTTP request cases put a value into the returned bean;
				// the request cases report true once the request is started.
				bean.setValue(checksBean.invokeCheck());
				break;
			case go:
				GoToExpressionBean goToExpressionBean = (GoToExpressionBean) objBean;
				appsManager.invokeExpression(goToExpressionBean.getAppid(), goToExpressionBean.getExpression());
				break;
			case request:
				requestHttp((RequestBean) objBean);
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
				// The task runs the bean's expression for this activity's app id each time the
				// engine fires it, using the bean's two timing values.
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						appsManager.invokeExpression(appid, timerBean.getExpression());
					}
				};
				taskEngine.schedule(timerTask, timerBean.getSpaceTimer(), timerBean.getTimer());
				// Stored so onDestroy can cancel it; without this the task would keep calling into
				// a closed activity.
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
				// The value is converted from its string form; a positive number scrolls the page
				// content down, a negative one up, once the post runs.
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
				// A null name list releases all data held for this app id; otherwise only the
				// named variables are released.
				if (vars == null) {
					dataManager.removeDataAppid(appid);
				} else {
					for (String variableName : releaseBean.getVariablesList()) {
						releaseMemoryVariable(variableName);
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
				final String target = getCommonBean.getTarget();
				GetBean.GetType type = getCommonBean.getGetType();
				switch (type) {
				// getOrderUrl's return value is written at once to the target variable, while the
				// listener handles the asynchronous result: success stores the URL under
				// eop_order_url and runs resultEopUrlSuccess, failure stores an empty string.
				case eopUrl:
					EvaluateBean evaluateBean = new EvaluateBean();
					evaluateBean.setTarget(target);
					String text = getOrderUrl(new AbstractAppsLayoutActivity.OnRequestOrderUrlListenre() {

						@Override
						public void success(String orderUrl) {
							dataManager.setSharedPreference("eop_order_url", orderUrl);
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
				break;
			case openPayView:
				PayViewBean payViewBean = (PayViewBean) objBean;
				// Opens the payment activity, passing the app id and the bean's URL as extras.
				Intent intent = new Intent(context, XMLFramePayActivity.class);
				intent.putExtra("appid", appid);
				intent.putExtra("payURL", payViewBean.getUrl());
				startActivity(intent);
				break;
			case showTimeOutDialog:
				showTimeOutDialog(getStringByValueString(R.string.sessinTitmeout));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	@Override
	public void onActivityResult(EngineActivityData mData) throws EngineCommonException {
		// Registers this activity as the invoke callback again before the base handling, then runs
		// the onActivityResult expression only when a current app id is set.
		appsManager.addInvokeCallBack(this);
		super.onActivityResult(mData);
		if (ModelUtils.hasLength(currentAppid)) {
			appsManager.invokeExpression(currentAppid, "onActivityResult");
		}
	}

	@Override
	public void onPostCreate(EngineActivityData mData) throws EngineCommonException {

	}

	private void openActivityForResult(ActivityResultBean bean) {
		startActivityResult(bean.getIntent(), bean.getRequestCode());

	}

	private void showDialog(String viewString) {
		// The view file is wrapped in the shared dialog layout, which is added to the root and
		// pushed on the stack so back and hide calls can remove it.
		View view = appsManager.getViewByFileNameWithoutSuffix(appid, context, viewString);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialogLayout.addView(view);
		if (view != null) {
			dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			root.addView(dialogLayout);
			stackView.add(dialogLayout);
		}
	}

	private void hiddenDialogLayout() {
		// Only a LinearLayout on top of the stack is popped and cleared; a page on top is left in
		// place.
		if (stackView.empty()) {
			return;
		} else {
			View v = stackView.peek();
			if (v instanceof LinearLayout) {
				dialogLayout = (LinearLayout) stackView.pop();
				dialogLayout.removeAllViews();
				root.removeView(dialogLayout);
			}

		}
	}

	private void loadNextPage(ShowViewBean showViewBean) {
		// With finish set, the current page is not pushed, so back cannot return to it.
		if (!showViewBean.isFinish()) {
			stackView.push(currentView);
		}
		String name = showViewBean.getFile();
		ViewWidget newView = (ViewWidget) appsManager.getViewByFileNameWithoutSuffix(appid, this, name);
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		newView.setLayoutParams(lParams);
		root.addView(newView);
		// The old page is hidden rather than removed so that backPressed can show it again.
		currentView.setVisibility(View.GONE);
		currentView = newView;
		currentBaseModule = appsManager.getListBaseModule(appid, currentView);
		initExpression();
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		if (result != null) {
			if (result.getResultMap() == null) {
				showToast(R.string.requestFail);
				hiddenProgressDialog();
				return;
			} else {
				if ("200200".equals(result.getDispCode()) && "4".equals(result.getCmdCode())) {
					String eopresult = (String) result.getResultMap().get("EOPResult");
					ModelUtils.hasLength(eopresult);
				}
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
			return;
		}

	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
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
