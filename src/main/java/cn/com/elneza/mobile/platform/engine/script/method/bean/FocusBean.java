/*
 * Script bean whose toBean reads nothing from the node and sets nothing.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import org.w3c.dom.Node;

public class FocusBean extends BaseBean {

	@Override
	public void toBean(Node node) {
	}

}
