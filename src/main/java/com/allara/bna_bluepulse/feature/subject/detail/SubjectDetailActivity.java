/*
 * Opens a subject detail screen: start puts the subject into an intent under
 * SubjectDetailFragment's key and launches it, and onCreate passes the intent extras as arguments
 * to a SubjectDetailFragment placed in R.id.root with the tag "subject detail".
 */
package com.allara.bna_bluepulse.feature.subject.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;
import com.allara.bna_bluepulse.model.Subject;

public class SubjectDetailActivity extends BaseActivity {
    public static void start(Context context, Subject subject) {
        final Intent starter = new Intent(context, SubjectDetailActivity.class);
        starter.putExtra(SubjectDetailFragment.EXTRA_SUBJECT, subject);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snippet_framed);

        findOrCreateFragment(SubjectDetailFragment.class, getIntent().getExtras(), "subject detail",
                R.id.root);
    }
}
