/*
 * Builds a keyed digest signature from string parameters. getSignFromInputMap keeps only the
 * String-valued entries other than "sign" and "securitykey", reads the algorithm name from the
 * map's "signtype" entry, and hands both to getSign. getSign sorts the keys case-insensitively
 * with ComparatorUser, joins them as key=value&..., URL-encodes the whole string and passes it to
 * getKeyedDigest. getKeyedDigest hashes that text followed by the key and returns lowercase hex.
 * md5 is a separate unkeyed digest that nothing here calls, and the class holds no state.
 */
package cn.com.elneza.mobile.platform.engine.ui.encryptKey;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Md5Util {

    /**
     * 传入MAP，生成签名
     *
     * @param map 指定参数创建的MAP
     * @return 返回签名sign值
     */
    public static String getSign(HashMap<String, String> map, String securityKey, String signType, String charset) {
        Set<String> mapkey = map.keySet();// 取MAP的键集合
        List<Object> mapkeyArrayList = new ArrayList<Object>(
                Arrays.asList(mapkey.toArray())); // 转成ArrayList
        // Sorting is case-insensitive, so {b=2, A=1} joins as "A=1&b=2".
        Collections.sort(mapkeyArrayList, new ComparatorUser());// 对ArrayList集合进行排序
        StringBuffer orgBuffer = new StringBuffer(); // 存放转成的原始字符串
        for (int i = 0; i < mapkeyArrayList.size(); i++) {
            String item = String.valueOf(mapkeyArrayList.get(i));
            orgBuffer.append(item);
            orgBuffer.append("=");
            // A null value still writes its key, giving "key=" with nothing after the equals sign.
            if (map.get(item) != null)
                orgBuffer.append(String.valueOf(map.get(item)));
            else {
                orgBuffer.append("");
            }
            orgBuffer.append("&");
        }
        String encodeString = String.valueOf(orgBuffer);
        // An empty map leaves the buffer empty, and this substring(-1, 0) then throws
        // StringIndexOutOfBoundsException.
        if (encodeString.substring(encodeString.length() - 1, encodeString.length()).equals("&"))
            encodeString = encodeString.substring(0, encodeString.length() - 1);
        try {
            // The whole joined string is encoded, so the = and & separators are percent-encoded as
            // well. If the charset is unsupported, the unencoded string is kept; getKeyedDigest
            // then fails on the same charset and returns null.
            encodeString = URLEncoder.encode(encodeString, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getKeyedDigest(encodeString, signType, securityKey, charset);
    }

    /**
     * 根据传入的MAP，生成签名(不包含两个key：sign，securitykey)
     *
     * @param inputMap 指定参数创建的MAP
     * @param key
     * @return 返回签名sign值
     */
    public static HashMap<String, String> getSignFromInputMap(Map inputMap, String key, String charSet) {
        HashMap<String, String> returnMap = new HashMap<String, String>();
        HashMap<String, String> protocolMap = new HashMap<String, String>();
        Set set = inputMap.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry) iterator.next();
            Object value = entry.getValue();
            String key2 = entry.getKey();
            if (value instanceof String) {
                // Entries whose value is not a String are dropped. The two excluded key names are
                // matched case-sensitively.
                if (!"sign".equals(key2) && !"securitykey".equals(key2)) {
                    protocolMap.put(key2, String.valueOf(value));
                }
            }
        }
        // With no "signtype" entry, String.valueOf gives "null", MessageDigest rejects that
        // algorithm name, and the signature comes back null.
        String sign = getSign(protocolMap, key, String.valueOf(inputMap.get("signtype")), charSet);
        returnMap.put("sign", sign);
        return returnMap;
    }

    /**
     * 将String的转成摘要
     *
     * @param str 输入的原字符串
     * @return 摘要串(小写十六进制字符组成)
     */
    public static String md5(String str, String signType, String charset) {
        // On an unknown algorithm or charset, the input string itself is returned instead of a
        // digest.
        if (str == null) {
            return null;
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(signType);
            messageDigest.reset();
            messageDigest.update(str.getBytes(charset));
        } catch (NoSuchAlgorithmException e) {
            return str;
        } catch (UnsupportedEncodingException e) {
            return str;
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Single-digit bytes are zero-padded so every byte gives two characters, e.g. 0x0a
            // becomes "0a".
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return String.valueOf(md5StrBuff);
    }

    /**
     * 对字符串进行加密
     *
     * @param strSrc   - String
     * @param signType 摘要算法
     * @param key      密钥
     * @param charset
     * @return
     */
    public static String getKeyedDigest(String strSrc, String signType, String key, String charset) {
        try {
            // 如：使用MD5加密
            MessageDigest md5 = MessageDigest.getInstance(signType);
            md5.update(strSrc.getBytes(charset));
            String s = "";
            // digest(bytes) adds the key bytes after strSrc before finishing, so the hash covers
            // strSrc followed by the key. A null key counts as empty.
            byte[] temp = md5.digest((key == null ? "" : key).getBytes(charset));
            for (int i = 0; i < temp.length; i++) {
                // OR-ing with 0xffffff00 always gives eight hex characters, and substring(6) keeps
                // the last two, e.g. 0x0a gives "ffffff0a" and then "0a".
                s += Integer.toHexString((temp[i] & 0xff) | 0xffffff00).substring(6);
            }
            return s;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
