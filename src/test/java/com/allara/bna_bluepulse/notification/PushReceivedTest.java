package com.allara.bna_bluepulse.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.ServerTestBase;
import com.allara.bna_bluepulse.feature.NavigationActivity;
import com.allara.bna_bluepulse.feature.feed.FeedFragment;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.FutureTask;

/**
 * A push reaching the app becomes a system notification that opens its feed item, and the
 * launcher badge shows the unviewed notifications; none is shown while a screen is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceivedTest extends ServerTestBase {

    private static final String BADGE_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    @Test
    public void pushInTheBackgroundNotifiesWithTheFeedItemAndBadgesTheUnviewedCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity allow = pair("NORTH-4821");
        allow.findViewById(R.id.allow_btn).performClick();
        ActivityController<NavigationActivity> navigation = Robolectric.buildActivity(NavigationActivity.class,
                shadowOf(allow).getNextStartedActivity()).setup();
        addLauncherTakingBadges(app);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        NotificationsManager.deliver(app, push("A new poll in MAT101", 181));
        waitFor(() -> true);
        assertEquals("no system notification while a screen is in front", 0, notifications.size());

        navigation.pause().stop();
        NotificationsManager.deliver(app, push("A new poll in MAT101", 181));
        waitFor(() -> notifications.size() == 1);
        android.app.Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("A new poll in MAT101", shown.extras.getString(android.app.Notification.EXTRA_TEXT));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NavigationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getLongExtra(Constants.Result.FEED_ID_TO_SHOW, -1));
        assertEquals(181, open.getLongExtra(Constants.Result.NOTIFICATION_ID, -1));

        // A later push gets its own notification, and the earlier one still opens its own item.
        NotificationsManager.deliver(app, push("A teacher replied", 183));
        waitFor(() -> notifications.size() == 2);
        assertEquals(101, shadowOf(shown.contentIntent).getSavedIntent().getLongExtra(Constants.Result.FEED_ID_TO_SHOW, -1));
        for (android.app.Notification later : notifications.getAllNotifications()) {
            if (later != shown) assertEquals(183, shadowOf(later.contentIntent).getSavedIntent().getLongExtra(Constants.Result.NOTIFICATION_ID, -1));
        }

        waitFor(() -> badgeCount(app) >= 0);
        assertEquals(2, badgeCount(app));

        // Opened for an item that is no longer in the feed, the notification is looked up on the
        // server; a screen turned before the answer shows nothing of it.
        ActivityController<NavigationActivity> opened;
        synchronized (server) {
            opened = Robolectric.buildActivity(NavigationActivity.class, new Intent(open).putExtra(Constants.Result.FEED_ID_TO_SHOW, 999L)).setup();
        }
        FeedFragment feed = (FeedFragment) opened.get().getSupportFragmentManager().findFragmentByTag(FeedFragment.class.getSimpleName());
        FutureTask<?> load = ReflectionHelpers.getField(ReflectionHelpers.getField(feed.getLoader(), "serverTask"), "mFuture");
        while (!load.isDone()) {
            Thread.sleep(20);
        }
        turnWhileWaiting(opened, () -> waitFor(() -> ReflectionHelpers.<Long>getField(feed, "widgetId") == -1));

        // A push whose badge count cannot be reloaded still shows its notification.
        server.getInstitution("NORTH-4821").getAsJsonArray("polls").remove(0);
        opened.pause().stop();
        NotificationsManager.deliver(app, push("A teacher replied", 183));
        waitFor(() -> notifications.size() == 3);
        settle();
    }

    public static Bundle push(String message, long notificationId) {
        Bundle extras = new Bundle();
        extras.putString("message", message);
        extras.putString("notification", "{\"notificationid\":" + notificationId + "}");
        return extras;
    }

    /** A home screen that takes badge counts, as a device's launcher does. */
    private static void addLauncherTakingBadges(Application app) {
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = "com.example.launcher";
        receiver.activityInfo.name = "com.example.launcher.BadgeReceiver";
        receiver.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        receiver.activityInfo.applicationInfo.packageName = "com.example.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE_UPDATE), receiver);
    }

    /** The count of the last badge update broadcast, or -1 when none was sent. */
    private static int badgeCount(Application app) {
        int count = -1;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (BADGE_UPDATE.equals(intent.getAction())) {
                count = intent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }
}
