/*
 * Collects the key attributes of variable elements nested inside variables elements into a list of
 * names; toBean tags the bean with the release method first.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReleaseBean extends BaseBean{
	
	private List<String> variablesList;
	
	public List<String> getVariablesList() {
		return variablesList;
	}


	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.release);
		parserAttribute(node);
		// The list is created only when the element has children; without any, the getter returns
		// null.
		if(node.hasChildNodes()){
			variablesList=new ArrayList<String>();
			parserVariables(node);
		}
	}

	private void parserVariables(Node node) {
		// This local NodeList shares the field's name; parserVariable still adds to the field.
		NodeList variablesList = node.getChildNodes();
		for(int i = 0; i < variablesList.getLength(); i++){
			Node variablesNode = variablesList.item(i);
			// Other children, including whitespace text nodes, are skipped.
			if(variablesNode.getNodeName().equals("variables")&&variablesNode.hasChildNodes()){
				parserVariable(variablesNode);
			}
		}
	}

	private void parserVariable(Node node) {
		NodeList variableList = node.getChildNodes();
		for(int i = 0; i < variableList.getLength(); i++){
			Node variableNode = variableList.item(i);
			if(variableNode.getNodeName().equals("variable")){
				Map<String, String> attibutes = parserAttribute(variableNode);
				variablesList.add(attibutes.get("key"));
			}
		}
	}

}
