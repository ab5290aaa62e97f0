package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

import com.elvotro.android.sdk.demo.EposConnFragment;

import java.text.DecimalFormat;
import org.json.JSONException;

/**
 * Card screen of a sale (type "2") or a revoke (type "3"): hosts the reader connection, which reads
 * the card and goes on to the signature pad.
 */
public class EposTakingActivity extends CBaseFragmentActivity {

	private String type;
	private long amount;

	@Override
	public void initLayout() {
		type = getIntent().getStringExtra("type");
		amount = getIntent().getLongExtra("amount", 0);
		setTitleAndContentLayoutId("3".equals(type) ? "交易撤销" : "刷卡收款", R.layout.epos_taking);
		if (amount > 0) {
			((TextView) findViewById(R.id.epos_taking_amount_tv))
					.setText("交易金额:" + new DecimalFormat("0.00").format(amount / 100.0) + "元");
		}
		eposBindInfo = (EPosBindInfo) getIntent().getSerializableExtra("eposBindInfo");
		// The trade detail screen opens a revoke without the POS info; it is loaded first.
		if (eposBindInfo != null) {
			addConnFragment();
		} else {
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("301001");
			requestBean.setCmdCode("1");
			Params params = new Params();
			params.setParams("from_type", "4");
			params.setParams("readstatus", "1");
			requestBean.setParams(params);
			requestHttp(requestBean);
		}
	}

	private void addConnFragment() {
		EposConnFragment connFragment = new EposConnFragment();
		Bundle args = new Bundle();
		args.putInt(EposConnFragment.ARG_TYPE, EposConnFragment.CONN_TYPE_RECEIPT);
		args.putSerializable("eposBindInfo", eposBindInfo);
		args.putLong("amount", amount);
		args.putString("type", type);
		connFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.epos_taking_conn_lay, connFragment).commit();
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		hiddenSpecialProgressDialog();
		if ("1".equals(result.getCmdCode()) && "301001".equals(result.getDispCode()) && result.getResultMap() != null) {
			if ("0".equals(result.getResultMap().get("status"))) {
				try {
					eposBindInfo = JsonUtil.jsonToBean(formatJsonString(result.getResultMap()), EPosBindInfo.class);
					addConnFragment();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(result.getResultMap().get("desc"));
			}
		}
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		hiddenSpecialProgressDialog();
	}
}
