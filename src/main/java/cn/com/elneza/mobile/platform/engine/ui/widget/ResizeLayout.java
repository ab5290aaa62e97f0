/*
 * A LinearLayout that forwards every size change to one optional listener, after the superclass
 * has handled it. Setting a new listener replaces the old one, and setting null turns reporting
 * off.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports its size changes (e.g. the soft keyboard opening) to an OnResizeListener.
 */
public class ResizeLayout extends LinearLayout {

	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeLayout(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			// On the first layout, oldw and oldh arrive as 0.
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
