/*
 * Looks up one cashier order by the number the user types, shows it as a one-row summary, and
 * opens a detail screen when that row is tapped. The intent extra "type" sets the mode. Mode "1"
 * uses command 9 for the trade search and command 10 for its detail. Mode "2" uses command 12 for
 * both the settlement search and its detail. Every request goes to dispatch code 301002 through
 * requestHttp, and requestSuccess routes each reply by its command code. The fields externalId,
 * the two beans and isSettleDetail carry state from one reply to the next request, so a detail
 * query needs a search to have filled externalId first.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.CashierSettleOrderDetailBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.CashierTradeOrderDetailBean;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashierSearchOrder extends BankAutoDeductBaseActivity implements View.OnClickListener{

    /**
     * Parsed first order of the latest trade search (command 9); parseData reads it to fill the
     * row.
     */
    private CashierTradeOrderDetailBean tradeOrderDetailBean;
    /**
     * Parsed result of the latest settlement search (command 12); parseData reads it to fill the
     * row.
     */
    private CashierSettleOrderDetailBean settleOrderDetailBean;
    // 大类
    private String tradeType = "";

    private ImageView eposSearchImageView;
    private EditText eposInputExternalIdEt;
    private TextView eposTradeCardnoTv;
    private TextView eposTradeMoneyTv;
    private TextView eposTradeTimeTv;
    private TextView eposTradeResultTv;
    private TextView eposTradeDateTv;

    /**
     * Summary row. It is hidden while a search reply is processed and made visible again by
     * parseData. Tapping it asks for the detail.
     */
    private View orderDetailLay;

    /**
     * Order number of the order shown in the row. The detail queries send it and refuse with a
     * toast when it is empty.
     */
    private String externalId = "";
    private String titleStr = "";
    /**
     * Raw result map of the latest successful search; this class only checks it for null in
     * onClick.
     */
    private Map<String, String> resMap;

	//是否是结算详情查询
    private boolean isSettleDetail = false;
    /**
     * Views must be bound before initData runs, and initData must run here so tradeType and the
     * title are set before any click can send a request.
     */
    @Override
    public void initWedgits(View bindView) {
        eposTradeDateTv = (TextView) findViewById(R.id.epos_trade_detail_date_tv);
        eposTradeTimeTv = (TextView) findViewById(R.id.epos_trade_detail_time_tv);
        eposTradeMoneyTv = (TextView) findViewById(R.id.epos_trade_detail_money_tv);
        eposTradeResultTv = (TextView) findViewById(R.id.epos_trade_detail_result_tv);
        eposTradeCardnoTv = (TextView) findViewById(R.id.epos_trade_detail_cardno_tv);

        eposInputExternalIdEt = (EditText) findViewById(R.id.epos_search_input_external_id_et);
        eposSearchImageView = (ImageView) findViewById(R.id.epos_search_icon_iv);
        orderDetailLay = (View) findViewById(R.id.cashier_order_detail_layout);

        eposInputExternalIdEt.setHint("请输入交易号查询");
        addListener();
        initData();
    }

    private void addListener(){
        orderDetailLay.setOnClickListener(this);
        eposSearchImageView.setOnClickListener(this);
    }

    /**
     * Mode "1" is trade lookup and "2" is settlement lookup. Any other value leaves titleStr
     * empty, which getBackTitle then returns.
     */
    private void initData(){
        tradeType = getIntent().getStringExtra("type");
        if ("1".equals(tradeType)) {
            titleStr = "交易查询";
        } else if ("2".equals(tradeType)) {
            titleStr = "结算查询";
        }
    }

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        finish();
    }


    /**
     * Sends the search for one order number. The progress dialog shown here is closed in
     * requestSuccess or requestFail. In any mode other than "1" or "2", no command code is set on
     * the request.
     */
    private void searchOrder(String external_id) {
        if (TextUtils.isEmpty(external_id)) {
            showToast("交易号不可为空");
            return;
        }
        showSpecialProgressDialog(R.string.mobile_charge_main_content_show_retain_money_ing);
        RequestBean requestBean = new RequestBean();
        requestBean.setDispCode("301002");
        if ("1".equals(tradeType)) {
            requestBean.setCmdCode("9");
        } else if ("2".equals(tradeType)) {
            requestBean.setCmdCode("12");
        }
        Params params = new Params();
        params.setParams("external_id", external_id);
        requestBean.setParams(params);
        requestHttp(requestBean);
    }


    @Override
    public void onClick(View v) {
        // Reports the click to the NBS instrumentation agent before the click is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.epos_order_detail_back_btn:
                finish();
                break;
            case R.id.epos_search_icon_iv:
                if (!TextUtils.isEmpty(eposInputExternalIdEt.getText().toString())) {
                    hideSoftInput(v.getWindowToken());
                    // Both settlement requests share command 12. Clearing the flag makes the
                    // coming reply count as a search result rather than a detail.
                    isSettleDetail = false;
                    searchOrder(eposInputExternalIdEt.getText().toString());
                } else {
                    showToast("请输入交易号");
                }
                break;
            case R.id.cashier_order_detail_layout:
                // If externalId is empty and resMap is null, the query methods below still run and
                // show their own empty-number toast. The "empty detail" toast only appears when a
                // search stored a map but left no order number.
                if (!TextUtils.isEmpty(externalId) || resMap == null) {
                    if (tradeType.equals("1")) {
                        queryTradeOrderDatail(externalId);
                    } else if (tradeType.equals("2")) {
                        querySettleOrderDatail(externalId);
                    }
                } else {
                    showToast("订单详情为空");
                }
                break;
        }
    }

    /**
     * Routes each 301002 reply by command code. Command 9 fills the row from a trade search.
     * Command 12 fills it from a settlement search while isSettleDetail is false. Command 10 opens
     * the trade detail screen, and command 12 with isSettleDetail true opens the settlement detail
     * screen. Any exception is printed and swallowed, so a bad reply leaves the screen as the
     * steps before the failure set it.
     */
    @Override
    public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
        super.requestSuccess(resultBean);
        try {
            // Closed before branching, so the dialog goes away for every reply, including ones
            // that throw later.
            hiddenProgressDialog();
            if ("301002".equals(resultBean.getDispCode())) {
                if (resultBean.getResultMap() != null) {
                    String statuscode = resultBean.getResultMap().get("status");
                    String desc = resultBean.getResultMap().get("desc");
                    if ("9".equals(resultBean.getCmdCode())) {
                        showToast(desc);
                        // Status "0" means success. For other statuses the user only sees the desc
                        // toast.
                        if ("0".equals(statuscode)) {
                            // The id is cleared and the row hidden before parsing, so a reply that
                            // fails to parse leaves no earlier order to tap.
                            externalId = "";
                            orderDetailLay.setVisibility(View.GONE);
                            resMap = resultBean.getResultMap();
                            JSONArray j_a_list = null;

                            // Only the first order is shown. An empty list throws here, the catch
                            // swallows it, and the row stays hidden with no order id kept.
                            j_a_list = new JSONArray(resultBean.getResultMap().get("orderlist"));
                            JSONObject jsonObject = j_a_list.getJSONObject(0);
                            tradeOrderDetailBean = JsonUtil.jsonToBean(jsonObject.toString(), CashierTradeOrderDetailBean.class);
                            externalId = tradeOrderDetailBean.getExternal_id();

                            parseData("9");
                        }
                    } else if(!isSettleDetail && "12".equals(resultBean.getCmdCode())) {
                        showToast(desc);
                        if ("0".equals(statuscode)) {
                            orderDetailLay.setVisibility(View.GONE);
                            // The map's external_id stays if the bean conversion below throws; on
                            // success it is replaced by the bean's value.
                            externalId = resultBean.getResultMap().get("external_id");
                            resMap = resultBean.getResultMap();
                            // The map holds nested JSON as quoted strings, so formatJsonString
                            // rebuilds real JSON before the bean conversion.
                            settleOrderDetailBean = JsonUtil.jsonToBean(formatJsonString(resultBean.getResultMap()), CashierSettleOrderDetailBean.class);

                            externalId = settleOrderDetailBean.getExternal_id();

                            parseData("12");
                        }
                    } else if ("10".equals(resultBean.getCmdCode())) {
                        if ("0".equals(statuscode)) {
                            Intent jumpIntent = new Intent(CashierSearchOrder.this, CashierTradeQueryDetail.class);
                            CashierTradeOrderDetailBean cashierTradeOrderDetailBean = JsonUtil.jsonToBean(formatJsonString(resultBean.getResultMap()),
                                    CashierTradeOrderDetailBean.class);
                            jumpIntent.putExtra("data", cashierTradeOrderDetailBean);
                            // Sends the order number stored from the search along with the parsed
                            // bean.
                            jumpIntent.putExtra("external_id",externalId);
                            startActivity(jumpIntent);
                        } else {
                            showToast(desc);
                        }
                    } else if ("12".equals(resultBean.getCmdCode())) {
                        if ("0".equals(statuscode)) {
                            Intent jumpIntent = new Intent(CashierSearchOrder.this, CashierSettleOrderDetail.class);
                            CashierSettleOrderDetailBean cashierSettleOrderDetailBean = JsonUtil.jsonToBean(formatJsonString(resultBean.getResultMap()),
                                    CashierSettleOrderDetailBean.class);
                            jumpIntent.putExtra("data", cashierSettleOrderDetailBean);
                            startActivity(jumpIntent);
                        } else {
                            showToast(desc);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the full trade record (command 10) of the order in the row. requestSuccess opens
     * CashierTradeQueryDetail with the reply.
     */
    private void queryTradeOrderDatail(String external_id) {
        if (TextUtils.isEmpty(external_id)) {
            showToast("参考号不可为空");
            return;
        }
        showSpecialProgressDialog(R.string.mobile_charge_main_content_show_retain_money_ing);
        RequestBean requestBean = new RequestBean();
        requestBean.setDispCode("301002");
        requestBean.setCmdCode("10");
        Params params = new Params();
        params.setParams("external_id", external_id);
        requestBean.setParams(params);
        requestHttp(requestBean);
    }

    /**
     * Asks for the settlement record using command 12, the same command the settlement search
     * uses.
     */
    private void querySettleOrderDatail(String external_id) {
        if (TextUtils.isEmpty(external_id)) {
            showToast("参考号不可为空");
            return;
        }
        // Set before sending so requestSuccess routes the reply to the detail screen. It stays
        // true until the next search click clears it.
        isSettleDetail = true;
        showSpecialProgressDialog(R.string.mobile_charge_main_content_show_retain_money_ing);
        RequestBean requestBean = new RequestBean();
        requestBean.setDispCode("301002");
        requestBean.setCmdCode("12");
        Params params = new Params();
        params.setParams("external_id", external_id);
        requestBean.setParams(params);
        requestHttp(requestBean);
    }

    // Unquotes nested JSON arrays/objects that were stored as strings in the map
    private String formatJsonString(Map<String, String> map) {
        // The map values are plain strings, so toString wraps any nested JSON in quotes and
        // escapes its inner quotes.
        JSONObject jsonObject = new JSONObject(map);
        String json = jsonObject.toString();

        // Example: under key k the value {"a":1} prints as "k":"{\"a\":1}". Dropping the quote
        // before { and after }, plus every backslash, gives "k":{"a":1}. Because every backslash
        // is removed, any escaped character inside an ordinary value loses its escape too.
        json = json.replaceAll("\"\\[", "\\[")
                .replaceAll("\\]\"", "\\]")
                .replaceAll("\\\\", "")
                .replaceAll("\"\\{", "\\{")
                .replaceAll("\\}\"", "\\}");

        return json;
    }

    /**
     * Fills the summary row from the bean for the given command, "9" for trade or "12" for
     * settlement, then picks the status color and label. The row is made visible before the null
     * check, so a missing bean leaves the row showing its earlier text.
     */
    private void parseData(String from) {
        try {
			orderDetailLay.setVisibility(View.VISIBLE);
			String externaId = "";
			String transAmount = "";
			String transTime = "";
			String orderstatus = "";
            if (from.equals("9")) {
            	if (tradeOrderDetailBean == null) {
            		return;
                }
            	externaId = tradeOrderDetailBean.getExternal_id();
            	transAmount = tradeOrderDetailBean.getTrade_amount();
            	transTime = tradeOrderDetailBean.getTrade_time();
            	orderstatus = tradeOrderDetailBean.getStatus();
            } else if(from.equals("12")) {
            	if (settleOrderDetailBean == null) {
            		return;
                }
            	externaId = settleOrderDetailBean.getExternal_id();
            	transAmount = settleOrderDetailBean.getOrder_amount();
                transTime = settleOrderDetailBean.getTrans_time();
                orderstatus = settleOrderDetailBean.getOrderstatus();
            }
            // Example: order number 123 and amount 50.00 show as 交易号:123 and ￥50.00.
            eposTradeCardnoTv.setText("交易号:" + externaId);
            eposTradeMoneyTv.setText("￥" + transAmount);
            eposTradeTimeTv.setText(transTime);
            if (from.equals("9")) {
                // Color and label are set by separate chains. Trade codes 1, 3, 4, 7, 11 and 12
                // get a label but no color change, so the text keeps its current color.
                if ("5".equals(orderstatus)) {
                    eposTradeResultTv.setTextColor(Color.parseColor("#53B125"));
                } else if ("6".equals(orderstatus)) {
                    eposTradeResultTv.setTextColor(Color.parseColor("#FF5151"));
                } else if ("9".equals(orderstatus)) {
                    eposTradeResultTv.setTextColor(Color.parseColor("#1391F8"));
                } else if ("10".equals(orderstatus)) {
                    // setFlags replaces the amount paint's flags with anti-aliasing plus
                    // strikethrough, shown for code 10, a completed refund.
                    eposTradeMoneyTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG
                            | Paint.STRIKE_THRU_TEXT_FLAG);
                    eposTradeResultTv.setTextColor(Color.parseColor("#53B125"));
                }

                // An unlisted code sets no label, so the earlier text remains.
                if ("1".equals(orderstatus)) {
                    eposTradeResultTv.setText("未支付");
                } else if ("3".equals(orderstatus)) {
                    eposTradeResultTv.setText("待支付");
                } else if ("4".equals(orderstatus)) {
                    eposTradeResultTv.setText("未支付");
                } else if ("5".equals(orderstatus)) {
                    eposTradeResultTv.setText("支付成功");
                } else if ("6".equals(orderstatus)) {
                    eposTradeResultTv.setText("支付失败");
                } else if ("7".equals(orderstatus)) {
                    eposTradeResultTv.setText("结果不明");
                } else if ("9".equals(orderstatus)) {
                    eposTradeResultTv.setText("退款中");
                } else if ("10".equals(orderstatus)) {
                    eposTradeResultTv.setText("退款成功");
                } else if ("11".equals(orderstatus)) {
                    eposTradeResultTv.setText("退款失败");
                } else if ("12".equals(orderstatus)) {
                    eposTradeResultTv.setText("已关闭");
                }
            } else if (from.equals("12")) {
                // Settlement statuses are named strings, not numbers. A value matching none of
                // them changes neither label nor color.
                if ("SETTLED".equals(orderstatus)) {
                    eposTradeResultTv.setTextColor(Color.parseColor("#53B125"));
                } else if ("NO_SETTLE".equals(orderstatus)) {
                    eposTradeResultTv.setTextColor(Color.parseColor("#333333"));
                } else if ("WAIT_SETTLE".equals(orderstatus) || "SETTLING".equals(orderstatus)) {
                    eposTradeResultTv.setTextColor(Color.parseColor("#1391F8"));
                } else if ("SETTLE_FAILED".equals(orderstatus) || "STOP_SETTLE".equals(orderstatus)) {
                    // setFlags replaces the result text paint's flags with anti-aliasing plus
                    // underline for failed or stopped settlements.
                    eposTradeResultTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
                    eposTradeResultTv.setTextColor(Color.parseColor("#53B125"));
                }

                if ("SETTLED".equals(orderstatus)) {
                    eposTradeResultTv.setText("结算成功");
                } else if ("WAIT_SETTLE".equals(orderstatus)) {
                    eposTradeResultTv.setText("待结算");
                } else if ("SETTLING".equals(orderstatus)) {
                    eposTradeResultTv.setText("结算中");
                } else if ("SETTLE_FAILED".equals(orderstatus)) {
                    eposTradeResultTv.setText("结算失败");
                } else if ("NO_SETTLE".equals(orderstatus)) {
                    eposTradeResultTv.setText("未结算");
                } else if ("STOP_SETTLE".equals(orderstatus)) {
                    eposTradeResultTv.setText("冻结结算");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the base class handle the failure first, then closes the progress dialog that the
     * request opened.
     */
    @Override
    public void requestFail(ResultBean resultBean) throws EngineCommonException {
        super.requestFail(resultBean);
        hiddenProgressDialog();
    }

    @Override
    public Integer getLayoutResourceId() {
        return R.layout.cashier_search_order;
    }

    @Override
    public View.OnClickListener getBackClickListener() {
        return null;
    }

    @Override
    public Integer getBackImageId() {
        return R.drawable.backsingle;
    }

    /**
     * Returns the title chosen by initData from the mode.
     */
    @Override
    public String getBackTitle() {
        return titleStr;
    }

    @Override
    public View.OnClickListener getRightClickListener() {
        return null;
    }
}
