/*
 * Parses a checks tag into a list of CheckBean groups plus an optional callback, then combines the
 * groups in invokeCheck using the "logic" attribute, which defaults to "and". Each group evaluates
 * its own conditions through BaseBean.invokeCondition, so the logic applies at two levels: inside
 * each group and across the groups.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 所有条件类 当表达式节点中有条件项时，解析到此类
 * 
 * 
 */
public class ChecksBean extends BaseBean {

	/** 返回类型 (逻辑) */
	private String checkLogic = "and";
	/** 条件 */
	private List<CheckBean> listCheckBean = new ArrayList<CheckBean>();

	public String getCheckLogic() {
		return checkLogic;
	}

	public void setCheckLogic(String checkLogic) {
		this.checkLogic = checkLogic;
	}

	/**
	 * checks节点属性解析
	 * 
	 * @param node
	 *            节点对象
	 */
	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.checks);
		Map<String, String> arribute = parserAttribute(node);
		if (arribute.get("logic") != null) {
			setCheckLogic(arribute.get("logic"));
		}
		if (node.hasChildNodes()) {
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node subNode = nodes.item(i);
				String name = subNode.getNodeName();
				// Names are matched case-sensitively here. A check with no children is skipped,
				// and the appid is copied before toBean so its conditions resolve against the same
				// app.
				if (name.equals("check") && subNode.hasChildNodes()) {
					CheckBean checkBean = new CheckBean();
					checkBean.setAppid(getAppid());
					checkBean.toBean(subNode);
					listCheckBean.add(checkBean);
				} else if (name.equals("callback")) {
					parserCallBackBean(subNode);
				}
			}
		}

	}

	/**
	 * 表达式条件判断
	 * 
	 * @return
	 *         执行结果
	 */
	public boolean invokeCheck() {
		// Combines the group results with the same rules as invokeCondition. For groups giving
		// [false, false], "reverse" returns true, "or" returns false, and an empty list returns
		// false under every logic.
		boolean returnFlag = false;
		for (CheckBean checkBean : listCheckBean) {
			boolean flag = checkBean.invokeCondition();
			if (getCheckLogic().equals("and")) {
				if (flag) {
					returnFlag = true;
				} else {
					returnFlag = false;
					break;
				}
			} else if (getCheckLogic().equals("or")) {
				if (flag) {
					returnFlag = true;
				}
			} else if (getCheckLogic().equals("none")) {
				returnFlag = true;
			} else if (getCheckLogic().equals("reverse")) {
				if (!flag) {
					returnFlag = true;
				} else {
					returnFlag = false;
					break;
				}
			}

		}
		return returnFlag;
	}
}
