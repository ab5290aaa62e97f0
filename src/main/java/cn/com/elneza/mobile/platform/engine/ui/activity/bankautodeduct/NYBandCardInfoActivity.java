/*
 * Shows one bound bank card: a masked card number, the bank name and a card picture loaded
 * asynchronously. initLayout reads four string extras. The card number and the picture value are
 * DES-decrypted with the DesKey string resource before they are used. The back button finishes the
 * screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.FileUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class NYBandCardInfoActivity extends CBaseActivity {
	String bankcardno;
	String bankname;
	String bankcardpic;
	String banktype;

	@Override
	public void initLayout() {
		setTitleAndContentLayoutId(getString(R.string.title_activity_nyband_card_info), R.layout.activity_nyband_card_info);
		FileUtils.writeAppendInDebugModle("NYBandCardInfoActivity initLayout()");
		findViewById(R.id.card_info_back_btn).setOnClickListener(this);
		bankcardno = getIntent().getStringExtra("bankcardno");
		bankname = getIntent().getStringExtra("bankname");
		bankcardpic = getIntent().getStringExtra("bankcardpic");
		banktype = getIntent().getStringExtra("banktype");
		((TextView)findViewById(R.id.card_no)).setText(xxxString(DESUtils.decrypt(bankcardno,getString(R.string.DesKey))));
		((TextView)findViewById(R.id.bank_name)).setText(bankname);
		asyncShowImage((ImageView) findViewById(R.id.owner_phone),DESUtils.decrypt(bankcardpic, getString(R.string.DesKey)));
	}

	/**
	 * Keeps the first four and the last four characters and replaces each index i with 3 < i <
	 * length-4 by '*'. For example, "1234567890123456" becomes "1234********3456". Strings of
	 * eight or fewer characters come back unchanged.
	 */
	private String xxxString(String decrypt) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < decrypt.length(); i ++) {
			if(3 < i && i < decrypt.length() - 4){
				stringBuffer.append("*");
			}else {
				stringBuffer.append(decrypt.charAt(i));
			}
		}
		return stringBuffer.toString();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.card_info_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
