/*
 * Fetches and caches a per-app order URL and fetches market info for an order, reporting each
 * result to a single stored listener. Order URL requests go out as 200200/4 and market info
 * requests as 090100/5. requestSuccess and requestFail route each reply by that code pair to the
 * matching listener. The decoded order URL is cached in BaseApplication under the current app id,
 * so later getOrderUrl calls answer at once. Separately, a broadcast receiver registered in
 * onStart and unregistered in onDestroy lets close/closeAll reach every live instance, and each
 * subclass's onCloseActivityReceiver decides from the flag whether to finish.
 */
package cn.brivavex.e.store.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.business.commonpage.AbstractLayoutActivity;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractAppsLayoutActivity extends AbstractLayoutActivity {
    private OnRequestOrderUrlListenre requestOrderUrlListenre;
    private OnRequestMarketInfoListenre requestMarketInfoListenre;


    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        super.init(mData);
        dataManager.getDataFromPerference("usertype", "1");
    }

    @Override
    public void onResume(EngineActivityData mData) throws EngineCommonException {
        super.onResume(mData);


        // A missing preference defaults to "1", so the automatic fetch on resume only happens for
        // user type "0".
        String usertype = dataManager.getDataFromPerference("usertype", "1");

        if ("0".equals(usertype)) {
            requestOrderUrl_1();
        }

    }


    /**
     * Takes the app id from the launching intent and sends a request only when no URL is cached
     * for it yet. It first copies the app's name, id, partner id and biz id into BaseApplication,
     * which is where requestOrderUrl and getOrderUrl later read them.
     */
    public void requestOrderUrl_1() {

        BaseApplication baseApplication = (BaseApplication) getApplication();
        appid = getIntent().getStringExtra("appid");
        if (!Utils.isEmpty(appid)) {
            if (Utils.isEmpty(baseApplication.getOrderUrl(appid))) {
                AppInfo appInfo = AppsManager.getInstance().getAppInfoByAppid(appid);
                String partner_id = appInfo.getPartner_id();
                String biz_id = appInfo.getBiz_id();
                baseApplication.setAppName(appInfo.getAppName());
                baseApplication.setAppId(appid);
                baseApplication.setPartner_id(partner_id);
                baseApplication.setBiz_id(biz_id);
                Params params = new Params();
                params.setParams("partner_id", partner_id);
                params.setParams("biz_id", biz_id);
                params.setParams("requestEopurlFlg", "0");
                doRegistServer("200200", "4", params);
            }
        }
    }

    /**
     * Unlike requestOrderUrl_1, there is no cache check here, and the partner and biz ids come
     * from BaseApplication rather than from the app info. They must already have been stored, for
     * example by requestOrderUrl_1.
     */
    public void requestOrderUrl() {
        BaseApplication baseApplication = (BaseApplication) getApplication();
        String partner_id = baseApplication.getPartner_id();
        String biz_id = baseApplication.getBiz_id();
        Params params = new Params();
        params.setParams("partner_id", partner_id);
        params.setParams("biz_id", biz_id);
        params.setParams("requestEopurlFlg", "0");
        doRegistServer("200200", "4", params);
    }

    /**
     * Returns "0" and calls the listener straight away when a URL is cached. Returns "-1" when a
     * request had to be sent, and the listener is then answered later from requestSuccess or
     * requestFail. Each call replaces the stored listener, so only the latest caller hears the
     * reply.
     */
    @Override
    public String getOrderUrl(OnRequestOrderUrlListenre __requestOrderUrlListenre) {
        requestOrderUrlListenre = __requestOrderUrlListenre;
        BaseApplication baseApplication = (BaseApplication) getApplication();
        String orderUrl = baseApplication.getOrderUrl(baseApplication.getAppId());

        if (Utils.isEmpty(orderUrl)) {
            requestOrderUrl();
            return "-1";
        } else {
            if (requestOrderUrlListenre != null)
                requestOrderUrlListenre.success(orderUrl);
            return "0";
        }
    }

    /**
     * The listener is stored even when orderId is empty and "-1" is returned without a request. In
     * that case it is only used if some other market info reply arrives.
     */
    @Override
    public String getMarketInfo(OnRequestMarketInfoListenre __requestOrderUrlListenre, String orderId) {
        requestMarketInfoListenre = __requestOrderUrlListenre;
        if (TextUtils.isEmpty(orderId)) {
            return "-1";
        } else {
            getMarketInfo(orderId);
            return "0";
        }
    }


    /**
     * The reply comes back through requestSuccess, which hands its result map to parseMarketInfo.
     */
    private void getMarketInfo(String orderId) {
        RequestBean bean = new RequestBean();
        bean.setDispCode("090100");
        bean.setCmdCode("5");
        Params params = new Params();
        params.setParams("orderid", orderId);
        bean.setParams(params);
        requestHttp(bean);
    }

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        finish();
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        super.requestSuccess(result);
        String dispCode = result.getDispCode();
        String cmdCode = result.getCmdCode();
        if ("200200".equals(dispCode) && "4".equals(cmdCode)) {
            // getEOPURL also stores parent_agent_id in BaseApplication as a side effect, and
            // returns "" when the reply has no map.
            String orderUrl = getEOPURL(result);
            try {
                if (!Utils.isEmpty(orderUrl)) {
                    // The URL arrives percent-encoded and is decoded as UTF-8 before it is
                    // delivered and cached. An empty reply is neither cached nor delivered, so the
                    // listener stays waiting.
                    orderUrl = URLDecoder.decode(orderUrl, "utf-8");

                    if (null != requestOrderUrlListenre) {
                        // once a tap: the reply to onResume's request and to the tap's own both come back
                        OnRequestOrderUrlListenre listener = requestOrderUrlListenre;
                        // Clearing the slot before calling means that a listener registered from
                        // inside the callback is kept rather than wiped.
                        requestOrderUrlListenre = null;
                        listener.success(orderUrl);
                    }
                    BaseApplication bapp =
                            (BaseApplication) getApplication();
                    // Cached only after the listener has run, so a getOrderUrl call made inside
                    // the callback still finds no cache and sends another request.
                    bapp.addOrderUrl(bapp.getAppId(), orderUrl);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else if ("090100".equals(result.getDispCode()) && "5".equals(result.getCmdCode())) {
            parseMarketInfo(result.getResultMap());
        }
    }

    /**
     * Builds the JSON text by hand from two nested JSON strings: queryPayResult, and the "result"
     * string inside it. The rule fields are copied only when marketRuleInfo is present with
     * resultcode "0" and showswitch "0". The marketrule name and id are added when
     * queryPayResult's resultcode is "0" and the value is neither empty nor the text "null". Any
     * parse error or missing key lands in the catch, and then the listener gets neither success
     * nor fail.
     */
    private void parseMarketInfo(Map<String, String> resultMap) {
        try {
            StringBuffer marketInfo = new StringBuffer();

            JSONObject queryObj = NBSJSONObjectInstrumentation.init(resultMap.get("queryPayResult"));
            JSONObject resultObj = NBSJSONObjectInstrumentation.init(queryObj.getString("result"));

            marketInfo.append("{");


            if (resultMap.containsKey("marketRuleInfo") && !TextUtils.isEmpty(resultMap.get("marketRuleInfo"))) {
                JSONObject marketRuleInfoObj = NBSJSONObjectInstrumentation.init(resultMap.get("marketRuleInfo"));
                if (marketRuleInfoObj.getString("resultcode").equals("0") && marketRuleInfoObj.getString("showswitch").equals("0")) {
                    marketInfo.append("\"rulename\":\"" + resultObj.getString("rulename") + "\",");
                    marketInfo.append("\"subrulename\":\"" + resultObj.getString("subrulename") + "\",");
                    marketInfo.append("\"ruledesc\":\"" + resultObj.getString("ruledesc") + "\",");
                    marketInfo.append("\"showswitch\":\"" + resultObj.getString("showswitch") + "\",");
                    marketInfo.append("\"mobileshowurl\":\"" + resultObj.getString("mobileshowurl") + "\",");
                    marketInfo.append("\"webshowurl\":\"" + resultObj.getString("webshowurl") + "\",");
                }
            }

            if (queryObj.getString("resultcode").equals("0")) {
                if (resultObj.has("marketrulename") && !resultObj.getString("marketrulename").equals("null") && !TextUtils.isEmpty(resultObj.getString("marketrulename"))) {
                    marketInfo.append("\"marketrulename\":\"" + resultObj.getString("marketrulename") + "\",");
                }
                if (resultObj.has("marketruleid") && !resultObj.getString("marketruleid").equals("null") && !TextUtils.isEmpty(resultObj.getString("marketruleid"))) {
                    marketInfo.append("\"marketruleid\":\"" + resultObj.getString("marketruleid") + "\",");
                }
            }
            // Drops the trailing comma. For example, with only marketruleid "12" the text goes
            // from {"marketruleid":"12", to {"marketruleid":"12"}. When nothing was added the last
            // character is '{', so the result is "{}".
            if (marketInfo.charAt(marketInfo.length() - 1) == ',') {
                marketInfo.deleteCharAt(marketInfo.length() - 1);
            }
            marketInfo.append("}");
            if (requestMarketInfoListenre != null) {
                requestMarketInfoListenre.success(marketInfo.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        // Unlike requestSuccess, the order URL listener is not cleared here, so a later successful
        // reply would still reach it.
        super.requestFail(result);
        String dispCode = result.getDispCode();
        String cmdCode = result.getCmdCode();
        if ("200200".equals(dispCode) && "4".equals(cmdCode)) {
            if (requestOrderUrlListenre != null)
                requestOrderUrlListenre.fail();
        } else if ("090100".equals(result.getDispCode()) && "5".equals(result.getCmdCode())) {
            if (requestMarketInfoListenre != null)
                requestMarketInfoListenre.fail();
        }
    }

    public interface OnRequestOrderUrlListenre {
        public void success(String orderUrl);

        public void fail();
    }

    public interface OnRequestMarketInfoListenre {
        public void success(String orderUrl);

        public void fail();
    }


    /**
     * A single slot: this overwrites any listener set earlier through getOrderUrl.
     */
    public void addOnRequestOrderUrlListenre(OnRequestOrderUrlListenre onRequestOrderUrlListenre) {
        this.requestOrderUrlListenre = onRequestOrderUrlListenre;
    }


    public void addOnRequestMarketInfoListenre(OnRequestMarketInfoListenre onRequestMarketInfoListenre) {
        this.requestMarketInfoListenre = onRequestMarketInfoListenre;
    }


    private String getEOPURL(ResultBean result) {
        String html = "";
        if (result != null && result.getResultMap() != null) {
            BaseApplication bapp = (BaseApplication) getApplication();
            bapp.setParentAgentId((String) result.getResultMap().get("parent_agent_id"));
            html = (String) result.getResultMap().get("EOPResult");
        }
        return html;
    }

    public static final String ACTION = "ActivityCloseReceiverClose";
    private ActivityCloseReceiver activityCloseReceiver;

    @Override
    public void onStart(EngineActivityData mData) throws EngineCommonException {
        super.onStart(mData);
        activityCloseReceiver = new ActivityCloseReceiver(this);
        activityCloseReceiver.registerAction();
    }

    @Override
    public void onDestroy(EngineActivityData mData) throws EngineCommonException {
        super.onDestroy(mData);
        if (activityCloseReceiver != null) {
            activityCloseReceiver.unRegister();
        }

    }

    /**
     * Flag 0 is below every finish threshold, so it closes both order pages (which finish below 3)
     * and result pages (which finish below 4). By contrast, close(3) closes only result pages.
     */
    public void closeAll() {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra("flage", 0);
        sendBroadcast(intent);
    }

    public void close(int flage) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra("flage", flage);
        sendBroadcast(intent);
    }

    public abstract void onCloseActivityReceiver(int flage);

    /**
     * Forwards the flag to its own activity. A broadcast without the extra counts as 0, meaning
     * close everything.
     */
    class ActivityCloseReceiver extends BroadcastReceiver {

        private AbstractAppsLayoutActivity activity;

        public ActivityCloseReceiver(AbstractAppsLayoutActivity activity) {
            this.activity = activity;
        }

        public void registerAction() {

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION);
            // If registering throws, the receiver unregisters and retries once; a second failure
            // propagates to the caller.
            try {
                activity.registerReceiver(this, intentFilter);
            } catch (Exception e) {
                unRegister();
                activity.registerReceiver(this, intentFilter);
            }
        }

        public void unRegister() {
            activity.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (ACTION.equals(action)) {
                int flage = intent.getIntExtra("flage", 0);
                activity.onCloseActivityReceiver(flage);

            }
        }

    }

    /**
     * The left (confirm) button hides the dialog and broadcasts close(0), finishing every
     * listening page. The right button and the back key only hide it.
     */
    protected void showColseDialog() {
        DialogWidgetBean dialogWidgetBean = new DialogWidgetBean();
        dialogWidgetBean.setContent(getStringByValueString(R.string.business_stop));
        dialogWidgetBean.setTitle(getStringByValueString(R.string.alert_title));
        dialogWidgetBean.setLeftButtonString(getStringByValueString(R.string.str_ok));
        dialogWidgetBean.setRightButtonString(getStringByValueString(R.string.str_no));
        dialogWidgetBean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {
            @Override
            public void dialogRightClick(View paramView) {
                hiddenDialog();
            }

            @Override
            public void dialogLeftClick(View paramView) {
                hiddenDialog();
                close(0);
            }

            @Override
            public void dialogCenterClick(View paramView) {

            }

            @Override
            public void onKeyListener(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hiddenDialog();
                }
            }
        });
        showDialog(dialogWidgetBean);
    }

}
