/*
 * Shows the result of a phone top-up order and polls the server until the order reaches a final
 * state. initResultView binds the views and calls initDatas. initDatas fills the screen from
 * orderInfo and from static fields of MobileChargeConfirmActivity, then starts a ten-second
 * countdown when the pay code is "0". When the countdown reaches zero, queryOrderState sends a
 * signed status request. The reply either records a final status in the local mobile_charge table
 * or starts another countdown. The timerIsStop flag, shared between the UI thread and the
 * countdown threads, ends polling on success, onStop or onDestroy.
 */
package cn.brivavex.e.store.business.mobile;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestStreamBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivityResult;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

//充话费结果页面
public class MobileChargeResultActivity extends AbstractAppsLayoutActivityResult implements View.OnClickListener {

	/**
	 * orderStaTextView is rewritten on every poll reply, and timeDownTextView shows the seconds
	 * left in the current countdown.
	 */
	private TextView orderStaTextView;
	private TextView timeDownTextView;
	private TextView orderIdTextView;
	private TextView productNameTextView;
	private TextView chargeNumberTextView;
	private TextView chargeNumberHomeTextView;
	private TextView chargeMoneyTextView;
	private TextView payMoneyTextView;
	private TextView couponDenomination;
	// 定时是否结束
	private boolean timerIsStop;
	private Button buyAgainButton, chargeAgainButton;
	private ProgressBar progressBar;
	/**
	 * Selects which text payMoneyTextView shows. It starts false, so the first tap reveals the
	 * amount.
	 */
	private boolean showMoney = false;
	private TableRow couponLayout;

	@Override
	public int getResultLayoutId() {
		return R.layout.mobile_charge_result;
	}

