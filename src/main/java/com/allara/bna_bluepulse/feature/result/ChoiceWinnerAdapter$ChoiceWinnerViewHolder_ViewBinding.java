/*
 * Binds the winner and count fields of ChoiceWinnerViewHolder to the choice_winner and
 * response_count views of its cell. If either view is missing or of the wrong type, the lookup
 * fails with the field's name. unbind nulls both fields and throws if it is called a second time.
 */
package com.allara.bna_bluepulse.feature.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

public class ChoiceWinnerAdapter$ChoiceWinnerViewHolder_ViewBinding implements Unbinder {
    private ChoiceWinnerAdapter.ChoiceWinnerViewHolder target;

    @UiThread
    public ChoiceWinnerAdapter$ChoiceWinnerViewHolder_ViewBinding(
            ChoiceWinnerAdapter.ChoiceWinnerViewHolder target, View source) {
        this.target = target;

        target.winner = Utils.findRequiredViewAsType(source, R.id.choice_winner, "field 'winner'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.response_count, "field 'count'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChoiceWinnerAdapter.ChoiceWinnerViewHolder target = this.target;
        // A null target means the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.winner = null;
        target.count = null;
    }
}
