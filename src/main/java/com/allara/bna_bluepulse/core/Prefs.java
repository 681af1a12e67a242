/*
 * Process-wide wrapper around the default SharedPreferences. It stores per-subject notification
 * permissions with a shared default, a push registration id, per-subject "detail last shown"
 * times, and a went-to-background flag. Per-subject keys are a fixed prefix followed by the
 * subject id. Every write goes through apply(), which saves in the background.
 */
package com.allara.bna_bluepulse.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.service.Repository;

import java.util.Calendar;
import java.util.Date;

public class Prefs {

    private static final String KEY_ALLOW_LESSON_NOTIFICATION_FORMAT = "allow group: ";
    private static final String KEY_DEFAULT_LESSON_NOTIFICATION_ACCEPTANCE = "default group acceptance";
    private static final String KEY_LAST_DATE_DETAIL_SUBJECT_SHOWED_FORMAT = "last date subject detail showed ";

    private static final String KEY_REGISTRATION_IDENTIFICATION = "registrationID";

    private static final String KEY_WENT_TO_BACKGROUND = "When to background";

    private static Prefs instance;

    /**
     * Creates the single instance lazily. Each call replaces its context with the application
     * context, so no Activity is held.
     */
    public static Prefs with(Context context){
        if (instance == null){
            instance = new Prefs();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private Context context;

    private Prefs(){}

    public SharedPreferences getPrefs(){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void clear(){
        getPrefs().edit().clear().apply();
    }

    /**
     * For example, subject id 42 gives the key "allow group: 42".
     */
    private String getGroupKey(Subject subject){
        return KEY_ALLOW_LESSON_NOTIFICATION_FORMAT + subject.getId();
    }

    /**
     * Removes only the per-subject keys for this institution's subjects. The shared default stays.
     */
    public void clearSubjectNotificationFor(Institution institution){
        for (Subject subject : Repository.getSubjects(institution)){
            getPrefs().edit().remove(getGroupKey(subject)).apply();
        }
    }

    public boolean getDefaultAcceptanceForSubjectNotification(){
        return getPrefs().getBoolean(KEY_DEFAULT_LESSON_NOTIFICATION_ACCEPTANCE, false);
    }

    public void setDefaultAcceptanceSubjectNotification(boolean allowAll){
        getPrefs().edit().putBoolean(KEY_DEFAULT_LESSON_NOTIFICATION_ACCEPTANCE, allowAll).apply();
    }

    /**
     * Returns the subject's own setting, or the shared default when it has none.
     */
    public boolean getNotificationAcceptanceFor(Subject subject){
        return getPrefs().getBoolean(getGroupKey(subject), getDefaultAcceptanceForSubjectNotification());
    }

    /**
     * Allowing any subject also sets the shared default to true, so every subject without its own
     * setting starts accepting. Disallowing leaves the default unchanged.
     */
    public void setNotificationAcceptanceFor(Subject subject, boolean allow){
        if (allow){
            setDefaultAcceptanceSubjectNotification(allow);
        }
        getPrefs().edit().putBoolean(getGroupKey(subject), allow).apply();
    }


    /**
     * Returns null until a registration id has been stored.
     */
    public String getAzureRegistrationIdentification(){
        return getPrefs().getString(KEY_REGISTRATION_IDENTIFICATION, null);
    }

    public void setAzureRegistrationIdentification(String registrationID){
        getPrefs().edit().putString(KEY_REGISTRATION_IDENTIFICATION, registrationID).apply();
    }

    /**
     * A stored value of 0, which is also what a missing key gives, is reported as null, meaning
     * the detail has never been shown.
     */
    public Date getLastTimeDetailHasBeenShowed(Subject subejct){
        long timeMillis = getPrefs().getLong(KEY_LAST_DATE_DETAIL_SUBJECT_SHOWED_FORMAT + subejct.getId(), 0);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        return (timeMillis == 0) ? null : (c.getTime());
    }

    public void updateLastTimeDetailHasBeenShowed(Subject subject){
        getPrefs().edit().putLong(KEY_LAST_DATE_DETAIL_SUBJECT_SHOWED_FORMAT + subject.getId(), Calendar.getInstance().getTimeInMillis()).apply();
    }

    /**
     * DataFragment.onResume reads this flag and resets it to false, then refreshes.
     */
    public void updateWentToBackground(boolean wentToBackground){
        getPrefs().edit().putBoolean(KEY_WENT_TO_BACKGROUND , wentToBackground).apply();
    }

    public boolean wentToBackground(){
        return getPrefs().getBoolean(KEY_WENT_TO_BACKGROUND , false);
    }
}
