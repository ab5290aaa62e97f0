/*
 * Command front end for a card reader. The nested Reader answers from in-memory state: a
 * connection address, loaded working keys, IC parameters and a fixed test card. Each public
 * command first passes connected(), plus keysLoaded() where keys are needed, then asks READER and
 * reports through the CommunicationListener. A listener that implements either
 * ITCommunicationCallBack gets the dedicated callbacks; any other listener gets text through
 * onShowMessage. The methods named with a trailing 2 return results to the caller instead. READER
 * is static, so every instance and thread shares one connection and one key set, guarded by
 * Reader's synchronized methods. Device search is separate: a receiver feeds found devices to the
 * DeviceSearchListener until stopSearchDevices runs.
 */
package com.elvotro.android.sdk.demo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elvotro.android.bluetooth.DeviceInfo;
import com.elvotro.android.bluetooth.DeviceSearchListener;
import com.elvotro.android.ftf.Util;
import com.elvotro.protol.android.CommunicationListener;
import com.pos.PosElvotro;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Commands to the Bluetooth card reader; each call blocks its (worker) thread and reports the
 * reader's answers to the listener.
 */
public class BLEF2FCmdTest {

	/**
	 * These codes go to onError. openDevice returns its own -1 and -2 results instead.
	 */
	private static final int ERR_NOT_CONNECTED = -2;
	private static final int ERR_AMOUNT = -3;
	private static final int ERR_NO_KEY = -4;
	private static final int ERR_UNSUPPORTED = -5;

	/** The one reader in reach: a bench M35 with its PSAM, as the server has it on the POS order. */
	static final Reader READER = new Reader("M35", "8800010000012345", "M35SN0012345");

	// Working keys of the demo screens' "更新工作秘钥"; the app signs in with the server's keys.
	static final String DEMO_PIN_KEY = "11111111111111112222222222222222";
	static final String DEMO_MAC_KEY = "33333333333333334444444444444444";
	static final String DEMO_DES_KEY = "55555555555555556666666666666666";

	private final Context context;
	private final CommunicationListener listener;
	private DeviceSearchListener searchListener;
	private boolean receiverRegistered;

	public BLEF2FCmdTest(Context context, CommunicationListener listener) {
		// The receiver is registered on the application context, so it does not hold on to an
		// Activity.
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	/** 0 once the reader at address is connected; -1 without Bluetooth, -2 for a bad address. */
	public int openDevice(String address) {
		if (BluetoothAdapter.getDefaultAdapter() == null) {
			return -1;
		}
		// checkBluetoothAddress accepts only the upper-case colon form, such as 00:11:22:AA:BB:CC.
		// A lower-case address returns -2.
		if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return -2;
		}
		// This only records the address. Opening again replaces the previous address and keeps the
		// loaded keys.
		READER.open(address);
		return 0;
	}

	public void closeDevice() {
		READER.close();
	}

	public void release() {
		stopSearchDevices();
		closeDevice();
	}

