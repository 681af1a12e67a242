/*
 * Registers the device with the notification hub, working on the IntentService's background
 * thread. onHandleIntent fetches the current GCM token. Only when Prefs holds no registration id
 * does it register that token, under a tag built from the first institution's instance UID plus
 * the device's ANDROID_ID and hashed with SHA-1 to lowercase hex. It then stores the registration
 * id the hub returns.
 */
package com.allara.bna_bluepulse.notification;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.core.Prefs;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.service.Repository;
import com.google.android.gms.iid.InstanceID;
import com.microsoft.windowsazure.messaging.NotificationHub;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String deviceToken = instanceID.getToken(Constants.Notification.SENDER_ID, "GCM");
            Log.i(TAG, "Got GCM Registration Token");

            if (Prefs.with(this).getAzureRegistrationIdentification() == null) {
                NotificationHub hub = new NotificationHub(Constants.Notification.HUB_NAME, Constants.Notification.HUB_LISTEN_CONNECTION_STRING, this);

                String regId = hub.register(deviceToken, SHA1(getRegisterTag())).getRegistrationId();

                Prefs.with(this).setAzureRegistrationIdentification(regId);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    private String getRegisterTag() {
        final String instanceUID = Repository.getInstitutions().get(0).getInstanceUID();
        final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        return instanceUID + deviceId;
    }

    private String SHA1(String text) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] textBytes = text.getBytes("UTF-8");
        md.update(textBytes, 0, textBytes.length);
        byte[] sha1hash = md.digest();
        return convertToHex(sha1hash);
    }

    private String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // Masking after the shift strips the sign bits a negative byte gains when widened to
            // int: byte 0xAF becomes int 0xFFFFFFAF, shifts to 0x0FFFFFFA and masks to 0xA, giving
            // 'a'.
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            // The body runs twice per byte, high digit then low, so the 20-byte SHA-1 digest
            // yields 40 characters.
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }
}
