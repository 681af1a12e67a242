/*
 * Hosts one answer fragment for a poll. The poll's type picks the fragment class, and the intent
 * extras built by getIntentFor become the fragment's arguments. Back presses are checked against
 * the fragment's canQuit, so leaving with an unsent answer asks the user to confirm discarding it.
 */
package com.allara.bna_bluepulse.feature.answer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.ui.CustomDialog;

public class AnswerActivity extends BaseActivity {

    private AnswerFragment fragment;

    /**
     * The position is passed back in the fragment's result, so the caller can tell which list row
     * was answered.
     */
    public static Intent getIntentFor(Context context, Poll poll, int position) {
        Intent intent = new Intent(context, AnswerActivity.class);
        intent.putExtra(AnswerFragment.EXTRA_POLL, poll);
        intent.putExtra(AnswerFragment.EXTRA_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snippet_framed);
        Poll poll = getIntent().getParcelableExtra(AnswerFragment.EXTRA_POLL);
        // All extras, poll and position, go to the fragment as arguments, which is why the
        // fragment reads the same keys.
        fragment = findOrCreateFragment(poll.getPollType().getAnswerFragment(),
                getIntent().getExtras(), "answer", R.id.root);
    }

    @Override
    public void onBackPressed() {
        // canQuit is true while send is disabled, meaning there is no entered answer to lose. With
        // no fragment, Back behaves normally.
        if (fragment != null && !fragment.canQuit()) {
            showDiscardAlertDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Cancel only closes the dialog; Quit finishes the activity without sending anything.
     */
    protected void showDiscardAlertDialog() {
        new CustomDialog(this)
                .setMessage(R.string.discard_dialog_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnswerActivity.this.finish();
                    }
                })
                .show();
    }

}
