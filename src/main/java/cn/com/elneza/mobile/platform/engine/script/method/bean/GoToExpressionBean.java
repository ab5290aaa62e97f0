/*
 * Builds the bean for a go element. It records only the id of another expression to run, taken
 * unchanged from the expression attribute, and child elements are never read.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * 执行另一个表达式：&lt;go expression="表达式id"/&gt;
 */
public class GoToExpressionBean extends BaseBean {

	private String expression;

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.go);
		Map<String, String> map = parserAttribute(node);
		setExpression(map.get("expression"));
	}

}
