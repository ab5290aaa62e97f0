/*
 * Lazy singleton: getInstance creates the one instance under a class lock, and setTagAndAlias
 * cleans up the comma-separated tag string and passes the tags and alias to JPush in a single
 * call.
 */
package cn.com.elneza.mobile.platform.engine.script.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Registers the push tags and alias of the signed-in user with JPush.
 */
public class JPushSetTag {
	private static JPushSetTag instance = null;

	public static JPushSetTag getInstance() {
		synchronized (JPushSetTag.class) {
			if (instance == null) {
				instance = new JPushSetTag();
			}
		}
		return instance;
	}

	private JPushSetTag() {
	}

	/**
	 * @param tag   comma-separated tags, e.g. "provinceid,cityid,rank"; empty parts are left out
	 * @param alias the user name, or "" for none
	 */
	public void setTagAndAlias(Context context, String tag, String alias) {
		// LinkedHashSet keeps first-seen order and drops duplicates, so " a, b,,a " gives [a, b].
		Set<String> tags = new LinkedHashSet<String>();
		// A null tag throws NullPointerException here.
		for (String t : tag.split(",")) {
			if (t.trim().length() > 0) {
				tags.add(t.trim());
			}
		}
		JPushInterface.setAliasAndTags(context, alias, tags);
	}
}
