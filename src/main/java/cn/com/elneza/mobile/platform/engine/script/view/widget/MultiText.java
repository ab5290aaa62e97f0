/*
 * Builds a script-driven text widget: a LinearLayout that inflates one TextView and shows
 * HTML-formatted text in it. The engine calls setAppidForWidget, then initAttribute with a string
 * map. Each recognised key either changes the TextView or the container at once, or records a
 * size, margin, weight or layout gravity in fields. The end of initAttribute turns those fields
 * into one LinearLayout.LayoutParams. Text, sizes and margins pass through ModelUtils.getLastValue
 * with the stored appid and the AppsManager view type, so those lookups depend on appid being set
 * first. onDestroy releases a bitmap background when the widget is discarded.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;
import cn.brivavex.e.store.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

public class MultiText extends LinearLayout implements BaseModule
{
    private Context context;
    /**
     * Width and height hold final layout values (MATCH_PARENT, WRAP_CONTENT or a dpTopx result) as
     * soon as they are set, unlike the margins below, which stay raw until the end of
     * initAttribute.
     */
    private int width = LayoutParams.MATCH_PARENT;
    private int height = LayoutParams.WRAP_CONTENT;
    private int marginLeft = 0;
    private int marginBottom = 0;
    private int marginRight = 0;
    private int marginTop = 0;
    private int weight = 0;
    /**
     * Gravity of this widget inside its parent, copied to LayoutParams.gravity; LEFT unless
     * layoutGravity names one of the five recognised values.
     */
    private int layout_gravity = Gravity.LEFT;

    private AppsManager appsManager;
    private String appid;

    /**
     * The single child TextView that holds the displayed text; it is created by init and used by
     * the text getters and setters.
     */
    private TextView multiText;

    public MultiText(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * init must run before the styled attribute is read, because it creates multiText. Index 0 of
     * the MultiText styleable gives the size in pixels. When it is absent, the default is 15sp
     * converted with the current display metrics, e.g. 30 px at a scaled density of 2. Setting it
     * with COMPLEX_UNIT_PX keeps that pixel value from being scaled again.
     */
    public MultiText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiText);
        float textSize = typedArray.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
        multiText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void init(Context context)
    {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views directly under this widget,
        // so findViewById below searches this widget's own children.
        inflater.inflate(R.layout.multi_text, this);
        multiText = (TextView) findViewById(R.id.multiText);
        // LinkMovementMethod lets links in the HTML set by setValue respond to taps.
        multiText.setMovementMethod(LinkMovementMethod.getInstance());
        appsManager = AppsManager.getInstance();
    }

    @Override
    public void initAttribute(Map<String, String> attribute)
    {
        // Keys are handled in whatever order the key set yields. Because lookups read appid,
        // setAppidForWidget must be called first; otherwise null is passed along.
        Set<String> ketSet = attribute.keySet();
        for(String key : ketSet) {
            String value = attribute.get(key);
            // Each key has its own try block, so a bad value is printed and skipped while the
            // remaining keys still apply.
            try {
                if(key.equals("text")) {
                    setValue(value);
                } else if(key.equals("id")) {
                    int id = ModelUtils.StringConverToInt(value);
                    setId(id);
                } else if(key.equals("fontSize")) {
                    value = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
                    // setTextSize with a single number uses scaled-pixel units, so "18" gives 18sp
                    // and replaces any size taken from the XML constructor.
                    multiText.setTextSize(ModelUtils.StringConverToInt(value));
                } else if(key.equals("fontColor")) {
                    try {
                        multiText.setTextColor(Color.parseColor(value));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                } else if(key.equals("width")) {
                    setWidgetWidth(value);
                } else if(key.equals("height")) {
                    setWidgetHeight(value);
                } else if(key.equals("marginLeft")) {
                    // Margins are stored unconverted here and converted once after the loop.
                    marginLeft = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
                } else if(key.equals("marginRight")) {
                    marginRight = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
                } else if(key.equals("marginTop")) {
                    marginTop = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
                } else if(key.equals("marginBottom")) {
                    marginBottom = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
                } else if(key.equals("visible")) {
                    setWidgetVisible(value);
                } else if(key.equals("gravity")) {
                    // Gravity may be a '|'-separated list; the recognised parts are combined. For
                    // example, "centerVertical|left" ends up CENTER_VERTICAL | LEFT.
                    if(value.indexOf('|')!=-1){
                        int gravity = ModelUtils.combinedGravity(value);
                        // A combined result of 0 leaves the current gravity unchanged.
                        if(gravity != 0){
                            this.setGravity(gravity);
                        }
                    }else{
                        // Without '|', an empty value is skipped, and an unknown name passes
                        // through setWidgetGravity with no change.
                        if(ModelUtils.hasLength(value)){
                            setWidgetGravity(value);
                        }
                    }
                } else if(key.equals("weight")) {
                    // A weight of 0, the default, leaves lp.weight at its default below.
                    weight = ModelUtils.StringConverToInt(value);
                } else if(key.equals("layoutGravity")) {
                    setWidgetLayoutGravity(value);
                } else if(key.equals("backgroundColor")) {
                    try{
                        setBackgroundColor(Color.parseColor(value));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                } else if(key.equals("background")) {
                    setBackgroundWithLocalFile(value);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

        }

        // Built only after the loop so that width, height, margins, weight and layout gravity end
        // up in one LayoutParams whatever order the keys came in; it replaces any LayoutParams set
        // earlier.
        LayoutParams lp = new LinearLayout.LayoutParams(width, height);

        // From here on the margin fields hold converted values, not the raw script numbers.
        marginLeft = DisplayUtils.dpTopx(marginLeft);
        marginTop = DisplayUtils.dpTopx(marginTop);
        marginRight = DisplayUtils.dpTopx(marginRight);
        marginBottom = DisplayUtils.dpTopx(marginBottom);

        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom); //对控件的外边距做设置
        lp.gravity = layout_gravity; //设置控件的位置
        if(weight != 0) {
            lp.weight = weight;
        }
        this.setLayoutParams(lp);
    }

    @Override
    public void setWidgetMargins(Integer left, Integer right, Integer top, Integer bottom)
    {
    }

    @Override
    public void setExpressionForView(String expressionId, ExpressionType expressionType)
    {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundWithLocalFile(String fileName)
    {
        // A non-empty name loads the drawable through AppsManager for this appid; an empty name
        // keeps whatever background is already set.
        if(ModelUtils.hasLength(fileName)) {
            this.setBackgroundDrawable(appsManager.getDrawableByFileName(appid, fileName, context));
        } else {
            if(this.getBackground() == null) {
                this.setBackgroundDrawable(null);
            }
        }
    }

    @Override
    public void viewLoaded()
    {
    }

    @Override
    public void setAppidForWidget(String appid)
    {
        this.appid = appid;
    }

    @Override
    public void setWidgetWidth(String value)
    {
        // fill_parent and wrap_content map to the LayoutParams constants; anything else is read as
        // an integer, e.g. "100" becomes dpTopx(100). Only the field changes, so the result
        // reaches the view when initAttribute builds its LayoutParams.
        value = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
        if(value.equals("fill_parent")) {
            width = LayoutParams.MATCH_PARENT;
        } else if(value.equals("wrap_content")) {
            width = LayoutParams.WRAP_CONTENT;
        } else {
            width = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(value));
        }
    }

    @Override
    public void setWidgetHeight(String value)
    {
        // Same rules as setWidgetWidth, applied to height.
        value = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
        if(value.equals("fill_parent")) {
            height = LayoutParams.MATCH_PARENT;
        } else if(value.equals("wrap_content")) {
            height = LayoutParams.WRAP_CONTENT;
        } else {
            height = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(value));
        }
    }

    @Override
    public void setWidgetGravity(String value)
    {
        // Sets gravity for the children of this layout, that is, where the TextView sits;
        // unrecognised names leave it unchanged.
        if(value.equals("center")) {//居中
            this.setGravity(Gravity.CENTER);
        } else if(value.equals("centerHorizontal")) {
            this.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if(value.equals("centerVertical")) {
            this.setGravity(Gravity.CENTER_VERTICAL);
        } else if(value.equals("right")) {
            this.setGravity(Gravity.RIGHT);
        } else if(value.equals("left")) {
            this.setGravity(Gravity.LEFT);
        }
    }

    @Override
    public void setWidgetLayoutGravity(String value)
    {
        // Only records the value; it reaches the view when initAttribute builds its LayoutParams.
        if(value.equals("left")) {
            layout_gravity = Gravity.LEFT;
        } else if(value.equals("right")) {
            layout_gravity = Gravity.RIGHT;
        } else if(value.equals("center")) {
            layout_gravity = Gravity.CENTER;
        } else if(value.equals("centerHorizontal")) {
            layout_gravity = Gravity.CENTER_HORIZONTAL;
        } else if(value.equals("centerVertical")) {
            layout_gravity = Gravity.CENTER_VERTICAL;
        }
    }

    @Override
    public void setWidgetVisible(String visible)
    {
        // Only "true", ignoring case, shows the widget; any other value, including null, removes
        // it from layout with GONE.
        if(Boolean.parseBoolean(visible)) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy()
    {
        // A BitmapDrawable background has its bitmap recycled, unless it is already recycled;
        // other drawable types are only detached below. Detaching after recycling keeps the view
        // from drawing a recycled bitmap.
        WeakReference<Drawable> bitmapDrawable = new WeakReference<Drawable>(this.getBackground());
        if(bitmapDrawable != null && bitmapDrawable.get() != null && bitmapDrawable.get() instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) bitmapDrawable.get();
            if(!bd.getBitmap().isRecycled()) {
                bd.getBitmap().recycle();
            }
        }
        this.setBackgroundDrawable(null); //清楚背景图片的缓存
    }

    @Override
    public String getValue()
    {
        // Returns the displayed text, so HTML markup is gone: setValue("<b>Hi</b>") reads back as
        // "Hi".
        return multiText.getText().toString();
    }

    @Override
    public void setValue(String value)
    {
        // The value is resolved for this appid first, then parsed as HTML, so tags such as <br>
        // format the text.
        value = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
        multiText.setText(Html.fromHtml(value));
    }

    @Override
    public void setListTag(ListTag tag)
    {
        // The tag is stored as this view's own tag.
        this.setTag(tag);
    }

    @Override
    public String getListViewTag()
    {
        return null;
    }

    @Override
    public void setHintText(String value)
    {
    }

	@Override
	public int getLength() {
		// Length in characters of the displayed text, after HTML parsing.
		return multiText.length();
	}

    @Override
    public void setFontSize(String fontSize)
    {
    }

    @Override
    public void setFontColor(String fontColor)
    {
    }

    @Override
    public void layoutMargin(int left, int top, int right, int bottom)
    {
        // Assumes LayoutParams already exist and are LinearLayout ones, as set by initAttribute.
        // The values are used as given, without dpTopx, and take effect on the next layout pass.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        layoutParams.topMargin = top;
        layoutParams.bottomMargin = bottom;
    }
}
