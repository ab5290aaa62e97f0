/*
 * Keeps one shared AnimationManager and turns an AnimationType into a translate animation from
 * AnimationUtil.getTranslateAnimationSelf. Each of the four types passes its own set of four
 * numbers.
 */
package cn.com.elneza.mobile.platform.engine.script.animation;

import android.view.animation.Animation;

import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;

/**
 * 
 * 动画管理类，获取动画
 *
 */
public class AnimationManager {
	private static AnimationManager instance = null;
	
	private BaseGlobal global = BaseGlobal.getInstance();
	
	/**
	 * The class-level lock stops two threads that call this first from both creating an instance.
	 * Every caller gets the same object.
	 */
	public static AnimationManager getInstance() {
		synchronized (AnimationManager.class) {
			if (instance == null) {
				instance = new AnimationManager();
			}
		}
		return instance;
	}
	
	private AnimationManager() {
		
	}
	
	/**
	 * A null type makes the switch throw NullPointerException. A type with no case falls to
	 * default and returns null.
	 */
	public Animation getAnimation(AnimationType type) {
		Animation animation = null;
		switch (type) {
		case TranslateRightToLeft_IN:
			animation = AnimationUtil.getTranslateAnimationSelf(1, 0, 0, 0);
			break;
		case TranslateRightToLeft_OUT:
			animation = AnimationUtil.getTranslateAnimationSelf(0, -1, 0, 0);
			break;
		case TranslateLeftToRight_IN:
			animation = AnimationUtil.getTranslateAnimationSelf(-1, 0, 0, 0);
			break;
		case TranslateLeftToRight_OUT:
			animation = AnimationUtil.getTranslateAnimationSelf(0, 1, 0, 0);
			break;
		default:
			break;
		}
		return animation;
	}
}
