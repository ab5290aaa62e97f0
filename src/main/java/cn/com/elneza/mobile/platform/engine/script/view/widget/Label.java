/*
 * Label is a TextView that is set up from a string-keyed attribute map supplied by the script
 * engine. initAttribute applies most keys to the view straight away. It stores size, margin,
 * padding, gravity and weight values in fields, and after its loop turns them into LinearLayout
 * parameters. Text, font size, width, height and margin values are resolved through
 * ModelUtils.getLastValue with the stored appid, so setAppidForWidget has to run before
 * initAttribute for those lookups to see it. When the label is clickable it is its own touch and
 * click listener: touches swap the press and release backgrounds, and clicks publish list row data
 * and then run the onClick expression.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * a widget of text
 * @ClassName: Label
 */
public class Label extends TextView implements BaseModule,View.OnClickListener ,View.OnTouchListener{

	/**
	 * Margins hold the values read from the attribute map until initAttribute converts them from
	 * dp to pixels after its loop. setWidgetMargins later falls back to these converted values.
	 */
	private int marginLeft = 0;
	private int marginBottom = 0;
	private int marginRight = 0;
	private int marginTop = 0;
	private int weight = 0;
	/**
	 * Width and height start as WRAP_CONTENT. setWidgetWidth and setWidgetHeight replace them with
	 * -1 (fill parent), -2 (wrap content) or a size in pixels.
	 */
	private int width = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int height = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int layout_gravity = Gravity.LEFT;
	private String appid;
	private Context context;
	private boolean clickable = false;
	private String clickExpression;
	/**
	 * Padding values are used as given, with no dp conversion, and are applied in one setPadding
	 * call after the attribute loop.
	 */
	private int left = 0;
	private int right = 0;
	private int top = 0;
	private int bottom = 0;
	/**
	 * The "background" key also sets pressUpImage, so releasing a touch brings back the normal
	 * background image.
	 */
	private String pressDownImage,pressUpImage;
	/**
	 * The background saved on ACTION_DOWN, restored on release when no pressUpImage is set.
	 */
	private Drawable releasedBackground;
	private AppsManager appsManager;
	private DataStoreManager dataStoreManager;
	private String listViewTag;
	
