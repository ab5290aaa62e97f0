/*
 * Plain holder with no logic, filled through its setters: the intent starts null and both codes
 * read 0 until they are set.
 */
package cn.com.elneza.mobile.platform.engine.exception;

import android.content.Intent;

/**
 * What the activity life-cycle hands to the engine pages: the intent, and the codes of an activity result.
 */
public class EngineActivityData {

	private Intent intent;
	private int requestCode;
	private int resultCode;

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
