/*
 * Fills NavigationActivity's navigation and toolbar fields from the given view when constructed,
 * and nulls them again in unbind. unbind clears its own target before anything else, so a second
 * call throws IllegalStateException and does not touch the activity.
 */
package com.allara.bna_bluepulse.feature;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

/**
 * Binds NavigationActivity's tab bar and toolbar. Both ids are required in the layout.
 */
public class NavigationActivity_ViewBinding implements Unbinder {
    private NavigationActivity target;

    @UiThread
    public NavigationActivity_ViewBinding(NavigationActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if either id is absent from source or its view is not of
        // the given class, and the quoted text names the field in that failure.
        target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", ViewGroup.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NavigationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigation = null;
        target.toolbar = null;
    }
}
