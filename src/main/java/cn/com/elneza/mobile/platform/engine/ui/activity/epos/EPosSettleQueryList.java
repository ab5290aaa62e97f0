/*
 * Shows the merchant's settlement orders in a pull-to-refresh list, fetched page by page with
 * command code 11 and filtered by the status picked in a radio group. Tapping a row fetches that
 * order's detail with command code 12 and opens EPosSettleOrderDetail. Two fields drive every list
 * query: orderStatus holds the filter, and lastOrderTime is the paging cursor. An empty
 * lastOrderTime means a first-page load, so parseJsonArray clears orderList before adding rows; a
 * non-empty one means a load-more, and new rows are appended. requestSuccess routes each response
 * by its command code. OrderAdapter reads orderList directly, so every change to that list must be
 * followed by notifyDataSetChanged.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Context;
import android.content.Intent;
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
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosSettleOrderDetailBean;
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
 * The activity is its own listener for footer clicks (load more), row clicks (order detail) and
 * pull-to-refresh (first-page reload).
 */
public class EPosSettleQueryList extends BankAutoDeductBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RTPullListView.OnRefreshListener
{
    /** 交易状态  空为全部  0 为已结算   1为结算中    2为已冻结**/
    private String orderStatus = "";
    /** 上次查询最后一条订单的日期 **/
    private String lastOrderTime = "";
    
