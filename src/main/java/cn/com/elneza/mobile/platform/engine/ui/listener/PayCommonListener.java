/*
 * Callback for payment outcomes, each carrying amount and order number.
 */
package cn.com.elneza.mobile.platform.engine.ui.listener;

public interface PayCommonListener {
    void paySuccess(String amount, String orderNo);

    void payFail(String amount, String orderNo);

    void test();
}
