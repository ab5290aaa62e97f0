/*
 * Callback pair that receives a ResultBean on success or failure; either method may throw
 * EngineCommonException back to its caller.
 */
package com.elvotro.android.sdk.demo;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;

public interface RequestReciver {
	public void requestSuccess(ResultBean paramResultBean) throws EngineCommonException;

	public void requestFail(ResultBean paramResultBean) throws EngineCommonException;
}
