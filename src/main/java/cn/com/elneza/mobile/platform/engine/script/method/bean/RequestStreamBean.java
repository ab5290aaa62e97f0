/*
 * Builds the bean for a requestStream element. The uri and encryptKey attributes are resolved
 * through appsManager, while type, method and dataType are kept as written. The params, encrypts
 * and callback children are handed to BaseBean's parsers in document order.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * JSON请求体的签名请求：&lt;requestStream uri="" encryptKey="" type="" method="" dataType=""&gt;&lt;params/&gt;&lt;encrypts/&gt;&lt;callback/&gt;&lt;/requestStream&gt;
 */
public class RequestStreamBean extends BaseBean {

	private String uri;

	private String encryptKey;

	private String type;

	/**
	 * Taken raw from the method attribute. Nothing here checks its value, so any text, or null
	 * when the attribute is absent, reaches the bean.
	 */
	private String method;

	/**
	 * Like method, copied unchanged and left null when the attribute is missing.
	 */
	private String dataType;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.requestStream);
		Map<String, String> map = parserAttribute(node);
		setUri(appsManager.getCurrentBeanStringKey_Value(map.get("uri")));
		setEncryptKey(appsManager.getCurrentBeanStringKey_Value(map.get("encryptKey")));
		setType(map.get("type"));
		setMethod(map.get("method"));
		setDataType(map.get("dataType"));
		// As in RequestBussnisBean, params is not preset. A bean without a params child keeps
		// whatever BaseBean holds.
		if (node.hasChildNodes()) {
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node subNode = nodes.item(i);
				String name = subNode.getNodeName();
				if (ModelUtils.hasLength(name)) {
					name = name.toLowerCase();
				}
				if (name.equals("params")) {
					parserParams(subNode);
				} else if (name.equals("encrypts")) {
					parserEncrypts(subNode);
				} else if (name.equals("callback")) {
					parserCallBackBean(subNode);
				}
			}
		}
	}

}
