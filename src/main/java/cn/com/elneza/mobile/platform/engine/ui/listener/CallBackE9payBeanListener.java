/*
 * Single-method callback that receives a ResultList result.
 */
package cn.com.elneza.mobile.platform.engine.ui.listener;

import cn.com.elneza.mobile.platform.engine.ui.bean.ResultList;

public interface CallBackE9payBeanListener {
    public void callBack(ResultList res);
}
