/*
 * Lists settlement orders in a pull-to-refresh list, filtered by a status tab and loaded a page at
 * a time from request 301002/11, and opens one order's detail through request 301002/12. A
 * status-tab change or a pull-down clears lastOrderTime and queries again, so the reply replaces
 * orderList. The footer's load-more instead sets lastOrderTime to the oldest loaded trade_time, so
 * the reply is appended. requestSuccess routes each reply by command code, either to
 * parseJsonArray, which fills and re-sorts orderList, or to the detail screen. orderList is shared
 * state: OrderAdapter renders it, and the click and paging handlers read it.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.RTPullListView;
import cn.com.elneza.mobile.platform.engine.ui.bean.CashierSettleOrderDetailBean;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取订单状态页面
 * 
 */
public class CashierSettleQueryList extends BankAutoDeductBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RTPullListView.OnRefreshListener {

    private RTPullListView pullListView;// 下拉刷新ListView

    /**
     * Load-more row, attached as the list footer; it is shown only after a non-empty page arrives.
     */
    private RelativeLayout footerView;

    private TextView tvGetMore;
    /**
     * Visible while a load-more request is pending; onClick treats it as a busy flag, so a second
     * load-more cannot start.
     */
    private ProgressBar moreProgressBar;
    private TextView emptyTxtTv;

    private RadioGroup rg;
    private RadioButton eposSettleAllOrderRb, eposSettlingOrderRb, eposSettledOrderRb, eposFreezedOrderRb, eposRebutOrderRb;

    /**
     * One map per order with keys external_id, trade_time, trade_amount and status, kept sorted
     * with the newest trade_time first.
     */
    private ArrayList<HashMap<String, String>> orderList;

    private OrderAdapter orderAdapter;
    /**
     * Sent as the request's status parameter; an empty value means all statuses.
     */
    private String orderStatus = "";
    /**
     * Paging cursor. Empty asks for the first page and makes parseJsonArray replace the rows;
     * otherwise it holds the last row's trade_time and makes parseJsonArray append to them.
     */
    private String lastOrderTime = "";

    /**
     * Right title-button handler, returned by getRightClickListener; opens the order search screen
     * with type "2".
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            NBSEventTrace.onClickEvent(v);

            Intent intent = new Intent(CashierSettleQueryList.this, CashierSearchOrder.class);
            intent.putExtra("type", "2");
            startActivity(intent);
        }
    };

    /**
     * Views must be found before addListener and initData run, since both use them; initData then
     * starts the first load.
     */
    @Override
    public void initWedgits(View rootView) {
        pullListView = (RTPullListView) findViewById(R.id.pullListView);
        View foot = LayoutInflater.from(context).inflate(R.layout.list_footview, null);
        footerView = (RelativeLayout) foot.findViewById(R.id.list_footview);
        tvGetMore = (TextView) foot.findViewById(R.id.tv_get_more);
        moreProgressBar = (ProgressBar) foot.findViewById(R.id.footer_progress);
        pullListView.addFooterView(footerView);
        rg = (RadioGroup) findViewById(R.id.epos_settle_query_order_rg);
        eposSettleAllOrderRb = (RadioButton) findViewById(R.id.epos_settle_query_all_order_rb);
        eposSettlingOrderRb = (RadioButton) findViewById(R.id.epos_settling_order_rb);
        eposSettledOrderRb = (RadioButton) findViewById(R.id.epos_settled_order_rb);
        eposFreezedOrderRb = (RadioButton) findViewById(R.id.epos_freeze_order_rb);
        eposRebutOrderRb = (RadioButton) findViewById(R.id.epos_rebut_order_rb);

        emptyTxtTv = (TextView) findViewById(R.id.emptyTxt);

        addListener();
        initData();
    }

