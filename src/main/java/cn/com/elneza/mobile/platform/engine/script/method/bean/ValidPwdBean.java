package cn.com.elneza.mobile.platform.engine.script.method.bean;

import org.w3c.dom.Node;

/**
 * <pre>
 * 验证密码正确性
 * <validPwd value="8888" tip="提示信息">
 * 	<callback>回调内容</callback>
 * </validPwd>
 * </pre>
 */
public class ValidPwdBean extends BaseBean {

	@Override
	public void toBean(Node node) {

	}

}
