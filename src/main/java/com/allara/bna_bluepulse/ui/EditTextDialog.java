/*
 * Builds a dialog holding a title, one text field and two buttons from a custom layout, and
 * reports the field's text through its own Listener interface. The setters only record the title,
 * the button labels and the listeners. create() inflates the layout, passes it to the parent
 * builder, wires the field and buttons, and asks for the soft keyboard once the dialog appears.
 * Both buttons dismiss the dialog and then hand the current text to their listener, so the
 * negative button also receives the typed value. Pressing Done on the keyboard acts like pressing
 * the positive button.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allara.bna_bluepulse.R;
import com.allara.viewutils.ViewHelper;

public class EditTextDialog extends AlertDialog.Builder {

    private CharSequence title;

    private CharSequence positiveButton;
    private CharSequence negativeButton;

    /**
     * Either listener may be null; the button then only dismisses.
     */
    private Listener positiveListener;
    private Listener negativeListener;

    public EditTextDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    public EditTextDialog setTitle(@StringRes int titleId) {
        this.title = getContext().getString(titleId);
        return this;
    }

    @Override
    public EditTextDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * These take Listener, not DialogInterface.OnClickListener, so they sit beside the parent's
     * button setters as extra overloads instead of replacing them.
     */
    public EditTextDialog setPositiveButton(@StringRes int textId, Listener listener) {
        this.positiveButton = getContext().getString(textId);
        this.positiveListener = listener;
        return this;
    }

    public EditTextDialog setPositiveButton(CharSequence text, Listener listener) {
        this.positiveButton = text;
        this.positiveListener = listener;
        return this;
    }

    public EditTextDialog setNegativeButton(@StringRes int textId, Listener listener) {
        this.negativeButton = getContext().getString(textId);
        this.negativeListener = listener;
        return this;
    }

    public EditTextDialog setNegativeButton(CharSequence text, Listener listener) {
        this.negativeButton = text;
        this.negativeListener = listener;
        return this;
    }

    @Override
    public AlertDialog create() {
        // A null parent is accepted when no Activity is found; otherwise the decor view only
        // supplies layout parameters for the root.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.edit_text_dialog, getViewGroup(), false);
        // Must precede super.create(), which builds the dialog from the builder's current
        // settings.
        this.setView(view);
        final AlertDialog dialog = super.create();

        final EditText value = ViewHelper.findView(view, R.id.edit_dialog_value);
        TextView title = ViewHelper.findView(view, R.id.edit_dialog_title);
        final Button positive = ViewHelper.findView(view, R.id.edit_dialog_positive_button);
        Button negative = ViewHelper.findView(view, R.id.edit_dialog_negative_button);

        value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done triggers the positive button's own click handler, so the value is submitted
                // exactly as on a tap; returning false leaves other actions to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    positive.performClick();
                    return true;
                }
                return false;
            }
        });
        // Unlike the other dialog builder, the title and buttons are never hidden: a null title or
        // label just leaves that view's text empty.
        title.setText(this.title);

        positive.setText(positiveButton);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (positiveListener != null) {
                    // The text is read at click time, so the listener sees everything typed up to
                    // that moment.
                    positiveListener.onValueSubmitted(value.getText());
                }
            }
        });

        negative.setText(negativeButton);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (negativeListener != null) {
                    negativeListener.onValueSubmitted(value.getText());
                }
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Posting to the field's message queue defers the keyboard request until after
                // onShow returns; SHOW_IMPLICIT asks for the keyboard without forcing it.
                value.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm =  (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(value, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });

        return dialog;
    }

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
        Activity activity = getActivity();
        return activity != null && activity.getWindow().getDecorView() instanceof ViewGroup ? (ViewGroup)activity.getWindow().getDecorView() : null;
    }

    /**
     * Callback used by both buttons; value is the field's content at the moment of the click.
     */
    public interface Listener {
        void onValueSubmitted(CharSequence value);
    }
}
