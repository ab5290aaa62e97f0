/*
 * Builds a script-engine radio group that holds RadioButtonWidget children and reports the value
 * of the checked one. As with the buttons, setAppidForWidget must come before initAttribute.
 * initAttribute resolves sizes and margins through the app's view map and builds
 * RadioGroup.LayoutParams after reading every key. The group is its own checked-change listener:
 * on each change it stores the current list row in DataStoreManager when the view carries a
 * ListTag, then runs the onSelect expression. getValue maps the checked button id back to its
 * widget through the view-map key "@" followed by the id.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioGroup;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * RadioGroup控件
 */
public class RadioGroupWidget extends RadioGroup implements BaseModule, RadioGroup.OnCheckedChangeListener {

	private Context context;
	private String appid;
	private AppsManager appsManager;
	private DataStoreManager dataStoreManager;
	/**
	 * 创建View时的属性
	 */
	private int width = LayoutParams.FILL_PARENT;
	private int height = LayoutParams.WRAP_CONTENT;
	private int marginLeft = 0;
	private int marginBottom = 0;
	private int marginRight = 0;
	private int marginTop = 0;
	private int weight = 0;
	private int layout_gravity = Gravity.LEFT;

	@SuppressWarnings("unused")
	private String pressUpImage;
	@SuppressWarnings("unused")
	private String pressDownImage;
	/**
	 * Expression from the onSelect attribute, run by onCheckedChanged on every selection change;
	 * null or empty means nothing runs.
	 */
	private String selectExpression;

