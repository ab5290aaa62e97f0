/*
 * Holder for a resource name and its items; items only grow.
 */
package cn.com.elneza.mobile.platform.engine.script.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A named string-map resource of an app, its items in file order.
 */
public class ArrayResources {

	private String name;
	private List<ArrayItem> items = new ArrayList<ArrayItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ArrayItem> getItems() {
		return items;
	}

	/**
	 * Appends rather than replaces, so each call adds one more item; getItems returns the live
	 * list, so changes made to it change this resource.
	 */
	public void setItem(ArrayItem item) {
		items.add(item);
	}
}
