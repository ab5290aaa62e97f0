/*
 * Sets the standby text on the shared headset-jack reader. A missing wired headset counts as no
 * reader and is reported as OnTimeout, and success is reported as text through onGetKsn. After
 * release drops the listener, calls do nothing.
 */
package com.elvotro.android.sdk.demo;

import android.content.Context;
import android.media.AudioManager;

import com.elvotro.protol.android.CommandStateChangedListener;

/**
 * Updates the home screen text of the audio-jack reader; a reader that is not plugged in does not
 * answer, which the listener gets as a timeout.
 */
public class Newcmdtest {

	private final AudioManager audioManager;
	private CommandStateChangedListener listener;

	public Newcmdtest(Context context, CommandStateChangedListener listener) {
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.listener = listener;
	}

	public void updateHomeScreen(String text) {
		// After release nothing is listening any more.
		if (listener == null) {
			return;
		}
		if (!audioManager.isWiredHeadsetOn()) {
			listener.OnTimeout();
			return;
		}
		// This writes the same static reader that cmdtest uses, without checking that CmdCtrl.Init
		// has opened it.
		cmdtest.AUDIO_READER.homeScreen = text;
		listener.onGetKsn("待机画面更新成功");
	}

	public void release() {
		listener = null;
	}
}
