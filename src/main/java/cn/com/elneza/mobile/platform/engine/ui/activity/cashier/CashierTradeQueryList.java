/*
 * Shows a paged, pull-to-refresh list of cashier trade orders, filtered by a status picked in a
 * radio group, and opens a detail screen for a tapped order. List pages and order details both go
 * through requestHttp with dispatch code "301002". Command "9" fetches a page and command "10"
 * fetches one order, and requestSuccess routes each reply by that command. orderStatus and
 * lastOrderTime are shared state. A blank lastOrderTime means a fresh query whose reply replaces
 * orderList, while a non-blank one asks for the page after that time and the reply is appended.
 * OrderAdapter renders orderList directly, so every change to the list is followed by
 * notifyDataSetChanged.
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
import cn.com.elneza.mobile.platform.engine.ui.bean.CashierTradeOrderDetailBean;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易查询
 */
public class CashierTradeQueryList extends BankAutoDeductBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RTPullListView.OnRefreshListener {
    /** 需要展示的订单类型 */
    private RadioButton eposTradeAllOrderRb, eposTradeSuccessOrderRb, eposTradeCancelOrderRb;
    private RadioGroup rg;
    /**
     * Status filter sent as the "status" parameter. The radio group sets it to "" for all orders,
     * "0" for the success tab and "1" for the cancel tab.
     */
    private String orderStatus = "";
    /**
     * Paging cursor sent as "create_time". When it is blank, parseJsonArray clears orderList
     * before adding rows. Otherwise it holds the trade_time of the last, oldest loaded row, and
     * the reply is appended.
     */
    private String lastOrderTime = "";
    private RTPullListView pullListView;
    /**
     * Rows keyed by "external_id", "trade_time", "trade_amount" and "status", all stored as
     * strings and kept sorted newest first.
     */
    private ArrayList<HashMap<String, String>> orderList;
    /**
     * Footer row that is clicked to load the next page; it is hidden whenever a reply carries no
     * rows.
     */
    private RelativeLayout footerView;
    private TextView tvGetMore;
    /**
     * Order id of the last tapped row, kept so it can be passed to the detail screen when the
     * command "10" reply arrives.
     */
    private String externalId = "";
    private ProgressBar moreProgressBar;

