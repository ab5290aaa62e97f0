/*
 * Shows the result of a cash-out: the card number and amount passed in as Intent extras, plus
 * three ways to continue. initWedgits must look up the views before addListener and initData use
 * them. initData also registers this activity with BaseApplication as a related page, which lets
 * the continue action close it through clearRelateActivitys. The finish and continue actions
 * forward the eposBindInfo extra they received unchanged, while the withdrawal list is opened
 * without extras.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

	public class EposAccountCashover extends BankAutoDeductBaseActivity implements OnClickListener {
	
		private TextView tv_epos_account_bankno, tv_epos_account_cash1, tv_findcash, tv_continuecash;
		private Button next_step;
	
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch (v.getId()) {
				case R.id.next_step:
					//点击完成按钮
					startActivity(new Intent(EposAccountCashover.this, EposTakeActivity.class)
							.putExtra("eposBindInfo", getIntent().getSerializableExtra("eposBindInfo")));
					// Finishing after each start keeps this result page off the back stack.
					finish();
					break;
				case R.id.tv_findcash:
					//进入提现列表
					startActivity(new Intent(EposAccountCashover.this, EPosWithdrawOrderList.class));
					finish();
					break;
				case R.id.tv_continuecash:
					//继续提现
					startActivity(new Intent(EposAccountCashover.this, EposAccountCash.class)
							.putExtra("eposBindInfo", getIntent().getSerializableExtra("eposBindInfo")));
					// Runs after EposAccountCash has been started, so the related pages are
					// cleared while the new screen opens; this activity is among them because
					// initData added it.
					backHomePage();
					break;
			}
		}
	
		private void backHomePage() {
			BaseApplication baseApplication = (BaseApplication) getApplication();
			baseApplication.clearRelateActivitys();
		}
	
	
		@Override
		public Integer getLayoutResourceId() {
			return R.layout.epos_account_cash__over;
		}

	
		private void initData() {
	
			Intent intent = getIntent();
			//加入关联页面列表，继续提现时一并关闭
			BaseApplication baseApplication = (BaseApplication) getApplication();
			baseApplication.addRelateActivitie(this);
	
			String card_no = intent.getStringExtra("card_no");
			String cashout_amount = intent.getStringExtra("cashout_amount");
	
			// card_no arrives encrypted; it is decrypted with the resource key and passed to
			// showBankNumber with 4 and 6 before it is formatted into the label.
			tv_epos_account_bankno.setText(String.format(getString(R.string.str_str_epos_account_bankno, showBankNumber(DESUtils.decrypt(card_no, getString(R.string.DesKey)), 4, 6))));
			tv_epos_account_cash1.setText(String.format(getString(R.string.str_str_epos_account_moneymo, cashout_amount)));
	
		}
	
		@Override
		public void initWedgits(View view) {
			tv_epos_account_bankno = (TextView) findViewById(R.id.tv_epos_account_bankno);
			tv_epos_account_cash1 = (TextView) findViewById(R.id.tv_epos_account_cash1);
			tv_findcash = (TextView) findViewById(R.id.tv_findcash);
			tv_continuecash = (TextView) findViewById(R.id.tv_continuecash);
			next_step = (Button) findViewById(R.id.next_step);
			addListener();
			initData();
		}
	
		private void addListener() {
			next_step.setOnClickListener(this);
			tv_continuecash.setOnClickListener(this);
			tv_findcash.setOnClickListener(this);
		}
	
		@Override
		public OnClickListener getBackClickListener() {
			return null;
		}
	
		@Override
		public Integer getBackImageId() {
			return R.drawable.backsingle;
		}
	
		@Override
		public String getBackTitle() {
			return "提现";
		}
	
	}
