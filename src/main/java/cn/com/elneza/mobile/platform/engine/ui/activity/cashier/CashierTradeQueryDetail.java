/*
 * Shows one cashier order and lets the user request a refund for it. initWedgits binds the views
 * and fills them from the "data" and "external_id" extras. The next-step button opens a
 * confirmation dialog whose confirm button sends the refund request. When requestSuccess reads
 * status "0", it shows a dialog whose button finishes with result code 1. Refunds are offered only
 * before 23:50 of the current day; this is checked when the status is shown and again when the
 * button is pressed.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.CashierTradeOrderDetailBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 收银员--订单详情
 */
public class CashierTradeQueryDetail extends BankAutoDeductBaseActivity {

    private TextView cashierTradeTimeTv;
    private TextView cashierTradeMoneyTv;
    private TextView cashierTradeResultTv;
    private TextView cashierTradeCardnoTv;
    private TextView cashierTradeTypeTv;

    private CashierTradeOrderDetailBean orderDetailBean;
    /**
     * Refund button. It is shown for paid orders ("5") before the cutoff and hidden once a refund
     * is refused by time or accepted.
     */
    private Button nextBtn;

    /**
     * Order id from the "external_id" extra. It is shown in the card number field and sent as
     * orderid in the refund request.
     */
    private String externalId = "";

    @Override
    public Integer getLayoutResourceId() {
        return R.layout.cashier_query_trade_order_detail;
    }

