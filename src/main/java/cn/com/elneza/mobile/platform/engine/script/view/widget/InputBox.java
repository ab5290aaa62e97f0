/*
 * An input widget for script-built screens: a RelativeLayout that inflates an edit box, a trailing
 * label, a delete button and a left image into itself. init wires the listeners once.
 * initAttribute then applies a map of string attributes to the inner edit box and finally builds
 * LinearLayout params for this container. Gaining focus runs an app expression named after the
 * widget id through AppsManager. The delete button's visibility follows the text length. Several
 * keys pass their values through ModelUtils.getLastValue together with the app id stored by
 * setAppidForWidget.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class InputBox extends RelativeLayout implements BaseModule {

	private AppsManager appsManager ;

	private Context context;

	private RelativeLayout layout;

	/**
	 * 控件默认的参数
	 */
	private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * Margins hold dp values while initAttribute collects them, then px once it converts them at
	 * its end.
	 */
	private int marginLeft = 0;
	private int marginBottom = 0;
	private int marginRight = 0;
	private int marginTop = 0;
	private int weight = 0;
	/**
	 * Copied into the layout params only when the attribute map contains a layoutGravity key.
	 */
	private int layout_gravity = Gravity.LEFT;

	/**
	 * Padding for the inner edit box, not for this container, applied as raw px with no dp
	 * conversion.
	 */
	private int left = 0;
	private int right = 0;
	private int top = 0;
	private int bottom = 0;
	
	private AbstrackInputBox inputBox;
	private TextView inputLastLable ;
	private ImageView btnDel ;
	/**
	 * 如果是文本不会有删除的，只有输入框才需要，默认是有删除的
	 * */
	private boolean delImage = true ;
	
	/**
	 * Stays null until setAppidForWidget runs, and every getLastValue lookup reads it.
	 */
	private String appid ;

	private ImageView leftImage ;
	
	public InputBox(Context context) {
		super(context);
		init(context);
	}

	public InputBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context _context) {
		appsManager = AppsManager.getInstance();
		LayoutInflater li = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because this view is passed as the root, inflate attaches the children here and returns
		// this same view, so layout and this are one object.
		layout = (RelativeLayout) li.inflate(R.layout.input_box, this);
		inputBox = (AbstrackInputBox) layout.findViewById(R.id.input);
		inputLastLable = (TextView) layout.findViewById(R.id.inputLastLable) ;
		
		setBackgroundResource(R.drawable.inputbox_bg);
		inputBox.setInputEditListener(new AbstrackInputBox.InputEditListener() {
			
			@Override
			public void OnFocusChangeListener(View v, boolean hasFocus) {
				// Only gaining focus triggers the expression; for example, a widget with id 12
				// invokes "input_12" for its app, and losing focus does nothing.
				if (hasFocus) {
					appsManager.invokeExpression(appid, "input_" + getId());
				}
			}
		});
		
		inputBox.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				// Returning false lets the edit box still receive the touch, so the trace call
				// only observes it.
				return false;
			}
		});
		inputBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// This is re-checked on every text change, so a delImage value set later only
				// takes effect at the next edit.
				if (s.length() > 0 && delImage) {
					btnDel.setVisibility(View.VISIBLE);
				} else {
					btnDel.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		btnDel = (ImageView) layout.findViewById(R.id.delete);
		leftImage = (ImageView) layout.findViewById(R.id.leftImage);
		
		btnDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Clearing the text also fires onTextChanged, which hides the button again; the
				// explicit GONE below gives the same result.
				if (inputBox != null) {
					inputBox.setText("");
				}
				btnDel.setVisibility(View.GONE);
			}
		});

		this.context = _context;
	}

	@Override
	public void initAttribute(Map<String, String> attribute) {
		// Each key runs in its own try block, so one bad value, such as a fontColor that
		// Color.parseColor rejects, is only logged and the remaining keys are still applied.
		Set<String> keySet = attribute.keySet();
		for (String key : keySet) {
			String value = attribute.get(key);
			try {
				if (key.equals("text")) {
					setValue(value);
				} else if (key.equals("single")) {
					inputBox.setSingleLine(Boolean.valueOf(value));
				} else if (key.equals("enable")) {
					inputBox.setEnabled(ModelUtils.StringConverToBoolean(value));
				} else if (key.equals("hint")) {
					// The hint is set only when the resolved value is non-empty, and it is parsed
					// as HTML, so markup in it is rendered.
					value = ModelUtils.getLastValue(appid,value, appsManager.getViewType(appid));
					if (ModelUtils.hasLength(value)) {
						inputBox.setHint(Html.fromHtml(value));
					}
				} else if (key.equals("fontSize")) {
					value = ModelUtils.getLastValue(appid,value, appsManager.getViewType(appid));
					inputBox.setTextSize(ModelUtils.StringConverToInt(value));
				} else if (key.equals("fontColor")) {
					inputBox.setTextColor(Color.parseColor(value));
				} else if (key.equals("width")) {
					setWidgetWidth(value);
				} else if (key.equals("height")) {
					setWidgetHeight(value);
				} else if (key.equals("marginLeft")) {
					// Stored in dp for now; all four margins are converted to px together after
					// the loop.
					marginLeft  = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid,value, appsManager.getViewType(appid)));
				} else if (key.equals("marginRight")) {
					marginRight = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid,value, appsManager.getViewType(appid)));
				} else if (key.equals("marginTop")) {
					marginTop = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid,value, appsManager.getViewType(appid)));
				} else if (key.equals("marginBottom")) {
					marginBottom = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid,value, appsManager.getViewType(appid)));
				} else if (key.equals("id")) {
					int id = ModelUtils.StringConverToInt(value);
					// This id also names the focus expression in init, so changing it changes
					// which expression runs.
					setId(id);
				} else if (key.equals("visible")) {
					setWidgetVisible(value);
				} else if (key.equals("gravity")) {
					setWidgetGravity(value);
				} else if (key.equals("weight")) {
					weight = ModelUtils.StringConverToInt(value);
				} else if (key.equals("layoutGravity")) {
					setWidgetLayoutGravity(value);
				} else if (key.equals("background")) {
					setBackgroundWithLocalFile(value);
				} else if (key.equals("inputType")) {
					inputBox.setAbsInputType(value);
				} else if(key.equals("maxLength")){
					inputBox.setMaxLength(ModelUtils.StringConverToInt(value));
				} else if(key.equals("inputText")){
					inputBox.setInputText(value);
				} else if (key.equals("onTextChanged")) {
					inputBox.setOnTextChangedExpression(value);
				} else if (key.equals("format")) {
					inputBox.setFormat(value);
				} else if (key.equals("lastLable")) {
					if (ModelUtils.hasLength(value)) {
						// An empty value leaves the label and its visibility as they were; a
						// non-empty one shows the label if it was hidden.
						inputLastLable.setText(value);
						if (inputLastLable.getVisibility() == View.GONE) {
							inputLastLable.setVisibility(View.VISIBLE);
						}
					}
				} else if(key.equals("delImage")){
					// Only read by the text watcher, so it controls whether the delete button
					// appears on later edits.
					delImage = ModelUtils.StringConverToBoolean(value) ;
				} else if(key.equals("leftImage")){
					if (leftImage.getVisibility() == View.GONE) {
						leftImage.setVisibility(View.VISIBLE);
					}
					leftImage.setBackgroundDrawable(appsManager.getDrawableByFileName(appid, value, context));
				} else if (key.equals("keyListener")) {
					inputBox.setKeyListenerFilter(value);
				} else if(key.equals("paddingLeft")){
					left = ModelUtils.StringConverToInt(value) ;
				} else if(key.equals("paddingRight")){
					right = ModelUtils.StringConverToInt(value) ;
				} else if(key.equals("paddingTop")){
					top = ModelUtils.StringConverToInt(value) ;
				} else if(key.equals("paddingBottom")){
					bottom = ModelUtils.StringConverToInt(value) ;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Margins are gathered in dp and converted to px once, after the loop. Width and height
		// are already px from their setters. Padding is applied as given, without conversion.
		// The params are a Row's (LinearLayout), which carry the weight; a relative parent
		// builds its own from their width and height.
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(width, height);
		// A weight of 0 is skipped, so the params keep their default weight.
		if (weight != 0) {
			lp.weight = weight;
		}
		// Without the key, lp.gravity stays at LinearLayout's own default rather than the LEFT
		// held in layout_gravity.
		if (attribute.containsKey("layoutGravity")) {
			lp.gravity = layout_gravity;
		}
		marginLeft = DisplayUtils.dpTopx(marginLeft);
		marginTop = DisplayUtils.dpTopx(marginTop);
		marginRight = DisplayUtils.dpTopx(marginRight);
		marginBottom = DisplayUtils.dpTopx(marginBottom);
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		// Padding goes to the inner edit box after the loop, so the four padding keys can arrive
		// in any order.
		inputBox.setPadding(left, top, right, bottom);
		setLayoutParams(lp);
	}

	@Override
	public void setWidgetMargins(Integer left, Integer top, Integer right,
			Integer bottom) {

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
		this.appid = appid ;
		// The inner box gets the same app id, which it can use for its own expressions, such as
		// the onTextChanged attribute.
		inputBox.setAppid(appid);
	}
	
	@Override
	public void setWidgetWidth(String value) {
		// "fill_parent" and "wrap_content" map to the layout constants; any other value is read as
		// dp and converted now, so width always holds a constant or px.
		String lastValue = ModelUtils.getLastValue(appid,value, appsManager.getViewType(appid));
		if (lastValue.equals("fill_parent")) {
			width = ViewGroup.LayoutParams.FILL_PARENT;
		} else if (lastValue.equals("wrap_content")) {
			width = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			width = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(lastValue));
		}
	}

	@Override
	public void setWidgetHeight(String value) {
		String lastValue = ModelUtils.getLastValue(appid,value, appsManager.getViewType(appid));
		if (lastValue.equals("fill_parent")) {
			height = ViewGroup.LayoutParams.FILL_PARENT;
		} else if (lastValue.equals("wrap_content")) {
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			height = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(lastValue));
		}
	}

	@Override
	public void setWidgetGravity(String value) {
		// Sets how this container places its children; unknown values leave the current gravity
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
		// Boolean.parseBoolean accepts only "true" in any letter case; every other value, null
		// included, gives GONE, which frees the widget's space, not INVISIBLE.
		if (Boolean.parseBoolean(visible)) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * The background is a shared resource drawable, so its bitmap is not recycled; it is only
	 * detached.
	 */
	@Override
	public void onDestroy() {
		setBackgroundDrawable(null);
	}

	@Override
	public String getValue() {
		// Returns the inner box's current text, so a value given through setValue is read back as
		// it is displayed.
		return inputBox.getText().toString();
	}

	@Override
	public void setValue(String value) {
		inputBox.setInputText(value);
	}

	@Override
	public void setHintText(String hint) {
		if (inputBox != null) {
			inputBox.setHint(hint);
		}
	}

	@Override
	public void setListTag(ListTag tag) {
		return ;
	}

	@Override
	public int getLength() {
		return inputBox.length();
	}

	@Override
	public void setFontSize(String fontSize) {
		inputBox.setTextSize(ModelUtils.StringConverToInt(fontSize));
	}

	@Override
	public void setFontColor(String fontColor) {
		try {
			inputBox.setTextColor(Color.parseColor(fontColor));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMinLength(int minLength) {
		// Zero or negative values are ignored and leave the earlier setting in place.
		if (minLength > 0) {
			inputBox.setMinEms(minLength);
		}
	}

	public void setMaxLength(int maxLength) {
		// Zero or negative values are ignored here, while the maxLength attribute in initAttribute
		// passes its value straight through.
		if (maxLength > 0) {
			inputBox.setMaxLength(maxLength);
		}
	}

	@Override
	public void layoutMargin(int left, int top, int right, int bottom) {
		// Needs layout params that are MarginLayoutParams to exist already, such as those set by
		// initAttribute; the values are used as px with no dp conversion.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
		layoutParams.leftMargin = left;
		layoutParams.rightMargin = right;
		layoutParams.topMargin = top;
		layoutParams.bottomMargin = bottom;
	}

	@Override
	public String getListViewTag() {
		return null;
	}

	public void setInputEnable(boolean bool) {
		// Enables or disables only the inner edit box; the delete button keeps its own state.
		inputBox.setEnabled(bool);
	}
	
	public void setInputType(String inpuType) {
		// Same path as the inputType attribute in initAttribute.
		inputBox.setAbsInputType(inpuType);
	}
	
}
