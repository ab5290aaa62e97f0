/*
 * Describes a progress dialog action. toBean reads the cancelable flag, the open or close
 * operation and the message from attributes, then passes the node to the inherited callback
 * parser.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.util.Map;

import org.w3c.dom.Node;

public class ProgressDiaglogBean extends BaseBean {

	private String msg;
	private boolean isCancelable = false;
	/**
	 * The open default lasts only until toBean runs, which replaces it with the parsed value even
	 * when that value is null.
	 */
	private ProgressDiaglogBeanType operate = ProgressDiaglogBeanType.open;
	
	public boolean isCancelable() {
		return isCancelable;
	}
	public void setCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public ProgressDiaglogBeanType getOperate() {
		return operate;
	}
	public void setOperate(ProgressDiaglogBeanType operate) {
		this.operate = operate;
	}
	
	@Override
	public void toBean(Node node) {

		setMethodName(ExpressionToMethodType.ProgressDialog);
		
		Map<String, String> attributes = parserAttribute(node);

		isCancelable = ModelUtils.StringConverToBoolean(attributes.get("cancelable"));
		setOperate(ProgressDiaglogBeanType.convertStringToProgressDiaglogBeanType(attributes.get("operate")));
		setMsg(attributes.get("msg"));
		
		// Callbacks are parsed after the attributes, from the same node.
		parserCallBack(node);
	}
	
	public static enum ProgressDiaglogBeanType{
		open,
		close;
		
		/**
		 * A missing or unknown operate attribute is logged and yields null, not open.
		 */
		static public ProgressDiaglogBeanType convertStringToProgressDiaglogBeanType(String type){
			ProgressDiaglogBeanType type1;
				try {
					type1 = ProgressDiaglogBeanType.valueOf(type);
				} catch (Exception e) {
					e.printStackTrace();
					type1=null;
				}
			
			return type1;
		}
	}
}
