/*
 * Single-method callback that WeChatActiveScanCode implements to open its help overlay.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.wechat;

public interface WeChatHelpClickLisener {

	public void click();
}