	public RadioGroupWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RadioGroupWidget(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		appsManager = AppsManager.getInstance();
		dataStoreManager = DataStoreManager.getInstance();
		// Horizontal unless an orientation attribute overrides it.
		setOrientation(RadioGroup.HORIZONTAL);
		// Because the group listens to itself, onCheckedChanged also fires for selections made
		// through setValue.
		setOnCheckedChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initAttribute(Map<String, String> attribute) {
		Set<String> ketSet = attribute.keySet();
		Iterator<String> it = ketSet.iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = attribute.get(key);
			// Per-key try: a failing value is logged and the loop goes on with the next key.
			try {
				if (key.equals("id")) {
					int id = ModelUtils.StringConverToInt(value);
					setId(id);
				} else if (key.equals("orientation")) {
					// Only "horizontal" and "vertical" are recognised; other values keep the
					// current orientation.
					if (value.equals("horizontal")) {
						setOrientation(RadioGroup.HORIZONTAL);
					} else if (value.equals("vertical")) {
						setOrientation(RadioGroup.VERTICAL);
					}
				} else if (key.equals("width")) {
					this.setWidgetWidth(value);
				} else if (key.equals("height")) {
					this.setWidgetHeight(value);
				} else if (key.equals("marginLeft")) {
					marginLeft = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
				} else if (key.equals("marginRight")) {
					marginRight = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
				} else if (key.equals("marginTop")) {
					marginTop = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
				} else if (key.equals("marginBottom")) {
					marginBottom = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
				} else if (key.equals("visible")) {
					setWidgetVisible(value);
				} else if (key.equals("gravity")) {
					// With "a|b" the recognised tokens are combined into one gravity.
					if (value.indexOf('|') != -1) {
						int gravity = ModelUtils.combinedGravity(value);
						if (gravity != 0)
							this.setGravity(gravity);
					} else {
						if (ModelUtils.hasLength(value))
							this.setWidgetGravity(value);
					}
				} else if (key.equals("weight")) {
					weight = ModelUtils.StringConverToInt(value);
				} else if (key.equals("layoutGravity")) {
					setWidgetLayoutGravity(value);
				} else if (key.equals("background")) {
					pressUpImage=value;
					// In this class setBackgroundWithLocalFile lets load exceptions propagate, so
					// they are caught and logged by this loop.
					setBackgroundWithLocalFile(value);
				} else if (key.equals("onSelect")) {
					selectExpression=value;
				} else if (key.equals("backgroundColor")) {
					try {
						// A color string that Color.parseColor rejects is caught and logged here.
						setBackgroundColor(Color.parseColor(value));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(key.equals("pressBackground")){
					pressDownImage=value;
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// LayoutParams resolves to RadioGroup.LayoutParams, inherited by this subclass, and is
		// built after the loop so that every key has been seen.
		LayoutParams lp = new LayoutParams(width, height);
		marginLeft=DisplayUtils.dpTopx(marginLeft);
		marginTop=DisplayUtils.dpTopx(marginTop);
		marginRight=DisplayUtils.dpTopx(marginRight);
		marginBottom=DisplayUtils.dpTopx(marginBottom);
		// All four converted margins go into the layout margins here, and no padding is set.
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		lp.gravity = layout_gravity;
		if (weight != 0) {
			lp.weight = weight;
		}
		setLayoutParams(lp);
	}

	@Override
	public void setWidgetMargins(Integer l, Integer r, Integer t, Integer b) {
		
	}

	@Override
	public void setExpressionForView(String expressionId,
			ExpressionType expressionType) {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundWithLocalFile(String pathName) {
		if (ModelUtils.hasLength(pathName)) {
			// There is no local catch, so a failed load throws to the caller.
			setBackgroundDrawable(appsManager.getDrawableByFileName(appid, pathName, context));
		} else {
			if (getBackground() == null) {
				setBackgroundDrawable(null);
			}
		}
	}

	@Override
	public void viewLoaded() {

	}

	@Override
	public void setAppidForWidget(String appid) {
		this.appid = appid;
	}

	@Override
	public void setWidgetWidth(String value) {
		// Same rules as for the button: "fill_parent" gives -1, "wrap_content" gives -2, and any
		// other value is a number passed through DisplayUtils.dpTopx.
		String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
		if (lastValue.equals("fill_parent")) {
			width = LayoutParams.FILL_PARENT;
		} else if (lastValue.equals("wrap_content")) {
			width = LayoutParams.WRAP_CONTENT;
		} else {
			width = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(lastValue));
		}
	}

	@Override
	public void setWidgetHeight(String value) {
		String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
		if (lastValue.equals("fill_parent")) {
			height = LayoutParams.FILL_PARENT;
		} else if (lastValue.equals("wrap_content")) {
			height = LayoutParams.WRAP_CONTENT;
		} else {
			height = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(lastValue));
		}
	}

	@Override
	public void setWidgetGravity(String value) {
		// Values other than these five tokens leave the gravity unchanged.
		if (value.equals("center")) {
			setGravity(Gravity.CENTER);
		} else if (value.equals("centerHorizontal")) {
			setGravity(Gravity.CENTER_HORIZONTAL);
		} else if (value.equals("centerVertical")) {
			setGravity(Gravity.CENTER_VERTICAL);
		} else if (value.equals("right")) {
			setGravity(Gravity.RIGHT);
		} else if (value.equals("left")) {
			setGravity(Gravity.LEFT);
		}
	}

	@Override
	public void setWidgetLayoutGravity(String value) {
		// The value is only stored here; it is copied into the LayoutParams at the end of
		// initAttribute.
		if (value.equals("left")) {
			layout_gravity = Gravity.LEFT;
		} else if (value.equals("right")) {
			layout_gravity = Gravity.RIGHT;
		} else if (value.equals("center")) {
			layout_gravity = Gravity.CENTER;
		} else if (value.equals("centerHorizontal")) {
			layout_gravity = Gravity.CENTER_HORIZONTAL;
		} else if (value.equals("centerVertical")) {
			layout_gravity = Gravity.CENTER_VERTICAL;
		}
	}

	@Override
	public void setWidgetVisible(String visible) {
		// Boolean.parseBoolean is true only for "true", ignoring case. Every other value,
		// including null, hides the group with GONE, which also gives up its layout space.
		if (Boolean.parseBoolean(visible)) {
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		// A BitmapDrawable background has its bitmap recycled once and is then detached, so the
		// group is not drawn with a recycled bitmap.
		WeakReference<Drawable> drawable = new WeakReference<Drawable>(getBackground());
		if (drawable != null && drawable.get() != null
				&& drawable.get() instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable.get();
			if (!bd.getBitmap().isRecycled()) {
				bd.getBitmap().recycle();
			}
		}
		setBackgroundDrawable(null);
	}

	@Override
	public String getValue() {
		// The checked id selects the view-map entry, so a checked id of 3 looks up "@3". The entry
		// must be a RadioButtonWidget, whose getValue supplies the answer. With nothing checked
		// the id is -1, and any key with no entry gives null.
		int radioId = getCheckedRadioButtonId();
		RadioButtonWidget rButton =(RadioButtonWidget) appsManager.getViewType(appid).get("@"+String.valueOf(radioId));
		return rButton == null ? null : rButton.getValue();
	}

	@Override
	public void setValue(String value) {
		// The value is read as a view id and passed to check, which fires onCheckedChanged when
		// the selection changes; RadioGroup treats -1 as clearing the selection.
		check(ModelUtils.StringConverToInt(value));
	}

	@Override
	public void setHintText(String hint) {

	}

	@Override
	public void setListTag(ListTag tag) {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any non-null tag is taken to be a ListTag. The map at its index in the list results is
		// stored as the current data for that list id, and only then does the onSelect expression
		// run.
		if(getTag()!=null){
			ListTag tag=(ListTag) getTag();
			@SuppressWarnings("unchecked")
			Map<String, String> value=(Map<String, String>) tag.getListResultMaps().get(tag.getIndex());
			dataStoreManager.setDatasCurrentAppid(appid, tag.getListId(), value);
		}
		if (ModelUtils.hasLength(selectExpression)) {
			appsManager.invokeExpression(appid, selectExpression);
		}
	}

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public void setFontSize(String fontSize) {

	}

	@Override
	public void setFontColor(String fontColor) {

	}

	@Override
	public void layoutMargin(int left, int top, int right, int bottom) {
		// Expects the RadioGroup.LayoutParams installed by initAttribute; the margins are written
		// as given, without dp conversion.
		RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) getLayoutParams();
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
