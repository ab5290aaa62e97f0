/*
 * Builds payment requests and records when the current account paid. Both public builders share
 * makePayBean, which sets dispatch code 200200 and the order fields. The only differences are the
 * command code and, in the password variant, an added custpaypwd parameter. insertCurrentDate is a
 * separate step that writes the user name and the current time into the account_pay table through
 * DataStoreManager.
 */
package cn.com.elneza.mobile.platform.engine.ui.utils;

import android.text.TextUtils;

import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.PayCommonBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付请求：200200/2 带支付密码，200200/1 免密支付
 */
public class PayRequestUtil {

    public static RequestBean makePayBeanWithPwd(PayCommonBean payCommonBean) {
        RequestBean requestBean = makePayBean(payCommonBean, "2");
        // The password is added to the params object that makePayBean already attached, so it is
        // sent together with the order fields.
        requestBean.getParams().setParams("custpaypwd", payCommonBean.getPwd());
        return requestBean;
    }

    public static RequestBean makePayBeanWithoutPwd(PayCommonBean payCommonBean) {
        return makePayBean(payCommonBean, "1");
    }

    private static RequestBean makePayBean(PayCommonBean payCommonBean, String cmdCode) {
        RequestBean requestBean = new RequestBean();
        requestBean.setDispCode("200200");
        requestBean.setCmdCode(cmdCode);
        Params params = new Params();
        // eopid is left out entirely when empty, while the other fields below are always set, even
        // when their getters return null or "".
        if (!TextUtils.isEmpty(payCommonBean.getEopId())) {
            params.setParams("eopid", payCommonBean.getEopId());
        }
        params.setParams("orderid", payCommonBean.getOrdId());
        params.setParams("paymoney", payCommonBean.getPayMoney());
        params.setParams("paycoupon", payCommonBean.getPaycoupon());
        params.setParams("couponno", payCommonBean.getCouponno());
        params.setParams("marketpuid", payCommonBean.getMarketpuid());
        requestBean.setParams(params);
        return requestBean;
    }

    /**
     * 支付成功后记下当前账户的支付时间
     */
    public static void insertCurrentDate() {
        DataStoreManager dataManager = DataStoreManager.getInstance();
        Map<String, String> map = new HashMap<String, String>();
        // An account that was never stored falls back to "" and is still written.
        map.put("account", dataManager.getDataFromPerference("userName", ""));
        map.put("payDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The map keys match the #account# and #payDate# markers in the statement. "insert or
        // replace" replaces an existing row when the insert conflicts with a table constraint.
        dataManager.execSql(map, "insert or replace into account_pay (account, payDate) values (#account#, #payDate#)");
    }
}
