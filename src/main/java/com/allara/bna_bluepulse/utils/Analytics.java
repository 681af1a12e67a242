/*
 * Sends screen views and events to Google Analytics through one lazily created Tracker shared by
 * all calls. The public overloads accept an Activity or a support Fragment and narrow it down to
 * the Application before the private senders run. Screen names are not sent directly: each is
 * mapped to a string resource, and screens without such a resource are only logged. Events carry a
 * category and an action, plus a label and a value when given.
 */
package com.allara.bna_bluepulse.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.allara.bna_bluepulse.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Used for Google analytics
 */
public class Analytics {
    /**
     * Created on first use by getTracker and kept for the life of the process.
     */
    private static Tracker appTracker;

    private Analytics() {

    }

    /**
     * Synchronized so that two first calls on different threads cannot each build a tracker; the
     * context passed on the first call is the one used for setup.
     */
    static synchronized Tracker getTracker(Context context) {
        if (appTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);

            // The tracker's property id comes from a string resource rather than from code.
            String propretyID = context.getString(R.string.PROPERTY_ID);
            if (propretyID == null) {
                throw new NullPointerException("R.string.PROPERTY_ID cannot be found");
            }
            appTracker = analytics.newTracker(propretyID);
        }
        return appTracker;
    }

    public static void sendScreen(@NonNull Activity activity, @NonNull String screenName) {
        sendScreen(activity.getApplication(), screenName);
    }

    public static void sendScreen(@NonNull Activity activity) {
        // Uses the class's simple name, so an activity class named MainActivity looks up the
        // resource SCREEN_MainActivity.
        sendScreen(activity, activity.getClass().getSimpleName());
    }

    public static void sendScreen(@NonNull Fragment fragment, @NonNull String screenName) {
        // Goes through the fragment's host activity, so the fragment must be attached when this is
        // called.
        sendScreen(fragment.getActivity(), screenName);
    }

    public static void sendScreen(@NonNull Fragment fragment) {
        sendScreen(fragment.getActivity(), fragment.getClass().getSimpleName());
    }

    public static void sendEvent(@NonNull Activity activity, @NonNull String category, @NonNull String action, @Nullable String label, Long value) {
        sendEvent(activity.getApplication(), category, action, label, value);
    }

    public static void sendEvent(@NonNull Fragment fragment, @NonNull String category, @NonNull String action, @Nullable String label, Long value) {
        sendEvent(fragment.getActivity(), category, action, label, value);
    }

    private static void sendScreen(Application application, String simpleName) {
        Log.d(Analytics.class.getSimpleName(), "sendScreenName for: " + simpleName);
        String resourceName = "SCREEN_" + simpleName;
        // getIdentifier returns 0 when no string resource has that name.
        int stringId = application.getResources().getIdentifier(resourceName, "string", application.getPackageName());

        if (stringId == 0) {
            Log.i(Analytics.class.getSimpleName(), resourceName + " can not be found in your string.xml");
        } else {
            Tracker tracker = getTracker(application);
            // The value sent is the resource's text, not the class name, so the reported screen
            // name can differ from the name in code.
            tracker.setScreenName(application.getString(stringId));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            Log.d(Analytics.class.getSimpleName(), "send screen sucessful !");
        }
    }

    private static void sendEvent(Application application, String category, String action, String label, Long value) {
        // The value part is left out of the log line when it is null.
        Log.d(Analytics.class.getSimpleName(), "send event with category: " + category + ", action: " + action + ", label: " + label + (value == null ? "" : ", value: " + value.toString()));
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(category).setAction(action);

        // Optional fields are set only when present, so a null label or value leaves that field
        // off the hit.
        if (label != null) {
            event.setLabel(label);
        }

        if (value != null) {
            event.setValue(value);
        }

        getTracker(application).send(event.build());
    }

    public static class AnalyticsError extends Throwable {
        public AnalyticsError(String detailMessage, Throwable cause) {
            super(detailMessage, cause);
        }
    }
}
