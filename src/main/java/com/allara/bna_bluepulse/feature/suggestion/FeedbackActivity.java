/*
 * Hosts the suggestion form for one subject and guards leaving it. getIntentFor packs the subject
 * into the extras, and onCreate passes those extras on when it finds or creates the fragment. The
 * back key asks the fragment whether it can quit; if it cannot, a dialog must confirm before the
 * screen finishes.
 */
package com.allara.bna_bluepulse.feature.suggestion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.ui.CustomDialog;

public class FeedbackActivity extends BaseActivity {

  FeedbackFragment fragment;

  public static Intent getIntentFor(Context context, Subject subject){
    Intent intent = new Intent(context, FeedbackActivity.class);
    intent.putExtra(FeedbackFragment.EXTRA_SUBJECT, subject);
    return intent;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.snippet_framed);

    // The extras must hold the subject under FeedbackFragment.EXTRA_SUBJECT, since the fragment
    // reads it from its arguments under that key.
    fragment = findOrCreateFragment(FeedbackFragment.class, getIntent().getExtras(), "suggestion", R.id.root);
  }

  @Override public void onBackPressed() {
    // A null fragment skips the check and goes straight back.
    if(fragment != null && !fragment.canQuit()) showDiscardAlertDialog();
    else super.onBackPressed();
  }

  private void showDiscardAlertDialog(){
    new CustomDialog(this)
    .setMessage(R.string.suggestion_discard_message)
    .setNegativeButton(R.string.cancel, null)
    .setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        // Cancel only closes the dialog. Quit finishes without setting a result, so the caller
        // gets the activity's default cancelled result.
        finish();
      }
    }).show();
  }
}
