// Stand-in for the card-reader SDK's logger: writes to android.util.Log, debug lines only once debug is switched on.
package com.elvotro.android.lib;

import android.util.Log;

public class Logger {

	private static boolean debug = false;
	private String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getInstance(Class<?> cls) {
		return new Logger(cls.getSimpleName());
	}

	public void setDebug(boolean debug) {
		Logger.debug = debug;
	}

	public void debug(String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	public void error(String msg) {
		Log.e(tag, msg);
	}
}
