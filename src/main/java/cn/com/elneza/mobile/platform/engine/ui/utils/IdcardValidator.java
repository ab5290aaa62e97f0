/*
 * Checks whether a string is a well-formed resident ID number. The input is trimmed and
 * upper-cased, then matched by shape: 15 digits, or 17 digits followed by a digit or X. Both
 * shapes need a listed province prefix and a real birth date. The 18-character form must also end
 * in the check character computed from the first 17 digits.
 */
package cn.com.elneza.mobile.platform.engine.ui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号校验：15 位或 18 位，省份代码、出生日期，18 位还校验末位校验码
 */
public class IdcardValidator {

    /**
     * Codes are wrapped in commas so the check matches a whole two-digit code, never two digits
     * that straddle neighbouring codes.
     */
    private static final String PROVINCE_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    /**
     * One weight for each of the first 17 digits, applied in the same order.
     */
    private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        // Upper-casing lets a lower-case x as the last character pass the regex and the check-code
        // comparison.
        String id = idcard.trim().toUpperCase();
        if (id.matches("\\d{15}")) {
            // The 15-digit form stores a six-digit yyMMdd birth date, so "19" is prefixed;
            // "800101" is checked as 19800101.
            return isValidProvince(id) && isValidBirthday("19" + id.substring(6, 12));
        }
        if (id.matches("\\d{17}[0-9X]")) {
            return isValidProvince(id) && isValidBirthday(id.substring(6, 14)) && getCheckCode(id) == id.charAt(17);
        }
        return false;
    }

    private boolean isValidProvince(String id) {
        return PROVINCE_CODES.contains("," + id.substring(0, 2) + ",");
    }

    /**
     * yyyyMMdd 是真实存在的日期，不早于 1900 年、不晚于今天
     */
    private boolean isValidBirthday(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects dates such as 19800230 instead of rolling them over into
        // March.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            return Integer.parseInt(birthday.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 前 17 位加权求和模 11 得校验码
     */
    private char getCheckCode(String id) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex has already ensured the first 17 characters are digits, so subtracting '0'
            // gives 0 to 9.
            sum += (id.charAt(i) - '0') * POWER[i];
        }
        // Example: a weighted sum of 123 gives 123 % 11 = 2, and CHECK_CODES[2] is 'X'.
        return CHECK_CODES[sum % 11];
    }
}
