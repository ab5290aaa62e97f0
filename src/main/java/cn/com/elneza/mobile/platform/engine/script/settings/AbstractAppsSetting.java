/*
 * Base for settings holders that are set up from an Android Context.
 */
package cn.com.elneza.mobile.platform.engine.script.settings;

import android.content.Context;

public abstract class AbstractAppsSetting {

	public abstract void init(Context context);
}
