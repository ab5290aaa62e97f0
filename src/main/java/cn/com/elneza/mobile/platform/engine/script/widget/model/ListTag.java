/*
 * Plain holder with no checks: setters store what they are given, null included, and the list is
 * kept by reference, so later changes to it show through getListResultMaps.
 */
package cn.com.elneza.mobile.platform.engine.script.widget.model;

import java.util.List;
import java.util.Map;

/**
 * Tag of the widgets in one list row: the row position, the rows of the list and the list id.
 */
public class ListTag {

	private int index;
	private List<Map<String, String>> listResultMaps;
	private String listId;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<Map<String, String>> getListResultMaps() {
		return listResultMaps;
	}

	public void setListResultMaps(List<Map<String, String>> listResultMaps) {
		this.listResultMaps = listResultMaps;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}
}
