/*
 * Builds an AlertDialog whose title, message and two buttons live in an inflated custom layout
 * instead of the stock dialog areas. The setters only record text and listeners in fields.
 * create() inflates the layout, hands it to the parent builder, then fills or hides each view from
 * those fields. Each button dismisses the dialog before calling its listener. The Activity behind
 * the builder's context, when there is one, supplies the decor view used as the inflation parent.
 */
package com.allara.bna_bluepulse.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.allara.bna_bluepulse.R;
import com.allara.viewutils.ViewHelper;

public class CustomDialog extends AlertDialog.Builder {

    /**
     * Title and message are kept here rather than passed to the parent builder, so the stock title
     * and message areas stay empty; null or empty text hides the matching view.
     */
    private CharSequence title;
    private CharSequence message;

    private CharSequence positiveButton;
    private CharSequence negativeButton;

    /**
     * Either listener may be null; the button then only dismisses the dialog.
     */
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public CustomDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    /**
     * Shares the parent's signature, so even a call through an AlertDialog.Builder reference
     * stores the title here instead of in the stock title area.
     */
    public CustomDialog setTitle(@StringRes int titleId) {
        this.title = getContext().getString(titleId);
        return this;
    }

    public CustomDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(@StringRes int messageId) {
        this.message = getContext().getString(messageId);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * These overloads match the parent's button setters, so the text goes to the custom layout's
     * buttons rather than the stock ones.
     */
    public CustomDialog setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        this.positiveButton = getContext().getString(textId);
        this.positiveListener = listener;
        return this;
    }

    public CustomDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveButton = text;
        this.positiveListener = listener;
        return this;
    }

    public CustomDialog setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        this.negativeButton = getContext().getString(textId);
        this.negativeListener = listener;
        return this;
    }

    public CustomDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeButton = text;
        this.negativeListener = listener;
        return this;
    }

    @Override
    public AlertDialog create() {
        // The decor view, when found, only supplies layout parameters for the root because
        // attachToRoot is false; a null parent, when no Activity is reachable, is also accepted.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog, getViewGroup(), false);
        // setView must come before super.create(), which builds the dialog from the builder's
        // current settings.
        this.setView(view);
        // Kept final so the click handlers below dismiss and report this same dialog instance.
        final AlertDialog dialog = super.create();

        TextView title = ViewHelper.findView(view, R.id.custom_dialog_title);
        TextView message = ViewHelper.findView(view, R.id.custom_dialog_message);
        Button positive = ViewHelper.findView(view, R.id.custom_dialog_positive_button);
        Button negative = ViewHelper.findView(view, R.id.custom_dialog_negative_button);

        // GONE rather than INVISIBLE, so a missing title takes no space in the layout.
        if (this.title != null && this.title.length() > 0) {
            title.setText(this.title);
        } else {
            title.setVisibility(View.GONE);
        }

        if (this.message != null && this.message.length() > 0) {
            message.setText(this.message);
        } else {
            message.setVisibility(View.GONE);
        }

        if (positiveButton != null && positiveButton.length() > 0) {
            positive.setText(positiveButton);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing first means the listener runs with the dialog already closing; it
                    // receives BUTTON_POSITIVE as the button id, like the stock AlertDialog
                    // callback.
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        } else {
            // With no text the button is hidden and gets no click handler, even if a listener was
            // given.
            positive.setVisibility(View.GONE);
        }

        if (negativeButton != null && negativeButton.length() > 0) {
            negative.setText(negativeButton);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        } else {
            negative.setVisibility(View.GONE);
        }

        return dialog;
    }

    /**
     * Walks the chain of wrapped contexts until an Activity is found, and returns null if the
     * chain ends first, as it does for an application context.
     */
    private Activity getActivity() {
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
        // Null when no Activity is reachable or its decor view is not a ViewGroup.
        Activity activity = getActivity();
        return activity != null && activity.getWindow().getDecorView() instanceof ViewGroup ? (ViewGroup)activity.getWindow().getDecorView() : null;
    }
}
