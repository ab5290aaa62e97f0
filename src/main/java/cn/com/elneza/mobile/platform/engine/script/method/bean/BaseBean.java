/*
 * Abstract base for the method beans parsed from script XML nodes. Each subclass implements toBean
 * and calls the helpers here to fill the shared state: callBack, params, encryptList and the
 * condition list with its combining logic. invokeCondition then evaluates the collected
 * conditions. setAppid also loads the component map, and it has to be called before toBean so that
 * parserConditions can pass the appid on to each ConditionBean.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.BaseModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 方法表达式基类
 */
public abstract class BaseBean {
	/** CallBack */
	private CallBackBean callBack;
	/** 请求参数 */
	private Params params;
	/** appid */
	private String appid;
	/** id */
	private String id;
	/** 方法名称 */
	private ExpressionToMethodType methodName;
	/** 加密列表 */
	protected Map<String, String> encryptList;
	// 条件
	private String conditionsLogic = "and";
	/**
	 * Filled by parserConditions and combined in invokeCondition according to conditionsLogic,
	 * which defaults to "and".
	 */
	private List<ConditionBean> listConditions = new ArrayList<ConditionBean>();
	/** AppsManager */
	protected AppsManager appsManager = AppsManager.getInstance();
	/** 引擎数据管理 */
	protected DataStoreManager dataStoreManager = DataStoreManager.getInstance();
	/** 组件集合 */
	protected Map<String, BaseModule> viewType;

	public Map<String, String> getEncryptList() {
		return encryptList;
	}

