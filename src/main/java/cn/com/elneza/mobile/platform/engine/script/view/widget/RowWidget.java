/*
 * A horizontal LinearLayout that the script engine sets up from a map of string attributes and
 * then uses as a clickable row. initAttribute reads each key into fields or direct view calls, and
 * only after the loop builds LinearLayout.LayoutParams from the collected width, height, margins,
 * weight and layout gravity. Sizes and margins are resolved through ModelUtils.getLastValue with
 * the stored appid, so setAppidForWidget has to come before initAttribute for those lookups to use
 * it. A click stores the row's list item in DataStoreManager and then runs the onClick expression.
 * Touches swap between the pressBackground and background images, and onDestroy recycles a bitmap
 * background.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

/**
 * A custom widget RowWidget
 *
 */

public class RowWidget extends LinearLayout implements BaseModule, View.OnClickListener, View.OnTouchListener{
    
    /**
     * Width and height stay as layout constants or pixel sizes here; setWidgetWidth and
     * setWidgetHeight only update these fields, so the layout sees them once initAttribute builds
     * its LayoutParams.
     */
    private int width = LinearLayout.LayoutParams.MATCH_PARENT;
    private int height = LinearLayout.LayoutParams.WRAP_CONTENT;
    /**
     * Margins are held in dp while attributes are read and converted to pixels in place at the end
     * of initAttribute.
     */
    private int marginLeft = 0, marginBottom = 0, marginRight = 0, marginTop = 0;
    /**
     * Zero means no weight was given, and the LayoutParams default is then left alone.
     */
    private int weight = 0;
    
    private AppsManager appsManager;
    private String appid;
    private Context context;
    private int layout_gravity = Gravity.LEFT;
    private DataStoreManager dataStoreManager;
    /**
     * File name from the "background" attribute, which is shown again on ACTION_UP or
     * ACTION_CANCEL.
     */
    private String pressUpImage;
    private String pressDownImage;
    /**
     * The drawable in place when a press began, kept only when no background file exists, so a
     * colour or other non-file background can be put back on release.
     */
    private Drawable releasedBackground;
    private String onClickExpression;
    
    public RowWidget(Context context) {
        super(context);
        init(context);
    }

