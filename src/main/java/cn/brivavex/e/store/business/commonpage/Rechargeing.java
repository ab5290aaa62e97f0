/*
 * Shows a pending recharge order and polls its payment status until it settles. A background
 * countdown posts one tick per second to the main-thread handler, and tick 0 sends the order
 * query. The reply comes back through requestSuccess or requestFail, routed by its dispCode and
 * cmdCode pair. A settled status opens the success or failure screen named in orderInfo; a failed
 * recharge keeps this screen and offers a password-protected second payment. The progress bar's
 * visibility doubles as the flag that allows only one countdown at a time.
 */
package cn.brivavex.e.store.business.commonpage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.PayCommonBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.PayNumAction;
import cn.com.elneza.mobile.platform.engine.ui.utils.PayRequestUtil;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivityRechargeing;
import cn.brivavex.e.store.business.OrderInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks on the price toggle, the price row and the continue-payment button.
 */
public class Rechargeing extends AbstractAppsLayoutActivityRechargeing implements OnClickListener{
	private TextView orderState;
	private TextView timer;
	private TextView orderId;
	private TextView productName;
	private TextView realPrice;
	private TextView couponDenomination;//优惠券面值
	private ProgressBar progressBar;
	private Button rechargeContinue;
	private TextView priceShow;
	/**
	 * Read from the "orderInfo" intent extra, updated with a pay code, and passed on to every
	 * screen this activity opens.
	 */
	private OrderInfo orderInfo;
	private LinearLayout showPriceLl;
	private LinearLayout couponLayoput;

	@Override
	public int getResultLayoutId() {
		return R.layout.deal_ing_qq;
	}

	@Override
	public void initResultView(View contentView) {
		orderState = (TextView) contentView.findViewById(R.id.order_state);
		timer = (TextView) contentView.findViewById(R.id.timer);
		orderId = (TextView) contentView.findViewById(R.id.order_id);
		productName = (TextView) contentView.findViewById(R.id.product_name);
		realPrice = (TextView) contentView.findViewById(R.id.real_price);
		priceShow = (TextView) contentView.findViewById(R.id.price_show);
		priceShow.setOnClickListener(this);
		rechargeContinue = (Button) contentView.findViewById(R.id.recharge_continue);
		rechargeContinue.setOnClickListener(this);
		// Stays hidden until result1 reports a failed recharge.
		rechargeContinue.setVisibility(View.GONE);
		progressBar = (ProgressBar) contentView.findViewById(R.id.progressbar);
		// These views are looked up on the activity rather than on contentView.
		showPriceLl = (LinearLayout) findViewById(R.id.show_price_ll);
		showPriceLl.setOnClickListener(this);
		orderInfo = getIntent().getParcelableExtra("orderInfo");
		couponLayoput = (LinearLayout) findViewById(R.id.coupon_layout);
		couponDenomination = (TextView) findViewById(R.id.coupon_denomination);
		// Must run after all the lookups above, because it uses every one of those fields.
		updateView();
	}
	/**
	 * Read by the countdown thread once per second; set to true in onStop and back to false in
	 * updateView and onRestart.
	 */
	private boolean timerIsStop;
	private void updateView(){
		timerIsStop = false;
		// Visible here so that the INVISIBLE check in startTimer lets the first countdown start.
		progressBar.setVisibility(View.VISIBLE);
		if(orderInfo != null){
			//设置订单号
			orderId.setText(orderInfo.getOrderId());
			//设置商品名称
			productName.setText(orderInfo.getProductName());
			// An empty coupon price means the order has no coupon, so the full real price is
			// shown.
			if(TextUtils.isEmpty(orderInfo.getOrdercouponprice())){
				realPrice.setText(orderInfo.getRealPrice());
				couponLayoput.setVisibility(View.GONE);
			}else{
				couponLayoput.setVisibility(View.VISIBLE);
				// Shows the price after the coupon, e.g. "50" and "5" give "45". Both strings
				// must parse as numbers, or BigDecimal throws.
				realPrice.setText(new BigDecimal(orderInfo.getRealPrice()).subtract(new BigDecimal(orderInfo.getOrdercouponprice())).toPlainString());
				couponDenomination.setText(orderInfo.getOrdercouponprice());
			}
			//是否显示价格
			showPrice();
			//开启状态更新定时器
			startTimer();
		}
	}

