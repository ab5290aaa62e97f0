/*
 * Shows a paged list of withdrawal orders that the user can filter by status, refresh by pulling
 * down, and extend by tapping a list footer. Every load goes through queryOrderStatus, which sends
 * the status filter and a time cursor. requestSuccess passes the returned "resultlist" to
 * parseJsonArray, which either replaces or appends to orderList and then sorts it newest first.
 * lastOrderTime is the shared state that picks between the two: when empty the response is a fresh
 * first page, otherwise it holds the operate_time of the last shown row. OrderAdapter reads
 * orderList directly, so each change to the list is followed by notifyDataSetChanged or by setting
 * the adapter.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Context;
import android.graphics.Color;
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
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click and pull-refresh listener, so the footer, the rows and the
 * pull gesture all report back to this activity.
 */
public class EPosWithdrawOrderList extends BankAutoDeductBaseActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener, RTPullListView.OnRefreshListener
{

    /**
     * 交易明细列表
     */
    private RTPullListView pullListView;

    /**
     * 订单Adapter
     */
    private OrderAdapter orderAdapter;

    /**
     * 成功订单radioButton
     */
    private RadioButton eposWithdrawSuccessOrderRb;

    /**
     * 失败订单radioButton
     */
    private RadioButton eposWithdrawFailOrderRb;

    /**
     * 处理中订单radioButton
     */
    private RadioButton eposWithOperatingOrderRb;

    /**
     * 全部订单radioButton
     */
    private RadioButton eposWithdraeAllOrderRb;

    /**
     * 筛选条件 RadioGroup
     */
    private RadioGroup rg;

    /**
     * 交易详情列表
     */
    private ArrayList<HashMap<String, String>> orderList;

    /**
     * 订单状态筛选条件：空为全部，1处理中，2成功，3失败
     */
    private String orderStatus = "";

    /**
     * Paging cursor sent as create_time: empty for a first page, otherwise the operate_time of the
     * last row shown when the footer was tapped.
     */
    private String lastOrderTime = "";

    /**
     * Besides showing progress, its visibility serves as the in-flight flag that stops a second
     * footer tap from starting another load-more request.
     */
    private ProgressBar moreProgressBar;

    private TextView tvGetMore;

    /**
     * Footer row that triggers load-more; parseJsonArray hides it whenever a response carries no
     * rows and shows it again when rows arrive.
     */
    private RelativeLayout footerView;

    @Override
    public void initWedgits(View view)
    {
        pullListView = (RTPullListView)findViewById(R.id.pullListView);

        // The footer is inflated without a parent; its root is looked up again by id so the same
        // RelativeLayout can be added to the list and given the click listener.
        View foot = LayoutInflater.from(context).inflate(R.layout.list_footview, null);

        footerView = (RelativeLayout)foot.findViewById(R.id.list_footview);

        tvGetMore = (TextView)foot.findViewById(R.id.tv_get_more);

        moreProgressBar = (ProgressBar)foot.findViewById(R.id.footer_progress);

        // The footer is added before any adapter is set, which is the order older ListView
        // versions require for footers to appear.
        pullListView.addFooterView(footerView);

        rg = (RadioGroup)findViewById(R.id.epos_withdraw_order_rg);

        eposWithdraeAllOrderRb = (RadioButton)findViewById(R.id.epos_trade_query_all_order_rb);

        eposWithdrawSuccessOrderRb = (RadioButton)findViewById(R.id.epos_withdraw_success_order_rb);

        eposWithdrawFailOrderRb = (RadioButton)findViewById(R.id.epos_withdraw_fail_order_rb);

        eposWithOperatingOrderRb = (RadioButton)findViewById(R.id.epos_withdraw_operating_order_rb);

        // Listeners are attached before initData, so the first refresh it triggers already reaches
        // onRefresh in this activity.
        addListener();

        initData();

    }

