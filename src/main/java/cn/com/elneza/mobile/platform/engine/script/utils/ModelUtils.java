/*
 * Static helpers used across the engine. The central one is getLastValue: it splits a script value
 * on its separator and resolves each part through getSingleValue from controls, app memory, public
 * memory, preferences or app resources. The other helpers convert text to numbers, colours and
 * booleans with fallbacks instead of exceptions, format values before they are sent, read DOM
 * attributes, and check input shapes.
 */
package cn.com.elneza.mobile.platform.engine.script.utils;

import android.graphics.Color;
import android.view.Gravity;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.bean.ArrayItem;
import cn.com.elneza.mobile.platform.engine.script.bean.ArrayResources;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;
import cn.com.elneza.mobile.platform.engine.script.utils.ConstUtils.SpecialChart;
import cn.com.elneza.mobile.platform.engine.script.view.widget.BaseModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Helpers of the script engine: value expressions, conversions, formats and checks.
 */
public class ModelUtils {

    public static boolean hasLength(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * The widgets' "gravity" attribute with '|'-separated parts, the recognised parts combined:
     * "centerVertical|right" gives CENTER_VERTICAL | RIGHT. 0 when no part is recognised.
     */
    public static int combinedGravity(String value) {
        // The parts are compared exactly, so "Right" or " right" is not recognised. A null value
        // throws.
        int gravity = 0;
        // Unknown parts are skipped rather than rejected. For example, "center|foo" gives CENTER.
        for (String part : value.split("\\|")) {
            if (part.equals("center")) {
                gravity |= Gravity.CENTER;
            } else if (part.equals("centerHorizontal")) {
                gravity |= Gravity.CENTER_HORIZONTAL;
            } else if (part.equals("centerVertical")) {
                gravity |= Gravity.CENTER_VERTICAL;
            } else if (part.equals("right")) {
                gravity |= Gravity.RIGHT;
            } else if (part.equals("left")) {
                gravity |= Gravity.LEFT;
            }
        }
        return gravity;
    }

    /**
     * Resolves a script value. Parts joined by "$" are resolved one by one and concatenated. A part
     * is "@id" (the value of that control), "#name" (memory of the app, then the public memory,
     * then SharedPreferences; dotted names reach nested maps), "!name" (SharedPreferences),
     * "string/key" or "dimen/key" (the app's resources), or else a literal. Null gives "".
     */
    public static String getLastValue(String appid, String value, Map<String, BaseModule> viewType) {
        if (!hasLength(value)) {
            return "";
        }
        // A value without '$' skips the split and is resolved as a single part.
        if (value.indexOf('$') == -1) {
            return getSingleValue(appid, value, viewType);
        }
        StringBuffer sb = new StringBuffer();
        String[] parts = value.split(SpecialChart.dChartString);
        for (String part : parts) {
            // Empty parts, such as the one before a leading separator, are skipped. For example,
            // "#name$abc" gives the stored name followed by the literal abc.
            if (hasLength(part)) {
                sb.append(getSingleValue(appid, part, viewType));
            }
        }
        return sb.toString();
    }

    private static String getSingleValue(String appid, String value, Map<String, BaseModule> viewType) {
        String result = value;
        DataStoreManager dataManager = DataStoreManager.getInstance();
        if (value.startsWith(SpecialChart.atChart)) {
            // Controls are looked up by the whole part, prefix included. A missing map or control
            // gives an empty string rather than null.
            BaseModule module = viewType == null ? null : viewType.get(value);
            result = module == null ? "" : module.getValue();
        } else if (value.startsWith(SpecialChart.jChartString)) {
            String name = value.replaceAll(SpecialChart.jChartString, "");
            result = dataManager.getValueFormStaticMemory(appid, name);
            // An empty value at one level falls through to the next, so an empty stored value
            // cannot hide one in the public memory or the preferences.
            if (!hasLength(result)) {
                result = dataManager.getValueFormStaticMemory(FileSetting.getInstance().publicResKey(), name);
            }
            if (!hasLength(result)) {
                result = dataManager.getDataFromPerference(name, "");
            }
        } else if (value.startsWith(SpecialChart.yChartString)) {
            // substring(1) drops exactly one character, so the prefix is taken to be one character
            // long.
            result = dataManager.getDataFromPerference(value.substring(1), "");
        } else if (value.startsWith(SpecialChart.stringPrefix)) {
            // The whole reference, prefix included, is handed to AppsManager, which looks up the
            // key itself.
            result = AppsManager.getInstance().getStringKeyValue(appid, value);
        } else if (value.startsWith(SpecialChart.dimenPrefix)) {
            result = AppsManager.getInstance().getDimenValue(appid, value);
        }
        // Text that matches no prefix falls through unchanged as a literal. Any null from the
        // stores becomes an empty string.
        return result == null ? "" : result;
    }

    /**
     * The value that setStatic stores: resource references are resolved, null becomes "", other
     * text is kept as it is.
     */
    public static String getValueForStore(String appid, String value) {
        if (!hasLength(value)) {
            return "";
        }
        // Only resource references are resolved. Control and memory references are stored as
        // written and so are resolved each time they are read back.
        if (value.startsWith(SpecialChart.stringPrefix) || value.startsWith(SpecialChart.dimenPrefix)) {
            return getSingleValue(appid, value, null);
        }
        return value;
    }

    /**
     * A copy of params with every value resolved by getLastValue, in the same order.
     */
    public static Map<String, String> toLastValueMapByMap(String appid, Map<String, String> params,
            Map<String, BaseModule> viewType) {
        // A LinkedHashMap keeps the caller's entry order, which matters when the values are later
        // sent in sequence. A null params map gives an empty map.
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                map.put(entry.getKey(), getLastValue(appid, entry.getValue(), viewType));
            }
        }
        return map;
    }

    /**
     * phone and bankCard drop the spaces the inputs insert, safePhone hides the middle four digits
     * of an 11-digit number, time1 keeps only the digits ("2015-01-02 10:20:30" gives
     * "20150102102030"), MD5 gives the digest; defaultFormat and empty values are unchanged.
     */
    public static String formatValue(String value, Params.FormatType type) {
        // Null or empty values are returned as they came, so null stays null here, unlike in
        // getLastValue.
        if (!hasLength(value) || type == null) {
            return value;
        }
        switch (type) {
        case phone:
        case bankCard:
            return value.replaceAll("\\s", "");
        case safePhone:
            // For example, "138 1234 5678" becomes "13812345678" and then "138****5678". Numbers
            // of any other length come back with the whitespace removed but not masked.
            String number = value.replaceAll("\\s", "");
            if (number.length() == 11) {
                return number.substring(0, 3) + "****" + number.substring(7);
            }
            return number;
        case time1:
            // Every non-digit is removed, not only the separators, so letters in the text also
            // disappear.
            return value.replaceAll("\\D", "");
        case MD5:
            try {
                return MD5.getMd5(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed digest sends the plain value on unchanged.
            return value;
        default:
            return value;
        }
    }

    /**
     * Items of the string-map named by "array/name" (or just "name"); empty when there is none.
     */
    public static List<ArrayItem> getComboBoxItems(String appid, String value, AppsManager appsManager) {
        List<ArrayItem> items = new ArrayList<ArrayItem>();
        if (hasLength(value)) {
            // The array prefix is optional, so "array/banks" and "banks" name the same entry.
            String name = value.startsWith(SpecialChart.arrayPrefix) ? value.substring(SpecialChart.arrayPrefix.length()) : value;
            Map<String, ArrayResources> resources = appsManager.getResourcesItems(appid);
            if (resources != null && resources.get(name) != null) {
                // The items are copied into a new list, so callers can add to or remove from the
                // result without changing the stored resources.
                items.addAll(resources.get(name).getItems());
            }
        }
        return items;
    }

    /**
     * Attributes of a DOM node, in document order; empty for nodes without attributes.
     */
    public static Map<String, String> parserAttribute(Node node) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        NamedNodeMap attributes = node.getAttributes();
        // Non-element nodes such as text have no attribute map, which gives an empty map.
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                Node attribute = attributes.item(i);
                map.put(attribute.getNodeName(), attribute.getNodeValue());
            }
        }
        return map;
    }

    /** "true" in any case gives true; anything else, null included, gives false. */
    public static boolean StringConverToBoolean(String value) {
        // Surrounding spaces are ignored, so " TRUE " also gives true.
        return value != null && "true".equalsIgnoreCase(value.trim());
    }

    /** Integer value; a decimal is truncated; text that is no number gives 0. */
    public static int StringConverToInt(String value) {
        // Plain integers are parsed directly. Any other text falls back to the double parse and is
        // cast. "12.7" gives 12, "-3.9" gives -3, and "3e10" gives Integer.MAX_VALUE, because the
        // cast clamps.
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return (int) StringConverToDouble(value);
        }
    }

    public static long StringConverToLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            // Same fallback as StringConverToInt, with the cast clamping at the long range
            // instead.
            return (long) StringConverToDouble(value);
        }
    }

    public static double StringConverToDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            // Null, blank and non-numeric text all give 0, so callers cannot tell them apart from
            // a real 0.
            return 0;
        }
    }

    /** "#RRGGBB", "#AARRGGBB" or a colour name; anything else gives transparent. */
    public static int StringConverToColor(String value) {
        try {
            // Color.parseColor throws for unknown names or lengths, and null throws too. Both end
            // in TRANSPARENT.
            return Color.parseColor(value.trim());
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    /** True when the whole text matches the regex; null text or regex gives false. */
    public static boolean compile(String text, String regex) {
        if (text == null || regex == null) {
            return false;
        }
        // An invalid regex throws PatternSyntaxException to the caller. matches() needs the whole
        // text to match, so "12a" fails against "\d+".
        return Pattern.compile(regex).matcher(text).matches();
    }

    /** True when the text mixes at least two of: digits, letters, other characters. */
    public static boolean hasTwoOrMoreTypeChar(String value) {
        if (!hasLength(value)) {
            return false;
        }
        // Each kind is a 0 or 1 flag, so the sum counts kinds rather than characters. "abc123"
        // gives 2, while "aaaa" gives 1. Non-ASCII letters, such as Chinese characters, count as
        // other.
        int digit = 0, letter = 0, other = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = 1;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = 1;
            } else {
                other = 1;
            }
        }
        return digit + letter + other >= 2;
    }

    /** 11 digits starting with 1 and a second digit from 3 to 9. */
    public static boolean isMobileNO(String mobiles) {
        // matches() already needs the whole string to match, so spaces like those getNumber
        // inserts make it fail.
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    /** The number in the 3-4-4 form the inputs show, e.g. "138 1234 5678"; null gives "". */
    public static String getNumber(String number) {
        if (!hasLength(number)) {
            return "";
        }
        // Only plain spaces are stripped before regrouping.
        StringBuffer sb = new StringBuffer(number.replaceAll(" ", ""));
        // The later position is inserted first so it is not shifted by the earlier one.
        // "13812345678" becomes "1381234 5678" and then "138 1234 5678". A short "1234" gives "123
        // 4".
        if (sb.length() > 7) {
            sb.insert(7, ' ');
        }
        if (sb.length() > 3) {
            sb.insert(3, ' ');
        }
        return sb.toString();
    }

    /** Today as yyyyMMdd. */
    public static String getCurrentDateYMD() {
        return getCurrentDateYMDByFormat("yyyyMMdd");
    }

    public static String getCurrentDateYMDByFormat(String format) {
        // A new formatter is made on every call, so none is shared between threads. It uses the
        // default time zone, and an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(format).format(new Date());
    }
}
