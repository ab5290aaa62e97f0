/*
 * Shows the outcome of an order from orderInfo and, when the payment code is "0", polls the order
 * status until it settles. updateView fills the fields and either starts a ten-second countdown or
 * records the order as failed. The countdown thread posts each second to myHandler, which calls
 * queryOrderResult at zero to send an orderquery request. requestSuccess reads orderstatus from
 * the XML reply, shows the matching text and records a state code, restarting the countdown for
 * any status other than 0, 1 or 2. timerIsStop is shared between the UI and the counting thread
 * and ends a running countdown once the activity stops.
 */
package cn.brivavex.e.store.business.qq;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBussnisBean;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivityResult;
import cn.brivavex.e.store.business.XmlPullHandler;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 交易结果页
 * 
 */
public class QQDealResultSuccess extends AbstractAppsLayoutActivityResult implements OnClickListener {

	private TextView orderState;
	private TextView timer;
	/**
	 * Set false by updateView and true by onStop; the counting thread checks it before each tick,
	 * so a stop ends the countdown within about one second.
	 */
	private boolean timerIsStop;
	private TextView orderId;
	private TextView productName;
	private TextView buyNum;
	private TextView account;
	private TextView totalPrice;
	private TextView realPrice;
	private TextView priceShow;
	private Button buyAgain;
	private Button rechargeContinue;
	private ProgressBar progressBar;
	private TextView productTitle;
	
	private LinearLayout showPriceLl;

	private LinearLayout couponLayout;

	private TextView couponDenomination;

	@Override
	public int getResultLayoutId() {
		return R.layout.deal_result_qq;
	}

	@Override
	public void initResultView(View view) {
		orderState = (TextView) view.findViewById(R.id.order_state);
		timer = (TextView) view.findViewById(R.id.timer);

		orderId = (TextView) view.findViewById(R.id.order_id);
		productName = (TextView) view.findViewById(R.id.product_name);
		buyNum = (TextView) view.findViewById(R.id.buy_num);
		account = (TextView) view.findViewById(R.id.account);
		totalPrice = (TextView) view.findViewById(R.id.total_price);
		realPrice = (TextView) view.findViewById(R.id.real_price);
		priceShow = (TextView) view.findViewById(R.id.price_show);
		productTitle = (TextView) view.findViewById(R.id.productName);
		priceShow.setOnClickListener(this);

		buyAgain = (Button) view.findViewById(R.id.buy_again);
		buyAgain.setOnClickListener(this);
		rechargeContinue = (Button) view.findViewById(R.id.recharge_continue);
		rechargeContinue.setOnClickListener(this);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		
		showPriceLl = (LinearLayout)findViewById(R.id.show_price_ll);
		showPriceLl.setOnClickListener(this);
		
		couponLayout=(LinearLayout)findViewById(R.id.coupon_layout);
		couponDenomination=(TextView)findViewById(R.id.coupon_denomination);
		updateView();
	}

	private void updateView() {
		// Cleared here so that a countdown started below can run.
		timerIsStop = false;
		// Must be visible before startTimer, which does nothing while the progress bar is GONE.
		progressBar.setVisibility(View.VISIBLE);
		if (null != orderInfo) {
			orderId.setText(orderInfo.getOrderId());
		
			buyNum.setText(orderInfo.getBuyNum());
			productName.setText(orderInfo.getProductName());
				// The unit suffix and row title depend on the product name: the two named string
				// resources get their own labels, and any other name is counted in months, so a
				// buy number of "3" reads "3个月".
				if(orderInfo.getProductName().equals(getString(R.string.qcqp_cion))){
				buyNum.setText(orderInfo.getBuyNum()+"个");
				productTitle.setText(R.string.Qbcounttitle);
			} else if(orderInfo.getProductName().equals(getString(R.string.qcqp_point))){
				buyNum.setText(orderInfo.getBuyNum()+"点");
				productTitle.setText(R.string.Qdcounttitle);
			} else {
				buyNum.setText(orderInfo.getBuyNum()+"个月");
				productTitle.setText(R.string.QQmonthCount);
			}
			account.setText(orderInfo.getAccount());
			totalPrice.setText(orderInfo.getTotalPrice());
			
			// A null or empty coupon price hides the coupon row and shows the real price
			// unchanged.
			if (TextUtils.isEmpty(orderInfo.getOrdercouponprice())) {
				realPrice.setText(orderInfo.getRealPrice());
				couponLayout.setVisibility(View.GONE);
			}else {
				// The shown price is the real price less the coupon in decimal, e.g. "50" and "5"
				// show as "45"; a non-numeric value throws NumberFormatException.
				realPrice.setText(new BigDecimal(orderInfo.getRealPrice()).subtract(new BigDecimal(orderInfo.getOrdercouponprice())).toPlainString());
				couponLayout.setVisibility(View.VISIBLE);
				couponDenomination.setText(orderInfo.getOrdercouponprice());
			}
			// Flips realPrice once, so its starting state is the opposite of how the layout
			// declares it.
			showPrice();
			if (isSuccessed()) {
				startTimer();
			} else {
				// An unpaid order skips polling: the countdown views are hidden and the order is
				// recorded with state "1".
				progressBar.setVisibility(View.GONE);
				timer.setVisibility(View.GONE);
				orderState.setText(getString(R.string.recharge_result_1));
				updateOrderState(orderInfo.getJxorderid(), "1");
			}
		}
	}

