/*
 * A scroll container that fills its viewport, takes its settings from an attribute map and runs
 * script expressions at set points in its life. initAttribute stores the id, size, margins,
 * weight, background, the scroll flag and four expression strings. viewLoaded runs the init
 * expression, onDestroy runs the onDestroy one and onInterceptTouchEvent runs onIntercep on every
 * call. getBackExpression only hands the onBack one out. The isScroll flag decides in both touch
 * methods whether ScrollView behaviour applies, and size changes are passed to an optional resize
 * listener.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ViewWidget extends ScrollView implements BaseModule,
		View.OnTouchListener {

	private AppsManager appsManager;
	private int width = LayoutParams.MATCH_PARENT;
	private int height = LayoutParams.MATCH_PARENT;
	private int marginLeft = 0;
	private int marginBottom = 0;
	private int marginRight = 0;
	private int marginTop = 0;
	private int weight = 0;
	private String appid;
	private String initExpression;
	private String onBackExpression;
	private String onDestroyExpression;
	private String onIntercepExpression;
	/**
	 * True by default; setScroll can switch it off, and then the view does not scroll.
	 */
	private boolean isScroll = true;
	private Context context;
	private OnScrollViewResizeListener mListener;

	public ViewWidget(Context context) {
		super(context);
		init(context);
	}

	public ViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public ViewWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Registering itself as touch listener sends every touch through onTouch before the view's own
	 * onTouchEvent. Fill-viewport stretches short content to the full height of the view.
	 */
	private void init(Context context) {
		this.context = context;
		appsManager = AppsManager.getInstance();
		setFillViewport(true);
		setScrollContainer(true);
		setOnTouchListener(this);
		setBackgroundColor(getResources().getColor(R.color.c_ecedef));
	}

	@Override
	public String getValue() {
		return "";
	}

	@Override
	public void setValue(String value) {

	}

	@Override
	public void setFontSize(String fontSize) {

	}

	@Override
	public void setFontColor(String fontColor) {

	}

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public void setListTag(ListTag tag) {

	}

	@Override
	public void initAttribute(Map<String, String> attribute) {

		// A value that throws is logged and skipped while the other keys are still read. Margin
		// values go through getLastValue with the current appid and its view type.
		Set<String> ketSet = attribute.keySet();
		Iterator<String> keysetIterator = ketSet.iterator();

		while (keysetIterator.hasNext()) {

			String key = keysetIterator.next();
			String value = attribute.get(key);
			try {
				if (key.equals("id")) {
					int id = ModelUtils.StringConverToInt(value);
					setId(id);
				} else if (key.equals("width")) {
					setWidgetWidth(value);
				} else if (key.equals("height")) {
					setWidgetHeight(value);
				} else if (key.equals("marginLeft")) {
					marginLeft = ModelUtils
							.StringConverToInt(ModelUtils.getLastValue(appid,
									value, appsManager.getViewType(appid)));
				} else if (key
						.equals("marginRight")) {
					marginRight = ModelUtils
							.StringConverToInt(ModelUtils.getLastValue(appid,
									value, appsManager.getViewType(appid)));
				} else if (key.equals("marginTop")) {
					marginTop = ModelUtils
							.StringConverToInt(ModelUtils.getLastValue(appid,
									value, appsManager.getViewType(appid)));
				} else if (key
						.equals("marginBottom")) {
					marginBottom = ModelUtils
							.StringConverToInt(ModelUtils.getLastValue(appid,
									value, appsManager.getViewType(appid)));
				} else if (key.equals("scroll")) {
					setScroll(value);
				} else if (key.equals("visible")) {
					setWidgetVisible(value);
				} else if (key.equals("weight")) {
					weight = ModelUtils.StringConverToInt(value);
				} else if (key.equals("background")) {
					// An empty background clears the drawable; a non-empty one is loaded as a file
					// through AppsManager.
					if (ModelUtils.hasLength(value)) {
						setBackgroundWithLocalFile(value);
					} else {
						this.setBackgroundDrawable(null);
					}

				} else if (key.equals("init")) {
					// Expressions are only stored here; they run later from viewLoaded, onDestroy
					// or onInterceptTouchEvent, or through whoever calls getBackExpression.
					initExpression = value;
				} else if (key.equals("onBack")) {
					onBackExpression = value;

				} else if (key.equals("onDestroy")) {
					onDestroyExpression = value;

				} else if (key.equals("onIntercep")) {
					onIntercepExpression = value;

				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
	}

	/**
	 * An empty value leaves isScroll unchanged. Otherwise only "true", in any case, turns
	 * scrolling on, and any other text such as "yes" turns it off.
	 */
	private void setScroll(String value) {
		try {
			if (ModelUtils.hasLength(value))
				isScroll = Boolean.parseBoolean(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setWidgetWidth(String value) {
		String lastValue = ModelUtils.getLastValue(appid, value,
				appsManager.getViewType(appid));
		// fill_parent and wrap_content map to the LayoutParams constants; any other value is a dp
		// integer stored in pixels, so "20" becomes 20 dp.
		if (lastValue.equals("fill_parent")) {
			width = LayoutParams.MATCH_PARENT;
		} else if (lastValue.equals("wrap_content")) {
			width = LayoutParams.WRAP_CONTENT;
		} else {
			width = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(lastValue));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setWidgetHeight(String value) {
		String lastValue = ModelUtils.getLastValue(appid, value,
				appsManager.getViewType(appid));
		if (lastValue.equals("fill_parent")) {
			height = LayoutParams.MATCH_PARENT;
		} else if (lastValue.equals("wrap_content")) {
			height = LayoutParams.WRAP_CONTENT;
		} else {
			height = DisplayUtils.dpTopx(ModelUtils
					.StringConverToInt(lastValue));
		}
	}

	@Override
	public void setWidgetGravity(String value) {

	}

	@Override
	public void setWidgetLayoutGravity(String value) {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void setWidgetMargins(Integer l, Integer r, Integer t, Integer b) {
	}

	@Override
	public void viewLoaded() {
		// Runs once the view is built, and only when an init expression was given.
		if (ModelUtils.hasLength(initExpression)) {
			appsManager.invokeExpression(appid, initExpression);
		}

	}

	@Override
	public void setAppidForWidget(String appid) {
		this.appid = appid;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Called after the ScrollView has taken its new size; it passes the new and old width and
		// height on.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}

	public void setOnScrollViewResizeListener(OnScrollViewResizeListener l) {
		mListener = l;
	}

	public interface OnScrollViewResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	@Override
	public void setWidgetVisible(String visible) {
		// parseBoolean is true only for "true" ignoring case, so "false", "1" or null all give
		// GONE, which also frees the view's layout space.
		if (Boolean.parseBoolean(visible)) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}

	}

	/**
	 * The widget never runs this expression itself; it is only returned here.
	 */
	public String getBackExpression() {
		return onBackExpression;
	}

	@Override
	public void setExpressionForView(String expressionId,
			ExpressionType expressionType) {

	}

	@Override
	public void onDestroy() {
		// Runs the destroy expression only when one was set.
		if (ModelUtils.hasLength(onDestroyExpression))
			appsManager.invokeExpression(appid, onDestroyExpression);
	}

	@Override
	public void setHintText(String hint) {

	}

	@Override
	public void setBackgroundWithLocalFile(String pathName) {
		if (ModelUtils.hasLength(pathName)) {
			this.setBackgroundDrawable(appsManager.getDrawableByFileName(appid,
					pathName, context));
		} else {
			if (this.getBackground() == null) {
				this.setBackgroundDrawable(null);
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		// With scrolling on, the ScrollView's own touch handling runs here and its result is
		// returned. When that result is true, dispatch does not call onTouchEvent a second time.
		NBSEventTrace.onTouchEvent(view, ev);
		// When scrolling is off the event is consumed here so the view does not scroll.
		return isScroll ? super.onTouchEvent(ev) : true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The expression runs on every intercept check, which can happen several times in one
		// gesture. With scrolling off this returns false, so child views keep getting the events.
		if (ModelUtils.hasLength(onIntercepExpression)) {
			appsManager.invokeExpression(appid, onIntercepExpression);
		}
		return isScroll ? super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	public void layoutMargin(int left, int top, int right, int bottom) {
		// A ScrollView's params come from its parent, so this cast needs a parent that supplies
		// FrameLayout.LayoutParams or a subclass. The margins are raw pixels written into the
		// existing object.
		android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) this
				.getLayoutParams();
		layoutParams.leftMargin = left;
		layoutParams.rightMargin = right;
		layoutParams.topMargin = top;
		layoutParams.bottomMargin = bottom;
	}
	
	@Override
	public String getListViewTag() {
		return null;
	}
}
