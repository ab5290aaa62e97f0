/*
 * Builds the bean for a dbResult script element. The SQL text and the variable name come from
 * attributes, and the params and callback come from child elements, through the parsers inherited
 * from BaseBean.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 查询sql并把结果行存入变量：&lt;dbResult sql="语句" varName="变量名"&gt;&lt;params&gt;...&lt;/params&gt;&lt;/dbResult&gt;
 */
public class DBResultBean extends BaseBean {

	/**
	 * Kept exactly as written in the sql attribute. Unlike the uri of the request beans, it is not
	 * resolved through appsManager.
	 */
	private String sqlString;

	private String varNameString;

	public String getSqlString() {
		return sqlString;
	}

	public void setSqlString(String sqlString) {
		this.sqlString = sqlString;
	}

	public String getVarNameString() {
		return varNameString;
	}

	public void setVarNameString(String varNameString) {
		this.varNameString = varNameString;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.dbResult);
		Map<String, String> map = parserAttribute(node);
		setSqlString(map.get("sql"));
		setVarNameString(map.get("varName"));
		// The executor reads the params unconditionally, so a bean without a params tag has none.
		setParams(new Params());
		if (node.hasChildNodes()) {
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node subNode = nodes.item(i);
				String name = subNode.getNodeName();
				// Child names are lower-cased, so Params or CALLBACK also match. Text and comment
				// children have names such as #text, so they fall through both branches and are
				// skipped.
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

}
