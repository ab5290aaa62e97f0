/*
 * Computes MD5 digests of text and writes them as 32 lower-case hex characters. The keyed digest
 * is handed to Md5Util unchanged.
 */
package cn.com.elneza.mobile.platform.engine.script.utils;

import cn.com.elneza.mobile.platform.engine.ui.encryptKey.Md5Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5 {

    public static String getMd5(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return getMd5(str, "UTF-8");
    }

    public static String getMd5(String str, String charset) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // The text is encoded with the given charset before hashing, so the same text in another
        // charset gives another digest. An unknown charset name throws
        // UnsupportedEncodingException to the caller.
        byte[] bytes = md.digest(str.getBytes(charset));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Setting bit 0x100 forces three hex digits, and substring(1) keeps the last two. For
            // example, byte 0x0a gives "10a" and then "0a", so leading zeros are kept.
            sb.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }

    /**
     * Digest of strSrc followed by key, with the given algorithm; null on error.
     */
    public static String getKeyedDigest(String strSrc, String signType, String key, String charset) {
        return Md5Util.getKeyedDigest(strSrc, signType, key, charset);
    }
}
