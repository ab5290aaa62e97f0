/*
 * Reads a setupBar element. Both bar flags are converted from the one value attribute, so after
 * toBean they always hold the same boolean, and callbacks are parsed last.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.util.Map;

import org.w3c.dom.Node;

public class SetupBarBean extends BaseBean{

	private boolean bottomBar;
	private boolean titleBar;
	
	
	public boolean isTitleBar() {
		return titleBar;
	}
	public void setTitleBar(boolean titleBar) {
		this.titleBar = titleBar;
	}
	public boolean isBottomBar() {
		return bottomBar;
	}
	public void setBottomBar(boolean bottomBar) {
		this.bottomBar = bottomBar;
	}
	
	@Override
	public void toBean(Node node) {

		setMethodName(ExpressionToMethodType.setupBar);
		
		Map<String, String> attributes = parserAttribute(node);

		setTitleBar(ModelUtils.StringConverToBoolean(attributes.get("value")));
		setBottomBar(ModelUtils.StringConverToBoolean(attributes.get("value")));
		
		parserCallBack(node);
	}
}
