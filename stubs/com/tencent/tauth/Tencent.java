// Stand-in for the QQ Connect SDK: the QQ sign-in/share service is not rebuilt, so a share reports that QQ is not available.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError("未安装手机QQ"));
	}

	public static boolean handleResultData(Intent data, IUiListener listener) {
		// no QQ screen was ever opened, so there is no QQ result to hand on
		return false;
	}
}
