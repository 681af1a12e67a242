/*
 * Hosts a subject feed in a framed layout: getIntentFor packs the subject and a list position
 * under SubjectFeedFragment's extra keys, and onCreate hands those same extras to the fragment as
 * its arguments.
 */
package com.allara.bna_bluepulse.feature.subject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;
import com.allara.bna_bluepulse.feature.feed.SubjectFeedFragment;
import com.allara.bna_bluepulse.model.Subject;

public class SubjectActivity extends BaseActivity {
    public static Intent getIntentFor(Context context, Subject subject, int positionToRefresh) {
        Intent starter = new Intent(context, SubjectActivity.class);
        starter.putExtra(SubjectFeedFragment.EXTRA_SUBJECT, subject);
        // The position rides along so the caller can refresh that row when a result comes back.
        starter.putExtra(SubjectFeedFragment.EXTRA_POSITION_TO_REFRESH, positionToRefresh);
        return starter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snippet_framed);

        findOrCreateFragment(SubjectFeedFragment.class, getIntent().getExtras(), "subject",
                R.id.root);
    }
}
