/*
 * Uses a Handler bound to the constructing thread's looper, so it must be created on a thread that
 * has one. The countdown starts in the constructor and restarts on each onActivity. shutdown must
 * be called, or finish still fires once the delay runs out.
 */
package cn.com.elneza.mobile.platform.engine.script.zxing.decoding;

import android.app.Activity;
import android.os.Handler;

/**
 * Closes the scan screen when no code has been read for five minutes, so the camera is not left
 * running.
 */
public final class InactivityTimer {

	/**
	 * 300,000 ms.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler();
	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/** Starts the five minutes again. */
	public void onActivity() {
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
