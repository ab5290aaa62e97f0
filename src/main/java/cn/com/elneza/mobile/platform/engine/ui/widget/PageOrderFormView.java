/*
 * Shows the order list inside a pager indicator, filtered by status radio buttons, and loads it
 * through the hosting activity's requestHttp with dispCode 090100 and cmdCode 1. init must run
 * before any refresh or click, since it builds the list layout, looks up the views and wires the
 * listeners. The caller must also supply the channel-to-appid map through setKindSet before a row
 * is tapped. refresh and more build the same request and differ only in orderTime and the isFresh
 * flag, which requestSucess reads to decide whether the empty-data view is toggled. Tapping a row
 * opens one of several detail screens, chosen by channelid, the order number prefix and the mapped
 * app's type.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.ParserDataJson;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.activity.chart.ChartCountMainActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.order.form.OrderFormDetailActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.order.form.OrderSearchActivity;
import cn.com.elneza.mobile.platform.engine.ui.widget.holder.ViewHolderManager;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractActivity;
import cn.brivavex.e.store.activity.AppsLayoutActivity;
import cn.brivavex.e.store.activity.WebViewFrameOrderDetailActivity;
import cn.brivavex.e.store.activity.XMLFrameOrderActivity;
import cn.brivavex.e.store.business.OrderInfo;
import cn.brivavex.e.store.business.mobile.MobileChargeDetailActivity;
import cn.brivavex.e.store.business.qq.QqOrderInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class PageOrderFormView extends PageCommonView implements View.OnClickListener {

	RadioButton searchingBtn;
	RadioButton allOrderBtn;
	RadioButton backMoneyBtn;
	RadioButton transactionSuccessedBtn;
	private LinearLayout titleLayout;
	private TextView orderTitleName;
	private TextView orderTitleReportfrom;
	private MessageNoteOrderLayout orderFormLayout;
	/**
	 * True while the pending request is a first-page load; requestSucess only toggles the
	 * empty-data view when it is set, and it is passed on to the list with the rows.
	 */
	private boolean isFresh = true;
	/**
	 * Sent as channelId in every request; changed only through setCurrentKind, and the change
	 * takes effect on the next load.
	 */
	private String currentKind = "-1";
	/**
	 * Taken from the last successful response and stored per app as proCharge before a script or
	 * XML order detail is opened.
	 */
	private String proCharge = "false";
	/**
	 * Sent as orderstatus; the radio buttons set it to 0, 1, 2 or 4.
	 */
	private String state = "0";
	private View dataNullLayout;
	private DataStoreManager dataManager;
	/**
	 * Maps a row's channelid to the appid of the app that shows its detail; it is read on every
	 * row tap, so setKindSet must have been called first.
	 */
	private Map<String, String> kindAppIdMap;
	/**
	 * When non-null, sent as querynumber by both refresh and more.
	 */
	private String numberStr;
	private EditText orderTitleEdiText;
	protected boolean EdiTextShow;
	private ViewPagerIndicator viewPagerIndicator;

	public PageOrderFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast means the view must be created by an AbstractActivity, whose requestHttp
		// carries every load.
		this.context = (AbstractActivity) context;
	}

	public PageOrderFormView(Context context) {
		super(context);
		this.context = (AbstractActivity) context;
	}

	public PageOrderFormView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (AbstractActivity) context;
	}

	@Override
	public int onCreateLayout() {
		return R.layout.page_order_form;
	}

	@Override
	public void initialize() {

	}

	@Override
	public void OnDestroy() {

	}

	@Override
	public void init() {
		// initOrderForm must come before initViews, which adds orderFormLayout to the pager;
		// initOrderView must come before initRedioButton, whose initEvent registers clicks on the
		// title views.
		dataManager = DataStoreManager.getInstance();
		initOrderForm();
		initViews();
		initOrderView();
		initRedioButton();
	}

	private void initViews() {
		viewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.viewPagerIndicator);
		viewPagerIndicator.hiddenTitleBar();
		viewPagerIndicator.addViewContentView(orderFormLayout);
		viewPagerIndicator.initialize();
		dataNullLayout = findViewById(R.id.order_data_null_layout);
		// Tapping the empty-data view hides it, shows the list again and reloads the first page.
		dataNullLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				viewPagerIndicator.setVisibility(View.VISIBLE);
				dataNullLayout.setVisibility(View.GONE);
				firstGetOrderForm();
			}
		});

	}

	public void hiddenTitle() {
		// Only valid after init, since titleLayout is found in initOrderView.
		titleLayout.setVisibility(View.GONE);
	}

	@Override
	public void OnResume() {
		super.OnResume();
		// Reloads the first page on every resume.
		firstGetOrderForm();
	}

	private void initOrderView() {
		orderTitleName = (TextView) findViewById(R.id.orderTitleName);
		orderTitleName.setEnabled(true);
		orderTitleReportfrom = (TextView) findViewById(R.id.order_reportfrom);
		orderTitleEdiText = (EditText) findViewById(R.id.order_title_edt);
		titleLayout = (LinearLayout) findViewById(R.id.actionbar_container);
	}

	private void initRedioButton() {
		allOrderBtn = (RadioButton) findViewById(R.id.order_RBtn_allOrder);
		searchingBtn = (RadioButton) findViewById(R.id.order_RBtn_searching);
		transactionSuccessedBtn = (RadioButton) findViewById(R.id.order_RBtn_transaction_successed);
		backMoneyBtn = (RadioButton) findViewById(R.id.order_RBtn_back_money_successed);
		initEvent();
	}

	private void initEvent() {
		allOrderBtn.setOnClickListener(this);
		searchingBtn.setOnClickListener(this);
		transactionSuccessedBtn.setOnClickListener(this);
		backMoneyBtn.setOnClickListener(this);
		orderTitleName.setOnClickListener(this);
		orderTitleReportfrom.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Each status button sets orderstatus and reloads from the first page; the title and
		// report views open the search and chart screens without reloading.
		switch (v.getId()) {
		case R.id.order_RBtn_allOrder:
			state = "0";
			refresh();
			break;
		case R.id.order_RBtn_searching:
			state = "1";
			refresh();
			break;
		case R.id.order_RBtn_transaction_successed:
			state = "2";
			refresh();
			break;
		case R.id.order_RBtn_back_money_successed:
			state = "4";
			refresh();
			break;
		case R.id.orderTitleName:
			Intent search = new Intent(context, OrderSearchActivity.class);
			context.startActivity(search);
			break;
		case R.id.order_reportfrom:
			Intent intent = new Intent(context, ChartCountMainActivity.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}

	}

	private void initOrderForm() {
		orderFormLayout = new MessageNoteOrderLayout(context);
		orderFormLayout.setHolderType(ViewHolderManager.HolderType.order);
		// A pull-down reload calls refresh; loading more passes the orderTime to continue from as
		// params[0], and a null params array falls back to a full refresh.
		orderFormLayout
				.setListViewListener(new MessageNoteOrderLayout.ListViewListener() {

					@Override
					public void onReFresh() {
						refresh();
					}

					@Override
					public void onMoreFresh(Object... params) {
						if (params == null) {
							refresh();
						} else {
							// isFresh is cleared here and again in more.
							isFresh = false;
							more((String) params[0]);
						}
					}

					@Override
					public void onLongClick(AdapterView<?> parent, View view,
							int position, long id, List dataList) {

					}

					@Override
					public void onItemSelected(AdapterView<?> arg0, View view,
							int position, long id, List dataList) {
						// Each row is a map of strings from the parsed response. Example:
						// channelid 1001 with a mapped appid and an order number not starting with
						// AG goes to the mobile charge detail, while 1001 without a mapped appid
						// takes the generic branch below.
						Map<String, String> maps = (Map<String, String>) dataList
								.get(position);
						String channelid = (String) maps.get("channelid");
						String no = maps.get("orderNo");
						// 判断channelid是否为一般订单详单
						if ((kindAppIdMap.get((String) channelid) == null
								|| no.startsWith("AG"))
								&& !"1002".equals((String) channelid)) {
							// Generic branch: the channel has no mapped appid or the order number
							// starts with AG, and the channel is not 1002; the row's fields are
							// copied one by one as extras.
							String productName = maps.get("productName");
							String orderDate = maps.get("orderTime");
							String status = maps.get("statusName");
							String orderNo = maps.get("orderNo");
							String totalprice = maps.get("totalprice");
							String orderstatus = maps.get("status");
							String goodsprice = maps.get("goodsprice");
							String account = "";
							// Missing or empty account and coupon values are sent as empty strings
							// rather than null.
							if (TextUtils.isEmpty(maps.get("account"))) {
								account = "";
							} else {
								account = maps.get("account");
							}
							String s = "";
							if (TextUtils.isEmpty(maps
									.get("ordercouponprice"))) {
								s = "";
							} else {
								s = maps.get("ordercouponprice");
							}
							Intent intent = new Intent(context,
									OrderFormDetailActivity.class);
							intent.putExtra("productName", productName);
							intent.putExtra("orderTime", orderDate);
							intent.putExtra("statusName", status);
							intent.putExtra("orderNo", orderNo);
							intent.putExtra("totalprice", totalprice);
							intent.putExtra("status", orderstatus);
							intent.putExtra("channelid", channelid);
							intent.putExtra("goodsprice", goodsprice);
							intent.putExtra("account", account);
							intent.putExtra("ordercouponprice", s);
							context.startActivity(intent);
						} else {
							// Reached when the channel is 1002, or has a mapped appid and an order
							// number not starting with AG.
							if ("1001".equals((String) channelid)
									|| "1004".equals((String) channelid)) {

								// Channels 1001 and 1004 share the mobile charge detail, which
								// receives the row as one OrderInfo extra.
								OrderInfo orderInfo = new OrderInfo();
								orderInfo.setDealTiem(maps.get("orderTime"));
								orderInfo.setProductName(maps
										.get("productName"));
								orderInfo.setAccount(maps.get("account"));
								orderInfo.setOrderId(maps.get("orderNo"));
								orderInfo.setJxorderid(maps.get("loadorderid"));
								orderInfo
										.setTotalPrice(maps.get("totalprice"));
								orderInfo.setRealPrice(maps.get("extend1"));
								orderInfo.setGameId(channelid);
								orderInfo.setOrderState(maps.get("orderstatus"));
								orderInfo.setOrdercouponprice(maps
										.get("ordercouponprice"));

								Intent intent = new Intent();
								intent.setClass(context,
										MobileChargeDetailActivity.class);
								intent.putExtra("orderInfo", orderInfo);
								context.startActivity(intent);
							} else if (channelid.equals("1002")) {
								// Same OrderInfo fields as the charge branch, shown by QqOrderInfo
								// instead.
								OrderInfo orderInfo = new OrderInfo();
								orderInfo.setProductName(maps
										.get("productName"));
								orderInfo.setAccount(maps.get("account"));
								orderInfo.setOrderId(maps.get("orderNo"));
								orderInfo.setJxorderid(maps.get("loadorderid"));
								orderInfo
										.setTotalPrice(maps.get("totalprice"));
								orderInfo.setRealPrice(maps.get("extend1"));
								orderInfo.setDealTiem(maps.get("orderTime"));
								orderInfo.setGameId(channelid);
								orderInfo.setOrderState(maps.get("orderstatus"));
								orderInfo.setOrdercouponprice(maps
										.get("ordercouponprice"));
								Intent intent = new Intent();
								intent.setClass(context, QqOrderInfo.class);
								intent.putExtra("orderInfo", orderInfo);
								context.startActivity(intent);
							} else {
								// Other channels go through the mapped appid; the app's type picks
								// the web, XML or script detail screen, and appid 1105 goes to the
								// web view whatever its type.
								String appidString = (String) kindAppIdMap
										.get((String) channelid);
								AppInfo appInfo = AppsManager.getInstance()
										.getAppInfoByAppid(appidString);
								if (appInfo.getAppType() == CellLayout.CellLayoutType.htmlFive
										|| "1105".equals(appidString)) {
									Intent intent = new Intent(context,
											WebViewFrameOrderDetailActivity.class);

									intent.putExtra("appid", appidString);
									// Builds a flat JSON object of the whole row by hand; a comma
									// follows every entry but the last, counted by i against the
									// map size. Example: a two-entry map gives {"a":"1","b":"2"}.
									StringBuffer sBuffer = new StringBuffer();
									sBuffer.append("{");
									Set<String> keySet = maps.keySet();
									int i = 0;
									for (String string : keySet) {
										sBuffer.append("\"" + string + "\":");
										sBuffer.append("\"" + maps.get(string)
												+ "\"");
										if (i < maps.size() - 1) {
											sBuffer.append(",");
										}
										i++;
									}
									sBuffer.append("}");
									intent.putExtra("datas",
											sBuffer.toString());
									context.startActivity(intent);
								} else {
									if (appInfo.getAppType() == CellLayout.CellLayoutType.xmlType) {
										openXMLFrameOrderActivity(maps,
												(String) channelid, no);
									} else {
										openScriptActivity(maps,
												(String) channelid, no);
									}
								}
							}
						}
					}

					// Opens the script detail page for the mapped appid after storing proCharge,
					// orderId and bigOrderNo in DataStoreManager under that appid. For
					// charge-order apps an AG order number selects order_detail_old; every other
					// case uses order_detail.
					private void openScriptActivity(Map<String, String> maps,
							String channelid, String no) {
						Intent intent = new Intent(context,
								AppsLayoutActivity.class);
						intent.putExtra("appid", kindAppIdMap.get(channelid));
						AppInfo appInfo = AppsManager.getInstance()
								.getAppInfoByAppid(kindAppIdMap.get(channelid));
						if (appInfo.isChargeOrder()) {
							if (no.startsWith("AG")) {
								intent.putExtra("mainView", "order_detail_old");
							} else {
								intent.putExtra("mainView", "order_detail");
							}
						} else {
							intent.putExtra("mainView", "order_detail");
						}
						dataManager.setStatic(kindAppIdMap.get(channelid),
								"proCharge", String.valueOf(proCharge));
						// orderId is the loadorderid when the row has one, otherwise the orderNo;
						// bigOrderNo is always the orderNo.
						if (maps.get("loadorderid") == null) {
							dataManager.setStatic(kindAppIdMap.get(channelid),
									"orderId", maps.get("orderNo"));
						} else {
							dataManager.setStatic(kindAppIdMap.get(channelid),
									"orderId", maps.get("loadorderid"));
						}

						dataManager.setStatic(kindAppIdMap.get(channelid),
								"bigOrderNo", maps.get("orderNo"));
						context.startActivity(intent);
					}

					@Override
					public void onFinish() {
						// Called when a load completes, so the pull header is removed.
						orderFormLayout.hiddenListHeader();
					}
				});
	}

	/**
	 * Stores the same values under the same orderId rule as the script path, but the main view is
	 * the app's configured order page rather than a fixed name.
	 */
	private void openXMLFrameOrderActivity(Map<String, String> maps,
			String channelid, String no) {
		Intent intent = new Intent(context, XMLFrameOrderActivity.class);
		intent.putExtra("appid", kindAppIdMap.get(channelid));
		intent.putExtra("mainView", AppsManager.getInstance()
				.getAppInfoByAppid(kindAppIdMap.get(channelid)).getOrderPage());
		dataManager.setStatic(kindAppIdMap.get(channelid), "proCharge",
				String.valueOf(proCharge));
		if (maps.get("loadorderid") == null) {
			dataManager.setStatic(kindAppIdMap.get(channelid), "orderId",
					maps.get("orderNo"));
		} else {
			dataManager.setStatic(kindAppIdMap.get(channelid), "orderId",
					maps.get("loadorderid"));
		}
		dataManager.setStatic(kindAppIdMap.get(channelid), "bigOrderNo",
				maps.get("orderNo"));
		context.startActivity(intent);
	}

	public void refresh() {
		// Scrolls the list to the top, shows the pull header and requests the first page with an
		// empty orderTime. When requestHttp returns false the header is hidden directly.
		viewPagerIndicator.setVisibility(View.VISIBLE);
		dataNullLayout.setVisibility(View.GONE);
		isFresh = true;
		orderFormLayout.getPollListView().setSelection(0);
		orderFormLayout.showFreshHeader();
		RequestBean requestBean = new RequestBean();
		requestBean.setSaveMemory(false);
		requestBean.setDispCode("090100");
		requestBean.setCmdCode("1");
		Params params = new Params();
		params.setParams("channelId", currentKind);
		params.setParams("orderstatus", state);
		params.setParams("orderTime", "");
		if (numberStr != null) {
			params.setParams("querynumber", numberStr);
		}
		requestBean.setParams(params);
		boolean isRequest = ((AbstractActivity) context)
				.requestHttp(requestBean);
		if (!isRequest) {
			orderFormLayout.hiddenListHeader();
		}
	}

	/**
	 * 设置搜索订单信息
	 * 
	 * @param numberStr
	 */
	public void setNumber(String numberStr) {
		this.numberStr = numberStr;
	}

	/**
	 * Used by resume and the empty-data tap; refresh sets isFresh as well.
	 */
	private void firstGetOrderForm() {
		isFresh = true;
		refresh();
	}

	/**
	 * Like refresh(), sends the current channel, status and, if set, the search number, with the
	 * given orderTime. When requestHttp returns false, the footer is restored.
	 */
	private void more(String date) {
		isFresh = false;
		orderFormLayout.showFreshHeader();
		RequestBean requestBean = new RequestBean();
		requestBean.setSaveMemory(false);
		requestBean.setDispCode("090100");
		requestBean.setCmdCode("1");
		Params params = new Params();
		params.setParams("channelId", currentKind);
		params.setParams("orderstatus", state);
		params.setParams("orderTime", date);
		if (numberStr != null) {
			params.setParams("querynumber", numberStr);
		}
		requestBean.setParams(params);
		boolean isRequest = ((AbstractActivity) context)
				.requestHttp(requestBean);
		if (!isRequest) {
			orderFormLayout.revertFooterView();
		}
	}

	@Override
	public void requestSucess(ResultBean result) {
		super.requestSucess(result);
		// Only the 090100 / 1 response is handled: the dispCode and cmdCode are concatenated and
		// compared with 0901001, so other responses pass only through the superclass.
		if ((String.valueOf(result.getDispCode()) + result.getCmdCode()).equals("0901001")) {
			ParserDataJson pdDataJson = new ParserDataJson();
			List<Map<String, String>> datas = (List<Map<String, String>>) pdDataJson
					.getDateOrderFormListMap((String) result.getResultMap()
							.get("goodsQuery"));
			// Overwritten by every matching response, later pages included.
			proCharge = pdDataJson.getProChange((String) result.getResultMap()
					.get("goodsQuery"));
			// The empty-data view is toggled only for first-page loads, so an empty later page
			// leaves the list visible.
			if (isFresh) {
				if (datas.size() != 0) {
					viewPagerIndicator.setVisibility(View.VISIBLE);
					dataNullLayout.setVisibility(View.GONE);
				} else {
					viewPagerIndicator.setVisibility(View.GONE);
					dataNullLayout.setVisibility(View.VISIBLE);
				}
			}

			orderFormLayout.notifyData(datas, isFresh);
		}
	}

	@Override
	public void requestFail(ResultBean result) {
		super.requestFail(result);
		// Any failure, even for a later page, hides the list and shows the empty-data view, which
		// the user can tap to reload.
		orderFormLayout.hiddenListHeader();
		viewPagerIndicator.setVisibility(View.GONE);
		dataNullLayout.setVisibility(View.VISIBLE);
	}

	public void setKindSet(Map<String, String> kind) {
		// Keeps the caller's map reference; row taps read it directly.
		this.kindAppIdMap = kind;
	}

	public void setCurrentKind(String currentKind) {
		this.currentKind = currentKind;
	}

	public String getCurrentKind() {
		return currentKind;
	}

}
