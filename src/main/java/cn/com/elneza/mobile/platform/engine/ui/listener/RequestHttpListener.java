/*
 * Callback for a request's three outcomes (success, failure and timeout). Each receives the
 * ResultBean and may throw EngineCommonException.
 */
package cn.com.elneza.mobile.platform.engine.ui.listener;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;

public interface RequestHttpListener {
    void requestSuccess(ResultBean result) throws EngineCommonException;

    void requestFail(ResultBean result) throws EngineCommonException;

    void timeOutFail(ResultBean result) throws EngineCommonException;
}
