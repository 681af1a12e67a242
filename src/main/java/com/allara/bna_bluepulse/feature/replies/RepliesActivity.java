/*
 * Hosts RepliesFragment and passes the launch extras to it as arguments. start sends only the
 * follow up, so the fragment gets no feed and no position; startForResult adds both and uses
 * SEND_REPLY_REQUEST, the same code RepliesFragment checks, so the calling fragment gets back the
 * position it passed once a reply is sent.
 */
package com.allara.bna_bluepulse.feature.replies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.model.FollowUp;

/**
 * {@link BaseActivity} for {@link RepliesFragment} screen.
 */
public class RepliesActivity extends BaseActivity {

	public static void start( Context context, FollowUp followUp ) {
		Intent intent = new Intent( context, RepliesActivity.class );
		intent.putExtra( RepliesFragment.EXTRA_FOLLOW_UP, followUp );
		context.startActivity( intent );
	}

	/**
	 * positionToRefresh is echoed back in the result; feed decides whether a Feedback header row
	 * is shown.
	 */
	public static void startForResult( Fragment fragment, FollowUp followUp, int positionToRefresh, Feed feed ) {
		Intent intent = new Intent( fragment.getContext(), RepliesActivity.class );
		intent.putExtra( RepliesFragment.EXTRA_FOLLOW_UP, followUp );
		intent.putExtra( RepliesFragment.EXTRA_POSITION_TO_REFRESH, positionToRefresh );
		intent.putExtra( RepliesFragment.EXTRA_FEED, feed );
		fragment.startActivityForResult( intent, Constants.Request.SEND_REPLY_REQUEST );
	}

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.snippet_framed );

		findOrCreateFragment( RepliesFragment.class, getIntent().getExtras(), "replies", R.id.root );
	}
}
