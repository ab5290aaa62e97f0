/*
 * Reads a setStyle element. The id attribute is stored through setId, and each recognised child
 * element puts its value attribute into styleMaps under the matching StyleAttributes key.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SetStyleBean extends BaseBean{
	/**
	 * Holds at most one value per attribute, so a repeated child element overwrites the earlier
	 * value.
	 */
	Map<StyleAttributes, String> styleMaps = new HashMap<SetStyleBean.StyleAttributes, String>();
	
	public Map<StyleAttributes, String> getStyleMaps() {
		return styleMaps;
	}
	
	@Override
	public void toBean(Node node) {
		this.setMethodName(ExpressionToMethodType.setStyle);
		
		Map<String, String> parserAttribute = parserAttribute(node);
		// The element's id is copied onto the bean, unlike most beans in this package.
		this.setId(parserAttribute.get("id"));

		if(node.hasChildNodes()){
			NodeList nList = node.getChildNodes();
			// Child names are matched case-sensitively against the seven enum names; unknown
			// children and whitespace text nodes are ignored.
			for(int i = 0; i < nList.getLength(); i++){
				Node subNode = nList.item(i);
				if(subNode.getNodeName().equals("background")){
					Map<String, String> attribute = parserAttribute(subNode);
					styleMaps.put(StyleAttributes.background, attribute.get("value"));
				}else if(subNode.getNodeName().equals("fontSize")){
					Map<String, String> attribute = parserAttribute(subNode);
					styleMaps.put(StyleAttributes.fontSize, attribute.get("value"));
				}else if(subNode.getNodeName().equals("fontColor")){
					Map<String, String> attribute = parserAttribute(subNode);
					styleMaps.put(StyleAttributes.fontColor, attribute.get("value"));
				}else if(subNode.getNodeName().equals("layoutMargin")){
					Map<String, String> attribute = parserAttribute(subNode);
					styleMaps.put(StyleAttributes.layoutMargin, attribute.get("value"));
				}else if(subNode.getNodeName().equals("setMinEms")){
					Map<String, String> attribute = parserAttribute(subNode);
					styleMaps.put(StyleAttributes.setMinEms, attribute.get("value"));
				}else if(subNode.getNodeName().equals("setMaxEms")){
					Map<String, String> attribute = parserAttribute(subNode);
					styleMaps.put(StyleAttributes.setMaxEms, attribute.get("value"));
				}else if(subNode.getNodeName().equals("setInputType")){
					Map<String, String> attribute = parserAttribute(subNode);
					styleMaps.put(StyleAttributes.setInputType, attribute.get("value"));
				}
			}
		}
	}

	/**
	 * Each constant's name equals the child element name that sets it; for example, <fontSize
	 * value="14"/> stores fontSize -> "14".
	 */
	public static enum StyleAttributes{
		background,
		fontSize,
		fontColor,
		layoutMargin,
		setMinEms,
		setMaxEms,
		setInputType
	}
}
