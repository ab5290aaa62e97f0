/*
 * A script-configured RelativeLayout that sets its own size and margins, swaps its background
 * while pressed, and runs a script expression on click. initAttribute resolves the width, height
 * and margin values through ModelUtils.getLastValue against the app's view type. After the loop it
 * replaces the view's layout params with the collected size and the dp-converted margins. The
 * click listener is added only for a non-empty "onClick", and the touch listener only for a
 * non-empty "pressBackground". onTouch switches between the pressed image and the "background"
 * image through setBackgroundWithLocalFile, whose handling of an empty path depends on
 * pressUpNull. Children are added with shared rules from setLayoutOf, as in the root container.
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
import android.widget.RelativeLayout;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RelativeWidget extends RelativeLayout implements BaseModule,View.OnTouchListener,View.OnClickListener{

	/**
	 * 当前组件所属应用的ID
	 */
	private String appid;
	/**
	 * 子集组件置于其左边的View的ID
	 */
	private String layout_ofLeft;
	/**
	 * 子集组件置于其右边的View的ID
	 */
	private String layout_ofRight;
	/**
	 * 子集组件置于其上边的View的ID
	 */
	private String layout_ofAbove;
	/**
	 * 子集组件置于其下边的View的ID
	 */
	private String layout_ofBelow;
	/**
	 * 并列于父组件左边
	 */
	private String parent_left;
	/**
	 * 并列于父组件右边
	 */
	private String parent_right;
	/**
	 * 并列于父组件顶部
	 */
	private String parent_top;
	/**
	 * 并列于父组件底部
	 */
	private String parent_bottom;
	/**
	 * 并列于父组件中心
	 */
	private String parent_center;
	/**
	 * 水平并列于父组件中心
	 */
	private String parent_center_horizontal;
	/**
	 * 垂直并列于父组件中心
	 */
	private String parent_center_vertical;
	/**
	 * 当前组件的宽度
	 */
	private int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * 当前组件的高度
	 */
	private int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * 当前组件左边留白部分
	 */
	private int marginLeft = 0;
	/**
	 * 当前组件底部留白部分
	 */
	private int marginBottom = 0;
	/**
	 * 当前组件右边留白部分
	 */
	private int marginRight = 0;
	/**
	 * 当前组件顶部留白部分
	 */
	private int marginTop = 0;
	/**
	 * 子集左边留白部分
	 */
	private int marginSubLeft = 0;
	/**
	 * 子集底部留白部分
	 */
	private int marginSubBottom = 0;
	/**
	 * 子集右边留白部分
	 */
	private int marginSubRight = 0;
	/**
	 * 子集顶部留白部分
	 */
	private int marginSubTop = 0;
	/**
	 * 控件弹起时的背景图片
	 */
	private String pressUpImage;
	/**
	 * 控件按下时的背景图片
	 */
	private String pressDownImage;

	/**
	 * Set from the "onClick" attribute; a click listener is registered only when this is
	 * non-empty.
	 */
	private String onClickExpression;

	/**
	 * Receives the tapped list row's data in onClick before the expression runs.
	 */
	private DataStoreManager dataStoreManager;
	private AppsManager appsManager;

	/** 为true时，弹起背景为空则清除当前背景 */
	private boolean pressUpNull = false;

	/**
	 * All three constructors go through init, which registers no listeners, so the view does not
	 * react to taps until initAttribute sees "onClick" or "pressBackground".
	 */
	public RelativeWidget(Context context) {
		super(context);
		init(context);
	}

	public RelativeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RelativeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 设置当前布局内子集组件的相对布局属性和边距
	 */
	public void setLayoutOf(String layout_ofLeft,
			String layout_ofRight, String layout_ofAbove, String layout_ofBelow
			,String parent_left,String parent_right,String parent_top,String parent_bottom
			,String parent_center,String parent_center_horizontal,String parent_center_vertical
			,int marginSubLeft,int marginSubTop,int marginSubRight,int marginSubBottom){
		this.layout_ofLeft = layout_ofLeft;
		this.layout_ofRight = layout_ofRight;
		this.layout_ofAbove = layout_ofAbove;
		this.layout_ofBelow = layout_ofBelow;
		this.parent_left = parent_left;
		this.parent_right = parent_right;
		this.parent_top = parent_top;
		this.parent_bottom = parent_bottom;
		this.parent_center = parent_center;
		this.parent_center_horizontal = parent_center_horizontal;
		this.parent_center_vertical = parent_center_vertical;
		this.marginSubLeft = marginSubLeft;
		this.marginSubTop = marginSubTop;
		this.marginSubRight = marginSubRight;
		this.marginSubBottom = marginSubBottom;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the click listener still gets the tap
		// after the background swap. ACTION_CANCEL also restores the released image, so a press
		// that slides away does not keep the pressed look.
		NBSEventTrace.onTouchEvent(v, event);
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			this.setBackgroundWithLocalFile(pressDownImage);
		}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			this.setBackgroundWithLocalFile(pressUpImage);
		}
		return false;
	}

	/**
	 * Unlike RelativeRoot, no context is stored here; setBackgroundWithLocalFile uses getContext()
	 * instead.
	 */
	private void init(Context context) {
		pressUpNull = false;
		appsManager = AppsManager.getInstance();
		dataStoreManager = DataStoreManager.getInstance();
	}

	@Override
	public void initAttribute(Map<String, String> attribute) {
		Set<String> ketSet = attribute.keySet();
		Iterator<String> keys = ketSet.iterator();
		while(keys.hasNext()){
			String key = keys.next();
			String value = attribute.get(key);
			try{
				if(key.equals("id")){
					int id = ModelUtils.StringConverToInt(value);
					this.setId(id);
				}else if(key.equals("width")){
					this.setWidgetWidth(value);
				}else if(key.equals("height")){
					this.setWidgetHeight(value);
				}else if(key.equals("marginLeft")){
					// Margins are kept as dp numbers here and converted to pixels only once the
					// loop ends, so the key order does not matter for them.
					marginLeft = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value,appsManager.getViewType(appid)));
				}else if(key.equals("marginRight")){
					marginRight = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value,appsManager.getViewType(appid)));
				}else if(key.equals("marginTop")){
					marginTop = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value,appsManager.getViewType(appid)));
				}else if(key.equals("marginBottom")){
					marginBottom = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value,appsManager.getViewType(appid)));
				}else if(key.equals("visible")){
					this.setWidgetVisible(value);
				}else if(key.equals("pressUpNull")){
					// Decides whether setBackgroundWithLocalFile clears an existing background
					// when it gets an empty path.
					pressUpNull = ModelUtils.StringConverToBoolean(value);
				}else if(key.equals("gravity")){
					if(value.indexOf('|')!=-1){
						int gravity = ModelUtils.combinedGravity(value);
						if(gravity != 0)
							this.setGravity(gravity);
					}else{
						if(ModelUtils.hasLength(value))
							setWidgetGravity(value);
					}
				}else if(key.equals("background")){
					// The normal background also becomes the image that is restored when a press
					// is released or cancelled.
					this.pressUpImage = value;
					this.setBackgroundWithLocalFile(value);
				}else if(key.equals("backgroundColor")){
					try {
						setBackgroundColor(Color.parseColor(value));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(key.equals("onClick")){
					onClickExpression = value;
					if(ModelUtils.hasLength(onClickExpression)){
						this.setOnClickListener(this);
					}
				}else if(key.equals("pressBackground")){
					this.pressDownImage = value;
					if(ModelUtils.hasLength(pressDownImage)){
						// Without this listener onTouch never runs, so a pressed image is shown
						// only when "pressBackground" has text.
						this.setOnTouchListener(this);
					}
				}else if(key.equals("alpha")){
					// With no background yet, a black colour background is created so the alpha
					// has something to act on; for example, "128" gives about half-transparent
					// black. A background or backgroundColor key met later in the map replaces
					// this drawable, and the alpha set here is then lost.
					if(getBackground() == null){
						setBackgroundColor(Color.BLACK);
					}
					getBackground().setAlpha(ModelUtils.StringConverToInt(value));
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Built after the loop so the size and margins gathered from any key order are combined.
		// It replaces whatever params the view held before; width and height stay WRAP_CONTENT
		// unless those keys were given.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,height);
		marginLeft = DisplayUtils.dpTopx(marginLeft);
		marginTop = DisplayUtils.dpTopx(marginTop);
		marginRight = DisplayUtils.dpTopx(marginRight);
		marginBottom = DisplayUtils.dpTopx(marginBottom);
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		this.setLayoutParams(lp);
	}

	@Override
	public void setAppidForWidget(String appid) {
		this.appid = appid;
	}

	@Override
	public void setWidgetWidth(String value) {
		// The raw attribute is resolved first. "fill_parent" maps to MATCH_PARENT, "wrap_content"
		// to WRAP_CONTENT, and anything else is read as a dp number, so "100" becomes dpTopx(100)
		// pixels.
		value = ModelUtils.getLastValue(appid, value,appsManager.getViewType(appid));
		if(value.equals("fill_parent")){
			this.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		}else if(value.equals("wrap_content")){
			this.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}else{
			this.width = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(value));
		}
	}

	@Override
	public void setWidgetHeight(String value) {
		// Same resolution as the width, applied to the height field used when initAttribute builds
		// the params.
		value = ModelUtils.getLastValue(appid, value,appsManager.getViewType(appid));
		if(value.equals("fill_parent")){
			this.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		}else if(value.equals("wrap_content")){
			this.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}else{
			this.height = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(value));
		}
	}

	@Override
	public void setWidgetGravity(String value) {
		if(value.equals("center")){
			this.setGravity(Gravity.CENTER);
		}else if(value.equals("centerHorizontal")){
			this.setGravity(Gravity.CENTER_HORIZONTAL);
		}else if(value.equals("centerVertical")){
			this.setGravity(Gravity.CENTER_VERTICAL);
		}else if(value.equals("right")){
			this.setGravity(Gravity.RIGHT);
		}else if(value.equals("left")){
			this.setGravity(Gravity.LEFT);
		}
	}

	@Override
	public void setWidgetLayoutGravity(String value) {

	}
	@Override
	public void setWidgetVisible(String visible) {
		// Only "true", ignoring case, shows the view; any other text gives GONE, which also
		// removes it from layout.
		if(Boolean.parseBoolean(visible)){
			this.setVisibility(View.VISIBLE);
		}else{
			this.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// 填充list各项的值，此标签为传递每个list项的内容
		if(getTag() != null){
			ListTag listTag = (ListTag)getTag();
			Map<String,String> datas = (Map<String,String>)listTag.getListResultMaps().get(listTag.getIndex());
			dataStoreManager.setDatasCurrentAppid(appid, listTag.getListId(), datas);
		}
		if(ModelUtils.hasLength(onClickExpression)){
			appsManager.invokeExpression(appid, onClickExpression);
		}
	}

	@Override
	public void onDestroy() {
		WeakReference<Drawable> drawable = new WeakReference<Drawable>(getBackground());
		// The bitmap of a BitmapDrawable background is recycled once; the background is then
		// detached so the view no longer holds the recycled bitmap.
		if(drawable != null && drawable.get() != null && drawable.get() instanceof BitmapDrawable){
			BitmapDrawable bd = (BitmapDrawable)drawable.get();
			if(!bd.getBitmap().isRecycled()){
				bd.getBitmap().recycle();
			}
		}
		setBackgroundDrawable(null);
	}

	@Override
	public String getValue() {
		return "";
	}

	@Override
	public void setValue(String value) {
	}

	@Override
	public void setHintText(String hint) {

	}

	@Override
	public void setListTag(ListTag listTag) {
		this.setTag(listTag);
	}

	@Override
	public void setExpressionForView(String prop, ExpressionType type) {

	}

	@Override
	public void setWidgetMargins(Integer l, Integer r, Integer t, Integer b) {

	}

	@Override
	public void viewLoaded() {
	}

	@Override
	public void setBackgroundWithLocalFile(String pathName) {
		// For an empty path, the background is cleared only when there is none or when pressUpNull
		// is true. For example, with "pressBackground" set and no "background", releasing a press
		// keeps the pressed image unless "pressUpNull" is true.
		if(ModelUtils.hasLength(pathName)){
			this.setBackgroundDrawable(appsManager.getDrawableByFileName(appid,pathName, this.getContext()));
		}else{
			if (getBackground()==null||pressUpNull) {
				setBackgroundDrawable(null);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public int getLength() {
		return 0;
	}
	public void addSubView(View v){
		// Every child gets the rules and dp margins last stored by setLayoutOf. The child must
		// already carry LayoutParams, and Integer.parseInt throws, uncaught here, on non-numeric
		// sibling ids.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(v.getLayoutParams().width,v.getLayoutParams().height);
		if(ModelUtils.hasLength(layout_ofLeft)){
			lp.addRule(RelativeLayout.LEFT_OF,Integer.parseInt(layout_ofLeft));
		}
		if(ModelUtils.hasLength(layout_ofRight)){
			lp.addRule(RelativeLayout.RIGHT_OF,Integer.parseInt(layout_ofRight));
		}
		if(ModelUtils.hasLength(layout_ofAbove)){
			lp.addRule(RelativeLayout.ABOVE,Integer.parseInt(layout_ofAbove));
		}
		if(ModelUtils.hasLength(layout_ofBelow)){
			lp.addRule(RelativeLayout.BELOW,Integer.parseInt(layout_ofBelow));
		}
		if(ModelUtils.hasLength(parent_top) && parent_top.equals("true")){
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		}
		if(ModelUtils.hasLength(parent_bottom) && parent_bottom.equals("true")){
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		}
		if(ModelUtils.hasLength(parent_left) && parent_left.equals("true")){
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		}
		if(ModelUtils.hasLength(parent_right) && parent_right.equals("true")){
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		}
		if(ModelUtils.hasLength(parent_center) && parent_center.equals("true")){
			lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		}
		if(ModelUtils.hasLength(parent_center_horizontal) && parent_center_horizontal.equals("true")){
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		}
		if(ModelUtils.hasLength(parent_center_vertical) && parent_center_vertical.equals("true")){
			lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		}
		lp.setMargins(DisplayUtils.dpTopx(marginSubLeft), DisplayUtils.dpTopx(marginSubTop),
				DisplayUtils.dpTopx(marginSubRight), DisplayUtils.dpTopx(marginSubBottom));
		v.setLayoutParams(lp);
		addView(v,lp);
	}

	@Override
	public void setFontSize(String fontSize) {

	}

	@Override
	public void setFontColor(String fontColor) {

	}

	@Override
	public void layoutMargin(int left, int top, int right, int bottom) {
		// Overwrites the margins in pixels on the params set by initAttribute, without converting
		// from dp. The new values take effect at the next layout pass.
		RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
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
