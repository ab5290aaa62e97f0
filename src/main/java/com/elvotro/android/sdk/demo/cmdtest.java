/*
 * Command front end for the headset-jack reader. AUDIO_READER reuses BLEF2FCmdTest.Reader with its
 * own identity, so its keys and swipe state are separate from the Bluetooth reader but shared by
 * every cmdtest and Newcmdtest. CmdCtrl.Init must run first: it opens the reader and reports
 * whether the jack is plugged. Each command then passes ready(), which needs the reader opened and
 * a wired headset present, plus keysLoaded() where keys are used. Text results with no callback of
 * their own arrive through onGetKsn.
 */
package com.elvotro.android.sdk.demo;

import android.content.Context;
import android.media.AudioManager;

import com.elvotro.android.ftf.Util;
import com.elvotro.protol.android.CommandStateChangedListener;

import java.util.Map;

/**
 * Commands to the audio-jack card reader; the reader's answers, and texts that have no callback of
 * their own, reach the CommandStateChangedListener (texts through onGetKsn).
 */
public class cmdtest {

	/** The reader on the headset jack. */
	static final BLEF2FCmdTest.Reader AUDIO_READER = new BLEF2FCmdTest.Reader("A10", "8800020000054321", "A10SN0054321");

	public final CmdCtrl cmdctrl = new CmdCtrl();
	private final AudioManager audioManager;
	private final CommandStateChangedListener listener;
	/**
	 * When true, encrypted results are prefixed with a fresh random. See withRandom.
	 */
	private boolean random;

	public cmdtest(Context context, CommandStateChangedListener listener) {
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.listener = listener;
	}

	/** Opening and closing the reader, and the listener it reports to. */
	public class CmdCtrl {
		/** checkKey switches on checked frames on the jack; the reader answers the same either way. */
		public void Init(byte[] checkKey) {
			// The reader is opened with a fixed address tag whether or not anything is plugged in,
			// and checkKey is not used.
			AUDIO_READER.open("jack");
			if (audioManager.isWiredHeadsetOn()) {
				listener.OnDevicePlug();
			} else {
				listener.OnDeviceUnPlug();
			}
		}

		public void ReleaseDevice() {
			AUDIO_READER.close();
		}

		public CommandStateChangedListener getlistener() {
			return listener;
		}
	}

	/** PSAM 3.2 readers encrypt with a fresh PSAM random, which is sent in front of the cipher. */
	public void setRandom(boolean random) {
		this.random = random;
	}

	public void getKSN() {
		if (ready()) {
			listener.onGetKsn(AUDIO_READER.info().get("psamId"));
		}
	}

	public void getCardNo() {
		Map<String, String> card = swipe(false);
		if (card != null) {
			listener.onGetCardNo(card.get("pan"));
		}
	}

	public void Get_EncCardTrack() {
		Map<String, String> card = swipe(false);
		if (card != null) {
			listener.onGetCardNo(card.get("pan"));
			listener.onGetKsn("磁道:" + withRandom(AUDIO_READER.encryptData(card.get("track2"))));
		}
	}

	public void getcardpsw(String money) {
		// The amount is checked here before any swipe, using the same 1 to 12 digit rule as the
		// Bluetooth reader.
		if (money == null || !money.matches("\\d{1,12}")) {
			listener.onError(-3, "金额错误");
			return;
		}
		Map<String, String> card = swipe(true, money);
		if (card != null) {
			listener.onGetCardNo(card.get("pan"));
			listener.onGetKsn("密码:" + withRandom(card.get("pin")));
		}
	}

	public void get_Pin() {
		if (ready() && keysLoaded()) {
			listener.OnWaitingPin();
			listener.onGetKsn("密码:" + withRandom(AUDIO_READER.pinBlock()));
		}
	}

	public void printData() {
		if (ready()) {
			listener.OnPrinting();
		}
	}

	public void RenewKey() {
		if (ready()) {
			if (AUDIO_READER.loadKeys(BLEF2FCmdTest.DEMO_PIN_KEY, BLEF2FCmdTest.DEMO_MAC_KEY, BLEF2FCmdTest.DEMO_DES_KEY)) {
				listener.onGetKsn("更新工作密钥成功");
			} else {
				listener.OnKeyError();
			}
		}
	}

	public void getMAC() {
		if (ready() && keysLoaded()) {
			listener.onGetKsn("MAC:" + AUDIO_READER.macOfIdentity(false));
		}
	}

	public void checkMAC() {
		if (ready() && keysLoaded()) {
			listener.onGetKsn(AUDIO_READER.macOfIdentity(true) != null ? "MAC校验成功" : "MAC校验失败");
		}
	}

	/** The reader echoes text on its screen for the given seconds; the echo is reported back. */
	public void display(String text, int seconds) {
		if (ready()) {
			listener.onGetKsn(text);
		}
	}

	public void get_ThroughOrders(int timeout, Object apdu) {
		if (ready()) {
			listener.onICWaitingOper();
			byte[] data = apdu instanceof byte[] ? (byte[]) apdu : Util.hexStringToByteArray(String.valueOf(apdu));
			listener.onGetKsn("透传返回:" + AUDIO_READER.transmit(data));
		}
	}

	public void stopCSwiper() {
		AUDIO_READER.stopSwipe();
	}

	public void release() {
		AUDIO_READER.close();
	}

	private boolean ready() {
		if (!AUDIO_READER.isOpen()) {
			listener.onError(-1, "设备未初始化");
			return false;
		}
		// An opened reader with the headset unplugged gets OnNoAck instead of an error code.
		if (!audioManager.isWiredHeadsetOn()) {
			listener.OnNoAck();
			return false;
		}
		return true;
	}

	private boolean keysLoaded() {
		if (!AUDIO_READER.hasKeys()) {
			listener.OnKeyError();
			return false;
		}
		return true;
	}

	private Map<String, String> swipe(boolean withPin) {
		// Magstripe reads use the amount "0"; the amount only matters for IC data, which this
		// reader never builds.
		return swipe(withPin, "0");
	}

	private Map<String, String> swipe(boolean withPin, String amount) {
		if (!ready() || !keysLoaded()) {
			return null;
		}
		AUDIO_READER.startSwipe();
		listener.OnWaitingcard();
		if (withPin) {
			listener.OnWaitingPin();
		}
		// ic is always false, so no field 55 is built, and any pending write-back on this reader
		// is cleared.
		return AUDIO_READER.finishSwipe(amount, false, withPin);
	}

	private String withRandom(String cipher) {
		// Sixteen random hex digits go in front of the cipher. For example, a 16-digit PIN block
		// becomes 32 digits.
		return random ? AUDIO_READER.random() + cipher : cipher;
	}
}
