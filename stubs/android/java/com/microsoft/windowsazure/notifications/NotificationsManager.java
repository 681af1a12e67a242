/*
 * Stand-in for the unserved library's NotificationsManager: keeps the app's handler class, and
 * deliver plays the push service's delivery, handing a push's extras to a new instance of that
 * handler.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class NotificationsManager {
    private static final String KEY_HANDLER = "notifications handler class";

    public static void handleNotifications(Context context, String senderId, Class<? extends NotificationsHandler> notificationsHandlerClass) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_HANDLER, notificationsHandlerClass.getName()).apply();
    }

    /**
     * A push that arrives before any handler was set is dropped.
     */
    public static void deliver(Context context, Bundle extras) throws ReflectiveOperationException {
        String handler = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_HANDLER, null);
        if (handler != null) {
            ((NotificationsHandler) Class.forName(handler).getDeclaredConstructor().newInstance()).onReceive(context, extras);
        }
    }
}
