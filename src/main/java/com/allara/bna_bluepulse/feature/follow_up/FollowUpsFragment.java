/*
 * Shows the follow-ups of one feed in a vertical RecyclerView. The feed is read lazily from the
 * fragment arguments and shared by the adapter and the loader. Data comes only from
 * FollowUpLoader's server step, because local loading and the empty view are both turned off. When
 * a reply screen reports a changed item, its messages are cleared and the list redraws.
 */
package com.allara.bna_bluepulse.feature.follow_up;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.DataFragment;
import com.allara.bna_bluepulse.feature.replies.RepliesFragment;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.bna_bluepulse.service.loader.DataLoader;
import com.allara.viewutils.ViewHelper;
import com.allara.viewutils.ui.DividerItemDecoration;

import java.util.List;

public class FollowUpsFragment extends DataFragment<FollowUp, FollowUpAdapter> {

    public static final String EXTRA_FEED = "feed";

    private Feed feed;

    /**
     * The feed is parsed once from the arguments under EXTRA_FEED and then cached, so
     * createAdapter and createLoader get the same instance.
     */
    protected Feed getFeed() {

        if (feed == null) {
            this.feed = getArguments().getParcelable(EXTRA_FEED);
        }

        return this.feed;
    }

    @Override
    protected FollowUpAdapter createAdapter() {

        return new FollowUpAdapter(this, getFeed());
    }

    @Override
    protected void initRecyclerView(RecyclerView list, FollowUpAdapter adapter) {

        ViewHelper.setPadding(list, getResources().getDimensionPixelSize(R.dimen.small_space));
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.small_divider)));
    }

    @Override
    protected DataLoader<FollowUp> createLoader() {

        return new FollowUpLoader(getContext(), getFeed());
    }

    @Override
    protected boolean canShowEmptyView() {

        // Returning false keeps the stock empty view hidden, even when the loader reports EMPTY.
        return false;
    }

    @Override
    protected boolean canLoadLocal() {

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A SEND_REPLY_REQUEST result with RESULT_OK carries the list position of an item whose
        // messages changed.
        if (requestCode == Constants.Request.SEND_REPLY_REQUEST && resultCode == Activity.RESULT_OK) {
            // Stays at -1 when the result has no position extra, so the refresh step below is
            // skipped.
            int position = -1;
            if (data != null && data.hasExtra(RepliesFragment.EXTRA_POSITION_TO_REFRESH)) {
                position = data.getIntExtra(RepliesFragment.EXTRA_POSITION_TO_REFRESH, -1);
            }

            if (position >= 0) {
                FollowUp followUp = getAdapter().getItem(position);
                // Clearing the cached messages, then notifying the adapter, makes the changed row
                // redraw without its stale messages.
                followUp.setMessages(null);
                getAdapter().notifyDataSetChanged();
            }
        }

        // Called after the local handling so the base class still sees every result, including
        // SEND_REPLY_REQUEST.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onLoaded(List<FollowUp> followUps) {

        super.onLoaded(followUps);
        // Each finished load brings the list back to its first item.
        getList().scrollToPosition(0);
    }
}
