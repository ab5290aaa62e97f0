/*
 * Reads a compute element from a script document and, when invoked, works out a sum, a quotient or
 * a product of referenced values, then stores the result as text under the target key. toBean must
 * run first. It records the target and the operation type from the attributes, and it collects
 * operand references from the child elements. invokeCompute then resolves each reference through
 * ModelUtils.getLastValue with the inherited viewType and writes the result through
 * dataStoreManager.setStatic.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ComputeBean extends BaseBean{
	
	public enum ComputeType {
		add,DBy,MBy;
		/**
		 * Matches the name exactly against the three constants. A null, empty or unknown name
		 * yields null instead of throwing, and invokeCompute then does nothing.
		 */
		public static ComputeType stringConvertComputeType(String type){
			ComputeType computeType = null;
			if(ModelUtils.hasLength(type)){
				try {
					computeType = ComputeType.valueOf(type);
				} catch (Exception e) {}
			}
			return computeType;
		}
	}
	/**
	 * The divisor and dividend references come from the value attribute of the divisor and
	 * dividend children. A repeated child overwrites the earlier one.
	 */
	private String dividendString,divisorString,target;
	private ComputeType computeType;
	/**
	 * Multiplier references are kept in document order. A child with an empty value is left out.
	 */
	private List<String> mutlsList = new ArrayList<String>();

	/**
	 * Add references are kept in document order. A child with an empty value is left out.
	 */
	private List<String> addsList = new ArrayList<String>();

	@Override
	public void toBean(Node node){
		setMethodName(ExpressionToMethodType.compute);
		Map<String,String> map = parserAttribute(node);
		target = map.get("target");
		computeType = ComputeType.stringConvertComputeType(map.get("type"));
		parser(node);
	}
	
	private void parser(Node node){
		boolean isHas = node.hasChildNodes();
		if(isHas) {
			  NodeList nodeList = node.getChildNodes();
			  for(int i=0; i<nodeList.getLength(); i++) {
				  Node subNode = nodeList.item(i);
				  String subNodeName = subNode.getNodeName();
				  if(subNodeName.equals("divisor")){
					  final Map<String,String> divisorMap = parserAttribute(subNode);
					  divisorString = divisorMap.get("value");
				  } else if(subNodeName.equals("dividend")){
					  final Map<String,String> dividendMap = parserAttribute(subNode);
					  dividendString = dividendMap.get("value");
				  } else if(subNodeName.equals("multiplier")){
					  final Map<String,String> multiplierMap = parserAttribute(subNode);
					  String valueString = multiplierMap.get("value");
					  if(ModelUtils.hasLength(valueString)){
						  mutlsList.add(valueString);
					  }
				  } else if(subNodeName.equals("add")){
					  final Map<String,String> addMap = parserAttribute(subNode);
					  String valueString = addMap.get("value");
					  if(ModelUtils.hasLength(valueString)){
						  addsList.add(valueString);
					  }
				  }
			  }
		}
	}
	
	public void invokeCompute(){
		if(computeType == null){
			return;
		}
		switch (computeType) {
		case add:
			// The double result is stored as text, so adding 2 and 3 stores "5.0".
			dataStoreManager.setStatic(getAppid(), target, String.valueOf(add()));
			break;
		case DBy:
			dataStoreManager.setStatic(getAppid(), target, String.valueOf(divisor()));
			break;
		case MBy:
			dataStoreManager.setStatic(getAppid(), target, String.valueOf(multiplier()));
			break;
		default:
			break;
		}
		
	}
	
	private double divisor(){
		String divisorLastValueString = ModelUtils.getLastValue(getAppid(), divisorString, viewType);
		String dividendLastValueString = ModelUtils.getLastValue(getAppid(), dividendString, viewType);
		double divisor = ModelUtils.StringConverToDouble(divisorLastValueString);
		double dividend = ModelUtils.StringConverToDouble(dividendLastValueString);
		// The resolved divisor value is divided by the resolved dividend value. A zero dividend
		// gives 0 rather than Infinity or NaN. For example, 6 and 3 give 2, and 6 and 0 give 0.
		double len = 0;
		if(dividend != 0){
			len = divisor/dividend;
		}
		return len;
	}
	
	private double multiplier(){
		// Starts at 1, so an empty list yields 1. Values 2, 3 and 4 give 24.
		double len = 1;
		for(int i=0;i<mutlsList.size();i++){
			String multiper = mutlsList.get(i);
			String multiperLastString = ModelUtils.getLastValue(getAppid(), multiper, viewType);
			double lenItem = ModelUtils.StringConverToDouble(multiperLastString);
			len *= lenItem;
		}
		return len;
	}
	
	private double add(){
		// Starts at 0, so an empty list yields 0. Values 2 and 3.5 give 5.5.
		double len = 0;
		for(int i=0;i<addsList.size();i++){
			String add = addsList.get(i);
			String addLastString = ModelUtils.getLastValue(getAppid(), add, viewType);
			double lenItem = ModelUtils.StringConverToDouble(addLastString);
			len += lenItem;
		}
		return len;
	}
}
