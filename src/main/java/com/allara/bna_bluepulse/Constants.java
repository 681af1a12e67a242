/*
 * Holds the app's shared settings: a refresh threshold, a device type number, and integer request
 * codes grouped in Request. It also holds the string keys and values used by results, broadcasts,
 * result sharing, notification status and message senders, plus notification hub settings.
 * getSlicesDrawables turns a fixed list of slice pattern resources into drawables.
 */
package com.allara.bna_bluepulse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    /**
     * 5 * 60 * 1000 = 300000 milliseconds.
     */
    public final static long MAXIMUM_TIME_BEFORE_REFRESH = 5 * 60 * 1000; // 5 minutes

    public final static int DEVICE_TYPE = 3;

    public static class Request {
        public static final int BARCODE_REQUEST = 4;
        public static final int ANSWER_REQUEST = 5;
        public static final int DETAIL_SUBJECT_REQUEST = 6;
        public static final int DETAIL_SUBJECT_FEEDBACK_REQUEST = 7;
        public static final int SEND_REPLY_REQUEST = 8;
        public static final int NOTIFICATION_DETAIL = 9;
    }

    public static class Result {
        public static final String NEW_REPLY = "new reply";
        public static final String NEW_FEEDBACK = "new feedback";
        public static final String BARCODE_RESULT = "result barcode";
        public static final String NOTIFICATION_ID = "notification id";
        public static final String ANSWER_POSITION = "position";
        public static final String FEED_ID_TO_SHOW = "feedToShow";
        public static final String FEED_TYPE_TO_SHOW = "feedTypeToShow";
        public static final String POSITION_TO_REFRESH = "position to refresh";
    }

    /**
     * Unlike the other groups, these fields are not final, so code can reassign them at runtime.
     */
    public static class Notification {
        public static String SENDER_ID = "YOUR_SENDER_ID";
        public static String HUB_NAME = "YOUR_HUB_NAME";
        public static String HUB_LISTEN_CONNECTION_STRING = "Endpoint=sb://YOUR_HUB_NAMESPACE.servicebus.windows.net/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
    }

    public static class Broadcast {
        public static final String ANSWERED_QUESTION = " Answered question";
        public static final String ANSWERED_QUESTION_EXTRA_POLL_ID = "pollId";
    }

    /**
     * The timing and format groups both use "nosharing" as their no-sharing value, so a bare
     * "nosharing" string does not say which setting it came from.
     */
    public static final String RESULT_TIMING_NO_SHARING = "nosharing";
    public static final String RESULT_TIMING_AFTER_VOTING_SHARING = "aftervoting";
    public static final String RESULT_TIMING_AFTER_CHECKING_SHARING = "aftercheckincloses";
    public static final String RESULT_FORMAT_NO_SHARING = "nosharing";
    public static final String RESULT_FORMAT_WINNER_SHARING = "sharewinner";
    public static final String RESULT_FORMAT_BREAKDOWN_SHARING = "sharebreakdown";

    public static final String NOTIFICATION_STATUS_ALL = "all";
    public static final String NOTIFICATION_STATUS_UNVIEWED = "unviewed";
    public static final String NOTIFICATION_STATUS_VIEWED = "viewed";

    /**
     * Note the mapping: a student sender is stored as "user" and a teacher sender as "admin".
     */
    public static final String MESSAGE_SENDER_STUDENT = "user";
    public static final String MESSAGE_SENDER_TEACHER = "admin";

    /**
     * The order here is the order getSlicesDrawables returns, so index 0 of its result is
     * slice_pattern_1.
     */
    private static final int[] SLICE_TEXTURES = new int[]{
            R.drawable.slice_pattern_1, R.drawable.slice_pattern_2, R.drawable.slice_pattern_3, R.drawable.slice_pattern_4, R.drawable.slice_pattern_5
    };

    /**
     * Returns a new list on each call, with one drawable per SLICE_TEXTURES entry in the same
     * order. Each drawable is built with the given context's resources and theme, so a different
     * theme can give different colours.
     */
    public static List<Drawable> getSlicesDrawables(Context context) {
        final List<Drawable> result = new ArrayList<>();
        for (final int texture : SLICE_TEXTURES){
            result.add(VectorDrawableCompat.create(context.getResources(), texture, context.getTheme()));
        }
        return result;
    }
}
