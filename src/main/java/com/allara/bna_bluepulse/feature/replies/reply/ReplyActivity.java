/*
 * Hosts the reply screen. It inflates a framed layout and places a ReplyFragment in R.id.root
 * under the tag "reply", passing it the launching intent's extras so the fragment can read the
 * follow-up. A back press asks the fragment's canQuit first. When canQuit is false, a dialog asks
 * before closing; otherwise back proceeds normally. The result that the fragment sets on a
 * successful send goes back to the fragment that called startForResult.
 */
package com.allara.bna_bluepulse.feature.replies.reply;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;
import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.bna_bluepulse.ui.CustomDialog;

public class ReplyActivity extends BaseActivity {

    private ReplyFragment fragment;

    /**
     * Opens the reply screen from a fragment with request code SEND_REPLY_REQUEST, so the result
     * is delivered to that fragment; the follow-up travels as an intent extra.
     */
    public static void startForResult(Fragment from, FollowUp followUp) {
        Intent replyIntent = new Intent(from.getContext(), ReplyActivity.class);
        replyIntent.putExtra(ReplyFragment.EXTRA_FOLLOW_UP, followUp);
        from.startActivityForResult(replyIntent, Constants.Request.SEND_REPLY_REQUEST);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.snippet_framed);
        fragment = findOrCreateFragment(ReplyFragment.class, getIntent().getExtras(), "reply", R.id.root);
    }

    @Override
    public void onBackPressed() {
        // The null check lets back work normally if no fragment was attached.
        if (fragment != null && !fragment.canQuit()) {
            showDiscardAlertDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showDiscardAlertDialog() {
        new CustomDialog(this)
                .setMessage(R.string.discard_dialog_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Quit closes the activity without setting a result, so the caller
                        // receives the default cancelled result code.
                        finish();
                    }
                })
                .show();
    }
}
