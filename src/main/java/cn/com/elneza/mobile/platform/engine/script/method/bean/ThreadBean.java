/*
 * Maps a thread script element to the thread method type; toBean sets only the method name and
 * reads no attributes.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import org.w3c.dom.Node;

/**
 * <pre>
 * 线程; 
 * <thread timer=900000>
 * 	<callback>定时任务回调内容</callback>
 * </thread>
 * </pre>
 */
public class ThreadBean extends BaseBean {

	private String timer;

	@Override
	public void toBean(Node node) {

		setMethodName(ExpressionToMethodType.thread);

	}

}
