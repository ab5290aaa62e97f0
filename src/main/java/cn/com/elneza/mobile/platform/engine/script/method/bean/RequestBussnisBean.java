/*
 * Builds the bean for a requestOperator element. The attributes give the address, the signing key,
 * the encrypt and type settings and the needOrder flag. The params and callback children are then
 * parsed by BaseBean in document order.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 请求运营商接口（表单参数加sign）：&lt;requestOperator uri="" encryptKey="" encrypt="" type="" needOrder="true"&gt;&lt;params/&gt;&lt;callback/&gt;&lt;/requestOperator&gt;
 */
public class RequestBussnisBean extends BaseBean {

	private String uri;

	/**
	 * Resolved like uri, so a string/key reference in the attribute is replaced by the app's
	 * resource text before the bean is used.
	 */
	private String encryptKey;

	/**
	 * Stored unchanged. Only uri and encryptKey are resolved through appsManager.
	 */
	private String encrypt;

	private String type;

	/**
	 * Stays false unless the attribute is "true" in any letter case.
	 */
	private boolean needOrder = false;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getEncryptKey() {
		return encryptKey;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public String getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isNeedOrder() {
		return needOrder;
	}

	public void setNeedOrder(boolean needOrder) {
		this.needOrder = needOrder;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.requestOperator);
		Map<String, String> map = parserAttribute(node);
		setUri(appsManager.getCurrentBeanStringKey_Value(map.get("uri")));
		setEncryptKey(appsManager.getCurrentBeanStringKey_Value(map.get("encryptKey")));
		setEncrypt(map.get("encrypt"));
		setType(map.get("type"));
		setNeedOrder(ModelUtils.StringConverToBoolean(map.get("needOrder")));
		// No empty Params is set before this loop, unlike in DBResultBean and PayBean. So without
		// a params child, the params stay as BaseBean leaves them.
		if (node.hasChildNodes()) {
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node subNode = nodes.item(i);
				String name = subNode.getNodeName();
				if (ModelUtils.hasLength(name)) {
					name = name.toLowerCase();
				}
				// Matching is done on the lower-cased name, so a child written as Params or
				// CallBack is still found. Unknown children are ignored.
				if (name.equals("params")) {
					parserParams(subNode);
				} else if (name.equals("callback")) {
					parserCallBackBean(subNode);
				}
			}
		}
	}

}
