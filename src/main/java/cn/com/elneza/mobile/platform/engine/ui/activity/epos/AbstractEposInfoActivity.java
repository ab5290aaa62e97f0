/*
 * Loads the agent's POS info for subclasses. A subclass calls requestPosStatus, which shows a
 * progress dialog and sends the request. requestSuccess hides the dialog and checks the response's
 * codes. On status "0" it maps the result map onto EPosBindInfo, stores it in eposBindInfo and
 * calls onEposInfo. On any other status it shows desc as a toast. requestFail only hides the
 * dialog.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

import org.json.JSONException;

/**
 * Base of the ePOS screens that load the agent's POS info (301001/1) when it isn't passed to them.
 */
public abstract class AbstractEposInfoActivity extends CBaseFragmentActivity {

	/** Called once the loaded POS info is in eposBindInfo. */
	protected abstract void onEposInfo();

	protected void requestPosStatus() {
		// The dialog stays up until requestSuccess or requestFail hides it.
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

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		// The parent's handling runs first, then the dialog is hidden for every response,
		// including those to other requests.
		super.requestSuccess(result);
		hiddenSpecialProgressDialog();
		// Responses with other codes, or with no result map, are left to the parent.
		if ("1".equals(result.getCmdCode()) && "301001".equals(result.getDispCode()) && result.getResultMap() != null) {
			if ("0".equals(result.getResultMap().get("status"))) {
				try {
					// The map is turned to JSON by formatJsonString and parsed into the bean.
					// onEposInfo runs only if parsing succeeds.
					eposBindInfo = JsonUtil.jsonToBean(formatJsonString(result.getResultMap()), EPosBindInfo.class);
					onEposInfo();
				} catch (JSONException e) {
					// On a parse failure the earlier eposBindInfo is kept and onEposInfo is not
					// called.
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