    // 搜索订单
    private View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            // Opens the order search screen with type "1"; this listener is handed out through
            // getRightClickListener.
            Intent intent = new Intent(CashierTradeQueryList.this, CashierSearchOrder.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        }
    };

    @Override
    public void initWedgits(View containView) {
        pullListView = (RTPullListView) findViewById(R.id.pullListView);

        View foot = LayoutInflater.from(context).inflate(R.layout.list_footview, null);
        footerView = (RelativeLayout) foot.findViewById(R.id.list_footview);
        tvGetMore = (TextView) foot.findViewById(R.id.tv_get_more);
        moreProgressBar = (ProgressBar) foot.findViewById(R.id.footer_progress);

        // The footer is attached here, before parseJsonArray first sets the adapter on the list
        // view.
        pullListView.addFooterView(footerView);

        rg = (RadioGroup) findViewById(R.id.epos_trade_query_order_rg);
        eposTradeAllOrderRb = (RadioButton) findViewById(R.id.epos_trade_query_all_order_rb);
        eposTradeSuccessOrderRb = (RadioButton) findViewById(R.id.epos_trade_query_success_order_rb);
        eposTradeCancelOrderRb = (RadioButton) findViewById(R.id.epos_trade_query_cancel_order_rb);

        // initData runs last, so the list and adapter are built only once all views and listeners
        // exist.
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
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any tab change restarts from the first page, so the reply replaces the list
                // instead of being appended to it.
                lastOrderTime = "";
                if (checkedId == R.id.epos_trade_query_all_order_rb) {
                    orderStatus = "";
                    visibleRefreshhead();
                } else if (checkedId == R.id.epos_trade_query_success_order_rb) {
                    orderStatus = "0";
                    visibleRefreshhead();
                } else if (checkedId == R.id.epos_trade_query_cancel_order_rb) {
                    orderStatus = "1";
                    visibleRefreshhead();
                }
            }
        });
    }

    private void initData() {
        orderList = new ArrayList<HashMap<String, String>>();
        visibleRefreshhead();
        // Passing an empty array creates the adapter over the empty list and hides the footer, so
        // orderAdapter is non-null before any reply arrives.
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
            // Paging is allowed only when rows are loaded and no page load is already running. The
            // visible progress bar acts as the in-flight flag, and requestSuccess and requestFail
            // hide it again.
            if (orderList != null && orderList.size() > 0 && moreProgressBar.getVisibility() != View.VISIBLE) {
                moreProgressBar.setVisibility(View.VISIBLE);
                tvGetMore.setText(R.string.str_get_loading);
                if (orderList.size() > 0) {
                    // The list is sorted newest first, so the last row holds the oldest
                    // trade_time, which becomes the cursor for the next page.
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

    private void queryOrderStatus() {
        RequestBean bean = new RequestBean();
        bean.setDispCode("301002");
        bean.setCmdCode("9");
        Params params = new Params();
        // Command "9" page query. external_id is always sent blank here, so only the status filter
        // and the cursor narrow the result.
        params.setParams("status", orderStatus);
        params.setParams("create_time", lastOrderTime);
        params.setParams("external_id", "");
        bean.setParams(params);
        requestHttp(bean);
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        super.requestSuccess(result);
        try {
            // Loading indicators are reset before the dispatch code is checked, so they clear for
            // every reply, including ones this screen ignores.
            hiddenProgressDialog();
            moreProgressBar.setVisibility(View.GONE);
            tvGetMore.setText(R.string.str_msg_center_loading);
            invisibleRefreshHead();
            if ("301002".equals(result.getDispCode()) && result.getResultMap() != null) {
                String errcode = result.getResultMap().get("status");
                String desc = result.getResultMap().get("desc");
                if ("9".equals(result.getCmdCode())) {
                    if ("0".equals(errcode)) {
                        // "orderlist" carries a JSON array as text. Parsing it appends rows or
                        // replaces them, depending on lastOrderTime.
                        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(result.getResultMap().get("orderlist"));
                        parseJsonArray(jsonArray);
                    } else if ("PSG03008".equals(errcode)) {
                        // For this code a fresh query empties the list, while a paging request
                        // keeps the rows already shown. This relies on initData having created
                        // orderAdapter.
                        if (TextUtils.isEmpty(lastOrderTime) && orderList != null) {
                            orderList.clear();
                            orderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(desc);
                    }
                } else if ("10".equals(result.getCmdCode())) {
                    if ("0".equals(errcode)) {
                        Intent intent = new Intent(this, CashierTradeQueryDetail.class);
                        // The result map is turned back into one JSON string by formatJsonString,
                        // then mapped onto the detail bean.
                        CashierTradeOrderDetailBean orderDetailBean = (CashierTradeOrderDetailBean) JsonUtil.jsonToBean(formatJsonString(result.getResultMap()), CashierTradeOrderDetailBean.class);
                        intent.putExtra("data", orderDetailBean);
                        intent.putExtra("external_id", externalId);
                        // Request code 1 is matched in onActivityResult.
                        startActivityForResult(intent, 1);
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
     * Rebuilds one JSON text from a string map whose values may themselves be JSON text.
     * Serializing the map quotes and escapes those values, so the replacements drop the quotes
     * around a leading [ or { and a trailing ] or }, then remove every backslash. For example, a
     * value [{\"a\":1}] under key list comes out as "list":[{"a":1}] rather than as a quoted
     * string.
     */
    private String formatJsonString(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject(map);
        String jsonString = NBSJSONObjectInstrumentation.toString(jsonObject);
        jsonString = jsonString.replaceAll("\"\\[", "\\[");
        jsonString = jsonString.replaceAll("\\]\"", "\\]");
        jsonString = jsonString.replaceAll("\\\\", "");
        jsonString = jsonString.replaceAll("\"\\{", "\\{");
        jsonString = jsonString.replaceAll("\\}\"", "\\}");
        return jsonString;
    }

    private void parseJsonArray(JSONArray jsonArray) {
        try {
            // Clearing only when the cursor is blank makes a refresh or tab switch replace the
            // list, while a footer load appends to it.
            if (TextUtils.isEmpty(lastOrderTime) && orderList != null) {
                orderList.clear();
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                footerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objTemp = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();

                    // getString throws when a key is missing, so an incomplete row ends the loop.
                    // Rows added before it stay in the list, and the catch still refreshes the
                    // adapter.
                    map.put("external_id", objTemp.getString("external_id"));
                    map.put("trade_time", objTemp.getString("trade_time"));
                    map.put("trade_amount", objTemp.getString("trade_amount"));
                    map.put("status", objTemp.getString("status"));
                    orderList.add(map);
                }
                // Sorts the whole list in descending order by comparing trade_time strings. This
                // orders by time only while every value uses the same fixed-width date-time
                // layout; the adapter likewise reads the first ten characters as the date.
                Collections.sort(orderList, new Comparator<HashMap<String, String>>() {
                    @Override
                    public int compare(HashMap<String, String> comlist1, HashMap<String, String> comlist2) {
                        return comlist2.get("trade_time").compareTo(comlist1.get("trade_time"));
                    }
                });
            } else {
                footerView.setVisibility(View.GONE);
            }
            // The first call binds the adapter to the list view. Later calls only notify it,
            // because it reads orderList directly.
            if (orderAdapter == null) {
                orderAdapter = new OrderAdapter(this);
                pullListView.setAdapter(orderAdapter);
            } else {
                orderAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        super.requestFail(result);
        // A failure clears the same loading indicators as a success, so the footer and pull header
        // can be used again.
        hiddenProgressDialog();
        invisibleRefreshHead();
        moreProgressBar.setVisibility(View.GONE);
        tvGetMore.setText(R.string.str_msg_center_loading);
    }

    @Override
    public Integer getLayoutResourceId() {
        return R.layout.cashier_query_trade_list;
    }

    @Override
    public View.OnClickListener getBackClickListener() {
        return null;
    }

    @Override
    public Integer getBackImageId() {
        return R.drawable.backsingle;
    }

    @Override
    public String getBackTitle() {
        return "交易查询";
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        try {
            // List positions run one ahead of orderList indexes, so position - 1 is used. An index
            // outside the list throws, and the exception is caught and printed.
            externalId = orderList.get(position - 1).get("external_id");
            String status = orderList.get(position - 1).get("status");
            queryOrderDatail(externalId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryOrderDatail(final String external_id) {
        // A blank id shows a toast and sends no request.
        if (TextUtils.isEmpty(external_id)) {
            showToast("参考号不可为空");
        } else {
            // The progress dialog stays up until requestSuccess or requestFail hides it.
            showSpecialProgressDialog(R.string.mobile_charge_main_content_show_retain_money_ing);
            RequestBean bean = new RequestBean();
            bean.setDispCode("301002");
            bean.setCmdCode("10");
            Params params = new Params();
            params.setParams("external_id", external_id);
            bean.setParams(params);
            requestHttp(bean);
        }
    }

    /**
     * Adapter over the activity's orderList that reads the list live rather than keeping its own
     * copy.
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
            HolderView holderView = null;
            // Row views are reused. A new row inflates the layout and caches its text views in a
            // HolderView tag, and a recycled row reads them back from that tag.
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
            // The money paint flags are reset on every bind because a recycled row may still carry
            // the strike-through set for status "10".
            holderView.eposTradeMoneyTv.getPaint().setFlags(0);
            String flag = orderList.get(position).get("status");

            // Text colour is set only for statuses "5", "6", "9" and "10"; status "10" also
            // strikes through the amount.
            if ("5".equals(flag)) {
                holderView.eposTradeResultTv.setTextColor(Color.parseColor("#53B125"));
            } else if ("6".equals(flag)) {
                holderView.eposTradeResultTv.setTextColor(Color.parseColor("#FF5151"));
            } else if ("9".equals(flag)) {// 退款
                holderView.eposTradeResultTv.setTextColor(Color.parseColor("#1391F8"));
            } else if ("10".equals(flag)) {// 退款成功
                holderView.eposTradeMoneyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holderView.eposTradeResultTv.setTextColor(Color.parseColor("#53B125"));
            }
            // Maps the status code to its label; codes "1" and "4" share the same label.
            if ("1".equals(flag)) {
                holderView.eposTradeResultTv.setText("未支付");
            } else if ("3".equals(flag)) {
                holderView.eposTradeResultTv.setText("待支付");
            } else if ("4".equals(flag)) {
                holderView.eposTradeResultTv.setText("未支付");
            } else if ("5".equals(flag)) {
                holderView.eposTradeResultTv.setText("支付成功");
            } else if ("6".equals(flag)) {
                holderView.eposTradeResultTv.setText("支付失败");
            } else if ("7".equals(flag)) {
                holderView.eposTradeResultTv.setText("结果不明");
            } else if ("9".equals(flag)) {
                holderView.eposTradeResultTv.setText("退款中");
            } else if ("10".equals(flag)) {
                holderView.eposTradeResultTv.setText("退款成功");
            } else if ("11".equals(flag)) {
                holderView.eposTradeResultTv.setText("退款失败");
            } else if ("12".equals(flag)) {
                holderView.eposTradeResultTv.setText("已关闭");
            }
            // Row dates are compared as yyyy-MM-dd strings against the first ten characters of
            // trade_time, giving the label today, yesterday or earlier. Yesterday's string comes
            // from Utils.getBeforeDate applied to the current date. A trade_time shorter than ten
            // characters makes substring throw.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String nowData = format.format(new Date());
            String yesterday = format.format(Utils.getBeforeDate(new Date(), 5, -1));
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
     * Created in parseJsonArray on its first call, which comes from initData; requestSuccess
     * relies on it being non-null.
     */
    private OrderAdapter orderAdapter;

    @Override
    public void onRefresh() {
        try {
            // Pull-to-refresh always reloads the first page with the current status filter.
            lastOrderTime = "";
            queryOrderStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the pull list view to show its refresh header and start a refresh. Callers clear
     * lastOrderTime first, so the reply replaces the list.
     */
    private void visibleRefreshhead() {
        if (pullListView != null) {
            pullListView.clickToRefresh();
            pullListView.onRefresh();
        }
    }

    private void invisibleRefreshHead() {
        pullListView.onRefreshComplete();
        // After a page is appended, the selection moves to the last row so the newly loaded orders
        // come into view.
        if (!TextUtils.isEmpty(lastOrderTime)) {
            pullListView.setSelection(orderList.size() - 1);
        }
    }

    @Override
    public View.OnClickListener getRightClickListener() {
        return onClick;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the detail screen. Result code 1 clicks the cancel tab, and its
        // checked-change listener reloads the list with status "1".
        if (requestCode == 1 && resultCode == 1) {
            eposTradeCancelOrderRb.performClick();
        }
    }
}
