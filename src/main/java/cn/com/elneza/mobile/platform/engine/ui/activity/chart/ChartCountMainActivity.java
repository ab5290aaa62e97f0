/*
 * Shows order counts, sales amounts and profit per service for one day or a month range, with a
 * total row appended last. The user can step between days or months, pick a day from a calendar,
 * or switch modes through a popup. Every query goes through requestServer(String, String), which
 * stores the range for retries and tags the request with a timestamp. requestSuccess passes only
 * the response carrying the latest tag to parseJsonString, which refills the items list that the
 * inner adapter reads directly and switches between the list and the empty-data layout. chartType
 * picks day mode (selectedDate) or month mode (selectedIndex); both rewrite the
 * previous/current/next labels before querying.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.chart;

import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.PieChartBean;
import cn.com.elneza.mobile.platform.engine.ui.widget.CalenderView;
import cn.com.elneza.mobile.platform.engine.ui.widget.PieChartView;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流水图表数据统计
 * 
 */
public class ChartCountMainActivity extends CommonActivity implements View.OnClickListener, PieChartView.OnPieChartItemSelectedLinstener, CalenderView.OnItemClickListener, View.OnTouchListener {
	// 选择的日期
	private Date selectedDate = new Date();
	// 按钮 
	private TextView backTextView, currentDayTextView, popupTextView, lastDayTextView, nextDayTextView;
	private ImageView calendarImageView;
	// 日历控件
	private CalenderView calenderView;

	/**
	 * Box around the current-date area; checkPointLocation leaves the calendar open for touches
	 * inside it.
	 */
	private LinearLayout calendarBorderLayout;

	// 显示描述
	private ListView salesReportListView;
	/**
	 * Rows for listViewAdapter: per-service beans followed by one total bean. parseJsonString and
	 * requestFail clear and refill this list in place, so the adapter only sees changes after
	 * notifyDataSetChanged.
	 */
	private ArrayList<PieChartBean> items = new ArrayList<PieChartBean>();
	/**
	 * Attached to the list on the first non-empty result (see isFirstLoading); after that it is
	 * only notified.
	 */
	private listViewAdapter adapter;

