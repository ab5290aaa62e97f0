/*
 * Holds fields only: nothing here is derived or checked, so whoever builds a reply must call each
 * setter it needs, and any field not set reads as null or 0. The reply text and its parsed forms
 * sit in separate fields with no link between them, and the callback and request type travel in
 * the same object as the reply data.
 */
package cn.com.elneza.mobile.platform.engine.script.bean;

import cn.com.elneza.mobile.platform.engine.script.method.bean.CallBackBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;

import java.util.Map;

/**
 * Reply of one server request: HTTP status, the header fields, the "datas" pairs as a map and the raw text.
 */
public class ResultBean {

	/**
	 * Reads 0 until set, which is not a valid HTTP status, so an unset status can be told apart
	 * from a real one.
	 */
	private int status;
	private String dispCode;
	private String cmdCode;
	private String desc;
	private int error;
	private int resCode;
	/**
	 * Nothing keeps datasString, json and resultMap consistent with each other; each holds exactly
	 * what its setter was given.
	 */
	private String datasString;
	private String json;
	/**
	 * Stored as given, not copied, so changes made through getResultMap reach this bean.
	 */
	private Map<String, String> resultMap;
	/**
	 * The field and its accessors are spelled calBack; the value is a CallBackBean reference held
	 * next to the reply data.
	 */
	private CallBackBean calBack;
	/**
	 * Nested enum of RequestBean, stored as given and may be null.
	 */
	private RequestBean.RequestType requestType;
	private String type;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDispCode() {
		return dispCode;
	}

	public void setDispCode(String dispCode) {
		this.dispCode = dispCode;
	}

	public String getCmdCode() {
		return cmdCode;
	}

	public void setCmdCode(String cmdCode) {
		this.cmdCode = cmdCode;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public int getResCode() {
		return resCode;
	}

	public void setResCode(int resCode) {
		this.resCode = resCode;
	}

	public String getDatasString() {
		return datasString;
	}

	public void setDatasString(String datasString) {
		this.datasString = datasString;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public Map<String, String> getResultMap() {
		return resultMap;
	}

	public void setResultMap(Map<String, String> resultMap) {
		this.resultMap = resultMap;
	}

	public CallBackBean getCalBack() {
		return calBack;
	}

	public void setCalBack(CallBackBean calBack) {
		this.calBack = calBack;
	}

	public RequestBean.RequestType getRequestType() {
		return requestType;
	}

	public void setRequestType(RequestBean.RequestType requestType) {
		this.requestType = requestType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
