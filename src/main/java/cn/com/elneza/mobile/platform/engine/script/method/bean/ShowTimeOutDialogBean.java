/*
 * Tags the bean with the showTimeOutDialog method; toBean reads no attributes or children of the
 * element.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import org.w3c.dom.Node;

/**
 * 提示窗口
 */
public class ShowTimeOutDialogBean extends BaseBean{
	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.showTimeOutDialog);
	}

}
