/*
 * Lists the user's withdrawal orders, filtered by a radio group and loaded page by page through
 * 301002/8 requests. Each query sends the chosen status filter together with lastOrderTime. An
 * empty time means a fresh first page, which clears orderList before rows are added. A footer tap
 * sets it to the last row's operate_time, which fetches the next page and appends it.
 * requestSuccess parses the returned array into maps in orderList, sorts them by operate_time in
 * descending string order and refreshes OrderAdapter. OrderAdapter renders each row's amount,
 * status, time and card number.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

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
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.RTPullListView;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashierWithdrawOrderList extends BankAutoDeductBaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, RTPullListView.OnRefreshListener {
	private	 	RTPullListView pullListView;
	private 	RelativeLayout footerView;
	private		TextView tvGetMore;
	private		ProgressBar moreProgressBar;
	/**
	 * Rows shown by OrderAdapter, each map holding the seven string fields copied in
	 * parseJsonArray. It is created in initData before the adapter exists, because getCount reads
	 * it.
	 */
	private ArrayList<HashMap<String, String>> orderList;
	private OrderAdapter orderAdapter;
	private  RadioButton eposWithdraeAllOrderRb;
	private  RadioButton eposWithdrawSuccessOrderRb;
	private  RadioButton eposWithdrawFailOrderRb;
	private  RadioButton eposWithOperatingOrderRb;
	/**
	 * Status filter sent with every query: "" for all orders, or "1", "2" or "3" depending on the
	 * radio button.
	 */
	private String orderStatus = "";
	/**
	 * Paging cursor. When it is empty, the next reply replaces the list. Otherwise it holds the
	 * last row's operate_time and replies are appended.
	 */
	private String lastOrderTime = "";
	private RadioGroup rg;

	@Override
	public void initWedgits(View view) {
		pullListView = (RTPullListView)findViewById(R.id.pullListView);
		// The footer is inflated on its own and added to the list, so it scrolls with the rows;
		// parseJsonArray shows or hides it.
		View foot = LayoutInflater.from(context).inflate(R.layout.list_footview, null);
		footerView =(RelativeLayout)foot.findViewById(R.id.list_footview);
		tvGetMore = (TextView) foot.findViewById(R.id.tv_get_more);
		moreProgressBar = (ProgressBar) foot.findViewById(R.id.footer_progress);
		pullListView.addFooterView(footerView);
		rg = (RadioGroup)findViewById(R.id.epos_withdraw_order_rg);
		eposWithdraeAllOrderRb = (RadioButton) findViewById(R.id.epos_trade_query_all_order_rb);
		eposWithdrawSuccessOrderRb=(RadioButton) findViewById(R.id.epos_withdraw_success_order_rb);
		eposWithdrawFailOrderRb=(RadioButton) findViewById(R.id.epos_withdraw_fail_order_rb);
		eposWithOperatingOrderRb=(RadioButton) findViewById(R.id.epos_withdraw_operating_order_rb);
		addListener();
		initData();
	}

	private void addListener() {
		pullListView.setOnItemClickListener(this);
		pullListView.setonRefreshListener(this);
		footerView.setOnClickListener(this);
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount)
			{
			}
		});

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Changing the filter resets the paging cursor, so the reply replaces the current
				// rows instead of extending them.
				lastOrderTime="";
				if (checkedId == R.id.epos_trade_query_all_order_rb) {
					orderStatus = "";
					visibleRefreshhead();
				}
				else if(checkedId==R.id.epos_withdraw_operating_order_rb){
					orderStatus="1";
					visibleRefreshhead();
				} else if (checkedId == R.id.epos_withdraw_success_order_rb) {
					orderStatus = "2";
					visibleRefreshhead();
				} else if (checkedId == R.id.epos_withdraw_fail_order_rb) {
					orderStatus = "3";
					visibleRefreshhead();
				}
			}
		});
	}

	private void initData() {
		orderList = new ArrayList<HashMap<String, String>>();
		// Passing an empty array runs parseJsonArray's empty path. The list is cleared, the footer
		// is hidden, and the adapter is created and attached, so the list has an adapter before
		// any reply arrives.
		visibleRefreshhead();
		parseJsonArray(new JSONArray());
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.cashier_withdraw_order_list;
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

	@Override
	public Integer getBackImageId() {
		return R.drawable.backsingle;
	}

	@Override
	public String getBackTitle() {
		return "提现查询";
	}

	@Override
	public View.OnClickListener getBackClickListener() {
		return null;
	}

	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.list_footview:
			// The progress-bar check stops a second tap from sending another page request while
			// one is pending. An empty list has no row to take a cursor from.
			if(orderList!=null&&orderList.size()>0&&moreProgressBar.getVisibility()!=View.VISIBLE){
				moreProgressBar.setVisibility(View.VISIBLE);
				tvGetMore.setText(R.string.str_get_loading);
				if(orderList.size()>0){
					// For example, with three rows, the third row's operate_time becomes
					// create_time in the next request.
					lastOrderTime=orderList.get(orderList.size()-1).get("operate_time");
				}else{
					lastOrderTime="";
				}
				queryOrderStatus();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	private void queryOrderDatail(String cashout_id) {
		// An empty id is rejected with a toast instead of sending a 301002/10 detail request.
		if(TextUtils.isEmpty(cashout_id)){
			showToast("参考号不可为空");
		}else {
			showSpecialProgressDialog(R.string.mobile_charge_main_content_show_retain_money_ing);
			RequestBean bean = new RequestBean();
			bean.setDispCode("301002");
			bean.setCmdCode("10");
			Params params = new Params();
			params.setParams("cashout_id",cashout_id);
			bean.setParams(params);
			requestHttp(bean);
		}
	}

	private void queryOrderStatus() {
		RequestBean bean = new RequestBean();
		bean.setDispCode("301002");
		bean.setCmdCode("8");
		Params params = new Params();
		params.setParams("status", orderStatus);
		params.setParams("create_time", lastOrderTime);
		bean.setParams(params);
		requestHttp(bean);
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		try {
			hiddenProgressDialog();
			// The loading indicators are reset before the reply is inspected, so they clear
			// whatever the reply contains.
			moreProgressBar.setVisibility(View.GONE);
			tvGetMore.setText(R.string.str_msg_center_loading);
			invisibleRefreshHead();
			if ("301002".equals(result.getDispCode())
					&& result.getResultMap() != null) {
				String errcode = (String) result.getResultMap().get("status");
				String desc = (String) result.getResultMap().get("desc");
				if ("8".equals(result.getCmdCode())) {
					if ("0".equals(errcode)) {
						JSONArray jsonArray = NBSJSONArrayInstrumentation.init(
								(String) result.getResultMap().get("resultlist"));
						parseJsonArray(jsonArray);
					}else if("PSG03008".equals(errcode)){
						if(TextUtils.isEmpty(lastOrderTime)&&orderList!=null){
							orderList.clear();
							orderAdapter.notifyDataSetChanged();
						}
					}else {
						showToast(desc);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseJsonArray(JSONArray jsonArray){
		try {
			// Only a first-page reply, which has an empty cursor, clears the list; page replies
			// add to it.
			if(TextUtils.isEmpty(lastOrderTime)&&orderList!=null){
				orderList.clear();
			}
			if (jsonArray != null && jsonArray.length()>0) {
				footerView.setVisibility(View.VISIBLE);
				// A row missing any of the seven keys throws. The catch below then refreshes the
				// adapter with the rows added so far.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objTemp = jsonArray.getJSONObject(i);
					HashMap<String,String> map =new HashMap<String,String>();
					map.put("cashout_id",objTemp.getString("cashout_id"));
					map.put("operate_time",objTemp.getString("operate_time"));
					map.put("cashout_amount",objTemp.getString("cashout_amount"));
					map.put("cashout_fee",objTemp.getString("cashout_fee"));
					map.put("cashout_cardno",objTemp.getString("cashout_cardno"));
					map.put("status",objTemp.getString("status"));
					map.put("from_type",objTemp.getString("from_type"));
					orderList.add(map);
				}
				// The reversed comparison puts the greatest operate_time first; for example,
				// "10:05" sorts before "10:03". The whole list is re-sorted after every page, so
				// merged pages stay in order.
				Collections.sort(orderList, new Comparator<HashMap<String, String>>() {
					public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
						return rhs.get("operate_time").compareTo(lhs.get("operate_time"));
					}
				});
			}else{
				// An empty reply hides the footer, so no further page can be requested until a
				// non-empty first page arrives.
				footerView.setVisibility(View.GONE);
			}
			// The adapter is created once and reused, and later calls only notify it of changes.
			if(orderAdapter==null){
				orderAdapter = new OrderAdapter(this);
				pullListView.setAdapter(orderAdapter);
			}else{
				orderAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(orderAdapter!=null){
				orderAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		hiddenProgressDialog();
		invisibleRefreshHead();
		moreProgressBar.setVisibility(View.GONE);
		tvGetMore.setText(R.string.str_msg_center_loading);
	}
	class OrderAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public OrderAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return orderList.size();
		}

		public Object getItem(int position) {
			return orderList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = inflater.inflate(R.layout.cashier_query_trade_list_item, null);
				holderView.eposTradeDateTv = (TextView)convertView.findViewById(R.id.epos_trade_detail_date_tv);
				holderView.eposTradeTimeTv = (TextView)convertView.findViewById(R.id.epos_trade_detail_time_tv);
				holderView.eposTradeMoneyTv = (TextView)convertView.findViewById(R.id.epos_trade_detail_money_tv);
				holderView.eposTradeResultTv = (TextView)convertView.findViewById(R.id.epos_trade_detail_result_tv);
				holderView.eposTradeCardnoTv = (TextView)convertView.findViewById(R.id.epos_trade_detail_cardno_tv);
				holderView.eposTradeFeeTv = (TextView)convertView.findViewById(R.id.epos_trade_detail_fee_tv);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			holderView.eposTradeMoneyTv.setText("￥"+orderList.get(position).get("cashout_amount"));
			String flag=orderList.get(position).get("status");
			// Status "2" is drawn in green. Every other status is drawn in black, and "3" and "1"
			// get their own labels below.
			if("2".equals(flag)){
				holderView.eposTradeResultTv.setTextColor(Color.parseColor("#559C2B"));
			}else{
				holderView.eposTradeResultTv.setTextColor(Color.BLACK);
			}
			if("2".equals(flag)){
				holderView.eposTradeResultTv.setText("交易成功");
			}else if("3".equals(flag)){
				holderView.eposTradeResultTv.setText("交易失败");
			}else if("1".equals(flag)){
				holderView.eposTradeResultTv.setText("处理中");
			}
			holderView.eposTradeTimeTv.setText(orderList.get(position).get("operate_time"));
			// The card number passes through showBankNumber with the arguments 4 and 6 before it
			// is displayed.
			holderView.eposTradeCardnoTv.setText("卡号:"+showBankNumber(orderList.get(position).get("cashout_cardno"),4,6));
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
	 * Pull-to-refresh resets the cursor, so it reloads the first page for the current filter.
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
	private void visibleRefreshhead() {
		if(pullListView!=null) {
			// Opens the list's refresh header from code. It is used at start-up and on every
			// filter change.
			pullListView.clickToRefresh();
			pullListView.onRefresh();
		}
	}

	private void invisibleRefreshHead() {
			pullListView.onRefreshComplete();
			// After a page load the selection jumps to the last row, near where the footer was
			// tapped. After a first-page load the scroll position is left alone.
			if (!TextUtils.isEmpty(lastOrderTime)) {
				pullListView.setSelection(orderList.size()-1);
			}
		}
}
