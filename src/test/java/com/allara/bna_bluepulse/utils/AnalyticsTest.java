package com.allara.bna_bluepulse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.allara.bna_bluepulse.feature.SplashActivity;
import com.allara.bna_bluepulse.feature.login.LoginActivity;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * J18: screens and events reach the tracker; a screen without a name sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void namedScreensAndEventsReachTheTracker() {
        // The tracker is cached for the whole process; start from none.
        ReflectionHelpers.setStaticField(Analytics.class, "appTracker", null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();

        Analytics.sendScreen(login, "Unnamed");
        Analytics.sendScreen(login);
        Analytics.sendEvent(login, "pairing", "typed code", null, 2L);

        List<Map<String, String>> hits = ReflectionHelpers.<Tracker>getStaticField(Analytics.class, "appTracker").getSentHits();
        assertEquals(2, hits.size());
        assertEquals("screenview", hits.get(0).get("&t"));
        assertEquals("Login", hits.get(0).get("&cd"));
        assertEquals("event", hits.get(1).get("&t"));
        assertEquals("pairing", hits.get(1).get("&ec"));
        assertEquals("typed code", hits.get(1).get("&ea"));
        assertEquals("2", hits.get(1).get("&ev"));
        assertFalse(hits.get(1).containsKey("&el"));
    }
}
