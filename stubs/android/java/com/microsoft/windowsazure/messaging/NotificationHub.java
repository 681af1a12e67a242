/*
 * Stand-in for the unserved library's NotificationHub: the registration id is derived from the hub,
 * the push token and the tags instead of returned by the service.
 */
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.util.Arrays;
import java.util.UUID;

public class NotificationHub {
    private final String notificationHubPath;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        this.notificationHubPath = notificationHubPath;
    }

    public Registration register(String pnsHandle, String... tags) {
        String key = notificationHubPath + pnsHandle + Arrays.toString(tags);
        return new Registration(UUID.nameUUIDFromBytes(key.getBytes()).toString());
    }
}
