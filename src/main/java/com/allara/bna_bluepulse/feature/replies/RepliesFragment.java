/*
 * Shows the replies to the follow up passed in the arguments, loaded by a RepliesLoader into a
 * RepliesAdapter. The adapter's reply button opens ReplyActivity. When a reply comes back with
 * SEND_REPLY_REQUEST and RESULT_OK, onActivityResult appends it and sets this activity's result
 * with the position the caller passed, so the caller can refresh that row.
 */
package com.allara.bna_bluepulse.feature.replies;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.DataFragment;
import com.allara.bna_bluepulse.feature.replies.reply.ReplyActivity;
import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.bna_bluepulse.model.Message;
import com.allara.bna_bluepulse.service.loader.DataLoader;
import com.allara.bna_bluepulse.service.loader.RepliesLoader;

/**
 * {@link DataFragment} to show replies to a follow up.
 * Expects a Bundle with a {@link FollowUp}.
 */
public class RepliesFragment extends DataFragment<Message, RepliesAdapter> {

	public static final String EXTRA_FOLLOW_UP = "follow up";
	public static final String EXTRA_POSITION_TO_REFRESH = "position to refresh";
	public static final String EXTRA_FEED = "feed";

	private FollowUp followUp;

	@Override
	protected RepliesAdapter createAdapter() {
		// EXTRA_FEED is absent when started through RepliesActivity.start, so the feed is null and
		// no header row appears.
		return new RepliesAdapter( getContext(), getFollowUp().allowReplies(), getArguments().getParcelable( EXTRA_FEED ), new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				ReplyActivity.startForResult( RepliesFragment.this, getFollowUp() );
			}
		} );
	}

	@Override
	protected void initRecyclerView( RecyclerView list, RepliesAdapter adapter ) {
		int space = getResources().getDimensionPixelOffset( R.dimen.small_space );
		list.setLayoutManager( new LinearLayoutManager( getContext() ) );
		list.setPadding( space, space, space, space );
	}

	@Override
	protected DataLoader<Message> createLoader() {
		return new RepliesLoader( getContext(), getFollowUp() );
	}

	/**
	 * Reads the follow up from the arguments once and caches it; createAdapter and createLoader
	 * both go through here.
	 */
	protected FollowUp getFollowUp() {
		if ( followUp == null ) {
			followUp = getArguments().getParcelable( EXTRA_FOLLOW_UP );
		}
		return followUp;
	}

	@Override
	protected boolean canLoadServer() {
		return false;
	}

	@Override
	protected boolean canShowEmptyView() {
		// Returns false; the list always holds at least the reply button row.
		return false;
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Only a SEND_REPLY_REQUEST result with RESULT_OK appends a new reply.
		if ( requestCode == Constants.Request.SEND_REPLY_REQUEST && resultCode == Activity.RESULT_OK ) {
			getAdapter().getItems().add( getAdapter().getItems().size(), data.<Message>getParcelableExtra( Constants.Result.NEW_REPLY ) );
			getAdapter().notifyItemInserted( getAdapter().getItemCount() - 1 );

			Intent intent = new Intent();
			// Without EXTRA_POSITION_TO_REFRESH in the arguments, getInt gives 0.
			intent.putExtra( EXTRA_POSITION_TO_REFRESH, getArguments().getInt( EXTRA_POSITION_TO_REFRESH ) );
			getActivity().setResult( Activity.RESULT_OK, intent );
		}

		super.onActivityResult( requestCode, resultCode, data );
	}
}
