/*
 * Builds the bean for an openPayView element. Its single url attribute is resolved once, at parse
 * time, and children are not read.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * 打开支付页面：&lt;openPayView url="地址或string/键"/&gt;
 */
public class PayViewBean extends BaseBean {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.openPayView);
		Map<String, String> map = parserAttribute(node);
		// Because the attribute goes through getCurrentBeanStringKey_Value, it may be a string/key
		// reference as well as a literal address.
		setUrl(appsManager.getCurrentBeanStringKey_Value(map.get("url")));
	}

}
