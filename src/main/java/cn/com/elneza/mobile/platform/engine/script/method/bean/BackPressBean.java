/*
 * Parses a back-key tag into a back expression from "value" and a BackType from "type", then reads
 * a nested callback through BaseBean.parserCallBack.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * 按返回键的处理类 处理手机按返回键时的跳转与回调问题
 * 
 * 
 */
public class BackPressBean extends BaseBean {
	/**
	 * 枚举回退类型
	 * 
	 * 
	 */
	public enum BackType {
		defaultType, finish, first;

		/**
		 * valueOf is case-sensitive and throws for an unknown or null name, so "finish" gives
		 * finish while "Finish" or a missing value falls back to defaultType.
		 */
		public static BackType StringToBackType(String type) {
			BackType typBackType = defaultType;
			try {
				typBackType = valueOf(type);
			} catch (Exception e) {
			}
			return typBackType;
		}
	}

	/** 回退类型 */
	private BackType type = BackType.defaultType;
	/** 回退表达式 */
	private String backExpression;

	public BackType getType() {
		return type;
	}

	public void setType(BackType type) {
		this.type = type;
	}

	public String getBackExpression() {
		return backExpression;
	}

	public void setBackExpression(String backExpression) {
		this.backExpression = backExpression;
	}

	/**
	 * 解析Back标签
	 * 
	 * @param node
	 *            节点
	 */
	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.back);
		Map<String, String> map = parserAttribute(node);
		this.setBackExpression(map.get("value"));
		// Without a "type" attribute the field keeps its initial defaultType.
		if (map.get("type") != null) {
			this.setType(BackType.StringToBackType(map.get("type")));
		}
		parserCallBack(node);
	}

}
