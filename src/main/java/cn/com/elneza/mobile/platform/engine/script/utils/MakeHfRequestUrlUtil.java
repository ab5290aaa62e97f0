/*
 * Builds the text to sign from a parameter map and an ordered name list, then signs it with
 * Md5Util's keyed digest using MD5 and UTF-8. The two public methods differ only in whether empty
 * values are skipped.
 */
package cn.com.elneza.mobile.platform.engine.script.utils;

import cn.com.elneza.mobile.platform.engine.ui.encryptKey.Md5Util;

import java.util.List;
import java.util.Map;

/**
 * Request signing: "name=value" pairs joined by "&" in the order of the name list, then the
 * lower-case hex MD5 of that text followed by the key (null on error).
 */
public class MakeHfRequestUrlUtil {

    /** Signs every listed name; a missing value counts as "". */
    public static String getMd5(String key, Map<String, String> params, List<String> names) {
        return Md5Util.getKeyedDigest(makeUrl(params, names, false), "MD5", key, "UTF-8");
    }

    /** Same as getMd5, but names whose value is empty are left out of the signed text. */
    public static String getMd5_2(String key, Map<String, String> params, List<String> names) {
        return Md5Util.getKeyedDigest(makeUrl(params, names, true), "MD5", key, "UTF-8");
    }

    private static String makeUrl(Map<String, String> params, List<String> names, boolean skipEmpty) {
        StringBuffer sb = new StringBuffer();
        // The order and the set of signed names come from the list, not the map. Map entries whose
        // names are not listed are never signed, and a name listed twice appears twice.
        for (String name : names) {
            String value = params.get(name);
            if (value == null) {
                value = "";
            }
            // For example, with names a, b, c and params a=1, c=3, getMd5 signs "a=1&b=&c=3",
            // while getMd5_2 signs "a=1&c=3".
            if (skipEmpty && value.length() == 0) {
                continue;
            }
            // The separator goes only between pairs, so a skipped first name leaves no leading
            // '&'.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(name).append("=").append(value);
        }
        return sb.toString();
    }
}
