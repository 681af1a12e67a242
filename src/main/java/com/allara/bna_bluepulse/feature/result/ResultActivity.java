/*
 * Hosts a ResultFragment for one poll. start builds the intent that carries the poll under
 * ResultFragment.EXTRA_POLL.
 */
package com.allara.bna_bluepulse.feature.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;
import com.allara.bna_bluepulse.model.Poll;

public class ResultActivity extends BaseActivity {

    public static void start(final Context context, final Poll poll) {
        final Intent starter = new Intent(context, ResultActivity.class);
        starter.putExtra(ResultFragment.EXTRA_POLL, poll);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // Passing null means the superclass restores no saved state. The fragment lookup below
        // always receives the intent extras, which hold the poll.
        super.onCreate(null);
        setContentView(R.layout.snippet_framed);

        findOrCreateFragment(ResultFragment.class, getIntent().getExtras(), ResultFragment.class.getSimpleName(), R.id.root);
    }
}
