/*
 * A CheckBox configured from a map of string attributes. initAttribute applies text, font,
 * gravity, checked state and visibility directly, and gathers size, margins, weight and layout
 * gravity into fields that become one LinearLayout.LayoutParams after the loop. The checked-change
 * listener is registered in init, so once the "onCheckChange" expression is set, every change of
 * state runs it, whether the change comes from a tap, setValue or the "checked" attribute. Text,
 * font size, size and margins are resolved through ModelUtils.getLastValue with appid, so
 * setAppidForWidget must come before initAttribute.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

public class CheckBoxWidget extends CheckBox implements BaseModule, View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener {

    private AppsManager appsManager;
    private String appid;

    private Context context;
    private String pressUpImage;
    private String pressDownImage;
    /**
     * Expression id run by onCheckedChanged, taken from the "onCheckChange" attribute.
     */
    private String changeExpression;
    /**
     * Kept in dp while the map is read and converted to px in place just before the LayoutParams
     * is built.
     */
    private int marginLeft = 0;
    private int marginBottom = 0;
    private int marginRight = 0;
    private int marginTop = 0;
    private int weight = 0;
    /**
     * Either a px size or a WRAP_CONTENT/FILL_PARENT constant, read only when initAttribute builds
     * the LayoutParams.
     */
    private int width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Gravity of the view inside its LinearLayout parent; LEFT unless "layoutGravity" names
     * another recognised value.
     */
    private int layout_gravity = Gravity.LEFT;

    public CheckBoxWidget(Context context) {
        super(context);
        init(context);
    }

    public CheckBoxWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckBoxWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all constructors, so every instance listens to its own check changes and uses the
     * custom box drawable; the left padding is 20 raw pixels, not converted from dp.
     */
    private void init(Context context) {
        this.context = context;
        appsManager = AppsManager.getInstance();

        setOnCheckedChangeListener(this);
        setButtonDrawable(R.drawable.my_checkbox);
        setPadding(20, 0, 0, 0);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        NBSEventTrace.onTouchEvent( view, motionEvent );
        // Returning false leaves the touch unconsumed, so normal checkbox toggling still happens.
        return false;
    }

    @Override
    public void initAttribute(Map<String, String> attribute) {
        // Keys are handled one by one; an exception for one key is printed and the loop goes on
        // with the rest, and unknown keys are ignored.
        Set<String> keyset = attribute.keySet();
        for (String key : keyset) {
            String value = attribute.get(key);

            try {
                if (key.equals("text")) {
                    // Resolved through getLastValue, then rendered as HTML; an empty result leaves
                    // the text unchanged.
                    value = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
                    if (ModelUtils.hasLength(value)) {
                        setText(Html.fromHtml(value));
                    }

                } else if (key.equals("enable")) {
                    setEnabled(ModelUtils.StringConverToBoolean(value));
                } else if (key.equals("id")) {
                    int id = ModelUtils.StringConverToInt(value);
                    setId(id);

                } else if (key.equals("fontSize")) {
                    // Here the font size goes through dpTopx and is then set in px.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpTopx(ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)))));

                } else if (key.equals("fontColor")) {
                    // An unknown color string throws inside Color.parseColor and is printed by the
                    // outer catch, leaving the current color.
                    setTextColor(Color.parseColor(value));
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

                } else if (key.equals("checked")) {
                    // setChecked fires onCheckedChanged only when the state actually changes, and
                    // the expression runs only if "onCheckChange" was already read from the map,
                    // so the outcome depends on map order.
                    this.setChecked(Boolean.parseBoolean(value));
                } else if (key.equals("weight")) {
                    // Copied to the LayoutParams only when non-zero.
                    weight = ModelUtils.StringConverToInt(value);
                } else if (key.equals("layoutGravity")) {
                    setWidgetLayoutGravity(value);
                } else if (key.equals("background")) {
                    pressUpImage = value;
                    setBackgroundWithLocalFile(value);
                } else if (key.equals("pressBackground")) {
                    pressDownImage = value;
                } else if (key.equals("onCheckChange")) {
                    this.changeExpression = value;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Built once after the loop, so the order of size, margin and weight keys does not matter.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        marginLeft = DisplayUtils.dpTopx(marginLeft);
        marginTop = DisplayUtils.dpTopx(marginTop);
        marginRight = DisplayUtils.dpTopx(marginRight);
        marginBottom = DisplayUtils.dpTopx(marginBottom);
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        // Always assigned, so the default LEFT applies when no "layoutGravity" key was given.
        lp.gravity = layout_gravity;

        if (weight != 0) {
            lp.weight = weight;
        }

        // layoutMargin casts getLayoutParams() to LinearLayout.LayoutParams, which holds while
        // these params are installed.
        setLayoutParams(lp);
    }

    @Override
    public void setWidgetMargins(Integer l, Integer r, Integer t, Integer b) {

    }

    @Override
    public void setExpressionForView(String expressionId, ExpressionType expressionType) {

    }

    @Override
    public void setBackgroundWithLocalFile(String pathName) {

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
        // "fill_parent" and "wrap_content" become platform constants; any other value is read as
        // dp and converted to px.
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
    public void setWidgetHeight(String value) {
        // Same mapping as the width: the two keywords become constants and any other value is
        // treated as dp converted to px.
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
        // Only the five listed names change the text gravity; anything else is ignored.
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
        // Unrecognised names keep the previous layout gravity.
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
        // Only "true", in any case, shows the view; every other value gives GONE, so it takes no
        // space.
        if (Boolean.parseBoolean(visible)) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // If the background is a BitmapDrawable, its bitmap is recycled unless that has already
        // happened. The background is then removed so the view no longer draws the recycled
        // bitmap.
        WeakReference<Drawable> drawable = new WeakReference<Drawable>(getBackground());
        if (drawable != null && drawable.get() != null && drawable.get() instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable.get();
            if (!bd.getBitmap().isRecycled()) {
                bd.getBitmap().recycle();
            }
        }

        this.setBackgroundDrawable(null);

    }

    @Override
    public String getValue() {
        // Always empty; the checked state is not reported through this method.
        return "";
    }

    @Override
    public void setValue(String value) {
        // "requestFocus" moves focus; any other value is converted to a boolean and applied with
        // setChecked, which can trigger the onCheckChange expression.
        if (value.equals("requestFocus")) {
            requestFocus();
        } else {
            this.setChecked(ModelUtils.StringConverToBoolean(value));
        }
    }

    @Override
    public void setHintText(String hint) {

    }

    @Override
    public void setListTag(ListTag tag) {
        // Stored as the view tag.
        setTag(tag);

    }

    @Override
    public int getLength() {

        return 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is not passed on: the same expression runs whether the box was checked or
        // unchecked, and nothing runs while changeExpression is empty.
        if (ModelUtils.hasLength(changeExpression)) {
            appsManager.invokeExpression(appid, changeExpression);
        }
    }

    @Override
    public void setFontSize(String fontSize) {
        // The dp number is converted to px and applied with an explicit px unit, matching the
        // "fontSize" attribute path above.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpTopx(ModelUtils.StringConverToInt(fontSize)));

    }

    @Override
    public void setFontColor(String fontColor) {
        try {
            // A bad color string is printed and the current color stays.
            this.setTextColor(Color.parseColor(fontColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void layoutMargin(int left, int top, int right, int bottom) {
        // Values are applied as given, without dp conversion, by changing the existing params in
        // place; no requestLayout is issued here, so the change appears on the next layout pass.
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
