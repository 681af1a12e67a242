/*
 * Inflates one follow_up_cell for each FollowUp and fills in its author, date, text and reply
 * count from that item. The fragment given to the constructor supplies the context and is what the
 * replies screen is started from. The feed is passed along with each follow-up, so the replies
 * screen receives both.
 */
package com.allara.bna_bluepulse.feature.follow_up;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseViewHolder;
import com.allara.bna_bluepulse.feature.replies.RepliesActivity;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.viewutils.ViewHelper;
import com.allara.viewutils.adapter.RecyclerAdapter;

/**
 * One row per follow-up of a feed. Its button shows the reply count and opens the replies, whose
 * result comes back to the fragment with the row's position.
 */
public class FollowUpAdapter extends RecyclerAdapter<FollowUp, FollowUpAdapter.FollowUpViewHolder> {

    private Fragment fragment;
    private Feed feed;

    public FollowUpAdapter(Fragment fragment, Feed feed) {
        // The fragment must be attached by now, because its context becomes the adapter's context
        // and is used for every inflate and string lookup.
        super(fragment.getContext());
        this.fragment = fragment;
        this.feed = feed;
    }

    @Override
    public FollowUpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowUpViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.follow_up_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(final FollowUpViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // followUp and holder are final so that the click listener below can capture them.
        final FollowUp followUp = getItem(position);

        holder.author.setText(followUp.getTitle(getContext()));
        holder.publishDate.setText(followUp.getDetailFormattedPublishDate(getContext()));
        holder.detail.setText(followUp.getText());
        // String.format puts the reply count into the see_replies_format pattern, using the
        // default locale.
        holder.seeReplies.setText(String.format(getContext().getString(R.string.see_replies_format), followUp.getReplyCount()));
        holder.seeReplies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not when the row was bound, so it
                // stays correct if rows have moved since binding; it is NO_POSITION (-1) while the
                // row is being removed.
                RepliesActivity.startForResult(fragment, followUp, holder.getAdapterPosition(), feed);
            }
        });
    }

    public static class FollowUpViewHolder extends BaseViewHolder {
        protected TextView author;
        protected TextView publishDate;
        protected TextView detail;
        protected TextView seeReplies;

        public FollowUpViewHolder(View itemView) {
            super(itemView);
            // These fields are filled by id lookups rather than annotations.
            author = ViewHelper.findView(itemView, R.id.author);
            publishDate = ViewHelper.findView(itemView, R.id.publish_date);
            detail = ViewHelper.findView(itemView, R.id.detail);
            seeReplies = ViewHelper.findView(itemView, R.id.see_replies);
        }
    }
}
