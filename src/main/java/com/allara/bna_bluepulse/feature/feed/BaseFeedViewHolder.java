/*
 * Fills one feed row. Every feed item gets a shared header: subject code and name, title, publish
 * date and an optional subject icon. The item's runtime type then picks either poll-specific state
 * or a Feedback or FollowUp hook that subclasses override. The adapter calls the public bind with
 * the row position and the position it wants opened, and when they match, open() runs after
 * binding so the row's click listeners are already set. Fields marked @Nullable exist only in some
 * row layouts, though the poll path expects all of them. Answered-poll content comes from
 * getAnsweredPollContainer, which subclasses supply.
 */
package com.allara.bna_bluepulse.feature.feed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseFragment;
import com.allara.bna_bluepulse.core.BaseViewHolder;
import com.allara.bna_bluepulse.feature.answer.AnswerActivity;
import com.allara.bna_bluepulse.feature.follow_up.FollowUpActivity;
import com.allara.bna_bluepulse.feature.result.ResultActivity;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.model.Feedback;
import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.model.PollType;
import com.allara.bna_bluepulse.utils.DateUtils;

import java.util.Locale;

public abstract class BaseFeedViewHolder extends BaseViewHolder {

    /**
     * Optional views stay null when the inflated layout lacks their id, so a layout that lacks one
     * does not fail binding.
     */
    @Nullable
    @BindView(R.id.poll_is_expired_container)
    protected ViewGroup isExpiredContainer;
    @Nullable
    @BindView(R.id.specific_question_container)
    protected ViewGroup specificQuestionContainer;
    @BindView(R.id.header_title)
    protected TextView title;
    @Nullable
    @BindView(R.id.poll_answer_btn)
    protected Button pollAnswerBtn;
    @Nullable
    @BindView(R.id.poll_cell)
    protected ViewGroup headerContainer;
    @Nullable
    @BindView(R.id.follow_up_icon)
    protected ImageView followUpIcon;
    @Nullable
    @BindView(R.id.result_icon)
    protected ImageView resultIcon;
    @Nullable
    @BindView(R.id.time_left_to_answer)
    protected TextView timeLeft;
    @BindView(R.id.header_subject_name)
    protected TextView className;
    @BindView(R.id.header_publish_date)
    protected TextView publishDate;
    @Nullable
    @BindView(R.id.subject_icon)
    protected ImageView subjectIcon;

