/*
 * Validates form text in a fixed order of checks, each turned on by its own flag: empty, too long,
 * then regex. The first failing check returns a resource string chosen from the prompts array.
 * PromptInfo holds ready-made prompt arrays for particular fields.
 */
package cn.com.elneza.mobile.platform.engine.ui.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.brivavex.e.store.R;

/**
 * 输入校验：通过时返回原文，否则返回对应的提示文字
 */
public class PowerUtils {

    /**
     * @param prompts 提示文字：[0] 为空，[1] 超长，[2] 格式不符
     */
    public static String checkText(Context context, String text, boolean checkEmpty, int[] prompts,
                                   boolean checkLength, int maxLength, boolean checkFormat, String regex) {
        // A passing check returns the same text, so callers tell pass from failure by comparing
        // the result with the input.
        if (checkEmpty && TextUtils.isEmpty(text)) {
            return context.getString(prompts[0]);
        }
        if (checkLength && text.length() > maxLength) {
            return context.getString(prompts[1]);
        }
        // String.matches needs the whole text to match the regex, not just part of it.
        if (checkFormat && !text.matches(regex)) {
            return context.getString(prompts[2]);
        }
        return text;
    }

    /**
     * Each array must have an entry at every index that an enabled check uses;
     * identity_card_number has only indexes 0 and 1.
     */
    public static class PromptInfo {

        /** 真实姓名：为空、超过 10 字、非汉字 */
        public static final int[] reallyName = {R.string.str_store_master_null,
                R.string.str_store_master_10, R.string.str_store_master_ch};

        /** 身份证号：为空、不合法 */
        public static final int[] identity_card_number = {R.string.str_identity_num_null,
                R.string.str_identity_num_error};
    }
}
