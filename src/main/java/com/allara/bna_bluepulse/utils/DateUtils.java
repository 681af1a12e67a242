/*
 * Parses server timestamps and turns dates into display strings: a long date with time, relative
 * "time left" and "time since" phrases built from plural resources, and a day string for searches.
 * Relative phrases take the distance in milliseconds between the given date and the current clock,
 * then pick a unit from fixed thresholds. An optional format resource wraps the phrase through
 * String.format.
 */
package com.allara.bna_bluepulse.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.PluralsRes;
import android.support.annotation.StringRes;
import android.text.format.DateFormat;

import com.allara.bna_bluepulse.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Z in the pattern matches a numeric offset such as +0000, not the letter Z, which is why
     * parsing rewrites that letter.
     */
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final String SEARCH_DATE_FORMAT = "yyyy-MM-dd";

    public static Date getDateFromServerString(String serverDate) {
        Date date = null;
        if (serverDate != null) {
            try {
                // A fresh formatter per call means no formatter state is shared between threads.
                SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.getDefault());
                // First try: a trailing Z meaning UTC is replaced by +0000 so the offset part of
                // the pattern can read it.
                date = format.parse(serverDate.replace("Z", "+0000"));
            } catch (ParseException e) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.getDefault());
                    // Second try, for strings with no zone at all: +0000 is appended so they are
                    // read as UTC. If this also fails the method returns null, as it does for null
                    // input.
                    date = format.parse(serverDate + "+0000");
                } catch (ParseException e1) {
                }
            }
        }
        return date;
    }

    public static String getDetailFormattedDate(Context context, Date date) {
        String formattedDate;
        // English gets a spelled-out month with an ordinal day; other languages use the platform's
        // long date format. Both append the device's time format after " - ".
        if (Locale.getDefault().getLanguage().equals(new Locale("en").getLanguage())) {
            String dateSuffix = getDateSuffix(date);
            // The suffix is quoted inside the pattern so SimpleDateFormat prints it literally; for
            // the 22nd the day part of the pattern becomes d'nd'.
            formattedDate = new SimpleDateFormat("MMMM d'" + dateSuffix + "' yyyy", new Locale("en")).format(date) + " - " + DateFormat.getTimeFormat(context).format(date);
        } else {
            formattedDate = DateFormat.getLongDateFormat(context).format(date) + " - " + DateFormat.getTimeFormat(context).format(date);
        }
        return formattedDate;
    }

    private static String getDateSuffix(Date date) {
        String suffix;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Read in the default time zone, as the formatter also uses, so the suffix matches the
        // printed day; 11, 12 and 13 fall to the default and get "th".
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        switch (day) {
            case 1:
            case 21:
            case 31:
                suffix = "st";
                break;
            case 2:
            case 22:
                suffix = "nd";
                break;
            case 3:
            case 23:
                suffix = "rd";
                break;
            default:
                suffix = "th";
                break;
        }
        return suffix;
    }

    public static String getFormattedTimeLeft(Context context, Date date, @Nullable @StringRes Integer timeFormat) {
        long timeLeft = getTimeLeft(date);
        long seconds = timeLeft / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        long weeks = days / 7;

        String finalString = "";
        // From 1 to 30 whole days left the phrase counts days; under one hour it counts minutes;
        // otherwise, up to 23 hours, it is hours and minutes joined by a colon, so 3 hours 45
        // minutes gives 3:45. More than 30 days leaves the phrase empty.
        if (days <= 30 && days >= 1) {
            finalString = getPlurals(context, R.plurals.time_left_format_days, days);
        } else {
            if (hours < 1) {
                finalString = getPlurals(context, R.plurals.time_left_format_minute, minutes);
            } else {
                if (hours <= 24) {
                    finalString = Long.toString(hours) + ":" + Long.toString(minutes % 60);
                }
            }
        }
        // The optional format resource receives the phrase as its single argument, even when the
        // phrase is empty.
        finalString = timeFormat == null ? finalString : String.format(context.getString(timeFormat), finalString);
        return finalString;
    }

    public static String getFormattedTimeSince(Context context, Date date, @Nullable @StringRes Integer timeFormat) {
        long timeSince = getTimeSince(date);
        long seconds = timeSince / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        long weeks = days / 7;

        String finalString = "";
        // Anything under one minute, including a date in the future, returns the "now" string at
        // once without applying timeFormat.
        if (minutes < 1) {
            return context.getString(R.string.time_format_now);
        } else if (minutes <= 59) {
            finalString = getPlurals(context, R.plurals.time_format_minute, minutes);
        } else if (hours <= 24) {
            finalString = getPlurals(context, R.plurals.time_format_hours, hours);
        } else if (days <= 7) {
            finalString = getPlurals(context, R.plurals.time_format_days, days);
        } else if (weeks >= 1) {
            finalString = getPlurals(context, R.plurals.time_format_weeks, weeks);
        }

        finalString = timeFormat == null ? finalString : String.format(context.getString(timeFormat), finalString);
        return finalString;
    }

    private static String getPlurals(Context context, @PluralsRes int plurialRes, double quantity) {
        // The quantity is truncated to int both to choose the plural form and as the format
        // argument, so a quantity of 3 picks the form for 3 and prints 3.
        return String.format(context.getResources().getQuantityString(plurialRes, (int) quantity), (int) quantity);
    }

    public static String getSearchDateFormat(Date date) {
        // Null gives an empty string; otherwise the day in yyyy-MM-dd is followed by a literal
        // percent sign.
        return date == null ? "" : DateFormat.format(SEARCH_DATE_FORMAT, date).toString() + "%";
    }

    public static long getTimeSince(Date date) {
        return getTimeSince(date.getTime());
    }

    /**
     * Positive for past times; getTimeLeft below is its mirror and is positive for future times.
     */
    public static long getTimeSince(long timeInMillis) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        return currentTime - timeInMillis;
    }

    public static long getTimeLeft(Date date) {
        return getTimeLeft(date.getTime());
    }

    public static long getTimeLeft(long timeInMillis) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        return timeInMillis - currentTime;
    }
}
