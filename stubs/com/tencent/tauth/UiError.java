// Stand-in for the QQ Connect SDK's error report.
package com.tencent.tauth;

public class UiError {

	public String errorMessage;

	/**
	 * Only a message is kept; the QQ SDK's UiError constructor also takes errorCode and
	 * errorDetail.
	 */
	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
