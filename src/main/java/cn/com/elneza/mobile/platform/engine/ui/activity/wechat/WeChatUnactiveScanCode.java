/*
 * Shows a payment QR code for an amount and waits for a broadcast saying that order was handled,
 * then forwards to the cashier trading screen. initLayout reads the WechatBean and spid extras and
 * registers the receiver. init then binds the views, formats the amount and sends the QR request
 * (cmd 25). requestSuccess dispatches on the returned dispatch and command codes. The shared
 * trade_order_id field marks a pending order: while it is non-empty, leaving or switching payment
 * type first sends a cancel request (cmd 28), and isCancel decides whether a successful cancel
 * closes the screen or opens WeChatActiveScanCode.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierTradingActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.Ratelist;
import cn.com.elneza.mobile.platform.engine.ui.bean.WechatBean;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;

import com.elvotro.android.lib.Logger;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DecimalFormat;

public class WeChatUnactiveScanCode extends CBaseFragmentActivity {

    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_TITLE = "title";

    /**
     * Acts only on MESSAGE_RECEIVED_ACTION broadcasts whose trade_order_id extra equals the
     * pending order id, so broadcasts for other orders are ignored.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                if (trade_order_id.equals(intent.getStringExtra("trade_order_id"))) {
                		// Clearing the id first means a repeated broadcast for the same order no
                		// longer matches, and a later back press will not send a cancel for it.
                		trade_order_id="";
                		logger.error("被扫receive>>");
                		dataManager.setSharedPreferenceString("wechat_type", "WeChatUnactiveScanCode");
                		// The received intent is reused and retargeted, so every extra it carried
                		// reaches CashierTradingActivity along with the bean; the wechat_type
                		// preference records which screen launched it.
                		intent.setClass(WeChatUnactiveScanCode.this, CashierTradingActivity.class);
                		intent.putExtra("wechatBean", wechatBean);
         				startActivity(intent);
         				finish();
                }
            }
        }
    }

    public static final String MESSAGE_RECEIVED_ACTION = "cn.com.elneza.mobile.platform.engine.ui.activity.wechat.WeChatUnactiveScanCode.MESSAGE_RECEIVED_ACTION";

    private MessageReceiver mMessageReceiver;

    private LinearLayout helpLl;

    private ImageView knowIv;

    private ImageView qrcodeIv;

    private LinearLayout loadingLl;

    private ProgressBar loadingPb;

    private ImageView refreshIv;

    private TextView tipsTv;

    private Button moneyBtn;

    private TextView amountTv;

    private String amount = "";

    private String spid;

    private String trade_order_id = "";

    private Logger logger = Logger.getInstance(WeChatUnactiveScanCode.class);

    /**
     * Set true only by getQRImageUrlFail and reset on the first tap, so each failure allows
     * exactly one retry from the loading area.
     */
    private boolean isAllowRefresh = false;

    /**
     * True when the cancel comes from back or the title's left text, so a successful cmd 28
     * finishes; false from the money button, so it switches to WeChatActiveScanCode.
     */
    private boolean isCancel = false;

    @Override
    public void initLayout() {
        setTitleAndContentLayoutId(getString(R.string.title_activity_wechat_unactive), R.layout.activity_wechat_unactive);
        WeChatHelpClickLisener lisener = new WeChatHelpClickLisener() {
            @Override
            public void click() {
                showHelp();
                hideQuestionIcon();
            }
        };
        showWeChatView(lisener);

        // Registered here and unregistered in onDestroy(EngineActivityData); the two calls must
        // stay paired.
        registerMessageReceiver();

        // getQRImageUrl later reads the first Ratelist entry of this bean, so the extra must carry
        // customer info with at least one rate.
        wechatBean = (WechatBean) getIntent().getSerializableExtra("wechatBean");
        spid = getIntent().getStringExtra("spid");

    }

    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        super.init(mData);
        // 温馨提示
        helpLl = (LinearLayout) findViewById(R.id.help);
        knowIv = (ImageView) findViewById(R.id.knowIv);
        qrcodeIv = (ImageView) findViewById(R.id.qrcode);

        loadingLl = (LinearLayout) findViewById(R.id.loading);

        amountTv = (TextView) findViewById(R.id.amount);
        moneyBtn = (Button) findViewById(R.id.moneyBtn);
        moneyBtn.setText("微信刷卡收款");
        moneyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                isCancel = false;
                isCancel();
            }
        });
        // The extra must be a parsable number string. For example, "12.5" is shown as "12.50",
        // while the unformatted "12.5" is what the request sends.
        String amountS = getIntent().getStringExtra("amount");
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        amount = amountS;
        amountTv.setText(decimalFormat.format(Double.valueOf(amountS)));

        loadingPb = (ProgressBar) findViewById(R.id.loadingPb);
        refreshIv = (ImageView) findViewById(R.id.refreshIv);
        tipsTv = (TextView) findViewById(R.id.tipsTv);

        loadingLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (isAllowRefresh) {
                    isAllowRefresh = false;
                    // The loading state is shown before the request so the spinner replaces the
                    // refresh icon while it runs.
                    getQRImageUrlLoading();
                    getQRImageUrl();
                }
            }
        });

        // The first QR request goes out as soon as the views are bound; no user action is needed.
        getQRImageUrl();

    }

    /**
     * 切换付款方式
     */
    private void changeType() {
        // Forwards the original amount extra rather than the field, so the next screen gets the
        // same unformatted string.
        startActivity(new Intent(context, WeChatActiveScanCode.class).putExtra("wechatBean", wechatBean)
                .putExtra("spid", spid).putExtra("amount", getIntent().getStringExtra("amount")));
        finish();

    }

    /**
     * 温馨提示
     */
    private void showHelp() {
        // The click listener is attached only when the panel becomes visible. Dismissing it stores
        // false, so onResume stops showing it on later visits.
        if (helpLl != null && helpLl.getVisibility() != View.VISIBLE) {
            helpLl.setVisibility(View.VISIBLE);
            knowIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    showQuestionIcon();
                    helpLl.setVisibility(View.GONE);
                    dataManager.setSharedPreference("wechatunactivescancode", false);
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Defaults to true, so the help panel appears until the user has dismissed it once.
        boolean showHelp = dataManager.getBooleanFromPerference("wechatunactivescancode", true);

        if (showHelp) {
            showHelp();
        }
    }

    // 注册广播
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // From Android 13 the export flag is required; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, filter);
        }
    }

    @Override
    public void onDestroy(EngineActivityData mData) throws EngineCommonException {
        super.onDestroy(mData);
        unregisterReceiver(mMessageReceiver);
    }

    /**
     * 正在加载二维码
     */
    private void getQRImageUrlLoading() {
        qrcodeIv.setVisibility(View.GONE);
        loadingLl.setVisibility(View.VISIBLE);

        loadingPb.setVisibility(View.VISIBLE);
        refreshIv.setVisibility(View.GONE);
        tipsTv.setText(getString(R.string.wechat_unactive_loading));
    }

    /**
     * 加载成功
     */
    private void getQRImageUrlSuccess(String url) {
        qrcodeIv.setVisibility(View.VISIBLE);
        loadingLl.setVisibility(View.GONE);

        logger.error("codeurl>>" + url);
        // Draws a 300 by 300 QR bitmap from the codeurl returned by cmd 25.
        qrcodeIv.setImageBitmap(Utils.createQRImage(url, 300, 300));

    }

    /**
     * 加载失败
     */
    private void getQRImageUrlFail() {

        // The loading area stays visible and swaps its spinner for the refresh icon, turning it
        // into the retry target.
        loadingPb.setVisibility(View.GONE);
        refreshIv.setVisibility(View.VISIBLE);
        tipsTv.setText(getString(R.string.wechat_unactive_fail));

        isAllowRefresh = true;
    }

    /**
     * 请求二维码
     */
    private void getQRImageUrl() {

        try {
            RequestBean requestBean = new RequestBean();

            // requestSuccess recognises the reply by this same dispatch and command pair.
            requestBean.setDispCode("301002");
            requestBean.setCmdCode("25");

            Params params = new Params();
            params.setParams("dealerid", dataManager.getDataFromPerference("aid", ""));
            params.setParams("amount", amount + "");
            // The sp id comes from the first rate entry of the bean, not from the spid intent
            // extra.
            params.setParams("spid", ((Ratelist) wechatBean.getCustomerinfo().getRatelist().get(0)).getSp_id());
            requestBean.setParams(params);

            requestHttp(requestBean);

        } catch (Exception e) {
            // If building the request throws (for example, with an empty rate list), no request is
            // sent and the view stays in whatever state it had.
            e.printStackTrace();
        }

    }

    // 取消此次订单
    private void cancelOrder(int dialogMessgeId) {
        try {

            // This dialog is hidden again in requestSuccess or requestFail.
            showSpecialProgressDialog(dialogMessgeId);
            RequestBean requestBean = new RequestBean();

            requestBean.setDispCode("301002");
            requestBean.setCmdCode("28");

            Params params = new Params();
            params.setParams("dealerid", dataManager.getDataFromPerference("aid", ""));
            params.setParams("orderid", trade_order_id + "");
            requestBean.setParams(params);

            requestHttp(requestBean);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        // Every failed request, including a cancel, ends with the QR area showing the fail text
        // and allowing a retry.
        if (isDialogShow()) {
            hiddenSpecialProgressDialog();
        }
        getQRImageUrlFail();

    }

    @Override
    public void requestSuccess(ResultBean rb) throws EngineCommonException {
        super.requestSuccess(rb);
        // A reply arriving after finish() is ignored, so no view updates or navigation follow.
        if (isFinishing()) {
            return;
        }
        if (isDialogShow()) {
            hiddenSpecialProgressDialog();
        }

        try {
            if ("25".equals(rb.getCmdCode()) && "301002".equals(rb.getDispCode())) {
                if (rb.getResultMap() != null && rb.getResultMap().size() > 0) {

                    String status = (String) rb.getResultMap().get("status");
                    String desc = (String) rb.getResultMap().get("desc");

                    // Status "0" means the code was issued. The returned trade_order_id becomes
                    // the pending order that the receiver matches and that cancelOrder sends.
                    if (((String) rb.getResultMap().get("status")).equals("0")) {
                        getQRImageUrlSuccess((String) rb.getResultMap().get("codeurl"));
                        trade_order_id = (String) rb.getResultMap().get("trade_order_id");
                    } else {
                        getQRImageUrlFail();
                        showToast(desc);
                    }

                }
            } else if ("28".equals(rb.getCmdCode()) && "301002".equals(rb.getDispCode())) {
                hiddenSpecialProgressDialog();
                if (rb.getResultMap() != null && rb.getResultMap().size() > 0) {

                    String status = (String) rb.getResultMap().get("status");
                    String desc = (String) rb.getResultMap().get("desc");
                    // A non-zero status leaves the order pending and the screen open. On "0",
                    // isCancel chooses between closing and switching payment type.
                    if (!"0".equals(status)) {
                        showToast(desc);
                    } else if (isCancel) {
                        finish();
                    } else {
                        changeType();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否取消此次交易
     */
    private void isCancel() {

        // With no pending order there is nothing to cancel, so the switch happens at once.
        if (!TextUtils.isEmpty(trade_order_id)) {
            cancelOrder(R.string.cashier_charge_progress_prompt_6);
        } else {
            // 切换付款方式
            changeType();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so holding the key does not send several cancel
        // requests. Returning true keeps the system from closing the activity before the cancel
        // reply arrives.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!TextUtils.isEmpty(trade_order_id)) {
                isCancel = true;
                cancelOrder(R.string.cashier_charge_progress_prompt_5);
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
     NBSEventTrace.onClickEvent(v);
     switch (v.getId()) {
		// The title's left text behaves exactly like the back key: it cancels a pending order
		// first or finishes at once.
		case R.id.bank_auto_deduct_upload_title_left_text:
			 hideSoftInput(v.getWindowToken());
			if (!TextUtils.isEmpty(trade_order_id)) {
               isCancel = true;
               cancelOrder(R.string.cashier_charge_progress_prompt_5);
           } else {
               finish();
           }
			break;

		default:
			break;
		}
		
    }
}