	public void setEncryptList(Map<String, String> encryptList) {
		this.encryptList = encryptList;
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public String getAppid() {
		return appid;
	}

	/**
	 * 设置组件集合
	 * 
	 * @param apid
	 *            appid
	 */
	public void setAppid(String apid) {
		this.appid = apid;
		// The component map is looked up again on every call, so it always matches the latest
		// appid.
		viewType = appsManager.getViewType(apid);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ExpressionToMethodType getMethodName() {
		return methodName;
	}

	public void setMethodName(ExpressionToMethodType type) {
		this.methodName = type;
	}

	public CallBackBean getCallBack() {
		return callBack;
	}

	public void setCallBack(CallBackBean callBack) {
		this.callBack = callBack;
	}

	/**
	 * 解析callBack节点
	 * 
	 * @param node
	 *            节点
	 */
	public void parserCallBackBean(Node node) {
		// A new CallBackBean is made on each call, so if there are several callback nodes only the
		// last is kept. The parser never sets isCallBack, so it stays false.
		callBack = new CallBackBean();
		if (node.hasChildNodes()) {
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {

				Node subNode = nodes.item(i);
				Map<String, String> mapKey = parserAttribute(subNode);
				String name = subNode.getNodeName();
				if (ModelUtils.hasLength(name)) {
					// Lowercasing lets "requestSuccess" or "CTRL_ID" match; each expression comes
					// from the child's "value" attribute, and unknown children are ignored.
					name = name.toLowerCase();
				}
				if (name.equals("ctrl_id")) {
					callBack.setCtrl_id(mapKey.get("value"));
				} else if (name.equals("false")) {
					callBack.setFalseExpression(mapKey.get("value"));
				} else if (name.equals("true")) {
					callBack.setTrueExpression(mapKey.get("value"));
				} else if (name.equals("requestsuccess")) {
					callBack.setRequestSuccessExpression(mapKey.get("value"));
				} else if (name.equals("requestfail")) {
					callBack.setRequestFailExpression(mapKey.get("value"));
				}
			}
		}
	}

	/**
	 * 解析节点属性
	 * 
	 * @param node
	 *            节点
	 * @return 属性键值对
	 */
	public Map<String, String> parserAttribute(Node node) {

		return ModelUtils.parserAttribute(node);
	}

	/**
	 * 解析conditions节点
	 * 
	 * @param node
	 *            节点
	 */
	public void parserConditions(Node node) {
		if (node.hasChildNodes()) {
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node subNode = nodes.item(i);
				// Only direct children named exactly "conditions" that have children are read. A
				// "logic" attribute replaces the current logic, and conditions are appended, so
				// repeated calls add to the list.
				if (subNode.getNodeName().equals("conditions")) {
					if (subNode.hasChildNodes()) {
						Map<String, String> attributeConditions = parserAttribute(subNode);
						if (attributeConditions.get("logic") != null) {
							conditionsLogic = attributeConditions.get("logic");
						}
						NodeList conditionNodes = subNode.getChildNodes();
						for (int j = 0; j < conditionNodes.getLength(); j++) {
							Node conditionNode = conditionNodes.item(j);
							if (conditionNode.getNodeName().equals("condition")) {
								ConditionBean conditionBean = new ConditionBean();
								// The appid is set before toBean so the condition resolves against
								// the same app as its parent.
								conditionBean.setAppid(getAppid());
								conditionBean.toBean(conditionNode);
								listConditions.add(conditionBean);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 条件是否成立
	 * 
	 * @return
	 *         是否成立
	 */
	public boolean invokeCondition() {
		// Combines the results as follows. "and" is true only if every condition holds, and stops
		// at the first false one. "or" is true if any holds. "reverse" is true only if none holds,
		// and stops at the first true one. "none" is true once at least one condition exists. For
		// [true, false], "and" gives false and "or" gives true.
		boolean returnFlag = false;
		for (ConditionBean conditionBean : listConditions) {
			boolean flag = conditionBean.invoke();
			if (conditionsLogic.equals("and")) {
				if (flag) {
					returnFlag = true;
				} else {
					returnFlag = false;
					break;
				}
			} else if (conditionsLogic.equals("or")) {
				if (flag) {
					returnFlag = true;
				}
			} else if (conditionsLogic.equals("reverse")) {
				if (!flag) {
					returnFlag = true;
				} else {
					returnFlag = false;
					break;
				}
			} else if (conditionsLogic.equals("none")) {
				returnFlag = true;
			}

		}
		// An empty list or an unrecognized logic value returns false.
		return returnFlag;
	}

	/**
	 * 解析CallBack节点
	 * 
	 * @param node
	 *            节点
	 */
	public void parserCallBack(Node node) {

		// Looks only at direct children and sends any one named callback, in any case, to
		// parserCallBackBean.
		if (node.hasChildNodes()) {
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node subNode = nodes.item(i);
				String name = subNode.getNodeName();
				if (ModelUtils.hasLength(name)) {
					name = name.toLowerCase();
				}
				if (name.equals("callback")) {
					parserCallBackBean(subNode);
				}
			}
		}
	}

	/**
	 * 解析Encrypt节点
	 * 
	 * @param subNode
	 *            节点
	 */
	public void parserEncrypts(Node subNode) {
		// A LinkedHashMap keeps the document order. A repeated key replaces its value but keeps
		// its first position, and each call discards the earlier map.
		encryptList = new LinkedHashMap<String, String>();
		if (subNode.hasChildNodes()) {
			NodeList encryptNodeList = subNode.getChildNodes();
			for (int j = 0; j < encryptNodeList.getLength(); j++) {
				Node paramNode = encryptNodeList.item(j);
				if (paramNode.getNodeName().equals("encrypt")) {
					Map<String, String> mapKey = parserAttribute(paramNode);
					encryptList.put(mapKey.get("key"), mapKey.get("value"));
				}
			}
		}
	}

	/**
	 * 解析Params节点
	 * 
	 * @param subNode
	 *            节点
	 */
	public void parserParams(Node subNode) {
		Map<String, String> mapKey;
		// A fresh Params replaces any earlier one. Each value goes through
		// appsManager.getCurrentBeanStringKey_Value before it is stored under its key.
		Params params = new Params();
		if (subNode.hasChildNodes()) {
			NodeList paramNodeList = subNode.getChildNodes();
			for (int j = 0; j < paramNodeList.getLength(); j++) {
				Node paramNode = paramNodeList.item(j);
				if (paramNode.getNodeName().equals("param")) {
					mapKey = parserAttribute(paramNode);
					params.setParams(mapKey.get("key"),
							appsManager.getCurrentBeanStringKey_Value(mapKey
									.get("value")));
					// Formats are attached after the value, under the same key as the param.
					parserFormat(paramNode, params, mapKey.get("key"));
				}
			}
		}
		this.setParams(params);
	}

	/**
	 * 解析format标签
	 * 
	 * @param paramNode
	 *            节点
	 * @param params
	 *            参数
	 * @param paramName
	 *            键
	 */
	public void parserFormat(Node paramNode, Params params, String paramName) {
		if (paramNode.hasChildNodes()) {
			NodeList formatsList = paramNode.getChildNodes();
			for (int i = 0; i < formatsList.getLength(); i++) {
				Node formatsNode = formatsList.item(i);
				if (formatsNode.getNodeName().equals("formats")) {
					if (formatsNode.hasChildNodes()) {
						NodeList formatList = formatsNode.getChildNodes();
						for (int j = 0; j < formatList.getLength(); j++) {
							Node formatNode = formatList.item(j);
							// Each format's "value" attribute is converted and passed in document
							// order for the one param.
							if (formatNode.getNodeName().equals("format")) {
								params.setFormatForParam(paramName, Params.FormatType
										.convertStringToFormatType(parserAttribute(
												formatNode).get("value")));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 解析当前bean
	 * 
	 * @param node
	 *            节点
	 */
	public abstract void toBean(Node node);
}