    @Override
    public void initWedgits(View view) {
        cashierTradeTimeTv = (TextView) findViewById(R.id.cashier_trade_detail_time_tv);
        cashierTradeMoneyTv = (TextView) findViewById(R.id.cashier_trade_detail_money_tv);
        cashierTradeResultTv = (TextView) findViewById(R.id.cashier_trade_detail_result_tv);
        cashierTradeCardnoTv = (TextView) findViewById(R.id.cashier_trade_detail_cardno_tv);
        cashierTradeTypeTv = (TextView) findViewById(R.id.cashier_trade_detail_type_tv);
        nextBtn = (Button) findViewById(R.id.next_step);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	NBSEventTrace.onClickEvent(v);
                // The time is checked again at click time because the page can stay open past the
                // cutoff. A late click hides the button for good.
                if (beforeTrueTime()) {
                    showTipDialog();
                } else {
                    showToast("此时间段不能进行退款操作");
                    nextBtn.setVisibility(View.GONE);
                }
            }
        });
        initData();
    }

    /**
     * 限制当前时间小于23;50:00
     *
     * @return
     */
    private boolean beforeTrueTime() {
        // Joins today's year, month and day with a fixed 23:50:00 and parses that back into a
        // Date. Returns true only when now is strictly before it, and false when parsing fails.
        boolean result = false;
        try {
            Date nowDate = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yy:MM:dd hh:mm:ss");
            Calendar nowCalendar = Calendar.getInstance();
            // Calendar months start at zero, hence the +1.
            String trueStr = nowCalendar.get(Calendar.YEAR) + ":" + (nowCalendar.get(Calendar.MONTH) + 1) + ":" + nowCalendar.get(Calendar.DAY_OF_MONTH) + " 23:50:00";
            Date trueDate = sdf.parse(trueStr);
            if (nowDate.before(trueDate)) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void initData() {
        externalId = getIntent().getStringExtra("external_id");
        orderDetailBean = (CashierTradeOrderDetailBean) getIntent().getSerializableExtra("data");
        cashierTradeTimeTv.setText(orderDetailBean.getCreate_time());
        cashierTradeCardnoTv.setText(externalId);
        // The fee is parsed and reprinted as a double, so "2" shows as "2.0元". A null or
        // non-numeric fee throws here.
        cashierTradeTypeTv.setText(Double.parseDouble(orderDetailBean.getCustomer_fee()) + "元");

        String flag = orderDetailBean.getTradeorderstatus();
        changeResultTv(flag);

        String amount = "￥" + orderDetailBean.getOrder_amount();
        cashierTradeMoneyTv.setText(amount);
    }

    private void changeResultTv(String flag) {
        // This first chain sets the colour and button visibility; the second chain sets the label.
        // Statuses listed in neither keep the layout's text and colour. Status "5" shows the
        // button only before the cutoff, and "10" strikes through the amount.
        if ("5".equals(flag)) {
            if (!beforeTrueTime()) {
                nextBtn.setVisibility(View.GONE);
            } else {
                nextBtn.setVisibility(View.VISIBLE);
            }
            cashierTradeResultTv.setTextColor(Color.parseColor("#53B125"));
        } else if ("6".equals(flag)) {
            cashierTradeResultTv.setTextColor(Color.parseColor("#FF5151"));
        } else if ("9".equals(flag)) {
            cashierTradeResultTv.setTextColor(Color.parseColor("#1391F8"));
        } else if ("10".equals(flag)) {
            cashierTradeMoneyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            cashierTradeResultTv.setTextColor(Color.parseColor("#FF5151"));
        }
        // Labels by code: "1" and "4" unpaid, "3" awaiting payment, "5" paid, "6" failed, "7"
        // unknown result, "9" refunding, "10" refunded, "11" refund failed, "12" closed.
        if ("1".equals(flag)) {
            cashierTradeResultTv.setText("未支付");
        } else if ("3".equals(flag)) {
            cashierTradeResultTv.setText("待支付");
        } else if ("4".equals(flag)) {
            cashierTradeResultTv.setText("未支付");
        } else if ("5".equals(flag)) {
            cashierTradeResultTv.setText("支付成功");
        } else if ("6".equals(flag)) {
            cashierTradeResultTv.setText("支付失败");
        } else if ("7".equals(flag)) {
            cashierTradeResultTv.setText("结果不明");
        } else if ("9".equals(flag)) {
            cashierTradeResultTv.setText("退款中");
        } else if ("10".equals(flag)) {
            cashierTradeResultTv.setText("退款成功");
        } else if ("11".equals(flag)) {
            cashierTradeResultTv.setText("退款失败");
        } else if ("12".equals(flag)) {
            cashierTradeResultTv.setText("已关闭");
        }
    }

    @Override
    public View.OnClickListener getBackClickListener() {
        return null;
    }

    @Override
    public Integer getBackImageId() {
        return null;
    }

    @Override
    public String getBackTitle() {
        return null;
    }

    private void requestHttp() {
        try {
            // The progress dialog is hidden in requestSuccess. The dealer id comes from the "aid"
            // preference, and the amount sent is the full order amount shown on this page.
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
            RequestBean requestBean = new RequestBean();
            requestBean.setDispCode("301002");
            requestBean.setCmdCode("27");
            Params params = new Params();
            params.setParams("dealerid", dataManager.getDataFromPerference("aid", ""));
            params.setParams("amount", orderDetailBean.getOrder_amount());
            params.setParams("orderid", externalId);
            requestBean.setParams(params);
            // Calls the inherited requestHttp(RequestBean); this no-argument method only assembles
            // the request.
            requestHttp(requestBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        // A reply that arrives after the page has started finishing is ignored, and the progress
        // dialog is left as is.
        if (isFinishing()) return;
        hiddenSpecialProgressDialog();
        try {
            // Only replies carrying the same cmd and disp codes as the refund request are handled;
            // an empty result map does nothing.
            if ("27".equals(result.getCmdCode()) && "301002".equals(result.getDispCode())) {
                if (result.getResultMap() != null && result.getResultMap().size() > 0) {
                    String status = (String) result.getResultMap().get("status");
                    String desc = (String) result.getResultMap().get("desc");
                    // Status "0" means the refund was accepted: the button is hidden and the label
                    // switches to refunding before the success dialog appears. Any other status
                    // shows desc as a toast.
                    if (result.getResultMap().get("status").equals("0")) {
                        //退款操作成功
                        nextBtn.setVisibility(View.GONE);
                        cashierTradeResultTv.setText("退款中");
                        changeResultTv("REPEAL");
                        showChangeAccountDialog();
                    } else {
                        showToast(desc);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-button dialog whose button closes the page and returns result code 1 to the caller. The
     * back key only dismisses the dialog, without setting a result.
     */
    private void showChangeAccountDialog() {
        DialogWidgetBean bean = new DialogWidgetBean();
        bean.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);
        bean.setContent(context.getString(R.string.str_cashier_dialog_tuikuan_success));
        bean.setTitle(context.getString(R.string.alert_title));
        bean.setCenterButtonString(context.getString(R.string.str_cashier_dialog_tuikuan_know));
        bean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {
            @Override
            public void dialogLeftClick(View view) {
            }

            @Override
            public void dialogRightClick(View view) {
            }

            @Override
            public void dialogCenterClick(View view) {
                hiddenDialog();
                setResult(1);
                finish();
            }

            @Override
            public void onKeyListener(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hiddenDialog();
                }
            }
        });
        showDialog(bean);
    }

    /**
     * Two-button confirmation: the left button sends the refund request, while the right button
     * and the back key only dismiss the dialog.
     */
    private void showTipDialog() {
        DialogWidgetBean bean = new DialogWidgetBean();
        bean.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.towButton);
        bean.setContent("确定要进行退款操作吗？");
        bean.setTitle(context.getString(R.string.alert_title));
        bean.setLeftButtonString("确认");
        bean.setRightButtonString("取消");
        bean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {
            @Override
            public void dialogLeftClick(View view) {
                // requestHttp shows its own progress dialog before this dialog is hidden.
                requestHttp();
                hiddenDialog();
            }

            @Override
            public void dialogRightClick(View view) {
                hiddenDialog();
            }

            @Override
            public void dialogCenterClick(View view) {
            }

            @Override
            public void onKeyListener(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hiddenDialog();
                }
            }
        });
        showDialog(bean);
    }

}
