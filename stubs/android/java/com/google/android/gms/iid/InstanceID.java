/*
 * Stand-in for the unserved library's InstanceID: the push token is derived from the app, the
 * sender and the scope instead of fetched from the push service.
 */
package com.google.android.gms.iid;

import android.content.Context;

import java.util.UUID;

public class InstanceID {
    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) {
        return UUID.nameUUIDFromBytes((context.getPackageName() + authorizedEntity + scope).getBytes()).toString();
    }
}