	/**
	 * 显示日期选择布局
	 */
	private void updateCalenderVisible() {
		// Toggles the calendar between visible and gone; it is also closed by onBackPressed, by a
		// touch outside it and by a valid date pick.
		try {
			if (calenderView.getVisibility() != View.VISIBLE) {
				calenderView.setVisibility(View.VISIBLE);
			} else {
				calenderView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the first showPopupWindow call and reused afterwards.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Anchor below which the mode popup drops down.
	 */
	private RelativeLayout titlelayoput;

	/**
	 * Keeps no data of its own and reads the activity's items list; the last position is always
	 * rendered as the total row.
	 */
	public class listViewAdapter extends BaseAdapter {
		public class ViewHolder {
			TextView serviceName, orderCount, saleAmount, profit;
			LinearLayout itemLayout;
		}

		@Override
		public int getCount () {
			return items.size();
		}

		@Override
		public Object getItem (int position) {
			return items.get(position);
		}

		@Override
		public long getItemId (int position) {
			return 0;
		}

		@Override
		public View getView (int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates the row and caches its views in a ViewHolder tag only when no recycled row
			// is offered; recycled rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.chart_count_main_listview_item, null);
				holder = new ViewHolder();
				holder.serviceName = (TextView) convertView.findViewById(R.id.chart_count_main_serviceName);
				holder.orderCount = (TextView) convertView.findViewById(R.id.chart_count_main_orderCount);
				holder.saleAmount = (TextView) convertView.findViewById(R.id.chart_count_main_saleAmount);
				holder.profit = (TextView) convertView.findViewById(R.id.chart_count_main_profit);
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.chart_count_main_listviewLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Even positions use salesReport_bg2 and odd ones salesReport_bg1; positions count
			// from the first data row, not from the list header.
			if (position % 2 == 0) {
				holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.salesReport_bg2));
			} else {
				holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.salesReport_bg1));
			}
			// With three services, positions 0 to 2 show per-service values and position 3 shows
			// the sums, because parseJsonString adds the total bean last.
			if (position == items.size() - 1) {
				// 最后一行为合计
				holder.serviceName.setText(items.get(position).getServiceName());
				holder.orderCount.setText(items.get(position).getOrderCountSum() + "");
				holder.saleAmount.setText(items.get(position).getSaleAmountSum() + "");
				holder.profit.setText(items.get(position).getProfitSum() + "");
			} else {
				holder.serviceName.setText(items.get(position).getServiceName());
				holder.orderCount.setText(items.get(position).getOrderCount() + "");
				holder.saleAmount.setText(items.get(position).getSaleAmount() + "");
				holder.profit.setText(items.get(position).getProfit() + "");
			}
			return convertView;
		}

	}

	private int currenItemIndex = 0;
	/**
	 * true for day mode, false for month mode; set by dismissPopupWindow and read by onClick and
	 * updateSelectedDate.
	 */
	private boolean chartType = true;

	/**
	 * 列表头布局
	 */
	private View headView;
	/**
	 * yyyy-MM-dd, the format of every startdate and enddate sent, and of the strings compared in
	 * requestServer(Calendar).
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Range of the most recent request, reused when the empty-data layout is tapped to retry.
	 */
	private String firstdate;
	private String seconddate;

	/**
	 * Widget lookup must come first because the data setup, listeners and first request all use
	 * the views it finds; the first request covers today.
	 */
	@Override
	public void init (EngineActivityData mData) throws EngineCommonException {
		initWedgits();
		initDatas();
		addListeners();
		requestServer();
	}

	/**
	 * Finds the views, adds the list header and prepares the calendars for the date range check.
	 * The header is added here, before parseJsonString ever calls setAdapter, as older ListView
	 * versions require.
	 */
	private void initWedgits () {
		try {
			backTextView = (TextView)findViewById(R.id.chart_count_main_back_textview);
			popupTextView = (TextView)findViewById(R.id.chart_count_main_popup_textview);
			currentDayTextView = (TextView)findViewById(R.id.chart_count_main_day_current_textview);
			calenderView = (CalenderView)findViewById(R.id.chart_count_main_calender_view);
			nextDayTextView = (TextView)findViewById(R.id.chart_count_main_day_next_textview);
			lastDayTextView = (TextView)findViewById(R.id.chart_count_main_day_last_textview);
			calendarImageView = (ImageView)findViewById(R.id.chart_count_main_day_calendar_imageview);
			calendarBorderLayout = (LinearLayout)findViewById(R.id.chart_count_main_day_current_linearlayout);
			titlelayoput = (RelativeLayout) findViewById(R.id.chart_count_main_title_Layout);
			salesReportListView = (ListView)findViewById(R.id.chart_count_main_listView);
			salesReportDataNull = (RelativeLayout) findViewById(R.id.order_data_null_layout);
			salesReportDataNull.setOnClickListener(this);
			// 列表头布局
			headView = LayoutInflater.from(context).inflate(R.layout.chart_count_main_headview_item, null);
			// 查询结果的
			adapter = new listViewAdapter();
			salesReportListView.addHeaderView(headView);
			// tempCalendar and assistantCalendar bound the dates onItemClick accepts, and calendar
			// holds the picked date there. All of them start from today, which is fixed when the
			// activity object is created.
			tempCalendar = Calendar.getInstance();
			assistantCalendar = Calendar.getInstance();
			calendar = Calendar.getInstance();
			// 可查询的最早日期：三个月前
			assistantCalendar.setTime(today);
			assistantCalendar.add(Calendar.MONTH, -3);
			// 可查询的最晚日期之后一天
			tempCalendar.setTime(today);
			tempCalendar.add(Calendar.DATE, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the day-mode labels to today and yesterday and sets selectedDate to now. It runs at
	 * startup and when switching back to day mode. Calendar.MONTH is zero-based, hence the +1.
	 * Yesterday comes from a separate Calendar, so on the 1st the label shows the previous month's
	 * last day.
	 */
	private void initDatas () {
		try {
			// 初始时间设置
			Calendar calendar = Calendar.getInstance();
		
			currentDayTextView.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			lastDayTextView.setText(yesterday.get(Calendar.DAY_OF_MONTH) + "日");

			selectedDate = calendar.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addListeners () {
		try {
			backTextView.setOnClickListener(this);
			popupTextView.setOnClickListener(this);
			currentDayTextView.setOnClickListener(this);
			calenderView.setOnItemClickListener(this);
			lastDayTextView.setOnClickListener(this);
			nextDayTextView.setOnClickListener(this);
			calendarImageView.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries the single day held in selectedDate.
	 */
	private void requestServer () {
		try {
			requestServer(selectedDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestServer (Date date) {
		try {
			// Start and end are the same day, so the range covers one date.
			requestServer(simpleDateFormat.format(date), simpleDateFormat.format(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a calendar on the first day of a month into that month's range and modifies the
	 * calendar in place. Moving to the next month and setting day 0 lands on the given month's
	 * last day; setting day 1 then gives its first day. For the current month the end is cut to
	 * today: if today is the 15th, the range runs from the 1st to the 15th.
	 */
	private void requestServer (Calendar calendar) {
		try {
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
			calendar.set(Calendar.DAY_OF_MONTH, 0);
			String enddate = simpleDateFormat.format(calendar.getTime());
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			String startdate = simpleDateFormat.format(calendar.getTime());
			Calendar curentCalendar = Calendar.getInstance();
			curentCalendar.set(Calendar.DAY_OF_MONTH, 1);
			String startTime = simpleDateFormat.format(curentCalendar.getTime());
			String endtime = simpleDateFormat.format(today);
			System.out.println();
			// Only the current month is capped; earlier months keep their last day as the end.
			if (startdate.equals(startTime) && !enddate.equals(endtime)) {
				enddate = simpleDateFormat.format(today);
			}
			requestServer(startdate, enddate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every query ends here. It shows the list and hides the empty layout, stores the range for
	 * retries, opens the progress dialog and sends the request.
	 */
	private void requestServer (String startdate, String enddate) {
		try {
			hiddenLayout();
			firstdate = startdate;
			seconddate = enddate;
			showSpecialProgressDialog(R.string.str_submit_indent_query);
			// The current time in milliseconds tags this request. requestSuccess ignores any
			// response with a different type, so an answer to an older query can't overwrite the
			// newest one.
			requestType = String.valueOf(System.currentTimeMillis());
			RequestBean requestBean = new RequestBean();
			requestBean.setType(requestType);
			// These dispatch and command codes must match the ones checked in requestSuccess.
			requestBean.setDispCode("090100");
			requestBean.setCmdCode("6");
			Params params = new Params();
			// Empty service and work ids with selecttype 0; the dates are yyyy-MM-dd strings.
			params.setParams("serviceid", "");
			params.setParams("workid", "");
			params.setParams("selecttype", "0");
			params.setParams("startdate", startdate);
			params.setParams("enddate", enddate);
			requestBean.setParams(params);
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first back press closes an open calendar; only a press with the calendar hidden finishes
	 * the screen.
	 */
	@Override
	public void onBackPressed (EngineActivityData mData) throws EngineCommonException {
		if (calenderView.getVisibility() == View.VISIBLE) {
			calenderView.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	public Integer createView () {
		return R.layout.chart_count_main;
	}

	/**
	 * The location check runs before normal dispatch, so it sees every touch, including touches
	 * that child views consume.
	 */
	@Override
	public boolean dispatchTouchEvent (MotionEvent event) {
		checkPointLocation(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 点击日历空白处隐藏
	 * 
	 * @param event
	 */
	private void checkPointLocation (MotionEvent event) {
		// On a press while the calendar is open, the calendar is hidden only when the point lies
		// outside both calendarBorderLayout and the calendar itself. The event coordinates are
		// compared with window positions from getLocationInWindow, and the location array is
		// reused for the second view.
		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN && calenderView.getVisibility() == View.VISIBLE) {
				int location[] = { 0, 0 };
				calendarBorderLayout.getLocationInWindow(location);
				float x = event.getX();
				float y = event.getY();
				if (x < location[0] || x > location[0] + calendarBorderLayout.getWidth() || y < location[1] || y > location[1] + calendarBorderLayout.getHeight()) {
					calenderView.getLocationInWindow(location);
					if (x < location[0] || x > location[0] + calenderView.getWidth() || y < location[1] || y > location[1] + calenderView.getHeight()) {
						calenderView.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tag of the latest request; see requestServer(String, String).
	 */
	private String requestType;

	/**
	 * Calls super and closes the progress dialog for every response. Parsing happens only when the
	 * result code is neither 9 nor 28 and the codes and tag match the latest query.
	 */
	@Override
	public void requestSuccess (ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		hiddenSpecialProgressDialog();
		try {
			if (result.getResCode() != 9 && result.getResCode() != 28) {
				if ("6".equals(result.getCmdCode()) && "090100".equals(result.getDispCode()) && requestType.equals(result.getType())) {
					// The payload arrives as a JSON string under queryPayResult.
					String jsonString = (String)result.getResultMap().get("queryPayResult");
					parseJsonString(jsonString);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds items from the response. On resultCode "0" it creates one bean per entry of the
	 * result array, plus a total bean built from the top-level sums. If the array is empty, no
	 * total is added either, so items stays empty and the empty layout appears. A missing field or
	 * an unparsable number throws to the catch at the end, which skips the list and layout update.
	 */
	private void parseJsonString (String jsonString) {
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);
			if (items == null) {
				items = new ArrayList<PieChartBean>();
			}
			// Cleared before the result code is checked, so any other code leaves the list empty.
			items.clear();
			if ("0".equals(jsonObject.getString("resultCode"))) {
				PieChartBean bean = new PieChartBean();
				bean.setOrderCountSum(jsonObject.getInt("orderCountSum"));
				// Profit and sales amount arrive as strings and are parsed as float; order counts
				// are read as int.
				bean.setProfitSum(Float.parseFloat(jsonObject.getString("profitSum")));
				bean.setSaleAmountSum(Float.parseFloat(jsonObject.getString("saleAmountSum")));
				bean.setServiceName(getResources().getString(R.string.total));
				String tempString = jsonObject.getString("result");
				JSONArray jsonArray = NBSJSONArrayInstrumentation.init(tempString);
				if (jsonArray != null && jsonArray.length() > 0) {
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						jsonObject = jsonArray.getJSONObject(i);
						PieChartBean pieChartBean = new PieChartBean();
						int orderCount = jsonObject.getInt("orderCount");
						int serviceid = jsonObject.getInt("serviceid");
						float profit = Float.parseFloat(jsonObject.getString("profit"));
						float saleAmount = Float.parseFloat(jsonObject.getString("saleAmount"));
						String serviceName = jsonObject.getString("serviceName");
						pieChartBean.setOrderCount(orderCount);
						pieChartBean.setSaleAmount(saleAmount);
						pieChartBean.setServiceid(serviceid);
						pieChartBean.setServiceName(serviceName);
						pieChartBean.setProfit(profit);
						items.add(pieChartBean);
					}
					// Added after all service rows so the adapter's last position is the total.
					items.add(bean);
				}
			} else if ("JY10111003".equals(jsonObject.getString("resultCode"))) {
				// For this result code the server's description is shown as a toast and the list
				// stays empty.
				showToast(jsonObject.getString("resultDesc"));
			}
			if (items.size() != 0) {
				if (salesReportDataNull.getVisibility() == View.VISIBLE) {
					salesReportDataNull.setVisibility(View.GONE);
					salesReportListView.setVisibility(View.VISIBLE);
				}
				// The adapter is attached on the first non-empty result; later results only notify
				// it.
				if (isFirstLoading == false) {
					isFirstLoading = true;
					salesReportListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				if (salesReportDataNull.getVisibility() == View.GONE) {
					salesReportDataNull.setVisibility(View.VISIBLE);
					salesReportListView.setVisibility(View.GONE);
				}
				// Before the adapter is attached there is nothing to notify.
				if (isFirstLoading == true) {
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the empty layout, where a tap retries the same range, and clears any rows still in
	 * items so the list doesn't keep stale data.
	 */
	@Override
	public void requestFail (ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		try {
			if (salesReportDataNull.getVisibility() == View.GONE) {
				salesReportDataNull.setVisibility(View.VISIBLE);
				salesReportListView.setVisibility(View.GONE);
			}
			if (adapter != null && items.size() != 0) {
				items.clear();
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPieChartItemSelected (PieChartView piechartview, int index, int index2, final PieChartBean pieChartBean) {
	}

	@Override
	public void onClick (View v) {
		NBSEventTrace.onClickEvent(v);
		try {
			switch (v.getId()) {
			// Uses the range of the last request, so a failed day or month query is retried
			// unchanged.
			case R.id.order_data_null_layout:
				// 重新请求数据
				requestServer(firstdate, seconddate);
				break;
			case R.id.chart_count_main_back_textview:
				finish();
				break;
			case R.id.chart_count_main_popup_textview:
				// 显示popupwindow
				showPopupWindow();
				break;
			case R.id.chart_count_main_day_last_textview:
			case R.id.chart_count_main_day_next_textview:
				// 上一天/下一天
				updateSelectedDate(v);
				break;
			case R.id.chart_count_main_day_current_textview:
				// 按天时显示日历，按月时重新查询
				if (chartType) {
					updateCalenderVisible();
				} else {
					// getSelectedMonth reads the month from the label, and calculateDate maps that
					// month to a range.
					calculateDate(getSelectedMonth());
				}
				break;
			case R.id.chart_count_main_day_calendar_imageview:
				// 显示日历
				updateCalenderVisible();
				break;
			// These two views belong to the popup, which registers this same listener.
			case R.id.chart_count_type_day_textview:
				// 显示按天查询
				dismissPopupWindow(true);
				break;
			case R.id.chart_count_type_month_textview:
				// 显示按月查询
				dismissPopupWindow(false);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * false until the adapter has been attached to the list.
	 */
	private boolean isFirstLoading;
	/**
	 * Shown instead of the list when there is no data or a request fails; tapping it retries.
	 */
	private RelativeLayout salesReportDataNull;

	/**
	 * Runs at the start of every request, so the list is visible while loading.
	 */
	private void hiddenLayout () {
		salesReportDataNull.setVisibility(View.GONE);
		salesReportListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fixed when the activity object is created; the date bounds and the current-month cap in
	 * requestServer(Calendar) are computed from it.
	 */
	private Date today = new Date();
	/**
	 * Last range-error toast. It is cancelled before a new one is shown, so repeated taps don't
	 * queue messages.
	 */
	private Toast toast;
	/**
	 * Day after today, the exclusive upper bound for calendar picks.
	 */
	private Calendar tempCalendar;
	/**
	 * Three months before today. It is the exclusive lower bound for picks, and its month and day
	 * hide the previous-day label.
	 */
	private Calendar assistantCalendar;
	/**
	 * Holds the picked date in onItemClick.
	 */
	private Calendar calendar;

	/**
	 * 切换到前一个或后一个日期（按天）或月份（按月），并更新前后的日期数值
	 * 
	 * @param v
	 */
	private void updateSelectedDate (View v) {
		// Day mode steps selectedDate by one day and relies on Calendar's lenient rollover:
		// stepping back from the 1st lands on the previous month's last day. It then rewrites the
		// three labels and queries the new day.
		if (chartType) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(selectedDate);
			if (R.id.chart_count_main_day_next_textview != v.getId()) {
				// Going back one day; a day number of 0 rolls into the previous month.
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
				currentDayTextView.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
				// Hides the previous label when the new date's month and day equal the earliest
				// allowed date.
				if (compareDate(calendar.getTime())) {
					lastDayTextView.setVisibility(View.INVISIBLE);
				}
				// On the 1st, the previous label needs the last day of the month before; day 0 of
				// the selected month gives that day.
				if (1 == calendar.get(Calendar.DAY_OF_MONTH)) {
					Calendar temp = Calendar.getInstance();
					temp.set(Calendar.MONTH, (calendar.get(Calendar.MONTH)));
					temp.set(Calendar.DAY_OF_MONTH, 0);
					lastDayTextView.setText(temp.get(Calendar.DATE) + "日");
				} else {
					lastDayTextView.setText((calendar.get(Calendar.DATE) - 1) + "日");
				}
				// Day 0 of the following month is the last day of the selected month; if the
				// selected date is that day, the next label wraps to 1.
				Calendar temp = Calendar.getInstance();
				temp.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
				temp.set(Calendar.DAY_OF_MONTH, 0);
				if (temp.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
					temp.set(Calendar.DAY_OF_MONTH, 1);
					nextDayTextView.setText((temp.get(Calendar.DATE) + "日"));
				} else {
					nextDayTextView.setText((calendar.get(Calendar.DATE) + 1) + "日");
				}
				// Stepping back always re-enables the next label.
				nextDayTextView.setVisibility(View.VISIBLE);
			} else {
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
				// Going forward, the next label is hidden once the new date is today, so no future
				// day can be reached.
				if (compareDate(calendar.getTime(), new Date())) {
					if (nextDayTextView.getVisibility() != View.INVISIBLE) {
						nextDayTextView.setVisibility(View.INVISIBLE);
					}
				} else {
					if (nextDayTextView.getVisibility() != View.VISIBLE) {
						nextDayTextView.setVisibility(View.VISIBLE);
					}
				}
				currentDayTextView.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
				Calendar temp = Calendar.getInstance();
				temp.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				if (1 == calendar.get(Calendar.DAY_OF_MONTH)) {
					temp.set(Calendar.DAY_OF_MONTH, 0);
					lastDayTextView.setText(temp.get(Calendar.DATE) + "日");
				} else {
					lastDayTextView.setText((calendar.get(Calendar.DATE) - 1) + "日");
				}

				temp.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
				temp.set(Calendar.DAY_OF_MONTH, 0);
				if (calendar.get(Calendar.DAY_OF_MONTH) == temp.get(Calendar.DAY_OF_MONTH)) {
					temp.set(Calendar.DAY_OF_MONTH, 1);
					nextDayTextView.setText((temp.get(Calendar.DATE)) + "日");
				} else {
					nextDayTextView.setText((calendar.get(Calendar.DATE) + 1) + "日");
				}
				// Stepping forward always re-enables the previous label.
				lastDayTextView.setVisibility(View.VISIBLE);
			}
			// Stored so that the next click steps from this date.
			selectedDate = calendar.getTime();
			requestServer(calendar.getTime());
		} else {
			// Month mode: selectedIndex is the offset from the current month. c starts on the 1st,
			// so adding months never overflows the day, and requestServer(Calendar) expects a
			// calendar on day 1.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.DAY_OF_MONTH, 1);
			if (R.id.chart_count_main_day_next_textview != v.getId()) {
				selectedIndex--;
				System.out.println(selectedIndex + "  ·········");
				// Lenient month arithmetic crosses year ends: offset -2 in January gives November.
				c.set(Calendar.MONTH, c.get(Calendar.MONTH) + selectedIndex);
				currentDayTextView.setText((c.get(Calendar.MONTH) + 1) + "月");

				Calendar temp = Calendar.getInstance();
				temp.set(Calendar.DAY_OF_MONTH, 1);
				// Labels for the months before and after c, wrapping at year ends, for example 12
				// before 1.
				temp.set(Calendar.MONTH, c.get(Calendar.MONTH) - 1);
				lastDayTextView.setText((temp.get(Calendar.MONTH) + 1) + "月");
				temp.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
				nextDayTextView.setText(((temp.get(Calendar.MONTH) + 1) + "月"));

				// Offset -2 is the earliest month offered; hiding the previous label stops further
				// steps back.
				if (selectedIndex == -2) {
					lastDayTextView.setVisibility(View.INVISIBLE);
				}
				nextDayTextView.setVisibility(View.VISIBLE);
				requestServer(c);
			} else {
				selectedIndex++;
				// Offset -1 is the previous month. Offset 0 is the current month, where the next
				// label is hidden, so the index stays within -2 to 0.
				if (-1 == selectedIndex) {
					c.set(Calendar.MONTH, (c.get(Calendar.MONTH) - 1));
					currentDayTextView.setText((c.get(Calendar.MONTH) + 1) + "月");
					Calendar temp = Calendar.getInstance();
					temp.set(Calendar.DAY_OF_MONTH, 1);
					temp.set(Calendar.MONTH, c.get(Calendar.MONTH) - 1);
					lastDayTextView.setText((temp.get(Calendar.MONTH) + 1) + "月");
					temp.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
					nextDayTextView.setText(((temp.get(Calendar.MONTH) + 1) + "月"));

					nextDayTextView.setVisibility(View.VISIBLE);
				} else {
					c.set(Calendar.MONTH, (c.get(Calendar.MONTH)));
					currentDayTextView.setText((c.get(Calendar.MONTH) + 1) + "月");
					nextDayTextView.setVisibility(View.INVISIBLE);

					Calendar temp = Calendar.getInstance();
					temp.set(Calendar.DAY_OF_MONTH, 1);
					temp.set(Calendar.MONTH, c.get(Calendar.MONTH) - 1);
					lastDayTextView.setText((temp.get(Calendar.MONTH) + 1) + "月");
				}
				lastDayTextView.setVisibility(View.VISIBLE);
				requestServer(c);
			}
		}
	}

	/**
	 * 按月份统计时时间统计初始化索引
	 */
	private int selectedIndex = 0;

	/**
	 * Reads the number in front of 月 from the current label, which holds M月 or M月D日. If the label
	 * has no 月 or no number there, the current month is used instead.
	 */
	private int getSelectedMonth () {
		int current = Calendar.getInstance().get(Calendar.MONTH) + 1;
		int temp;
		try {
			String text = currentDayTextView.getText().toString();
			temp = Integer.parseInt(text.substring(0, text.indexOf("月")));
		} catch (Exception e) {
			temp = Calendar.getInstance().get(Calendar.MONTH) + 1;
		}
		return temp;
	}

	/**
	 * Shows the day/month mode menu below the title layout. The window is focusable and has a
	 * background drawable, so an outside touch closes it.
	 */
	private void showPopupWindow () {
		try {
			View popupView = getLayoutInflater().inflate(R.layout.chart_count_popup, null);
			TextView dayTextView = (TextView)popupView.findViewById(R.id.chart_count_type_day_textview);
			TextView monthTextView = (TextView)popupView.findViewById(R.id.chart_count_type_month_textview);
			dayTextView.setOnClickListener(this);
			monthTextView.setOnClickListener(this);
			if (mPopupWindow == null) {
				mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			}
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels;
			int popupwidth = mPopupWindow.getWidth();
			mPopupWindow.showAsDropDown(titlelayoput, width - popupwidth, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Closes the menu and switches mode. true restores day mode at today through initDatas and
	 * queries that day. false resets to the current month and queries from its 1st to today.
	 */
	private void dismissPopupWindow (boolean type) {
		try {
			chartType = type;
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			if (type) {
				popupTextView.setText("按天统计");
				calendarImageView.setVisibility(View.VISIBLE);
				// Day mode restarts at today, so there is no next day.
				nextDayTextView.setVisibility(View.INVISIBLE);
				lastDayTextView.setVisibility(View.VISIBLE);
				initDatas();
				requestServer();
			} else {
				// Month mode restarts at the current month (offset 0).
				selectedIndex = 0;
				popupTextView.setText("按月统计");
				Calendar calendar = Calendar.getInstance();
				calendarImageView.setVisibility(View.GONE);
				nextDayTextView.setVisibility(View.INVISIBLE);
				currentDayTextView.setText((calendar.get(Calendar.MONTH) + 1) + "月");
				// Calendar.MONTH is zero-based, so the raw value equals the previous month's
				// 1-based number, except in January, where the previous month is 12.
				lastDayTextView.setText(((calendar.get(Calendar.MONTH) + 11) % 12 + 1) + "月");
				calculateDate(calendar.get(Calendar.MONTH) + 1);
				if (lastDayTextView.getVisibility() == View.INVISIBLE) {
					lastDayTextView.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a 1-based month number to a range relative to today. The previous month and the month
	 * before it get their full range; any other value gets the current month from its 1st to
	 * today. (current + 10) % 12 + 1 is the previous month and (current + 9) % 12 + 1 the month
	 * before: current 1 gives 12 and 11, current 5 gives 4 and 3.
	 */
	private void calculateDate (int month) {
		Calendar calendar = Calendar.getInstance();
		int current = calendar.get(Calendar.MONTH) + 1;
		String start, end;
		if ((current + 10) % 12 + 1 == month) {
			// Day 0 of the current month is the last day of the previous month.
			calendar.set(Calendar.DAY_OF_MONTH, 0);
			end = simpleDateFormat.format(calendar.getTime());
			calendar = Calendar.getInstance();
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			start = simpleDateFormat.format(calendar.getTime());
		} else if ((current + 9) % 12 + 1 == month) {
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
			// After stepping back one month, day 0 is the last day of the month two back.
			calendar.set(Calendar.DAY_OF_MONTH, 0);
			end = simpleDateFormat.format(calendar.getTime());
			calendar = Calendar.getInstance();
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 2);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			start = simpleDateFormat.format(calendar.getTime());
		} else {
			end = simpleDateFormat.format(calendar.getTime());
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			start = simpleDateFormat.format(calendar.getTime());
		}
		requestServer(start, end);
	}

	/**
	 * Accepts only dates strictly after the three-months-back bound and strictly before tomorrow.
	 * A valid pick becomes selectedDate, is queried as a single day and closes the calendar; an
	 * invalid pick shows a toast.
	 */
	@Override
	public void onItemClick (Date date) {
		try {
			calendar.setTime(date);
			if (assistantCalendar.before(calendar) && tempCalendar.after(calendar)) {
				selectedDate = date;
				requestServer(simpleDateFormat.format(selectedDate), simpleDateFormat.format(selectedDate));
				calenderView.setVisibility(View.GONE);
				updateDaysTextView(date);
				hiddenLayout();
			} else {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(context, "请选择至今三个月之内的日期查询", Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新当前日期前后的日期数据
	 */
	@SuppressWarnings("deprecation")
	private void updateDaysTextView (Date date) {
		// Rewrites the three day labels around date. One Calendar steps back a day and then
		// forward two, relying on lenient rollover: for the last day of a 31-day month the labels
		// read 30 and 1. The next label is hidden for today, and the previous label is hidden for
		// the earliest allowed month and day.
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			currentDayTextView.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
			lastDayTextView.setText((calendar.get(Calendar.DAY_OF_MONTH)) + "日");
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 2);
			nextDayTextView.setText((calendar.get(Calendar.DAY_OF_MONTH)) + "日");
			if (!compareDate(date, new Date())) {
				nextDayTextView.setVisibility(View.VISIBLE);
			} else {
				nextDayTextView.setVisibility(View.INVISIBLE);
			}
			if (compareDate(date)) {
				lastDayTextView.setVisibility(View.INVISIBLE);
			} else {
				lastDayTextView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when both dates fall on the same calendar day, ignoring the time; the deprecated
	 * getters read the default time zone.
	 */
	@SuppressWarnings("deprecation")
	private boolean compareDate (Date date1, Date date2) {
		return date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate();
	}

	/**
	 * True when the month and day equal those of assistantCalendar, three months before today; the
	 * year is not compared.
	 */
	@SuppressWarnings("deprecation")
	private boolean compareDate (Date selectedDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(selectedDate);
		int m = assistantCalendar.get(Calendar.MONTH);
		int d = assistantCalendar.get(Calendar.DAY_OF_MONTH);
		int selectM = calendar.get(Calendar.MONTH);
		int selectD = calendar.get(Calendar.DAY_OF_MONTH);
		return m == selectM && selectD == d;
	}

	/**
	 * Reports the touch to NBSEventTrace and returns false, so the event isn't consumed and normal
	 * handling continues.
	 */
	@Override
	public boolean onTouch (View v, MotionEvent event) {
		NBSEventTrace.onTouchEvent(v, event);
		return false;
	}

}