    /**
     * Takes an already inflated row so subclasses can choose their own layout, as
     * BaseFeedbackViewHolder does.
     */
    public BaseFeedViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates the default poll_cell layout without attaching it to parent, since RecyclerView
     * attaches rows itself.
     */
    public BaseFeedViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.poll_cell, parent, false));
    }

    /**
     * position is this row's adapter index; positionToBeOpen is the index the adapter wants
     * opened, or -1 when none is pending.
     */
    public void bind(final BaseFragment fragment,
                     final Feed feed,
                     final int position,
                     final int positionToBeOpen) {
        // A feed without a subject leaves the row untouched, so a recycled row keeps whatever it
        // showed before.
        if (feed == null || feed.getSubject() == null) return;

        // Example: code "MAT1" and subject name "Algebra" are shown as "MAT1 - Algebra".
        className.setText(String.format(Locale.getDefault(), "%s - %s", feed.getSubject().getCode(), feed.getSubjectName()));
        title.setText(feed.getTitle(fragment.getContext()));
        publishDate.setText(feed.getFormattedPublishDate(fragment.getContext()));

        if (subjectIcon != null)
            subjectIcon.setImageBitmap(feed.getSubject().getDetails().getIcon());

        // Poll state is applied first, then click handlers that capture this feed and position;
        // rebinding a recycled row replaces its listeners.
        if (feed instanceof Poll) {
            bind(fragment.getContext(), (Poll) feed);

            assert pollAnswerBtn != null;
            pollAnswerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Started for a result under ANSWER_REQUEST with the row position in the
                    // intent, so the outcome comes back to the fragment's onActivityResult.
                    fragment.startActivityForResult(AnswerActivity
                            .getIntentFor(fragment.getContext(), (Poll) feed, position),
                            Constants.Request.ANSWER_REQUEST);
                }
            });
            if (resultIcon != null)
                resultIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ResultActivity.start(fragment.getContext(), (Poll) feed);
                    }
                });
            if (followUpIcon != null)
                followUpIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FollowUpActivity.start(fragment.getContext(), feed);
                    }
                });
        } else if (feed instanceof Feedback)
            bind(fragment.getContext(), (Feedback) feed);
        else if (feed instanceof FollowUp)
            bind(fragment.getContext(), (FollowUp) feed);

        // Runs last because open() works by simulating a click, which needs the listeners set
        // above.
        if (positionToBeOpen == position) open();
    }

    /**
     * Every poll view is assumed present here, so any layout used for polls must contain all these
     * ids.
     */
    protected void bind(Context context, Poll poll) {
        assert specificQuestionContainer != null &&
                isExpiredContainer != null &&
                pollAnswerBtn != null &&
                headerContainer != null &&
                resultIcon != null &&
                followUpIcon != null &&
                timeLeft != null;
        // Unanswered polls get the agenda_full background and answered ones agenda_empty.
        headerContainer.setBackgroundResource(
                poll.getAnswer() == null ? R.drawable.agenda_full :
                        R.drawable.agenda_empty
        );

        followUpIcon.setEnabled(poll.canShowFollowUp());
        // Short-text polls never show a result icon; other types show it, enabled only when the
        // poll allows results.
        resultIcon.setVisibility(poll.getPollTypeId() == PollType.SHORT_TEXT.getId() ?
                View.GONE : View.VISIBLE);
        resultIcon.setEnabled(poll.canShowResult());

        // These three calls split the states. An answered poll shows only the specific container.
        // An unanswered, open poll shows that container plus the answer button. An unanswered,
        // expired poll shows only the expired container.
        specificQuestionContainer.setVisibility(poll.getAnswer() != null || !poll.isExpired() ?
                View.VISIBLE : View.GONE);
        pollAnswerBtn.setVisibility(poll.getAnswer() == null && !poll.isExpired() ?
                View.VISIBLE : View.GONE);
        isExpiredContainer.setVisibility(poll.getAnswer() != null || !poll.isExpired() ?
                View.GONE : View.VISIBLE);

        // The countdown shows only for an unanswered, unexpired poll with an end date; INVISIBLE
        // rather than GONE keeps its space in the layout.
        timeLeft.setVisibility(poll.getAnswer() != null || poll.isExpired() || poll.getEndPollDate() == null ? View.INVISIBLE : View.VISIBLE);
        // The text is chosen from the visibility just set, so the formatter is only called with a
        // non-null end date and hidden rows get an empty string.
        timeLeft.setText(timeLeft.getVisibility() == View.VISIBLE ?
                DateUtils.getFormattedTimeLeft(context, poll.getEndPollDate(), R.string.poll_time_to_answer_format) : "");

        // Cleared on every bind because rows are recycled; without it, content from earlier polls
        // would pile up in the container.
        specificQuestionContainer.removeAllViews();
        // Answered polls show the view a subclass builds; unanswered ones show the poll type's
        // prompt and relabel the answer button for that type.
        if (poll.getAnswer() != null) {
            specificQuestionContainer.addView(getAnsweredPollContainer(context,
                    LayoutInflater.from(context),
                    specificQuestionContainer,
                    poll));
        } else {
            TextView textUnanswered = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.poll_unanswered_text, specificQuestionContainer, false);
            textUnanswered.setText(poll.getPollType().getUnansweredTitle(context));
            specificQuestionContainer.addView(textUnanswered);

            pollAnswerBtn.setText(poll.getPollType().getAnswerTitle(context));
        }
    }


    /**
     * Hook for subclasses to build the answered-poll view for their poll type; the base version
     * returns null.
     */
    public View getAnsweredPollContainer(Context context,
                                         LayoutInflater inflater,
                                         ViewGroup parent,
                                         Poll poll) {
        return null;
    }

    /**
     * Opens the row by simulating a tap on the follow-up icon; FeedbackViewHolder overrides this
     * to tap its replies button instead.
     */
    public void open() {
        followUpIcon.performClick();
    }

    /**
     * Empty by default; the row holders in FeedAdapter override these to fill their feedback or
     * follow-up body.
     */
    protected void bind(Context context, Feedback feedback) {
    }

    protected void bind(Context context, FollowUp followUp) {
    }
}
