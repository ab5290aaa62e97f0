/*
 * Pairs an expression ID with its list of ActionBean instructions. setListAction stores the given
 * list itself, not a copy.
 */
package cn.com.elneza.mobile.platform.engine.script.bean;

import java.util.List;

public class ExpressionScript {
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ActionBean> getListAction() {
		return listAction;
	}

	public void setListAction(List<ActionBean> listAction) {
		this.listAction = listAction;
	}

	/** 表达式ID **/
	private String id;
	/** 表达式指令集 **/
	private List<ActionBean> listAction;
}
