/*
 * Queries the cashier state and sends the user to the matching screen, acting only as a
 * short-lived router. initLayout sends command 23 under dispatch code 301002 with the dealer id
 * and the login taken from preferences. requestSuccess either closes with a message or turns the
 * result map into a WechatBean and hands it to redirectToChargeActivity. That method picks
 * CashierTake, or CashierOpen with type "2" or "1", passes the bean along and finishes this page
 * without a transition animation. A failed request shows a retry message and closes the page.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.content.Intent;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.WechatBean;
import cn.brivavex.e.store.R;

public class CashierOverPage extends CBaseFragmentActivity {


    @Override
    public void initLayout() {
        setTitleAndContentLayoutId(getString(R.string.title_activity_wechat_take), R.layout.activity_cashier_over_page);
        initDatas();
    }

    /**
     * 初始化的一些数据
     */
    private void initDatas() {
        try {
            requestHttp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求数据
     */
    private void requestHttp() {
        try {
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
            RequestBean request = new RequestBean();
            request.setDispCode("301002");
            request.setCmdCode("23");
            Params params = new Params();
            // Empty strings are sent when the preferences hold no values.
            params.setParams("dealerid", dataManager.getDataFromPerference("aid", ""));
            params.setParams("userlogin", dataManager.getDataFromPerference("userName", ""));
            request.setParams(params);
            requestHttp(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        if (!isFinishing()) {
            hiddenSpecialProgressDialog();
            try {
                if ("23".equals(result.getCmdCode()) && "301002".equals(result.getDispCode())) {
                    if (result.getResultMap() != null && result.getResultMap().size() > 0) {
                        String status = (String) result.getResultMap().get("status");
                        String desc = (String) result.getResultMap().get("desc");
                        // Statuses "0" and "PSG03008" both go on to routing; any other status
                        // shows desc and closes the page, and a null or empty map closes it
                        // silently. The map is turned into a JSON string by formatJsonString and
                        // parsed into a WechatBean by JsonUtil.
                        if (!((String) result.getResultMap().get("status")).equals("0") && !((String) result.getResultMap().get("status")).equals("PSG03008")) {
                            showToast(desc);
                            finish();
                        } else {
                            WechatBean wechatBean = JsonUtil.jsonToBean(formatJsonString(result.getResultMap()), WechatBean.class);
                            redirectToChargeActivity(wechatBean);
                        }

                    } else {
                        finish();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void redirectToChargeActivity(WechatBean wechatBean) {
        Intent intent = new Intent();
        intent.putExtra("wechatBean", wechatBean);
        // A customer status of "1" wins over everything else and leads to CashierTake. Otherwise
        // both the entity status and the real-name status must be "2" to reach the agreement
        // screen (type "2"). Any other combination, for example entity "2" with real-name "1",
        // gets the verification screen (type "1"). If rlnamestatusinfo is null the call throws,
        // and because this runs inside the try block of requestSuccess, the exception is printed
        // and no screen is started.
        if (wechatBean.getCustomerinfo() != null && wechatBean.getCustomerinfo().getStatus() != null
                && wechatBean.getCustomerinfo().getStatus().equals("1")) {
            intent.setClass(context, CashierTake.class);
        } else if (wechatBean.getRlnamestatusinfo().getEntitystatus().equals("2")
                && wechatBean.getRlnamestatusinfo().getRealnamestatus().equals("2")) {
            intent.setClass(context, CashierOpen.class);
            intent.putExtra("type", "2");
        } else {
            intent.setClass(context, CashierOpen.class);
            intent.putExtra("type", "1");
        }
        startActivity(intent);
        // Zero animation resources suppress the transition, so the hop through this page is not
        // visible.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        // Only failures for command 23 close the page; other failures only hide the dialog.
        if (!isFinishing()) {
            hiddenSpecialProgressDialog();
            if ("23".equals(result.getCmdCode()) && "301002".equals(result.getDispCode())) {
                showToast("查询失败,请返回重试");
                finish();
            }
        }
    }
}
