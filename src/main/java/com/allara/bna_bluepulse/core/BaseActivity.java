package com.allara.bna_bluepulse.core;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.allara.bna_bluepulse.utils.Analytics;
import com.allara.viewutils.ViewHelper;

/**
 * Base of the app's screens: binds the annotated views once the content is set, tracks whether a
 * screen is in front, sends it to Analytics when it comes to the front, and records when the app
 * goes to the background.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * True while one of the app's screens is resumed.
     */
    public static boolean isVisible;

    /**
     * Started screens; when it drops to 0 the app is in the background.
     */
    private static int started;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        Analytics.sendScreen(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A rotation restarts the screen at once and is no trip to the background.
        if (--started == 0 && !isChangingConfigurations()) {
            Prefs.with(this).updateWentToBackground(true);
        }
    }

    protected <T extends Fragment> T findOrCreateFragment(Class<T> clazz, Bundle args, String tag, @IdRes int containerId) {
        return ViewHelper.findOrCreateFragment(getSupportFragmentManager(), clazz, args, tag, containerId);
    }

    protected <T extends Fragment> T findFragment(String tag) {
        return ViewHelper.findFragment(getSupportFragmentManager(), tag);
    }

    protected <T extends View> T findView(View view, @IdRes int id) {
        return ViewHelper.findView(view, id);
    }
}
