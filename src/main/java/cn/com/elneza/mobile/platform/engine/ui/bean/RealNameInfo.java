/*
 * Serializable holder whose fields are all public strings without accessors: identity data,
 * per-item statuses and failure reasons. All start null except translationagent, which starts as
 * "1".
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

public class RealNameInfo implements Serializable {
	public String name;
	public String certcode;
	public String certfronturl;
	public String certreverseurl;
	public String realnamestatus;
	public String namestatus;
	public String sexstatus;
	public String certcodestatus;
	public String certaddrstatus;
	public String idPhotoHandStatus;
	public String namefailreason;
	public String sexfailreason;
	public String certcodefailreason;
	public String certaddrfailreason;
	public String idphotohandfailreason;
	public String idPhotoHand;
	public String translationagent = "1";
}
