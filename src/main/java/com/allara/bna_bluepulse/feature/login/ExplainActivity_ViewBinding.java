/*
 * Fills ExplainActivity's description and explanation fields and attaches click listeners that
 * call openCamera and openDialog. It keeps both button views so that unbind can detach those
 * listeners. unbind clears the target first, so a second call throws, and then it nulls the fields
 * and removes the listeners so the views no longer reach the activity.
 */
package com.allara.bna_bluepulse.feature.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

/**
 * Binds ExplainActivity's two texts and wires the camera and manual buttons to its methods.
 */
public class ExplainActivity_ViewBinding implements Unbinder {
    private ExplainActivity target;

    /**
     * These are held only so unbind can remove the listeners; they are not fields of the activity.
     */
    private View cameraButtonView;
    private View manualButtonView;

    @UiThread
    public ExplainActivity_ViewBinding(final ExplainActivity target, View source) {
        this.target = target;

        View view;
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.explanation = Utils.findRequiredViewAsType(source, R.id.explanation, "field 'explanation'", TextView.class);
        // The quoted text names the method in the failure message if camera_button is missing from
        // source.
        view = Utils.findRequiredView(source, R.id.camera_button, "method 'openCamera'");
        cameraButtonView = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap calls openCamera only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openCamera();
            }
        });
        view = Utils.findRequiredView(source, R.id.manual_button, "method 'openDialog'");
        manualButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openDialog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ExplainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.description = null;
        target.explanation = null;
        cameraButtonView.setOnClickListener(null);
        cameraButtonView = null;
        manualButtonView.setOnClickListener(null);
        manualButtonView = null;
    }
}
