/*
 * A script-configured RelativeLayout container that lays out its children with one shared set of
 * relative rules and runs a script expression when clicked. initAttribute applies the id,
 * visibility, gravity and background from an attribute map and stores the onClick expression.
 * setLayoutOf stores rule and margin fields that addSubView then applies to every child added
 * after it. On a click, onClick first publishes a list row's data if a ListTag was attached
 * through setListTag, then invokes the expression through AppsManager. Background loading and
 * click handling read appid when they run, so setAppidForWidget has to come before initAttribute.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RelativeRoot extends RelativeLayout implements BaseModule,View.OnClickListener{

	/**
	 * 当前组件所属应用的ID
	 */
	private String appid;

	/**
	 * Kept from construction so that setBackgroundWithLocalFile can pass it to AppsManager when it
	 * loads a drawable.
	 */
	private Context context;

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
	 * Taken from the "onClick" attribute; when it is null or empty, a click only publishes list
	 * data, if any.
	 */
	private String onClickExpression;
	private AppsManager appsManager;
	private DataStoreManager dataStoreManager;

	public RelativeRoot(Context context) {
		super(context);
		init(context);
	}

	public RelativeRoot(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RelativeRoot(Context context, AttributeSet attrs, int defStyle) {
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

	/**
	 * The click listener is registered here without any condition, and Android then marks the view
	 * clickable, so it takes clicks even when no onClick expression is set.
	 */
	private void init(Context context) {
		this.context = context;
		appsManager = AppsManager.getInstance();
		dataStoreManager = DataStoreManager.getInstance();
		this.setOnClickListener(this);
	}

	@Override
	public void initAttribute(Map<String, String> attribute) {
		// Keys are handled in the map's own iteration order. "background" and "backgroundColor"
		// both replace the background, so if both are present, whichever comes last wins.
		Set<String> ketSet = attribute.keySet();
		Iterator<String> keys = ketSet.iterator();
		while(keys.hasNext()){
			String key = keys.next();
			String value = attribute.get(key);
			// Each key has its own try, so one bad value, such as a non-numeric id, is printed and
			// skipped while the remaining keys are still applied.
			try{
				if(key.equals("id")){
					int id = ModelUtils.StringConverToInt(value);
					this.setId(id);
				}else if(key.equals("width")){
					this.setWidgetWidth(value);
				}else if(key.equals("height")){
					this.setWidgetHeight(value);
				}else if(key.equals("visible")){
					this.setWidgetVisible(value);
				}else if(key.equals("gravity")){
					// For a value like "centerVertical|left", the recognised parts are combined
					// into one gravity.
					if(value.indexOf('|')!=-1){
						// A result of 0 means no part was recognised, and the current gravity is
						// then left as it is.
						int gravity = ModelUtils.combinedGravity(value);
						if(gravity != 0)
							this.setGravity(gravity);
					}else{
						if(ModelUtils.hasLength(value))
							setWidgetGravity(value);
					}
				}else if(key.equals("background")){
					this.setBackgroundWithLocalFile(value);
				}else if(key.equals("backgroundColor")){
					try {
						// Color.parseColor accepts forms such as "#FF0000" or a colour name and
						// throws on anything else, so an unparseable colour leaves the background
						// unchanged.
						setBackgroundColor(Color.parseColor(value));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(key.equals("onClick")){
					onClickExpression = value;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setAppidForWidget(String appid) {
		this.appid = appid;
	}

	@Override
	public void setWidgetWidth(String value) {
	}

	@Override
	public void setWidgetHeight(String value) {
	}

	@Override
	public void setWidgetGravity(String value) {
		// The match is case-sensitive, and an unrecognised value such as "Center" leaves the
		// gravity unchanged.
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
		// Only "true", in any letter case, shows the view; any other value, including null, gives
		// GONE, so the hidden view also gives up its layout space.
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
		Drawable drawable = getBackground();
		// instanceof is already false for null, so only a bitmap background gets this far.
		if(drawable != null && drawable instanceof BitmapDrawable){
			BitmapDrawable bd = (BitmapDrawable)drawable;
			if(!bd.getBitmap().isRecycled()){
				// The recycled bitmap stays attached as the background after this call.
				bd.getBitmap().recycle();
			}
		}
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
	public void viewLoaded() {

	}

	@Override
	public void setExpressionForView(String prop, ExpressionType type) {

	}

	@Override
	public void setWidgetMargins(Integer l, Integer r, Integer t, Integer b) {

	}

	@Override
	public void setBackgroundWithLocalFile(String pathName) {
		// A null or empty path removes the background outright.
		if(ModelUtils.hasLength(pathName)){
			this.setBackgroundDrawable(appsManager.getDrawableByFileName(appid,pathName, this.context));
		}else{
			setBackgroundDrawable(null);
		}
	}

	@Override
	public int getLength() {
		return 0;
	}

	/**
	 * Builds fresh RelativeLayout params from the child's current width and height, so the child
	 * must already have LayoutParams. Every child gets the same rules from setLayoutOf. Sibling-id
	 * rules are parsed with Integer.parseInt, which throws on non-numeric text without catching it
	 * here. Parent flags count only when the text is exactly "true". The sub-margins are taken as
	 * dp.
	 */
	public void addSubView(View v){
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
		// The params are set on the child as well as passed to addView, so the child keeps them
		// after it is added.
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
		// The cast needs the view to already carry RelativeLayout params. The values are used as
		// pixels, unlike the dp margins in addSubView. Changing the fields does not request a
		// layout, so the new margins take effect at the next layout pass.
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
