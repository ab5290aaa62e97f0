/*
 * Shows the outcome of a bank auto-deduct charge. initWedgits registers the screen with the
 * application, binds the views and attaches click handlers, then reads the launching Intent's
 * "code", "desc" and "chargeMoney" extras. From those it fills either a success view, with the
 * amount split into whole and fractional parts, or a failure view with the description. The record
 * link, the balance link, the title-bar back listener and the back override all end in
 * backHomePage, which asks the application to clear its charge activities; the continue button
 * only finishes this screen. TimeCount is a ten-second countdown that shows the remaining seconds,
 * then swaps the counter for a progress bar and calls requestStatus.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.QueryPayRecord;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DecimalFormat;

public class BankAutoDeductChargeResult extends BankAutoDeductBaseActivity implements View.OnClickListener{
	
	/**
	 * Taken from the "code" extra: 0 selects the success layout and any other value selects the
	 * failure layout.
	 */
	private int code;//结果码
	private String chargeMoney;
	
	private TextView charge_result_time_down_text, charge_fail_text, charge_fail_text1,
			charge_result_check_balance_text, charge_result_text, charge_result_record;
	private Button charge_result_continue_btn;
	/**
	 * Reused by every record-link click, which sets the target class again before starting it.
	 */
	Intent intent = new Intent();
	private TimeCount time;
	private ImageView charge_result_image;
	private TextView charge_result_amount_text;
	private TextView charge_result_amount_point_text;
	private View charge_result_status_layout, charge_result_amount_layout;
	private ProgressBar charge_result_show_progressBar;
	
	private void initWidget(){
		charge_result_image = (ImageView) findViewById(R.id.bank_auto_deduct_charge_result_image);
		charge_result_amount_point_text = (TextView) findViewById(R.id.bank_auto_deduct_charge_result_amount_point_text);
		charge_result_text = (TextView) findViewById(R.id.bank_auto_deduct_charge_result_text);
		charge_result_amount_text = (TextView) findViewById(R.id.bank_auto_deduct_charge_result_amount_text);
		
		charge_result_check_balance_text = (TextView) findViewById(R.id.bank_auto_deduct_charge_result_check_balance_text);
		charge_result_record = (TextView) findViewById(R.id.bank_auto_deduct_charge_result_record);
		charge_result_time_down_text = (TextView) findViewById(R.id.bank_auto_deduct_charge_result_time_down_text);
		charge_fail_text = (TextView) findViewById(R.id.bank_auto_deduct_apply_charge_fail_text);
		charge_fail_text1 = (TextView) findViewById(R.id.bank_auto_deduct_apply_charge_fail_text1);
		charge_result_status_layout = findViewById(R.id.bank_auto_deduct_charge_result_status_layout);
		charge_result_amount_layout = findViewById(R.id.bank_auto_deduct_charge_result_amount_layout);
		charge_result_show_progressBar = (ProgressBar) findViewById(R.id.bank_auto_deduct_charge_result_show_progressBar);
		charge_result_continue_btn = (Button) findViewById(R.id.bank_auto_deduct_charge_result_continue_btn);
	}
	
	private void initData(){
		// Any exception is caught and printed, such as a missing or non-numeric "chargeMoney" on
		// the success path, and the views already updated keep their new state.
		try {
			if(getIntent() != null){
				Intent data = getIntent();
				// A missing "code" extra defaults to 0, so it is handled as a success.
				code = data.getIntExtra("code", 0);
				String desc = data.getStringExtra("desc");
				if(code == 0){
					// "#.00" gives exactly two fraction digits, so "12.5" becomes "12.50", and the
					// split below yields "12" and "50" for the whole and fractional amount views.
					DecimalFormat df = new DecimalFormat( "#.00" );
					chargeMoney = df.format(Double.parseDouble(data.getStringExtra("chargeMoney")));
					String[] amount = chargeMoney.split("\\.");
					charge_fail_text.setVisibility(View.GONE);
					charge_fail_text1.setVisibility(View.GONE);
					charge_result_image.setImageResource(R.drawable.bank_auto_deduct_apply_charge_success);
					charge_result_text.setText(getString(R.string.str_bank_auto_deduct_apply_charge_success));
					charge_result_amount_text.setText(String.format(getString(R.string.str_bank_auto_deduct_apply_result_money), amount[0]));
					charge_result_amount_point_text.setText(String.format(getString(R.string.str_bank_auto_deduct_apply_result_money_point), amount[1]));
				}else{
					// On failure the status and amount areas are hidden, and the "desc" text goes
					// into the second failure line.
					charge_result_status_layout.setVisibility(View.GONE);
					charge_result_amount_layout.setVisibility(View.GONE);
					charge_result_image.setImageResource(R.drawable.bank_auto_deduct_apply_charge_fail);
					charge_result_text.setText(getString(R.string.str_bank_auto_deduct_apply_charge_fail_1));
					charge_fail_text1.setText(desc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void checkStatus(){
		
		// A new ten-second TimeCount with one-second ticks is created and started only when a
		// timer already exists, and the countdown label is then made visible for onTick to update.
		if(time != null){
			time = new TimeCount(10000, 1000);
			time.start();
			charge_result_time_down_text.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void requestStatus(){
		
	}
	
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
	}
	
	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
	}
	
	private void addListen(){
		charge_result_continue_btn.setOnClickListener(this);
		charge_result_record.setOnClickListener(this);
		charge_result_check_balance_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Hands the click to NBSEventTrace before dispatching on the view id.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {  
        case R.id.bank_auto_deduct_charge_result_continue_btn :
            finish();
            break;
        case R.id.bank_auto_deduct_charge_result_record :
        	// Opens the pay-record screen first and then clears the charge activities, so the
        	// result flow closes behind the new screen.
        	intent.setClass(context,QueryPayRecord.class);
        	context.startActivity(intent);
        	backHomePage();
        	break;
        case R.id.bank_auto_deduct_charge_result_check_balance_text :
        	backHomePage();
        	break;
    	default :
            break;
		}
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		// Runs the base back handling first, then clears the charge activities in the same way as
		// the title-bar back listener.
		super.onBackPressed(mData);
		backHomePage();
	}
	
	/**
	 * Shared exit path for the record link, the balance link, the back press and the title-bar
	 * back listener.
	 */
	private void backHomePage(){
		BaseApplication baseApplication = (BaseApplication) getApplication();
		//清除所有充值的Activity
		baseApplication.clearChargesActivitys();
	}

	@Override
	public void initWedgits(View view) {
		// Registers this screen in the application's charge-activity list before the views are set
		// up, so it is among the activities that backHomePage asks the application to clear.
		BaseApplication baseApplication = (BaseApplication) getApplication();
		// 添加当前Activity
		baseApplication.addchargeActivitie(this);
		// Views must be bound before addListen and initData, because both use the fields directly.
		initWidget();
		addListen();
		initData();
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.bank_auto_deduct_apply_charge_result;
	}

	@Override
	public View.OnClickListener getBackClickListener() {
		return backClickListener;
	}

	@Override
	public Integer getBackImageId() {
		return null;
	}

	@Override
	public String getBackTitle() {
		return getString(R.string.str_bank_auto_deduct_apply_title);
	}
	
	/**
	 * Title-bar back action: it clears the charge activities instead of only finishing this
	 * screen.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			backHomePage();
		}
	};

	class TimeCount extends CountDownTimer {

		// 毫秒 比如：millisInFuture=1000，表示1秒，countDownInterval=300，表示每隔300毫秒调用一次onTick()
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// INVISIBLE keeps the label's space in the layout while the progress bar replaces it.
			charge_result_time_down_text.setVisibility(View.INVISIBLE);
			charge_result_show_progressBar.setVisibility(View.VISIBLE);
			requestStatus();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示剩余秒数
			// Integer division truncates the time, so 9800 ms remaining shows as "9".
			charge_result_time_down_text.setText(new StringBuilder(String.valueOf(millisUntilFinished/1000)).toString());
		}
	}
	
}
