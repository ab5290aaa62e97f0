/*
 * A ScrollView that stretches its content to fill the viewport and starts with a black background;
 * script attributes then configure it. initAttribute gathers size and margins into fields and sets
 * FrameLayout.LayoutParams after the loop. It also keeps three expressions: viewLoaded runs the
 * init expression, onDestroy runs the onDestroy expression, and getBackExpression hands out the
 * onBack expression. onDestroy runs its expression before recycling a bitmap background.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;
import cn.brivavex.e.store.R;

import java.util.Map;
import java.util.Set;

/**
 * A scroll widget
 * 
 * 
 */

public class Scroll extends ScrollView implements BaseModule{
    private AppsManager appsManager;
    /**
     * Both dimensions default to WRAP_CONTENT and are replaced only by the width and height
     * attributes.
     */
    private int width = FrameLayout.LayoutParams.WRAP_CONTENT;
    private int height = FrameLayout.LayoutParams.WRAP_CONTENT;
    /**
     * Margins are held in dp until initAttribute converts them to pixels after reading every key.
     */
    private int marginLeft = 0, marginBottom = 0, marginRight = 0, marginTop = 0;
    private int weight = 0;
    private String appid;
    private Context context;
    /**
     * The init, onDestroy and onBack expressions stay null when their keys are absent; the
     * hasLength checks and callers of getBackExpression have to allow for that.
     */
    private String initExpression;
    private String onDestroyExpression;
    private String onBackExpression;

    public Scroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public Scroll(Context context) {
        super(context);
        init(context);
    }
    
    public Scroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * init method
     * 
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        appsManager = AppsManager.getInstance();
        // Fill-viewport mode makes the child at least as tall as the scroll view, even when its
        // content is shorter.
        this.setFillViewport(true);
        // This black background stays unless a "background" or "backgroundColor" attribute
        // replaces it.
        this.setBackgroundColor(getResources().getColor(R.color.black));
    }

    @Override
    public void initAttribute(Map<String, String> attribute) {
        Set<String> ketSet = attribute.keySet();
        for (String key : ketSet) {
            String value = attribute.get(key);
            // Each key is handled inside its own try, so a failing key, such as a bad colour
            // string, is logged and the remaining keys are still applied.
            try {
                if (key.equals("id")) {
                    int id = ModelUtils.StringConverToInt(value);
                    this.setId(id);
                } else if (key.equals("width")) {
                    setWidgetWidth(value);
                } else if (key.equals("height")) {
                    setWidgetHeight(value);
                } else if (key.equals("marginLeft")) {
                    // Margin values are resolved for the current appid, so the appid must already
                    // be set for lookups to use it.
                    marginLeft = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value,
                            appsManager.getViewType(appid)));
                } else if (key.equals("marginRight")) {
                    marginRight = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value,
                            appsManager.getViewType(appid)));
                } else if (key.equals("marginTop")) {
                    marginTop = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value,
                            appsManager.getViewType(appid)));
                } else if (key.equals("marginBottom")) {
                    marginBottom = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value,
                            appsManager.getViewType(appid)));
                } else if (key.equals("visible")) {
                    setWidgetVisible(value);
                } else if (key.equals("weight")) {
                    weight = ModelUtils.StringConverToInt(value);
                } else if (key.equals("background")) {
                    setBackgroundWithLocalFile(value);
                } else if (key.equals("backgroundColor")) {
                    setBackgroundColor(Color.parseColor(value));
                } else if (key.equals("init")) {
                    // Expressions are only stored here; none run while attributes are being read.
                    initExpression = value;
                } else if (key.equals("onBack")) {
                    onBackExpression = value;
                } else if (key.equals("onDestroy")) {
                    onDestroyExpression = value;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The params are FrameLayout.LayoutParams, built only after the loop so width and height
        // from any key order are used; margins are converted to pixels just before they are
        // applied.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        marginLeft = DisplayUtils.dpTopx(marginLeft);
        marginTop = DisplayUtils.dpTopx(marginTop);
        marginRight = DisplayUtils.dpTopx(marginRight);
        marginBottom = DisplayUtils.dpTopx(marginBottom);
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        setLayoutParams(lp);
    }

    @Override
    public void setExpressionForView(String expressionId, ExpressionType expressionType) {
    }

    @Override
    public void setBackgroundWithLocalFile(String pathName) {
        // A non-empty name loads a drawable through AppsManager; an empty name keeps the current
        // background, including the default black.
        if (ModelUtils.hasLength(pathName)) {
            setBackgroundDrawable(appsManager.getDrawableByFileName(appid, pathName, context));
        } else if (getBackground() == null) {
            setBackgroundDrawable(null);
        }
    }

    @Override
    public void viewLoaded() {
        // The init expression runs only after the view has loaded, and only if one was given.
        if (ModelUtils.hasLength(initExpression)) {
            appsManager.invokeExpression(appid, initExpression);
        }
    }

    @Override
    public void setAppidForWidget(String appid) {
        this.appid = appid;
    }

    @Override
    public String getValue() {
        return "";
    }

    @Override
    public void setValue(String value) {
    }

    @Override
    public void setWidgetWidth(String value) {
        // "fill_parent" and "wrap_content" map to the layout constants; any other resolved value
        // is parsed as dp and converted, and only the field changes until initAttribute applies
        // it.
        String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
        if (lastValue.equals("fill_parent")) {
            width = FrameLayout.LayoutParams.MATCH_PARENT;
        } else if (lastValue.equals("wrap_content")) {
            width = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            width = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(lastValue));
        }
    }

    @Override
    public void setWidgetHeight(String value) {
        String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
        if (lastValue.equals("fill_parent")) {
            height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else if (lastValue.equals("wrap_content")) {
            height = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            height = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(lastValue));
        }
    }

    @Override
    public void setHintText(String hint) {
    }

    @Override
    public void setWidgetGravity(String value) {
    }

    @Override
    public void setWidgetLayoutGravity(String value) {
    }

    @Override
    public void setWidgetVisible(String visible) {
        // Any value other than "true" (in any case) hides the view with GONE.
        if (Boolean.parseBoolean(visible)) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setListTag(ListTag tag) {
    }

    @Override
    public String getListViewTag() {
        return null;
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
    public void layoutMargin(int left, int top, int right, int bottom) {
        // The values are used as pixels as given, and the cast expects the FrameLayout params that
        // initAttribute installs.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        layoutParams.topMargin = top;
        layoutParams.bottomMargin = bottom;
    }

    @Override
    public void setWidgetMargins(Integer l, Integer r, Integer t, Integer b) {
    }

    /**
     * Returns the stored onBack expression, or null if none was configured.
     */
    public String getBackExpression() {
        return onBackExpression;
    }

    @Override
    public void onDestroy() {
        // The destroy expression runs first, while the view and its background are still intact,
        // and the bitmap is recycled afterwards.
        if (ModelUtils.hasLength(onDestroyExpression)) {
            appsManager.invokeExpression(appid, onDestroyExpression);
        }
        Drawable drawable = getBackground();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (!bd.getBitmap().isRecycled()) {
                bd.getBitmap().recycle();
            }
        }
    }
}
