/*
 * Base for pages built as a RelativeLayout. Each constructor inflates the layout id from
 * onCreateLayout() into the view itself and then calls init(), so both hooks run during
 * construction. The remaining abstract hooks are left for the host to call. setActivity supplies
 * the MainMenuActivity afterwards, and activity stays null until then.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.ui.listener.CallBackE9payBeanListener;
import cn.brivavex.e.store.activity.MainMenuActivity;

public abstract class AbstractPageView extends RelativeLayout implements CallBackE9payBeanListener {

	protected Context context;
	protected View view;
	protected MainMenuActivity activity;

	public AbstractPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAbstractPageView(context);
	}

	public AbstractPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAbstractPageView(context);
	}

	public AbstractPageView(Context context) {
		super(context);
		initAbstractPageView(context);
	}

	/**
	 * Runs inside the superclass constructor, so subclass fields with initializers are not yet
	 * assigned when onCreateLayout() and init() execute.
	 */
	private void initAbstractPageView(Context context) {
		this.context = context;
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as the attached root, inflate returns the root, so view refers to the page
		// itself rather than the layout's top element.
		view = li.inflate(onCreateLayout(), this);

		init();
	}

	public abstract int onCreateLayout();

	public abstract void init();

	public abstract void initialize();

	public abstract void OnResume();

	public abstract void OnDestroy();

	public abstract void requestSucess(ResultBean result);

	public abstract void requestFail(ResultBean result);

	public void setActivity(MainMenuActivity activity) {
		this.activity = activity;
	}

}
