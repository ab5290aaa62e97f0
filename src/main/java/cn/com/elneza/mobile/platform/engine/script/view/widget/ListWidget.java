/*
 * ListWidget is a ListView set up from the same kind of attribute map as the other widgets.
 * initAttribute records sizes, margins, layout gravity, weight, item height, the item-click
 * expression and the adapter view name, then installs LinearLayout parameters. Only its
 * backgroundColor key is guarded against exceptions. setValue builds a ListAdapterWidget from
 * those fields on its first call and afterwards asks that adapter to refresh. A scroll listener
 * tells the adapter whether the list is moving, and onDestroy releases the adapter and the
 * background bitmap.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.adapter.ListAdapterWidget;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;
import cn.brivavex.e.store.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

public class ListWidget extends ListView implements BaseModule{

	private int marginLeft = 0;
	private int marginBottom = 0;
	private int marginRight = 0;
	private int marginTop = 0;
	private int weight = 0;
	private int width = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int height = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int layout_gravity = Gravity.LEFT;
	private String appid;
	private String adapterView;
	private ListAdapterWidget adapter; 
	/**
	 * One past the index of the last visible row, updated on every scroll callback.
	 */
	private int last_item_position ;
	private String OnItemClickExpress;
	private Context context;
	/**
	 * Row height passed to the adapter when it is created; it is stored as given, with no dp
	 * conversion.
	 */
	private int itemHeight;
	private AppsManager appsManager;
	
	public ListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ListWidget(Context context) {
    	super(context);
    	init(context);
    }

	public ListWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		this.context = context;
		appsManager = AppsManager.getInstance();
		// Sets a one-pixel divider from the app's drawable, a zero cache colour hint so scrolling
		// draws over a transparent background, and a custom row selector.
		setDivider(getResources().getDrawable(R.drawable.content_spliteline));
		setDividerHeight(1);
		setCacheColorHint(0);
		setSelector(R.drawable.list_selector);
		
		setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first visible row 10 with 5 rows showing gives 15, which equals the
				// adapter count when the last row is in view.
				last_item_position = firstVisibleItem + visibleItemCount;
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (last_item_position == getAdapter().getCount()) {
					
				}
				// Fling and touch scroll both put the adapter into its filling state, and idle
				// clears it. A null adapter, as before the first setValue, is skipped.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					if (adapter != null) {
						adapter.setFilling(true);
					}
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					if (adapter != null) {
						adapter.setFilling(false);
					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (adapter != null) {
						adapter.setFilling(true);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void initAttribute(Map<String, String> attribute) {
		Set<String> ketSet = attribute.keySet();
		// Keys are applied in the map's iteration order. Size, margin and gravity values are only
		// stored until the LayoutParams are built after the loop.
		for(String key:ketSet){
			String value = attribute.get(key);
			if (key.equals("id")) {
				int id = ModelUtils.StringConverToInt(value);
				setId(id);
			}else if (key.equals("width")) {
				setWidgetWidth(value);
			}else if (key.equals("height")) {
				setWidgetHeight(value);
			}else if(key.equals("marginLeft")){
				marginLeft = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
			}else if(key.equals("marginRight")){
				marginRight = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
			}
			else if(key.equals("marginTop")){
				marginTop = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
			}
			else if(key.equals("marginBottom")){
				marginBottom = ModelUtils.StringConverToInt(ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid)));
			}else if(key.equals("visible")){
				setWidgetVisible(value);
			}else if (key.equals("weight")) {
				weight = ModelUtils.StringConverToInt(value);
			}else if (key.equals("layoutGravity")) {
				setWidgetLayoutGravity(value);
			}else if(key.equals("background")){
				setBackgroundWithLocalFile(value);
			}else if (key.equals("itemHeight")) {
				itemHeight = ModelUtils.StringConverToInt(value);
			}else if (key.equals("onItemClick")) {
				OnItemClickExpress = value;
			}else if(key.equals("backgroundColor")){
				try {
					setBackgroundColor(Color.parseColor(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else if(key.equals("adapterView")){
				adapterView = value;
			}
		}
		LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(width, height);
		// Margins are converted from dp to pixels here, once; for example marginTop "8" becomes
		// dpTopx(8).
		marginLeft = DisplayUtils.dpTopx(marginLeft);
		marginTop = DisplayUtils.dpTopx(marginTop);
		marginRight = DisplayUtils.dpTopx(marginRight);
		marginBottom = DisplayUtils.dpTopx(marginBottom);
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		lp.gravity = layout_gravity;
		// A weight of zero keeps the LayoutParams default.
		if (weight != 0) {
			lp.weight = weight;
		}
		setLayoutParams(lp);
	}
	
	@Override
	public void setWidgetMargins(Integer l, Integer r, Integer t, Integer b) {
	}
	
	@Override
	public void setExpressionForView(String expressionId,
			ExpressionType expressionType) {

	}
	
	@Override
	public void setBackgroundWithLocalFile(String pathName) {
		// An empty name never replaces an existing background.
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
	public void setWidgetWidth(String value) {
		String lastValue = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
		// "fill_parent" gives -1 and "wrap_content" gives -2. Any other number is treated as dp
		// and converted, so "200" becomes dpTopx(200) pixels.
		if (lastValue.equals("fill_parent")) {
			width = -1;
		}else if (lastValue.equals("wrap_content")) {
			width = -2;
		}else {
			int sw = ModelUtils.StringConverToInt(lastValue);
			width = DisplayUtils.dpTopx(sw);
		}
	}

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

	@Override
	public void setWidgetGravity(String value) {

	}

	@Override
	public void setWidgetLayoutGravity(String value) {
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

	@Override
	public void setWidgetVisible(String visible) {
		if (Boolean.parseBoolean(visible)) {
			setVisibility(View.VISIBLE);
		}else {
			setVisibility(View.GONE);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		// The adapter is released first. Then a BitmapDrawable background has its bitmap recycled
		// if it is not recycled yet, and the background is cleared.
		if (adapter != null) {
			adapter.destroy();
		}
		WeakReference<Drawable> drawable = new WeakReference<Drawable>(this.getBackground());
		if(drawable != null && drawable.get() != null && drawable.get() instanceof BitmapDrawable ){
			BitmapDrawable bd = (BitmapDrawable)(drawable.get());
			if(!bd.getBitmap().isRecycled()){
				bd.getBitmap().recycle();
			}
		}
		setBackgroundDrawable(null);
		
	}
	
	/**
	 * Adapter view name set by the "adapterView" key; it is null until that key is seen.
	 */
	public String getApdaterView() {
		return adapterView;
	}
	
	public String getAppid() {
		return appid;
	}
	
	@Override
	public String getValue() {
		return "";
	}
	
	@Override
	public void setValue(String value){
		// The adapter view name, appid, id and item height are read from fields, so
		// setAppidForWidget and initAttribute must run before the first call. value is passed only
		// when the adapter is created; later calls ignore it and make the existing adapter reload
		// through updata and notifyDataSetChanged.
		adapter = (ListAdapterWidget) getAdapter();
		if (adapter == null) {
			adapter = new ListAdapterWidget(context, getApdaterView(), getAppid(), value,String.valueOf(getId()),getItemHeight());
			setAdapter(adapter);
		}else {
			adapter.updata();
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void setHintText(String hint) {
		
	}

	/**
	 * Expression from the "onItemClick" key, returned as stored; this class does not invoke it
	 * itself.
	 */
	public String getOnItemExpression() {
		return OnItemClickExpress;
	}
	
	@Override
	public void setListTag(ListTag tag) {
		
	}
	
	public int getItemHeight() {
		return itemHeight;
	}
	
	@Override
	public int getLength() {
		return 0;
	}
	
	
	@Override
	public void setFontSize(String fontSize) {
		
	}
	
	@Override
	public void setFontColor(String fontColor) {
		
	}
	
	@Override
	public void layoutMargin(int left, int top, int right, int bottom) {
		// The installed params are edited in place and must be LinearLayout params. The values are
		// used as pixels without conversion.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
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
