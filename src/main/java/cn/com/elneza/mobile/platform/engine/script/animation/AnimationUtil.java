/*
 * Static factory with no shared state: each call builds a new TranslateAnimation, so callers never
 * share or reuse one animation instance.
 */
package cn.com.elneza.mobile.platform.engine.script.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the animations AnimationManager hands out.
 */
public class AnimationUtil {

	/**
	 * Every animation built here lasts 300 ms, as Animation durations are in milliseconds.
	 */
	private static final long DURATION = 300;

	/**
	 * Translation with every coordinate a multiple of the view's own size, so 1 is one width to
	 * the right and -1 one width to the left.
	 */
	public static Animation getTranslateAnimationSelf(int fromX, int toX, int fromY, int toY) {
		// Because the arguments are ints, only whole multiples of the view's size are possible;
		// for example fromX 1 and toX 0 slide the view in from one width to the right.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(DURATION);
		return animation;
	}
}
