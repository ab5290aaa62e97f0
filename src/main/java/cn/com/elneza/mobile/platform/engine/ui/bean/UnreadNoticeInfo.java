/*
 * Serializable notice with three string fields that start empty and have getters only.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

/**
 * 未读通知：id 为空表示没有通知
 */
public class UnreadNoticeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String title = "";
	private String content = "";

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
