/*
 * Declares an activity whose init and back-press handlers are empty and whose createView returns
 * null rather than a layout id, so it names no layout resource.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.activity.CommonActivity;

public class RechargeSearchActivity extends CommonActivity {

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
	}

	@Override
	public Integer createView() {
		return null;
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
	}
}
