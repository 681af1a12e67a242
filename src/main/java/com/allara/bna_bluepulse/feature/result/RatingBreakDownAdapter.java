/*
 * Lays out a rating poll's result as a list of rows. Position 0 is the shared poll header and
 * position 1 is a summary with the average score and response count. From position 2 there is one
 * row per rating value, highest first, each with a bar showing its share of responses.
 * getAdditionalView and getItemViewType decide the rows, and onBindViewHolder fills each holder
 * from the single Result. Subclasses can shrink the list through getAdditionalView and hide the
 * summary's title through resumeViewIsHeader.
 */
package com.allara.bna_bluepulse.feature.result;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseViewHolder;
import com.allara.bna_bluepulse.model.Answer;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.model.Result;
import com.allara.bna_bluepulse.ui.VectorRatingBar;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RatingBreakDownAdapter extends ResultAdapter {

    /**
     * Answers of the current result, sorted on the first getAnswers call and reused afterwards.
     */
    private List<Answer> sortedAnswer;

    public RatingBreakDownAdapter(Context context, Poll poll) {
        super(context, poll);
    }

    protected List<Answer> getAnswers() {
        if (sortedAnswer == null) {
            sortedAnswer = getResult().getAnswers();
            // Sorts in descending numeric order of the answer text, so texts "3", "5", "1" end up
            // as 5, 3, 1. Text that is not an integer makes Integer.valueOf throw
            // NumberFormatException.
            Collections.sort(sortedAnswer, new Comparator<Answer>() {
                @Override
                public int compare(final Answer answer1, final Answer answer2) {
                    return Integer.valueOf(answer2.getText()) - Integer.valueOf(answer1.getText());
                }
            });
        }
        return sortedAnswer;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER_VIEW
                : position == 1 ? RATING_RESUME_VIEW
                : RATING_BREAKDOWN_DETAIL_VIEW;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + getAdditionalView();
    }

    protected int getAdditionalView() {
        // Adds one row per answer plus one more. With an empty adapter only the single extra row
        // is counted.
        return (isEmpty() ? 0 : getResult().getAnswers().size()) + 1;
    }

    protected boolean resumeViewIsHeader() {
        return true;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final BaseViewHolder holder;
        switch (viewType) {
            case RATING_RESUME_VIEW:
                holder = new RatingHeaderViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.rating_resum_header_cell, parent, false), resumeViewIsHeader());
                break;
            case RATING_BREAKDOWN_DETAIL_VIEW:
                holder = new RatingDetailViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.rating_detail_cell, parent, false));
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        if (holder instanceof RatingHeaderViewHolder) {
            ((RatingHeaderViewHolder) holder).bind(getContext(), getResult());
        } else if (holder instanceof RatingDetailViewHolder) {
            // Detail rows start after the header and the summary, so position 2 shows the highest
            // rating from getAnswers.
            final Answer currentAnswer = getAnswers().get(position - 2);
            ((RatingDetailViewHolder) holder).bind(getContext(), getPercent(currentAnswer.getCurrentCount()), currentAnswer.getText());
        }
        // Every holder is also passed to ResultAdapter, which binds the poll header and hands
        // other holders on to RecyclerAdapter.
        super.onBindViewHolder(holder, position);
    }

    private int getPercent(final int value) {
        // Share of all responses, rounded to a whole percent. For example, 7 of 20 responses gives
        // 0.35 * 100 = 35.
        return Math.round(((float) value / getResult().getResponses()) * 100);
    }


    protected static class RatingDetailViewHolder extends BaseViewHolder {
        @BindView(R.id.rating_detail_title)
        protected TextView title;
        @BindView(R.id.rating_detail_value)
        protected ProgressBar progressBar;

        public RatingDetailViewHolder(final View itemView) {
            super(itemView);
        }

        public void bind(final Context context, final int valueInPercent, final String titleValue) {
            // The answer text serves both as the plural quantity and as the format argument, so
            // text "4" picks the plural form for 4 and fills it with "4".
            title.setText(context.getResources().getQuantityString(R.plurals.rating_title_format, Integer.valueOf(titleValue), titleValue));
            if (valueInPercent > 0) {
                // Animates from the bar's current progress, and the duration shrinks with the
                // distance already covered. For example, current 30 and target 60 give 300 - 300 *
                // 30 / 60 = 150 ms.
                final ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), valueInPercent);
                // a recycled bar may already be above the new value; the duration must not go negative
                animator.setDuration(Math.max(0, 300 - (300 * progressBar.getProgress() / valueInPercent)));
                animator.start();
            } else {
                // A recycled bar may still show the previous row's share.
                progressBar.setProgress(0);
            }
        }
    }

    protected static class RatingHeaderViewHolder extends BaseViewHolder {
        @BindView(R.id.breakdown_title)
        protected TextView breakdownTitle;
        @BindView(R.id.rating_header_answers)
        protected VectorRatingBar ratingBar;
        @BindView(R.id.average)
        protected TextView averageScore;
        @BindView(R.id.response_count)
        protected TextView responseCount;

        public RatingHeaderViewHolder(final View itemView, final boolean isHeader) {
            super(itemView);
            // Only a summary shown as a header displays the breakdown title; RatingWinnerAdapter
            // passes false to hide it.
            breakdownTitle.setVisibility(isHeader ? View.VISIBLE : View.GONE);
        }

        public void bind(final Context context, final Result result) {
            final float average = result.getAverage();
            ratingBar.setRating(average);
            responseCount.setText(String.format(context.getString(R.string.response_count_format), result.getResponses()));

            // The plural form is picked from the average rounded up, so 3.5 uses the form for 4.
            final String quantityFormat = context.getResources().getQuantityString(R.plurals.rating_title_format, (int) Math.ceil(average));
            final String averageFormat;
            // A whole average such as 4.0 is passed as an int, so it is formatted without a
            // fractional part. Others, such as 3.5, go in as a float.
            if ((average % 1) == 0) {
                averageFormat = String.format(context.getString(R.string.average_format), String.format(quantityFormat, (int) average));
            } else {
                averageFormat = String.format(context.getString(R.string.average_format), String.format(quantityFormat, average));
            }
            averageScore.setText(averageFormat);
        }
    }

}