    /**
     * 添加监听器
     */
    private void addListener()
    {
        pullListView.setOnItemClickListener(this);

        pullListView.setonRefreshListener(this);

        footerView.setOnClickListener(this);

        pullListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Switching the filter always restarts from the first page, so the next response
                // replaces the list instead of appending to rows of another status.
                lastOrderTime = "";

                if (checkedId == R.id.epos_trade_query_all_order_rb)
                {
                    // 全部订单
                    orderStatus = "";
                    visibleRefreshhead();
                }
                else if (checkedId == R.id.epos_withdraw_operating_order_rb)
                {
                    // 处理中订单
                    orderStatus = "1";
                    visibleRefreshhead();
                }
                else if (checkedId == R.id.epos_withdraw_success_order_rb)
                {
                    // 成功订单
                    orderStatus = "2";
                    visibleRefreshhead();
                }
                else if (checkedId == R.id.epos_withdraw_fail_order_rb)
                {
                    // 失败订单
                    orderStatus = "3";
                    visibleRefreshhead();
                }
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        // The list must exist before parseJsonArray and the adapter read it.
        orderList = new ArrayList<HashMap<String, String>>();

        // Triggers the first load through the pull view's refresh path.
        visibleRefreshhead();

        JSONArray jsonArray = new JSONArray();

        // Parsing an empty array here clears the list, hides the footer and creates and attaches
        // the adapter, so the list has an adapter before any response arrives.
        parseJsonArray(jsonArray);

    }

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException
    {
        finish();
    }

    @Override
    public void onClick(View v)
    {
        NBSEventTrace.onClickEvent(v);// 统计点击事件
        switch (v.getId())
        {
            case R.id.list_footview:
                // 查询更多数据
                if(orderList!=null && orderList.size()>0 && moreProgressBar.getVisibility() != View.VISIBLE){
                    moreProgressBar.setVisibility(View.VISIBLE);
                    tvGetMore.setText(R.string.str_get_loading);

                    if (orderList.size() > 0)
                    {
                        // Because the list is sorted newest first, the last row holds the oldest
                        // operate_time, which becomes the cursor for the next, older page.
                        lastOrderTime = orderList.get(orderList.size() - 1).get("operate_time");
                    }
                    else
                    {
                        lastOrderTime = "";
                    }

                    queryOrderStatus();
                }

                break;
        }

    }

    /**
     * 获取订单列表
     */
    private void queryOrderStatus()
    {
        RequestBean bean = new RequestBean();
        // Command 8 under dispatch code 301001 is the list query; requestSuccess matches on the
        // same pair before reading the result.
        bean.setDispCode("301001");
        bean.setCmdCode("8");
        Params params = new Params();
        params.setParams("status", orderStatus);
        // An empty create_time asks for the first page.
        params.setParams("create_time", lastOrderTime); // 取上个交易列表中最后一个订单时间
        bean.setParams(params);
        requestHttp(bean);
    }

