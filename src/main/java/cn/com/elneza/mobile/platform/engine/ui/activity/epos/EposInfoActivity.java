/*
 * Merchant number details screen that runs in two modes chosen by the Intent extra type. With no
 * type it shows the POS serial from the bind info and offers links to limits, notifications, help
 * and FAQ. With any type it hides those entries and the bottom area. Clicks go to the base class
 * first, then open the matching screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 商户号详情-Activity
 * 
 */
public class EposInfoActivity extends CBaseFragmentActivity {

	/**
	 * Null or empty selects the full mode; any other value selects the reduced one.
	 */
	private String type = "";
	private EPosBindInfo eposBindInfo;
	@Override
	public void initLayout() {
		setTitleAndContentLayoutId(getString(R.string.title_activity_epos_info),R.layout.activity_epos_info);
		eposBindInfo = (EPosBindInfo) this.getIntent().getSerializableExtra("eposBindInfo");
		type = this.getIntent().getStringExtra("type");
		
		if(type == null ||type.equals("")){
			TextView tv = (TextView)findViewById(R.id.activite_code);
			// Only the full mode reads eposBindInfo here; getPosorderinfo().getPos_sn() fills the
			// activation code view.
			tv.setText(eposBindInfo.getPosorderinfo().getPos_sn());
		}else{
			findViewById(R.id.amount_limit).setVisibility(View.GONE);
			findViewById(R.id.inform).setVisibility(View.GONE);
			findViewById(R.id.help).setVisibility(View.GONE);
			findViewById(R.id.bottomRl).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.faq:
			this.startActivity(new Intent(this, EposFaqActivity.class));
			break;
		case R.id.amount_limit:
			Intent intent = new Intent(this, EposLimitInfoActivity.class);
			intent.putExtra("eposBindInfo", eposBindInfo);
			startActivity(intent);
			break;
		case R.id.inform:
			Intent intent1 = new Intent(this, EposInformActivity.class);
			intent1.putExtra("eposBindInfo", eposBindInfo);
			startActivity(intent1);
			break;
		case R.id.help:
			this.startActivity(new Intent(this, EPosOperationHandBook.class));
			break;
		case R.id.protocol:
			Intent intent2 = new Intent(this, EposProtocolActivity.class);
			this.startActivity(intent2);
			break;
		default:
			break;
		}
	}

}
