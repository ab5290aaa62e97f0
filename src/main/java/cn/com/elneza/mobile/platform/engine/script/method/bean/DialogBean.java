/*
 * Builds the bean for a dialog element. It holds the name of the view to show and a hidden flag,
 * and it picks up any callback through BaseBean.parserCallBack, which gets the whole node.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * 对话框层：&lt;dialog value="view文件名(无后缀)" hidden="true|false"/&gt;，hidden为true时关闭对话框
 */
public class DialogBean extends BaseBean {

	private String value;

	private boolean hidden = false;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.dialog);
		Map<String, String> map = parserAttribute(node);
		setValue(map.get("value"));
		// A missing or misspelled hidden attribute gives false, so the dialog is shown. Only
		// "true", in any letter case, closes it.
		setHidden(ModelUtils.StringConverToBoolean(map.get("hidden")));
		parserCallBack(node);
	}

}
