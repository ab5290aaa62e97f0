/*
 * Encrypts and decrypts UTF-8 text with DES in ECB mode and PKCS5 padding, carrying the cipher
 * bytes as Base64. Both directions build the key through getKey from the key text's UTF-8 bytes.
 * Every failure is printed and turned into an empty string, including a null text or key and a
 * wrong key on decrypt.
 */
package cn.com.elneza.mobile.platform.engine.script.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding with the first 8 bytes of the key; cipher text is Base64 (no line breaks).
 * Both methods give "" when the text can't be handled.
 */
public class DESUtils {

    private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

    public static String encryption(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
            // NO_WRAP keeps the Base64 on one line, so the result can be sent as a single
            // parameter value.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String decrypt(String text, String key) {
        // Empty input gives an empty result straight away, without building a key.
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getKey(key));
            // DEFAULT decoding accepts Base64 with or without line breaks. A wrong key usually
            // surfaces here as a padding error, which the catch turns into an empty string.
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static SecretKey getKey(String key) throws Exception {
        // DESKeySpec uses the first 8 bytes of the key. A key shorter than 8 UTF-8 bytes throws,
        // and both callers turn that into an empty string.
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
    }
}
