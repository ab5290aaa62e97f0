/*
 * Shows two certification prerequisites, real name and entity, as check boxes based on the status
 * fields of the "bankBindInfo" extra. A status of "2" locks its box as checked and hides its
 * status hint; any other status leaves the box clickable. A click routes on the numeric status: 0
 * or 3 opens the matching apply screen, 1 or 2 opens the state screen, and this screen then
 * finishes. f2_fill_card_info opens NYBankAutoApplyActivity with the same extra.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.ApplyReamEntityActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.ApplyReamNameActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealEntityCertifyState;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealnameCertifyState;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class NYBankAutoActivity extends CBaseActivity{
	private BankBindInfo bankBindInfo;

	@Override
	public void initLayout() {
		setTitleAndContentLayoutId(getString(R.string.title_activity_nybank_auto), R.layout.activity_nybank_auto);
		DataStoreManager.getInstance();
		bankBindInfo = (BankBindInfo) getIntent().getSerializableExtra("bankBindInfo");
		CheckBox cbrealname = (CheckBox)findViewById(R.id.f1_realname);
		CheckBox cbentity = (CheckBox)findViewById(R.id.f2_entity);
		// The extra must be present, because it is read here without a null check.
		if("2".equals(bankBindInfo.realnamestatus)){
			cbrealname.setChecked(true);
			cbrealname.setEnabled(false);
			findViewById(R.id.realname_status).setVisibility(View.INVISIBLE);
		}else{
			cbrealname.setEnabled(true);
			cbrealname.setOnClickListener(this);
		}
		if("2".equals(bankBindInfo.entitystatus)){
			cbentity.setChecked(true);
			cbentity.setEnabled(false);
			findViewById(R.id.entity_status).setVisibility(View.INVISIBLE);
		}else{
			cbentity.setEnabled(true);
			cbentity.setOnClickListener(this);
		}
	}



	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.f1_realname:
			// An empty status does nothing. A non-numeric status throws from Integer.valueOf, and
			// a number outside 0 to 3 leaves the intent with no target class.
			if(!TextUtils.isEmpty(bankBindInfo.realnamestatus)){
				Intent intent = new Intent();
				intent.putExtra("bankBindInfo", bankBindInfo);
				switch (Integer.valueOf(bankBindInfo.realnamestatus)) {
				case 0:
				case 3:
					intent.setClass(context, ApplyReamNameActivity.class);
					break;
				case 1:
				// Cases 1 and 2 fall through into default, which only breaks, so they have no
				// extra effect.
				case 2:
					intent.setClass(context, RealnameCertifyState.class);
				default:
					break;
				}
				finish();
				startActivity(intent);
			}
			break;
		case R.id.f2_entity:
			if(!TextUtils.isEmpty(bankBindInfo.entitystatus)) {
				Intent intent = new Intent();
				intent.putExtra("bankBindInfo", bankBindInfo);
				switch (Integer.valueOf(bankBindInfo.entitystatus)) {
					case 0:
					case 3:
						intent.setClass(context, ApplyReamEntityActivity.class);
						break;
					case 1:
					case 2:
						intent.setClass(context, RealEntityCertifyState.class);
					default:
						break;
				}
				finish();
				startActivity(intent);
			}
			break;
		// Unlike the certification branches, this branch does not finish the current screen.
		case R.id.f2_fill_card_info:
			startActivity(new Intent(this, NYBankAutoApplyActivity.class).putExtra("bankBindInfo", bankBindInfo));
			break;
		default:
			break;
		}
	}
}