    /**
     * Rows keyed external_id, card_no, trans_id, trade_time, settle_time, trade_amount, trade_fee
     * and status, kept sorted by trade_time in descending string order. It is created in initData
     * and read by OrderAdapter.
     */
    private ArrayList<HashMap<String, String>> orderList;
    private RelativeLayout footerView;
    private TextView tvGetMore;
    private ProgressBar moreProgressBar;
    private OrderAdapter orderAdapter;
    private RadioGroup rg;
    private RadioButton eposSettleAllOrderRb;
    private RadioButton eposSettlingOrderRb;
    private RadioButton eposSettledOrderRb;
    private RadioButton eposFreezedOrderRb;
    private RadioButton eposRebutOrderRb;
    private TextView emptyTxtTv;
    private RTPullListView pullListView;//可下拉刷新的listview
    
    
    /**
     * The footer is attached here, before parseJsonArray creates and sets the adapter. initData
     * runs last because it uses pullListView and footerView, which are found above.
     */
    @Override
    public void initWedgits(View parentView) {
        pullListView= (RTPullListView) findViewById(R.id.pullListView);
        View foot = LayoutInflater.from(context).inflate(R.layout.list_footview, null);
        footerView = (RelativeLayout) foot.findViewById(R.id.list_footview);
        tvGetMore = (TextView) foot.findViewById(R.id.tv_get_more);
        moreProgressBar = (ProgressBar)foot.findViewById(R.id.footer_progress);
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
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener(){
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Maps the checked button to the status sent in the request: all to "", settled to "0",
        // settling to "1" and frozen to "2". Each of these branches then starts a reload of the
        // list.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clearing the cursor first makes the next query a first-page request, so
                // parseJsonArray drops the rows of the previous filter.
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
     * Parsing an empty array runs the first-page path with no rows. It clears the list, hides the
     * footer and, because orderAdapter is still null, creates the adapter and attaches it to the
     * list.
     */
    private void initData() {
        orderList=new ArrayList<HashMap<String, String>>();
        visibleRefreshhead();
        parseJsonArray(new JSONArray());
    }
    /**
     * Returned by getRightClickListener, so the title bar's right button opens the order search
     * screen with type "2".
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            Intent intent = new Intent(EPosSettleQueryList.this, EPosSearchOrder.class);
            intent.putExtra("type", "2");
            startActivity(intent);
        }
    };
    
    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.list_footview:
            // Load-more runs only when rows exist and the footer spinner is not showing. The
            // spinner's visibility acts as the busy flag, so repeated taps cannot send overlapping
            // page requests.
            if(orderList!=null&&orderList.size()>0&&moreProgressBar.getVisibility()!=View.VISIBLE){
                // 0 is View.VISIBLE; requestSuccess and requestFail set it back to 8 (View.GONE).
                moreProgressBar.setVisibility(0);
                tvGetMore.setText(R.string.str_get_loading);
                if(orderList.size()>0){
                    // Rows are sorted newest first, so the last row holds the oldest trade_time.
                    // That value is sent as create_time, the cursor for the next page.
                    lastOrderTime=orderList.get(orderList.size()-1).get("trade_time");
                }else{
                  lastOrderTime="";
                }
                queryOrderStatus();
            }
            break;
        }
    }
    
    /**
     * Builds the list query from the current orderStatus and lastOrderTime; an empty create_time
     * asks for the first page. The reply is handled by the command-11 branch of requestSuccess.
     */
    private void queryOrderStatus() {
        RequestBean bean = new RequestBean();
        bean.setDispCode("301001");
        bean.setCmdCode("11");
        Params params = new Params();
        params.setParams("status", orderStatus);
        params.setParams("create_time", lastOrderTime);
        bean.setParams(params);
        requestHttp(bean);
    }

    @Override
    public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
        super.requestSuccess(resultBean);
        try {
            hiddenProgressDialog();
            moreProgressBar.setVisibility(8);
            tvGetMore.setText(R.string.str_msg_center_loading);
            // This runs before the new page is parsed, so on a load-more the selection uses the
            // row count as it was before the new rows are appended.
            invisibleRefreshHead();
            if ("301001".equals(resultBean.getDispCode()) && null != resultBean.getResultMap()) {
                String erroCode = resultBean.getResultMap().get("status");
                String msg = resultBean.getResultMap().get("desc");
                if ("11".equals(resultBean.getCmdCode())) {
                    if ("0".equals(erroCode)) {
                        String orderlist = resultBean.getResultMap().get("orderlist");
                        // A missing or malformed orderlist throws here and is caught below, so
                        // orderList is left as it was.
                        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(orderlist);
                        parseJsonArray(jsonArray);
                    } else if("PSG03008".equals(erroCode)){
                      // For this status code the list is emptied only on a first-page query;
                      // during a load-more the rows already shown are kept.
                      if(TextUtils.isEmpty(lastOrderTime)){
                            if (orderList != null){
                                orderList.clear();
                                orderAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        showToast(msg);
                    }
                } else if("12".equals(resultBean.getCmdCode())){
                    if("0".equals(erroCode)){
                        Intent intent =new Intent(this,EPosSettleOrderDetail.class);
                        // The flat result map is rebuilt as JSON by formatJsonString, then bound
                        // to the bean that is passed as the "data" extra.
                        EPosSettleOrderDetailBean orderDetailBean = JsonUtil.jsonToBean(formatJsonString(resultBean.getResultMap()), EPosSettleOrderDetailBean.class);
                        intent.putExtra("data", orderDetailBean);
                        startActivity(intent);
                    }else {
                        showToast(msg);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 转换json
     */
    private String formatJsonString(Map<String, String> map) {
        String result = "";
        JSONObject jsonObject = new JSONObject(map);
        result = jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject) : jsonObject.toString();
        result = result.replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]").replaceAll("\\\\", "").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
        return result;

    }
    /**
     * 解析orderlist数组
     */
    
    private void parseJsonArray(JSONArray orderArray) {
        // With an empty cursor this is a first page and earlier rows are dropped; otherwise the
        // page is appended to the rows already listed.
        try {
            if (TextUtils.isEmpty(lastOrderTime) && orderList != null){
                orderList.clear();
            }
            
            // An empty or null page hides the footer, so load-more cannot be triggered again. On a
            // load-more the rows already shown stay.
            if (null == orderArray || orderArray.length() <= 0) {
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < orderArray.length(); i++) {
                    JSONObject objTemp = orderArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // getString throws when a key is missing. The catch then skips the sort, and
                    // any rows of this page added before the bad one remain in orderList.
                    map.put("external_id", objTemp.getString("external_id"));
                    map.put("card_no", objTemp.getString("card_no"));
                    map.put("trans_id", objTemp.getString("trans_id"));
                    map.put("trade_time", objTemp.getString("trade_time"));
                    map.put("settle_time", objTemp.getString("settle_time"));
                    map.put("trade_amount", objTemp.getString("trade_amount"));
                    map.put("trade_fee", objTemp.getString("trade_fee"));
                    map.put("status", objTemp.getString("status"));
                    orderList.add(map);
                }
                // The whole list is re-sorted after each page. The comparator compares trade_time
                // strings with the arguments reversed, so rows run newest first when all values
                // share one zero-padded format.
                Collections.sort(orderList, new Comparator<HashMap<String, String>>() {

                    @Override
                    public int compare(HashMap<String, String> realNamemap1, HashMap<String, String> realNamemap2) {
                        return realNamemap2.get("trade_time").compareTo(realNamemap1.get("trade_time"));
                    }
                });

            }
            // The adapter is created once, on the first call (from initData); later calls only
            // notify it.
            if (orderAdapter == null){
                orderAdapter = new OrderAdapter(EPosSettleQueryList.this);
                pullListView.setAdapter(orderAdapter);
            }else{
                orderAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Notifies the view so that any rows added before the exception are shown.
            if (orderAdapter != null){
                orderAdapter.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public void requestFail(ResultBean resultBean) throws EngineCommonException {
        super.requestFail(resultBean);
        hiddenProgressDialog();
        invisibleRefreshHead();
        moreProgressBar.setVisibility(8);
        tvGetMore.setText(R.string.str_msg_center_loading);
    }

    @Override
    public Integer getLayoutResourceId() {
        return R.layout.epos_query_settle_order_list;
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
        return "结算查询";
    }

    /**
     * Reads the outer orderList on each call rather than a copy, so it always reflects the list's
     * current contents.
     */
    class OrderAdapter extends BaseAdapter
    {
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
          // Row views are recycled; the HolderView stored as the tag avoids repeating the
          // findViewById calls.
          if(null==convertView){
              holderView= new HolderView();
              convertView = inflater.inflate(R.layout.epos_query_trade_list_item,null);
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
            // The fee line is hidden when trade_fee is empty or null.
            if (!TextUtils.isEmpty(orderList.get(position).get("trade_fee"))) {
                holderView.eposTradeFeeTv.setVisibility(View.VISIBLE);
                holderView.eposTradeFeeTv.setText("手续费  " + orderList.get(position).get("trade_fee") + "元");
            } else {
                holderView.eposTradeFeeTv.setVisibility(View.GONE);
            }

            holderView.eposTradeCardnoTv.setText("卡号:" + showBankNumber(orderList.get(position).get("card_no"), 4, 6));
            String status = orderList.get(position).get("status");
            // Only SUCCESS is drawn in green and all other statuses in black. A status not listed
            // below shows blank text.
            if("SUCCESS".equals(status)){
                holderView.eposTradeResultTv.setTextColor(Color.parseColor("#559C2B"));
            }else{
                holderView.eposTradeResultTv.setTextColor(Color.BLACK);
            }
            if ("SUCCESS".equals(status)) {
                holderView.eposTradeResultTv.setText("交易成功");
            } else if ("SETTLED".equals(status)) {
                holderView.eposTradeResultTv.setText("已结算");
            } else if ("REPEAL".equals(status)) {
                holderView.eposTradeResultTv.setText("已撤销");
            } else if ("REVERSALED".equals(status)) {
                holderView.eposTradeResultTv.setText("已冲正");
            } else if ("AUTHORIZED".equals(status)) {
                holderView.eposTradeResultTv.setText("已授权");
            } else if ("WAIT_SETTLE".equals(status)) {
                holderView.eposTradeResultTv.setText("待结算");
            } else if ("SETTLING".equals(status)) {
                holderView.eposTradeResultTv.setText("结算中");
            } else if ("SETTLE_FAILED".equals(status)) {
                holderView.eposTradeResultTv.setText("结算失败");
            } else if ("INIT".equals(status)) {
                holderView.eposTradeResultTv.setText("未支付");
            } else {
                holderView.eposTradeResultTv.setText("");
            }

            // The first 10 characters of trade_time are compared with today and with the date from
            // Utils.getBeforeDate(now, DAY_OF_MONTH, -1), both in yyyy-MM-dd. This expects
            // trade_time to begin in that format; a shorter string makes substring throw.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String nowDate = sDateFormat.format(new java.util.Date());
            String beforeDate = sDateFormat.format(Utils.getBeforeDate(new java.util.Date(), Calendar.DAY_OF_MONTH, -1));
            String date = orderList.get(position).get("trade_time").substring(0, 10);
            if (date.equals(nowDate)) {
                holderView.eposTradeDateTv.setText("今天");
            } else if (date.equals(beforeDate)) {
                holderView.eposTradeDateTv.setText("昨天");
            } else {
                holderView.eposTradeDateTv.setText("更早");
            }

          return convertView;
      
        }
      class HolderView{
          TextView eposTradeDateTv;
          TextView eposTradeTimeTv;
          TextView eposTradeMoneyTv;
          TextView eposTradeResultTv;
          TextView eposTradeCardnoTv;
          TextView eposTradeFeeTv;
      }
    }

    /**
     * The position is shifted down by one before indexing orderList. An index out of range throws
     * and is caught here, so no request is sent.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            queryOrderDatail(orderList.get(position-1).get("external_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * An empty or null id shows a toast and sends nothing. Otherwise the progress dialog is shown,
     * and requestSuccess or requestFail hides it.
     */
    private void queryOrderDatail(String static_id) {
        if (TextUtils.isEmpty(static_id)) {
            showToast("参考号不可为空");
            return;
        }

        showSpecialProgressDialog(R.string.mobile_charge_main_content_show_retain_money_ing);
        RequestBean bean = new RequestBean();
        bean.setDispCode("301001");
        bean.setCmdCode("12");
        Params params = new Params();
        params.setParams("external_id", static_id);
        bean.setParams(params);
        requestHttp(bean);
    } 

    /**
     * A pull-to-refresh clears the cursor and reloads the first page using the current status
     * filter.
     */
    @Override
    public void onRefresh() {
        try {
            lastOrderTime = "";
            queryOrderStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Puts the list into its refreshing state through the list's own methods. The null check skips
     * this while pullListView has not yet been found.
     */
    private void visibleRefreshhead() {
        if (pullListView != null) {
          pullListView.clickToRefresh();
          pullListView.onRefresh();            
        }
      }
    
    /**
     * Ends the refresh state. On a load-more it also selects the last index of orderList at the
     * time of the call.
     */
    private void invisibleRefreshHead(){
        pullListView.onRefreshComplete();
        if(!TextUtils.isEmpty(lastOrderTime)){
            pullListView.setSelection(orderList.size()-1);
        }
    }
    
    @Override
    public View.OnClickListener getRightClickListener() {
        return onClick;
    }
    
    
}