	@Override
	public boolean isSuccessed() {
		// Only the exact code "0" counts as success; null or any other value does not.
		return "0".equals(orderInfo.getOrderPayCode());
	}

	@Override
	public int getLeftImageId() {
		return 0;
	}

	@Override
	public OnClickListener getLeftOnClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				close(0);
			}
		};
	}

	@Override
	public OnClickListener getTitleOnClickListener() {

		return null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		close(0);
	}
	@Override
	public void onClick(View v) {
		// Back and the left button both pass 0 to close, the continue button passes 1 and
		// buy-again passes 2.
		switch (v.getId()) {
		case R.id.show_price_ll:
		case R.id.price_show:
			showPrice();
			break;
		case R.id.recharge_continue:
			close(1);
			break;
		case R.id.buy_again:
			close(2);
			break;
		}
	}

	private void showPrice() {
		if (realPrice.getVisibility() == View.GONE) {
			realPrice.setVisibility(View.VISIBLE);
			priceShow.setText(getString(R.string.hind));
		} else {
			realPrice.setVisibility(View.GONE);
			priceShow.setText(getString(R.string.show));
		}
	}

	private void queryOrderResult() {
		BaseApplication baseApplication = (BaseApplication) getApplication();
		AppInfo appInfo = baseApplication.getAppInfo();
		
		 // Hiding the timer makes any later tick a no-op until startTimer shows it again.
		 timer.setVisibility(View.GONE);
		 progressBar.setVisibility(View.VISIBLE);
		RequestBussnisBean rbb = new RequestBussnisBean();
		rbb.setNeedOrder(true);
		rbb.setEncryptKey(appInfo.getKey());
		rbb.setUri(appInfo.getUrl());
		Params params = new Params();
		params.setParams("commandid", "orderquery");
		params.setParams("protocolid", "eopmobile");
		params.setParams("merchantid", appInfo.getMerchantid());
		params.setParams("version", "1");
		params.setParams("jxorderid", orderInfo.getJxorderid());
		params.setParams("mark", "");

		rbb.setParams(params);
		// If the request could not be sent, the countdown restarts and the query is retried ten
		// seconds later; the bar is VISIBLE here, so startTimer is not skipped.
		boolean flag = requestHttpOperator(rbb);
		if (!flag) {

			startTimer();
		}
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// INVISIBLE rather than GONE, so startTimer in the last branch below still runs.
		progressBar.setVisibility(View.INVISIBLE);
		XmlPullHandler xph = new XmlPullHandler();
		HashMap<String, String> resultMap = xph.parste(result.getJson());
		// Stays empty when parsing yields no map, and a map without the key gives null; both fall
		// to the last branch and poll again.
		String orderstatus = "";
		
		if (null != resultMap) {
			orderstatus = resultMap.get("orderstatus");
		}
		
		
		// Statuses 0 and 1 are recorded as received, 2 as "-100", and anything else as "-200".
		if ("0".equals(orderstatus)) {
			
			orderState.setText(getString(R.string.recharge_result_0));
			updateOrderState(orderInfo.getJxorderid(), orderstatus);
		} else if ("1".equals(orderstatus)) {
			setTitle_1(R.string.transaction_failure, R.color.red_1);
			
			orderState.setText(getString(R.string.recharge_result_1));
			updateOrderState(orderInfo.getJxorderid(), orderstatus);
		} else if ("2".equals(orderstatus)) {
			
			orderState.setText(getString(R.string.recharge_result_2));
			updateOrderState(orderInfo.getJxorderid(), "-100");
		} else {
			orderState.setText(getString(R.string.recharge_result_3));
			updateOrderState(orderInfo.getJxorderid(), "-200");
			startTimer();
		}
		
		
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		// A failed query is recorded with state "1" and does not restart the countdown.
		updateOrderState(orderInfo.getJxorderid(), "1");
	};

	private void startTimer() {
		// startTimer sets the bar GONE itself, so this guard keeps a second countdown from
		// starting while one runs.
		if (progressBar.getVisibility() == View.GONE) {
			return;
		}
		progressBar.setVisibility(View.GONE);
		timer.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Eleven ticks from 10 down to 0, one per second; the 0 tick triggers the query.
				int i = 10;
				while (i >= 0 && !timerIsStop) {
					Message message = myHandler.obtainMessage();
					message.arg1 = i;
					myHandler.sendMessage(message);
					i--;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void onStop() {
		super.onStop();
		timerIsStop = true;
	}

	/**
	 * Created on the thread that constructs the activity, so ticks sent from the counting thread
	 * update the views on that thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ticks that arrive after the timer is hidden are dropped, so a hidden countdown never
			// fires a query.
			if (timer.getVisibility() == View.VISIBLE) {
				timer.setText(msg.arg1 + getString(R.string.seconds));
				if (msg.arg1 == 0) {
					queryOrderResult();
				}
			}
		}
	};
}
