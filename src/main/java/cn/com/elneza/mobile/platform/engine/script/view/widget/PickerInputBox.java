/*
 * Builds a script-driven labelled input row: a LinearLayout holding a caption TextView, an
 * AbstrackInputBox for entry and an ImageButton that runs a script expression when clicked. init
 * wires the listeners once: input focus swaps the container's framed background, and touches swap
 * the button between its normal and pressed images. setAppidForWidget stores the appid and
 * forwards it to the input. initAttribute then applies a string map to the three children and
 * collects size, margins, weight and layout gravity into LayoutParams set at the end. Value reads
 * such as getValue and getText come from the input's text, not the caption.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class PickerInputBox extends LinearLayout implements BaseModule {
    private LinearLayout layout;

    private TextView pickerName;
    private ImageButton pickerImage;
    /**
     * The text entry field. Its own background is removed in init so that the container's drawable
     * frames the whole row.
     */
    private AbstrackInputBox pickerInput;

    private Context context;
    /**
     * These three are set by initAttribute and read only when the button is touched or clicked, so
     * they can be assigned after init has wired the listeners.
     */
    private String imageClickExpression;
    private String upImage;
    private String pressImage;

    private AppsManager appsManager;
    private String appid;

    private int marginLeft = 0;
    private int marginBottom = 0;
    private int marginRight = 0;
    private int marginTop = 0;

    private int weight = 0;

    /**
     * Defaults to WRAP_CONTENT in both directions.
     */
    private int width = LayoutParams.WRAP_CONTENT;
    private int height = LayoutParams.WRAP_CONTENT;
    private int layout_gravity = Gravity.LEFT;


    public PickerInputBox(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
        this.appsManager = AppsManager.getInstance();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate with a non-null root returns that root, so layout refers to this widget and the
        // lookups below find its own children.
        layout = (LinearLayout) inflater.inflate(R.layout.picker_inputbox, this);

        pickerName = (TextView) layout.findViewById(R.id.pickerName);
        pickerImage = (ImageButton) layout.findViewById(R.id.pickerImage);
        pickerInput = (AbstrackInputBox) layout.findViewById(R.id.pickerInput);

        // With the input's background removed, the container's input_selected or input_unselected
        // drawable acts as the visible border of the row.
        pickerInput.setBackgroundDrawable(null);
        // Focus changes of the input switch the container's background, so the whole row looks
        // selected while the input is focused.
        pickerInput.setInputEditListener(new AbstrackInputBox.InputEditListener() {
            @Override
            public void OnFocusChangeListener(View v, boolean hasFocus) {
                if (hasFocus) {
                    PickerInputBox.this.setBackgroundResource(R.drawable.input_selected);
                } else {
                    PickerInputBox.this.setBackgroundResource(R.drawable.input_unselected);
                }
            }
        });

        this.setBackgroundResource(R.drawable.input_unselected); //设置inputBox的默认背景


        pickerImage.setOnTouchListener(new OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                // ACTION_DOWN shows pressImage. ACTION_UP or ACTION_CANCEL restores upImage, so a
                // cancelled press does not stay highlighted.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pickerImage.setBackgroundDrawable(appsManager.getDrawableByFileName(appid, pressImage, context));
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    pickerImage.setBackgroundDrawable(appsManager.getDrawableByFileName(appid, upImage, context));
                }
                // Returning false leaves the event to the button, so the click listener below
                // still fires.
                return false;
            }
        });

        pickerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Runs the expression from the imageButtonOnClick attribute for this appid.
                appsManager.invokeExpression(appid, imageClickExpression);
            }
        });

    }

    @Override
    public void initAttribute(Map<String, String> attribute) {
        // The appid used by the lookups must already be set by setAppidForWidget.
        Set<String> keySet = attribute.keySet();
        for (String key : keySet) {
            String value = attribute.get(key);
            // Each key has its own try block, so a failing value, such as an unparsable fontColor
            // or editColor, is printed and the remaining keys still apply.
            try {
                if (key.equals("text")) {
                    value = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
                    // Only a non-empty resolved value replaces the caption; an empty one leaves it
                    // as it is. The hint below follows the same rule.
                    if(ModelUtils.hasLength(value)){
                        pickerName.setText(Html.fromHtml(value));
                    }
                } else if (key.equals("enable")) {
                    // Only the input is enabled or disabled; the image button stays clickable.
                    pickerInput.setEnabled(Boolean.parseBoolean(value));
                } else if (key.equals("hint")) {
                    value = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
                    if(ModelUtils.hasLength(value)){
                        pickerInput.setHint(Html.fromHtml(value));
                    }
                } else if (key.equals("fontSize")) {
                    value = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
                    pickerName.setTextSize(ModelUtils.StringConverToInt(value));
                } else if (key.equals("fontColor")) {
                    pickerName.setTextColor(Color.parseColor(value));
                } else if (key.equals("imageButton")) {
                    // The normal image is both remembered for the touch listener and shown at
                    // once, while imageButtonPress is only remembered until the next ACTION_DOWN.
                    upImage = value;
                    pickerImage.setBackgroundDrawable(appsManager.getDrawableByFileName(appid, value, context));
                } else if (key.equals("imageButtonPress")) {
                    pressImage = value;
                } else if (key.equals("imageButtonOnClick")) {
                    imageClickExpression = value;
                } else if (key.equals("editColor")) {
                    pickerInput.setTextColor(Color.parseColor(value));
                } else if (key.equals("editSize")) {
                    value = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
                    pickerInput.setTextSize(ModelUtils.StringConverToInt(value));
                } else if (key.equals("inputText")) {
                    pickerInput.setInputText(value);
                } else if (key.equals("width")) {
                    setWidgetWidth(value);
                } else if (key.equals("height")) {
                    setWidgetHeight(value);
                } else if (key.equals("marginLeft")) {
                    // Margins are stored unconverted here and converted once after the loop.
                    marginLeft = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
                } else if (key.equals("marginRight")) {
                    marginRight = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
                } else if (key.equals("marginTop")) {
                    marginTop = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
                } else if (key.equals("marginBottom")) {
                    marginBottom = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
                } else if (key.equals("id")) {
                    int id = ModelUtils.StringConverToInt(value);
                    this.setId(id);
                } else if (key.equals("visible")) {
                    setWidgetVisible(value);
                }else if (key.equals("imageButtonVisible")){
                    // Only "true", ignoring case, shows the button; any other value removes it
                    // with GONE.
                    if(Boolean.parseBoolean(value)){
                        pickerImage.setVisibility(View.VISIBLE);
                    }else{
                        pickerImage.setVisibility(View.GONE);
                    }
                } else if (key.equals("gravity")) {
                    // The '|'-separated parts are combined. For example, "centerVertical|left"
                    // ends up CENTER_VERTICAL | LEFT.
                    if(value.indexOf('|')!=-1){
                        int gravity = ModelUtils.combinedGravity(value);
                        // A combined result of 0 leaves the current gravity unchanged. Without
                        // '|', an empty value is skipped.
                        if(gravity != 0){
                            this.setGravity(gravity);
                        }
                    }else{
                        if(ModelUtils.hasLength(value)){
                            setWidgetGravity(value);
                        }
                    }
                } else if (key.equals("weight")) {
                    // Integer.parseInt throws on non-integers such as "1.5". The catch below then
                    // leaves weight at 0, so lp.weight is not set.
                    weight = Integer.parseInt(value);
                } else if (key.equals("layoutGravity")) {
                    setWidgetLayoutGravity(value);
                } else if (key.equals("background")) {
                    setBackgroundWithLocalFile(value);
                } else if (key.equals("inputType")) {
                    // Input type, max length, format and the text-change expression are passed to
                    // the input as given, without appid resolution.
                    pickerInput.setAbsInputType(value);
                } else if (key.equals("maxLength")) {
                    pickerInput.setMaxLength(ModelUtils.StringConverToInt(value));
                } else if (key.equals("inputText")) {
                    pickerInput.setInputText(value);
                } else if (key.equals("onTextChanged")) {
                    pickerInput.setOnTextChangedExpression(value);
                } else if(key.equals("format")){
                	pickerInput.setFormat(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Built after the loop, so every size and placement key ends up in one LayoutParams
        // whatever order it came in.
        LayoutParams lp = new LinearLayout.LayoutParams(width, height);

        // From here on the margin fields hold converted values, not the raw script numbers.
        marginLeft = DisplayUtils.dpTopx(marginLeft);
        marginTop = DisplayUtils.dpTopx(marginTop);
        marginRight = DisplayUtils.dpTopx(marginRight);
        marginBottom = DisplayUtils.dpTopx(marginBottom);

        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom); //对控件的外边距做设置
        lp.gravity = layout_gravity; //设置控件的位置
        if (weight != 0) {
            lp.weight = weight;
        }
        this.setLayoutParams(lp);
    }


    @Override
    public void setWidgetMargins(Integer left, Integer right, Integer top, Integer bottom) {
    }

    @Override
    public void setExpressionForView(String expressionId, ExpressionType expressionType) {
    }

    @Override
    public void setBackgroundWithLocalFile(String fileName) {
    }

    @Override
    public void viewLoaded() {
    }

    @Override
    public void setAppidForWidget(String appid) {
        this.appid = appid;
        // The input receives the same appid as this widget.
        pickerInput.setAppid(appid);
    }

    public String getText() {
        // Returns the input's text, not the caption; getValue gives the same result.
        return pickerInput.getText().toString();
    }

    public void setText(String value) {
        // Sets the input text the same way as setValue and the inputText attribute.
        pickerInput.setInputText(value);
    }
    @Override
    public void setHintText(String value){
    	// The hint is set as given, without the HTML parsing and appid resolution that the hint
    	// attribute uses.
    	pickerInput.setHint(value);
    }

    @Override
    public void setWidgetWidth(String value) {
        // fill_parent and wrap_content map to the LayoutParams constants; anything else is read as
        // an integer, e.g. "100" becomes dpTopx(100). Only the field changes, so the result
        // reaches the view when initAttribute builds its LayoutParams.
        value = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
        if (value.equals("fill_parent")) {
            width = LayoutParams.MATCH_PARENT;
        } else if (value.equals("wrap_content")) {
            width = LayoutParams.WRAP_CONTENT;
        } else {
            width = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(value));
        }
    }

    @Override
    public void setWidgetHeight(String value) {
        // Same rules as setWidgetWidth, applied to height.
        value = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
        if (value.equals("fill_parent")) {
            height = LayoutParams.MATCH_PARENT;
        } else if (value.equals("wrap_content")) {
            height = LayoutParams.WRAP_CONTENT;
        } else {
            height = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(value));
        }
    }

    @Override
    public void setWidgetGravity(String value) {
        // Sets gravity for the children of this layout, that is, how caption, input and button sit
        // in the row; unrecognised names leave it unchanged.
        if (value.equals("center")) {//居中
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
        // Only records the value; it reaches the view when initAttribute builds its LayoutParams.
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
        // Only "true", ignoring case, shows the widget; any other value, including null, removes
        // it from layout with GONE.
        if (Boolean.parseBoolean(visible)) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    /**
     * Detaches the container's background. Backgrounds set with setBackgroundResource are shared
     * drawables whose bitmaps may be in use elsewhere, so they are not recycled.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        this.setBackgroundDrawable(null);
    }

    @Override
    public String getValue() {
        // The value is the input's current text; the caption is not included.
        return pickerInput.getText().toString();
    }

    @Override
    public void setValue(String value) {
        // Same path as setText and the inputText attribute.
        pickerInput.setInputText(value);
    }

    @Override
    public void setListTag(ListTag tag) {
    }

    @Override
    public String getListViewTag() {
        return null;
    }

	@Override
	public int getLength() {
		// Length comes from the input, not the caption.
		return pickerInput.length();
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
