/*
 * Turns incoming hub push messages into system notifications when no activity is visible.
 * onReceive reads the message text and notification id from the push bundle. It then asks the
 * first stored institution's API for the widget id tied to that notification and, on success,
 * hands both to notifyNotification. That method posts a notification that opens NavigationActivity
 * with the feed and notification ids, then reloads notifications to refresh the launcher badge.
 * The context field, set at the start of onReceive, is shared with the asynchronous callbacks that
 * run later.
 */
package com.allara.bna_bluepulse.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;
import com.allara.bna_bluepulse.core.Prefs;
import com.allara.bna_bluepulse.feature.NavigationActivity;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.dto.NotificationWidgetId;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.service.loader.DataLoader;
import com.allara.bna_bluepulse.service.loader.NotificationLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microsoft.windowsazure.notifications.NotificationsHandler;

import java.util.List;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationHandler extends NotificationsHandler {

    public static final int NOTIFICATION_ID = 1;
    /**
     * Saved by onReceive so that the network and loader callbacks, which run after it returns, can
     * build the notification and the badge; a later push overwrites it.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Bundle bundle) {

        this.context = context;

        final String message = bundle.getString("message");

        // The "notification" extra must hold a JSON object with a numeric "notificationid"; a
        // missing or malformed value throws here, before anything is shown.
        JsonObject object = new JsonParser().parse(bundle.getString("notification")).getAsJsonObject();
        final long notificationId = object.get("notificationid").getAsLong();

        // Pushes are dropped when the default acceptance preference is off or when BaseActivity
        // reports itself visible; nothing is queued to show later.
        if (Prefs.with(context).getDefaultAcceptanceForSubjectNotification() && !BaseActivity.isVisible) {

            // Assumes at least one institution is stored; with none, get(0) throws.
            Institution institution = Repository.getInstitutions().get(0);

            // The request is asynchronous, so the notification appears only after the server
            // answers; a failed call or an error status is only logged and shows nothing.
            APIWrapper.getService(institution).getNotificationWidgetId(notificationId).enqueue(new Callback<NotificationWidgetId>() {
                @Override
                public void onResponse(Call<NotificationWidgetId> call, Response<NotificationWidgetId> response) {
                    if(response.isSuccessful()) {
                        notifyNotification(message, response.body().getWidget_id(),notificationId);
                    } else {
                        Log.e(getClass().getSimpleName(), response.errorBody().toString());
                    }
                }

                @Override
                public void onFailure(Call<NotificationWidgetId> call, Throwable t) {
                    Log.e(getClass().getSimpleName(), t.getMessage(), t);
                }
            });
        }
    }

    private void notifyNotification(String message, long feedToShow, long notificationId) {
        Intent mainMenuIntent = new Intent(context, NavigationActivity.class);
        // The feed id comes from the server response, not from the push itself.
        mainMenuIntent.putExtra(Constants.Result.FEED_ID_TO_SHOW,feedToShow);
        mainMenuIntent.putExtra(Constants.Result.NOTIFICATION_ID, notificationId);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntent(mainMenuIntent);
        // The request code comes from the notification, so each notification keeps its own
        // PendingIntent and extras.
        PendingIntent notifyPendingIntent = taskStackBuilder.getPendingIntent((int) notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(notifyPendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true).build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // A fresh random tag paired with the fixed id makes each posted notification separate, so
        // a new push never replaces an earlier one in the shade.
        notificationManager.notify(UUID.randomUUID().toString(), NOTIFICATION_ID, notification);

        // Reloads notifications from the server and sets the launcher badge to the number not yet
        // viewed. A count of zero removes the badge; a failed reload leaves it as it is.
        new NotificationLoader(context).executeServer(new DataLoader.Listener<com.allara.bna_bluepulse.model.Notification>() {
            @Override
            public void onLoaded(List<com.allara.bna_bluepulse.model.Notification> data) {
                if (data == null) {
                    return;
                }
                int count = 0;
                for (com.allara.bna_bluepulse.model.Notification n : data) {
                    if (!n.isViewed()) {
                        count++;
                    }
                }

                if(count == 0) {
                    ShortcutBadger.removeCount(NotificationHandler.this.context);
                } else {
                    ShortcutBadger.applyCount(NotificationHandler.this.context, count);
                }
            }
        });
    }
}
