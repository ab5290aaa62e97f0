/*
 * Builds the bean for a timerProgress element. The id attribute goes into the id that BaseBean
 * keeps, and status stays as raw text.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * 计时进度控件状态：&lt;timerProgress id="控件id" status="1开始|0隐藏"/&gt;
 */
public class TimerProgressBean extends BaseBean {

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.timerProgress);
		Map<String, String> map = parserAttribute(node);
		// The target control is named through BaseBean's id setter rather than a field of this
		// class.
		setId(map.get("id"));
		setStatus(map.get("status"));
	}

}
