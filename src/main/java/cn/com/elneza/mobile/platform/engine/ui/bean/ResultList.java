/*
 * Accumulates E9PayBaseBean elements in one growing list.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.util.ArrayList;
import java.util.List;

public class ResultList {

	
	
	private List<E9PayBaseBean> result = new ArrayList<E9PayBaseBean>();

	public List<E9PayBaseBean> getResult() {
		return result;
	}

	/**
	 * Appends rather than replacing: each call adds one element, null included.
	 */
	public void setResult(E9PayBaseBean result) {
		this.result.add(result);
	}


	
}
