package cn.com.elneza.mobile.platform.engine.script.animation;

/**
 * 
 * 动画类型
 *
 */
public enum AnimationType {
	/** 向左平移进入 **/
	TranslateRightToLeft_IN,
	/** 向左平移离开 **/
	TranslateRightToLeft_OUT,
	/** 向右平移进入 **/
	TranslateLeftToRight_IN,
	/** 向右平移离开 **/
	TranslateLeftToRight_OUT
}