    public RowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * init method
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        appsManager = AppsManager.getInstance();
        dataStoreManager = DataStoreManager.getInstance();
        setOrientation(LinearLayout.HORIZONTAL);
        // Both listeners are this view; onTouch returns false, so after the touch handling the
        // click listener still fires.
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void initAttribute(Map<String, String> attribute) {
        // Keys are handled in the map's iteration order; "background" and "backgroundColor" both
        // replace the background, so the one reached last wins.
        Set<String> ketSet = attribute.keySet();
        for (String key : ketSet) {
            String value = attribute.get(key);
            // Each key has its own try, so a bad value skips only that key and the rest are still
            // applied.
            try {
                if (key.equals("id")) {
                    int id = ModelUtils.StringConverToInt(value);
                    this.setId(id);
                } else if (key.equals("orientation")) {
                    if (value.equals("horizontal")) {
                        this.setOrientation(LinearLayout.HORIZONTAL);
                    } else if (value.equals("vertical")) {
                        this.setOrientation(LinearLayout.VERTICAL);
                    }
                } else if (key.equals("width")) {
                    setWidgetWidth(value);
                } else if (key.equals("height")) {
                    setWidgetHeight(value);
                } else if (key.equals("marginLeft")) {
                    // Margin values may be expressions: they are resolved for this appid, parsed
                    // as whole numbers and kept in dp until the conversion after the loop.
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
                    // The recognised parts are combined into one gravity. For example,
                    // "left|centerVertical" ends as LEFT | CENTER_VERTICAL.
                    if (value.indexOf('|') != -1) {
                        // Only a non-zero combined result is applied, so a string with no
                        // recognised parts leaves the current gravity unchanged.
                        int combinedGravity = ModelUtils.combinedGravity(value);
                        if (combinedGravity != 0) {
                            this.setGravity(combinedGravity);
                        }
                    } else {
                        if (ModelUtils.hasLength(value)) {
                            setWidgetGravity(value);
                        }
                    }
                    
                } else if (key.equals("weight")) {
                    // Weight is parsed directly, without the getLastValue resolution used for
                    // margins.
                    weight = ModelUtils.StringConverToInt(value);
                } else if (key.equals("layoutGravity")) {
                    setWidgetLayoutGravity(value);
                } else if (key.equals("background")) {
                    // The file name is recorded before loading so onTouch can restore it after a
                    // press.
                    pressUpImage= value;
                    setBackgroundWithLocalFile(value);
                } else if (key.equals("onClick")) {
                    onClickExpression= value;
                } else if (key.equals("backgroundColor")) {
                    // An inner try keeps a bad colour string from being logged as a failure of the
                    // whole key.
                    try {
                        setBackgroundColor(Color.parseColor(value));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (key.equals("pressBackground")) {
                    pressDownImage= value;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The params are built only after every key is read, so width, height, weight and layout
        // gravity from any position in the map are all included.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        // DisplayUtils.dpTopx turns each dp margin into pixels; the fields keep the pixel values
        // afterwards.
        marginLeft = DisplayUtils.dpTopx(marginLeft);
        marginTop = DisplayUtils.dpTopx(marginTop);
        marginRight = DisplayUtils.dpTopx(marginRight);
        marginBottom = DisplayUtils.dpTopx(marginBottom);
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        lp.gravity = layout_gravity;
        if (weight != 0) {
            lp.weight = weight;
        }
        setLayoutParams(lp);
    }
    
    @Override
    public void setExpressionForView(String expressionId, ExpressionType expressionType) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public void setBackgroundWithLocalFile(String pathName) {
        // A non-empty name is loaded through AppsManager for the current appid; an empty or
        // missing name keeps whatever background is already set.
        if (ModelUtils.hasLength(pathName)) {
            setBackgroundDrawable(appsManager.getDrawableByFileName(appid, pathName, context));
        } else if (getBackground() == null) {
            setBackgroundDrawable(null);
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
    public String getValue() {
        return "";
    }

    @Override
    public void setValue(String value) {
    }
    
    @Override
    public void setWidgetWidth(String value) {
        // "fill_parent" maps to MATCH_PARENT and "wrap_content" to WRAP_CONTENT; any other
        // resolved value is parsed as a dp number and passed through dpTopx.
        String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
        if (lastValue.equals("fill_parent")) {
            width = LinearLayout.LayoutParams.MATCH_PARENT;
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
            height = LinearLayout.LayoutParams.MATCH_PARENT;
        } else if (lastValue.equals("wrap_content")) {
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            height = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(lastValue));
        }
    }
    
    @Override
    public void setHintText(String hint) {
    }
    
    @Override
    public void setWidgetGravity(String value) {
        // Takes one token only; an unrecognised token leaves the gravity as it was.
        if (value.equals("center")) {
            this.setGravity(Gravity.CENTER);
        } else if (value.equals("centerHorizontal")) {
            this.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (value.equals("centerVertical")) {
            this.setGravity(Gravity.CENTER_VERTICAL);
        } else if (value.equals("right")) {
            this.setGravity(Gravity.RIGHT);
        } else if (value.equals("left")) {
            this.setGravity(Gravity.LEFT);
        }
    }

    @Override
    public void setWidgetLayoutGravity(String value) {
        // Only records the value; it reaches the layout as LayoutParams.gravity when initAttribute
        // finishes.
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
        // Boolean.parseBoolean is true only for "true" in any case, so every other value,
        // including null, hides the row with GONE.
        if (Boolean.parseBoolean(visible)) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // A ListTag is present when the row belongs to a list; the map at the tag's index is
        // stored under the list id before the click expression runs.
        if (getTag() != null) {
            ListTag tag = (ListTag) getTag();
            @SuppressWarnings("unchecked")
            Map<String,String> value = (Map<String, String>) tag.getListResultMaps().get(tag.getIndex());
            dataStoreManager.setDatasCurrentAppid(appid, tag.getListId(), value);
        }
        if (ModelUtils.hasLength(onClickExpression)) {
            appsManager.invokeExpression(appid, onClickExpression);
        }
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        NBSEventTrace.onTouchEvent(view, event);
        // On press, the current drawable is saved if no background file exists, and then the press
        // image is shown; an empty press image leaves the background unchanged.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            if (!ModelUtils.hasLength(pressUpImage)) {
                releasedBackground = getBackground();
            }
            setBackgroundWithLocalFile(pressDownImage);
        }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            // On release, a background file takes priority; otherwise, the saved drawable is
            // restored only when a press image actually replaced it.
            if (ModelUtils.hasLength(pressUpImage)) {
                setBackgroundWithLocalFile(pressUpImage);
            } else if (ModelUtils.hasLength(pressDownImage)) {
                setBackgroundDrawable(releasedBackground);
            }
        }
        return false;
    }

    @Override
    public void setListTag(ListTag tag) {
        setTag(tag);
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
    public void layoutMargin(int left, int top, int right,int bottom) {
        // Margins are written in pixels without dp conversion, and the cast expects LinearLayout
        // params such as those set by initAttribute.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        layoutParams.topMargin = top;
        layoutParams.bottomMargin = bottom;
    }
    
    @Override
    public void setWidgetMargins(Integer l, Integer r, Integer t, Integer b) {
    }
    
    @Override
    public void onDestroy() {
        WeakReference<Drawable> drawable = new WeakReference<Drawable>(getBackground());
        if(drawable != null && drawable.get() != null && drawable.get() instanceof BitmapDrawable){
            BitmapDrawable bd = (BitmapDrawable) drawable.get();
            // The bitmap behind a BitmapDrawable background is recycled only if it has not been
            // recycled already; the view must not draw it after this.
            if(!bd.getBitmap().isRecycled()){
                bd.getBitmap().recycle();
            }
        }
    }
}
