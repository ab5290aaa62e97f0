/*
 * A Button whose text, look, layout and click behaviour come from a map of string attributes.
 * initAttribute walks the map. It applies text, font, gravity, images and visibility to the view
 * at once, while it collects width, height, margins, weight and layout gravity into fields. After
 * the loop it turns those fields into one LinearLayout.LayoutParams. Text, font size, size and
 * margin values are first resolved through ModelUtils.getLastValue with appid and its view type,
 * so setAppidForWidget must run before initAttribute for those lookups to see the app. A click
 * hides the soft keyboard, stores the row of an attached ListTag and runs the onClick expression;
 * a touch swaps the background between the pressed and normal images.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

public class ButtonWidget extends Button implements BaseModule, View.OnClickListener, View.OnTouchListener {

    /**
     * Kept for the input method service in onClick and for loading drawables by file name.
     */
    protected Context context;
    protected String appid;
    /**
     * Expression id passed to AppsManager.invokeExpression on click; set from the "onClick"
     * attribute or setExpressionForView, and the click listener is attached only when it is
     * non-empty.
     */
    protected String onClickExpression;
    private AppsManager appsManager;

    /**
     * Holds either a px size or one of the WRAP_CONTENT/FILL_PARENT constants; written by
     * setWidgetWidth/setWidgetHeight and read only when initAttribute builds the LayoutParams.
     */
    private int width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Kept in dp while the attribute map is read, then converted to px in place just before the
     * LayoutParams is built.
     */
    private int marginLeft = 0;
    private int marginBottom = 0;
    private int marginRight = 0;
    private int marginTop = 0;
    /**
     * File names of background images: the "background" file is restored on release, and the
     * "pressBackground" file is shown while a finger is down.
     */
    private String pressUpImage;
    private String pressDownImage;
    /**
     * Background captured at ACTION_DOWN so it can be put back on release when no "background"
     * file name was given.
     */
    private Drawable normalBackground;

    /**
     * Copied to the LayoutParams only when non-zero, so 0 keeps the LinearLayout default.
     */
    private int weight = 0;

    /**
     * Gravity of the whole view inside its LinearLayout parent, as opposed to setGravity, which
     * places the text inside the button.
     */
    private int layout_gravity = Gravity.LEFT;

    private DataStoreManager dataStoreManager;

    public ButtonWidget(Context context) {
        super(context);
        init(context);
    }

    public ButtonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ButtonWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors, so every instance caches the same singletons and starts
     * from the same default background.
     */
    private void init(Context context) {
        this.context = context;
        appsManager = AppsManager.getInstance();
        dataStoreManager = DataStoreManager.getInstance();

        // 设置Button 按钮的默认配色
        this.setBackgroundResource(R.drawable.content_button_background_5);
    }

    @Override
    public void initAttribute(Map<String, String> attribute) {
        // Each key is handled on its own and unknown keys are ignored; the try inside the loop
        // means one bad value, such as an unparsable color, is printed and the remaining keys are
        // still applied.
        Set<String> keyset = attribute.keySet();
        for (String key : keyset) {
            String value = attribute.get(key);

            try {
                if (key.equals("text")) {
                    this.setValue(value);

                } else if (key.equals("enable")) {
                    setEnabled(ModelUtils.StringConverToBoolean(value));
                } else if (key.equals("id")) {
                    int id = ModelUtils.StringConverToInt(value);
                    setId(id);

                } else if (key.equals("fontSize")) {
                    // Uses setTextSize(float), whose unit is scaled pixels, unlike setFontSize
                    // below, which converts dp to px and sets px.
                    setTextSize(ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid))));

                } else if (key.equals("fontColor")) {
                    // An unknown color string makes Color.parseColor throw
                    // IllegalArgumentException, which the outer catch prints, leaving the current
                    // color.
                    setTextColor(Color.parseColor(value));

                } else if (key.equals("onClick")) {
                    onClickExpression = value;
                    if (ModelUtils.hasLength(onClickExpression)) {
                        setOnClickListener(this);
                    }
                } else if (key.equals("width")) {

                    setWidgetWidth(value);
                } else if (key.equals("height")) {

                    setWidgetHeight(value);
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
                    // The recognised parts are combined: "centerVertical|right" ends as
                    // CENTER_VERTICAL | RIGHT.
                    if (value.indexOf('|') != -1) {
                        int combinedGravity = ModelUtils.combinedGravity(value);
                        if (combinedGravity != 0) {
                            setGravity(combinedGravity);
                        }
                    } else {
                        if (ModelUtils.hasLength(value)) {
                            setWidgetGravity(value);
                        }
                    }

                } else if (key.equals("background")) {
                    // Remembered so onTouch can reload this file when the finger lifts.
                    pressUpImage = value;

                    setBackgroundWithLocalFile(value);
                } else if (key.equals("weight")) {
                    weight = ModelUtils.StringConverToInt(value);
                } else if (key.equals("layoutGravity")) {
                    setWidgetLayoutGravity(value);
                } else if (key.equals("pressBackground")) {
                    pressDownImage = value;
                    // The touch listener is attached only when a pressed image exists, so buttons
                    // without one never swap backgrounds.
                    if (ModelUtils.hasLength(pressDownImage)) {
                        setOnTouchListener(this);
                    }
                } else if (key.equals("drawableRight")) {
                    // Each setCompoundDrawablesWithIntrinsicBounds call replaces all four sides,
                    // so if several drawable keys are given only the one handled last stays
                    // visible.
                    Drawable drawable = appsManager.getDrawableByFileName(appid, value, context);
                    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else if (key.equals("drawableLeft")) {
                    Drawable drawable = appsManager.getDrawableByFileName(appid, value, context);
                    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (key.equals("drawableTop")) {
                    Drawable drawable = appsManager.getDrawableByFileName(appid, value, context);
                    setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                } else if (key.equals("drawableBottom")) {
                    Drawable drawable = appsManager.getDrawableByFileName(appid, value, context);
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                } else if (key.equals("backgroundColor")) {
                    // The existing background is removed before the color is parsed, so a bad
                    // color string leaves the button with no background at all.
                    this.setBackgroundDrawable(null);
                    try {
                        int color = Color.parseColor(value);
                        this.setBackgroundColor(color);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Built once after the loop, so the order in which size, margin and weight keys appear in
        // the map does not matter.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        marginLeft = DisplayUtils.dpTopx(marginLeft);
        marginTop = DisplayUtils.dpTopx(marginTop);
        marginRight = DisplayUtils.dpTopx(marginRight);
        marginBottom = DisplayUtils.dpTopx(marginBottom);
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        // Always assigned, so a button without "layoutGravity" still gets LEFT.
        lp.gravity = layout_gravity;

        if (weight != 0) {
            lp.weight = weight;
        }

        // layoutMargin later casts getLayoutParams() to LinearLayout.LayoutParams, which holds
        // while these params are the ones installed.
        setLayoutParams(lp);
    }

    @Override
    public void setWidgetMargins(Integer l, Integer r, Integer t, Integer b) {

    }

    /**
     * Works in a fixed order: hide the keyboard, store the ListTag row, then run the expression,
     * so the expression can already read the clicked row.
     */
    @Override
    public void onClick(View view) {
        // 触屏时隐藏键盘
        NBSEventTrace.onClickEvent( view );
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE; HIDE_NOT_ALWAYS leaves a
        // keyboard that the user opened explicitly.
        InputMethodManager m = (InputMethodManager) context.getSystemService("input_method");
        m.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if (this.getTag() != null) {

            // The tag is expected to be the ListTag stored by setListTag; any other tag object
            // would make this cast throw.
            ListTag tag = (ListTag) getTag();

            // Picks the result row at the tag's index and saves it under the list id for this app.
            Map<String, String> value = tag.getListResultMaps().get(tag.getIndex());

            this.dataStoreManager.setDatasCurrentAppid(appid, tag.getListId(), value);
        }
        if (ModelUtils.hasLength(onClickExpression)) {
            appsManager.invokeExpression(appid, onClickExpression);
        }
    }

    @Override
    public void setExpressionForView(String expressionId, ExpressionType expressionType) {
        // Only onClick is handled; every other expression type is ignored.
        switch (expressionType) {
        case onClick:
            this.onClickExpression = expressionId;
            if (ModelUtils.hasLength(onClickExpression)) {
                setOnClickListener(this);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void setBackgroundWithLocalFile(String pathName) {
        // The drawable is looked up by file name for this app; a failed load is swallowed, keeping
        // the current background.
        if (ModelUtils.hasLength(pathName)) {
            try {
            	setBackgroundDrawable(appsManager.getDrawableByFileName(appid, pathName, context));
            } catch (Exception e) {

            }
        } else {
            // With an empty name the current background is kept as it is.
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
    public void setWidgetHeight(String value) {
        // "fill_parent" and "wrap_content" map to the platform constants; anything else is read as
        // a dp number and converted to px, e.g. "wrap_content" gives WRAP_CONTENT and "48" gives
        // dpTopx(48).
        String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
        if (lastValue.equals("fill_parent")) {
            height = android.view.ViewGroup.LayoutParams.FILL_PARENT;
        } else if (lastValue.equals("wrap_content")) {
            height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            height = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(lastValue));
        }
    }

    @Override
    public void setWidgetGravity(String value) {
        // Only these five names are recognised; any other single value leaves the gravity
        // unchanged.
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
        // Unrecognised names leave the previous layout gravity, LEFT by default, in place.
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
    public void setWidgetWidth(String value) {
        String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
        if (lastValue.equals("fill_parent")) {
            width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
        } else if (lastValue.equals("wrap_content")) {
            width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            width = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(lastValue));
        }

    }

    @Override
    public void setWidgetVisible(String visible) {
        // Boolean.parseBoolean is true only for "true" in any case, so every other value,
        // including null, gives GONE, and the view then takes no space in the layout.
        if (Boolean.parseBoolean(visible)) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        NBSEventTrace.onTouchEvent( view, motionEvent );
        // On down, the current drawable is saved before the pressed image replaces it. On up or
        // cancel, the "background" file is reloaded if one was given, otherwise the saved drawable
        // returns.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            normalBackground = getBackground();
            setBackgroundWithLocalFile(pressDownImage);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (ModelUtils.hasLength(pressUpImage)) {
                setBackgroundWithLocalFile(pressUpImage);
            } else {
                setBackgroundDrawable(normalBackground);
            }
        }
        // Returning false leaves the event unconsumed, so the button still gets the touch and
        // onClick still fires.
        return false;
    }

    @Override
    public void onDestroy() {
        // The default background is a shared resource drawable, so its bitmap is not recycled;
        // detaching it releases the view's reference.
        this.setBackgroundDrawable(null);
    }

    @Override
    public String getValue() {
        return getText() == null ? "" : getText().toString();
    }

    /**
     * The special value "requestFocus" moves focus instead of setting text; other values are
     * rendered as HTML, so "<b>Go</b>" shows bold "Go"; an empty resolved value leaves the text
     * unchanged.
     */
    @Override
    public void setValue(String value) {
        String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
        if (ModelUtils.hasLength(lastValue)) {
            if (lastValue.equals("requestFocus")) {
                requestFocus();
            } else {
                setText(Html.fromHtml(lastValue));
            }
        }
    }

    @Override
    public void setHintText(String hint) {
        this.setHint(hint);
    }

    @Override
    public void setListTag(ListTag tag) {
        // Stored as the view tag, which onClick reads back to find the list row.
        setTag(tag);

    }

    @Override
    public int getLength() {

        return 0;
    }

    @Override
    public void setFontSize(String fontSize) {
        // Converts the dp number to px and sets the size explicitly in px.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpTopx(ModelUtils.StringConverToInt(fontSize)));

    }

    @Override
    public void setFontColor(String fontColor) {
        try {
            this.setTextColor(Color.parseColor(fontColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void layoutMargin(int left, int top, int right, int bottom) {
        // Values are used as given, without dp conversion, and the existing params are changed in
        // place without requestLayout, so the change shows at the next layout pass.
        android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) getLayoutParams();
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
