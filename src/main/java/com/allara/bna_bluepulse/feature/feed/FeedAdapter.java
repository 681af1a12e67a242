/*
 * Recycler adapter for the feed; it supplies compare for ordering, newest creation date first.
 * Each item maps to a view type: two negative constants for Feedback and FollowUp rows, and the
 * poll type id for polls, which PollType turns back into a holder. Binding hands every holder the
 * fragment, item, position and positionToBeOpen, and once the target row binds, the pending open
 * is cleared so it fires once. It also swaps in fresh polls from Repository after an answer and
 * nests the feedback row holders.
 */
package com.allara.bna_bluepulse.feature.feed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseFragment;
import com.allara.bna_bluepulse.core.SortedRecyclerAdapter;
import com.allara.bna_bluepulse.feature.follow_up.FollowUpActivity;
import com.allara.bna_bluepulse.feature.replies.RepliesActivity;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.model.Feedback;
import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.model.PollType;
import com.allara.bna_bluepulse.service.Repository;

public class FeedAdapter extends SortedRecyclerAdapter<Feed, BaseFeedViewHolder> {

    /**
     * The negative constants mark the non-poll rows; any other value from getItemViewType is taken
     * to be a poll type id.
     */
    private static final int FEEDBACK_VIEW = -1;
    private static final int FOLLOW_UP_VIEW = -2;
    private BaseFragment parentFragment;
    /**
     * -1 means no row is waiting to be opened.
     */
    private int positionToBeOpen = -1;

    public FeedAdapter(BaseFragment frag) {
        super(frag.getContext());
        parentFragment = frag;
    }

    @Override
    public int compare(Feed poll1, Feed poll2) {
        return (poll2.getCreationDate() != null && poll1
                .getCreationDate() != null) ? poll2.getCreationDate()
                .compareTo(poll1.getCreationDate()) : 0;
    }

    @Override
    public BaseFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseFeedViewHolder holder;
        switch (viewType) {
            case FEEDBACK_VIEW:
                holder = new FeedAdapter.FeedbackViewHolder(getContext(), parent);
                break;
            case FOLLOW_UP_VIEW:
                holder = new FeedAdapter.FollowUpViewHolder(getContext(), parent);
                break;
            default:
                // Any other view type is a poll type id, and PollType builds the matching holder.
                holder = PollType.getViewHolder(viewType, getContext(), parent);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        Feed feed = getItem(position);
        // Any item that is neither Feedback nor FollowUp is cast to Poll.
        return feed instanceof Feedback ? FEEDBACK_VIEW :
                (feed instanceof FollowUp ? FOLLOW_UP_VIEW : ((Poll) feed).getPollTypeId());
    }

    @Override
    public void onBindViewHolder(BaseFeedViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(parentFragment, getItem(position), position, positionToBeOpen);
        // Cleared after binding so the row opens only once rather than on every later rebind.
        if (position == positionToBeOpen) {
            clearPositionToBeOpen();
        }
    }

    /**
     * Looks up the poll by id and locates it with indexOf, which uses equals. A poll that is
     * missing from the repository or the list changes nothing; otherwise the whole list is
     * redrawn.
     */
    public void pollIdhasBeenAnswered(Long pollId) {
        Poll changedPoll = Repository.getPoll(pollId);
        if (changedPoll != null) {
            int position = getItems().indexOf(changedPoll);
            if (position != -1) {
                // Replaces the item in place, so its position stays the same without re-sorting.
                getItems().remove(position);
                getItems().add(position, changedPoll);
                notifyDataSetChanged();
            }
        }
    }

    public void hasBeenAnswered(int position) {
        // Reloads the item by its id, puts the result at the same index and redraws only that row.
        Poll newPoll = Repository.getPoll(getItem(position).getId());
        getItems().remove(position);
        getItems().add(position, newPoll);
        notifyItemChanged(position);
    }

    public int getPositionToBeOpen() {
        return positionToBeOpen;
    }

    public void clearPositionToBeOpen() {
        this.positionToBeOpen = -1;
    }

    /**
     * Redraws everything so the target row rebinds and opens even when it is already on screen.
     */
    public void setPositionToBeOpen(int positionToBeOpen) {
        this.positionToBeOpen = positionToBeOpen;
        notifyDataSetChanged();
    }

    /**
     * Follow-up row: shows the text and reply count, and its button opens the replies screen.
     */
    public static class FollowUpViewHolder extends BaseFeedbackViewHolder {
        public FollowUpViewHolder(final Context context, ViewGroup parent) {
            super(context, parent);
        }

        @Override
        protected void bind(final Context context, final FollowUp followUp) {
            super.bind(context, followUp.getText(), followUp.getReplyCount(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RepliesActivity.start(context, followUp);
                }
            });
        }
    }

    public static class FeedbackViewHolder extends BaseFeedbackViewHolder {
        public FeedbackViewHolder(final Context context, ViewGroup parent) {
            super(context, parent);
        }

        @Override
        protected void bind(final Context context, final Feedback feedback) {
            super.bind(context, feedback.getText(), feedback.getFollowUpCount(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FollowUpActivity.start(context, feedback);
                }
            });
            // Only feedback rows tint the title with the primary color.
            title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        @Override
        public void open() {
            seeRepliesBtn.performClick();
        }
    }

    /**
     * Both non-poll rows share base_feedback_cell; the header fields come from BaseFeedViewHolder
     * and the body from these two views.
     */
    public static abstract class BaseFeedbackViewHolder extends BaseFeedViewHolder {
        @BindView(R.id.feedback)
        protected TextView txtFeedback;
        @BindView(R.id.see_replies)
        protected Button seeRepliesBtn;

        public BaseFeedbackViewHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.base_feedback_cell, parent, false));
        }

        public void bind(Context context, String text, int repliesCount, View.OnClickListener clickListener) {
            txtFeedback.setText(text);
            // Example: a count of 3 is formatted into see_replies_format, so the label shows the
            // current count on each bind.
            seeRepliesBtn.setText(String.format(context.getString(R.string.see_replies_format), repliesCount));
            seeRepliesBtn.setOnClickListener(clickListener);
        }
    }
}
