/*
 * Script-driven image widget: a key/value attribute map sets its size, margins, gravity,
 * background, pressed background and click expression, and its picture comes either from a bitmap
 * set directly or from a URL fetched through AsyncImageLoader. The bitmap is kept in a field and
 * painted by onDraw, stretched over the whole view, rather than through ImageView's own image.
 * setAppidForWidget should run before initAttribute, because attribute values, backgrounds and
 * click expressions are all resolved against that appid. A tap can push the selected list row into
 * DataStoreManager before the click expression runs, and onDestroy recycles both held bitmaps.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.AsyncImageLoader;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Map;
import java.util.Set;

public class AsyncImageView extends ImageView implements BaseModule, View.OnClickListener, View.OnTouchListener {

	/**
	 * Bitmap painted by onDraw; after setDefalutBitmap it is the same object as defalutBitmap.
	 */
	private Bitmap bitmap;
	
	private Bitmap defalutBitmap;
	
	/**
	 * True while the drawn bitmap came from setDefalutBitmap; any setMyImageBitmap call clears it.
	 */
	private boolean isDefault = false;
	
	private String pressUpImage;
	
	private String pressDownImage;
	
	private Drawable releasedBackground;
	
	/**
	 * URL of the most recent setUrl call; it is used to drop callbacks from earlier requests and
	 * is returned by getValue.
	 */
	private String imageUrlString;
    private AsyncImageLoader asyncImageLoader ;
    private Context context;
	/**
	 * Requested size in pixels, or -1 for fill parent and -2 for wrap content; setUrl interprets
	 * these sentinels when a bitmap arrives.
	 */
	private int width = -2;
	
	private int height = -2;
	
	private int marginLeft = 0;
	
	private int marginBottom = 0;

	private int marginRight = 0;
	
	private int marginTop = 0;
	
	private int weight = 0;
	
	private int layout_gravity = Gravity.LEFT;
	
	private String onClickExpression;
	
	private String appid;
	
	private AppsManager appsManager;
	
	private DataStoreManager dataStoreManager;
	
	private ImageRefreshListener freshListener;
	
	private boolean ontouch = true;
	
	private String listViewTag;
	
	public AsyncImageView(Context context) {
		super(context);
		init(context);
	}
	
	public AsyncImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		
			// Styled attribute index 2 sets ontouch and defaults to true when absent; the array is
			// recycled right after the read.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
            ontouch = a.getBoolean(2, true);
            a.recycle();
			init(context);
	}
	
	private  void init(Context context){
		appsManager = AppsManager.getInstance();
		dataStoreManager = DataStoreManager.getInstance();
		asyncImageLoader = AsyncImageLoader.getInstance();
		setScaleType(ImageView.ScaleType.FIT_XY); 
		this.context = context;
		// onDraw does the painting, so drawing must not be skipped even though ImageView itself
		// holds no image.
		setWillNotDraw(false);
		// ImageView's own image stays empty; the picture is drawn from the bitmap field instead.
		setImageBitmap(null);
	}
	
	/**
	 * A null bitmap clears the field without repainting or notifying the refresh listener.
	 */
	public void setMyImageBitmap(Bitmap bitmap) {
		isDefault = false;
		this.bitmap = bitmap;
		if (bitmap != null) {
			if(freshListener != null){
				freshListener.onSuccess();
			}
			 postInvalidate();
		} 
	}
	
	public boolean isDefaultBitmap(){
		return isDefault;
	}
 
	/**
	 * Installs a fallback picture and marks it as default; a later setMyImageBitmap replaces it
	 * and clears the flag.
	 */
	public void setDefalutBitmap(Bitmap bitmapd) {
		defalutBitmap = bitmapd;
		isDefault = true;
		bitmap = defalutBitmap;
		if(defalutBitmap != null){
			postInvalidate();
		}
	}
	
	public void setBackByDrawable(Drawable drawable) {
		// Only BitmapDrawable is accepted; any other Drawable type makes this cast throw
		// ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		setMyImageBitmap(bd.getBitmap());
	}
	
	public void setUrl(String url) {
		imageUrlString = url;
		final String requestedUrl = url;
		// The callback may arrive after a newer setUrl, and comparing against imageUrlString
		// discards it; for example setUrl(a) then setUrl(b) shows b's image even if a finishes
		// last.
		asyncImageLoader.loaDrawable(url, new AsyncImageLoader.ImageCallBack() {
			public void imageLoaded(Bitmap imageDrawable) {
				if(requestedUrl == null ? imageUrlString != null : !requestedUrl.equals(imageUrlString)){
					return;
				}
				if(imageDrawable != null){
					ViewGroup.LayoutParams selfLayoutParams = getLayoutParams();
					// Wrap content takes the bitmap's pixel size, fill parent takes the current
					// width or stays -1 if the view has not been laid out, and a fixed size is
					// used as is; for example width -2 with a 300x200 bitmap gives a view 300
					// pixels wide.
					if(width == -2){
						selfLayoutParams.width = imageDrawable.getWidth();
					}else if(width == -1){
						int selfWidth = getWidth();
						if(selfWidth == 0){
							selfWidth = -1;
						}
						selfLayoutParams.width = selfWidth;
					}else{
						selfLayoutParams.width = width;
					}
					
					if(height == -2){
						selfLayoutParams.height = imageDrawable.getHeight();
					}else if(height == -1){
						 int selfHeight = getHeight();
						 if(selfHeight == 0){
							 selfHeight = -1;
						 }
						 selfLayoutParams.height = selfHeight;
					}else{
						selfLayoutParams.height = height;
					}
					
					setLayoutParams(selfLayoutParams);
					setMyImageBitmap(imageDrawable);
				}else{
					// A null bitmap counts as a failed load; the listener is told, and the current
					// picture stays.
					if(freshListener != null){
						freshListener.onFail();
					}
				}
				
			}
		});
	}
	
	public void setImageWidth(int width){
		this.width = width;
	}
	
	public void setImageHeight(int height){
		this.height = height;
	}
	
	public Bitmap getBmp(){
		return bitmap;
	}
	@Override
	public void onDraw(Canvas canvas) {
		   super.onDraw(canvas);     
           if(bitmap != null){
        	   // Locks on the bitmap object and rechecks its recycle state so that a recycled
        	   // bitmap is not passed to drawBitmap.
        	   synchronized (bitmap) {
        		   if(bitmap != null && !bitmap.isRecycled()){
        			   // The whole bitmap is scaled into the full view bounds, so the aspect ratio
        			   // follows the view, not the image.
        			   Rect rect1 = new Rect(0, 0,  bitmap.getWidth(),  bitmap.getHeight()); 
        			   Rect rect2 = new Rect(0,0, getWidth(), getHeight());
        			   canvas.drawBitmap(bitmap, rect1, rect2, null);
        		   }
			}
           }
	}
	
	/**
	 * Only one listener is kept; a second call replaces the first.
	 */
	public void addImageRefreshListener(ImageRefreshListener freshListener){
		this.freshListener = freshListener;
	}
	
	public interface ImageRefreshListener{
		public void onSuccess();
		public void onFail();
	}
	
	@Override
	public void initAttribute(Map<String, String> attribute) {
		// Each value is first resolved through ModelUtils.getLastValue for this appid and its view
		// type; a key that throws is logged and skipped, so the rest still apply.
		Set<String> keyset = attribute.keySet();
		for (String key : keyset) {
			String value = attribute.get(key);
			value = ModelUtils.getLastValue(appid, value, appsManager.getViewType(appid));
			try {
				if	(key.equals("id")) {
					int id = ModelUtils.StringConverToInt(value);
					setId(id);
				} else if (key.equals("enable")) {
					setEnabled(ModelUtils.StringConverToBoolean(value));
				} else if (key.equals("onClick")) {
					onClickExpression = value;
					// A click listener is attached only for a non-empty expression.
					if(ModelUtils.hasLength(onClickExpression)){
						setOnClickListener(this);
					}
				} else if (key.equals("width")) {
					setWidgetWidth(value);
				} else if (key.equals("height")) {
					setWidgetHeight(value);
				} else if (key.equals("marginLeft")) {
					marginLeft = ModelUtils.StringConverToInt(value);
				} else if (key.equals("marginRight")) {
					marginRight = ModelUtils.StringConverToInt(value);
				} else if (key.equals("marginTop")) {
					marginTop = ModelUtils.StringConverToInt(value);
				} else if (key.equals("marginBottom")) {
					marginBottom = ModelUtils.StringConverToInt(value);
				} else if (key.equals("visible")) {
					setWidgetVisible(value);
				} else if (key.equals("background")) {
					pressUpImage = value;
					setBackgroundWithLocalFile(value);
				} else if (key.equals("weight")) {
					weight = ModelUtils.StringConverToInt(value);
				} else if (key.equals("layoutGravity")) {
					setWidgetLayoutGravity(value);
				} else if (key.equals("pressBackground")) {
					pressDownImage = value;
					if(ModelUtils.hasLength(pressDownImage)){
						setOnTouchListener(this);
					}
				} else if (key.equals("listViewTag")) {
					listViewTag = value;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		// Width and height are already pixels from setWidgetWidth and setWidgetHeight, but margins
		// are stored in dp and converted here, after all keys are read.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		marginLeft = DisplayUtils.dpTopx(marginLeft);
		marginTop = DisplayUtils.dpTopx(marginTop);
		marginRight = DisplayUtils.dpTopx(marginRight);
		marginBottom = DisplayUtils.dpTopx(marginBottom);
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		lp.gravity = layout_gravity;
		// Zero weight keeps the LayoutParams default.
		if (weight != 0) {
			lp.weight = weight;
		}
		setLayoutParams(lp);
	}

	@Override
	public void setWidgetGravity(String gravity) {

	}

	@Override
	public void setExpressionForView(String expressionId,
			ExpressionType expressionType) {
		switch (expressionType) {
		case onClick:
			onClickExpression = expressionId;
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		NBSEventTrace.onTouchEvent(view, event);
		// On press the current background is remembered so it can be restored on release when no
		// background attribute image exists.
		if(event.getAction()== MotionEvent.ACTION_DOWN){
			releasedBackground = getBackground();
			setBackgroundWithLocalFile(pressDownImage);
		}else if(event.getAction()== MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			if(ModelUtils.hasLength(pressUpImage)){
				setBackgroundWithLocalFile(pressUpImage);
			}else{
				setBackgroundDrawable(releasedBackground);
			}
		}
		
		// Returning false lets the event go on to the click listener.
		return false;
	}

	@Override
	public void setBackgroundWithLocalFile(String pathName) {
		if (ModelUtils.hasLength(pathName)) {
			Drawable drawable;
			drawable = appsManager.getDrawableByFileName(appid, pathName, context);
			setBackgroundDrawable(drawable);
		} else {
			// An empty path leaves any existing background in place.
			if (getBackground() == null) {
				setBackgroundDrawable(null);
			}
		}
	}

	@Override
	public void setWidgetMargins(Integer l, Integer r, Integer t, Integer b) {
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
		// The two keywords map to -1 and -2, the sentinels setUrl checks; any other value is read
		// as dp and converted to pixels.
		if (value.equals("fill_parent")) {
			width = ViewGroup.LayoutParams.FILL_PARENT;
		} else if (value.equals("wrap_content")) {
			width = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			width = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(value));
		}
	}

	@Override
	public void setWidgetHeight(String value) {
		if (value.equals("fill_parent")) {
			height = ViewGroup.LayoutParams.FILL_PARENT;
		} else if (value.equals("wrap_content")) {
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			height = DisplayUtils.dpTopx(ModelUtils.StringConverToInt(value));
		}
	}

	@Override
	public void setWidgetLayoutGravity(String value) {
		// Unrecognised values keep the previous gravity, which is Gravity.LEFT by default.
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
		// Only "true", in any letter case, shows the view; every other string, including null,
		// hides it with GONE so it takes no space.
		if (Boolean.parseBoolean(visible)) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// A tag set through setListTag marks this view as a list row; that row's map is stored
		// under the list id before the expression runs, so the expression can read the tapped row.
		if (getTag() != null){
			ListTag tag = (ListTag)getTag();
			Map<String, String> value = (Map) tag.getListResultMaps().get(tag.getIndex());
			dataStoreManager.setDatasCurrentAppid(appid, tag.getListId(), value);
			
		}
		if (ModelUtils.hasLength(onClickExpression)) {
			appsManager.invokeExpression(appid, onClickExpression);
		}
	}

	@Override
	public void onDestroy() {
		 // bitmap may be the same object as defalutBitmap, so each is checked with isRecycled
		 // before recycle.
		 if(bitmap != null){
			 if(!bitmap.isRecycled()){
				 bitmap.recycle();
			 }
			 bitmap = null;
	     }
		 
		 if(defalutBitmap != null) {
			 if(!defalutBitmap.isRecycled()){
				 defalutBitmap.recycle();
			 }
			 defalutBitmap = null;
		 }
		 // Also clears the cache of the loader obtained in init.
		 asyncImageLoader.clearCache();
	}

	@Override
	public String getValue() {
		return imageUrlString;
	}

	@Override
	public void setValue(String url) {
		 // Only strings starting with "http" start a load; the literal "requestFocus" is treated
		 // as a command, and anything else is ignored.
		 if(ModelUtils.hasLength(url) && url.startsWith("http")){
             setUrl(url);
		 } else if ("requestFocus".equals(url)) {
			requestFocus();
		 }
		 
	}

	@Override
	public void setHintText(String hint) {
		
	}

	@Override
	public void setListTag(ListTag tag) {
		setTag(tag);
	}

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public void setFontSize(String fontSize) {
		
	}

	@Override
	public void setFontColor(String color) {
		
	}
	
	@Override
	public void layoutMargin(int left,int top,int right,int bottom) {
		// Expects LinearLayout.LayoutParams, as installed by initAttribute, and edits their
		// margins in place with pixel values.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)getLayoutParams();
		layoutParams.leftMargin = left;
		layoutParams.rightMargin = right;
		layoutParams.topMargin = top;
		layoutParams.bottomMargin = bottom;
	}
	
	@Override
	public String getListViewTag() {
		return listViewTag;
	}
}
