/*
 * Shows the user's order history as an expandable list grouped under today, yesterday and one
 * heading per month, with pull-to-refresh and loading of further pages when scrolled to the
 * bottom. Each request goes out through the hosting activity's requestHttp with dispatch code
 * 090100 and command 1. The reply comes back in requestSucess, which parses it and passes the rows
 * to initDatas to rebuild groups and children. The static map, groupList and all are kept in step;
 * isFreshOrLoadMore decides whether a reply replaces or extends them, and moreing keeps a second
 * page load from starting while one is pending. Tapping an order picks a detail screen from its
 * channel id, order-number prefix and app type, so setKindSet must be called before any tap.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.ParserDataJson;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.activity.order.form.OrderFormDetailActivity;
import cn.com.elneza.mobile.platform.engine.ui.adapter.HeadExpandableAdapter;
import cn.com.elneza.mobile.platform.engine.ui.bean.Group;
import cn.com.elneza.mobile.platform.engine.ui.bean.Item;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractActivity;
import cn.brivavex.e.store.activity.AppsLayoutActivity;
import cn.brivavex.e.store.activity.WebViewFrameOrderDetailActivity;
import cn.brivavex.e.store.activity.XMLFrameOrderActivity;
import cn.brivavex.e.store.business.OrderInfo;
import cn.brivavex.e.store.business.mobile.MobileChargeDetailActivity;
import cn.brivavex.e.store.business.qq.QqOrderInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own listener for the sticky group header (getHeaderView, updateHeaderView), for
 * pull-to-refresh (onRefresh) and for child and group taps on the expandable list.
 */
