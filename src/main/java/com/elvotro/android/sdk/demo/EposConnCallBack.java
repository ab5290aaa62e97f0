/*
 * Callback pair through which an engine request reports success or failure, each receiving the
 * result bean.
 */
package com.elvotro.android.sdk.demo;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;

public interface EposConnCallBack {
	void requestSuccess(ResultBean resultBean) throws EngineCommonException;

	void requestFail(ResultBean resultBean) throws EngineCommonException;
}