	public void searchDevices(DeviceSearchListener dsl) {
		searchListener = dsl;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter, the search completes at once and no receiver is registered.
		if (adapter == null) {
			dsl.discoverComplete();
			return;
		}
		// The receiver is registered at most once. The flag also stops unregisterReceiver from
		// being called on a receiver that is not registered, which would throw.
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			context.registerReceiver(searchReceiver, filter);
			receiverRegistered = true;
		}
		// Any discovery already running is cancelled, so each call starts a fresh scan.
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		adapter.startDiscovery();
	}

	public void stopSearchDevices() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			adapter.cancelDiscovery();
		}
		if (receiverRegistered) {
			context.unregisterReceiver(searchReceiver);
			receiverRegistered = false;
		}
		searchListener = null;
	}

	/** The reader's PSAM number and serial arrive through getPsamNumSuccess, or as text. */
	public void getKSN() {
		Map<String, String> info = getKSN2();
		if (info == null) {
			listener.onError(ERR_NOT_CONNECTED, "设备未连接");
		} else if (listener instanceof EposConnFragment.ITCommunicationCallBack) {
			((EposConnFragment.ITCommunicationCallBack) listener).getPsamNumSuccess(info);
		} else if (listener instanceof PosElvotro.ITCommunicationCallBack) {
			((PosElvotro.ITCommunicationCallBack) listener).getPsamNumSuccess(info);
		} else {
			listener.onShowMessage("PSAM卡号:" + info.get("psamId") + " 序列号:" + info.get("posSn"));
		}
	}

	/** The same answer returned to the caller, null while no reader is connected. */
	public Map<String, String> getKSN2() {
		// This builds a new map on every call, so the caller may change it freely.
		return READER.isOpen() ? READER.info() : null;
	}

	/** Sign-in: loads the working keys the server sent. */
	public boolean RenewKey2(String pinKey, String macKey, String desKey) {
		// When the reader is closed, keys are not touched. loadKeys replaces all three only if
		// every one of them parses.
		return READER.isOpen() && READER.loadKeys(pinKey, macKey, desKey);
	}

	public void RenewKey() {
		if (connected()) {
			listener.onShowMessage(RenewKey2(DEMO_PIN_KEY, DEMO_MAC_KEY, DEMO_DES_KEY) ? "更新工作密钥成功" : "更新工作密钥失败");
		}
	}

	/** Stores one IC card parameter: group 0 CA public keys, group 1 AIDs, each at its index. */
	public boolean updateTerminalParameters2(byte group, int index, byte[] data) {
		return READER.isOpen() && READER.setParameter(group, index, data);
	}

	public void updateTerminalParameters(int group, int index, byte[] data) {
		if (connected()) {
			// The int group is narrowed to a byte, for example 256 becomes 0. Any value that does
			// not narrow to 0 or 1 is rejected.
			listener.onShowMessage(updateTerminalParameters2((byte) group, index, data) ? "参数下载成功" : "参数下载失败");
		}
	}

	/** Drops the stored CA public keys whose check hash does not match. */
	public void publickeyRepair() {
		if (connected()) {
			// The count is the number of entries that repairPublicKeys removed. A run with nothing
			// to remove reports 0.
			listener.onShowMessage("公钥修复完成,删除" + READER.repairPublicKeys() + "条");
		}
	}

	/** IC card sale: waits for the card and the PIN and hands the card data to the listener. */
	public void statEmvSwiper(String amount) {
		// A null result means either an error was already reported or the swipe was stopped, which
		// is silent.
		Map<String, String> card = swipe(amount, true);
		if (card == null) {
			return;
		}
		if (listener instanceof EposConnFragment.ITCommunicationCallBack) {
			((EposConnFragment.ITCommunicationCallBack) listener).SwipCardFinish(card);
		} else if (listener instanceof PosElvotro.ITCommunicationCallBack) {
			((PosElvotro.ITCommunicationCallBack) listener).SwipCardFinish(card);
		} else {
			listener.onShowMessage("卡号:" + card.get("pan") + " 密码:" + card.get("pin"));
		}
	}

	public void getcardpsw(String money) {
		Map<String, String> card = swipe(money, true);
		if (card != null) {
			listener.onShowMessage("卡号:" + card.get("pan") + " 密码:" + card.get("pin"));
		}
	}

	public void Get_EncCardTrack() {
		// Amount "0" and no PIN. The track 2 text is encrypted under the data key.
		Map<String, String> card = swipe("0", false);
		if (card != null) {
			listener.onShowMessage("卡号:" + card.get("pan") + " 磁道:" + READER.encryptData(card.get("track2")));
		}
	}

	public void get_Pin() {
		// This computes the PIN block of the test card directly, without starting a swipe.
		if (connected() && keysLoaded()) {
			listener.onWaitingPin();
			listener.onShowMessage("密码:" + READER.pinBlock());
		}
	}

	/** Ends a running swipe; the reader then answers nothing more for it. */
	public void stopCSwiper() {
		READER.stopSwipe();
	}

	public void get_MAC() {
		if (connected() && keysLoaded()) {
			// This stores the MAC as the one that checkMAC compares against. Loading new keys
			// changes later MACs, so the check then fails until get_MAC runs again.
			listener.onShowMessage("MAC:" + READER.macOfIdentity(false));
		}
	}

	public void checkMAC() {
		if (connected() && keysLoaded()) {
			listener.onShowMessage(READER.macOfIdentity(true) != null ? "MAC校验成功" : "MAC校验失败");
		}
	}

	public void get_PsamRandom() {
		if (connected()) {
			listener.onShowMessage("随机数:" + READER.random());
		}
	}

	/** Passes APDUs through to the inserted IC card and shows its status word. */
	public void get_ThroughOrders(int timeout, Object apdu) {
		if (connected()) {
			listener.onICWaitingOper();
			// A byte[] is sent as it is. Any other object is turned into a string and read as hex
			// digits.
			byte[] data = apdu instanceof byte[] ? (byte[]) apdu : Util.hexStringToByteArray(String.valueOf(apdu));
			listener.onShowMessage("透传返回:" + READER.transmit(data));
		}
	}

	/** Write-back of the issuer's answer to the card of the last IC sale. */
	public void secondIssuance() {
		if (connected()) {
			// This succeeds once per IC sale. A second call, or a call after a magstripe sale, is
			// reported as an error.
			if (READER.secondIssuance()) {
				listener.onShowMessage("IC卡回写成功");
			} else {
				listener.onError(ERR_UNSUPPORTED, "没有待回写的IC卡交易");
			}
		}
	}

	public void getPrint() {
		if (connected()) {
			listener.onError(ERR_UNSUPPORTED, READER.type + "不支持打印");
		}
	}

	public void getTerminalType() {
		if (connected()) {
			listener.onShowMessage("设备类型:" + READER.type);
		}
	}

	public void getTerminalTypeNew() {
		if (connected()) {
			Map<String, String> info = READER.info();
			listener.onShowMessage("设备类型:" + READER.type + " 序列号:" + info.get("posSn") + " PSAM卡号:"
					+ info.get("psamId"));
		}
	}

	public void updateHomeScreen(String text) {
		if (connected()) {
			// The text is only stored on the reader; nothing else reads it here.
			READER.homeScreen = text;
			listener.onShowMessage("待机画面更新成功");
		}
	}

	private boolean connected() {
		if (!READER.isOpen()) {
			listener.onError(ERR_NOT_CONNECTED, "设备未连接");
			return false;
		}
		return true;
	}

	private boolean keysLoaded() {
		if (!READER.hasKeys()) {
			listener.onError(ERR_NO_KEY, "设备未签到");
			return false;
		}
		return true;
	}

	private Map<String, String> swipe(String amount, boolean withPin) {
		if (!connected() || !keysLoaded()) {
			return null;
		}
		// The amount must be 1 to 12 digits, so "12.50", an empty string or a 13-digit value is
		// rejected before any swipe starts.
		if (amount == null || !amount.matches("\\d{1,12}")) {
			listener.onError(ERR_AMOUNT, "金额错误");
			return null;
		}
		READER.startSwipe();
		listener.onWaitingOper();
		// The IC path, with field 55 data and a pending write-back, is taken only after at least
		// one AID has been stored in group 1.
		boolean ic = READER.hasAids();
		if (ic) {
			listener.onICWaitingOper();
		}
		if (withPin) {
			listener.onWaitingPin();
		}
		// The waiting callbacks have already fired. If stopCSwiper ran in the meantime, this
		// returns null and nothing more is reported.
		return READER.finishSwipe(amount, ic, withPin);
	}

	private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Devices without a name are not listed.
				if (device.getName() != null) {
					DeviceInfo info = new DeviceInfo();
					info.DeviceInfo(device.getName(), device.getAddress());
					searchListener.discoverOneDevice(info);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				searchListener.discoverComplete();
			}
		}
	};

	/** The reader itself: its identity, the keys and parameters loaded into it, and its test card. */
	static final class Reader {
		// The bench card: a UnionPay debit chip card, PIN 123456.
		private static final String PAN = "6228480402564890018";
		private static final String EXPIRY = "3012";
		private static final String SERVICE_CODE = "220";
		private static final String CARD_SEQUENCE = "001";
		private static final String PIN = "123456";
		private static final String CARD_AID = "A0000003330101";
		private static final String CARD_KEY = "0123456789ABCDEFFEDCBA9876543210";

		final String type;
		private final String psamId;
		private final String posSn;
		private String address;
		private byte[] pinKey, macKey, desKey;
		/**
		 * Sorted by index. Storing the same index again replaces the earlier entry.
		 */
		private final Map<Integer, byte[]> publicKeys = new TreeMap<Integer, byte[]>();
		private final Map<Integer, byte[]> aids = new TreeMap<Integer, byte[]>();
		private final SecureRandom random = new SecureRandom();
		private String lastMac;
		private int transactionCounter;
		private boolean pendingWriteBack;
		/**
		 * swiping and homeScreen are volatile because they are written outside synchronized
		 * methods, through startSwipe, stopSwipe and direct assignment.
		 */
		private volatile boolean swiping;
		volatile String homeScreen = "";

		Reader(String type, String psamId, String posSn) {
			this.type = type;
			this.psamId = psamId;
			this.posSn = posSn;
		}

		synchronized void open(String address) {
			this.address = address;
		}

		synchronized void close() {
			address = null;
			swiping = false;
		}

		synchronized boolean isOpen() {
			return address != null;
		}

		Map<String, String> info() {
			Map<String, String> info = new HashMap<String, String>();
			info.put("psamId", psamId);
			info.put("posSn", posSn);
			return info;
		}

		/** Keys are 16 or 32 hex digits, optionally followed by an 8-digit check value. */
		synchronized boolean loadKeys(String pin, String mac, String des) {
			// All three keys are parsed before any is assigned, so a bad key leaves the previous
			// keys in place.
			byte[] p = parseKey(pin), m = parseKey(mac), d = parseKey(des);
			if (p == null || m == null || d == null) {
				return false;
			}
			pinKey = p;
			macKey = m;
			desKey = d;
			return true;
		}

		synchronized boolean hasKeys() {
			// All three keys are set together, so checking pinKey alone is enough to know whether
			// the others are present.
			return pinKey != null;
		}

		synchronized boolean setParameter(int group, int index, byte[] data) {
			if (data == null || data.length == 0 || (group != 0 && group != 1)) {
				return false;
			}
			(group == 0 ? publicKeys : aids).put(index, data);
			return true;
		}

		synchronized boolean hasAids() {
			return !aids.isEmpty();
		}

		/** A CA key entry carries RID 9F06, index 9F22, modulus DF02, exponent DF04 and SHA-1 DF03. */
		synchronized int repairPublicKeys() {
			int removed = 0;
			// The loop runs over a copy of the key set, so entries can be removed from publicKeys
			// without a ConcurrentModificationException.
			for (Integer index : new ArrayList<Integer>(publicKeys.keySet())) {
				byte[] entry = publicKeys.get(index);
				String rid = tlv(entry, "9F06"), keyIndex = tlv(entry, "9F22"), modulus = tlv(entry, "DF02"),
						exponent = tlv(entry, "DF04"), check = tlv(entry, "DF03");
				boolean valid = rid != null && keyIndex != null && modulus != null && exponent != null && check != null
						&& check.equalsIgnoreCase(sha1(rid + keyIndex + modulus + exponent));
				if (!valid) {
					publicKeys.remove(index);
					removed++;
				}
			}
			return removed;
		}

		void startSwipe() {
			swiping = true;
		}

		void stopSwipe() {
			swiping = false;
		}

		/** The card read once the customer has presented it, or null if the swipe was stopped. */
		synchronized Map<String, String> finishSwipe(String amount, boolean ic, boolean withPin) {
			// Returns null if stopped or if the reader was closed after startSwipe.
			if (!swiping || address == null) {
				return null;
			}
			// Each startSwipe yields at most one card read.
			swiping = false;
			// Track 2 is built as the PAN, the separator D, expiry, service code, and eight zero
			// digits of discretionary data.
			String track2 = PAN + "D" + EXPIRY + SERVICE_CODE + "00000000";
			Map<String, String> card = new HashMap<String, String>();
			card.put("pan", PAN);
			card.put("track1", "");
			card.put("track2", track2);
			card.put("track3", "");
			card.put("pin", withPin ? pinBlock() : "");
			card.put("dateExpiration", EXPIRY);
			card.put("cardSequenceNo", ic ? CARD_SEQUENCE : "");
			card.put("icSystemRelated", ic ? icData(amount) : "");
			// A magstripe sale also clears any write-back still pending from an earlier IC sale.
			pendingWriteBack = ic;
			return card;
		}

		synchronized boolean secondIssuance() {
			boolean pending = pendingWriteBack;
			pendingWriteBack = false;
			return pending;
		}

		/** ISO 9564 format 0 PIN block of the card's PIN, under the PIN key. */
		synchronized String pinBlock() {
			// This builds "0", the PIN length and the PIN digits, filled with F up to 16 hex
			// digits. A 6-digit PIN gives "06", the six digits, and eight F.
			byte[] pinField = Util.hexStringToByteArray(("0" + PIN.length() + PIN + "FFFFFFFFFFFFFFFF").substring(0, 16));
			// The 12 PAN digits just before the check digit, behind four zeros. For a 19-digit PAN
			// these are digits 7 to 18.
			byte[] panField = Util.hexStringToByteArray("0000" + PAN.substring(PAN.length() - 13, PAN.length() - 1));
			for (int i = 0; i < 8; i++) {
				pinField[i] ^= panField[i];
			}
			// This requires loaded keys. With a null pinKey, encrypt fails with an
			// IllegalStateException, which is why callers pass keysLoaded() first.
			return hex(encrypt(pinKey, pinField));
		}

		/** Track data encrypted under the data key, zero-padded to whole blocks. */
		synchronized String encryptData(String text) {
			byte[] plain = text.getBytes();
			// Rounds the length up to a multiple of 8. For example, a 35-byte track 2 becomes 40
			// bytes with five zero bytes at the end.
			byte[] padded = new byte[(plain.length + 7) / 8 * 8];
			System.arraycopy(plain, 0, padded, 0, plain.length);
			return hex(encrypt(desKey, padded));
		}

		/** MAC of the reader's identity; with check set, compares it with the one last handed out. */
		synchronized String macOfIdentity(boolean check) {
			// The input is the same on every call, so the MAC changes only when the MAC key
			// changes.
			String mac = mac(macKey, (psamId + posSn).getBytes());
			if (check) {
				// A check does not update lastMac. It returns null if no MAC has been handed out
				// yet.
				return mac.equals(lastMac) ? mac : null;
			}
			lastMac = mac;
			return mac;
		}

		String random() {
			byte[] r = new byte[8];
			random.nextBytes(r);
			return hex(r);
		}

		/** The card answers a SELECT of its own application with 9000, anything else with 6A82. */
		String transmit(byte[] apdus) {
			// The hex of all the bytes is searched for a SELECT header 00A40400, then Lc as the
			// AID length in bytes (a 14-digit AID gives 07), then the AID itself. The match can
			// sit anywhere in the data.
			return hex(apdus).contains("00A40400" + String.format("%02X", CARD_AID.length() / 2) + CARD_AID) ? "9000"
					: "6A82";
		}

		/** Field 55 of the sale: amount, currency, date, type, counter, unpredictable number, ARQC. */
		private String icData(String amount) {
			// The counter counts IC sales and only its low 16 bits are used, for example 65537
			// gives "0001".
			transactionCounter++;
			// Left-pads to 12 digits. For example, "1000" becomes "000000001000".
			String amt = ("000000000000" + amount).substring(amount.length());
			String date = new SimpleDateFormat("yyMMdd").format(new Date());
			String atc = String.format("%04X", transactionCounter & 0xFFFF);
			// Takes the first 8 of the 16 hex digits, so the unpredictable number is 4 bytes long.
			String un = random().substring(0, 8);
			// The ARQC is the CBC-MAC under the card key over the amount, the currency code, the
			// date, the type, the counter and the unpredictable number. These are the same values
			// that the TLVs below carry.
			String arqc = mac(Util.hexStringToByteArray(CARD_KEY), Util.hexStringToByteArray(amt + "0156" + date + "00" + atc + un));
			// Each element is tag, one length byte in hex, then the value. For example, 9F26 with
			// length 08 holds the 16 hex digits of the ARQC.
			return "9F2608" + arqc + "9F3602" + atc + "9F3704" + un + "9A03" + date + "9C0100" + "9F0206" + amt + "5F2A020156";
		}

		private static byte[] parseKey(String hexKey) {
			if (hexKey == null || !hexKey.matches("[0-9A-Fa-f]+")) {
				return null;
			}
			int len = hexKey.length();
			if (len != 16 && len != 32 && len != 24 && len != 40) {
				return null;
			}
			// Lengths of 24 and 40 are a 16 or 32 digit key followed by an 8-digit check value.
			// Any other length, or a non-hex character, gives null.
			int keyLen = len == 24 || len == 40 ? len - 8 : len;
			byte[] key = Util.hexStringToByteArray(hexKey.substring(0, keyLen));
			// The check value must match the first 8 hex digits of the key encrypting one zero
			// block, ignoring case.
			if (keyLen < len && !hex(encrypt(key, new byte[8])).substring(0, 8).equalsIgnoreCase(hexKey.substring(keyLen))) {
				return null;
			}
			return key;
		}

		/** Single or double length DES key, ECB over whole 8-byte blocks. */
		private static byte[] encrypt(byte[] key, byte[] data) {
			try {
				// The key is repeated to fill 24 bytes. An 8-byte key K becomes K K K, which acts
				// as single DES, and a 16-byte key K1 K2 becomes K1 K2 K1.
				byte[] k = new byte[24];
				for (int i = 0; i < 24; i++) {
					k[i] = key[i % key.length];
				}
				Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
				// NoPadding requires data whose length is a multiple of 8. Otherwise doFinal
				// throws, and the exception comes out wrapped in an IllegalStateException.
				return cipher.doFinal(data);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		/** CBC-MAC (ANSI X9.9 chaining) over zero-padded data: the last cipher block. */
		private static String mac(byte[] key, byte[] data) {
			byte[] block = new byte[8];
			// Each 8-byte chunk is XORed into the previous cipher block, which is then encrypted.
			// A short last chunk leaves its remaining bytes unchanged, which amounts to zero
			// padding.
			for (int i = 0; i < data.length; i += 8) {
				for (int j = 0; j < 8 && i + j < data.length; j++) {
					block[j] ^= data[i + j];
				}
				block = encrypt(key, block);
			}
			return hex(block);
		}

		private static String tlv(byte[] data, String tag) {
			String s = hex(data);
			int at = s.indexOf(tag);
			// A tag only counts if it starts on a byte boundary (an even index), so odd-position
			// matches are skipped. A match at index 0 is accepted at once.
			while (at > 0 && at % 2 != 0) {
				at = s.indexOf(tag, at + 1);
			}
			if (at < 0 || at + tag.length() + 2 > s.length()) {
				return null;
			}
			int pos = at + tag.length();
			int len = Integer.parseInt(s.substring(pos, pos + 2), 16);
			pos += 2;
			// In the 0x81 form, the next byte holds the real length, which allows values of 128 to
			// 255 bytes, such as long moduli.
			if (len == 0x81) {
				len = Integer.parseInt(s.substring(pos, pos + 2), 16);
				pos += 2;
			}
			// A value that runs past the end of the data gives null instead of a shorter string.
			return pos + len * 2 <= s.length() ? s.substring(pos, pos + len * 2) : null;
		}

		private static String sha1(String hexData) {
			try {
				return hex(MessageDigest.getInstance("SHA-1").digest(Util.hexStringToByteArray(hexData)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		static String hex(byte[] data) {
			StringBuilder sb = new StringBuilder();
			for (byte b : data) {
				// The mask keeps negative bytes at two digits, for example -1 becomes "FF".
				sb.append(String.format("%02X", b & 0xFF));
			}
			return sb.toString();
		}
	}
}
