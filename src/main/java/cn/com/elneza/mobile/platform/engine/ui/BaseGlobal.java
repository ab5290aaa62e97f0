/*
 * Holds app-wide mutable state in one lazily created object: screen metrics, display types, login
 * and pay flags, and the time of the last gesture tap. Callers get the object from getInstance and
 * then read and write its public fields directly.
 */
package cn.com.elneza.mobile.platform.engine.ui;

import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;

/**
 * 用于存放全部公用变量
 *
 */
public class BaseGlobal {
	private static BaseGlobal instance = null;

	public String appid;

	// 设备屏幕宽度
	public int widthPixel;
	// 设备屏幕高度
	public int heightPixel;
	// 设备的像素密度
	public float density;
	// 设备的dpi
	public int densityDpi;
	// 设备的sp转换系数
	public float scaleDensity;

	public boolean isPressed = false;

	public boolean checkServer = false;

	public boolean debug = false;

	public DisplayUtils.DisplayType inType;

	public DisplayUtils.DisplayType pixTYpe;

	public int isLogin=0;

	public boolean isFirstPay=false;

	public String scrollId;

	/**
	 * Creates the object on the first call while holding the class lock, so callers that arrive at
	 * the same time all get one shared object.
	 */
	public static BaseGlobal getInstance() {
		synchronized (BaseGlobal.class) {
			if (instance == null) {
				instance = new BaseGlobal();
			}
		}
		return instance;
	}

	/**
	 * Clears only checkServer; every other field keeps its value.
	 */
	public void reset() {
		checkServer=false;
	}

	// 记录最后一次手势点击的时间
	private long gestureTime;

	public void setGestureTime(long currentTime) {
		this.gestureTime = currentTime;
	}

	public long getGestureTime() {
		return gestureTime;
	}
}
