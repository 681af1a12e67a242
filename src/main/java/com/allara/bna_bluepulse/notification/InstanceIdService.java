package com.allara.bna_bluepulse.notification;

import android.content.Intent;
import android.util.Log;

import com.allara.bna_bluepulse.core.Prefs;
import com.google.android.gms.iid.InstanceIDListenerService;

public class InstanceIdService extends InstanceIDListenerService {

    private static final String TAG = "InstanceIdService";

    /**
     * Delegates to RegistrationIntentService, which fetches the token again and registers with the
     * hub only when no registration id is stored: the stored one, made for the old token, is
     * forgotten first.
     */
    @Override
    public void onTokenRefresh() {
        Log.i(TAG, "Refreshing GCM Registration Token");
        Prefs.with(this).setAzureRegistrationIdentification(null);
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
