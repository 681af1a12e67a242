/*
 * Builds a non-cancelable loading dialog from a custom layout with an optional caption, and locks
 * screen rotation while it is visible. The show listener fixes the activity to the sensor variant
 * of its current orientation. The dismiss listener sets the requested orientation back to
 * unspecified, so both must fire for rotation to be released. The Activity is found by unwrapping
 * the builder's context; without one, no orientation change is made.
 */
package com.allara.bna_bluepulse.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allara.bna_bluepulse.R;
import com.allara.viewutils.ViewHelper;

public class CustomProgressDialog extends AlertDialog.Builder {

    private CharSequence title;

    public CustomProgressDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Loading);
        // Not cancelable, so neither the back key nor a touch outside closes it; the caller must
        // dismiss it.
        this.setCancelable(false);
    }

    public CustomProgressDialog setTitle(@StringRes int titleId) {
        return setTitle(getContext().getString(titleId));
    }

    public CustomProgressDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public AlertDialog create() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.snippet_loading_view, getViewGroup(), false);
        // Forced visible whatever visibility the layout declares for its root.
        view.setVisibility(View.VISIBLE);
        this.setView(view);
        AlertDialog dialog = super.create();

        TextView text = ViewHelper.findView(view, R.id.text);
        // With no title, the text view keeps whatever text the layout gives it.
        if (this.title != null) {
            text.setText(this.title);
        }

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Activity activity = getActivity();
                if (activity != null) {
                    /**
                     * While the dialog is shown, the rotation is locked
                     * to the current orientation
                     */
                    if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // The SENSOR_ variants still allow flipping between the two portrait (or
                        // two landscape) directions.
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Activity activity = getActivity();
                if (activity != null) {
                    // Unspecified lets the system choose again; an orientation the activity had
                    // requested before the dialog showed is not brought back.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        });

        return dialog;
    }

    private Activity getActivity() {
        // Same unwrapping as the other dialogs: null when no Activity is in the context chain.
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Nullable
    public ViewGroup getViewGroup() {
        Activity activity = getActivity();
        return activity != null && activity.getWindow().getDecorView() instanceof ViewGroup ? (ViewGroup)activity.getWindow().getDecorView() : null;
    }
}
