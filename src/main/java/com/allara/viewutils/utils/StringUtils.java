package com.allara.viewutils.utils;

public class StringUtils {

    protected StringUtils() {
    }

    /**
     * True for null or zero-length text.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
