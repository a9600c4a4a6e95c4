/*
 * Gathers static, null-tolerant helpers for testing, comparing and showing text; the private
 * constructor keeps it from being instantiated.
 */
package com.aldabex.maoyouzucai.util;

import android.widget.TextView;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {

    }

    /**
     * null 或长度为 0 时为空；只含空格的字符串不算空
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、长度为 0 或只含空白字符时为空
     */
    public static boolean isBlank(CharSequence str) {
        // " \t" counts as blank, because trim drops both characters and leaves length 0.
        return str == null || str.toString().trim().length() == 0;
    }

    /**
     * 两个都为 null 时也相等
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 设置文字，内容为 null 时显示空字符串；view 为 null 时什么也不做
     */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }
}
