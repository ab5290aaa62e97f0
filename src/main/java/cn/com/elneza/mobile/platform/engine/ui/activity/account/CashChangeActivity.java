/*
 * Shows the user's fund-change records as a paged, pull-to-refresh list filtered by trade type,
 * backed by server command "999998"/"5". initWedgits finds the views, registers listeners and then
 * calls initData, which triggers the first refresh; onRefresh and the footer both go through
 * queryOrderStatus, and the response lands in requestSuccess or requestFail. parseJsonArray fills
 * orderList, which OrderAdapter reads directly. lastOrderTime is the shared paging cursor: empty
 * means the next response replaces the list, while a tradeTime value means it is appended.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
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

/****
 * 资金变动Activity
 */
public class CashChangeActivity extends BankAutoDeductBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RTPullListView.OnRefreshListener {
	private RTPullListView pullListView;
	private OrderAdapter orderAdapter;
	private ArrayList<HashMap<String, String>> orderList;
	private TextView tvGetMore;
	private RelativeLayout footerView;
	private ProgressBar moreProgressBar;
	private RelativeLayout nullLayout;
	private RadioGroup rg;
	private RadioButton eposWithdraeAllOrderRb;
	private RadioButton eposWithdrawSuccessOrderRb;
	private RadioButton eposWithdrawFailOrderRb;
	private RadioButton eposWithOperatingOrderRb;
	/**
	 * Set by the radio group: "" for all, "1", "2" or "3" for the other three buttons.
	 */
	private String orderStatus="";
	PopupWindow popwin;
	private TextView rightTv;
	/**
	 * Stays false until parseJsonArray has run once, so the empty list parsed by initData does not
	 * show the empty-data layout.
	 */
	private boolean firstRefresh;
	/**
	 * Paging cursor sent as "createtime": empty for the first page, otherwise the tradeTime of the
	 * oldest row already shown.
	 */
	private String lastOrderTime = "";
	/**
	 * Trade-type filter chosen in the popup and sent with every query.
	 */
	private String tradetype = "";