public class PageOrderFormListView extends PageCommonView implements HeadExpandableAdapter.OnHeaderClickListener,
		RefreshableView.OnRefreshListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	private HeadExpandableListView listView;
	private MessageNoteOrderLayout orderFormLayout;
	/**
	 * Each constructor casts the given Context to AbstractActivity, so creating this view from any
	 * other kind of Context throws ClassCastException.
	 */
	private AbstractActivity context;
	private RefreshableView refreshableView;
	private String ordertime;
	private String totalprice;
	private String statusName;
	private String status;
	private String account;
	private String channelid;
	/**
	 * Sent as the channelId parameter of every order request; setCurrentKind changes it and
	 * refreshByChannel reloads with the new value.
	 */
	private String currentKind = "-1";
	/**
	 * Read from each successful reply and stored as a static value for the app when an XML or
	 * script detail screen is opened.
	 */
	private String proCharge="false";
	private String chargeOrderNo;
	private String loadorderid;
	private String extend1;
	private String goodsprice;
	private String productName;
	private String nowData;
	private String nowMonth;
	private String orderDay;
	private String orderMonth;
	private String yesterday;
	private ArrayList<Group> groupList;
	private ArrayList<List<Item>> all;
	private String time;
	private String monthDay;
	private AnimationDrawable loadingAnimation;
	/**
	 * Index of the last adapter row when a page load started; it is passed to setSelection on the
	 * next rebuild so the list keeps its place instead of jumping to the top.
	 */
	private int lastposition;
	List<Map<String, String>> datas;
	private Map<String, String> kindAppIdMap;
	private DataStoreManager dataManager;
	/**
	 * True while an order request is pending; the scroll listener checks it so reaching the bottom
	 * twice does not start two page loads, and it is cleared on success, on failure and when
	 * requestHttp refuses the request.
	 */
	private boolean moreing = false;
	boolean fling = true;

	public PageOrderFormListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (AbstractActivity) context;
	}

	public PageOrderFormListView(Context context) {
		super(context);
		this.context = (AbstractActivity) context;
	}

	public PageOrderFormListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (AbstractActivity) context;
	}

	@Override
	public int onCreateLayout() {
		return R.layout.main;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void OnDestroy() {
	}

	/**
	 * Views must be found before addListeners runs, because the listeners are attached to listView
	 * and refreshableView; if a view is missing, the resulting exception is caught and printed.
	 */
	@Override
	public void init() {
		dataManager = DataStoreManager.getInstance();
		initWedgits();
		addListeners();
	}

	/**
	 * The empty orderTime asks for the first page; when requestHttp returns false no reply will
	 * arrive, so the refresh indicator is stopped here instead of in requestSucess or requestFail.
	 */
	public void initOrderForm() {
		RequestBean requestBean = new RequestBean();
		requestBean.setSaveMemory(false);
		requestBean.setDispCode("090100");
		requestBean.setCmdCode("1");
		Params params = new Params();
		params.setParams("channelId", currentKind);
		params.setParams("orderTime", "");
		requestBean.setParams(params);
		boolean isRequest = activity.requestHttp(requestBean);
		if (!isRequest) {
			refreshableView.finishRefresh();
		}
	}

	@Override
	public void requestSucess(ResultBean result) {
		refreshableView.finishRefresh();
		moreing = false;
		if ((result.getDispCode() + result.getCmdCode()).equals("0901001")) {
			ParserDataJson pdDataJson = new ParserDataJson();
			datas = pdDataJson.getDateOrderFormListMap((String) result.getResultMap().get("goodsQuery"));
			proCharge = pdDataJson.getProChange((String) result.getResultMap().get("goodsQuery"));
			if (dataManager != null && datas != null && isFreshOrLoadMore) {
				dataManager.removeFromSharedPreference("initdatas");
				dataManager.setSharedPreference("initdatas", (String) result.getResultMap().get("goodsQuery"));
			}
			initDatas(datas);
		}
	}

	@Override
	public void requestFail(ResultBean result) {
		super.requestFail(result);
		moreing = false;
		refreshableView.finishRefresh();
	}

	public String getCurrentKind() {
		return currentKind;
	}

	public void setCurrentKind(String currentKind) {
		this.currentKind = currentKind;
	}

	private void initWedgits() {
		try {
			refreshableView = (RefreshableView) findViewById(R.id.refreshableview);
			listView = (HeadExpandableListView) findViewById(R.id.listview);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A fresh load starts new lists and clears the map; a page load keeps them, so rows for a
	 * month already on screen are added under its existing heading instead of creating a second
	 * one. An empty reply clears and hides the list on a fresh load and changes nothing on a page
	 * load.
	 */
	private void initDatas(List<Map<String, String>> datas) {
		if (isFreshOrLoadMore) {
			groupList = new ArrayList<Group>();
			childList = new HashMap<String, Integer>();
			all = new ArrayList<List<Item>>();
			map.clear();
		}
		if (datas == null || datas.size() == 0) {
			if (isFreshOrLoadMore) {
				all.clear();
				groupList.clear();
				listView.setSelection(lastposition);
				if (adapter != null) {
					adapter.setChilds(all);
					adapter.setGroups(groupList);
					adapter.notifyDataSetChanged();
				}
				listView.setVisibility(View.INVISIBLE);
			}
			return;
		}
		listView.setVisibility(View.VISIBLE);
		for (int i = 0; i < datas.size(); i++) {// ListView行循环
			// orderTime must hold at least 16 characters in yyyy-MM-dd HH:mm form, or the
			// substring calls below throw an exception that nothing here catches.
			ordertime = datas.get(i).get("orderTime");// 下单时间
			// Characters 0 to 9 without dashes give yyyyMMdd, characters 0 to 6 give yyyyMM,
			// characters 11 to 15 give HH:mm, and characters 5 to 9 give MM-dd, so each can be
			// compared with the formatted current date.
			orderDay = ordertime.substring(0, 10).replace("-", "");
			orderMonth = ordertime.substring(0, 7).replace("-", "");
			time = ordertime.substring(11, 16);
			monthDay = ordertime.substring(5, 10);
			// Today and yesterday are formatted again for every row, in the same yyyyMMdd form as
			// orderDay, so a plain string comparison picks the group.
			nowData = new SimpleDateFormat("yyyyMMdd").format(new Date());
			yesterday = new SimpleDateFormat("yyyyMMdd").format(Utils.getBeforeDate(new Date(), 5, -1));
			nowMonth = nowData.substring(0, 6);
			totalprice = datas.get(i).get("totalprice");// 总价
			statusName = datas.get(i).get("statusName");// 交易状态
			status = datas.get(i).get("orderstatus");
			productName = datas.get(i).get("productName");// 商品名
			account = datas.get(i).get("account");// 商品账号
			channelid = datas.get(i).get("channelid");// 游戏编号
			chargeOrderNo = datas.get(i).get("orderNo");// 计费订单号
			loadorderid = datas.get(i).get("loadorderid");// 加载订单号
			extend1 = datas.get(i).get("extend1");// 实付
			goodsprice = datas.get(i).get("goodsprice");// 单价
			/* 今天 */
			if (orderDay.equals(nowData)) {
				// A heading is added only the first time a key appears, so groupList gains
				// headings in the same order as the map gains keys.
				if (map.get("nowData") == null) {// map数据
					ArrayList<Item> childTemp = new ArrayList<Item>();
					map.put("nowData", childTemp);
					Group group = new Group();// HeadExpandableAdapter适配器数据
					group.setTitle("今天");
					groupList.add(group);
				}
				Item item = new Item();
				item.setChannelID(channelid);
				item.setDetailTime(ordertime);
				item.setChargeMoney(totalprice);
				item.setChargeNumber(account);
				item.setChargeState(statusName);
				// Today's rows show only the time of day, while the yesterday and month groups
				// below show the month and day instead.
				item.setChargeTime(time);
				item.setProductName(productName);
				item.setGoodsprice(goodsprice);
				item.setExtend1(extend1);
				item.setLoadorderid(loadorderid);
				item.setChargeOrderNo(chargeOrderNo);
				item.setStatus(status);
				map.get("nowData").add(item);
			}
			/* 昨天 */
			else if (orderDay.equals(yesterday)) {
				if (map.get("yesterday") == null) {
					ArrayList<Item> childTemp = new ArrayList<Item>();
					map.put("yesterday", childTemp);
					Group group = new Group();// HeadExpandableAdapter适配器数据
					group.setTitle("昨天");
					groupList.add(group);
				}
				Item item = new Item();
				item.setChannelID(channelid);
				item.setDetailTime(ordertime);
				item.setChargeMoney(totalprice);
				item.setChargeNumber(account);
				item.setChargeState(statusName);
				item.setChargeTime(monthDay);
				item.setProductName(productName);
				item.setGoodsprice(goodsprice);
				item.setExtend1(extend1);
				item.setLoadorderid(loadorderid);
				item.setChargeOrderNo(chargeOrderNo);
				item.setStatus(status);
				map.get("yesterday").add(item);
			}
			/* 本月及其他月 */
			else {
				// Older orders are keyed by year and month, e.g. "202405" gives the title
				// "05月", or "本月" when it equals the current month.
				String currentMonth = orderMonth;
				// The key is yyyyMM, so orders from the same month of different years fall under
				// separate groups.
				if (map.get(currentMonth) == null) {
					ArrayList<Item> childTemp = new ArrayList<Item>();
					map.put(currentMonth, childTemp);
					Group group = new Group();
					String titleM = currentMonth.substring(4, 6);
					try {
						String nowM = nowMonth;// 现在的月
						if (nowM.equals(currentMonth)) {
							titleM = "本";
						}
					} catch (Exception e) {

					}
					group.setTitle(titleM + "月");
					groupList.add(group);
				}
				Item item = new Item();
				item.setChannelID(channelid);
				item.setDetailTime(ordertime);
				item.setChargeMoney(totalprice);
				item.setChargeNumber(account);
				item.setChargeState(statusName);
				item.setChargeTime(monthDay);
				item.setProductName(productName);
				item.setGoodsprice(goodsprice);
				item.setExtend1(extend1);
				item.setLoadorderid(loadorderid);
				item.setChargeOrderNo(chargeOrderNo);
				item.setStatus(status);
				map.get(currentMonth).add(item);

			}
		}
		// The map is a LinkedHashMap, so iterating its keys fills all in insertion order, index
		// for index with groupList; onChildClick relies on this to find the tapped item from
		// groupPosition.
		Set<String> keyset = map.keySet();
		all.clear();
		for (String key : keyset) {
			all.add(map.get(key));
		}
		// The adapter is created on the first rebuild; later rebuilds hand it the new lists and
		// restore the saved scroll position before notifying it.
		if (adapter == null) {
			adapter = new HeadExpandableAdapter(context, groupList, all);
			listView.setAdapter(adapter);
		} else {
			listView.setSelection(lastposition);
			adapter.setChilds(all);
			adapter.setGroups(groupList);
			adapter.notifyDataSetChanged();
		}
		// 自动展开
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// Every group is expanded after each rebuild, so new or reloaded groups are never
			// shown collapsed.
			listView.expandGroup(i);
		}
	}

	@Override
	public void OnResume() {
		try {
			// The cached first page is drawn at once from preferences; afterwards the next reply
			// is marked as a fresh load and the map is cleared before refreshableView.onResume is
			// called.
			String initdata = dataManager.getDataFromPerference("initdatas", "");
			if (!TextUtils.isEmpty(initdata)) {
				initdata = initdata.replaceAll("=", ":");
				datas = new ArrayList<Map<String, String>>();
				ParserDataJson pdDataJson = new ParserDataJson();
				datas = pdDataJson.getDateOrderFormListMap(initdata);
				initDatas(datas);
			}
			listView.setSelection(0);
			isFreshOrLoadMore = true;
			map.clear();
			refreshableView.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same reset as the end of OnResume but without redrawing the cache; call it after
	 * setCurrentKind so the list reloads for the new channel.
	 */
	public void refreshByChannel() {
		try {
			listView.setSelection(0);
			isFreshOrLoadMore = true;
			map.clear();
			refreshableView.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addListeners() {
		try {
			listView.setOnChildClickListener(this);
			// When scrolling stops or the user drags, and the last visible row is the adapter's
			// last row with no request pending, the detail time of the last child in the last
			// group becomes the cursor for more(). With 20 rows in the adapter, a last visible
			// position of 19 starts the load.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 滚动状态
						if (listView.getLastVisiblePosition() == (listView.getAdapter().getCount() - 1) && !moreing) {// 数据到底了
							moreing = true;
							try {
								if (all.size() > 0) {
									List<Item> ll = all.get(all.size() - 1);
									if (ll != null && ll.size() > 0) {
										String time = ll.get(ll.size() - 1).getDetailTime();
										lastposition = listView.getAdapter().getCount() - 1;
										if (time != null) {
											more(time);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			listView.setOnHeaderUpdateListener(this);
			refreshableView.setOnRefreshListener(this, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assumes the adapter already exists, since notifyDataSetChanged is called on it
	 * unconditionally.
	 */
	public void loadingFinished() {
		if (loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		if (progressBarView != null) {
			progressBarView.setVisibility(View.GONE);
		}
		if (progressBarTextView != null) {
			progressBarTextView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public View getHeaderView() {
		// Inflates the group row layout as the pinned header, matching the parent's width.
		View headerView = LayoutInflater.from(getContext()).inflate(R.layout.group, null);
		headerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updateHeaderView(View headerView, int firstVisibleGroupPosition) {
		// A negative group position is clamped to 0 so the header shows the first group's title
		// and count.
		if (firstVisibleGroupPosition < 0) {
			firstVisibleGroupPosition = 0;
		}
		if (adapter != null) {
			Group firstVisibleGroup = (Group) adapter.getGroup(firstVisibleGroupPosition);
			TextView textView = (TextView) headerView.findViewById(R.id.group_name);
			textView.setText(firstVisibleGroup.getTitle());
			TextView countView = (TextView) headerView.findViewById(R.id.group_count);
			countView.setText(firstVisibleGroup.getCount());
		}
	}

	@Override
	public void onRefresh() {
		try {
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
			isFreshOrLoadMore = true;
			map.clear();
			initOrderForm();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false leaves group taps to the list's default handling.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The same keys as the server rows are rebuilt from the tapped item, to be passed on to
		// web, XML and script detail screens.
		activity.setOrderFormKind();
		Item item = all.get(groupPosition).get(childPosition);
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("channelid", item.getChannelID());
		maps.put("productName", item.getProductName());
		maps.put("orderTime", item.getDetailTime());
		maps.put("account", item.getChargeNumber());
		maps.put("statusName", item.getChargeState());
		maps.put("extend1", item.getExtend1());
		maps.put("totalprice", item.getChargeMoney());
		maps.put("loadorderid", item.getLoadorderid());
		maps.put("orderNo", item.getChargeOrderNo());
		maps.put("orderstatus", item.getChargeState());
		maps.put("goodsprice", item.getGoodsprice());
		String channelid = item.getChannelID();
		String no = item.getChargeOrderNo();
		// Routing order: a channel with no app id, or an order number starting with "AG", opens
		// the generic detail screen; channels 1001 and 1004 open the mobile-charge screen; 1002
		// and 1003 open the QQ screen; any other channel is routed by its app's type. kindAppIdMap
		// must be set, or the lookup throws NullPointerException.
		if (kindAppIdMap.get(channelid) == null || no.startsWith("AG")) {
			String productName = item.getProductName();
			String orderDate = item.getDetailTime();
			String status = item.getChargeState();
			String orderNo = item.getChargeOrderNo();
			String totalprice = item.getChargeMoney();
			String orderstatus = item.getStatus();
			String goodsprice = item.getGoodsprice();
			String s = TextUtils.isEmpty(item.getChargeNumber()) ? "" : item.getChargeNumber();
			Intent intent = new Intent(context, OrderFormDetailActivity.class);
			intent.putExtra("productName", productName);
			intent.putExtra("orderTime", orderDate);
			intent.putExtra("statusName", status);
			intent.putExtra("orderNo", orderNo);
			intent.putExtra("totalprice", totalprice);
			intent.putExtra("status", orderstatus);
			intent.putExtra("channelid", channelid);
			intent.putExtra("goodsprice", goodsprice);
			intent.putExtra("account", s);
			context.startActivity(intent);
		}
		else if ("1001".equals(channelid) || "1004".equals(channelid)) {
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setDealTiem(item.getDetailTime());
			orderInfo.setProductName(item.getProductName());
			orderInfo.setAccount(item.getChargeNumber());
			orderInfo.setOrderId(item.getChargeOrderNo());
			orderInfo.setJxorderid(item.getLoadorderid());
			orderInfo.setTotalPrice(item.getChargeMoney());
			orderInfo.setRealPrice(item.getExtend1());
			orderInfo.setGameId(channelid);
			orderInfo.setOrderState(item.getStatus());
			Intent intent = new Intent();
			intent.setClass(context, MobileChargeDetailActivity.class);
			intent.putExtra("orderInfo", orderInfo);
			context.startActivity(intent);
		} else if (channelid.equals("1002") || channelid.equals("1003")) {
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setProductName(item.getProductName());
			orderInfo.setAccount(item.getChargeNumber());
			orderInfo.setOrderId(item.getChargeOrderNo());
			orderInfo.setJxorderid(item.getLoadorderid());
			orderInfo.setTotalPrice(item.getChargeMoney());
			orderInfo.setRealPrice(item.getExtend1());
			orderInfo.setDealTiem(item.getDetailTime());
			orderInfo.setGameId(channelid);
			Intent intent = new Intent();
			intent.setClass(context, QqOrderInfo.class);
			intent.putExtra("orderInfo", orderInfo);
			context.startActivity(intent);
		} else {
			// The app found through the channel's app id decides the screen: htmlFive opens the
			// web view, xmlType opens the XML frame, and any other type opens the script layout.
			String appidString = kindAppIdMap.get(channelid);
			AppInfo appInfo = AppsManager.getInstance().getAppInfoByAppid(appidString);
			if (appInfo.getAppType() == CellLayout.CellLayoutType.htmlFive) {
				Intent intent = new Intent(context, WebViewFrameOrderDetailActivity.class);
				intent.putExtra("appid", appidString);
				// A JSON object is built by hand from maps, with every key and value wrapped in
				// double quotes as they are and a comma after each entry but the last; eleven
				// entries give ten commas. A null value is written as the text null inside quotes.
				StringBuffer sBuffer = new StringBuffer("{");
				Set<String> keySet = maps.keySet();
				int i = 0;
				for (String string : keySet) {
					sBuffer.append("\"" + string + "\":");
					sBuffer.append("\"" + maps.get(string) + "\"");
					if (i < maps.size() - 1) {
						sBuffer.append(",");
					}
					i++;
				}
				sBuffer.append("}");
				intent.putExtra("datas", sBuffer.toString());
				context.startActivity(intent);
			} else {
				if (appInfo.getAppType() == CellLayout.CellLayoutType.xmlType) {
					openXMLFrameOrderActivity(maps, channelid, no);
				} else {
					openScriptActivity(maps, channelid, no);
				}
			}
		}
		return false;
	}

	/**
	 * The app's order page becomes the main view. The values the screen reads are stored as static
	 * data under the app id first: proCharge, orderId (loadorderid when present, otherwise
	 * orderNo) and bigOrderNo.
	 */
	private void openXMLFrameOrderActivity(Map<String, String> maps, String channelid, String no) {
		Intent intent = new Intent(context, XMLFrameOrderActivity.class);
		intent.putExtra("appid", kindAppIdMap.get(channelid));
		intent.putExtra("mainView", AppsManager.getInstance().getAppInfoByAppid(kindAppIdMap.get(channelid)).getOrderPage());
		dataManager.setStatic(kindAppIdMap.get(channelid), "proCharge", String.valueOf(proCharge));
		if (maps.get("loadorderid") == null) {
			dataManager.setStatic(kindAppIdMap.get(channelid), "orderId", maps.get("orderNo"));
		} else {
			dataManager.setStatic(kindAppIdMap.get(channelid), "orderId", maps.get("loadorderid"));
		}
		dataManager.setStatic(kindAppIdMap.get(channelid), "bigOrderNo", maps.get("orderNo"));
		context.startActivity(intent);
	}

	/**
	 * Opens the script layout for the channel's app, storing the same static values as
	 * openXMLFrameOrderActivity. A charge-order app gets the order_detail_old view for "AG"
	 * numbers and order_detail otherwise; other apps always get order_detail.
	 */
	private void openScriptActivity(Map<String, String> maps, String channelid, String no) {
		Intent intent = new Intent(context, AppsLayoutActivity.class);
		intent.putExtra("appid", kindAppIdMap.get(channelid));
		AppInfo appInfo = AppsManager.getInstance().getAppInfoByAppid(kindAppIdMap.get(channelid));
		if (appInfo.isChargeOrder()) {
			if (no.startsWith("AG")) {
				intent.putExtra("mainView", "order_detail_old");
			} else {
				intent.putExtra("mainView", "order_detail");
			}
		} else {
			intent.putExtra("mainView", "order_detail");
		}
		dataManager.setStatic(kindAppIdMap.get(channelid), "proCharge", String.valueOf(proCharge));
		if (maps.get("loadorderid") == null) {
			dataManager.setStatic(kindAppIdMap.get(channelid), "orderId", maps.get("orderNo"));
		} else {
			dataManager.setStatic(kindAppIdMap.get(channelid), "orderId", maps.get("loadorderid"));
		}
		dataManager.setStatic(kindAppIdMap.get(channelid), "bigOrderNo", maps.get("orderNo"));
		context.startActivity(intent);
	}

	/**
	 * Maps channel id to app id; onChildClick and both open methods look up every channel through
	 * it.
	 */
	public void setKindSet(Map<String, String> kindSet) {
		this.kindAppIdMap = kindSet;
	}

	/**
	 * Like initOrderForm, this asks for the first page, but it also sets moreing and shows the
	 * layout's refresh header. It leaves isFreshOrLoadMore unchanged, so the reply replaces or
	 * extends the list according to the last call that set the flag.
	 */
	public void refresh() {
		moreing = true;
		if (orderFormLayout != null) {
			orderFormLayout.showFreshHeader();
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setSaveMemory(false);
		requestBean.setDispCode("090100");
		requestBean.setCmdCode("1");
		Params params = new Params();
		params.setParams("channelId", currentKind);
		params.setParams("orderTime", "");
		requestBean.setParams(params);
		boolean isRequest = activity.requestHttp(requestBean);
		if (!isRequest) {
			moreing = false;
			if (orderFormLayout != null) {
				orderFormLayout.hiddenListHeader();
			}
			if (refreshableView != null) {
				refreshableView.finishRefresh();
			}
		}
	}

	/**
	 * Bound to the looper of the thread that builds the view; onRefresh posts to it so the scroll
	 * to the top runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (listView != null) {
				listView.setSelection(0);
			}
		}
	};

	/**
	 * The date is the detail time of the last order shown and is sent as the orderTime cursor;
	 * clearing isFreshOrLoadMore makes the reply extend the existing groups instead of replacing
	 * them.
	 */
	private void more(String date) {// 更多数据
		isFreshOrLoadMore = false;
		moreing = true;
		RequestBean requestBean = new RequestBean();
		requestBean.setSaveMemory(false);
		requestBean.setDispCode("090100");
		requestBean.setCmdCode("1");
		Params params = new Params();
		params.setParams("channelId", currentKind);
		params.setParams("orderTime", date);
		requestBean.setParams(params);
		boolean isRequest = activity.requestHttp(requestBean);
		if (!isRequest) {
			moreing = false;
			if (orderFormLayout != null) {
				orderFormLayout.revertFooterView();
			}
		}
	}

	private TextView progressBarTextView;
	private View progressBarView;
	private HeadExpandableAdapter adapter;
	/**
	 * True means the next reply replaces the list, false means it is appended; OnResume,
	 * refreshByChannel and onRefresh set it, and more clears it.
	 */
	private boolean isFreshOrLoadMore = true;
	/**
	 * Static, so every instance of this view shares the same groups; the keys are "nowData",
	 * "yesterday" or a yyyyMM month.
	 */
	private static volatile Map<String, List<Item>> map = new LinkedHashMap<>();
	private Map<String, Integer> childList;
}
