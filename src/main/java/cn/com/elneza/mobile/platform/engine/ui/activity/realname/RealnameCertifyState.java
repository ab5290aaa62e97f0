/*
 * Displays a real-name certification record carried in a serialized BankBindInfo: holder name,
 * decrypted ID-card number, review status, ID photo state and, when it applies, the hand-held
 * photo state. init looks views up by id, so it relies on the layout from createView. Back press
 * and title clicks close the page.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.realname;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 实名认证状态展示页
 *
 */
public class RealnameCertifyState extends CommonActivity implements View.OnClickListener {

	BankBindInfo bankBindInfo;

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		Intent intent = getIntent();
		bankBindInfo = (BankBindInfo) intent.getSerializableExtra("bankBindInfo");
		TextView topTileLeft = topTitleLeftTextAndDrawing(R.string.realname_certify_txt, R.drawable.account_title);
		topTileLeft.setOnClickListener(this);
		String name = bankBindInfo.name;
		((TextView) findViewById(R.id.name)).setText(name);
		// The certificate number is stored encrypted and is decrypted with the key from the DesKey
		// string resource before it is shown.
		String certcode = DESUtils.decrypt(bankBindInfo.certcode, getString(R.string.DesKey));
		((TextView) findViewById(R.id.id_card)).setText(certcode);
		String realnamestatus = bankBindInfo.realnamestatus;
		// Only "1" (under review) and "2" (passed) change the status text; any other value leaves
		// the layout's default text.
		if ("1".equals(realnamestatus)) {
			((TextView) findViewById(R.id.certify_status)).setText("实名认证审核中");
		} else if ("2".equals(realnamestatus)) {
			((TextView) findViewById(R.id.certify_status)).setText("实名认证已通过");
		}
		// Both the front and reverse image URLs must be non-empty to count as uploaded; if either
		// side is missing, the row shows not uploaded.
		if (!TextUtils.isEmpty(bankBindInfo.certfronturl) && !TextUtils.isEmpty(bankBindInfo.certreverseurl)) {
			((TextView) findViewById(R.id.idcard_photo_status)).setText("已上传");
		} else {
			((TextView) findViewById(R.id.idcard_photo_status)).setText("未上传");
		}

		String translationagent = bankBindInfo.translationagent;
		// Value "0" hides the whole hand-held photo row; null, empty or any other value keeps the
		// row and reports whether idPhotoHand is set.
		if (!TextUtils.isEmpty(translationagent) && "0".equals(translationagent)) {
			findViewById(R.id.hand_layout).setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(bankBindInfo.idPhotoHand)) {
				((TextView) findViewById(R.id.handup_photo_status)).setText("已上传");
			} else {
				((TextView) findViewById(R.id.handup_photo_status)).setText("未上传");
			}
		}

	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.realname_certify_state;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.safe_check_back_button:
			finish();
			break;
		default:
			break;
		}
	}

}
