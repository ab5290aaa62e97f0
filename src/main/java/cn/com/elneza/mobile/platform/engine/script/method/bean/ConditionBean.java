/*
 * Evaluates one condition from a script document against the current app values and views, then
 * runs the matching callback expression. toBean reads the operate and regex attributes and the
 * compareSource, compareTarget, compareContent and callback children. invoke dispatches on the
 * operate type to one comparison method. Most comparisons resolve each reference through
 * ModelUtils.getLastValue, using the view map that appsManager returns for the bean's app id.
 * isCheck and isVisible look the widget up directly. invoke runs the true or false expression, if
 * one is present, and then returns the result.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import android.view.View;

import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.BaseModule;
import cn.com.elneza.mobile.platform.engine.script.view.widget.CheckBoxWidget;

import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConditionBean extends BaseBean {
	
	public enum ConditionOperateType {
		empty,regex,visible,check,equal,unequal,big,validPwd,bigger,small,smaller,MO;
		/**
		 * Symbolic forms are mapped first: "==" to equal, "!=" to unequal, ">=" to bigger and "<="
		 * to smaller, while "big" and "small" stay strict. Any other string goes through valueOf.
		 * An unknown name, or a null type, throws inside the try; the exception is caught and
		 * printed, and the method returns null.
		 */
		public static ConditionOperateType convertStringToConditionOperateType(String type){
			ConditionOperateType result = null;
			try {
				if(type.equals("==")) {
					result = equal;
				} else if(type.equals("!="))
					result = unequal;
				else if(type.equals("big")) {
					result = big;
				} else if(type.equals("bigger")){
					result = bigger;
				} else if(type.equals(">=")) {
					result = bigger;
				} else if(type.equals("small")) {
					result = small;
				} else if(type.equals("smaller")) {
					result = smaller;
				} else if(type.equals("<=")) {
					result = smaller;
				} else if(type.equals("MO")) {
					result = MO;
				} else {
					result = ConditionOperateType.valueOf(type);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		};
	}
	
	public enum ConditionOperateContent {
		length,content;
		/**
		 * Falls back to length for a null type, through the caught exception, and for any name
		 * other than the two constants. For example, "size" yields length.
		 */
		public static ConditionOperateContent convertStringToConditionOperateContent(String type){
			try {
				if(type.equals("length")){
					return length;
				}
				if(type.equals("content")){
					return content;
				}
			} catch (Exception e) {	}
			return length;
		}
	}
	
	private ConditionOperateType operateType;
	private String compareSource,compareTarget;
	private String regex;
	
	/**
	 * Stays null when no compareContent child is present. The ordered comparisons then treat it
	 * like length.
	 */
	private ConditionOperateContent operateContent;

	public ConditionOperateContent getOperateContent() {
		return operateContent;
	}

	public void setOperateContent(ConditionOperateContent operateContent) {
		this.operateContent = operateContent;
	}

	public String getRegex() {
		return regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}

	public String getCompareSource() {
		return compareSource;
	}

	public void setCompareSource(String compareSource) {
		this.compareSource = compareSource;
	}

	public String getCompareTarget() {
		return compareTarget;
	}

	public void setCompareTarget(String compareTarget) {
		this.compareTarget = compareTarget;
	}

	public ConditionOperateType getOperateType() {
		return operateType;
	}

	public void setOperateType(ConditionOperateType operateType) {
		this.operateType = operateType;
	}

	@Override
	public void toBean(Node node) {
		// Only an element named condition is read. Any other node leaves every field untouched.
		if(node.getNodeName().equals("condition")){
			Map<String,String> attribute = parserAttribute(node);
			setOperateType(ConditionOperateType.convertStringToConditionOperateType(attribute.get("operate")));
			setRegex(attribute.get("regex"));
			parserSubNode(node);
		}
	}
	
	private void parserSubNode(Node node){
		if(node.hasChildNodes()){
			NodeList nodes = node.getChildNodes();
			// A later child with the same name overwrites an earlier one. Callback children are
			// handed to parserCallBackBean.
			for(int i = 0; i < nodes.getLength(); i++) {
				 node = nodes.item(i);
				 String name = node.getNodeName();
				 Map<String,String> attribute = parserAttribute(node);
				 if(name.equals("compareSource")){
					 setCompareSource(attribute.get("value"));
				 } else if(name.equals("compareTarget")){
					 setCompareTarget(attribute.get("value"));
				 } else if(name.equals("compareContent")){
					 ConditionOperateContent conditionOperateContent = ConditionOperateContent.convertStringToConditionOperateContent(attribute.get("value"));
					 setOperateContent(conditionOperateContent);
				 } else if(name.equals("callback")){
					parserCallBackBean(node);
				 }
			 }
		 }
	 }
	
	public boolean invoke(){
		boolean flag = false;
		switch (getOperateType()) {
		case empty:
			flag = isEmpty(getCompareSource());
			break;
		case regex:
			flag = isRegex(getCompareSource());
			break;
		case visible:
			flag = isVisible(getCompareSource());
			break;
		case check:
			flag = isCheck(getCompareSource());
			break;
		case equal:
			flag = isEqual(getCompareSource(),getCompareTarget());
			break;
		case unequal:
			flag = isUnEqual(getCompareSource(),getCompareTarget());
			break;
		case big:
			flag = isBig(getCompareSource(),getCompareTarget());
			break;
		case validPwd:
			flag = isPwdRole(getCompareSource());
			break;
		case bigger:
			flag = isBigger(getCompareSource(),getCompareTarget());
			break;
		case small:
			flag = isSmall(getCompareSource(),getCompareTarget());
			break;
		case smaller:
			flag = isSmaller(getCompareSource(),getCompareTarget());
			break;
		case MO:
			flag = isMO(getCompareSource(),getCompareTarget());
			break;
		default:
			break;
		}
		// The callback runs only after the result is known, and only when it has a non-empty
		// expression for that outcome. The result is returned either way.
		if(!flag){
			if(getCallBack() != null && ModelUtils.hasLength(getCallBack().getFalseExpression())){
				appsManager.invokeExpression(getAppid(), getCallBack().getFalseExpression());
			}
		} else {
			if(getCallBack() != null && ModelUtils.hasLength(getCallBack().getTrueExpression())){
				appsManager.invokeExpression(getAppid(), getCallBack().getTrueExpression());
			}
		}
		return flag;
	}
	
	public boolean isEqual(String source,String target){
		// Starts true, so two empty values count as equal. One empty and one non-empty value are
		// unequal. Two non-empty values are compared with the case-sensitive String.equals.
		boolean result = true;
		final Map<String, BaseModule> viewType = appsManager.getViewType(getAppid());
		String sourceLastValue = ModelUtils.getLastValue(getAppid(), source, viewType);
		String targetLastValue = ModelUtils.getLastValue(getAppid(), target, viewType);
		if(ModelUtils.hasLength(sourceLastValue)||ModelUtils.hasLength(targetLastValue)){
			if(!ModelUtils.hasLength(sourceLastValue)&&ModelUtils.hasLength(targetLastValue)){
				result=false;
			} else if(ModelUtils.hasLength(sourceLastValue)&&!ModelUtils.hasLength(targetLastValue)){
				result=false;
			}else {if(!sourceLastValue.equals(targetLastValue)){
				result=false;
			}}
		}
		return result;
	}
	/**
	 * Resolves the source value and leaves the decision to ModelUtils.hasTwoOrMoreTypeChar.
	 */
	public boolean isPwdRole(String source){
		final Map<String, BaseModule> viewType = appsManager.getViewType(getAppid());
		String lastValue = ModelUtils.getLastValue(getAppid(), source, viewType);
		return ModelUtils.hasTwoOrMoreTypeChar(lastValue);
	}
	
	public boolean isUnEqual(String source,String target){
		// Mirrors isEqual. Two empty values give false, exactly one empty value gives true, and
		// otherwise the result is true when the strings differ.
		boolean result = false;
		final Map<String, BaseModule> viewType = appsManager.getViewType(getAppid());
		String sourceLastValue = ModelUtils.getLastValue(getAppid(), source, viewType);
		String targetLastValue = ModelUtils.getLastValue(getAppid(), target, viewType);
		if(ModelUtils.hasLength(sourceLastValue)||ModelUtils.hasLength(targetLastValue)){
			if(!ModelUtils.hasLength(sourceLastValue)&&ModelUtils.hasLength(targetLastValue)){
				result=true;
			} else if(ModelUtils.hasLength(sourceLastValue)&&!ModelUtils.hasLength(targetLastValue)){
				result=true;
			}else {
				if(!sourceLastValue.equals(targetLastValue)){
					result=true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Compares with >=. The source side is its text length unless the source reference starts with
	 * "#" or the content mode is content; in those cases the text is converted to an int. The
	 * target is always converted. Example: source "abcd" in length mode against target "4" gives 4
	 * >= 4, which is true.
	 */
	public boolean isBigger(String source,String target){
		final Map<String, BaseModule> viewType = appsManager.getViewType(getAppid());
		String sourceLast = ModelUtils.getLastValue(getAppid(), source, viewType);
		String targetLast = ModelUtils.getLastValue(getAppid(), target, viewType);
		int sourceValue = sourceLast.length();
		if(source.startsWith("#") ||getOperateContent() == ConditionOperateContent.content){
			sourceValue = ModelUtils.StringConverToInt(sourceLast);
		}
		int targetValue = ModelUtils.StringConverToInt(targetLast);
		return sourceValue >= targetValue;
	}
	
	/**
	 * Uses the same conversion rules as isBigger but compares strictly with >. Length 4 against 4
	 * gives false.
	 */
	public boolean isBig(String source,String target){
		final Map<String, BaseModule> viewType = appsManager.getViewType(getAppid());
		String sourceLast = ModelUtils.getLastValue(getAppid(), source, viewType);
		String targetLast = ModelUtils.getLastValue(getAppid(), target, viewType);
		int sourceValue = sourceLast.length();
		if(source.startsWith("#") ||getOperateContent() == ConditionOperateContent.content){
			sourceValue = ModelUtils.StringConverToInt(sourceLast);
		}
		int targetValue = ModelUtils.StringConverToInt(targetLast);
		return sourceValue > targetValue;
	}
	
	/**
	 * Uses the same conversion rules as isBigger and compares with <=.
	 */
	public boolean isSmaller(String source,String target){
		final Map<String, BaseModule> viewType = appsManager.getViewType(getAppid());
		String sourceLast = ModelUtils.getLastValue(getAppid(), source, viewType);
		String targetLast = ModelUtils.getLastValue(getAppid(), target, viewType);
		int sourceValue = sourceLast.length();
		if(source.startsWith("#") ||getOperateContent() == ConditionOperateContent.content){
			sourceValue = ModelUtils.StringConverToInt(sourceLast);
		}
		int targetValue = ModelUtils.StringConverToInt(targetLast);
		return sourceValue <= targetValue;
	}
	
	/**
	 * Uses the same conversion rules as isBigger and compares strictly with <.
	 */
	public boolean isSmall(String source,String target){
		final Map<String, BaseModule> viewType = appsManager.getViewType(getAppid());
		String sourceLast = ModelUtils.getLastValue(getAppid(), source, viewType);
		String targetLast = ModelUtils.getLastValue(getAppid(), target, viewType);
		int sourceValue = sourceLast.length();
		if(source.startsWith("#") ||getOperateContent() == ConditionOperateContent.content){
			sourceValue = ModelUtils.StringConverToInt(sourceLast);
		}
		int targetValue = ModelUtils.StringConverToInt(targetLast);
		return sourceValue < targetValue;
	}
	
	/**
	 * True only when both values are non-empty and the target converts to an int that divides the
	 * source evenly. For example, 12 and 4 give true, and 12 and 5 give false.
	 */
	public boolean isMO(String source,String target){
		boolean result = false;
		final Map<String, BaseModule> viewType = appsManager.getViewType(getAppid());
		String sourceLast = ModelUtils.getLastValue(getAppid(), source, viewType);
		String targetLast = ModelUtils.getLastValue(getAppid(), target, viewType);
		if(ModelUtils.hasLength(sourceLast) && ModelUtils.hasLength(targetLast)){
			int src = ModelUtils.StringConverToInt(sourceLast);
			int tar = ModelUtils.StringConverToInt(targetLast);
			// A zero target is skipped so that % never divides by zero, and the result stays
			// false.
			if(tar == 0){
			} else {
				int remainder = src % tar;
				if(remainder==0){
					result = true;
				}
			}
		}
		return result;
	}
	
	public boolean isCheck(String source){
		// Only a CheckBoxWidget can be checked. A missing entry or any other widget type yields
		// false, since instanceof is false for null.
		boolean checked;
		final Map<String, BaseModule> viewType = appsManager.getViewType(getAppid());
		View view = (View) viewType.get(source);
		if(view instanceof CheckBoxWidget){
			CheckBoxWidget cbw = (CheckBoxWidget) view;
			checked = cbw.isChecked();
		} else {
			checked = false;
		}
		return checked;
	}
	
	public boolean isVisible(String source){
		// Reads the visibility straight from the widget registered under source. Only VISIBLE
		// counts, so INVISIBLE and GONE both give false.
		final Map<String, BaseModule> viewType = appsManager.getViewType(getAppid());
		View view = (View) viewType.get(source);
		final boolean hasView = view.getVisibility() == View.VISIBLE;
		return hasView;
	}
	
	/**
	 * The pattern is the regex attribute read in toBean. Matching is delegated to
	 * ModelUtils.compile.
	 */
	public boolean isRegex(String source){
		final Map<String, BaseModule> viewType = appsManager.getViewType(getAppid());
		String text = ModelUtils.getLastValue(getAppid(), source, viewType);
		String regex = getRegex();
		return ModelUtils.compile(text, regex);
	}
	
	/**
	 * Returns ModelUtils.hasLength of the resolved value, so a non-empty value gives true.
	 */
	private boolean isEmpty(String source){
		final Map<String, BaseModule> viewType = appsManager.getViewType(getAppid());
		final String text = ModelUtils.getLastValue(getAppid(), source, viewType);
		return ModelUtils.hasLength(text);
	}
}
