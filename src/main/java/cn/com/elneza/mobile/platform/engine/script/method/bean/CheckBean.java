/*
 * Holds one check group; toBean collects its conditions so invokeCondition can evaluate them.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import org.w3c.dom.Node;

/**
 * 
 * 小条件类
 * 
 * 
 */
public class CheckBean extends BaseBean {
	@Override
	public void toBean(Node node) {
		this.parserConditions(node);
	}
}
