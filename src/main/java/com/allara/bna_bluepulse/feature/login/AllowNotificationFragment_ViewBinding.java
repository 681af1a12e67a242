/*
 * Connects AllowNotificationFragment's allow and skip buttons to its allow() and skip() methods.
 * The constructor looks up both views and attaches debouncing click listeners. unbind() clears the
 * target and listeners, and only one unbind per binding is allowed.
 */
package com.allara.bna_bluepulse.feature.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

public class AllowNotificationFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind(); a null value marks the binding as released.
     */
    private AllowNotificationFragment target;

    private View view2131624047;
    private View view2131624048;

    @UiThread
    public AllowNotificationFragment_ViewBinding(final AllowNotificationFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView makes binding fail when the layout lacks R.id.allow_btn; the text names
        // the method it was meant for.
        view = Utils.findRequiredView(source, R.id.allow_btn, "method 'allow'");
        view2131624047 = view;
        // DebouncingOnClickListener filters rapid repeat taps, so a double tap does not start
        // NavigationActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.allow();
            }
        });
        view = Utils.findRequiredView(source, R.id.skip_button, "method 'skip'");
        view2131624048 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skip();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AllowNotificationFragment target = this.target;
        // A second unbind() throws instead of failing on the views, which were already set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing the listeners lets the views drop their references to the fragment.
        view2131624047.setOnClickListener(null);
        view2131624047 = null;
        view2131624048.setOnClickListener(null);
        view2131624048 = null;
    }
}
