/*
 * A bare screen that inflates the authenticate_face layout, does no setup in init, and closes on
 * back.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

public class AuthenticateFace extends CommonActivity {

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
	}

	@Override
	public Integer createView() {
		return R.layout.authenticate_face;
	}

	/**
	 * Back just finishes the activity without setting any result for the caller.
	 */
	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}
	
}
