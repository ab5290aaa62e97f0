/*
 * Turns Chinese text into pinyin using ICU transliterators that are built lazily and then reused.
 * Two transliterators are cached: one keeps tone marks, and one also folds the result to plain
 * ASCII. getPinyins transliterates the whole string at once. getHeadStr transliterates one
 * character at a time and keeps only the first letter or digit of each. The Context arguments are
 * not read.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity;

import android.content.Context;
import android.icu.text.Transliterator;

/**
 * Pinyin of contact names through ICU's Han-Latin transliterator; other characters pass through.
 */
public class Pinyin4jUtils {

    private static Transliterator plain;
    private static Transliterator toned;

    /**
     * The pinyin of every character joined without spaces, e.g. "张三" gives "zhangsan" (with
     * tone marks, "zhāngsān", when withTone is true). Null gives "".
     */
    public static String getPinyins(Context context, String src, boolean withTone) {
        if (src == null) {
            return "";
        }
        // Every whitespace character is removed, including spaces already in src, so "张 三" also
        // gives "zhangsan".
        return getTransliterator(withTone).transliterate(src).replaceAll("\\s", "");
    }

    /**
     * The first letter of each character's pinyin, e.g. "张三" gives "zs"; letters and digits are
     * kept as they are. Null gives "".
     */
    public static String getHeadStr(Context context, String src) {
        StringBuffer sb = new StringBuffer();
        if (src != null) {
            Transliterator transliterator = getTransliterator(false);
            for (int i = 0; i < src.length(); i++) {
                // A character that transliterates to nothing or only spaces is dropped. So is one
                // whose result starts with punctuation: "A1张-" gives "A1z", because "-" passes
                // through unchanged and is not a letter or digit.
                String pinyin = transliterator.transliterate(String.valueOf(src.charAt(i))).trim();
                if (pinyin.length() > 0 && Character.isLetterOrDigit(pinyin.charAt(0))) {
                    sb.append(pinyin.charAt(0));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Synchronized so that concurrent first calls build each transliterator once. Each one is kept
     * in its static field for the life of the process.
     */
    private static synchronized Transliterator getTransliterator(boolean withTone) {
        if (withTone) {
            if (toned == null) {
                toned = Transliterator.getInstance("Han-Latin");
            }
            return toned;
        }
        if (plain == null) {
            // The chained ID first produces toned Latin and then strips the marks, so "zhāng"
            // becomes "zhang".
            plain = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return plain;
    }
}
