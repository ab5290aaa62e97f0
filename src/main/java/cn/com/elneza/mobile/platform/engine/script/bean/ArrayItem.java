/*
 * Plain data holder with no behaviour: all three fields start null and change only through their
 * setters.
 */
package cn.com.elneza.mobile.platform.engine.script.bean;

/**
 * One item of a string-map resource: its value, its text, and the name of the sub map it leads to.
 */
public class ArrayItem {

	private String value;
	private String text;
	/**
	 * Stores only the name of the sub map, not the map itself.
	 */
	private String subResources;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSubResources() {
		return subResources;
	}

	public void setSubResources(String subResources) {
		this.subResources = subResources;
	}
}
