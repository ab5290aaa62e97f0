/*
 * Builds the bean for a tab element. It stores the index attribute as text, unparsed, and sets no
 * callback.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * 切换主菜单选项卡并关闭当前页：&lt;tab index="选项卡序号"/&gt;
 */
public class TabBean extends BaseBean {

	private String index;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.tab);
		Map<String, String> map = parserAttribute(node);
		setIndex(map.get("index"));
	}

}
