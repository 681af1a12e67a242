/*
 * Walks the app from splash to login to registration under Robolectric, building each screen from
 * the intent the one before it started. It then reads the hits kept by the tracker that Analytics
 * caches in a static field. Only the login and register screens may have sent screen views, in
 * that order, each with its screen name.
 */
package com.allara.bna_bluepulse.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.feature.SplashActivity;
import com.allara.bna_bluepulse.feature.login.LoginActivity;
import com.allara.bna_bluepulse.feature.login.RegisterActivity;
import com.google.android.gms.analytics.Tracker;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * Each screen of the app reaches the tracker when it comes to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void screensReachTheTrackerWhenTheyComeToTheFront() {
        // The tracker is cached for the whole process; start from none.
        ReflectionHelpers.setStaticField(Analytics.class, "appTracker", null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // ButterKnife's debouncer drops clicks while this static flag is false and turns it back
        // on only from a runnable posted to the view, so it is forced on for the click below to
        // reach its handler.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        login.findViewById(R.id.camera_button).performClick();
        Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup();

        List<Map<String, String>> hits = ReflectionHelpers.<Tracker>getStaticField(Analytics.class, "appTracker").getSentHits();
        // Two hits in all, so the splash screen sent none to this tracker.
        assertEquals(2, hits.size());
        assertEquals("screenview", hits.get(0).get("&t"));
        assertEquals("Login", hits.get(0).get("&cd"));
        assertEquals("Register", hits.get(1).get("&cd"));
    }
}
