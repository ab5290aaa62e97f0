/*
 * Declares an activity with empty init and back-press handlers; createView returns null instead of
 * a layout resource id, so nothing is shown from its own layout.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.activity.CommonActivity;

public class WithholdingActivity extends CommonActivity {

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
	}

	@Override
	public Integer createView() {
		return null;
	}

}
