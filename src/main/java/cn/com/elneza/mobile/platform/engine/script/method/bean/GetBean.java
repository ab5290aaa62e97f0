/*
 * Turns a get element into a call description: toBean tags the bean with the get method, copies
 * the target attribute and maps the type attribute onto GetType.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.Map;

import org.w3c.dom.Node;

public class GetBean extends BaseBean{

	private String target;
	
	private GetType getType;
	
	public GetType getGetType() {
		return getType;
	}

	public void setGetType(GetType getType) {
		this.getType = getType;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.get);
		
		Map<String, String> map = parserAttribute(node);
		target = map.get("target");
		getType = GetType.stringConvertGetType(map.get("type"));
	}

	public static enum GetType{
		eopUrl;
		
		/**
		 * valueOf throws for a null name (NullPointerException) or an unknown one such as "abc"
		 * (IllegalArgumentException). Both are caught and eopUrl is used instead, so the result is
		 * never null.
		 */
		static public GetType stringConvertGetType(String type){
			GetType type1;
			try {
				type1=GetType.valueOf(type);
			} catch (Exception e) {
				type1 = eopUrl;
			}
			return type1;
		}
	}
	
	
}
