/*
 * Captures a fors script instruction and repeats an expression over a stored list. toBean reads
 * the var, target and value attributes, and run walks the list.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

public class ForBean extends BaseBean{
	
	private String value,var,target;

	@Override
	public void toBean(Node node){
		setMethodName(ExpressionToMethodType.fors);
		Map<String,String> pMap = parserAttribute(node);
		setVar(pMap.get("var"));
		setTarget(pMap.get("target"));
		setValue(pMap.get("value"));
	}
	
	public void run(){
		String target = getTarget();
		// Only a target starting with "#" is looked up in static memory. Any other target makes
		// run do nothing.
		if (target.startsWith("#")) {
			Object object = dataStoreManager.getDataFromStaticMemory(getAppid(), target);
			List<Map<String,String>> items = (List<Map<String,String>>) object;
			int length = items.size();
			// Each item is stored under var before value is invoked, so the expression sees the
			// current item. Three items run the expression three times.
			for (int i = 0; i < length; i++) {
				final Map<String,String> map = items.get(i);
				dataStoreManager.setDatasCurrentAppid(getAppid(), getVar(), map);
				appsManager.invokeExpression(getAppid(), getValue());
			}
		}
	}
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
