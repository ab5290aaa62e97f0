/*
 * Encodes bytes to RFC 4648 Base32 text and decodes it back. Bits are moved through an int buffer,
 * 8 in and 5 out when encoding, and the reverse when decoding. Only the lowest `bits` bits of the
 * buffer are ever read, so the higher bits that spill off the top during long inputs never matter.
 */
package cn.com.elneza.mobile.platform.engine.script.utils;

/**
 * RFC 4648 Base32 (A-Z, 2-7) with "=" padding.
 */
public class Base32 {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    public static String encode(byte[] data) {
        StringBuffer sb = new StringBuffer();
        // Holds the pending bits in its low end; bits counts how many of them are still unread.
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < data.length; i++) {
            buffer = (buffer << 8) | (data[i] & 0xff);
            bits += 8;
            while (bits >= 5) {
                // Takes the top 5 of the pending bits. After one byte, 8 bits are pending: one
                // character is emitted and 3 bits are left.
                sb.append(ALPHABET.charAt((buffer >> (bits - 5)) & 0x1f));
                bits -= 5;
            }
        }
        if (bits > 0) {
            // The leftover bits are shifted to the top of a final 5-bit group and zero-filled. For
            // one input byte, the 3 left bits become the second character.
            sb.append(ALPHABET.charAt((buffer << (5 - bits)) & 0x1f));
        }
        // Output is padded to a multiple of 8 characters. One input byte gives 2 characters plus 6
        // '='.
        while (sb.length() % 8 != 0) {
            sb.append('=');
        }
        return sb.toString();
    }

    /**
     * Throws IllegalArgumentException for text that is not Base32.
     */
    public static byte[] decode(String text) {
        int end = text.length();
        // Only trailing padding is dropped. An '=' elsewhere is not in ALPHABET and is rejected
        // below, and so are lower-case letters.
        while (end > 0 && text.charAt(end - 1) == '=') {
            end--;
        }
        // Each character carries 5 bits, so this is the number of whole bytes. For example, 5
        // characters give 25 bits, that is 3 bytes with 1 bit left over.
        byte[] out = new byte[end * 5 / 8];
        int buffer = 0;
        int bits = 0;
        int index = 0;
        for (int i = 0; i < end; i++) {
            int value = ALPHABET.indexOf(text.charAt(i));
            if (value < 0) {
                throw new IllegalArgumentException("Illegal Base32 character: " + text.charAt(i));
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                out[index++] = (byte) (buffer >> (bits - 8));
                bits -= 8;
            }
        }
        // After the loop fewer than 8 bits remain. Five or more means a whole character that adds
        // no byte, and any remaining bit that is not zero also fails. Either way the text cannot
        // be the output of encode.
        if (bits >= 5 || (buffer & ((1 << bits) - 1)) != 0) {
            throw new IllegalArgumentException("Illegal Base32 length");
        }
        return out;
    }
}
