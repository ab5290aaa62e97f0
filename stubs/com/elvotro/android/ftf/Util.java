// Stand-in for the card-reader SDK's hex helpers.
package com.elvotro.android.ftf;

public class Util {

	public static byte[] hexStringToByteArray(String hex) {
		int len = hex.length() / 2;
		byte[] data = new byte[len];
		for (int i = 0; i < len; i++) {
			data[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4)
					+ Character.digit(hex.charAt(2 * i + 1), 16));
		}
		return data;
	}

	public static byte[] HexToBin(String hex) {
		return hexStringToByteArray(hex);
	}
}