	@Override
	public void initResultView(View view) {
		try {

			// Cleared before initDatas may start the countdown, because a true value here would
			// end the loop before its first tick.
			timerIsStop = false;
			orderStaTextView = (TextView) view.findViewById(R.id.moblie_charge_submit_order_state_textview);
			timeDownTextView = (TextView) view.findViewById(R.id.mobile_charge_result_time_down_textview);
			orderIdTextView = (TextView) view.findViewById(R.id.moblie_charge_submit_order_id_textview);
			productNameTextView = (TextView) view.findViewById(R.id.moblie_charge_result_product_name_textview);
			chargeNumberTextView = (TextView) view.findViewById(R.id.moblie_charge_result_charge_number_textview);
			buyAgainButton = (Button) view.findViewById(R.id.moblie_charge_result_buy_agin_button);
			chargeNumberHomeTextView = (TextView) view.findViewById(R.id.moblie_charge_result_charge_number_home_textview);
			chargeMoneyTextView = (TextView) view.findViewById(R.id.moblie_charge_result_charge_money_textview);
			payMoneyTextView = (TextView) view.findViewById(R.id.moblie_charge_result_pay_real_money_textview);
			chargeAgainButton = (Button) view.findViewById(R.id.moblie_charge_result_charge_again_button);
			progressBar = (ProgressBar) view.findViewById(R.id.mobile_charge_result_money_show_progressBar);
			couponLayout=(TableRow)findViewById(R.id.moblie_charge_result_pay_coupon_layout);
			couponDenomination=(TextView)findViewById(R.id.moblie_charge_result_pay_coupon_denomination_textview);
			// Runs only after all views are bound, since initDatas and addListeners use them.
			initDatas();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDatas() {
		try {
			// Without order info nothing is filled and no listeners are attached, so the buttons
			// do nothing.
			if (null != orderInfo) {
				orderIdTextView.setText(orderInfo.getOrderId());
				productNameTextView.setText(orderInfo.getProductName());
				// The number, home area and face value are read from static fields of
				// MobileChargeConfirmActivity rather than from orderInfo.
				chargeNumberTextView.setText(ModelUtils.getNumber(MobileChargeConfirmActivity.phoneNumber));
				// 充值号码归属地
				chargeNumberHomeTextView.setText(MobileChargeConfirmActivity.chargeHome);
				// 充值面额
				chargeMoneyTextView.setText(MobileChargeConfirmActivity.chargeMoney + "元");
				// 订单状态
				orderStaTextView.setText(getString(R.string.qq_deal_ing));
				// The status text starts as in progress. Polling begins only for pay code "0"; for
				// any other code the text stays as set.
				if (isSuccessed()) {
					startTimer();
				}

				if (TextUtils.isEmpty(orderInfo.getOrdercouponprice())) {
					couponLayout.setVisibility(View.GONE);
				}else {
					couponLayout.setVisibility(View.VISIBLE);
					couponDenomination.setText(orderInfo.getOrdercouponprice() + getResources().getString(R.string.phone_charge_main_content_select_yuan));
				}
				addListeners();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call starts a new background thread that runs eleven ticks, from 10 down to 0, posted
	 * to the UI thread one second apart. Ticks 10 to 1 show the number. Tick 0 hides it, shows the
	 * progress bar and calls queryOrderState, so a query goes out about ten seconds after the
	 * start. timerIsStop is checked before each tick, so setting it ends the count within a
	 * second, but a tick that was already posted still runs.
	 */
	private void startTimer() {
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					for (int i = 10; i >= 0; i--) {
						if (timerIsStop) {
							// 结束计时
							break;
						}
						// Copied to a final local so the posted Runnable sees this tick's value.
						final int value = i;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (value != 0) {
									timeDownTextView.setVisibility(View.VISIBLE);
									timeDownTextView.setText(value + "");
								} else {
									// 倒计时结束，查询订单状态
									timeDownTextView.setVisibility(View.INVISIBLE);
									progressBar.setVisibility(View.VISIBLE);
									queryOrderState();
								}
							}
						});
						try {
							// The sleep follows each post, so the thread sleeps once more after
							// posting tick 0 before it ends.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void addListeners() {
		try {
			payMoneyTextView.setOnClickListener(this);
			chargeAgainButton.setOnClickListener(this);
			buyAgainButton.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLeftImageId() {
		return 0;
	}

	@Override
	public View.OnClickListener getLeftOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				close(0);
			}
		};
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		close(0);
	}

	@Override
	public String getTitleString() {
		return null;
	}

	@Override
	public View.OnClickListener getTitleOnClickListener() {
		return null;
	}

	@Override
	public void onCloseActivityReceiver(int requestcode) {
		// Finishes for request codes of 5 or less and ignores larger ones.
		if (requestcode <= 5) {
			finish();
		}
	}

	@Override
	public boolean isSuccessed() {
		// Only a pay code of exactly "0" counts as success; null or any other value gives false.
		// orderInfo must be non-null here.
		return "0".equals(orderInfo.getOrderPayCode()) ? true : false;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		try {
			switch (v.getId()) {
			case R.id.moblie_charge_result_buy_agin_button:
				// close(5) runs before the new screen is built. An appid of "1004" picks
				// PhoneChargeMainActivity and any other value picks MobileChargeMainActivity. The
				// type "buyAgain" goes into both the intent and the shared preferences.
				close(5);
				Intent intent_1;
				if ("1004".equals(appid)) {
					intent_1 = new Intent(this, PhoneChargeMainActivity.class);
				} else {
					intent_1 = new Intent(this, MobileChargeMainActivity.class);
				}
				intent_1.putExtra("appid", appid);
				intent_1.putExtra("type", "buyAgain");
				String money = orderInfo.getRealPrice();
				// Drops the last two characters of the real price, so "5000" becomes "50". A price
				// shorter than two characters throws here; the catch below logs it, after close(5)
				// has already run.
				money = money.substring(0, money.length() - 2);
				intent_1.putExtra("tempMoney", money);
				DataStoreManager.getInstance().setSharedPreference("type", "buyAgain");
				startActivity(intent_1);
				break;
			case R.id.moblie_charge_result_pay_real_money_textview:
				// Each tap switches between the paid amount and the hidden text. With a real price
				// of "50" and a coupon of "5" the amount shown is "45", because the difference
				// is computed in decimal.
				if (!showMoney) {
					//付款金额=实付-优惠券
					payMoneyTextView.setText(TextUtils.isEmpty(orderInfo.getOrdercouponprice()) ? orderInfo.getRealPrice() : new BigDecimal(orderInfo.getRealPrice()).subtract(new BigDecimal(orderInfo.getOrdercouponprice())).toPlainString() + getString(R.string.phone_charge_main_content_select_yuan) + "　" + getString(R.string.hind));
					showMoney = true;
				} else {
					payMoneyTextView.setText(getString(R.string.showLastMeoney));
					showMoney = false;
				}
				break;
			case R.id.moblie_charge_result_charge_again_button:
				// Same target choice as buy-again, but it passes no tempMoney.
				close(5);
				Intent intent;
				if ("1004".equals(appid)) {
					intent = new Intent(this, PhoneChargeMainActivity.class);
				} else {
					intent = new Intent(this, MobileChargeMainActivity.class);
				}
				intent.putExtra("appid", appid);
				intent.putExtra("type", "continueCharge");
				DataStoreManager.getInstance().setSharedPreference("type", "continueCharge");
				startActivity(intent);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询订单状态
	private void queryOrderState() {
		try {
			// Builds the status query for MobileChargeConfirmActivity.orderId, with the timestamp
			// as device local time in yyyyMMddHHmmss form. requestStream sends it, and this class
			// handles the outcome in requestSuccess or requestFail.
			RequestStreamBean requestBean = new RequestStreamBean();
			requestBean.setUri(getString(R.string.queryOrderURI));
			Params params = new Params();
			params.setParams("signType", "MD5");
			params.setParams("timestamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			params.setParams("dataType", "JSON");
			params.setParams("inputCharset", "UTF-8");
			params.setParams("version", "1.0");
			// 订单号
			params.setParams("orderId", MobileChargeConfirmActivity.orderId);
			requestBean.setParams(params);
			// 信息摘要
			Map<String, String> map = new LinkedHashMap<String, String>();
			// 订单号
			map.put("order_id", "orderId");
			// The LinkedHashMap keeps insertion order and maps the digest field order_id to the
			// request parameter orderId. It is signed with the encryptKey resource.
			requestBean.setEncryptList(map);
			// 签名KEY
			requestBean.setEncryptKey(getString(R.string.encryptKey));
			requestStream(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestSuccess(ResultBean bean) throws EngineCommonException {
		try {
			super.requestSuccess(bean);
			// Hidden for every successful reply, before any parsing.
			progressBar.setVisibility(View.INVISIBLE);
			if (!TextUtils.isEmpty(bean.getJson())) {
				JSONObject json = NBSJSONObjectInstrumentation.init(bean.getJson());
				// A missing resultCode or orderStatus throws JSONException, which the catch logs
				// without starting another countdown.
				String resultCode = json.getString("resultCode");
				// Only "00000" carries a usable orderStatus. Any other code, or an empty body,
				// shows in progress and starts a new countdown.
				if ("00000".equals(resultCode)) {
					String state = json.getString("orderStatus");
					// State 0 stops polling and records success. States 1 and 4 record failure and
					// turn the title red. State 2 only shows its text. State 3 restarts the
					// countdown. State 5 records a refund and state 6 records failure. Apart from
					// 3, no branch restarts the countdown, and the previous countdown thread has
					// already ended, so polling stops there, as it also does for any unlisted
					// state.
					if ("0".equals(state)) {
						// 交易成功
						timerIsStop = true;
						orderStaTextView.setText(getString(R.string.recharge_result_0));
						updateOrderInfo(orderInfo.getOrderId(), "交易成功");
					} else if ("1".equals(state) || "4".equals(state)) {
						// 交易失败
						setTitle_1(R.string.transaction_failure, R.color.red_1);
						orderStaTextView.setText(getString(R.string.recharge_result_1));
						updateOrderInfo(orderInfo.getOrderId(), "交易失败");
					} else if ("2".equals(state)) {
						orderStaTextView.setText(getString(R.string.recharge_result_2));
					} else if ("3".equals(state)) {
						orderStaTextView.setText(getString(R.string.qq_deal_ing));
						startTimer();
					} else if ("5".equals(state)) {
						orderStaTextView.setText(getString(R.string.recharge_result_5));
						updateOrderInfo(orderInfo.getOrderId(), "已退款");
					} else if ("6".equals(state)) {
						orderStaTextView.setText(getString(R.string.recharge_result_6));
						updateOrderInfo(orderInfo.getOrderId(), "交易失败");
					}
				} else {
					orderStaTextView.setText(getString(R.string.qq_deal_ing));
					startTimer();
				}
			} else {
				orderStaTextView.setText(getString(R.string.qq_deal_ing));
				startTimer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateOrderInfo(String eopOrderId, String state) {
		try {
			// Both values are quoted with DatabaseUtils.sqlEscapeString, and String.valueOf turns
			// a null into the text "null" before quoting. Rows are matched on eopOrderId, which
			// the callers here fill with orderInfo's order id.
			String sql = "update mobile_charge set charge_state = " + DatabaseUtils.sqlEscapeString(String.valueOf(state)) + " where eopOrderId = " + DatabaseUtils.sqlEscapeString(String.valueOf(eopOrderId));
			dataManager.execSql(null, sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestFail(ResultBean bean) throws EngineCommonException {
		super.requestFail(bean);
		// Every failed request starts a new countdown, so polling retries about every ten seconds
		// until a reply carries a final state or the screen stops.
		startTimer();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the running loop at its next tick. timerIsStop is only cleared again in
		// initResultView, so any later startTimer call from a late reply exits before its first
		// tick.
		timerIsStop = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set again here so a countdown started after onStop cannot keep posting to a destroyed
		// screen.
		timerIsStop = true;
	}
}
