/*
 * Base list adapter for a poll's result screen. It holds one Result as its only item along with
 * the Poll it belongs to, and builds and fills the poll header row. Subclasses pick row types from
 * the constants here, create and bind their own holders, and defer to this class for the header.
 * The header holder reflects whether the poll was answered and whether it has expired. It embeds
 * either the poll type's answered view or an unanswered message.
 */
package com.allara.bna_bluepulse.feature.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseViewHolder;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.model.Result;
import com.allara.viewutils.adapter.RecyclerAdapter;

import java.util.Locale;

public class ResultAdapter extends RecyclerAdapter<Result, BaseViewHolder> {

    /**
     * View type IDs shared by the subclasses. Each must stay distinct, because view holder
     * creation switches on them.
     */
    protected static final int HEADER_VIEW = 1;
    protected static final int SHORT_ANSWER_VIEW = 2;
    protected static final int CHOICE_GRAPH_VIEW = 3;
    protected static final int CHOICE_GRAPH_LEGEND_VIEW = 4;
    protected static final int CHOICE_WINNER_VIEW = 5;
    protected static final int RATING_RESUME_VIEW = 6;
    protected static final int RATING_BREAKDOWN_DETAIL_VIEW = 7;
    private Poll poll;


    public ResultAdapter(final Context context, Poll poll) {
        super(context);
        this.poll = poll;
    }

    @Override
    public Result getItem(final int position) {
        return getResult();
    }

    public Result getResult() {
        // Returns null while nothing is loaded, so reading fields of the result needs a non-empty
        // adapter.
        return !getItems().isEmpty() ? getItems().get(0) : null;
    }

    public Poll getPoll() {
        return poll;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Only the header type is built here and other types get null, so subclasses create those
        // holders before deferring.
        return viewType == HEADER_VIEW
                ? new ResultHeaderViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.snippet_general_header, parent, false))
                : null;

    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        if (holder instanceof ResultHeaderViewHolder) {
            ((ResultHeaderViewHolder) holder).bind(getContext(), getPoll());
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    protected static class ResultHeaderViewHolder extends BaseViewHolder {
        @BindView(R.id.specific_question_container)
        protected ViewGroup specificQuestionContainer;
        @BindView(R.id.poll_is_expired_container)
        protected ViewGroup isExpiredContainer;
        @BindView(R.id.header_subject_name)
        protected TextView className;
        @BindView(R.id.header_publish_date)
        protected TextView publishDate;
        @BindView(R.id.header_title)
        protected TextView title;
        @BindView(R.id.header_container)
        protected ViewGroup headerContainer;
        @BindView(R.id.subject_icon)
        protected ImageView subjectIcon;

        public ResultHeaderViewHolder(final View itemView) {
            super(itemView);
        }

        public void bind(final Context context, final Poll poll) {
            headerContainer.setBackgroundResource(poll.getAnswer() == null ? R.drawable.agenda_full : R.drawable.agenda_empty);

            // An unanswered, expired poll hides the question area and shows the expired notice.
            // Any other poll shows the question area and hides the notice.
            specificQuestionContainer.setVisibility(poll.getAnswer() == null && poll.isExpired() ? View.GONE : View.VISIBLE);
            isExpiredContainer.setVisibility(poll.getAnswer() == null && poll.isExpired() ? View.VISIBLE : View.GONE);
            // A recycled holder still contains the previous poll's child, so the container is
            // emptied before one new child is added.
            specificQuestionContainer.removeAllViews();

            if (poll.getAnswer() != null) {
                specificQuestionContainer.addView(poll.getPollType().getViewHolder(context, specificQuestionContainer)
                        .getAnsweredPollContainer(context, LayoutInflater.from(context), specificQuestionContainer, poll));
            } else {
                // Inflating with attachToRoot false gives the view the container's layout params
                // without attaching it, so the explicit addView below adds it just once.
                final TextView textUnanswered = (TextView) LayoutInflater.from(context).inflate(R.layout.poll_unanswered_text, specificQuestionContainer, false);
                textUnanswered.setText(poll.getPollType().getUnansweredTitle(context));
                specificQuestionContainer.addView(textUnanswered);
            }

            className.setText(String.format(Locale.getDefault(), "%s - %s", poll.getSubject().getCode(), poll.getSubjectName()));
            title.setText(poll.getTitle(context));
            publishDate.setText(poll.getFormattedPublishDate(context));
            subjectIcon.setImageBitmap(poll.getSubject().getDetails().getIcon());
        }
    }

}
