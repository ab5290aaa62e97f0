/*
 * Wraps a PopupWindow as wide as the screen and as tall as its content. show opens it under the
 * anchor and slides contentView down into place; dissmiss slides it up over DURATION ms and closes
 * the window once that time has passed. AnimationDissmissListener hears once per close: at the
 * start of the slide when closed through dissmiss, or in onDismiss when closed by a touch outside.
 * dismissing marks a slide in progress and is reset in onDismiss.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.order.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * Full-width drop-down panel under an anchor view that slides in when shown and slides out when dismissed.
 */
public class PopWindow {

	/**
	 * Milliseconds for both slides and for the delayed close.
	 */
	private static final int DURATION = 250;

	private PopupWindow popupWindow;
	private View contentView;
	/**
	 * True from the start of a slide until onDismiss runs, so onDismiss can tell the two ways of
	 * closing apart.
	 */
	private boolean dismissing;
	private AnimationDissmissListener animationDissmissListener;

	private final Runnable dismissRunnable = new Runnable() {

		@Override
		public void run() {
			popupWindow.dismiss();
		}
	};

	public interface AnimationDissmissListener {
		void onAnimationDissmissStart();
	}

	public PopWindow(View contentView, Context context, Activity activity) {
		this.contentView = contentView;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		popupWindow = new PopupWindow(contentView, metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Lets a touch outside close the window, a path that reaches onDismiss without dissmiss.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// closed by an outside touch: no slide-out ran, so tell the listener now
				if (!dismissing && animationDissmissListener != null) {
					animationDissmissListener.onAnimationDissmissStart();
				}
				// Reset for every close, so the next dissmiss is not ignored.
				dismissing = false;
			}
		});
	}

	public void setAnimationDissmissListener(AnimationDissmissListener animationDissmissListener) {
		this.animationDissmissListener = animationDissmissListener;
	}

	public boolean isShow() {
		return popupWindow.isShowing();
	}

	public void show(View anchor, int xoff, int yoff) {
		popupWindow.showAsDropDown(anchor, xoff, yoff);
		// Starts one full content height above its place and slides down to it.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(DURATION);
		contentView.startAnimation(in);
	}

	public void dissmiss() {
		// Calls while closed or while a slide is running are ignored.
		if (!popupWindow.isShowing() || dismissing) {
			return;
		}
		dismissing = true;
		if (animationDissmissListener != null) {
			animationDissmissListener.onAnimationDissmissStart();
		}
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(DURATION);
		// Keeps the content at its slid-out place until the window closes, so it does not jump
		// back for a moment.
		out.setFillAfter(true);
		contentView.startAnimation(out);
		// The close is timed to the animation length instead of waiting for the animation to end.
		contentView.postDelayed(dismissRunnable, DURATION);
	}
}
