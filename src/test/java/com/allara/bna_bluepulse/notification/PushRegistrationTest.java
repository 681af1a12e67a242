/*
 * Drives the push registration path under Robolectric. Setting up the navigation screen must start
 * RegistrationIntentService, and running that service must store a hub registration id in Prefs. A
 * token refresh in InstanceIdService must then clear the id and start the service again. The
 * shadow application only records started services and never runs them, so the test runs each one
 * itself with buildIntentService and handleIntent.
 */
package com.allara.bna_bluepulse.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.allara.bna_bluepulse.ServerTestBase;
import com.allara.bna_bluepulse.core.Prefs;
import com.allara.bna_bluepulse.feature.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The navigation screen registers the device with the notification hub, and a token refresh
 * registers it again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest extends ServerTestBase {

    @Test
    public void navigationRegistersWithHubAndTokenRefreshStartsItAgain() {
        Application app = RuntimeEnvironment.getApplication();
        pair("NORTH-4821");
        // Empties the started-service queue so getNextStartedService below returns the start made
        // by the navigation screen, not one left from earlier steps.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(NavigationActivity.class).setup();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // Checked before the service runs, so the id found afterwards can only come from
        // handleIntent.
        assertNull(Prefs.with(app).getAzureRegistrationIdentification());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        assertNotNull(Prefs.with(app).getAzureRegistrationIdentification());

        // A refreshed token is registered again: the id made for the old one is dropped first.
        Robolectric.buildService(InstanceIdService.class).create().get().onTokenRefresh();
        assertNull(Prefs.with(app).getAzureRegistrationIdentification());
        // The first start was already taken from the queue, so this is the one the refresh made.
        Intent again = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), again.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, again).create().handleIntent();
        assertNotNull(Prefs.with(app).getAzureRegistrationIdentification());
    }
}
