/*
 * Guide screen whose four step entries open the trade query, settlement query, notification and
 * FAQ screens, while next_step moves on to the cashier. The EPosBindInfo read from the Intent is
 * stored in the inherited eposBindInfo field and forwarded only to the notification and FAQ
 * screens.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.view.View;

import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierOverPage;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 指南页-Activity
 * 
 * 
 */
public class EposGuideActivity extends CBaseFragmentActivity {

	@Override
	public void initLayout() {
		setTitleAndContentLayoutId(getString(R.string.str_epos_guide_title),R.layout.activity_epos_guide);
		eposBindInfo = (EPosBindInfo) this.getIntent().getSerializableExtra("eposBindInfo");

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.step1Tv:
			this.startActivity(new Intent(this, EPosTradeQueryList.class));
			break;
		case R.id.step2Tv:
			this.startActivity(new Intent(this, EPosSettleQueryList.class));
			break;
		case R.id.step3Tv:
			Intent intent3 = new Intent(this, EposInformActivity.class);
			intent3.putExtra("eposBindInfo", eposBindInfo);
			startActivity(intent3);
			break;
		case R.id.step4Tv:
			Intent intent4 = new Intent(this, EposFaqActivity.class);
			intent4.putExtra("eposBindInfo", eposBindInfo);
			startActivity(intent4);
			break;
		case R.id.next_step:
			// When appsManager reports 1200 as existing, the cashier overview opens; otherwise the
			// preference isNeedDownloadCashier is set to true instead. The guide finishes in both
			// cases.
			if(appsManager.isExist("1200")){
				startActivity(new Intent(this, CashierOverPage.class));
			}else{
				dataManager.setSharedPreference("isNeedDownloadCashier", true);
			}
			this.finish();
			break;
		case R.id.bank_auto_deduct_upload_title_left_text:
			this.finish();
			break;
		default:
			break;
		}
	}

}
