/*
 * Order confirmation page: inflates the subclass's order layout into a frame, then parses the
 * subclass's pay URL into a map. From that map it fills orderInfo with the order id, price and
 * result-page class names, and feeds a PayCommonBean to the PayWidget. Request replies pass
 * through the superclass handling first and then on to the widget. The widget's outcome listener
 * opens the success, fail or recharging activity by class name, passing orderInfo along. A coupon
 * broadcast copies the chosen coupon onto orderInfo, and the "checkedCouponId" preference is reset
 * after every pay outcome and on destroy.
 */
package cn.brivavex.e.store.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.PayCommonBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.CouponBean;
import cn.com.elneza.mobile.platform.engine.ui.listener.PayCommonListener;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.com.elneza.mobile.platform.engine.ui.widget.PayWidget;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import java.util.HashMap;

public abstract class AbstractAppsLayoutActivityOk extends
        AbstractAppsLayoutActivity {
    protected OrderInfo orderInfo;
    private FrameLayout frameLayout;

    private PayWidget payWidget;

    private HashMap<String, String> payUrlMap;

    public abstract String getProductName();

    public abstract String getDealResultSuccessClass();

    public abstract String getPayUrl();

    public abstract void initAppsViewOk(View view);

    public abstract int getAppsOrderLayoutId();

    private UpdatePriceReceiver receiver;

    /**
     * Also loads orderInfo from the intent, or creates an empty one. updataOkView writes into
     * orderInfo, so it depends on this having run first.
     */
    @Override
    public int getAppsLayoutId() {
        orderInfo = (OrderInfo)getIntent().getParcelableExtra("orderInfo");

        if (orderInfo == null) {
            orderInfo = new OrderInfo();
        }

        return R.layout.abstract_apps_layout_ok;
    }

    @Override
    public void initAppsView(View view) {
        frameLayout = (FrameLayout)view.findViewById(R.id.apps_frame_layout_ok);
        payWidget = (PayWidget)view.findViewById(R.id.month_pay);
        payWidget.setOnPayCommonListener(myPayCommonListener);
        updataOkView();
        // The constructor registers the receiver itself; onDestroy unregisters it.
        receiver = new UpdatePriceReceiver();

    }

    private void updataOkView() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(getAppsOrderLayoutId(), frameLayout);
        initAppsViewOk(view);

        // When parsing yields null, only a toast is shown. The order id, price and pay widget then
        // stay unset.
        payUrlMap = OrderInfo.parstePayUrl(getPayUrl());
        if (payUrlMap == null) {
            showToast("payUrl 不能为空");
            return;
        }

        // Prefers eoporderid and falls back to batchId when that is empty.
        if(Utils.isEmpty(payUrlMap.get("eoporderid"))){
            orderInfo.setOrderId(payUrlMap.get("batchId"));
        }else{
            orderInfo.setOrderId(payUrlMap.get("eoporderid"));
        }
        orderInfo.setRealPrice(payUrlMap.get("orderPrice"));
        orderInfo.setRecharingClass(getRechargeingClass());
        orderInfo.setDealResultSuccessClass(getDealResultSuccessClass());
        orderInfo.setDealResultFailClass(getDealResultFailClass());

        // A pay URL or product name already carried in the intent's orderInfo is kept; the
        // subclass values only fill gaps.
        if (Utils.isEmpty(orderInfo.getPayUrl())) {
            orderInfo.setPayUrl(getPayUrl());
        }

        if (Utils.isEmpty(orderInfo.getProductName())) {
            orderInfo.setProductName(getProductName());
        }

        PayCommonBean payCommonBean = new PayCommonBean();
        payCommonBean.setOrdId(orderInfo.getOrderId());
        payCommonBean.setPayMoney(orderInfo.getRealPrice());
        payCommonBean.setBeforeMoney(payUrlMap.get("beforemarketprice"));
        payWidget.updataView(AbstractAppsLayoutActivityOk.this, payCommonBean);
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        super.requestSuccess(result);
        payWidget.requestSuccess(result);
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        super.requestFail(result);
        payWidget.requestFail(result);
    }

    public String getDealResultFailClass() {
        return "cn.brivavex.e.store.business.qq.QQDealResultFail";
    }

    public String getRechargeingClass() {
        return "cn.brivavex.e.store.business.commonpage.Rechargeing";
    }

    /**
     * paySuccess with code "0" opens the success page, and any other code opens the fail page;
     * code JY10106040 also toasts the description. payFail only opens the recharging page when the
     * code is empty, and test() always does. The coupon choice is cleared in every case.
     */
    private PayCommonListener myPayCommonListener = new PayCommonListener() {
        @Override
        public void paySuccess(String code, String desc) {
            if ("0".equals(code)) {
                startQQDealResultSuccess(code);
            } else {
                startQQDealResultFail(code);
                if (code.equals("JY10106040")) {
                    showToast(desc);
                }
            }
            dataManager.setSharedPreference("checkedCouponId", "");
        }

        @Override
        public void payFail(String code, String desc) {
            if ("".equals(code)) {
                startQQRechargeing();
            }


            dataManager.setSharedPreference("checkedCouponId", "");
        }

        @Override
        public void test() {
            startQQRechargeing();
            dataManager.setSharedPreference("checkedCouponId", "");
        }
    };

    /**
     * The pay code is set before orderInfo is put into the intent. An unknown class name is only
     * logged, so no page opens.
     */
    private void startQQDealResultFail(String code) {
        try {
            orderInfo.setOrderPayCode(code);

            Intent intent = new Intent();
            intent.setClass(this, Class.forName(getDealResultFailClass()));
            intent.putExtra("orderInfo", orderInfo);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void startQQDealResultSuccess(String code) {
        try {
            orderInfo.setOrderPayCode(code);

            Intent intent = new Intent();
            intent.setClass(this, Class.forName(getDealResultSuccessClass()));
            intent.putExtra("orderInfo", orderInfo);
            // Only the success page also receives the current app id from BaseApplication.
            intent.putExtra("appid",
                    ((BaseApplication)getApplication()).getAppId());
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void startQQRechargeing() {
        try {
            Intent intent = new Intent();
            intent.setClass(this, Class.forName(getRechargeingClass()));
            intent.putExtra("orderInfo", orderInfo);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCloseActivityReceiver(int flage) {
        // Flags 0, 1 and 2 close this page, while 3 leaves it open. The save-order listener is
        // detached before finishing.
        if (3 > flage) {
            setSaveOrderListener(null);
            finish();
        }
    }

    public interface SaveOrderListener {
        public void update(String partnerId, String json);

        public void save();
    }

    protected void setSaveOrderListener(SaveOrderListener l) {
        payWidget.setSaveOrderListener(l);
    }

    protected String returnPayMoney() {
        if (payWidget == null) {
            // Returns "" before initAppsView has created the widget.
            return "";
        }
        return payWidget.getPayMoney();
    }

    @Override
    public void onDestroy(EngineActivityData mData) throws EngineCommonException {
        super.onDestroy(mData);
        payWidget.closeBroadcastReceiver();

        dataManager.setSharedPreference("checkedCouponId", "");

        unregisterReceiver(receiver);
    }

    private CouponBean.CouponDetailBean couponInfo;

    /**
     * Registers itself on construction. On Android 13 and later it is registered as not exported,
     * so broadcasts from other apps do not reach it.
     */
    class UpdatePriceReceiver extends BroadcastReceiver {
        public UpdatePriceReceiver() {
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction(changePriceAction);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(this, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this, localIntentFilter);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Copies the coupon's face price, number and puid onto orderInfo only; the pay
            // widget's shown amounts are not touched here.
            couponInfo = (CouponBean.CouponDetailBean)intent
                    .getSerializableExtra("couponInfo");

            orderInfo.setOrdercouponprice(couponInfo.getFaceprice());

            orderInfo.setCouponno(couponInfo.getCouponno());

            orderInfo.setMarketpuid(couponInfo.getPuid());

        }
    }

    public final static String changePriceAction = "updatePrice.receiver";

}
