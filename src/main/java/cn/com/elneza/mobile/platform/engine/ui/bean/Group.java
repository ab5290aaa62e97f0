/*
 * Header of a group; title has a setter, while count is text with only a getter and starts null.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

/**
 * 订单列表分组头（今天、昨天、某月）
 */
public class Group {

	private String title;
	private String count;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCount() {
		return count;
	}
}
