/*
 * Static helpers for an Android app: null-defaulting and character stripping for strings, IPv4 and
 * hex conversions, Base64 encoding, device and display queries, bitmap sampling, scaling and JPEG
 * compression, and key/value storage in SharedPreferences files. Four static fields cache the
 * "personal_setting", "service_setting", "info_setting" and "user_info_setting" files, and the
 * map-based save, get and clear methods open their file lazily with the Context passed in, so they
 * can be called in any order. The business-activity flag is stored as the text "true" or "false"
 * in info_setting through saveInfoSetting and read back through getInfoSetting. The emptiness
 * checks build on nvl and trim, so text made only of half-width spaces counts as empty.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * Cached handle to "info_setting", set by the first info_setting method called; later Context
     * arguments are not used to reopen it.
     */
    private static SharedPreferences mInfoPreferences;
    /**
     * Cached handle to "service_setting", filled lazily by the service_setting methods and kept
     * for the life of the process.
     */
    private static SharedPreferences mServicePreferences;
    /**
     * Cached handle to "personal_setting", shared by saveSetting and getPersonalSetting.
     */
    private static SharedPreferences preferences;
    /**
     * Cached handle to "user_info_setting", filled lazily by the user_info_setting methods.
     */
    private static SharedPreferences mUserInfoPreferences;
    /**
     * The 64-symbol Base64 alphabet; encode indexes it with 6-bit values from 0 to 63.
     */
    private static final char[] legalChars =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /***
     * 将html中特殊字符转义成可以用以显示的方式
     * 字符<对应&lt
     * 字符>对应&gt
     * 字符&对应&amp
     * 字符"对应&quot
     * 字符'对应&#039
     * 字符" "对应&nbsp
     *
     * @param str 需要转义的字符串
     * @return 返回值,如果null则返回null
     */

    public static String escapeHtml(String str) {
        // Null passes through as null rather than becoming an empty string, unlike nvl.
        if (str == null) {
            return null;
        }
        // The "&" must be replaced first. Otherwise the "&" inside entities added by later steps
        // would be escaped again, for example "<" would end up as "&amp;lt;".
        if (str.indexOf("&") != -1) {
            // replaceAll takes a regular expression, but none of the characters replaced in this
            // method is a regex metacharacter, so each one is matched literally.
            str = str.replaceAll("&", "&amp;");
        }
        // The indexOf guards only skip a regex pass when the character is absent; the result would
        // be the same without them.
        if (str.indexOf("<") != -1) {
            str = str.replaceAll("<", "&lt;");
        }
        if (str.indexOf(">") != -1) {
            str = str.replaceAll(">", "&gt;");
        }
        if (str.indexOf("\"") != -1) {
            str = str.replaceAll("\"", "&quot;");
        }
        if (str.indexOf("'") != -1) {
            str = str.replaceAll("'", "&#039;");
        }
        // Every half-width space becomes "&nbsp;", so "a < b" gives "a&nbsp;&lt;&nbsp;b".
        if (str.indexOf(" ") != -1) {
            str = str.replaceAll(" ", "&nbsp;");
        }
        return str;
    }

    /**
     * strの文字列から特殊文字を取り除く。
     *
     * @param str 文字列
     * @param c   特殊文字
     * @return
     */
    public static final String removeChar(String str, char c) {
        // Builds the result one char at a time, keeping every char that differs from c;
        // removeChar("1,234,567", ',') gives "1234567". A null str throws NullPointerException at
        // length().
        String change = "";
        char tmp;
        for (int i = 0; i < str.length(); i++) {
            tmp = str.charAt(i);
            if (tmp != c) {
                change += tmp;
            }
        }
        return change;
    }

    /**
     * コンマを取り除く。
     *
     * @param str 文字列
     * @return
     */
    public static final String removeComma(String str) {
        // removeComma("1,000") gives "1000"; commas anywhere in the text are dropped, not only
        // thousands separators.
        return removeChar(str, ',');
    }

    /**
     * コロンを取り除く。
     *
     * @param str 文字列
     * @return
     */
    public static final String removeColon(String str) {
        // removeColon("12:30") gives "1230".
        return removeChar(str, ':');
    }

    /**
     * スラッシュを取り除く。
     *
     * @param str 文字列
     * @return
     */
    public static final String removeSlash(String str) {
        // removeSlash("a/b/c") gives "abc".
        return removeChar(str, '/');
    }

    /**
     * 文字列の値の前に埋め文字をつけるメソッド。
     *
     * @param value   文字列
     * @param padding 埋め文字
     * @param length  文字列の桁数
     * @return 埋め文字が追加された文字列
     */
    public static String lpad(String value, String padding, int length) {
        // Inserts the whole padding string at the front until the length is at least the target,
        // so a value already long enough comes back unchanged and is never cut. A multi-char
        // padding can overshoot: lpad("7", "ab", 4) goes "7", "ab7", "abab7".
        StringBuffer sb = new StringBuffer(value);

        while (sb.length() < length) {
            sb.insert(0, padding);
        }

        return sb.toString();
    }

    /**
     * NVL(NULL値判定)処理。
     * nullが渡された変数の場合は空文字を返し、nullが渡されなかった変数の場合は自身を返す。
     *
     * @param value 判定文字列
     * @return String 判定文字列
     */
    public static String nvl(String value) {
        // The static type of the argument chooses the overload: a String goes here and keeps its
        // spaces.
        return nvl(value, "");
    }

    /**
     * NVL(NULL値判定)処理。
     * nullが渡された変数の場合は空文字を返し、nullが渡されなかった変数の場合は自身を返す。
     *
     * @param value 判定obj
     * @return String 判定文字列
     */
    public static String nvl(Object value) {
        // An Object argument goes through nvl(Object, String), which removes spaces via
        // toString(Object).
        return nvl(value, "");
    }

    /**
     * NVL(NULL値判定)処理。
     * nullが渡された変数の場合は返却文字列(alt_val)を返し、nullが渡されなかった変数の場合は自身を返す。
     *
     * @param value   判定文字列
     * @param altVal 返却文字列
     * @return String 判定文字列
     */
    public static String nvl(String value, String altVal) {
        return value != null ? value : altVal;
    }

    /**
     * NVL(NULL値判定)処理。
     * nullが渡された変数の場合は返却文字列(alt_val)を返し、nullが渡されなかった変数の場合は自身を返す。
     *
     * @param value   判定obj
     * @param altVal 返却文字列
     * @return String 判定文字列
     */
    public static String nvl(Object value, String altVal) {
        // Non-null objects pass through toString(Object), so every half-width space is removed:
        // nvl((Object) " a b ") gives "ab" while nvl(" a b ") keeps the text as it is.
        return value != null ? toString(value) : altVal;
    }

    /**
     * NVL(NULL値判定)処理。
     * nullまたは長さ0が設定されている場合は第2引数をリターン。
     *
     * @param value       判定文字列
     * @return String 判定文字列
     */
    public static String nvl2(String value, String altVal) {
        // Unlike nvl, an empty string also falls back: nvl2("", "-") gives "-". A string of spaces
        // is not empty here and is returned unchanged.
        return value == null || value.length() == 0 ? altVal : value;
    }

    /**
     * NVL(NULL値判定)処理。
     * nullが設定されている場合は第2引数をリターン。
     *
     * @param value       判定obj
     * @return String 判定文字列
     */
    public static String nvl3(Object value, String altVal) {
        // Uses the object's own toString with no space removal, so nvl3(" a ", "") keeps both
        // spaces, unlike nvl(Object, String).
        return value != null ? value.toString() : altVal;
    }

    /**
     * unnvl。
     *
     * @param value -----と値が同等の場合は空文字
     * @return value
     */
    public static String unnvl(String value) {
        // Maps the placeholder "-----" back to an empty string; equals is called on value, so null
        // throws NullPointerException.
        return value.equals("-----") ? "" : value;
    }

    /**
     * unnvl2。
     *
     * @param value --:--と値が同等の場合は空文字
     * @return value
     */
    public static String unnvl2(String value) {
        // Maps the placeholder "--:--" back to an empty string; a null value throws
        // NullPointerException.
        return value.equals("--:--") ? "" : value;
    }

    /**
     * unnvl3。
     *
     * @param value -----と等しい場合、または長さ0の場合は0
     * @return value
     */
    public static String unnvl3(String value) {
        // Both the empty string and "-----" become "0"; length() is called first, so null throws.
        return value.length() == 0 || value.equals("-----") ? "0" : value;
    }

    /**
     * Bit筛选。
     *
     * @param ptnSrc   条件值
     * @param dstValue 目的值
     * @return boolean
     */
    public static boolean isBitOn(int ptnSrc, int dstValue) {
        boolean bRet = false;
        // True only when every bit set in dstValue is also set in ptnSrc: isBitOn(0b1011, 0b0011)
        // is true, isBitOn(0b1001, 0b0011) is false, and a dstValue of 0 always gives true.
        if ((ptnSrc & dstValue) == dstValue) {
            bRet = true;
        }
        return bRet;
    }

    /**
     * 拼接字符串使用逗号分割
     *
     * @param strArray 需要拼接的字符串数组
     * @return 拼接好的字符串
     */
    public static String makeCsvString(String[] strArray) {
        // Puts a comma between elements and none after the last: {"a","b","c"} gives "a,b,c", an
        // empty array gives "", and a null array gives null. A null element appears as "null", and
        // elements that contain commas are not quoted.
        if (strArray != null) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < strArray.length; i++) {
                buf.append(strArray[i]);
                if (i != strArray.length - 1) {
                    buf.append(",");
                }
            }
            return buf.toString();
        }
        return null;
    }

    /**
     * IPアドレスを数値型に変換。
     *
     * @param remoteAddr IPアドレス。
     * @return 数値型IPアドレス。
     */
    public static String convAddr(String remoteAddr) {
        String s = null;
        if (remoteAddr != null) {
            StringBuffer buf = new StringBuffer();
            // The dot is escaped because split takes a regex where "." alone matches any char.
            // Only input that splits into exactly four parts is converted; anything else returns
            // null.
            String[] str = remoteAddr.split("\\.");
            if (str == null || (str != null && str.length == 4)) {
                DecimalFormat fmt = new DecimalFormat("000");
                for (int nCnt = 0; nCnt < str.length; nCnt++) {
                    buf.append(fmt.format(Integer.parseInt(str[nCnt])));
                }
                return buf.toString();
            }
        }
        return s;
    }

    /**
     * 数値型をIPアドレスを変換。
     *
     * @param remoteAddr 数値型アドレス。
     * @return IPアドレス。
     */
    public static String convAddrRev(Long remoteAddr) {
        // remoteAddr is unboxed for the comparison, so a null Long throws NullPointerException;
        // zero maps to "0".
        if (remoteAddr == 0) {
            return "0";
        } else {
            // 先頭の0が数値化で失われるため12桁に戻す
            String s = lpad(String.valueOf(remoteAddr), "0", 12);
            StringBuffer buf = new StringBuffer();
            buf.append(Integer.parseInt(s.substring(0, 3)));
            buf.append(".");
            buf.append(Integer.parseInt(s.substring(3, 6)));
            buf.append(".");
            buf.append(Integer.parseInt(s.substring(6, 9)));
            buf.append(".");
            buf.append(Integer.parseInt(s.substring(9, 12)));
            return buf.toString();
        }
    }

    /**
     * 2000年1月1日からの経過日数を「年/月/日」形式の文字列に変換する。
     */
    public static String convCardDate2(int totalDay,
                                       String delim) {

        // GregorianCalendar months are zero-based, so month 0 is January; the start is the first
        // day of 2000.
        GregorianCalendar gcal = new GregorianCalendar(2000, 0, 1);
        // Adding to DAY_OF_YEAR rolls over into later months and years, and a negative totalDay
        // moves backwards: since 2000 is a leap year, 366 lands on the first day of 2001.
        gcal.add(Calendar.DAY_OF_YEAR, totalDay);

        // The separator is always "/", and the month (shifted back to one-based) and day are not
        // zero-padded, so day 31 prints as 2000/2/1.
        return Integer.toString(gcal.get(Calendar.YEAR)) + "/"
                + Integer.toString(gcal.get(Calendar.MONTH) + 1) + "/"
                + Integer.toString(gcal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 表示長さを超える場合、後ろの文字を「...」で置き換える。 <br>
     *
     * @param val 文字列
     * @param num 表示する長さ
     **/
    public static String convListStr(String val, int num) {
        // Text longer than num is cut to num chars plus "...", so the result is num + 3 long:
        // convListStr("abcdefg", 4) gives "abcd...". Text of length num or less is returned
        // unchanged.
        if (val.length() > num) {
            String strRes = val.substring(0, num);
            strRes = strRes + "...";
            return strRes;
        }
        return val;
    }

    /**
     * ファイルをコピーする。
     **/
    public void copyFile(File in, File out) throws Exception {
        // An instance method, unlike the rest of the class; the whole source is handed to one
        // transferTo call starting at position 0 for the source's full size.
        FileChannel sourceChannel = new FileInputStream(in).getChannel();
        FileChannel destinationChannel = new FileOutputStream(out)
                .getChannel();
        sourceChannel.transferTo(0, sourceChannel.size(),
                destinationChannel);
        sourceChannel.close();
        destinationChannel.close();
    }

    /**
     * The pattern is parsed again on each call; numFormat(5, "000") gives "005". Grouping and
     * decimal symbols come from the default locale.
     */
    public static String numFormat(int value, String format) {
        DecimalFormat decform = new DecimalFormat(format);
        return decform.format(value);
    }

    /**
     * Same as the int overload for long values; numFormat(1234567L, "#,###") gives "1,234,567" in
     * a locale that groups with commas.
     */
    public static String numFormat(long value, String format) {
        DecimalFormat decform = new DecimalFormat(format);
        return decform.format(value);
    }

    /**
     * The float is widened to double before formatting, so the printed digits follow the double
     * value of the float.
     */
    public static String numFormat(float value, String format) {
        DecimalFormat decform = new DecimalFormat(format);
        return decform.format(value);
    }

    /**
     * DecimalFormat rounds HALF_EVEN by default: numFormat(3.14159, "0.00") gives "3.14" and
     * numFormat(2.5, "0") gives "2".
     */
    public static String numFormat(double value, String format) {
        DecimalFormat decform = new DecimalFormat(format);
        return decform.format(value);
    }

    /**
     * NCS(Null String判定)処理。
     * nullが渡された変数の場合は空文字を返し、nullが渡されなかった変数の場合は自身を返す。
     *
     * @param value 判定文字列
     * @return String 判定文字列
     */
    public static String ncs(String value) {
        // Behaves like nvl(String): null becomes "", anything else is returned as it is.
        return ncs(value, "");
    }

    /**
     * NCS(Null String判定)処理。
     * nullが渡された変数の場合は返却文字列(alt_val)を返し、nullが渡されなかった変数の場合は自身を返す。
     *
     * @param value   判定文字列
     * @param altVal 返却文字列
     * @return String 判定文字列
     */
    public static String ncs(String value, String altVal) {
        return value != null ? value : altVal;
    }

    /**
     * Hex文字列をバイナリへ変換する.
     */
    public static byte[] convertHexToBinary(String orgStr) {
        byte[] retData;

        // Null input yields an empty array rather than null.
        if (orgStr == null) {
            retData = new byte[0];
        } else {
            // Two hex digits make one byte, and an odd trailing digit is ignored: "0aF" gives the
            // single byte 0x0A.
            int count = orgStr.length() / 2;
            retData = new byte[count];

            for (int i = 0; i < count; i++) {
                // Radix 16 accepts upper and lower case; a non-hex pair throws
                // NumberFormatException. Values 128 to 255 wrap to negative bytes through
                // byteValue, so "ff" gives -1.
                int tmp = Integer.parseInt(
                        orgStr.substring(i * 2, i * 2 + 2), 16);
                Integer tmpInt = new Integer(tmp);

                retData[i] = tmpInt.byteValue();
            }
        }
        return retData;
    }

    /**
     * バイナリをhex文字列へ変換する.
     */
    public static String convertBinaryToHex(byte[] data) {
        // Null and empty input both give "", never null.
        if (data == null || data.length == 0) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            buf.append(convertBinaryToHex(data[i]));
        }
        return buf.toString();
    }

    /**
     * バイナリをhex文字列へ変換する.
     */
    private static String convertBinaryToHex(byte data) {
        // Masking with 0xFF stops sign extension, so the byte -1 becomes "ff" rather than
        // "ffffffff".
        String str = Integer.toHexString(data & 0xFF);
        str = "00" + str;
        // Prefixing "00" and keeping the last two chars zero-pads single digits: 0x0A gives "a",
        // then "00a", then "0a". Output is lower case, which convertHexToBinary accepts back.
        return str.substring(str.length() - 2);
    }

    /**
     * TRIMする。
     * 受け取った文字列の全スペース(半角)を削除
     *
     * @param str 変換前文字列
     * @return 変換結果文字列
     */
    public static String trim(String str) {
        // Removes every half-width space anywhere in the text, not only at the ends, and keeps
        // tabs, newlines and full-width spaces: "a b " gives "ab". Null throws
        // NullPointerException.
        return str.replaceAll(" ", "");
    }

    /**
     * 空ではないか。
     *
     * @param str 文字列
     * @return 空ではない場合、true
     */
    public static boolean isNotEmpty(String str) {
        // Null and text of only half-width spaces count as empty; "\t" counts as not empty.
        return !"".equals(trim(nvl(str)));
    }

    /**
     * 空ではないか。
     *
     * @param str 文字列
     * @return 空ではない場合、true
     */
    public static boolean isNotEmpty(Object str) {
        // nvl(Object) has already stripped the spaces, so an Integer 0 is not empty and null is
        // empty.
        return !"".equals(trim(nvl(str)));
    }

    /**
     * 空であるか。
     *
     * @param str 文字列
     * @return 空である場合、true
     */
    public static boolean isEmpty(String str) {
        // The exact negation of isNotEmpty(String) for every input, null included.
        return "".equals(trim(nvl(str)));
    }

    /**
     * 文字列に変換する。
     *
     * @param obj 変換前オブジェクト
     * @return 変換結果文字列
     */
    public static String toString(Object obj) {
        if (obj == null) {
            return "";
        } else {
            // String.valueOf followed by trim, so spaces inside the text are lost too: "New York"
            // becomes "NewYork". Null gives "" rather than the "null" that valueOf would give.
            return trim(String.valueOf(obj));
        }
    }

    /**
     * 保存共通配置信息
     *
     * @param path  保存場所
     * @param key   保存キー
     * @param value 保存値
     */
    public static void saveSettingValue(Context context, String path,
                                        String key, String value) {
        // Opens the named file on every call with no caching, unlike the fixed-name methods below.
        SharedPreferences settingInfo = context.getSharedPreferences(
                path, Context.MODE_PRIVATE);
        Editor editor = settingInfo.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    /**
     * 共通配置信息取得
     *
     * @param path  保存場所
     * @param key   キー
     */
    public static String getSettingValue(Context context, String path,
                                         String key) {
        SharedPreferences settingInfo = context.getSharedPreferences(
                path, Context.MODE_PRIVATE);
        // A missing key gives null here, whereas the cached-file getters give "".
        String value = settingInfo.getString(key, null);
        return value;
    }

    /**
     * 正規表現を用いて文字列を検証する。
     *
     * @param str  検証文字列
     * @param expr 正規表現
     * @return 判定結果
     */
    public static boolean checkString(String str, String expr) {
        // String.matches needs the whole string to match, so checkString("abc1", "[a-z]+") is
        // false; a null str throws.
        return str.matches(expr);
    }

    /**
     * 验证手机号码
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {

        // Accepts exactly eleven ASCII digits: a leading 1, a second digit from 3 to 9, then nine
        // more digits. The pattern is compiled on each call, and a null argument throws.
        Pattern p = Pattern
                .compile("^1(3[\\d]|4[\\d]|5[\\d]|6[\\d]|7[\\d]|8[\\d]|9[\\d])\\d{8}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();

    }

    /**
     * 保存個人設定
     *
     * @param context
     * @param map     存储内容
     */
    public static void saveSetting(Context context, Map<String, String> map) {
        // The file is opened with the first Context passed in, and the cached handle is reused by
        // every later call.
        if (preferences == null) {
            preferences = context.getSharedPreferences(
                    "personal_setting", Context.MODE_PRIVATE);
        }
        Editor editor = preferences.edit();
        // All entries go into one editor and one commit, so the map is stored together; keys not
        // in the map keep their old values, and a null value removes its key.
        Iterator<String> ite = map.keySet().iterator();
        String key = null;
        while (ite.hasNext()) {
            key = ite.next();
            editor.putString(key, map.get(key));
        }
        editor.commit();
    }

    /**
     * 取得個人設定
     *
     * @param context
     * @param key     キー
     */
    public static String getPersonalSetting(Context context, String key) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(
                    "personal_setting", Context.MODE_PRIVATE);
        }

        // The value is read twice, once for this debug log and once to return; a missing key gives
        // "".
        Log.d("CommonUtil", "preferences.getString(" + key + ", '') = " + preferences.getString(key, ""));
        return preferences.getString(key, "");
    }

    /**
     * service_setting 保存
     *
     * @param context
     * @param map     存储内容
     */
    public static void saveServiceSetting(Context context,
                                          Map<String, String> map) {
        // Same lazy opening as saveSetting, but for "service_setting".
        if (mServicePreferences == null) {
            mServicePreferences = context.getSharedPreferences(
                    "service_setting", Context.MODE_PRIVATE);
        }
        Editor editor = mServicePreferences.edit();
        Iterator<String> ite = map.keySet().iterator();
        String key = null;
        while (ite.hasNext()) {
            key = ite.next();
            editor.putString(key, map.get(key));
        }
        // One commit for the whole map, written synchronously.
        editor.commit();
    }

    /**
     * service_setting 读取
     *
     * @param context
     * @param key     キー
     */
    public static String getServiceSetting(Context context, String key) {
        if (mServicePreferences == null) {
            mServicePreferences = context.getSharedPreferences(
                    "service_setting", Context.MODE_PRIVATE);
        }

        // Logs the looked-up value under the "CommonUtil" tag before returning it; a missing key
        // gives "".
        Log.d("CommonUtil", "preferences.getString(" + key + ", '') = " + mServicePreferences.getString(key, ""));
        return mServicePreferences.getString(key, "");
    }

    /**
     * service_setting 清除
     *
     * @param context
     */
    public static void clearServiceSetting(Context context) {
        if (mServicePreferences == null) {
            mServicePreferences = context.getSharedPreferences(
                    "service_setting", Context.MODE_PRIVATE);
        }
        Editor editor = mServicePreferences.edit();
        // clear removes every key in service_setting and commit applies it; the cached handle
        // stays set for later calls.
        editor.clear();
        editor.commit();
    }

    /**
     * info_setting 保存
     *
     * @param context
     * @param map     存储内容
     */
    public static void saveInfoSetting(Context context,
                                       Map<String, String> map) {
        // Lazily opens "info_setting"; setBusinessActivityStive also writes through here.
        if (mInfoPreferences == null) {
            mInfoPreferences = context.getSharedPreferences("info_setting",
                    Context.MODE_PRIVATE);
        }
        Editor editor = mInfoPreferences.edit();
        Iterator<String> ite = map.keySet().iterator();
        String key = null;
        while (ite.hasNext()) {
            key = ite.next();
            editor.putString(key, map.get(key));
        }
        editor.commit();
    }

    /**
     * info_setting 读取
     *
     * @param context
     * @param key     キー
     */
    public static String getInfoSetting(Context context, String key) {
        if (mInfoPreferences == null) {
            mInfoPreferences = context.getSharedPreferences("info_setting",
                    Context.MODE_PRIVATE);
        }
        // A missing key gives "", which isBusinessActivityStive reads as false.
        return mInfoPreferences.getString(key, "");
    }

    /**
     * info_setting 清除
     *
     * @param context
     */
    public static void clearInfoSetting(Context context) {
        if (mInfoPreferences == null) {
            mInfoPreferences = context.getSharedPreferences("info_setting",
                    Context.MODE_PRIVATE);
        }
        Editor editor = mInfoPreferences.edit();
        // Removes every key in info_setting, so the business-activity flag reads as false
        // afterwards.
        editor.clear();
        editor.commit();
    }

    /**
     * user_info_setting 保存
     *
     * @param context
     * @param map     存储内容
     */
    public static void saveUserInfoSetting(Context context,
                                           Map<String, String> map) {
        // Lazily opens "user_info_setting" with the first Context passed in.
        if (mUserInfoPreferences == null) {
            mUserInfoPreferences = context.getSharedPreferences(
                    "user_info_setting", Context.MODE_PRIVATE);
        }
        Editor editor = mUserInfoPreferences.edit();
        Iterator<String> ite = map.keySet().iterator();
        String key = null;
        while (ite.hasNext()) {
            key = ite.next();
            editor.putString(key, map.get(key));
        }
        editor.commit();
    }

    /**
     * user_info_setting 读取
     *
     * @param context
     * @param key     キー
     */
    public static String getUserInfoSetting(Context context, String key) {
        if (mUserInfoPreferences == null) {
            mUserInfoPreferences = context.getSharedPreferences(
                    "user_info_setting", Context.MODE_PRIVATE);
        }
        // A missing key gives "" rather than null.
        return mUserInfoPreferences.getString(key, "");
    }

    /**
     * user_info_setting 清除
     *
     * @param context
     */
    public static void clearUserInfoSetting(Context context) {
        if (mUserInfoPreferences == null) {
            mUserInfoPreferences = context.getSharedPreferences(
                    "user_info_setting", Context.MODE_PRIVATE);
        }
        Editor editor = mUserInfoPreferences.edit();
        // Removes every key in user_info_setting.
        editor.clear();
        editor.commit();
    }

    /**
     * 取得json数据
     *
     * @param context
     * @param data    データ的来源
     * @throws JSONException
     */
    public static void getJsonData(Context context, String data) throws JSONException {
        // Parses data through the instrumentation wrapper; malformed JSON throws JSONException to
        // the caller.
        JSONObject getObj = NBSJSONObjectInstrumentation.init(data);
        JSONObject jsonObj;
        // getJSONArray throws JSONException when "datas" is missing or is not an array; a present
        // but empty array shows a long toast on the given context.
        JSONArray datasJson = getObj.getJSONArray("datas");

        if (datasJson == null || datasJson.length() == 0) {
            Toast.makeText(context, "user is not useful",
                    Toast.LENGTH_LONG).show();
        } else {
            // After the loop getObj points at the last element; getString then throws
            // JSONException when that element has no "value" key.
            for (int i = 0; i < datasJson.length(); i++) {
                jsonObj = datasJson.getJSONObject(i);
                getObj = jsonObj;
            }
            getObj.getString("value");
        }
    }

    /**
     * 通过TelephonyManager得到IMEI码
     *
     * @param context
     * @return
     */
    public static String getImeiCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission and can return null; null is turned
        // into "".
        String res = tm.getDeviceId();
        if (res == null || "".equals(res)) {
            res = "";
        }
        return res;
    }

    /**
     * 通过TelephonyManager得到IMSI码
     *
     * @param context
     * @return
     */
    public static String getImsiCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getSubscriberId can return null when no SIM is available; the result is turned into ""
        // in that case.
        String res = tm.getSubscriberId();
        if (res == null || "".equals(res)) {
            res = "";
        }
        return res;
    }

    /**
     * 取得mac地址
     *
     * @param context
     * @return
     */
    public static String getLocalMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // A null or empty address is replaced by the fixed all-zero form, so callers always get
        // colon-separated text.
        String res = info.getMacAddress();
        if (res == null || "".equals(res)) {
            res = "00:00:00:00:00:00";
        }
        return res;
    }

    /**
     * 取得android_id
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        // Settings.Secure.getString can return null, and this value is returned without the ""
        // fallback used for IMEI and IMSI.
        String androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * 利用IMEI码、IMSI码、android_id、形成10位的终端识别码
     *
     * @param context
     * @return
     */
    public static String getTerminalCode(Context context) throws Exception {

        // Concatenates IMEI, IMSI and Android ID before hashing; a null Android ID enters the
        // concatenation as the text "null".
        String terminal = MD5.getMd5(getImeiCode(context)
                + getImsiCode(context) + getAndroidId(context));
        // Keeps the last ten characters of the hash string.
        return terminal.substring(terminal.length() - 10, terminal.length());

    }

    /**
     * 全角转半角的函数(DBC case)
     * <p>
     * 全角空格为12288，半角空格为32
     * 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
     *
     * @param input 需要转化的字符串
     * @return 半角字符串
     */
    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space (12288) becomes the ASCII space; continue skips the range
            // check for it.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms 65281 to 65374 shift down by 65248 onto ASCII 33 to 126: full-width
            // A (65313) becomes 'A' (65). Other chars are left as they are, and null input throws.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 提取字符串中的数字
     *
     * @param str
     * @return String
     */
    public static String splitStr(String str) {
        String resStr;
        if (str != null && str.length() > 0) {
            char[] res = str.toCharArray();
            resStr = "";
            for (int i = 0; i < res.length; i++) {
                // Keeps only ASCII digits, 48 to 57, in their order: "a1b22c" gives "122".
                // Full-width digits are dropped, and null or empty input gives "".
                if (res[i] >= 48 && res[i] <= 57) {
                    resStr += res[i];
                }
            }
        } else {
            resStr = "";
        }

        return resStr;
    }

    /**
     * 输入系统长度限制
     *
     * @return InputFilter[]
     */
    public static InputFilter[] maxLength() {
        // The filter counts UTF-8 bytes of the whole current text plus the incoming text, and
        // rejects the insertion by returning "" when the sum exceeds 3.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                // dest still holds any text being replaced, so a selection counts against the
                // limit. With "ab" in the field, typing "c" makes 3 bytes and is accepted, and a
                // further "d" makes 4 and is dropped; one CJK character is 3 bytes and fills the
                // field alone.
                int destLength = 0, sourceLength = 0;
                try {
                    destLength = dest.toString().getBytes("UTF-8").length;
                    sourceLength = source.toString().getBytes("UTF-8").length;
                    Log.d("filter", "sourceLength = " + sourceLength);
                    Log.d("filter", "destLength = " + destLength);
                    Log.d("filter", "source = " + source);
                    Log.d("filter", "dest = " + dest);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Returning source accepts the input unchanged, and returning "" discards it.
                return destLength + sourceLength > 3 ? "" : source;

            }
        };
        // Returned as a one-element array, the form that TextView.setFilters takes.
        InputFilter[] filters = {filter};
        return filters;
    }

    /**
     * 获取屏幕信息
     *
     * @param context
     **/
    public static String getSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // getMetrics fills dm from the default display.
        manager.getDefaultDisplay().getMetrics(dm);
        int h = dm.heightPixels;
        int w = dm.widthPixels;
        // Height comes first: a portrait 1080 by 1920 screen gives "1920X1080", and the values
        // swap when the orientation changes.
        String size = h + "X" + w;
        return size;
    }

    /**
     * 获取系统版本信息
     **/
    public static String getOs() {
        // The user-visible release string, such as "9", not the API level.
        String os = android.os.Build.VERSION.RELEASE;
        return os;
    }

    /**
     * 获取手持终端型号
     **/
    public static String getModel() {
        String model = android.os.Build.MODEL;
        return model;
    }

    /**
     * 获取手持终端品牌
     **/
    public static String getBrand() {
        // Build.MANUFACTURER is returned as the brand, not Build.BRAND.
        String brand = android.os.Build.MANUFACTURER;
        return brand;
    }

    /**
     * 判断是不是英文字符串
     *
     * @param str
     * @return
     */
    public static boolean isAlpha(String str) {
        // One or more ASCII letters only: the empty string, digits, spaces and accented letters
        // all give false, and null throws.
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");

        return pattern.matcher(str).matches();
    }

    /**
     * 将图片转换成Byte数组
     *
     * @param bitmap
     * @return
     */
    public static byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 65, so transparency is lost and the bytes are lossy.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 65, out);
        // Closing a ByteArrayOutputStream has no effect, and toByteArray still works after it.
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * 将byte数组转换成图片
     *
     * @param temp byte数组
     * @return
     */
    public static Bitmap getBitmapFromByte(byte[] temp) {
        if (temp != null) {
            // decodeByteArray returns null for bytes it cannot decode, the same result as null
            // input.
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(temp, 0, temp.length);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * 将byte数组转换成BASE64位String
     *
     * @param data byte[]
     * @return String
     */
    public static String encode(byte[] data) {

        int start = 0;
        int len = data.length;
        // Initial capacity of 1.5 times the input; the buffer grows if the 4/3 output plus spaces
        // needs more.
        StringBuffer buf = new StringBuffer((data.length * 3) / 2);

        // end is the last index at which a full three-byte group can start; the loop handles only
        // full groups and leaves 0, 1 or 2 bytes. Empty data skips the loop and both tail
        // branches, giving "", and null throws.
        int end = len - 3;
        int i = start;
        int n = 0;

        while (i <= end) {
            // Three bytes are packed into 24 bits, each masked with 0xff to undo sign extension.
            int d = ((((int) data[i]) & 0xff) << 16)
                    | ((((int) data[i + 1]) & 0xff) << 8)
                    | (((int) data[i + 2]) & 0xff);

            // The 24 bits are split into four 6-bit indices: "Man" (0x4D, 0x61, 0x6E) packs to
            // 0x4D616E, giving indices 19, 22, 5 and 46, which is "TWFu".
            buf.append(legalChars[(d >> 18) & 0x3f]);
            buf.append(legalChars[(d >> 12) & 0x3f]);
            buf.append(legalChars[(d >> 6) & 0x3f]);
            buf.append(legalChars[d & 0x3f]);

            i += 3;

            // n is post-incremented, so a space follows every fifteenth group (60 characters) and
            // n restarts at 0; 45 input bytes give 60 characters and then a trailing space.
            if (n++ >= 14) {
                n = 0;
                buf.append(" ");
            }
        }

        // Two bytes left: their 16 bits give three symbols and one "=", so "Ma" becomes "TWE=".
        if (i == start + len - 2) {
            int d = ((((int) data[i]) & 0xff) << 16)
                    | ((((int) data[i + 1]) & 255) << 8);

            buf.append(legalChars[(d >> 18) & 0x3f]);
            buf.append(legalChars[(d >> 12) & 0x3f]);
            buf.append(legalChars[(d >> 6) & 0x3f]);
            buf.append("=");
        } else if (i == start + len - 1) {
            // One byte left: its 8 bits give two symbols and "==", so "M" becomes "TQ==".
            int d = (((int) data[i]) & 0xff) << 16;

            buf.append(legalChars[(d >> 18) & 0x3f]);
            buf.append(legalChars[(d >> 12) & 0x3f]);
            buf.append("==");
        }
        return buf.toString();
    }

    /**
     * 获取图片
     *
     * @param path 图片路径
     * @return
     */
    public static Bitmap getImageFromSdcard(String path) {
        File file = new File(path);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight in options and allocates no
            // pixels.
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(path, options);

            int width=640;
            options.inJustDecodeBounds = false;
            // Integer division by 640 sets the sample size: a 2000-pixel-wide image gives 3, and
            // anything narrower than 640 gives 0, which becomes 1. The decoder may round the
            // sample size down to a power of two.
            int be = (options.outWidth / width);
            if (be <= 0) {
                be = 1;
            }
            options.inSampleSize = be;
            // Second decode with the same options, now reading pixels; null is returned if the
            // file cannot be decoded.
            return NBSBitmapFactoryInstrumentation.decodeFile(path, options);
        } else {
            return null;
        }
    }

    /**
     * 图片缩放
     *
     * @param bitMap
     * @return
     */
    public static Bitmap imageZoom(Bitmap bitMap) {
        // The target is 640 by 480 pixels whatever the source shape, so aspect ratio is not kept.
        double degreesX = 640.0;
        double degreesY = 480.0;

        return zoomImage(bitMap, degreesX, degreesY);
    }

    /**
     * 图片质量压缩
     *
     * @param image 图片
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Integer division by 1024 means up to 300 KB plus 1023 bytes still passes. The first pass
        // re-encodes at quality 100 again, then at 90, 80 and so on, down to a final pass at 0.
        while (baos.toByteArray().length / 1024 > 300 && options >= 0) { // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        // The bytes are decoded into a new Bitmap of the same pixel size, so only the JPEG quality
        // loss persists, not a smaller bitmap in memory.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * 图片质量压缩并且保存文件
     *
     * @param bmp  图片
     * @param file 文件
     */
    public static void compressBmpToFile(Bitmap bmp, File file) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos); //质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
        // Quality drops before each re-encode, so 100, 90 and down to 0 are each tried once, and
        // the loop ends after quality 0 even if the data is still above 300 KB.
        while (baos.toByteArray().length / 1024 > 300 && options > 0) {    //循环判断如果压缩后图片是否大于300kb,大于继续压缩

            baos.reset(); //重置baos即清空baos
            options -= 10;//每次都减少10
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            // bmp is recycled only after a successful write, so the caller must not draw it
            // afterwards; if writing throws, the bitmap stays usable and the trace is printed.
            bmp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片像素大小
     *
     * @param srcPath 图片路径
     * @return
     */
    public static Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        // Bounds-only decode that fills outWidth and outHeight without allocating pixels.
        NBSBitmapFactoryInstrumentation.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // The sample size follows the longer side: a 3000 by 2000 image takes the width branch and
        // gives 6, and a 2000 by 3000 image takes the height branch and gives 3. Square images
        // match neither branch and are decoded at full size.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        return NBSBitmapFactoryInstrumentation.decodeFile(srcPath, newOpts);
    }

    /**
     * 缩放图片
     *
     * @param bgimage
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // Width and height scale separately: 1280 by 960 to 640 by 480 gives 0.5 on both, while
        // 1000 by 1000 gives 0.64 and 0.48 and distorts the image.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // filter true smooths the scaled pixels; the source bitmap is left as it is, and it can be
        // returned itself when both scales are 1.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }


    /**
     * True only when every char is a CJK ideograph from U+4E00 to U+9FA5 or the middle dot U+00B7;
     * the first other char ends the loop with false. Empty text gives false because result starts
     * false, and null throws.
     */
    public static boolean isChinese(String str) {

        boolean result = false;
        char[] chars = str.toCharArray();
        for (char c : chars) {
            int v = (int) c;
            if ((v >= 0x4e00 && v <= 0x9fa5) || v == 0x00b7) {
                result = true;
                continue;
            } else {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 错误日志显示
     *
     * @param map
     */
    public static int showErrorMsg(Map<String, String> map) {
        // Returns a string resource id, or 0 when the map has no "errcode" key; 0 is not a valid
        // resource id, so callers must check for it before looking the text up.
        int strShowMsg = 0;
        // Codes are compared as exact strings, so "010001" or " 10001" fall through to the default
        // message.
        if (map.containsKey("errcode")) {
            String errcode = map.get("errcode");
            if ("10001".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_3;
            } else if ("10002".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_4;
            } else if ("10006".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_5;
            } else if ("10014".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_6;
            } else if ("10018".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_7;
            } else if ("10030".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_8;
            } else if ("10037".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_9;
            } else if ("10100".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_10;
            } else if ("10120".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_11;
            } else if ("11111".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_12;
            } else if ("15001".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_13;
            } else if ("15002".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_14;
            } else if ("15005".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_15;
            } else if ("15030".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_16;
            } else if ("15031".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_17;
            } else if ("15040".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_18;
            } else if ("15106".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_19;
            } else if ("15107".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_20;
            } else if ("16101".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_21;
            } else if ("16103".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_22;
            } else if ("24009".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_23;
            } else if ("24010".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_24;
            } else if ("24011".equals(errcode)) {
                strShowMsg = R.string.str_bank_deduted_fail_msg_25;
            } else {
                // Any other code, including a null value under the key, gets this default
                // resource.
                strShowMsg = R.string.str_bank_deduted_fail_msg_2;
            }
        }
        return strShowMsg;
    }

    /**
     * 取得当前版本号。
     *
     * @param context
     * @return 当前版本号。
     */
    public static String getApkVersion(Context context) {
        String strVerNum = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo info;
            // Looks up this app's own package; versionName is the manifest's text version.
            info = pm.getPackageInfo(context.getPackageName(), 0);
            strVerNum = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the lookup fails or no versionName is set.
        return strVerNum;
    }

    /**
     * 業務APPはアクティブかどうかを確認する
     *
     * @param context
     * @return
     */
    public static boolean isBusinessActivityStive(Context context) {
        // Only the exact text "true" counts; a missing key comes back as "" and gives false.
        String str = getInfoSetting(context, "businessActivityStive");
        boolean res = false;
        if ("true".equals(str)) {
            res = true;
        }
        return res;
    }

    /**
     * 業務APPのアクティブ状態を設定する
     *
     * @param context
     * @param businessActivityStive
     */
    public static void setBusinessActivityStive(Context context,
                                                boolean businessActivityStive) {
        // Only this one key is written, so other info_setting entries are kept.
        Map<String, String> map = new HashMap<String, String>();
        if (businessActivityStive) {
            map.put("businessActivityStive", "true");
        } else {
            map.put("businessActivityStive", "false");
        }
        saveInfoSetting(context, map);
    }

    /**
     * 获取html值
     *
     * @param str
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Spanned getHtmlStr(String str) {
        // Null and text of only spaces both become Html.fromHtml(""), so fromHtml never gets null.
        return isEmpty(str) ? Html.fromHtml("") : Html.fromHtml(str);
    }

    /**
     * 隐藏关键字段
     * @param field
     * @param first
     * @param end
     * @return
     */
    public static String hideImportantField(String field, int first, int end) {
        // Keeps [0, first) and [end, length), with one "*" for each char in between: ("abcdefgh",
        // 2, 5) gives "ab***fgh". first equal to end leaves the text unchanged, and indices
        // outside 0 <= first <= end <= length throw StringIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder();
        sb.append(field.substring(0, first));
        for (int i = first; i < end; i++) {
            sb.append("*");
        }
        sb.append(field.substring(end));
        return sb.toString();
    }

    /**
     *
     * 判断邮政编码
     * @param post
     * @return  true 正确   false 错误
     */
    public static boolean checkPost(String post) {
        boolean isPost;
        // matches() anchors both ends, so only exactly six ASCII digits pass, leading zero
        // included: "123456" passes, while "12345" and "1234567" fail.
        isPost = post.matches("[0-9]\\d{5}(?!\\d)");
        return isPost;
    }

}
