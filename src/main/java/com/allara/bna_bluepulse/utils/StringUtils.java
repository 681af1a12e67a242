/*
 * Adds app-level string helpers on top of the shared StringUtils: a date formatter and a colored
 * highlight span.
 */
package com.allara.bna_bluepulse.utils;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;

import java.util.Date;

public class StringUtils extends com.allara.viewutils.utils.StringUtils {

    private StringUtils() {}

    public static String formatTime(Context context, Date date) {
        // Uses the device's short date format; a null date gives null.
        return date == null ? null : DateFormat.getDateFormat(context).format(date);
    }

    public static Spannable getEmphasisText(String fullText, String emphasisText, @ColorInt int color) {
        // emphasisText must occur in fullText; only its first occurrence is colored, and the span
        // covers exactly its characters.
        int start = fullText.indexOf(emphasisText);
        int end = start + emphasisText.length();
        Spannable wordtoSpan = new SpannableString(fullText);
        wordtoSpan.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordtoSpan;
    }
}
