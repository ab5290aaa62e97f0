/*
 * Builds a script-engine radio button from a map of string attributes. The owner must call
 * setAppidForWidget before initAttribute, because width, height, font size and margins are
 * resolved through ModelUtils.getLastValue against that app's view map. initAttribute applies
 * visual attributes to the view directly. It keeps size, margins, weight and layout gravity in
 * fields and turns them into LinearLayout.LayoutParams once every key has been read. getValue
 * reports the separate value attribute rather than the label, which is what RadioGroupWidget
 * reads, and onDestroy releases the background bitmap.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;
import cn.brivavex.e.store.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * RadioButton控件
 */
public class RadioButtonWidget extends RadioButton implements BaseModule {

	protected Context context;
	protected String appid;
	private AppsManager appsManager;
	private DataStoreManager dataStoreManager;
	/**
	 * 创建View时的属性
	 */
	private int width = -2;
	private int height = -2;
	/**
	 * Margins hold the parsed numbers while the attribute loop runs and are converted to pixels in
	 * place only after it.
	 */
	private int marginLeft = 0;
	private int marginBottom = 0;
	private int marginRight = 0;
	private int marginTop = 0;
	private int weight = 0;
	private int layout_gravity = Gravity.LEFT;

	/**
	 * Value from the value attribute, returned by getValue and kept apart from the visible text;
	 * RadioGroupWidget.getValue reads the group's answer through it.
	 */
	private String radioValue;
	private String pressUpImage;
	private String pressDownImage;

