/*
 * Captures an enable script instruction: the id attribute, the value attribute converted to a
 * boolean through ModelUtils.StringConverToBoolean, and any callback. The bean is tagged with the
 * enable method type.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.util.Map;

import org.w3c.dom.Node;

public class EnableBean extends BaseBean {
	
	public boolean enable;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.enable);
		Map<String,String> attributes = parserAttribute(node);
		setId(attributes.get("id"));
		setEnable(ModelUtils.StringConverToBoolean(attributes.get("value")));
		parserCallBack(node);
	}

}
