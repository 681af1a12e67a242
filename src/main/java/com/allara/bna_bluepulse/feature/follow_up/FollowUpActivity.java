/*
 * Hosts the follow-up list for one feed: start() packs the feed into the intent extras under
 * FollowUpsFragment.EXTRA_FEED, and onCreate hands those extras to the fragment as its arguments,
 * where getFeed() reads them back.
 */
package com.allara.bna_bluepulse.feature.follow_up;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;
import com.allara.bna_bluepulse.model.Feed;

public class FollowUpActivity extends BaseActivity {

    public static void start(Context context, @NonNull Feed feed) {
        Intent starter = new Intent(context, FollowUpActivity.class);
        starter.putExtra(FollowUpsFragment.EXTRA_FEED, feed);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snippet_framed);
        // The tag "followUps" lets findOrCreateFragment reuse an existing fragment after
        // recreation instead of adding a second one into R.id.root.
        findOrCreateFragment(FollowUpsFragment.class, getIntent().getExtras(), "followUps", R.id.root);
    }
}
