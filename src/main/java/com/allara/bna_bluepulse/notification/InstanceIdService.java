package com.allara.bna_bluepulse.notification;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class InstanceIdService extends InstanceIDListenerService {

    private static final String TAG = "InstanceIdService";

    /**
     * Delegates to RegistrationIntentService, which fetches the token again but registers with the
     * hub only when no registration id is stored.
     */
    @Override
    public void onTokenRefresh() {
        Log.i(TAG, "Refreshing GCM Registration Token");
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