    private void addListener() {
        pullListView.setOnItemClickListener(this);
        pullListView.setonRefreshListener(this);
        footerView.setOnClickListener(this);

        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Each tab change resets paging, sets the status filter and triggers a refresh: all maps
        // to "", settled to "0", settling to "1" and freeze to "2".
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                lastOrderTime = "";
                if (checkedId == R.id.epos_settle_query_all_order_rb) {
                    orderStatus = "";
                    visibleRefreshhead();
                } else if (checkedId == R.id.epos_settled_order_rb) {
                    orderStatus = "0";
                    visibleRefreshhead();
                } else if (checkedId == R.id.epos_settling_order_rb) {
                    orderStatus = "1";
                    visibleRefreshhead();
                } else if (checkedId == R.id.epos_freeze_order_rb) {
                    orderStatus = "2";
                    visibleRefreshhead();
                }

            }
        });
    }

    /**
     * orderList must exist before parseJsonArray runs, because that first call creates
     * OrderAdapter, whose getCount reads orderList. Parsing an empty array hides the footer and
     * shows an empty list.
     */
    private void initData() {
        orderList = new ArrayList<HashMap<String, String>>();
        visibleRefreshhead();
        parseJsonArray(new JSONArray());
    }

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        finish();

    }

    @Override
    public void onClick(View v) {

        NBSEventTrace.onClickEvent(v);

        switch (v.getId()) {
        case R.id.list_footview:
            // Loads more only when at least one row exists and no load-more is already in
            // progress.
            if (orderList != null && orderList.size() > 0 && moreProgressBar.getVisibility() != View.VISIBLE) {
                moreProgressBar.setVisibility(View.VISIBLE);
                tvGetMore.setText(R.string.str_get_loading);
                if (orderList.size() > 0) {
                    // Rows are sorted newest first, so the last row's trade_time is the oldest one
                    // loaded; it is sent as create_time.
                    lastOrderTime = orderList.get(orderList.size() - 1).get("trade_time");
                } else {
                    lastOrderTime = "";
                }
                queryOrderStatus();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Sends the list query with the current status filter and paging cursor; an empty create_time
     * requests the first page.
     */
    private void queryOrderStatus() {

        RequestBean bean = new RequestBean();
        bean.setDispCode("301002");
        bean.setCmdCode("11");
        Params params = new Params();
        params.setParams("status", orderStatus);
        params.setParams("create_time", lastOrderTime);
        bean.setParams(params);
        requestHttp(bean);
    }

    /**
     * Resets the load-more footer and refresh header whatever the outcome, then routes by command
     * code: 11 is the list reply and 12 the detail reply. Any exception is printed and swallowed.
     */
    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        super.requestSuccess(result);
        try {
            hiddenProgressDialog();
            moreProgressBar.setVisibility(View.GONE);
            tvGetMore.setText(R.string.str_msg_center_loading);
            // Runs before the new rows are parsed, so while paging it selects the row that was
            // last before this page is appended.
            invisibleRefreshHead();
            if ("301002".equals(result.getDispCode()) && result.getResultMap() != null) {

                String errcode = result.getResultMap().get("status");
                String desc = result.getResultMap().get("desc");
                if ("11".equals(result.getCmdCode())) {

                    if ("0".equals(errcode)) {
                        // A status of "0" carries orderlist as a JSON array string.
                        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(result.getResultMap().get("orderlist"));
                        parseJsonArray(jsonArray);
                    } else if ("PSG03008".equals(errcode)) {
                        // PSG03008 empties the list only on a first-page query; during load-more
                        // the rows already loaded stay.
                        if (TextUtils.isEmpty(lastOrderTime)) {
                            if (orderList != null) {
                                orderList.clear();
                                orderAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        showToast(desc);
                    }
                } else if ("12".equals(result.getCmdCode())) {

                    if ("0".equals(errcode)) {
                        // Detail reply: the result map becomes JSON with nested values unquoted,
                        // is mapped to CashierSettleOrderDetailBean and is passed to the detail
                        // screen as the "data" extra.
                        Intent intent = new Intent(this, CashierSettleOrderDetail.class);
                        CashierSettleOrderDetailBean orderDetailBean = JsonUtil.jsonToBean(formatJsonString(result.getResultMap()),
                                CashierSettleOrderDetailBean.class);

                        intent.putExtra("data", orderDetailBean);
                        startActivity(intent);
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
     * Serializes the map to JSON, removes the quotes around values that start with [ or { and end
     * with ] or }, and deletes every backslash, so JSON held inside a string becomes nested JSON.
     * For example, a value holding [{"k":"v"}] serializes as "[{\"k\":\"v\"}]" and comes out as
     * [{"k":"v"}].
     */
    private String formatJsonString(Map<String, String> map) {
        JSONObject object = new JSONObject(map);
        String replaceAll = NBSJSONObjectInstrumentation.toString(object).replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]").replaceAll("\\\\", "")
                .replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
        return replaceAll;
    }

    /**
     * Clears the rows only when lastOrderTime is empty, so first-page and refresh results replace
     * the list and load-more results append to it. The footer shows when the page has rows and
     * hides when the array is empty or null. The first call creates and attaches the adapter, and
     * later calls notify it.
     */
    private void parseJsonArray(JSONArray jsonArray) {
        try {

            if (TextUtils.isEmpty(lastOrderTime)) {
                if (orderList != null) {
                    orderList.clear();
                }
            }

            if (jsonArray != null && jsonArray.length() > 0) {
                footerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objTemp = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // getString throws when a key is absent. The catch then skips the sort, and
                    // rows added before the bad entry stay in orderList.
                    map.put("external_id", objTemp.getString("external_id"));
                    map.put("trade_time", objTemp.getString("trade_time"));
                    map.put("trade_amount", objTemp.getString("trade_amount"));
                    map.put("status", objTemp.getString("status"));
                    orderList.add(map);
                }
                // Sorts the whole list newest first by comparing trade_time strings character by
                // character. Every row needs a non-null trade_time, or compare throws.
                Collections.sort(orderList, new Comparator<HashMap<String, String>>() {
                    @Override
                    public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                        return rhs.get("trade_time").compareTo(lhs.get("trade_time"));
                    }

                });
            } else {
                footerView.setVisibility(View.GONE);
            }
            if (orderAdapter == null) {
                orderAdapter = new OrderAdapter(this);
                pullListView.setAdapter(orderAdapter);
            } else {
                orderAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // After a parse error, rows added before the failure are still shown.
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Undoes the loading UI as requestSuccess does, so the refresh header and load-more footer are
     * not left busy.
     */
    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        super.requestFail(result);

        hiddenProgressDialog();
        invisibleRefreshHead();
        moreProgressBar.setVisibility(View.GONE);
        tvGetMore.setText(R.string.str_msg_center_loading);
    }

    @Override
    public Integer getLayoutResourceId() {
        return R.layout.cashier_query_settle_order_list;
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
     * Reads the outer orderList directly, so the adapter must be notified after each change to
     * that list.
     */
    class OrderAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public OrderAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            // Views are recycled through HolderView tags, so a style set for one status can carry
            // over into the next row that reuses the view.
            if (convertView == null) {

                holderView = new HolderView();
                convertView = inflater.inflate(R.layout.cashier_query_trade_list_item, null);
                holderView.eposTradeDateTv = (TextView) convertView.findViewById(R.id.epos_trade_detail_date_tv);
                holderView.eposTradeTimeTv = (TextView) convertView.findViewById(R.id.epos_trade_detail_time_tv);
                holderView.eposTradeMoneyTv = (TextView) convertView.findViewById(R.id.epos_trade_detail_money_tv);
                holderView.eposTradeResultTv = (TextView) convertView.findViewById(R.id.epos_trade_detail_result_tv);
                holderView.eposTradeCardnoTv = (TextView) convertView.findViewById(R.id.epos_trade_detail_cardno_tv);
                holderView.eposTradeFeeTv = (TextView) convertView.findViewById(R.id.epos_trade_detail_fee_tv);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }

            holderView.eposTradeMoneyTv.setText("￥" + orderList.get(position).get("trade_amount"));
            holderView.eposTradeTimeTv.setText(orderList.get(position).get("trade_time"));
            holderView.eposTradeCardnoTv.setText("交易号:" + orderList.get(position).get("external_id"));

            String flag = orderList.get(position).get("status");
            // Clears any strike-through left by a recycled failed or frozen row before this row is
            // styled.
            holderView.eposTradeMoneyTv.setPaintFlags(holderView.eposTradeMoneyTv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            if ("SETTLED".equals(flag)) {
                holderView.eposTradeResultTv.setTextColor(Color.parseColor("#53B125"));// 成功
            } else if ("NO_SETTLE".equals(flag)) {
                holderView.eposTradeResultTv.setTextColor(Color.parseColor("#333333"));
            } else if ("WAIT_SETTLE".equals(flag) || "SETTLING".equals(flag)) {
                holderView.eposTradeResultTv.setTextColor(Color.parseColor("#1391F8"));
            } else if ("SETTLE_FAILED".equals(flag) || "STOP_SETTLE".equals(flag)) {
                // Replaces the amount's paint flags with strike-through plus anti-aliasing for
                // failed or stopped settlements.
                holderView.eposTradeMoneyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holderView.eposTradeResultTv.setTextColor(Color.parseColor("#53B125"));
            }
            if ("SETTLED".equals(flag)) {
                holderView.eposTradeResultTv.setText("结算成功");
            } else if ("WAIT_SETTLE".equals(flag)) {
                holderView.eposTradeResultTv.setText("待结算");
            } else if ("SETTLING".equals(flag)) {
                holderView.eposTradeResultTv.setText("结算中");
            } else if ("SETTLE_FAILED".equals(flag)) {
                holderView.eposTradeResultTv.setText("结算失败");
            } else if ("NO_SETTLE".equals(flag)) {
                holderView.eposTradeResultTv.setText("未结算");
            } else if ("STOP_SETTLE".equals(flag)) {
                holderView.eposTradeResultTv.setText("冻结结算");
            }

            // Labels the row by comparing the first ten characters of trade_time with today's and
            // yesterday's dates in yyyy-MM-dd form. A trade_time shorter than ten characters
            // throws here.
            String nowData = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(Utils.getBeforeDate(new Date(), Calendar.DATE, -1));
            String day = orderList.get(position).get("trade_time").substring(0, 10);
            if (day.equals(nowData)) {
                holderView.eposTradeDateTv.setText("今天");
            } else if (day.equals(yesterday)) {
                holderView.eposTradeDateTv.setText("昨天");
            } else {
                holderView.eposTradeDateTv.setText("更早");
            }

            return convertView;
        }

        class HolderView {
            TextView eposTradeDateTv;
            TextView eposTradeTimeTv;
            TextView eposTradeMoneyTv;
            TextView eposTradeResultTv;
            TextView eposTradeCardnoTv;
            TextView eposTradeFeeTv;
        }
    }

    /**
     * Uses position - 1 to index orderList; any failure, such as an index out of range, is printed
     * and ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            queryOrderDatail(orderList.get(position - 1).get("external_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for one order's detail by external_id; requestSuccess handles the reply under command
     * 12 and opens the detail screen. An empty id only shows a toast.
     */
    private void queryOrderDatail(String external_id) {
        if (TextUtils.isEmpty(external_id)) {
            showToast("参考号不可为空");
        } else {
            // 进入订单详情
            showSpecialProgressDialog(R.string.mobile_charge_main_content_show_retain_money_ing);
            RequestBean bean = new RequestBean();
            bean.setDispCode("301002");
            bean.setCmdCode("12");
            Params params = new Params();
            params.setParams("external_id", external_id);
            bean.setParams(params);
            requestHttp(bean);
        }
    }

    /**
     * Clearing lastOrderTime makes the reply replace the list instead of appending to it.
     */
    @Override
    public void onRefresh() {
        // 下拉刷新的实现
        try {
            lastOrderTime = "";
            queryOrderStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the refresh header and starts a refresh; the null check skips this when pullListView
     * has not been found.
     */
    private void visibleRefreshhead() {
        if (pullListView != null) {
            pullListView.clickToRefresh();
            pullListView.onRefresh();
        }
    }

    private void invisibleRefreshHead() {
        pullListView.onRefreshComplete();
        // When paging, keeps the list positioned at the row that was last before the new page.
        if (!TextUtils.isEmpty(lastOrderTime)) {
            pullListView.setSelection(orderList.size() - 1);
        }
    }

    @Override
    public String getBackTitle() {
        return "结算查询";
    }

    @Override
    public View.OnClickListener getRightClickListener() {
        return onClick;
    }

}
