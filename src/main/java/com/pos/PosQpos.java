/*
 * Wraps PosElvotro so that each reader command is handed to one HandlerThread instead of running
 * on the caller's thread. The reader itself is created on the constructing thread, but from then
 * on every command, release included, runs on the driver's single looper, so two commands never
 * overlap. Results reach the app only through the updateUI handler passed to PosElvotro.
 */
package com.pos;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Map;

/**
 * QPOS driver: every call returns at once and runs, in call order, on the driver's own thread; the
 * reader's answers reach updateUI as the same messages PosElvotro sends.
 */
public class PosQpos implements PosInterface {
	private final PosElvotro reader;
	/**
	 * One looper carries all commands, and it starts a message only after the previous one has
	 * returned.
	 */
	private final HandlerThread thread = new HandlerThread("PosQpos");
	private final Handler queue;

	public PosQpos(Context context, Handler updateUI) {
		reader = new PosElvotro(context, updateUI);
		thread.start();
		// start() has to come first, because getLooper waits until the started thread has made its
		// looper.
		queue = new Handler(thread.getLooper());
	}

	@Override
	public void connBT(final String btMac, final int timeoutcon) {
		queue.post(new Runnable() {
			@Override
			public void run() {
				reader.connBT(btMac, timeoutcon);
			}
		});
	}

	@Override
	public void getInfo(final String infotype) {
		queue.post(new Runnable() {
			@Override
			public void run() {
				reader.getInfo(infotype);
			}
		});
	}

	@Override
	public void startIC(final String amount) {
		queue.post(new Runnable() {
			@Override
			public void run() {
				reader.startIC(amount);
			}
		});
	}

	@Override
	public void sign(final Map<String, String> param) {
		queue.post(new Runnable() {
			@Override
			public void run() {
				reader.sign(param);
			}
		});
	}

	@Override
	public void updateGongYao(final String iccardkey, final String paradownload) {
		queue.post(new Runnable() {
			@Override
			public void run() {
				reader.updateGongYao(iccardkey, paradownload);
			}
		});
	}

	@Override
	public void stopConn() {
		queue.post(new Runnable() {
			@Override
			public void run() {
				reader.stopConn();
			}
		});
	}

	/** Commands already queued still run; then the driver thread ends. */
	@Override
	public void release() {
		queue.post(new Runnable() {
			@Override
			public void run() {
				reader.release();
			}
		});
		// quitSafely still runs the release posted just above, but a command posted after this
		// point is not run.
		thread.quitSafely();
	}
}
