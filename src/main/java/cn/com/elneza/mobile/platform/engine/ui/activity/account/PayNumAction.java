/*
 * Callback receiving a payment number and the EditText for its password.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.widget.EditText;

public interface PayNumAction {
	public void payNumDo(String payNum,EditText payPwd);
}
