/*
 * ImageView that paints its own Bitmap. The bitmap is set directly, taken from a BitmapDrawable,
 * or fetched by URL through the loader from AsyncImageLoader.getInstance(). Every non-null image
 * goes through setMyImageBitmap, which clears the default flag, fires the refresh listener and
 * schedules a redraw. A null load result fires onFail instead. onDraw stretches the current bitmap
 * over the whole view.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.elneza.mobile.platform.engine.script.utils.AsyncImageLoader;

public class AsyncImageViewWidget extends ImageView {

	private AsyncImageLoader asyncImageLoader;
	private Bitmap defalutBitmap;
	private Bitmap bitmap;
	/**
	 * True while the shown bitmap came from setDefalutBitmap; setMyImageBitmap resets it to false.
	 */
	private boolean isDefault = false;

	public boolean isDefaultBitmap() {
		return isDefault;
	}

	/**
	 * The flag is set even when the default bitmap is null. In that case the view is not redrawn.
	 */
	public void setDefalutBitmap(Bitmap bitmapd) {
		defalutBitmap = bitmapd;
		this.isDefault = true;
		bitmap = defalutBitmap;
		if (defalutBitmap != null) {
			postInvalidate();
		}
	}

	private ImageRefreshListener freshListener;

	public AsyncImageViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AsyncImageViewWidget(Context context) {

		super(context);
		init(context);
	}

	private void init(Context context) {
		asyncImageLoader = AsyncImageLoader.getInstance();
	}

	/**
	 * 功能描述:设置图片
	 * 
	 * @param bitMap
	 */
	public void setMyImageBitmap(Bitmap bitMap) {
		// A null bitmap clears the current one but triggers no redraw and no listener call, so the
		// old image stays on screen until something else invalidates the view.
		this.isDefault = false;
		bitmap = bitMap;
		if (bitMap != null) {
			if (freshListener != null) {
				freshListener.onSuccess();
			}
			postInvalidate();
		}

	}

	public void setBackByDrawable(Drawable drawable) {
		// Any Drawable that is not a BitmapDrawable makes this cast throw ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		setMyImageBitmap(bd.getBitmap());
	}

	/**
	 * 功能描述:设置URL
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		asyncImageLoader.loaDrawable(url, new AsyncImageLoader.ImageCallBack() {

			@Override
			public void imageLoaded(Bitmap imageDrawable) {
				if (imageDrawable != null) {
					setMyImageBitmap(imageDrawable);
				} else {
					if (freshListener != null) {
						freshListener.onFail();
					}

				}

			}
		});
	}

	public Bitmap getBmp() {
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so only this bitmap is painted. The source rect maps onto
		// the full view: a 100x50 bitmap in a 200x200 view is scaled 2x wide and 4x tall.
		if (bitmap != null) {
			synchronized (bitmap) {
				// Checks again under the lock and skips recycled bitmaps, since drawing a recycled
				// bitmap throws.
				if (bitmap != null && !bitmap.isRecycled()) {
					canvas.drawBitmap(bitmap, new Rect(0, 0,
							bitmap.getWidth(), bitmap.getHeight()), new Rect(
							0, 0, getWidth(), getHeight()), null);
				}
			}
		}
	}

	public void addImageRefreshListener(ImageRefreshListener ll) {
		// Only one listener is kept; each call replaces the previous one.
		this.freshListener = ll;
	}

	public interface ImageRefreshListener {
		public void onSuccess();

		public void onFail();
	}

}
