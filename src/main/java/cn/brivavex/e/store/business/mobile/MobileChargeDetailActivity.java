/*
 * Shows one recharge order taken from the Intent's "orderInfo" extra: its number, amount split
 * into yuan and decimals, pay amount, coupon and status. The user can reorder, open a marketing
 * link or request a reversal. initAppsView binds the views and then calls initDatas, which fills
 * them and then calls addListeners. addListeners wires the clicks and sends two requests: the
 * order-state query and the marketing lookup. Replies arrive in requestSuccess or requestFail,
 * where the shared field type tells a query reply (0) from a reversal reply (-1). Settled states
 * are also written to the local mobile_charge table.
 */
package cn.brivavex.e.store.business.mobile;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestStreamBean;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.MarketActivity;
import cn.brivavex.e.store.business.OrderInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class MobileChargeDetailActivity extends AbstractChargeActivity implements
		View.OnClickListener {
	private TextView chargeNumber;
	private TextView chargeMoneyInt;
	private TextView chargeMoneyXiaoshu;
	private TextView orderTime;
	private TextView orderName;
	private TextView orderId;
	private TextView orderState;
	private TextView chargeType;
	private TextView typeName;
	private TextView payMoney;
	private TextView showOrGone;
	private Button buyAgainButton;
	private LinearLayout couponLayout;
	private TextView couponMoney;
	/**
	 * 冲正相关布局
	 */
	private LinearLayout chongZheng;
	private TextView backState;
	private Button backStateButton;
	private ProgressBar backStateProgressBar;
	/**
	 * Set once in initDatas from the Intent extra, then read by the state query, the reversal, the
	 * reorder click and the database update.
	 */
	private OrderInfo orderInfo;
	private ImageView imageView;
	/**
	 * 营销相关数据
	 */
	private LinearLayout exerciseLl;
	private TextView exerciseTitle;
	/**
	 * These start empty, so tapping the marketing title shows the empty-link toast until
	 * parseMarketInfo fills them from a marketRuleInfo whose resultcode is "0".
	 */
	private String mobileshowurl = "";
	private String webshowurl = "";
	private String showswitch = "";
	/**
	 * 冲正查询和冲正接口类型标识
	 */
	private int type = 0;

	@Override
	public String getTitleString() {
		return getString(R.string.orderFormDetail);
	}

	@Override
	public int getLeftImageId() {
		return R.drawable.order_info_title;
	}

	@Override
	public View.OnClickListener getLeftOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		};
	}

	@Override
	public View.OnClickListener getTitleOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		};
	}

	@Override
	public int getAppsLayoutId() {
		return R.layout.mobile_charge_detail;
	}

	@Override
	public void initAppsView(View rootView) {
		try {
			imageView = (ImageView) findViewById(R.id.mobile_charge_detail_type_imageview);
			typeName = (TextView) findViewById(R.id.mobile_charge_detail_type_name);
			orderId = (TextView) findViewById(R.id.moblie_charge_detail_order_id_textview);
			orderTime = (TextView) findViewById(R.id.moblie_charge_detail_order_time_textview);
			orderName = (TextView) findViewById(R.id.moblie_charge_detail_product_name_textview);
			chargeNumber = (TextView) findViewById(R.id.moblie_charge_detail_charge_number_textview);
			chargeMoneyInt = (TextView) findViewById(R.id.mobile_charge_detail_charge_yuan);
			chargeMoneyXiaoshu = (TextView) findViewById(R.id.mobile_charge_detail_charge_jiao);
			payMoney = (TextView) findViewById(R.id.moblie_charge_detail_charge_paymoney);
			showOrGone = (TextView) findViewById(R.id.moblie_charge_detail_charge_showorgone);
			orderState = (TextView) findViewById(R.id.mobile_deal_result);
			chargeType = (TextView) findViewById(R.id.moblie_charge_detail_charge_type);
			buyAgainButton = (Button) findViewById(R.id.moblie_charge_detail_buy_agin_button);
			exerciseLl = (LinearLayout) findViewById(R.id.moblie_charge_detail_exercise_layout);
			exerciseTitle = (TextView) findViewById(R.id.moblie_charge_detail_exercise_title);
			// 添加下划线
			exerciseTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

			// 是否是补录订单
			Intent intent = getIntent();
			if (intent != null) {
				// hasExtra is checked first so equals is never called on a missing extra; the
				// value "1" hides the reorder button.
				if (intent.hasExtra("isRepeat")
						&& intent.getStringExtra("isRepeat").equals("1")) {
					buyAgainButton.setVisibility(View.GONE);
				}
			}
			// 冲正相关布局
			chongZheng = (LinearLayout) findViewById(R.id.moblie_charge_detail_order_state_show_tablerow);
			backState = (TextView) findViewById(R.id.moblie_charge_detail_back_state_textview);
			backStateButton = (Button) findViewById(R.id.moblie_charge_detail_back_state_button);
			backStateProgressBar = (ProgressBar) findViewById(R.id.mobile_charge_detail_back_progressBar);
			couponLayout = (LinearLayout) findViewById(R.id.moblie_charge_detail_couponlayout);
			couponMoney = (TextView) findViewById(R.id.moblie_charge_detail_charge_couponMoney);

			// Runs only after every view above is bound, because initDatas and addListeners touch
			// all of them; an exception in any lookup skips it through the catch.
			initDatas();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDatas() {
		try {
			orderInfo = (OrderInfo) this.getIntent().getParcelableExtra(
					"orderInfo");
			String chargeNumberString = ModelUtils.getNumber(orderInfo
					.getAccount());
			// A leading "0" marks a landline, which gets its own icon and labels; any other number
			// is labelled as mobile. onClick repeats this prefix test on the shown text to choose
			// the reorder screen.
			if (chargeNumberString.startsWith("0")) {
				imageView.setImageResource(R.drawable.guhua_image);
				chargeType.setText("固话充值");
				typeName.setText("固话充值");
			} else {
				chargeType.setText("手机充值");
				typeName.setText("手机快充");
			}
			chargeNumber.setText(chargeNumberString);
			orderId.setText(orderInfo.getOrderId());
			orderTime.setText(orderInfo.getDealTiem());
			orderName.setText(orderInfo.getProductName());
			// Splits the total into a whole part and two decimal digits. For 30.5: whole part 30,
			// round(3050) % 100 = 50, label ".50". For 30.0: the remainder is 0, label ".00".
			double chargeMoneyTemp = ModelUtils.StringConverToDouble(orderInfo
					.getTotalPrice());
			int chargeMoneyIntTemp = (int) chargeMoneyTemp;
			chargeMoneyInt.setText(new StringBuilder()
					.append(chargeMoneyIntTemp).toString());
			String chargeMoneyxiaoshuTemp = new StringBuilder().append(
					(Math.round(chargeMoneyTemp * 100) % 100)).toString();
			// For a non-negative total the remainder is 0 to 99, so it has one or two digits; one
			// digit is padded, e.g. 5 becomes ".05".
			if (chargeMoneyxiaoshuTemp.length() == 1) {
				chargeMoneyXiaoshu.setText(".0" + chargeMoneyxiaoshuTemp);
			} else if (chargeMoneyxiaoshuTemp.length() == 2) {
				chargeMoneyXiaoshu.setText("." + chargeMoneyxiaoshuTemp);
			}
			// 是否有优惠
			if (Double.valueOf(orderInfo.getOrdercouponprice()) > 0.00) {
				// BigDecimal is built from the strings, so "30.00" minus "2.50" gives "27.50" with
				// no binary rounding. Double.valueOf throws on a null or non-numeric coupon, and
				// the catch then skips every later step, including addListeners and both requests.
				payMoney.setText(new BigDecimal(orderInfo.getRealPrice())
						.subtract(new BigDecimal(orderInfo.getOrdercouponprice())).toPlainString());

			} else {
				payMoney.setText(orderInfo.getRealPrice());
			}

			// 是否有优惠
			if (Double.valueOf(orderInfo.getOrdercouponprice()) > 0.00) {
				// Same test as above, so the coupon row is shown exactly when the pay amount had
				// the coupon subtracted.
				couponLayout.setVisibility(View.VISIBLE);
				couponMoney.setText(orderInfo.getOrdercouponprice());
			} else {
				couponLayout.setVisibility(View.GONE);
			}
			// An empty state draws the "processing" look until the query reply supplies the real
			// orderStatus.
			updateDealState("");

			addListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addListeners() {
		try {
			exerciseTitle.setOnClickListener(this);
			backStateButton.setOnClickListener(this);
			showOrGone.setOnClickListener(this);
			payMoney.setOnClickListener(this);
			buyAgainButton.setOnClickListener(this);
			// Reset to 0 before the query so requestSuccess reads its reply as a query; the
			// marketing reply is told apart by its codes, not by type.
			type = 0;
			showSpecialProgressDialog(R.string.str_submit_indent_query, true);
			// The query uses the jx order id, while the marketing lookup and the database update
			// use getOrderId.
			queryOrderState(orderInfo.getJxorderid());
			getMarketInfo(orderInfo.getOrderId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取营销活动信息
	 */
	private void getMarketInfo(String orderID) {
		// With an empty order id no request is sent and the marketing layout keeps its initial
		// visibility.
		if (!TextUtils.isEmpty(orderID)) {
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("090100");
			requestBean.setCmdCode("5");
			Params params = new Params();
			params.setParams("orderid", orderID);
			requestBean.setParams(params);
			requestHttp(requestBean);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		// Both branches pass the number with spaces removed and only the whole-yuan part of the
		// amount. The landline target also gets typeDetail and the product name; the mobile target
		// gets type. This screen finishes after starting the next one.
		case R.id.moblie_charge_detail_buy_agin_button:
			Intent intent = new Intent();
			if (chargeNumber.getText().toString().startsWith("0")) {// 固话条转
				intent.putExtra("appid", "1004");
				intent.setClass(MobileChargeDetailActivity.this,
						PhoneChargeMainActivity.class);
				intent.putExtra("typeDetail", "detail");
				intent.putExtra("chargeNumber", chargeNumber.getText()
						.toString().replaceAll(" ", ""));
				intent.putExtra("tempMoney", chargeMoneyInt.getText()
						.toString());
				intent.putExtra("productName", orderInfo.getProductName());
			} else {
				intent.putExtra("appid", "1001");
				intent.setClass(MobileChargeDetailActivity.this,
						MobileChargeMainActivity.class);
				intent.putExtra("chargeNumber", chargeNumber.getText()
						.toString().replaceAll(" ", ""));
				intent.putExtra("tempMoney", chargeMoneyInt.getText()
						.toString());
				intent.putExtra("type", "detail");
			}
			this.startActivity(intent);
			MobileChargeDetailActivity.this.finish();
			break;
		case R.id.moblie_charge_detail_back_state_button:
			// Set before backMoney so the reply is handled as a reversal; the progress bar shown
			// here is hidden by both requestSuccess and requestFail.
			type = -1;
			backStateProgressBar.setVisibility(View.VISIBLE);
			backMoney();
			break;
		case R.id.moblie_charge_detail_charge_paymoney:
		case R.id.moblie_charge_detail_charge_showorgone:
			// The toggle is driven by the current label text: "显示" shows the pay amount and flips
			// the label, "隐藏" hides it, and any other text does nothing. Tapping the amount itself
			// toggles too.
			String tempString = showOrGone.getText().toString().trim();
			if (tempString != null && "显示".equals(tempString)) {
				payMoney.setVisibility(View.VISIBLE);
				showOrGone.setText("隐藏");
			} else if (tempString != null && "隐藏".equals(tempString)) {
				payMoney.setVisibility(View.GONE);
				showOrGone.setText("显示");
			}
			break;
		case R.id.moblie_charge_detail_exercise_title:
			// 打开连接
			Intent webViewIntent = new Intent(this, MarketActivity.class);
			// 优先使用手机端链接
			if (!TextUtils.isEmpty(mobileshowurl) && mobileshowurl != null
					&& !"null".equals(mobileshowurl)) {
				// The mobile link wins over the web link; an empty value and the literal text
				// "null" both count as absent.
				webViewIntent.putExtra("mobileshowurl", mobileshowurl);
			} else if (!TextUtils.isEmpty(webshowurl) && webshowurl != null
					&& !"null".equals(webshowurl)) {
				webViewIntent.putExtra("webshowurl", webshowurl);
			} else {
				showToast("链接为空");
				// Leaving the switch here means no page is opened when neither link is usable.
				break;
			}
			webViewIntent.putExtra("title", exerciseTitle.getText().toString());
			this.startActivity(webViewIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 执行充值冲正
	 */
	private void backMoney() {
		try {
			// Builds a stream request to the refundment URI with fixed sign, data type, charset
			// and version fields, plus a local-time timestamp such as 20240101093000 for 09:30:00.
			RequestStreamBean requestBean = new RequestStreamBean();
			requestBean.setUri(getString(R.string.refundmentURI));
			Params params = new Params();
			params.setParams("signType", "MD5");
			// 时间戳yyyyMMddHHmmss
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			params.setParams("timestamp", f.format(new Date()));
			params.setParams("dataType", "JSON");
			params.setParams("inputCharset", "UTF-8");
			params.setParams("version", "1.0");
			// 订单号
			params.setParams("orderId", orderInfo.getJxorderid());
			requestBean.setParams(params);
			requestBean.setType("refundment");
			// Pairs the name order_id with the params key orderId and is sent with the key read
			// from string resources; LinkedHashMap keeps the pairs in insertion order.
			Map<String, String> encryptList = new LinkedHashMap<String, String>();
			encryptList.put("order_id", "orderId");
			requestBean.setEncryptList(encryptList);
			requestBean.setEncryptKey(getString(R.string.encryptKey));
			requestStream(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		try {
			// Every reply first hides both progress indicators, whichever request it answers.
			backStateProgressBar.setVisibility(View.GONE);
			// 隐藏加载进度
			hiddenSpecialProgressDialog();
			// These codes match what getMarketInfo sets; every other reply is read as the order
			// query or the reversal.
			if ("090100".equals(result.getDispCode())
					&& "5".equals(result.getCmdCode())) {
				// 解析营销活动详细信息
				parseMarketInfo(result.getResultMap());
			} else {
				// 获取返回数据
				String jsonsString = result.getJson();
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonsString);
				// 处理结果
				if ("00000".equals(jsonObject.get("resultCode"))) {
					if (type == 0) {// 查询
						// reserveFlag "0" shows the reversible row and button, "1" hides the row,
						// and any other value shows the row as already reversed. orderStatus is
						// then passed on, and if it is missing get throws, the catch takes over
						// and the status label is not updated.
						if ("0".equals(jsonObject.get("reserveFlag"))) {// 可冲正
							chongZheng.setVisibility(View.VISIBLE);
							backState.setText("可冲正");
							backStateButton.setVisibility(View.VISIBLE);

						} else if ("1".equals(jsonObject.get("reserveFlag"))) {// 不可冲正
							chongZheng.setVisibility(View.GONE);
						} else {
							chongZheng.setVisibility(View.VISIBLE);
							backState.setText("已冲正");
						}
						updateDealState(jsonObject.get("orderStatus").toString()
								.trim());
					} else if (-1 == type) {// 执行充值冲正
						// The button is hidden after a successful reversal so it cannot be pressed
						// again.
						chongZheng.setVisibility(View.VISIBLE);
						backState.setText("冲正成功");
						backStateButton.setVisibility(View.GONE);

					}
				} else {// 根据不同的充值不同的结果提示
					// A failed query only shows the state row and a retry toast; a failed reversal
					// shows the button again so the user can retry.
					if (type == 0) {// 查询
						orderState.setVisibility(View.VISIBLE);
						showToast("查询失败，请重试");
					} else if (-1 == type) {
						chongZheng.setVisibility(View.VISIBLE);
						backState.setText("冲正失败");
						backStateButton.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析营销活动详细信息数据
	 * 
	 * @param map
	 *            ResultBean 的 map
	 */
	private void parseMarketInfo(Map<String, String> map) {
		try {
			// queryPayResult and its nested "result" string are parsed first. If either is
			// missing, getString throws and the catch also skips the marketRuleInfo step below.
			JSONObject queryObj = NBSJSONObjectInstrumentation.init(map.get("queryPayResult"));
			JSONObject resultObj = NBSJSONObjectInstrumentation.init(queryObj.getString("result"));
			// 营销规则信息
			if (map.containsKey("marketRuleInfo")) {
				if (!TextUtils.isEmpty(map.get("marketRuleInfo"))) {
					JSONObject marketRuleInfoObj = NBSJSONObjectInstrumentation.init(
							map.get("marketRuleInfo"));
					// The links are taken only when resultcode is "0"; otherwise they keep their
					// earlier values.
					if (marketRuleInfoObj.getString("resultcode").equals("0")) {
						showswitch = marketRuleInfoObj.getString("showswitch");
						mobileshowurl = marketRuleInfoObj
								.getString("mobileshowurl");
						webshowurl = marketRuleInfoObj
								.getString("webshowurl");
					}
				}
			}
			// The marketing row is shown only when resultcode is "0" and the rule name is present,
			// non-empty and not the text "null".
			if (queryObj.getString("resultcode").equals("0")) {
				if (resultObj.has("marketrulename")) {
					if (!TextUtils.isEmpty(resultObj.getString("marketrulename"))) {
						if(!resultObj.getString("marketrulename").equals("null")){
							exerciseLl.setVisibility(View.VISIBLE);
							exerciseTitle.setText(resultObj
									.getString("marketrulename"));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		try {
			// Hides the same indicators as requestSuccess, as well as the plain progress dialog,
			// then shows the state row and the retry toast.
			backStateProgressBar.setVisibility(View.GONE);
			// 隐藏加载进度
			hiddenSpecialProgressDialog();
			orderState.setVisibility(View.VISIBLE);
			hiddenProgressDialog();
			showToast("查询失败，请重试");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCloseActivityReceiver(int mark) {
		// Closes this screen for any mark of 6 or less.
		if (mark <= 6) {
			finish();
		}
	}

	/**
	 * Codes map as: empty or "3" processing, "0" success, "1" or "4" failure, "2" awaiting
	 * payment, "5" refunded, "6" closed (shown as failure). Only 0, 1, 4, 5 and 6 are saved to the
	 * database; any other code leaves the label as it was. The row is made visible in every case.
	 */
	private void updateDealState(String state) {
		String stateString = "";
		if (Utils.isEmpty(state)) {
			stateString = "处理中";
			dealResutling(stateString);
		} else {
			if ("0".equals(state)) {
				dealResutSuccess();
				updateOrderInfo("交易成功");
			} else if ("1".equals(state) || "4".equals(state)) {
				dealResultFail("交易失败");
				updateOrderInfo("交易失败");
			} else if ("2".equals(state)) {
				stateString = "等待支付";
				withoutCharge(stateString);
			} else if ("5".equals(state)) {
				stateString = "已退款";
				refundResultSuccess(stateString);
				updateOrderInfo("已退款");
			} else if ("6".equals(state)) {
				stateString = "交易失败";
				closeOrder(stateString);
				updateOrderInfo("交易失败");
			} else if ("3".equals(state)) {
				stateString = "处理中";
				dealResutling(stateString);
			}
		}
		orderState.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the same icon and colour as dealResultFail, but shows the text passed in.
	 */
	private void closeOrder(String stateString) {
		Drawable drawable = getResources().getDrawable(
				R.drawable.qq_deal_fail);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set; here
		// width and height both take the minimum height, giving a square icon.
		drawable.setBounds(0, 0, drawable.getMinimumHeight(),
				drawable.getMinimumHeight());
		orderState.setCompoundDrawables(drawable, null, null, null);
		orderState.setTextColor(getResources().getColor(R.color.red_1));
		orderState.setText(stateString);
	}

	/**
	 * Pending-payment look: its own icon, the c_ef8700 colour and the passed text.
	 */
	private void withoutCharge(String stateString) {
		Drawable drawable = getResources().getDrawable(
				R.drawable.without_pay);
		drawable.setBounds(0, 0, drawable.getMinimumHeight(),
				drawable.getMinimumHeight());
		orderState.setCompoundDrawables(drawable, null, null, null);
		orderState.setTextColor(getResources().getColor(
				R.color.c_ef8700));
		orderState.setText(stateString);
	}

	/**
	 * Refunded look, sharing the grey c_888888 colour with the processing state.
	 */
	private void refundResultSuccess(String stateString) {
		Drawable drawable = getResources().getDrawable(R.drawable.qq_refund);
		drawable.setBounds(0, 0, drawable.getMinimumHeight(),
				drawable.getMinimumHeight());
		orderState.setCompoundDrawables(drawable, null, null, null);
		orderState.setTextColor(getResources()
				.getColor(R.color.c_888888));
		orderState.setText(stateString);
	}

	/**
	 * 订单状态为处理中
	 */
	private void dealResutling(String stateString) {
		Drawable drawable = getResources().getDrawable(R.drawable.qq_dealing);
		drawable.setBounds(0, 0, drawable.getMinimumHeight(),
				drawable.getMinimumHeight());
		orderState.setCompoundDrawables(drawable, null, null, null);
		orderState.setTextColor(getResources()
				.getColor(R.color.c_888888));
		orderState.setText(stateString);
	}

	/**
	 * 交易成功
	 */
	private void dealResutSuccess() {
		Drawable drawable = getResources().getDrawable(
				R.drawable.qq_deal_success);
		drawable.setBounds(0, 0, drawable.getMinimumHeight(),
				drawable.getMinimumHeight());
		orderState.setCompoundDrawables(drawable, null, null, null);
		orderState.setTextColor(getResources().getColor(
				R.color.c_0db700));
		orderState.setText(getResources().getText(R.string.qq_deal_success));
	}

	/**
	 * 交易失败
	 */
	private void dealResultFail(String stateString) {
		Drawable drawable = getResources().getDrawable(
				R.drawable.qq_deal_fail);
		drawable.setBounds(0, 0, drawable.getMinimumHeight(),
				drawable.getMinimumHeight());
		orderState.setCompoundDrawables(drawable, null, null, null);
		orderState.setTextColor(getResources().getColor(R.color.red_1));
		orderState.setText(getResources().getText(R.string.transaction_failure));
	}

	/**
	 * sqlEscapeString wraps each value in single quotes and doubles any quote inside, e.g. O'1
	 * becomes 'O''1'. String.valueOf turns a null id into the text "null". The row is matched on
	 * eopOrderId.
	 */
	private void updateOrderInfo(String status) {
		try {
			String sql = "update mobile_charge set charge_state = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(status))
					+ " where eopOrderId = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(orderInfo
							.getOrderId()));
			dataManager.execSql(null, sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
