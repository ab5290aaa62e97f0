/*
 * Shows the outcome of a cashier payment and updates it when a matching status broadcast arrives.
 * initLayout reads the status, amount, order id, description and wechatBean from the launching
 * intent, then registers the receiver. init binds the views, fills in the shop name, amount and
 * order id, and draws the initial status through updateByStatus. MessageReceiver accepts only
 * broadcasts whose trade_order_id equals the one shown, reads "status" from their extras JSON and
 * passes it to updateByStatus. The receiver is unregistered in onDestroy.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.WechatBean;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果界面
 */
public class CashierTradingActivity extends CBaseFragmentActivity {

    // 表示付款结果的初始状态
    private String result;
    private LinearLayout tradeInfoLinearLayout;
    private LinearLayout bottomLinearLayout;
    private TextView shopNameTextView;

    // 交易金额
    private String order_amount;
    private TextView tradeMoneyTextView;

    // 交易订单号
    private TextView tradeNumberTextView;
    /**
     * Also the match key for incoming broadcasts. It is cleared after the first match, so later
     * broadcasts for the same order are ignored.
     */
    private String trade_order_id;

    // 交易状态
    private ImageView statusImageView;
    private TextView statusTextView;
    private Button nextButton;
    private String desc;
    private TextView errorTextView;

    @Override
    public void initLayout() {
        setTitleAndContentLayoutId("支付结果", R.layout.activity_cashier_trading);
        // 获取传过来的值
        result = getIntent().getStringExtra("status");
        // The intent must carry wechatBean, because init reads its customer info with no null
        // check.
        wechatBean = (WechatBean) getIntent().getSerializableExtra("wechatBean");
        order_amount = getIntent().getStringExtra("order_amount");
        trade_order_id = getIntent().getStringExtra("trade_order_id");
        desc = getIntent().getStringExtra("desc");
        // Paired with unregisterReceiver in onDestroy.
        registerMessageReceiver();
    }

    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        super.init(mData);
        // 实例化控件
        statusImageView = (ImageView) this.findViewById(R.id.iv_status);
        statusTextView = (TextView) this.findViewById(R.id.tv_status);
        shopNameTextView = (TextView) this.findViewById(R.id.tv_shopname);
        tradeMoneyTextView = (TextView) this.findViewById(R.id.tv_trademoney);
        tradeNumberTextView = (TextView) this.findViewById(R.id.tv_tradenumber);
        nextButton = (Button) this.findViewById(R.id.next_step);

        tradeInfoLinearLayout = (LinearLayout) this.findViewById(R.id.ll_tradeinfo);
        bottomLinearLayout = (LinearLayout) this.findViewById(R.id.ll_bottom);

        errorTextView = (TextView) this.findViewById(R.id.errorText);

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                finish();
            }
        });

        // 初始化界面的值
        shopNameTextView.setText(wechatBean.getCustomerinfo().getShop_name() + "");
        tradeMoneyTextView.setText(order_amount + "元");
        tradeNumberTextView.setText(trade_order_id + "");
        // The initial state comes from the "status" extra, which must be non-null because
        // updateByStatus calls equals on it.
        updateByStatus(result);
    }

    /**
     * 订单生成中
     */
    private void trading() {
        statusTextView.setText("交易生成中...");
        statusImageView.setImageResource(R.drawable.cashier_pay_result_loading);
        bottomLinearLayout.setVisibility(View.GONE);
    }

    /**
     * 订单生成成功，等待用户付款
     */
    private void tradingWaiting() {
        statusTextView.setText("等待确认交易");
        statusImageView.setImageResource(R.drawable.cashier_pay_result_loading);
        bottomLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 交易成功
     */
    private void tradeSuccess() {
        statusTextView.setText("交易成功");
        statusImageView.setImageResource(R.drawable.cashier_pay_result_success);
        bottomLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 交易失败
     */
    private void tradeError() {
        statusTextView.setText("交易失败");
        statusImageView.setImageResource(R.drawable.cashier_pay_result_fail);
        if (bottomLinearLayout.getVisibility() == View.GONE) {
            bottomLinearLayout.setVisibility(View.VISIBLE);
        }
        // On failure the bottom bar is shown and the trade info block is hidden.
        tradeInfoLinearLayout.setVisibility(View.GONE);
        errorTextView.setText(desc);
        errorTextView.setVisibility(View.GONE);
    }

    /**
     * 根据交易状态更新UI
     */
    private void updateByStatus(String status) {
        // "2" shows waiting, "0" or "5" shows success and "1" shows failure. Any other code leaves
        // the screen as it was.
        if (status.equals("2")) {
            tradingWaiting();
        } else if (status.equals("0") || status.equals("5")) {
            tradeSuccess();
        } else if (status.equals("1")) {
            // 交易失败
            tradeError();
        }

    }

    // 交易状态广播
    public static final String MESSAGE_RECEIVED_ACTION = "cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierTradingActivity.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Created in registerMessageReceiver and released in onDestroy.
     */
    private MessageReceiver mMessageReceiver;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 places this receiver early when the broadcast is delivered in order.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // From Android 13, a receiver registered at runtime must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Older versions use the
        // plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, filter);
        }
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the action and the order id must match. trade_order_id must be non-null here,
            // since equals is called on it.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())
                    && trade_order_id.equals(intent.getStringExtra("trade_order_id"))) {
                // Cleared before the status is applied, so only the first matching broadcast
                // updates the screen.
                trade_order_id = "";
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!TextUtils.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                Log.e("YQY", "receive>>" + showMsg);

                try {
                    // extras is parsed as a JSON object. A missing "status" key throws
                    // JSONException, which is caught and leaves the screen unchanged.
                    JSONObject msgContent = NBSJSONObjectInstrumentation.init(extras);
                    String status = msgContent.getString("status");
                    if (!TextUtils.isEmpty(status)) {
                        updateByStatus(status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy(EngineActivityData mData) throws EngineCommonException {
        super.onDestroy(mData);
        // Matches the registration made in initLayout, so the receiver does not outlive the
        // screen.
        unregisterReceiver(mMessageReceiver);
    }

}
