/*
 * Turns a request element into a request call. toBean reads dispcode, cmdcode and type, and
 * resolves the uri attribute through AppsManager before storing it. It then passes any params and
 * callback children to the inherited parsers. The type string and the saveMemory flag are not set
 * by toBean and keep their defaults (null and true).
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RequestBean extends BaseBean {

	private String uri;

	private String cmdCode;

	private String dispCode;

	private RequestType requestType;

	private String type;

	private boolean saveMemory = true;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isSaveMemory() {
		return saveMemory;
	}

	public void setSaveMemory(boolean saveMemory) {
		this.saveMemory = saveMemory;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getCmdCode() {
		return cmdCode;
	}

	public void setCmdCode(String cmdCode) {
		this.cmdCode = cmdCode;
	}

	public String getDispCode() {
		return dispCode;
	}

	public void setDispCode(String dispCode) {
		this.dispCode = dispCode;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	@Override
	public void toBean(Node node) {
		AppsManager appsManager = AppsManager.getInstance();
		setMethodName(ExpressionToMethodType.request);
		Map<String, String> map = parserAttribute(node);
		setDispCode(map.get("dispcode"));
		setCmdCode(map.get("cmdcode"));
		setRequestType(RequestType.converStringToRequestType(map.get("type")));

		// The raw uri attribute is used as a lookup key, and the looked-up result is what gets
		// stored.
		setUri(appsManager.getCurrentBeanStringKey_Value(map.get("uri")));
		if (node.hasChildNodes()) {
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node subNode = nodes.item(i);
				String name = subNode.getNodeName();
				// Names are lowercased before comparison, so Params or CALLBACK also match; an
				// empty name stays as it is and matches neither.
				if (ModelUtils.hasLength(name)) {
					name = name.toLowerCase();
				}
				if (name.equals("params")) {
					parserParams(subNode);
				} else if (name.equals("callback")) {
					parserCallBackBean(subNode);
				}
			}
		}
	}

	public static enum RequestType {

		login,

		requestAppList,

		submit;

		public static RequestType converStringToRequestType(String type) {
			// Missing, empty or unrecognised text falls back to submit, and an unrecognised name
			// is also logged. For example, "Login" differs in case from login and gives submit.
			if (ModelUtils.hasLength(type)) {
				try {
					return valueOf(type);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return RequestType.submit;
		}
	}

}