    /**
     * 请求成功回调函数
     * 
     * @param result
     * @throws EngineCommonException
     */
    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException
    {
        super.requestSuccess(result);
        try
        {
            hiddenProgressDialog();
            // The load-more indicator is reset first, whatever the result, so the footer can be
            // tapped again.
            moreProgressBar.setVisibility(View.GONE);
            tvGetMore.setText(R.string.str_msg_center_loading);

            // This runs before the new rows are parsed. For a load-more it selects the last row of
            // the old list, so the view stays where the new page begins.
            invisibleRefreshHead();

            // Results for any other dispatch or command code, such as the detail query's command
            // 10, get no handling here beyond the superclass call.
            if ("301001".equals(result.getDispCode()) && result.getResultMap() != null)
            {
                String errcode = (String)result.getResultMap().get("status");
                String desc = (String)result.getResultMap().get("desc");
                if ("8".equals(result.getCmdCode()))
                {
                    if ("0".equals(errcode))
                    {
                        // 成功的操作
                        JSONArray jsonArray = NBSJSONArrayInstrumentation.init((String)result.getResultMap()
                            .get("resultlist"));
                        parseJsonArray(jsonArray);
                    }
                    else if ("PSG03008".equals(errcode))
                    {
                        // PSG03008 on a first-page request empties the list, so a filter with no
                        // matching orders shows no rows. On a load-more it leaves the existing
                        // rows in place.
                        if (TextUtils.isEmpty(lastOrderTime) && orderList != null)
                        {
                            orderList.clear();
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        // Any other status code shows the server's desc text and leaves the list
                        // unchanged.
                        showToast(desc);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions, such as a resultlist that is not valid JSON, are only logged; the
            // indicators above have already been reset.
            e.printStackTrace();
        }

    }

    /**
     * 解析数据
     * 
     * @param jsonArray
     */
    private void parseJsonArray(JSONArray jsonArray)
    {
        try
        {
            // A first-page load (empty cursor) replaces the list, while a load-more appends to it.
            if (TextUtils.isEmpty(lastOrderTime) && orderList != null)
            {
                orderList.clear();
            }
            if (jsonArray != null && jsonArray.length() > 0)
            {
                // A load-more that returns no rows falls into the else branch and hides the
                // footer, so the user cannot keep asking for more past the end.
                footerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // getString throws if a key is missing. Rows added before that point stay in
                    // the list, but the sort below is skipped.
                    JSONObject objTemp = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("cashout_id", objTemp.getString("cashout_id"));// 参考号
                    map.put("operate_time", objTemp.getString("operate_time"));// 操作时间
                    map.put("cashout_amount", objTemp.getString("cashout_amount")); // 提现金额
                    map.put("cashout_fee", objTemp.getString("cashout_fee")); // 提现手续费
                    map.put("cashout_cardno", objTemp.getString("cashout_cardno"));// 卡号
                    map.put("status", objTemp.getString("status"));// 状态
                    map.put("from_type", objTemp.getString("from_type"));// 提现来源

                    orderList.add(map);
                }
                // 按操作时间降序排列
                Collections.sort(orderList, new Comparator<HashMap<String, String>>()
                {

                    @Override
                    public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs)
                    {
                        // Swapping the operands gives descending order. The string comparison
                        // matches time order only when every operate_time uses the same
                        // fixed-width, most-significant-first format, as the yyyy-MM-dd prefix
                        // read in getView implies.
                        return rhs.get("operate_time").compareTo(lhs.get("operate_time"));
                    }
                });
            }
            else
            {
                footerView.setVisibility(View.GONE);
            }

            // The adapter is created on the first call, from initData, and later calls only notify
            // it of the changed list.
            if (orderAdapter == null)
            {
                orderAdapter = new OrderAdapter(this);
                pullListView.setAdapter(orderAdapter);
            }
            else
            {
                orderAdapter.notifyDataSetChanged();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (orderAdapter != null)
            {
                // Rows added before the failing element stay in the list, so the adapter is told
                // to redraw with them.
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 请求失败回调函数
     * 
     * @param result
     * @throws EngineCommonException
     */
    @Override
    public void requestFail(ResultBean result) throws EngineCommonException
    {
        // On failure only the UI indicators are reset; orderList and lastOrderTime keep their
        // values, so tapping the footer again repeats the request from the current last row.
        super.requestFail(result);
        hiddenProgressDialog();
        invisibleRefreshHead();
        moreProgressBar.setVisibility(View.GONE);
        tvGetMore.setText(R.string.str_msg_center_loading);
    }

    @Override
    public Integer getLayoutResourceId()
    {
        return R.layout.epos_withdraw_order_list;
    }

    @Override
    public View.OnClickListener getBackClickListener()
    {
        return null;
    }

    @Override
    public Integer getBackImageId()
    {
        return R.drawable.backsingle;
    }

    @Override
    public String getBackTitle()
    {
        return "提现查询";
    }

    /**
     * listview Item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
    }

    /**
     * 查询订单详情
     */
    private void queryOrderDatail(String cashout_id)
    {
        // An empty reference number shows a toast and sends no request.
        if (TextUtils.isEmpty(cashout_id))
        {
            showToast("参考号不可为空");
        }
        else
        {
            // The progress dialog shown here is hidden by requestSuccess or requestFail when the
            // response returns.
            showSpecialProgressDialog(R.string.mobile_charge_main_content_show_retain_money_ing);
            RequestBean bean = new RequestBean();
            bean.setDispCode("301001");
            // Command 10 asks for the details of one order, identified only by its cashout_id.
            bean.setCmdCode("10");

            Params params = new Params();
            params.setParams("cashout_id", cashout_id);
            bean.setParams(params);

            requestHttp(bean);
        }
    }

    /**
     * Renders orderList, a field of the enclosing activity, so its size and rows always follow the
     * activity's current list.
     */
    class OrderAdapter extends BaseAdapter
    {

        private LayoutInflater inflater;

        public OrderAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return orderList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Uses the row position as the id, so ids shift whenever the list is re-sorted or
            // replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            HolderView holderView;
            // Row views are recycled: a new view is inflated only when none is passed in, and its
            // HolderView is kept in the tag so later calls skip the findViewById lookups.
            if (convertView == null)
            {
                holderView = new HolderView();
                convertView = inflater.inflate(R.layout.epos_query_trade_list_item, null);
                holderView.eposTradeDateTv = (TextView)convertView.findViewById(R.id.epos_trade_detail_date_tv);
                holderView.eposTradeTimeTv = (TextView)convertView.findViewById(R.id.epos_trade_detail_time_tv);
                holderView.eposTradeMoneyTv = (TextView)convertView.findViewById(R.id.epos_trade_detail_money_tv);
                holderView.eposTradeResultTv = (TextView)convertView.findViewById(R.id.epos_trade_detail_result_tv);
                holderView.eposTradeCardnoTv = (TextView)convertView.findViewById(R.id.epos_trade_detail_cardno_tv);
                holderView.eposTradeFeeTv = (TextView)convertView.findViewById(R.id.epos_trade_detail_fee_tv);
                convertView.setTag(holderView);
            }
            else
            {
                holderView = (HolderView)convertView.getTag();
            }

            holderView.eposTradeMoneyTv.setText("￥" + orderList.get(position).get("cashout_amount"));
            holderView.eposTradeTimeTv.setText(orderList.get(position).get("operate_time"));
            // The fee line is hidden when the server sent an empty fee and shown with a "元" suffix
            // otherwise.
            if (!TextUtils.isEmpty(orderList.get(position).get("cashout_fee")))
            {
                holderView.eposTradeFeeTv.setVisibility(View.VISIBLE);
                holderView.eposTradeFeeTv.setText("手续费  " + orderList.get(position).get("cashout_fee") + "元");
            }
            else
            {
                holderView.eposTradeFeeTv.setVisibility(View.GONE);
            }

            String flag = orderList.get(position).get("status");
            // Status "2" (success) is drawn in green, and every other status in black.
            if ("2".equals(flag))
            {
                holderView.eposTradeResultTv.setTextColor(Color.parseColor("#559C2B"));
            }
            else
            {
                holderView.eposTradeResultTv.setTextColor(Color.BLACK);
            }

            // Only statuses 1, 2 and 3 set a label; any other value sets no text here.
            if ("2".equals(flag))
            {
                holderView.eposTradeResultTv.setText("交易成功");
            }
            else if ("3".equals(flag))
            {
                holderView.eposTradeResultTv.setText("交易失败");
            }
            else if ("1".equals(flag))
            {
                holderView.eposTradeResultTv.setText("处理中");
            }

            // Today's and yesterday's dates are rebuilt in yyyy-MM-dd for every row, so the labels
            // follow the clock while the list is shown.
            String nowData = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
            String yesterday = (new SimpleDateFormat("yyyy-MM-dd")).format(Utils.getBeforeDate(new Date(),
                Calendar.DATE, -1));
            // The first ten characters of operate_time are taken as the row's date, so each
            // operate_time needs at least ten characters or substring throws. A row dated today
            // shows "今天", one dated the day before shows "昨天", and anything else shows "更早".
            String day = orderList.get(position).get("operate_time").substring(0, 10);
            if (day.equals(nowData))
            {
                holderView.eposTradeDateTv.setText("今天");
            }
            else if (day.equals(yesterday))
            {
                holderView.eposTradeDateTv.setText("昨天");
            }
            else
            {
                holderView.eposTradeDateTv.setText("更早");
            }

            // The card number view is hidden, so the masked text set on the next line is not
            // displayed.
            holderView.eposTradeCardnoTv.setVisibility(View.GONE);
            holderView.eposTradeCardnoTv.setText("卡号:" + showBankNumber(orderList.get(position).get("cashout_cardno"), 4, 6));

            return convertView;
        }

        class HolderView
        {
            /**
             * 日期
             */
            TextView eposTradeDateTv;

            /**
             * 时间
             */
            TextView eposTradeTimeTv;

            /**
             * 提现金额
             */
            TextView eposTradeMoneyTv;

            /**
             * 交易结果
             */
            TextView eposTradeResultTv;

            /**
             * 卡号
             */
            TextView eposTradeCardnoTv;

            /**
             * 手续费
             */
            TextView eposTradeFeeTv;

        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh()
    {
        try
        {
            // A pull always reloads the first page for the current status filter, replacing any
            // rows loaded through the footer.
            lastOrderTime = "";
            queryOrderStatus();
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void visibleRefreshhead()
    {
        // The check guards calls made before initWedgits has found the list view.
        if (pullListView != null)
        {
            pullListView.clickToRefresh();
            pullListView.onRefresh();
        }
    }

    private void invisibleRefreshHead()
    {
        pullListView.onRefreshComplete();
        // A non-empty cursor means this response is a load-more. With orderList still holding the
        // old rows, the selection lands on the last previously loaded row, for example index 19
        // after a first page of 20.
        if (!TextUtils.isEmpty(lastOrderTime))
        {
            pullListView.setSelection(orderList.size() - 1);
        }
    }

}
