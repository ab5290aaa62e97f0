/*
 * Shows a pull-to-refresh list of pay records in a MessageNoteOrderLayout, plus a detail pane for
 * the record the user taps. On start it draws the JSON cached under the "goodsQuery" preference
 * and then asks the server for fresh records. requestSuccess caches a refreshed response, and both
 * the cache and the server response pass through parseQueryResult, which flattens the "list" and
 * "list1" arrays into string maps for the list. Tapping a row hides the list and shows one of two
 * detail layouts, chosen by the record's "type". The back key, the next button and the title
 * button lead back to the list. The fields flag and isRefresh carry state between these callbacks.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.ui.widget.MessageNoteOrderLayout;
import cn.com.elneza.mobile.platform.engine.ui.widget.holder.ViewHolderManager;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the list callbacks (refresh, load-more, row tap, finish) from the layout and handles
 * clicks on the title, the next button and the empty-data view.
 */
public class QueryPayRecord extends CommonActivity implements
        MessageNoteOrderLayout.ListViewListener, View.OnClickListener {

    /**
     * Index of the record whose detail is showing; set in initDetailInfo and reset to 0 whenever
     * the screen is rebuilt.
     */
    private int currentPosition;
    private MessageNoteOrderLayout pollListView;
    private TextView topTileLeft;
    private LinearLayout queryPayRecordLayout1;
    private LinearLayout queryPayRecordLayout2;
    private LinearLayout queryPayRecordLayout3;
    private View dataNullLayout;
    private View recordDetailLayout;
    private Button next;
    /**
     * Date format built from a string resource; the detail methods parse each record's time with
     * it.
     */
    private SimpleDateFormat sf;
    private SimpleDateFormat sf2;
    /**
     * 0 while the list is showing, 1 once a record's detail is opened; onClick uses it to decide
     * whether the title button finishes the activity or rebuilds the list.
     */
    private int flag = 0;
    /**
     * True for the first load and for pull-down refresh, false for load-more. It decides whether a
     * response is cached, whether an empty result shows the empty view, and how notifyData treats
     * the rows.
     */
    private boolean isRefresh = true;

    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        beforeInitQueryListFromLocal();

    }

    /**
     * 初始化界面并加载记录列表
     */
    private void beforeInitQueryListFromLocal() {
        // Resets state so that calling this again from the title button gives the same screen as a
        // fresh start.
        flag = 0;
        currentPosition = 0;
        sf = new SimpleDateFormat(
                getResources()
                        .getString(R.string.str_pay_query_date_format_1));
        sf2 = new SimpleDateFormat(
                getResources()
                        .getString(R.string.str_pay_query_date_format_3));

        topTileLeft = topTitleLeftTextAndDrawing(R.string.str_btn_3_2,
                R.drawable.account_title);
        topTileLeft.setOnClickListener(this);

        pollListView = (MessageNoteOrderLayout) findViewById(R.id.viewPagerIndicator);
        pollListView.setHolderType(ViewHolderManager.HolderType.query);
        pollListView.setListViewListener(this);
        queryPayRecordLayout1 = (LinearLayout) findViewById(R.id.query_pay_record_layout1);
        queryPayRecordLayout2 = (LinearLayout) findViewById(R.id.query_pay_record_layout2);
        queryPayRecordLayout3 = (LinearLayout) findViewById(R.id.query_pay_record_layout3);
        // Layout1 holds the list; layouts 2 and 3 are the two detail variants, so only layout1
        // starts visible.
        queryPayRecordLayout1.setVisibility(View.VISIBLE);
        queryPayRecordLayout2.setVisibility(View.GONE);
        queryPayRecordLayout3.setVisibility(View.GONE);
        next = (Button) findViewById(R.id.next_detail_info);
        next.setOnClickListener(this);

        // The empty-data view is clickable; onClick treats a tap on it as a retry.
        dataNullLayout = findViewById(R.id.order_data_null_layout1);
        dataNullLayout.setVisibility(View.GONE);
        dataNullLayout.setOnClickListener(this);

        recordDetailLayout = findViewById(R.id.record_detail_layout);
        recordDetailLayout.setVisibility(View.GONE);

        // 查询本地缓存
        initQueryListFromLocal();
    }

    /**
     * Draws the cached list first so rows appear before the server answers, then always sends the
     * refresh request, even when there is no cache.
     */
    private void initQueryListFromLocal() {
        try {
            String listJosn = dataManager.getDataFromPerference("goodsQuery",
                    "");
            // The preference default is an empty string, so an empty value means nothing was
            // cached and nothing is drawn.
            if (listJosn != null && !"".equals(listJosn)) {// 从本地缓存得到
                parseQueryResult(listJosn);
            }

            // Must be set before the request so that the response replaces the list and overwrites
            // the cache.
            isRefresh = true;
            Params map = new Params();
            map.setParams("queryPayRecordCondition", "3");
            pollListView.showFreshHeader();
            // Same request as onReFresh; the answer arrives in requestSuccess or requestFail.
            doRegistServer("020101", "1",
                    map);

        } catch (JSONException e) {
            // Reached when the cached JSON cannot be parsed; the request above is then skipped as
            // well, because the throw comes before it.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed(EngineActivityData mData)
            throws EngineCommonException {

        // With a detail open and the list hidden, back restores the list, resets the title text
        // and reloads; in every other case it finishes the activity.
        if (recordDetailLayout.getVisibility() == View.VISIBLE) {
            if (queryPayRecordLayout1.getVisibility() == View.GONE) {
                queryPayRecordLayout1.setVisibility(View.VISIBLE);
                String str = getResources().getString(R.string.str_btn_3);
                topTileLeft.setText("  " + str);
                queryPayRecordLayout2.setVisibility(View.GONE);
                queryPayRecordLayout3.setVisibility(View.GONE);
                initQueryListFromLocal();
            } else {
                back();
            }
        } else {
            back();
        }
    }

    @Override
    public Integer createView() {
        return R.layout.accent_manager_pay_record_list;
    }

    /**
     * 下拉刷新，获取最新记录
     */
    @Override
    public void onReFresh() {
        // Refresh mode, so the response replaces the list and is written to the cache.
        isRefresh = true;
        Params map = new Params();
        map.setParams("queryPayRecordCondition", "3");
        pollListView.showFreshHeader();
        doRegistServer("020101", "1", map);
    }

    @Override
    public void onMoreFresh(Object... params) {
        // 上拉加载更多记录
        isRefresh = false;
        Params map = new Params();
        map.setParams("queryPayRecordCondition", "3");
        // The first argument from the list must be a String; it goes to the server as
        // "updateTime". With isRefresh false, the response is not cached, and an empty result
        // leaves the current rows in place.
        map.setParams("updateTime", (String) params[0]);
        pollListView.showFreshHeader();
        doRegistServer("020101", "1", map);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id, List dataTs) {
        // The position indexes pollListView.getDataMaps(), the same rows that parseQueryResult
        // handed over through notifyData.
        initDetailInfo(position);
    }

    @Override
    public void onLongClick(AdapterView<?> parent, View view, int position,
                            long id, List dataTs) {

    }

    @Override
    public void onFinish() {
        // Hides the refresh header when the list signals it has finished.
        pollListView.hiddenListHeader();
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        // The superclass handler runs first; the header is then hidden below once the data is
        // handled.
        super.requestSuccess(result);
        if (result != null && result.getResultMap() != null) {
            try {
                // A response without a "goodsQuery" key changes no rows and only hides the header.
                if (result.getResultMap().containsKey("goodsQuery")) {
                    String jsonResult = (String) result.getResultMap().get(
                            "goodsQuery");
                    if (!TextUtils.isEmpty(jsonResult)) {
                        JSONObject recordObject = NBSJSONObjectInstrumentation.init(jsonResult);
                        // On refresh, a count of 0 swaps the list for the empty view. On load-more
                        // it is ignored, so the rows already shown stay.
                        if (recordObject.getInt("count") == 0) {// 无数据
                            if (isRefresh) {
                                dataNullLayout.setVisibility(View.VISIBLE);
                                queryPayRecordLayout1.setVisibility(View.GONE);
                            }
                        } else {
                            // Only refresh responses are cached; load-more pages are not, so the
                            // cache always holds the latest refresh.
                            if (isRefresh) {
                                dataManager.setSharedPreference("goodsQuery",
                                        jsonResult);
                            }
                            parseQueryResult(jsonResult);
                        }
                    } else {
                        // An empty or missing JSON string is handled like a count of 0.
                        if (isRefresh) {
                            dataNullLayout.setVisibility(View.VISIBLE);
                            queryPayRecordLayout1.setVisibility(View.GONE);
                        }
                    }
                }
                pollListView.hiddenListHeader();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        super.requestFail(result);
        // On failure, only the header is hidden; the list keeps whatever it showed before.
        pollListView.hiddenListHeader();
    }

    /**
     * 解析查询结果，放入List集合
     *
     * @param json
     * @throws JSONException
     */
    private void parseQueryResult(String json) throws JSONException {
        // Rows from "list" come first, then rows from "list1". For example,
        // {"list":[{"taskDate":"t","money":"5"}],"list1":[{"payee":"p"}]} gives [{createTime:t,
        // money:5}, {type:206, payee:p}].
        List<Map<String, String>> dataMaps = new ArrayList<Map<String, String>>();
        JSONObject recordObject = NBSJSONObjectInstrumentation.init(json);
        if (recordObject.has("list")) {
            JSONArray recordArray = recordObject.getJSONArray("list");
            for (int j = 0; j < recordArray.length(); j++) {
                JSONObject listData = recordArray.getJSONObject(j);
                Map<String, String> map = new HashMap<String, String>();
                Iterator<String> iterator = listData.keys();
                while (iterator.hasNext()) {
                    String key1 = iterator.next().toString();
                    // "taskDate" is stored as "createTime", so rows from "list" never keep a
                    // taskDate key and initDetailInfoRemittance falls back to createTime for them.
                    if ("taskDate".equals(key1)) {
                        map.put("createTime", listData.getString("taskDate"));
                    } else {
                        // JSONObject.getString turns numbers and booleans into their string form,
                        // so every map value is a String.
                        map.put(key1, listData.getString(key1));
                    }
                }
                dataMaps.add(map);
            }
        }
        if (recordObject.has("list1")) {
            JSONArray recordArray1 = recordObject.getJSONArray("list1");
            for (int j = 0; j < recordArray1.length(); j++) {
                JSONObject listData = recordArray1.getJSONObject(j);
                // list1 中的记录标记为类型 206
                Map<String, String> map = new HashMap<String, String>();
                // "type" is put before the object's own keys, so a "type" field inside a list1
                // object overwrites 206.
                map.put("type", "206");
                Iterator<String> iterator = listData.keys();
                while (iterator.hasNext()) {
                    String key1 = iterator.next();
                    map.put(key1, listData.getString(key1));
                }
                dataMaps.add(map);
            }
        }
        // The isRefresh flag tells the list whether these rows come from a refresh or from
        // load-more.
        pollListView.notifyData(dataMaps, isRefresh);
    }

    /**
     * 显示所选记录的详细信息
     */
    private void initDetailInfo(int position) {
        currentPosition = position;
        flag = 1;
        // Switches the title to its back-style text and icon while a detail is open.
        topTitleLeftTextAndDrawing(R.string.str_btn_3_1, R.drawable.backsingle);
        next.setEnabled(true);
        Map<String, String> detailMap = (Map<String, String>) pollListView.getDataMaps().get(
                position);
        // Records of type 206, or with no type at all, use the layout3 detail. Every other type
        // uses the layout2 detail.
        if ("206".equals(detailMap.get("type"))
                || !detailMap.containsKey("type")) {
            initDetailInfoRecharge(detailMap);
        } else {
            initDetailInfoRemittance(detailMap);
        }
    }

    private void initDetailInfoRecharge(Map<String, String> detailMap) {
        recordDetailLayout.setVisibility(View.VISIBLE);
        queryPayRecordLayout1.setVisibility(View.GONE);
        queryPayRecordLayout2.setVisibility(View.GONE);
        // Layout3 is the detail variant used for type 206 and untyped records.
        queryPayRecordLayout3.setVisibility(View.VISIBLE);

        TextView recordDetailPayType2 = (TextView) findViewById(R.id.record_detail_pay_type_2);
        TextView recordDetailPayIndentNumber2 = (TextView) findViewById(R.id.record_detail_pay_indent_number_2);
        TextView recordDetailBankcardNumber = (TextView) findViewById(R.id.record_detail_bankcard_number);
        TextView recordDetailPayee = (TextView) findViewById(R.id.record_detail_payee);
        TextView recordDetailRealAmount = (TextView) findViewById(R.id.record_detail_real_amount);
        TextView recordDetailPayBankName = (TextView) findViewById(R.id.record_detail_pay_bank_name);
        recordDetailPayType2.setText(R.string.str_title_menu_item_text_2);
        try {
            String time = detailMap.get("createTime");
            // Drops everything from the first '.' onward, so a trailing fraction such as ".0" does
            // not reach sf.
            if (time.contains(".")) {
                time = time.substring(0, time.indexOf("."));
            }
            sf.parse(time);
        } catch (ParseException e) {
            // A time that does not match sf is only logged; the other fields are still filled in.
            e.printStackTrace();
        }
        recordDetailPayIndentNumber2.setText(detailMap.get("dealerId"));
        recordDetailBankcardNumber.setText(detailMap.get("payeeNumber"));
        recordDetailPayee.setText(detailMap.get("payee"));
        // The amount is shown followed by the suffix from string resource str_bind_apply_msg_32.
        recordDetailRealAmount.setText(detailMap.get("realAmount")
                + getResources()
                .getString(R.string.str_bind_apply_msg_32));
        recordDetailPayBankName.setText(detailMap.get("payeeBank"));
    }

    private void initDetailInfoRemittance(Map<String, String> detailMap) {
        recordDetailLayout.setVisibility(View.VISIBLE);
        queryPayRecordLayout1.setVisibility(View.GONE);
        // Layout2 is the detail variant used for every typed record other than 206.
        queryPayRecordLayout2.setVisibility(View.VISIBLE);
        queryPayRecordLayout3.setVisibility(View.GONE);

        TextView recordDetailPayType = (TextView) findViewById(R.id.record_detail_pay_type);
        TextView recordDetailPayIndentNumber = (TextView) findViewById(R.id.record_detail_pay_indent_number);
        TextView recordDetailPayMoney = (TextView) findViewById(R.id.record_detail_pay_money);
        TextView recordDetailReimBurseMoney = (TextView) findViewById(R.id.record_detail_reim_burse_money);
        TextView recordDetailReimBursePoint = (TextView) findViewById(R.id.record_detail_reim_burse_point);

        try {
            // Prefers "taskDate" and falls back to "createTime" when it is missing or empty.
            String time = detailMap.get("taskDate");
            if (time == null || "".equals(time)) {
                time = detailMap.get("createTime");
            }
            if(time.contains(".")){
                time = time.substring(0,time.indexOf("."));
            }
            sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The type code picks the label; any code not listed gets str_title_menu_item_text_3.
        if ("1001".equals(detailMap.get("type"))) {
            recordDetailPayType.setText(R.string.str_title_menu_item_text_1);
        } else if ("206".equals(detailMap.get("type"))) {
            recordDetailPayType.setText("线下汇款");
        } else if ("215".equals(detailMap.get("type"))) {
            recordDetailPayType.setText("快捷付充值");
        } else if ("217".equals(detailMap.get("type"))) {
            recordDetailPayType.setText("微信充值");
        } else if ("218".equals(detailMap.get("type"))) {
            recordDetailPayType.setText("快捷支付");
        } else {
            recordDetailPayType.setText(R.string.str_title_menu_item_text_3);
        }
        recordDetailPayIndentNumber.setText(detailMap.get("reqOrderid"));
        recordDetailPayMoney.setText(detailMap.get("money")
                + getResources().getString(R.string.str_bind_apply_msg_32));
        recordDetailReimBurseMoney.setText(detailMap.get("reimburseMoney"));
        recordDetailReimBursePoint.setText(detailMap.get("reimbursePoint"));
    }

    @Override
    public void onClick(View view) {
        // The click is passed to the NBSEventTrace hook before it is dispatched.
        NBSEventTrace.onClickEvent(view);
        // The next button behaves like the back key: it returns to the list from a detail, or
        // otherwise finishes.
        if (R.id.next_detail_info == view.getId()) {
            try {
                onBackPressed(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.safe_check_back_button == view.getId() && flag == 0) {
            finish();
        } else if (R.id.safe_check_back_button == view.getId() && flag == 1) {
            beforeInitQueryListFromLocal();
        } else if (R.id.order_data_null_layout1 == view.getId()) {
            // Tapping the empty view brings the list back and retries the cache-then-server load.
            queryPayRecordLayout1.setVisibility(View.VISIBLE);
            dataNullLayout.setVisibility(View.GONE);
            initQueryListFromLocal();
        }
    }

    private void back() {
        finish();
    }
}