	@Override
	public void initWedgits(View view) {
		// The footer is added before any adapter is set, which older Android versions require for
		// addFooterView.
		pullListView = (RTPullListView) findViewById(R.id.pullListView);
		View foot = LayoutInflater.from(context).inflate(
				R.layout.list_footview, null);
		footerView = (RelativeLayout) foot.findViewById(R.id.list_footview);
		tvGetMore = (TextView) foot.findViewById(R.id.tv_get_more);
		moreProgressBar = (ProgressBar) foot.findViewById(R.id.footer_progress);
		pullListView.addFooterView(footerView);
		rg = (RadioGroup) findViewById(R.id.epos_withdraw_order_rg);
		eposWithdraeAllOrderRb = (RadioButton) findViewById(R.id.epos_trade_query_all_order_rb);
		eposWithdrawSuccessOrderRb = (RadioButton) findViewById(R.id.epos_withdraw_success_order_rb);
		eposWithdrawFailOrderRb = (RadioButton) findViewById(R.id.epos_withdraw_fail_order_rb);
		eposWithOperatingOrderRb = (RadioButton) findViewById(R.id.epos_withdraw_operating_order_rb);
		nullLayout = (RelativeLayout) findViewById(R.id.order_data_null_layout);
		rightTv = (TextView) findViewById(R.id.bank_auto_deduct_right_title_textview);
		rightTv.setText("全部");
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
		// The right title text opens the income/expense filter popup anchored below it.
		rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				popUpTypeflow(v);				
			}
		});
		// Listeners are registered before initData so that the refresh it starts already has its
		// refresh listener in place.
		addListener();
		initData();
	}

	private void addListener() {
		nullLayout.setOnClickListener(this);
		pullListView.setOnItemClickListener(this);
		pullListView.setonRefreshListener(this);
		footerView.setOnClickListener(this);
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动状态改变时候调用
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// 滑动窗口改变时调用
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// Each filter choice clears the cursor before refreshing, so the response replaces the
		// list instead of appending to it.
		this.rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				lastOrderTime = "";
				if (checkedId == R.id.epos_trade_query_all_order_rb) {
					orderStatus = "";
					visibleRefreshhead();
				} else if (checkedId == R.id.epos_withdraw_operating_order_rb) {
					orderStatus = "1";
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
		// Starts the pull-to-refresh that performs the first query.
		visibleRefreshhead();
		// Parsing an empty array attaches the adapter at once and hides the footer, while
		// firstRefresh is still false so the list stays visible.
		parseJsonArray(new JSONArray());
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {

		finish();
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {

		// Tapping the empty-data layout retries the query.
		case R.id.order_data_null_layout:
			visibleRefreshhead();
			break;
		case R.id.list_footview:
			// Loads more only when rows exist and no load-more is running; the visible progress
			// bar acts as the in-flight flag, which stops repeated taps from sending duplicate
			// requests.
			if (orderList != null && orderList.size() > 0 && moreProgressBar.getVisibility() != View.VISIBLE) {
				moreProgressBar.setVisibility(View.VISIBLE);
				tvGetMore.setText(R.string.str_get_loading);
				if (orderList.size() > 0) {
					// The list is sorted newest first, so the last row is the oldest; with rows at
					// "120" and "95", the cursor becomes "95".
					lastOrderTime = orderList.get(orderList.size() - 1).get(
							"tradeTime");
				} else {
					lastOrderTime = "";
				}

				queryOrderStatus();
			}
			break;
		}
	}

	/****
	 * 请求数据
	 */
	private void queryOrderStatus() {
		// Builds the list query from the stored user name, the trade-type filter and the cursor;
		// requestHttp reports back through requestSuccess or requestFail.
		RequestBean mData = new RequestBean();
		mData.setDispCode("999998");// 系统标识999998
		mData.setCmdCode("5");
		Params params = new Params();
		params.setParams("clientType", "3"); // 客户端类型
		params.setParams("username",dataManager.getDataFromPerference("userName", ""));
		params.setParams("employeeuser", "");
		params.setParams("tradetype", tradetype); // 交易类型 0 收入 1 支出 ""：不限
		params.setParams("createtime",lastOrderTime); // 时间戳首次为空
		mData.setParams(params);

		requestHttp(mData);
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		try {
			// The progress dialog, footer spinner and refresh header are reset before the status
			// is checked, so they clear whatever the outcome.
			hiddenProgressDialog();
			moreProgressBar.setVisibility(View.GONE);
			tvGetMore.setText(R.string.str_msg_center_loading);
			// This runs before parsing, so on a load-more it selects the last old row, which keeps
			// the view at the point where new rows are appended.
			invisibleRefreshHead();
			if ("999998".equals(result.getDispCode())
					&& result.getResultMap() != null) {
				String errcode = (String) result.getResultMap().get("status");
				String desc = (String) result.getResultMap().get("desc");
				if ("5".equals(result.getCmdCode())) {
					// Status "0" carries the rows as a JSON array string in "rsdata".
					if ("0".equals(errcode)) {
						JSONArray jsonArray = NBSJSONArrayInstrumentation.init(
								(String) result.getResultMap().get("rsdata"));
						parseJsonArray(jsonArray);
					} else if ("PSG03008".equals(errcode)) {
						if (TextUtils.isEmpty(lastOrderTime) && orderList!=null) {
							orderList.clear();
							orderAdapter.notifyDataSetChanged();
							hiddenListViewLayout();
						}
					} else {
						// Any other status shows the server's description and swaps the list for
						// the empty-data layout, even if rows were already loaded.
						showToast(desc);
						hiddenListViewLayout();
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including bad "rsdata" JSON, is only printed; the indicators were
			// already reset above.
			e.printStackTrace();
		}
	}

	private void parseJsonArray(JSONArray jsonArray){
		try {

			// An empty cursor means this is a first page, so old rows are dropped before the new
			// ones are added.
			if (TextUtils.isEmpty(lastOrderTime) && orderList!=null) {
				orderList.clear();
			}
			if (jsonArray!= null && jsonArray.length() > 0) {
				// The "more" footer is shown only when this response had rows; an empty page hides
				// it, which ends paging.
				footerView.setVisibility(View.VISIBLE);
				for (int i = 0; i < jsonArray.length(); i++) {
					// appSno and trSubcode may be absent. The other keys go through getString,
					// which throws JSONException when a key is missing; the catch then stops the
					// parse, keeping rows added so far and notifying the adapter.
					JSONObject objTemp = jsonArray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("appSno", objTemp.optString("appSno"));
					map.put("tradeTime", objTemp.getString("tradeTime"));
					map.put("trSubcode", objTemp.optString("trSubcode"));
					map.put("tradeMsg", objTemp.getString("tradeMsg"));
					map.put("tradeType", objTemp.getString("tradeType"));
					map.put("tradeAmount",objTemp.getString("tradeAmount"));
					map.put("sumBalance", objTemp.getString("sumBalance"));
					orderList.add(map);

				}
				// Re-sorts the whole list newest first by plain string comparison of tradeTime;
				// the order is chronological only if all times share one fixed-width format,
				// because "95" sorts above "120".
				Collections.sort(orderList,
						new Comparator<HashMap<String, String>>() {
							@Override
							public int compare(HashMap<String, String> lhs,
									HashMap<String, String> rhs) {
								return rhs.get("tradeTime").compareTo(lhs.get("tradeTime"));
							}
						});
			} else {
				footerView.setVisibility(View.GONE);
			}
			// The empty-data layout is used only after the first parse; an empty result on later
			// loads also replaces the list with it.
			if (orderList.size() == 0 && firstRefresh) {
				// nullLayout为加载为空的布局
				hiddenListViewLayout();
			} else {
				nullLayout.setVisibility(View.GONE);
				pullListView.setVisibility(View.VISIBLE);
			}
			firstRefresh = true;
			// The adapter is created on the first parse and only notified afterwards.
			if (orderAdapter == null) {
				orderAdapter = new OrderAdapter(this);
				pullListView.setAdapter(orderAdapter);
			} else {
				orderAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Notifies the adapter so the rows added before the failure are shown.
			if (orderAdapter != null) {
				orderAdapter.notifyDataSetChanged();
			}
		}
	}

	private void hiddenListViewLayout(){
		nullLayout.setVisibility(View.VISIBLE);
		pullListView.setVisibility(View.GONE);
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {

		// A transport failure resets every loading indicator and hides the list behind the
		// empty-data layout.
		super.requestFail(result);
		hiddenProgressDialog();
		invisibleRefreshHead();
		moreProgressBar.setVisibility(View.GONE);
		tvGetMore.setText(R.string.str_msg_center_loading);
		hiddenListViewLayout();
	}

	@Override
	public Integer getLayoutResourceId() {

		return R.layout.activity_cash_change;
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
		return "资金变动";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/****
	 * 请求订单详情
	 */
	private void queryOrderDatail(String cashout_id) {
		if (TextUtils.isEmpty(cashout_id)) {
			showToast("参考号不可为空");
			return;
		}
		showSpecialProgressDialog(R.string.mobile_charge_main_content_show_retain_money_ing);
		RequestBean mData = new RequestBean();
		mData.setDispCode("301001");
		mData.setCmdCode("10");
		Params params = new Params();
		params.setParams("cashout_id", cashout_id);
		mData.setParams(params);
		requestHttp(mData);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh callback: clearing the cursor makes the result replace the list.
		try {
			lastOrderTime = "";
			queryOrderStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void visibleRefreshhead() {
		// The null check makes this a no-op if it runs before initWedgits has found the list.
		if (pullListView != null) {
			nullLayout.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
			// Shows the list and drives its header into the refreshing state.
			pullListView.clickToRefresh();
			pullListView.onRefresh();
		}
	}

	private void invisibleRefreshHead() {
		pullListView.onRefreshComplete();
		// Only after a load-more (cursor set) does it jump to the current last row; for example,
		// with 20 rows it selects position 19.
		if (!TextUtils.isEmpty(lastOrderTime)) {
			pullListView.setSelection(orderList.size() - 1);
		}
	}

	/**
	 * Renders orderList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class OrderAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public OrderAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int pos) {
			return orderList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HolderView holderView;
			// Row views are inflated once and then reused through the tag holder.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = inflater.inflate(R.layout.cash_change_list_item, null);
				holderView.cashChangeName = (TextView) convertView.findViewById(R.id.name);
				holderView.cashChangeTime = (TextView) convertView.findViewById(R.id.time);
				holderView.cashChangeMoney = (TextView) convertView.findViewById(R.id.money_change);
				holderView.cashChangeLeft = (TextView) convertView.findViewById(R.id.left_money);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			holderView.cashChangeName.setText(orderList.get(position).get(
					"tradeMsg"));
			holderView.cashChangeTime.setText(orderList.get(position).get(
					"tradeTime"));
			holderView.cashChangeLeft.setText("余额："+orderList.get(position).get(
					"sumBalance"));
			// tradeType "0" shows the amount as income in red, for example "+12.50元"; any other
			// value shows it as expense in green with "-".
			if ("0".equals(orderList.get(position).get("tradeType"))){
				holderView.cashChangeMoney.setText("+"+orderList.get(position).get(
						"tradeAmount")+"元");
				holderView.cashChangeMoney.setTextColor(0xffff0000);
			} else {
				holderView.cashChangeMoney.setText("-"+orderList.get(position).get(
						"tradeAmount")+"元");
				holderView.cashChangeMoney.setTextColor(0xff00ff00);

			}
			return convertView;
		}

		class HolderView {
			TextView cashChangeName;
			TextView cashChangeTime;
			TextView cashChangeMoney;
			TextView cashChangeLeft;
		}
	}

	public void popUpTypeflow(View v) {
		// The popup and its three option handlers are built once and reused; each option sets
		// tradetype, refreshes, relabels the title and dismisses.
		if (popwin == null) {
			View popu = getLayoutInflater().inflate(
					R.layout.popu_cash_list, null);
			popwin = new PopupWindow(popu, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			TextView allTV = (TextView) popu.findViewById(R.id.tx_all);
			TextView inputTV = (TextView) popu.findViewById(R.id.tx_input);
			TextView outTV = (TextView) popu.findViewById(R.id.tx_out);
			allTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					tradetype = "";
					visibleRefreshhead();
					rightTv.setText("全部");
					popwin.dismiss();
				}
			});
			inputTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					tradetype = "0";
					visibleRefreshhead();
					rightTv.setText("收入");
					popwin.dismiss();
				}
			});
			outTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					tradetype = "1";
					visibleRefreshhead();
					rightTv.setText("支出");
					popwin.dismiss();
				}
			});
		}
		// A non-null background lets this focusable popup close on outside taps on older Android
		// versions.
		popwin.setBackgroundDrawable(new BitmapDrawable());
		popwin.showAsDropDown(v, 0, 0);

	}
}
