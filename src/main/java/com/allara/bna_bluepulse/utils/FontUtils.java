/*
 * Wraps text in a typeface span using the Calligraphy library, taking the font's asset path from a
 * string resource; the light and medium helpers differ only in that resource.
 */
package com.allara.bna_bluepulse.utils;

import android.content.Context;
import android.support.annotation.StringRes;

import com.allara.bna_bluepulse.R;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class FontUtils {

    private FontUtils() {}

    public static CharSequence getLightText(Context context, CharSequence text) {
        return getFormattedText(context, text, R.string.font_light);
    }

    public static CharSequence getMediumText(Context context, CharSequence text) {
        return getFormattedText(context, text, R.string.font_medium);
    }

    private static CharSequence getFormattedText(Context context, CharSequence text, @StringRes int fontId) {
        // Null text yields null; otherwise the loaded typeface is applied to the whole text.
        return text == null ? null : CalligraphyUtils.applyTypefaceSpan(text, TypefaceUtils.load(context.getAssets(), context.getString(fontId)));
    }
}