	@Override
	public int getLeftImageId() {
		return 0;
	}

	@Override
	public String getTitleString() {
		return orderInfo.getProductName();
	}

	@Override
	public OnClickListener getLeftOnClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showColseDialog();
			}
		};
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		close(1);
	}

	@Override
	public OnClickListener getTitleOnClickListener() {
		return null;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// The price label and its surrounding row both toggle the price.
		switch (v.getId()) {
		case R.id.price_show://显示/隐藏价格
		case R.id.show_price_ll:
			showPrice();
			break;
		case R.id.recharge_continue://继续支付
			payAgain();
			break;
		}
	}
	/**
	 * Asks for the payment password in a dialog and sends the order again through payCommon,
	 * paying the full real price with the coupon number and amount as separate fields. The reply
	 * arrives under 200200/2.
	 */
	private void payAgain(){
		showPayNumDialog(new PayNumAction(){

			@Override
			public void payNumDo(String payNum,EditText et) {
				try {
					PayCommonBean payCommonBean=new PayCommonBean();
					payCommonBean.setOrdId(orderInfo.getOrderId());
					payCommonBean.setPayMoney(orderInfo.getRealPrice());
					payCommonBean.setNeedPwd(true);
					payCommonBean.setPwd(et.getText().toString());
					payCommonBean.setCouponno(orderInfo.getCouponno());
					payCommonBean.setPaycoupon(orderInfo.getOrdercouponprice());
					payCommonBean.setMarketpuid(orderInfo.getMarketpuid());
					payCommon(payCommonBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			
		});
	}
	private void showPrice(){
		//是否显示价格
		if(realPrice.getVisibility() == View.GONE){
			realPrice.setVisibility(View.VISIBLE);
			priceShow.setText(getString(R.string.hind));
		}else{
			realPrice.setVisibility(View.GONE);
			priceShow.setText(getString(R.string.show));
		}
	}
	/**
	 * Hides the countdown text and shows the spinner, then asks the server for this order's
	 * payment status.
	 */
	private void queryOrderResult(){
		timer.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		RequestBean requestBean = new RequestBean();
		requestBean.setDispCode("090100");
		requestBean.setCmdCode("4");
		requestBean.setSaveMemory(false);
		Params params = new Params();
		params.setParams("orderId",orderInfo.getOrderId());
		requestBean.setParams(params);
		// If the request could not be started, the spinner is still VISIBLE here, so startTimer
		// schedules another try.
		boolean start = requestHttp(requestBean);
		if(!start){
			startTimer();
		}
	}

	@Override
	public void requestFail(ResultBean resultBean) throws EngineCommonException {
		super.requestFail(resultBean);
		String dispCode = resultBean.getDispCode();
		String cmdcode = resultBean.getCmdCode();
		// A failed status query simply starts another ten-second round.
		if( "090100".equals(dispCode) && "4".equals(cmdcode)){//异常后继续查询
			startTimer();
		}else if( "200200".equals(dispCode) && "2".equals(cmdcode)){//继续支付失败重新显示界面
			// A failed second payment restarts this activity with the same order, which resets the
			// view and the polling.
			Intent intent = new Intent();
			intent.setClass(this, Rechargeing.class);
			intent.putExtra("orderInfo", orderInfo);
			startActivity(intent);
			this.finish();
		}
		
	}

	@Override
	public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
		super.requestSuccess(resultBean);
		String dispCode = resultBean.getDispCode();
		String cmdcode = resultBean.getCmdCode();
		if( "090100".equals(dispCode) && "4".equals(cmdcode)){
			// GONE rather than INVISIBLE, so any startTimer call that follows still passes its
			// check.
			progressBar.setVisibility(View.GONE);
			Map<String,String> resultMap = resultBean.getResultMap();
			// This raw JSON string is parsed next; any error while parsing it leads to another
			// polling round.
			String queryPayResult =  resultMap.get("queryPayResult");
			System.out.println("queryPayResult="+queryPayResult);
			parseQueryPayResult(queryPayResult);
		}else if("200200".equals(dispCode) && "2".equals(cmdcode)){
			Map<String,String> resultMap = resultBean.getResultMap();
			parserPayResult(resultMap);
		}
	}
	/**
	 * resultMap.get("checkPayPwdStatus");//验证支付密码错误时:1支付密码错误，0成功
	 * 
	 * @param resultMap
	 */
	private void parserPayResult(Map<String,String> resultMap){
		// A null map shows the generic payment-error toast.
		if(resultMap != null){
			// updateAmount is stored before the password status is checked.
			DataStoreManager.getInstance().setSharedPreference("updateAmount", resultMap.get("updateAmount"));
			// Status "1" means a wrong password and "0" means the payment went ahead; any other
			// value, including a missing one, shows the error description.
			if(resultMap.get("checkPayPwdStatus") != null && resultMap.get("checkPayPwdStatus").equals("1")){//支付密码错误
				showToast(resultMap.get("checkPayPwdErrdesc"));
			}else if(resultMap.get("checkPayPwdStatus") != null && resultMap.get("checkPayPwdStatus").equals("0")){
				String telPayment = resultMap.get("telPayment");
				PayRequestUtil.insertCurrentDate();
				//解析telPayment
				parserTelPayMent(telPayment);
			}else{
				showToast(resultMap.get("checkPayPwdErrdesc"));
			}
		}else{
			showToast(R.string.pay_error);
		}
	}
	/**
	 * Stores the resultcode and resultdesc from telPayment, then code "0" opens the success screen
	 * and any other code opens the failure screen with that code. Unparsable JSON opens the
	 * failure screen with code "-1".
	 */
	private void parserTelPayMent(String telPayment){
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(telPayment);
			String code = jsonObject.getString("resultcode");
			String desc = jsonObject.getString("resultdesc");
			DataStoreManager.getInstance().setSharedPreference("payPwdCode", code);
			DataStoreManager.getInstance().setSharedPreference("payPwdDesc", desc);
			if("0".equals(code)){//成功
				result3();
			}else{
				result4(code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result4("-1");
		}
	}
	/**
	 * An outer resultcode of "0" means the nested "result" string holds the pay status; any other
	 * code, or any exception, starts another polling round.
	 */
	private void parseQueryPayResult(String queryPayResult){
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(queryPayResult);
			String resultcode = json.getString("resultcode");
			if("0".equals(resultcode)){
				String result = json.getString("result");
				parseResult(result);
			}else{
				startTimer();
			}
		} catch (Exception e) {
			e.printStackTrace();
			startTimer();
		}
	}
	/**
	 * Pay statuses 1 and 2 keep this screen, 3 opens the success screen, and every other value
	 * opens the failure screen with code "-1". A JSON error here is only printed, so no further
	 * round is scheduled.
	 */
	private void parseResult(String result){
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(result);
			/**
			 * 1 充值失败
			 * 2 充值中
			 * 3 支付成功
			 * 4 支付失败
			 */
			String paystatus = json.getString("paystatus");
			if("1".equals(paystatus)){
				result1();
			}else if("2".equals(paystatus)){
				result2();
			}else if("3".equals(paystatus)){
				result3();
			}else if("4".equals(paystatus)){
				result4("-1");
			}else {
				result4("-1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Leaves the user on this screen in red with the continue button shown. No timer is started,
	 * so polling ends here.
	 */
	private void result1(){
		/**状态-【充值失败】
		 */
		orderState.setText(getString(R.string.recharge_pay_state_1));
		orderState.setTextColor(getResources().getColor(R.color.red_1));
		//主标题显示“充值失败”
		setTitle_1(R.string.recharge_pay_fail, R.color.red_1);
		//继续显示按钮
		rechargeContinue.setVisibility(View.VISIBLE);
	}
	/**
	 * The recharge is still running, so the status is shown and another countdown is started.
	 */
	private void result2(){
		/**状态-【充值中】
		 */
		orderState.setText(getString(R.string.recharge_pay_state_2));
		//计时后再次查询
		startTimer();
	}

	/**
	 * Marks the order with pay code "0" and opens the success activity whose class name the order
	 * carries. If that class cannot be found, only the stack trace is printed and this screen
	 * stays open.
	 */
	private void result3(){
		try {
			orderInfo.setOrderPayCode("0");
			Intent intent = new Intent();
			intent.setClass(this, Class.forName(orderInfo.getDealResultSuccessClass()));
			intent.putExtra("orderInfo", orderInfo);
			startActivity(intent);
			this.finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Opens the failure activity named by the order and records the given code on the order.
	 */
	private void result4(String code){
		/**充值失败 状态-【充值失败】
		 */
		
		try {
			orderInfo.setOrderPayCode(code);
			Intent intent = new Intent();
			intent.setClass(this, Class.forName(orderInfo.getDealResultFailClass()));
			intent.putExtra("orderInfo", orderInfo);
			startActivity(intent);
			this.finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Shows state 99 and starts another countdown.
	 */
	private void result99(){
		orderState.setText(getString(R.string.recharge_pay_state_99));
		
		//开启状态更新定时器
		startTimer();
	}
	/**
	 * Created without a looper, so it binds to the thread that creates the activity and runs each
	 * tick on that thread. Ticks only update the view while the countdown text is visible, and
	 * queryOrderResult hides that text. For example, ticks 10, 9 … 0 arrive one second apart, so
	 * the query goes out about ten seconds after startTimer.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(timer.getVisibility() == View.VISIBLE){
				timer.setText(msg.arg1+getString(R.string.seconds));
				if(msg.arg1 == 0){
					queryOrderResult();
				}
			}
		}
	};
	/**
	 * Only one countdown runs at a time. The spinner is INVISIBLE while a countdown is running,
	 * and every caller that wants a new round sets it back to VISIBLE first (updateView,
	 * queryOrderResult, onRestart).
	 */
	private void startTimer(){
		// The check and both visibility changes run on the UI thread before the thread starts.
		if(progressBar.getVisibility() != View.INVISIBLE){
			progressBar.setVisibility(View.INVISIBLE);
			timer.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Sends eleven ticks, 10 down to 0, and sleeps one second after each one,
					// including the last.
					for (int i = 10; i >= 0; i--) {
						// Set in onStop and cleared again in updateView and onRestart.
						if(timerIsStop){
							break;
						}
						Message msg=myHandler.obtainMessage();
						msg.arg1=i;
						myHandler.sendMessage(msg);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}
	/**
	 * 停止计时器
	 */
	@Override
	public void onStop() {
		super.onStop();
		// The countdown loop sees this flag at its next tick and exits within about a second. The
		// spinner stays INVISIBLE so that onRestart can tell a countdown was cut short.
		timerIsStop = true;
	}

	@Override
	public void onRestart() {
		super.onRestart();
		timerIsStop = false;
		// A countdown stopped in onStop is started again.
		if(progressBar.getVisibility() == View.INVISIBLE){
			progressBar.setVisibility(View.VISIBLE);
			startTimer();
		}
	}

	@Override
	public void onCloseActivityReceiver(int flage) {
		// Flags below 4 close this screen; 4 and higher are ignored.
		if(4 > flage){
			finish();
		}
	}
	
}
