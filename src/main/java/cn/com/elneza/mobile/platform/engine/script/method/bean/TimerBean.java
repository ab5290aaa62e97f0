/*
 * Parses a timer script element into a timer method call. toBean records the timer method type,
 * keeps the expression attribute as a string, and converts the timer and spaceTimer attributes to
 * long through ModelUtils. The parsed values are exposed read-only through getters.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * <pre>
 * 定时数据更新
 * <timer expression='0/5 * * * * ?' timer='1331077679000' spaceTimer=10000>
 * 	<callback>定时任务回调内容</callback>
 * </timer>
 * </pre>
 */
public class TimerBean extends BaseBean {

	private String expression;
	private long timer;
	private long spaceTimer;


	public String getExpression() {
		return expression;
	}

	public long getTimer() {
		return timer;
	}

	public long getSpaceTimer() {
		return spaceTimer;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.timer);
		Map<String, String> map = parserAttribute(node);
		expression = map.get("expression");
		timer = ModelUtils.StringConverToLong(map.get("timer"));
		spaceTimer = ModelUtils.StringConverToLong(map.get("spaceTimer"));
		
	}

}
