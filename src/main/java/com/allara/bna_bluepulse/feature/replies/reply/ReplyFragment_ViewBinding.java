/*
 * Wires ReplyFragment's annotated fields and handlers to the views in its layout. Each field is
 * looked up by id and type-checked, and a missing or mistyped view fails with the field's name.
 * The reply field gets a text watcher that forwards onTextChanged to replyAsChange, and the send
 * button gets a debouncing click listener that calls sendReply. unbind undoes all of this: it
 * nulls the fragment's fields and removes both listeners, and a second call throws.
 */
package com.allara.bna_bluepulse.feature.replies.reply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

public class ReplyFragment_ViewBinding implements Unbinder {
    private ReplyFragment target;

    /**
     * These view references are kept so unbind can detach the listeners from the same views after
     * the fragment's fields are cleared.
     */
    private View replyView;
    private TextWatcher replyTextWatcher;
    private View sendReplyView;

    @UiThread
    public ReplyFragment_ViewBinding(final ReplyFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.reply, "field 'reply' and method 'replyAsChange'");
        target.reply = Utils.castView(view, R.id.reply, "field 'reply'", EditText.class);
        replyView = view;
        // Only onTextChanged forwards to the fragment; the other two callbacks do nothing.
        replyTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.replyAsChange();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(replyTextWatcher);
        target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
        target.replyText = Utils.findRequiredViewAsType(source, R.id.detail, "field 'replyText'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.publish_date, "field 'date'", TextView.class);
        view = Utils.findRequiredView(source, R.id.send_reply, "field 'sendReply' and method 'sendReply'");
        target.sendReply = Utils.castView(view, R.id.send_reply, "field 'sendReply'", Button.class);
        sendReplyView = view;
        // The debouncing listener drops clicks that arrive in quick succession, which limits
        // repeated sendReply calls from a burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendReply();
            }
        });
        target.characters_remaining = Utils.findRequiredViewAsType(source, R.id.characters_remaining,
                "field 'characters_remaining'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReplyFragment target = this.target;
        // target also serves as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.reply = null;
        target.author = null;
        target.replyText = null;
        target.date = null;
        target.sendReply = null;
        target.characters_remaining = null;

        ((TextView) replyView).removeTextChangedListener(replyTextWatcher);
        replyTextWatcher = null;
        replyView = null;

        sendReplyView.setOnClickListener(null);
        sendReplyView = null;
    }
}
