/*
 * Captures a set script instruction. It reads the target and value attributes and the format
 * parsed for the value. It also builds an ordered map from append values to their formats,
 * gathered from appends children. Callbacks are parsed last.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params.FormatType;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EvaluateBean extends BaseBean{
	private String targetString,value;
	private FormatType formatType;
	/**
	 * The LinkedHashMap keeps the append values in document order, keyed by each append's value
	 * attribute.
	 */
	private Map<String, FormatType> listMap = new LinkedHashMap<String, FormatType>();
	
	public Map<String, FormatType> getListMap() {
		return listMap;
	}

	public FormatType getFormatType() {
		return formatType;
	}

	public void setFormatType(FormatType formatType) {
		this.formatType = formatType;
	}

	public String getTarget() {
		return targetString;
	}

	public void setTarget(String targetString) {
		this.targetString = targetString;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void toBean(Node node) {
		// A fresh map is created on each call, so reparsing a node never carries appends over from
		// an earlier parse.
		listMap = new LinkedHashMap<String, FormatType>();
		setMethodName(ExpressionToMethodType.set);
		Map<String,String> attributes = parserAttribute(node);
		setTarget(attributes.get("target"));
		setValue(attributes.get("value"));
		Params params = new Params();
		parserFormat(node, params, "value");
		formatType = params.getParamFormat("value");
		if(node.hasChildNodes()){
		      NodeList nodeList = node.getChildNodes();
		      for(int i = 0; i < nodeList.getLength(); i++) {
		          Node appendsNode = nodeList.item(i);
		          String name = appendsNode.getNodeName();
		          if(name.equals("appends")){
			          if(appendsNode.hasChildNodes()){
			        	  NodeList nList = appendsNode.getChildNodes();
			        	  // One Params is created per appends block. Its entries are merged into
			        	  // listMap after the block's children are read, so several appends blocks
			        	  // accumulate.
			        	  Params appendFormatParams = new Params();
			        	  for (int j = 0; j < nList.getLength(); j++) {
							Node tmpNode = nList.item(j);
							name = tmpNode.getNodeName();
							if(name.equals("append")){
								Map<String,String> resultMap = parserAttribute(tmpNode);
								 String itemvalue = resultMap.get("value");
								 // An append with child nodes gets its format parsed from them,
								 // while a bare append gets defaultFormat. For example, an empty
								 // append with value "a" maps a to defaultFormat.
								 if(tmpNode.hasChildNodes()) {
									parserFormat(tmpNode, appendFormatParams, itemvalue);
								 } else {
									 appendFormatParams.setFormatForParam(itemvalue, FormatType.defaultFormat);
								 }
								}
						}
			        	  listMap.putAll(appendFormatParams.getParamFormatMap());
			          } 
		        }
		      }
		   }
		parserCallBack(node);
	}

}
