/*
 * Lists EPos trades in a pull-to-refresh list, with a status filter, and pages further back on
 * demand. initWedgits binds the views, wires the listeners and builds the adapter. The radio
 * group, pull refresh and footer tap all end in queryOrderStatus, whose request carries the
 * current orderStatus and lastOrderTime. requestSuccess sends command "9" replies into
 * parseJsonArray, which replaces orderList when lastOrderTime is empty and appends to it
 * otherwise, and sends command "10" replies to the detail screen. Tapping a SUCCESS row sends the
 * command "10" request, and orderList is shared by the adapter and every handler.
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
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosTradeOrderDetailBean;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EPosTradeQueryList extends BankAutoDeductBaseActivity implements View.OnClickListener, 
																			AdapterView.OnItemClickListener,
																			RTPullListView.OnRefreshListener{
	private RadioGroup rg;
	private RadioButton eposTradeAllOrderRb,eposTradeSuccessOrderRb,eposTradeCancelOrderRb;
	private RTPullListView pullListView;
	private RelativeLayout footerView;
	private TextView tvGetMore;
	private ProgressBar moreProgressBar;
	private OrderAdapter orderAdapter;
	private ArrayList<HashMap<String, String>> orderList;
	
	/**
	 * Sent as the "status" parameter: empty for all orders, or "0" or "1" from the other two radio
	 * buttons.
	 */
	private String orderStatus = "";
	/**
	 * Handler for the right title-bar button, returned by getRightClickListener; it opens the
	 * order search screen with type "1".
	 */
	private View.OnClickListener onClick  =  new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			Intent intent=new Intent(EPosTradeQueryList.this,EPosSearchOrder.class);
			intent.putExtra("type", "1");
			startActivity(intent);
		}
	};
	/**
	 * Holds the trade_time of the oldest loaded order and is sent as create_time to page back;
	 * when empty, the next reply replaces the whole list instead of appending to it.
	 */
	private String lastOrderTime = "";
	private String externalId = "";
	@Override
	public void initWedgits(View view) {
		pullListView = (RTPullListView) findViewById(R.id.pullListView);
		View foot = LayoutInflater.from(context).inflate(R.layout.list_footview,null);
		footerView = (RelativeLayout) foot.findViewById(R.id.list_footview);
		tvGetMore = (TextView) foot.findViewById(R.id.tv_get_more);
		moreProgressBar = (ProgressBar) foot.findViewById(R.id.footer_progress);
		// The footer row serves as the load-more button and is handled in onClick.
		pullListView.addFooterView(footerView);
		
		rg = (RadioGroup) findViewById(R.id.epos_trade_query_order_rg);
		eposTradeAllOrderRb = (RadioButton) findViewById(R.id.epos_trade_query_all_order_rb);
		eposTradeSuccessOrderRb = (RadioButton) findViewById(R.id.epos_trade_query_success_order_rb);
		eposTradeCancelOrderRb = (RadioButton) findViewById(R.id.epos_trade_query_cancel_order_rb);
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
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
		});
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clearing the cursor makes the reply for the new filter replace the list rather
				// than append to it.
				lastOrderTime = "";
				if(checkedId == R.id.epos_trade_query_all_order_rb){
					orderStatus = "";
					visibleRefreshhead();
				}else if(checkedId == R.id.epos_trade_query_success_order_rb){
					orderStatus = "0";
					visibleRefreshhead();
				}else if(checkedId == R.id.epos_trade_query_cancel_order_rb){
					orderStatus = "1";
					visibleRefreshhead();
				}
			}
		});
	}
	
	private void initData(){
		orderList = new ArrayList<HashMap<String,String>>();
		visibleRefreshhead();
		// An empty array clears the list, hides the footer and creates the adapter, so
		// orderAdapter already exists when requestSuccess calls notifyDataSetChanged on it before
		// any data has arrived.
		parseJsonArray(new JSONArray());
	}
	
	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId()){
		case R.id.list_footview:
			// Loads more only when there are rows to page from and no load is running; the visible
			// progress bar doubles as the in-flight flag, so repeated footer taps send one
			// request.
			if(orderList != null && orderList.size() > 0 && moreProgressBar.getVisibility() != View.VISIBLE){
				moreProgressBar.setVisibility(View.VISIBLE);
				tvGetMore.setText(R.string.str_get_loading);
				if(orderList.size() > 0){
					// parseJsonArray keeps the list sorted by descending trade_time, so the last
					// row holds the oldest time, which becomes the paging cursor.
					lastOrderTime = orderList.get(orderList.size() - 1).get("trade_time");
				}else{
					lastOrderTime = "";
				}
				queryOrderStatus();
			}
			break;
		}
	}
	
	private void queryOrderStatus(){
		RequestBean bean = new RequestBean();
		bean.setDispCode("301001");
		bean.setCmdCode("9");
		Params params = new Params();
		params.setParams("status", orderStatus);
		params.setParams("create_time", lastOrderTime);
		// List queries always send an empty external_id.
		params.setParams("external_id", "");
		bean.setParams(params);
		requestHttp(bean);
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		try {
			// The loading indicators are reset before the reply is inspected, so a rejected or
			// malformed response still stops the spinner.
			hiddenProgressDialog();
			moreProgressBar.setVisibility(View.GONE);
			tvGetMore.setText(R.string.str_msg_center_loading);
			invisibleRefreshHead();
			if("301001".equals(result.getDispCode()) && result.getResultMap() != null){
				String errcode = (String) result.getResultMap().get("status");
				String desc = (String) result.getResultMap().get("desc");
				if("9".equals(result.getCmdCode())){
					if("0".equals(errcode)){
						JSONArray jsonArray = NBSJSONArrayInstrumentation.init((String) result.getResultMap().get("orderlist"));
						parseJsonArray(jsonArray);
					}else if("PSG03008".equals(errcode)){//没有数据
						// On a first-page query with no data the list is emptied; on a paging
						// query the rows already shown stay.
						if(TextUtils.isEmpty(lastOrderTime)){
							if(orderList != null){
								orderList.clear();
								orderAdapter.notifyDataSetChanged();
							}
						}
					}else{
						showToast(desc);
					}
				}else if("10".equals(result.getCmdCode())){
					if("0".equals(errcode)){
						Intent intent = new Intent(this,EPosTradeQueryDetail.class);
						// The result map is flattened back into JSON, with nested arrays and
						// objects unquoted, and then mapped onto EPosTradeOrderDetailBean.
						EPosTradeOrderDetailBean orderDetailBean = JsonUtil.jsonToBean(formatJsonString(result.getResultMap()) , EPosTradeOrderDetailBean.class);
						intent.putExtra("data", orderDetailBean);
						intent.putExtra("external_id", orderDetailBean.getExternal_id());
						startActivity(intent);
					}else{
						showToast(desc);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a result map whose values hold JSON text into one nested JSON string. JSONObject
	 * quotes and escapes such values, for example {"d":"{\"k\":1}"}. The replacements drop the
	 * quote before [ or { and the quote after ] or }, and delete backslashes, which gives
	 * {"d":{"k":1}}. Every backslash in the whole string is removed, not only those inside nested
	 * values.
	 */
	private String formatJsonString(Map<String, String> map) {
		JSONObject object = new JSONObject(map);
		String beantoString = null;
		beantoString = object.toString();
		beantoString = beantoString.replaceAll("\"\\[", "\\[");
		beantoString = beantoString.replaceAll("\\]\"", "\\]");
		beantoString = beantoString.replaceAll("\\\\", "");
		beantoString = beantoString.replaceAll("\"\\{", "\\{");
		beantoString = beantoString.replaceAll("\\}\"", "\\}");
		return beantoString;
	}
	
	private void parseJsonArray(JSONArray jsonArray){
		try {
			// An empty cursor means a first page or a refresh, so the existing rows are discarded
			// before the reply is added.
			if(TextUtils.isEmpty(lastOrderTime)){
				if(orderList != null){
					orderList.clear();
				}
			}
			// An empty or null reply hides the load-more footer; any non-empty page shows it
			// again.
			if(jsonArray != null && jsonArray.length() > 0){
				footerView.setVisibility(View.VISIBLE);
				for(int i = 0;i < jsonArray.length();i++){
					JSONObject objTemp = jsonArray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// getString throws on a missing key, which stops the loop; rows added so far
					// stay in the list, and the catch block notifies the adapter about them.
					map.put("external_id", objTemp.getString("external_id"));
					map.put("trade_time", objTemp.getString("trade_time"));
					map.put("trade_amount", objTemp.getString("trade_amount"));
					map.put("status", objTemp.getString("status"));
					map.put("card_no", objTemp.getString("card_no"));
					map.put("trade_type", objTemp.getString("trade_type"));
					orderList.add(map);
				}
				//根据交易时间排序 倒序
				Collections.sort(orderList, new Comparator<HashMap<String, String>>() {
					@Override
					public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
						// Plain string comparison, which matches time order only when every
						// trade_time uses the same fixed-width layout; every row has a trade_time,
						// because parsing requires it.
						return rhs.get("trade_time").compareTo(lhs.get("trade_time"));
					}
				});
				
			}else{
				footerView.setVisibility(View.GONE);
			}
			// The adapter is created once and afterwards only notified, since it reads orderList
			// directly.
			if(orderAdapter == null){
				orderAdapter = new OrderAdapter(this);
				pullListView.setAdapter(orderAdapter);
			}else{
				orderAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(orderAdapter != null){
				orderAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		hiddenProgressDialog();
		// Resets the same loading UI as a successful reply and leaves orderList unchanged.
		invisibleRefreshHead();
		moreProgressBar.setVisibility(View.GONE);
		tvGetMore.setText(R.string.str_msg_center_loading);
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.epos_query_trade_list;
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// position - 1 maps the row position to its orderList index; a tap outside that range
			// ends in the catch block.
			externalId = orderList.get(position - 1).get("external_id");
			String flag = orderList.get(position - 1).get("status");
			// Only SUCCESS orders open their details; taps on other rows do nothing.
			if("SUCCESS".equals(flag)){
				queryOrderDatail(externalId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void queryOrderDatail(String external_id) {
		// Rows with an empty external_id show a toast and send no request.
		if(TextUtils.isEmpty(external_id)){
			showToast("参考号不可为空");
		}else{
			showSpecialProgressDialog(R.string.mobile_charge_main_content_show_retain_money_ing);
			RequestBean bean = new RequestBean();
			bean.setDispCode("301001");
			bean.setCmdCode("10");
			Params params = new Params();
			params.setParams("external_id", external_id);
			bean.setParams(params);
			requestHttp(bean);
		}
	}

	@Override
	public void onRefresh() {
		try {
			// A pull refresh always restarts from the newest page under the current filter.
			lastOrderTime = "";
			queryOrderStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void visibleRefreshhead(){
		if(this.pullListView != null){
			this.pullListView.clickToRefresh();
			this.pullListView.onRefresh();
		}
	}
	
	private void invisibleRefreshHead(){
		pullListView.onRefreshComplete();
		if(!TextUtils.isEmpty(lastOrderTime)){
			// requestSuccess calls this before the reply is parsed, so when paging it selects the
			// last row that was loaded before the new page.
			pullListView.setSelection(orderList.size() - 1);
		}
	}

	@Override
	public View.OnClickListener getRightClickListener() {
		return onClick;
	}
	
	/**
	 * Renders orderList rows straight from the outer list, so any change to the list must be
	 * followed by notifyDataSetChanged.
	 */
	class OrderAdapter extends BaseAdapter{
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
			// Row views are recycled through the HolderView tag; the layout is inflated and the
			// five text views are looked up only for new rows.
			if(convertView == null){
				holderView = new HolderView();
				convertView = inflater.inflate(R.layout.epos_query_trade_list_item, null);
				holderView.eposTradeDateTv = (TextView) convertView.findViewById(R.id.epos_trade_detail_date_tv);
				holderView.eposTradeTimeTv = (TextView) convertView.findViewById(R.id.epos_trade_detail_time_tv);
				holderView.eposTradeMoneyTv = (TextView) convertView.findViewById(R.id.epos_trade_detail_money_tv);
				holderView.eposTradeResultTv = (TextView) convertView.findViewById(R.id.epos_trade_detail_result_tv);
				holderView.eposTradeCardnoTv = (TextView) convertView.findViewById(R.id.epos_trade_detail_cardno_tv);
				convertView.setTag(holderView);
			}else{
				holderView = (HolderView) convertView.getTag();
			}
			holderView.eposTradeMoneyTv.setText("￥" + (String) orderList.get(position).get("trade_amount"));
			holderView.eposTradeTimeTv.setText((String) orderList.get(position).get("trade_time"));
			// card_no goes through showBankNumber with 4 and 6 before display.
			holderView.eposTradeCardnoTv.setText("卡号:" + showBankNumber((String) orderList.get(position).get("card_no"), 4, 6));
			String flag = (String) orderList.get(position).get("status");
			// SUCCESS rows show their result in green and all other rows in black.
			if("SUCCESS".equals(flag)){
				holderView.eposTradeResultTv.setTextColor(Color.parseColor("#559C2B"));
			}else{
				holderView.eposTradeResultTv.setTextColor(Color.BLACK);
			}
			if("SUCCESS".equals(flag)){
				holderView.eposTradeResultTv.setText("交易成功");
			}else if("SETTLED".equals(flag)){
				holderView.eposTradeResultTv.setText("已结算");
			}else if("REPEAL".equals(flag)){
				holderView.eposTradeResultTv.setText("已撤销");
			}else if("REVERSALED".equals(flag)){
				// REVERSALED and INIT both show the failure label; unknown statuses get an empty
				// label.
				holderView.eposTradeResultTv.setText("交易失败");
			}else if("AUTHORIZED".equals(flag)){
				holderView.eposTradeResultTv.setText("已授权");
			}else if("WAIT_SETTLE".equals(flag)){
				holderView.eposTradeResultTv.setText("待结算");
			}else if("SETTLING".equals(flag)){
				holderView.eposTradeResultTv.setText("结算中");
			}else if("SETTLE_FAILED".equals(flag)){
				holderView.eposTradeResultTv.setText("结算失败");
			}else if("INIT".equals(flag)){
				holderView.eposTradeResultTv.setText("交易失败");
			}else{
				holderView.eposTradeResultTv.setText("");
			}
			//根据当前时间跟交易时间得出日期
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String nowData = sdf.format(new Date());
			String yesterday = sdf.format(Utils.getBeforeDate(new Date(), 5,-1 ));
			// The first ten characters of trade_time are the row's date, so a trade_time shorter
			// than ten characters throws here. The date is matched against today and against the
			// Utils.getBeforeDate result, both formatted as yyyy-MM-dd, and any other date gets
			// the earlier label.
			String day = orderList.get(position).get("trade_time").substring(0, 10);
			if(day.equals(nowData)){
				holderView.eposTradeDateTv.setText("今天");
			}else if(day.equals(yesterday)){
				holderView.eposTradeDateTv.setText("昨天");
			}else{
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
		}
		
	}

}