	public RadioButtonWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RadioButtonWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RadioButtonWidget(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		appsManager = AppsManager.getInstance();
		dataStoreManager=DataStoreManager.getInstance();
		// Every constructor path replaces the platform's radio indicator with the app's
		// my_radiobtn drawable.
		setButtonDrawable(R.drawable.my_radiobtn);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initAttribute(Map<String, String> attribute) {
		Set<String> keyset = attribute.keySet();
		Iterator<String> it = keyset.iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = attribute.get(key);
			// Each key has its own try, so a value that fails to parse, such as a fontColor that
			// Color.parseColor rejects, is logged and the remaining keys are still applied.
			try {
				if (key.equals("text")) {
					// The text key goes through setValue, so the strings "true" and "false" check
					// or uncheck the button instead of becoming its label.
					setValue(value);
				} else if (key.equals("value")) {
					radioValue = value;
				} else if (key.equals("enable")) {
					setEnabled(ModelUtils.StringConverToBoolean(value));
				} else if (key.equals("id")) {
					int id = ModelUtils.StringConverToInt(value);
					setId(id);
				} else if (key.equals("fontSize")) {
					// The resolved number is passed to TextView.setTextSize(float), which reads it
					// in scaled pixels (sp).
					setTextSize(ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid))));
				} else if (key.equals("fontColor")) {
					setTextColor(Color.parseColor(value));
				} else if (key.equals("checked")) {
                        // If both text and checked carry a boolean, whichever key the map yields
                        // last decides the checked state.
                        setChecked(ModelUtils.StringConverToBoolean(value));
				} else if (key.equals("width")) {
					// Width and height are converted to pixels at once by setWidgetWidth and
					// setWidgetHeight, unlike the margins, which are converted after the loop.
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
					// The recognised tokens are combined, so "centerVertical|left" gives
					// CENTER_VERTICAL | LEFT. Unknown tokens are ignored.
					if (value.indexOf('|') != -1) {
						int gravity = ModelUtils.combinedGravity(value);
						if (gravity != 0)
							this.setGravity(gravity);
					} else {
						if (ModelUtils.hasLength(value))
							this.setWidgetGravity(value);
					}
				} else if (key.equals("background")) {
					// The image name is kept in pressUpImage and loaded at once; a failed load is
					// swallowed inside setBackgroundWithLocalFile.
					pressUpImage = value;
					setBackgroundWithLocalFile(value);
				} else if (key.equals("weight")) {
					weight = ModelUtils.StringConverToInt(value);
				} else if (key.equals("layoutGravity")) {
					setWidgetLayoutGravity(value);
				} else if(key.equals("pressBackground")){
                    pressDownImage=value;
                }else if(key.equals("drawableRight")){
                    // setCompoundDrawablesWithIntrinsicBounds sets all four sides at once, so each
                    // drawable* key clears the other three. Only the last such key in map order
                    // keeps its drawable: drawableLeft followed by drawableTop leaves only the top
                    // one.
                    Drawable drawable = appsManager.getDrawableByFileName(appid, value, context);
                    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }else if(key.equals("drawableLeft")){
                    Drawable drawable = appsManager.getDrawableByFileName(appid, value, context);
                    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }else if(key.equals("drawableTop")){
                    Drawable drawable = appsManager.getDrawableByFileName(appid, value, context);
                    setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }else if(key.equals("drawableBottom")){
                    Drawable drawable = appsManager.getDrawableByFileName(appid, value, context);
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The params are built only after every key is read, so width, height, weight and layout
		// gravity apply whatever order the map returns the keys in.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        // The margins were parsed as plain numbers and are converted here with
        // DisplayUtils.dpTopx, once per call.
        marginLeft=DisplayUtils.dpTopx(marginLeft);
        marginTop=DisplayUtils.dpTopx(marginTop);
        marginRight=DisplayUtils.dpTopx(marginRight);
        marginBottom=DisplayUtils.dpTopx(marginBottom);
		lp.setMargins(30, marginTop, marginRight, marginBottom);
		lp.gravity = layout_gravity;
		// A weight of 0 leaves the LayoutParams default weight in place.
		if (weight != 0) {
			lp.weight = weight;
		}
        // The converted left and right values are applied as horizontal padding, with no vertical
        // padding.
        setPadding(marginLeft,0,marginRight,0);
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
		// A non-empty name is loaded through AppsManager for this app id; any exception is dropped
		// and the previous background stays. With an empty or null name the current background is
		// kept, because the null branch runs only when there is none.
		if (ModelUtils.hasLength(pathName)) {
			try {
				setBackgroundDrawable(appsManager.getDrawableByFileName(appid, pathName, context));
			} catch (Exception e) {
				
			}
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
		// The raw value is first resolved through getLastValue. "fill_parent" gives -1 and
		// "wrap_content" gives -2; anything else is read as a number and passed through
		// DisplayUtils.dpTopx.
		String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
		if (lastValue.equals("fill_parent")) {
			width = LinearLayout.LayoutParams.FILL_PARENT;
		} else if (lastValue.equals("wrap_content")) {
			width = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else {
			width = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(lastValue));
		}
	}

	@Override
	public void setWidgetHeight(String value) {
		String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
		if (lastValue.equals("fill_parent")) {
			height = LinearLayout.LayoutParams.FILL_PARENT;
		} else if (lastValue.equals("wrap_content")) {
			height = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else {
			height = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(lastValue));
		}
	}

	@Override
	public void setWidgetGravity(String value) {
		// Only these five tokens change the text gravity; any other value leaves it as it was.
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
		// The value is only stored here; it reaches the view when initAttribute copies it into the
		// LayoutParams at its end.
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
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		// If the background is a BitmapDrawable, its bitmap is recycled unless that has already
		// happened. The background is then cleared, so the view does not go on drawing a recycled
		// bitmap.
		WeakReference<Drawable> drawable = new WeakReference<Drawable>(
				getBackground());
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
		// The stored value is resolved through getLastValue against this app's view map, and the
		// result replaces radioValue, so the next call passes the already resolved string through
		// again.
		radioValue = ModelUtils.getLastValue(appid, radioValue, appsManager.getViewType(appid));
		return radioValue;
	}

	@Override
	public void setValue(String value) {
		// Null or empty values are ignored. Exactly "true" or "false" sets the checked state, and
		// any other string becomes the label.
		if (ModelUtils.hasLength(value)) {
			if (value.equals("true") ||value.equals("false")) {
				setChecked(ModelUtils.StringConverToBoolean(value));
			}else
			 setText(value);
		}
	}

	@Override
	public void setHintText(String hint) {

	}

	@Override
	public void setListTag(ListTag tag) {
		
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
		// Expects the LinearLayout.LayoutParams that initAttribute installs; the margins are
		// written as given, without dp conversion.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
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
