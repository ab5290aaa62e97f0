/*
 * Base LinearLayout for the menu's tab pages. Every constructor funnels into one setup step, which
 * sets vertical orientation, inflates the layout id that the subclass returns into this view, and
 * then calls init(). Because init() runs from inside the superclass constructor, a subclass's
 * field initializers have not yet run when init() executes. The request, callback and resume hooks
 * are empty, so subclasses override only what they use. The activity field stays null until
 * setActivity is called.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.ResultList;
import cn.com.elneza.mobile.platform.engine.ui.listener.CallBackE9payBeanListener;
import cn.brivavex.e.store.activity.MainMenuActivity;

/**
 * Base of the main menu tab pages: inflates the page's layout into itself and calls init(); the menu drives the other hooks.
 */
public abstract class PageCommonView extends LinearLayout implements CallBackE9payBeanListener {

	protected Context context;
	protected View view;
	protected MainMenuActivity activity;

	public PageCommonView(Context context) {
		super(context);
		initPageCommonView(context);
	}

	public PageCommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPageCommonView(context);
	}

	public PageCommonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPageCommonView(context);
	}

	private void initPageCommonView(Context context) {
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, LayoutInflater attaches the inflated layout to that root and
		// returns the root, so view refers to this page and not to the layout's top element.
		view = li.inflate(onCreateLayout(), this);
		init();
	}

	public abstract int onCreateLayout();

	public abstract void init();

	public abstract void initialize();

	public abstract void OnDestroy();

	public void OnResume() {
	}

	public void requestSucess(ResultBean result) {
	}

	public void requestFail(ResultBean result) {
	}

	@Override
	public void callBack(ResultList listBean) {
	}

	public void setActivity(MainMenuActivity activity) {
		this.activity = activity;
	}

}