	public Label(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public Label(Context context) {
    	super(context);
    	init(context);
    }

	public Label(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		this.context = context;
		appsManager = AppsManager.getInstance();
		dataStoreManager = DataStoreManager.getInstance();
		setGravity(Gravity.LEFT);
		// A scrolling movement method lets text taller than the view scroll inside it.
		setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		NBSEventTrace.onTouchEvent(v, event);
		// On press the current background is saved before pressDownImage replaces it. If
		// pressDownImage is empty, setBackgroundWithLocalFile leaves the existing background in
		// place.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			releasedBackground = getBackground();
			setBackgroundWithLocalFile(pressDownImage);
		}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			if (ModelUtils.hasLength(pressUpImage)) {
				setBackgroundWithLocalFile(pressUpImage);
			}else {
				setBackgroundDrawable(releasedBackground);
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// and onClick fires on release.
		return false;
	}

	@Override
	public void initAttribute(Map<String, String> attribute) {
		Set<String> keyset = attribute.keySet();
		// Keys are handled in the map's iteration order. Each key has its own try, so a value that
		// fails to parse is printed and the remaining keys still apply.
		for(String key:keyset){
			String value = attribute.get(key);
			try {
				if(key.equals("text")){
					setValue(value);
				}else if(key.equals("single")){
					setSingleLine(Boolean.valueOf(value));
				}else if(key.equals("enable")){
					setEnabled(Boolean.parseBoolean(value));
				}else if (key.equals("id")) {
					int id = ModelUtils.StringConverToInt(value);
					setId(id);
				}else if(key.equals("fontSize")){
					// setTextSize(float) takes scaled pixel (sp) units, unlike setFontSize below,
					// which converts dp to raw pixels.
					setTextSize(ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid))));
				}else if(key.equals("fontColor")){
					try {
						setTextColor(Color.parseColor(value));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(key.equals("underline")){
					setUnderLine(value);
				}else if(key.equals("width")){
					setWidgetWidth(value);
				}else if(key.equals("height")){
					setWidgetHeight(value);
				}else if(key.equals("marginLeft")){
					marginLeft = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
				}
				else if(key.equals("marginRight")){
					marginRight = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
				}
				else if(key.equals("marginTop")){
					marginTop = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
				}
				else if(key.equals("marginBottom")){
					marginBottom = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
				}else if(key.equals("visible")){
					setWidgetVisible(value);
				}else if(key.equals("gravity")){
					// The recognised parts are combined: "centerVertical|right" ends as
					// CENTER_VERTICAL | RIGHT.
					if (value.indexOf('|') != -1) {
						int gravity = ModelUtils.combinedGravity(value);
						if(gravity != 0)
							setGravity(gravity);
					}else{
						
						if(ModelUtils.hasLength(value))
							setWidgetGravity(value);
					}
				}else if (key.equals("weight")) {
					// Integer.parseInt throws on a non-numeric value; the catch below handles it
					// and weight stays 0.
					weight = Integer.parseInt(value);
				}else if (key.equals("layoutGravity")) {
					setWidgetLayoutGravity(value);
				}else if(key.equals("background")){
					pressUpImage = value;
					setBackgroundWithLocalFile(value);
				}else if(key.equals("backgroundColor")){
					setBackgroundColor(ModelUtils.StringConverToColor(value));
				}else if(key.equals("pressBackground")){
					pressDownImage = value;
				}else if(key.equals("onClick")){
					clickExpression = value;
				}
				else if(key.equals("drawableRight")){
					// Each drawable key reads the current four compound drawables and replaces
					// only its own slot, so the left, top, right and bottom keys can arrive in any
					// order without clearing one another.
					Drawable drawable = appsManager.getDrawableByFileName(appid, value, context);
					Drawable[] drawables = getCompoundDrawables();
					setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],drawable, drawables[3]);
				}else if(key.equals("drawableLeft")){
					Drawable drawable = appsManager.getDrawableByFileName(appid, value, context);
					Drawable[] drawables = getCompoundDrawables();
					setCompoundDrawablesWithIntrinsicBounds(drawable,drawables[1],drawables[2], drawables[3]);
				}else if(key.equals("drawableTop")){
					Drawable drawable = appsManager.getDrawableByFileName(appid, value, context);
					Drawable[] drawables = getCompoundDrawables();
					setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawable,drawables[2], drawables[3]);
				}else if(key.equals("drawableBottom")){
					Drawable drawable = appsManager.getDrawableByFileName(appid, value, context);
					Drawable[] drawables = getCompoundDrawables();
					setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],drawables[2], drawable);
				}else if(key.equals("clickable")){
					clickable = ModelUtils.StringConverToBoolean(value);
				}else if (key.equals("listViewTag")) {
					listViewTag = value;
				}else if(key.equals("paddingLeft")){
					left =  ModelUtils.StringConverToInt(value);
				}else if(key.equals("paddingRight")){
					right = ModelUtils.StringConverToInt(value);
				}else if(key.equals("paddingTop")){
					top = ModelUtils.StringConverToInt(value);
				}else if(key.equals("paddingBottom")){
					bottom  = ModelUtils.StringConverToInt(value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Listeners are attached only when the label is marked clickable or has an onClick
		// expression; otherwise clicking is switched off.
		if(clickable || ModelUtils.hasLength(clickExpression)){
			setOnClickListener(this);
			setOnTouchListener(this);
		}else{
			setClickable(false);
		}
		LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(width, height);
		// Margins are converted from dp here, once; for example marginLeft "10" becomes
		// DisplayUtils.dpTopx(10) pixels.
		marginLeft = DisplayUtils.dpTopx(marginLeft);
		marginTop = DisplayUtils.dpTopx(marginTop);
		marginRight = DisplayUtils.dpTopx(marginRight);
		marginBottom = DisplayUtils.dpTopx(marginBottom);
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		
		setPadding(left, top, right, bottom);
		
		lp.gravity = layout_gravity;
		// A weight of 0 leaves the LayoutParams default weight untouched.
		if (weight != 0) {
			lp.weight = weight;
		}
		setLayoutParams(lp);
	}
	
	private void setUnderLine(String value){
		// setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
		// turned back on afterwards. A false value leaves the paint unchanged.
		boolean bool = ModelUtils.StringConverToBoolean(value);
		if(bool){
			getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线   
			getPaint().setAntiAlias(true);//抗锯齿   
		}
	}
	
	@Override
	public void setWidgetMargins(Integer l, Integer r, Integer t, Integer b) {
		// Existing layout params are reused when present. A null argument keeps the margin stored
		// by initAttribute, which is already in pixels, while non-null values are used as given
		// without conversion.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(width,height);
		}
		if(l == null){
			lp.leftMargin = marginLeft;
		}else{
			lp.leftMargin = l;
		}
		if (r == null) {
			lp.rightMargin = marginRight;
		}else{
			lp.rightMargin = r;
		}
		if (t == null) {
			lp.topMargin = marginTop;
		}else{
			lp.topMargin = t;
		}
		if (b == null) {
			lp.bottomMargin = marginBottom;
		}else{
			lp.bottomMargin = b;
		}
		setLayoutParams(lp);
	}
	
	@Override
	public void setExpressionForView(String expressionId,
			ExpressionType expressionType) {

	}
	
	@Override
	public void setBackgroundWithLocalFile(String pathName) {
		// A non-empty name loads the drawable through AppsManager for this appid. An empty name
		// never replaces an existing background.
		if (ModelUtils.hasLength(pathName)) {
			setBackgroundDrawable(appsManager.getDrawableByFileName(appid, pathName, context));
		}else {
			Drawable drawable = getBackground();
			if (drawable == null) {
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
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// listview clickExpression
		if (getTag() != null) {
			ListTag tag = (ListTag) getTag();
			Map<String, String> value = (Map) tag.getListResultMaps().get(tag.getIndex());
			dataStoreManager.setDatasCurrentAppid(appid, tag.getListId(), value);
		}
		if (ModelUtils.hasLength(clickExpression)) {
			appsManager.invokeExpression(appid, clickExpression);
		}
	}

	/** 设置label的宽属性*/
	@Override
	public void setWidgetWidth(String value) {
		String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
		// For example, "fill_parent" gives -1, "wrap_content" gives -2 and "120" gives
		// DisplayUtils.dpTopx(120) pixels. The value is only stored here and takes effect when
		// initAttribute builds its LayoutParams.
		if (lastValue.equals("fill_parent")) {
			width = -1;
		}else if (lastValue.equals("wrap_content")) {
			width = -2;
		}else {
			int sw = ModelUtils.StringConverToInt(lastValue);
			width = DisplayUtils.dpTopx(sw);
		}
		
	}
	/**
	 * 设置label的高属性
	 * */
	@Override
	public void setWidgetHeight(String value) {
		String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
		if (lastValue.equals("fill_parent")) {
			height = -1;
		}else if (lastValue.equals("wrap_content")) {
			height = -2;
		}else {
			int sh = ModelUtils.StringConverToInt(lastValue);
			height = DisplayUtils.dpTopx(sh);
		}
		
	}
	/**
	 * 设置label的gravity属性
	 * */
	@Override
	public void setWidgetGravity(String value) {
		// Any value other than the five listed leaves the gravity unchanged.
		if (value.equals("center")) {
			setGravity(Gravity.CENTER);
		}else if (value.equals("centerHorizontal")) {
			setGravity(Gravity.CENTER_HORIZONTAL);
		}else if (value.equals("centerVertical")) {
			setGravity(Gravity.CENTER_VERTICAL);
		}else if (value.equals("right")) {
			setGravity(Gravity.RIGHT);
		}else if (value.equals("left")) {
			setGravity(Gravity.LEFT);
		}
	}
	
	/* 
	 * 设置label的layoutGravity属性
	 * */
	@Override
	public void setWidgetLayoutGravity(String value) {
		// An unknown value keeps the previous layout gravity, which is LEFT by default.
		// initAttribute applies the result when it builds its LayoutParams.
		if (value.equals("left")) {
			layout_gravity = Gravity.LEFT;
		}else if (value.equals("right")) {
			layout_gravity = Gravity.RIGHT;
		}else if (value.equals("center")) {
			layout_gravity = Gravity.CENTER;
		}else if (value.equals("centerHorizontal")) {
			layout_gravity = Gravity.CENTER_HORIZONTAL;
		}else if (value.equals("centerVertical")) {
			layout_gravity = Gravity.CENTER_VERTICAL;
		}
	}
	
	/*
	 * 设置label的Visible属性
	 * */
	@Override
	public void setWidgetVisible(String visible) {
		// Anything other than "true" (in any case) hides the label with GONE, so it also takes up
		// no layout space.
		if (Boolean.parseBoolean(visible)) {
			setVisibility(View.VISIBLE);
		}else {
			setVisibility(View.GONE);
		}
	}
	
	/*
	 * 界面销毁时回收label的背景
	 * */
	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		// A bitmap is recycled only when the background is a BitmapDrawable and that bitmap is not
		// already recycled.
		WeakReference<Drawable> drawable = new WeakReference<Drawable>(this.getBackground());
		if(drawable != null && drawable.get() != null && drawable.get() instanceof BitmapDrawable ){
			BitmapDrawable bd = (BitmapDrawable)(drawable.get());
			if(!bd.getBitmap().isRecycled()){
				bd.getBitmap().recycle();
			}
		}
	}
	
	/*
	 * 获得label的text长度
	 * */
	@Override
	public int getLength() {
		return this.length();
	}
	
	/*
	 * 获得label的text值
	 * */
	@Override
	public String getValue() {
		return getText().toString();
	}
	
	/*
	 * 设置label的text值
	 * @param value:子字符串的值
	 * */
	@Override
	public void setValue(String value){
		// The literal "requestFocus" moves focus to the label instead of setting text. Any other
		// value is resolved and rendered as HTML, and an empty result leaves the current text as
		// it was.
		if ("requestFocus".equals(value)) {
			requestFocus();
		}else {
			String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
			if (ModelUtils.hasLength(lastValue)) {
				setText(Html.fromHtml(lastValue));
			}
		}
	}
	
	/*
	 * 设置label的提示值
	 * @param hint:提示值
	 * */
	@Override
	public void setHintText(String hint) {
		setHint(hint);
	}
	
	/*
	 * 设置label的list容器
	 * @param tag:list模型对象
	 * */
	@Override
	public void setListTag(ListTag tag) {
		setTag(tag);
	}
	/*
	 * 设置label的字体大小
	 * @param fontSize:字体的大小
	 * */
	@Override
	public void setFontSize(String fontSize) {
		// Converts dp to pixels and sets the size in raw pixels; for example "14" becomes
		// dpTopx(14) px.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpTopx(ModelUtils.StringConverToInt(fontSize)));
	}
	
	/*
	 * 设置label的字体颜色
	 * @param fontColor:label的字体颜色
	 * */
	@Override
	public void setFontColor(String fontColor) {
		try {
			setTextColor(Color.parseColor(fontColor));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置label的margin属性
	 * @param left label左边距离
	 * @param right label右边距离
	 * @param bottom label下边距离
	 * @param top   label上边边距离
	 * */
	@Override
	public void layoutMargin(int left, int top, int right, int bottom) {
		// The current params are edited in place, so LinearLayout params must already be
		// installed, as initAttribute does. The numbers are used as pixels with no dp conversion.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		layoutParams.leftMargin = left;
		layoutParams.rightMargin = right;
		layoutParams.topMargin = top;
		layoutParams.bottomMargin = bottom;
	}
	
	/**
	 * 获得list tag属性
	 * */
	@Override
	public String getListViewTag() {
		return listViewTag;
	}
}
