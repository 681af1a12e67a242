/*
 * Enumerates the three poll kinds and gives each an answer fragment class, answered and unanswered
 * title strings, a feed view holder and its result adapters. findById turns a stored poll type id
 * into a constant. The static getViewHolder and Poll.getResultAdapter then dispatch through that
 * constant's overridden methods. Each nested view holder builds the view showing the answer given
 * to a poll of its kind.
 */
package com.allara.bna_bluepulse.model;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.feature.answer.AnswerFragment;
import com.allara.bna_bluepulse.feature.answer.ChoiceAnswerFragment;
import com.allara.bna_bluepulse.feature.answer.RatingAnswerFragment;
import com.allara.bna_bluepulse.feature.answer.ShortTextAnswerFragment;
import com.allara.bna_bluepulse.feature.feed.BaseFeedViewHolder;
import com.allara.bna_bluepulse.feature.result.ChoiceBreakDownAdapter;
import com.allara.bna_bluepulse.feature.result.ChoiceWinnerAdapter;
import com.allara.bna_bluepulse.feature.result.RatingBreakDownAdapter;
import com.allara.bna_bluepulse.feature.result.RatingWinnerAdapter;
import com.allara.bna_bluepulse.feature.result.ResultAdapter;
import com.allara.bna_bluepulse.feature.result.ShortAnswerResultAdapter;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.utils.StringUtils;
import com.allara.viewutils.ViewHelper;

public enum PollType {

    /**
     * Type id 1: choice polls get the choice view holder and the choice breakdown or winner
     * adapters.
     */
    CHOICE(1, ChoiceAnswerFragment.class, R.string.answer_title_choice, R.string
            .unanswer_title_choice){
        @Override
        public BaseFeedViewHolder getViewHolder(Context context, ViewGroup parent) {
            return new ChoiceViewHolder(context, parent);
        }

        @Override
        protected ResultAdapter getBreakDownAdapter(Context context, Poll poll) {
            return new ChoiceBreakDownAdapter(context, poll);
        }

        @Override
        protected ResultAdapter getWinnerAdapter(Context context, Poll poll) {
            return new ChoiceWinnerAdapter(context, poll);
        }
    },
    /**
     * Type id 2: rating polls get the ranking view holder and the rating adapters.
     */
    RATING(2, RatingAnswerFragment.class, R.string.answer_title_ranking, R.string
            .unanswer_title_ranking){
        @Override
        public BaseFeedViewHolder getViewHolder(Context context, ViewGroup parent) {
            return new RankingViewHolder(context, parent);
        }

        @Override
        protected ResultAdapter getBreakDownAdapter(Context context, Poll poll) {
            return new RatingBreakDownAdapter(context, poll);
        }

        @Override
        protected ResultAdapter getWinnerAdapter(Context context, Poll poll) {
            return new RatingWinnerAdapter(context, poll);
        }
    },
    /**
     * Type id 3: short text has no separate winner view, so both result modes use
     * ShortAnswerResultAdapter.
     */
    SHORT_TEXT(3, ShortTextAnswerFragment.class, R.string.answer_title_short_text,
            R.string.unanswer_title_short_text){
        @Override
        public BaseFeedViewHolder getViewHolder(Context context, ViewGroup parent) {
            return new ShortTextViewHolder(context, parent);
        }

        @Override
        protected ResultAdapter getBreakDownAdapter(Context context, Poll poll) {
            return new ShortAnswerResultAdapter(context, poll);
        }

        @Override
        protected  ResultAdapter getWinnerAdapter(Context context, Poll poll) {
            return this.getBreakDownAdapter(context, poll);
        }
    };

    /**
     * Numeric id matched against Poll.pollTypeId; findById depends on the ids 1, 2 and 3 staying
     * distinct.
     */
    private int id;
    private Class<? extends AnswerFragment> answerFragment;
    private @StringRes int answerTitle;
    private @StringRes int unansweredTitle;

    PollType(int id, Class<? extends AnswerFragment> answerFragment, @StringRes int answerTitle, @StringRes int
            unansweredTitle) {
        this.id = id;
        this.answerFragment = answerFragment;
        this.answerTitle = answerTitle;
        this.unansweredTitle = unansweredTitle;
    }

    public int getId() {
        return id;
    }

    /**
     * Linear search over every constant; returns null for an id with no matching type, such as 0.
     */
    public static PollType findById(int id) {
        for (PollType pollType : values()) {
            if (pollType.getId() == id) {
                return pollType;
            }
        }

        return null;
    }

    public abstract BaseFeedViewHolder getViewHolder(Context context, ViewGroup parent);

    /**
     * Returns null rather than throwing for an unknown id; otherwise delegates to that constant's
     * own view holder.
     */
    public static BaseFeedViewHolder getViewHolder(int id, Context context, ViewGroup parent){
        PollType pollType = findById(id);
        return pollType == null ? null : pollType.getViewHolder(context, parent);
    }


    public Class<? extends AnswerFragment> getAnswerFragment() {
        return this.answerFragment;
    }

    public String getAnswerTitle(Context context){
        return context.getString(answerTitle);
    }

    public String getUnansweredTitle(Context context){
        return context.getString(unansweredTitle);
    }

    /**
     * Chooses between the two per-type adapters; Poll.getResultAdapter passes true only for
     * breakdown sharing.
     */
    public ResultAdapter getResultAdapter(Context context, Poll poll, boolean isBreakDown){
        if(isBreakDown){
            return getBreakDownAdapter(context, poll);
        }else {
            return getWinnerAdapter(context, poll);
        }
    }

    protected abstract ResultAdapter getBreakDownAdapter(Context context, Poll poll);

    protected abstract ResultAdapter getWinnerAdapter(Context context, Poll poll);

    /**
     * Shows the chosen option of an answered choice poll.
     */
    public static class ChoiceViewHolder extends BaseFeedViewHolder{

        public ChoiceViewHolder(Context context, ViewGroup parent) {
            super(context, parent);
        }

        @Override
        public View getAnsweredPollContainer(Context context, LayoutInflater inflater, ViewGroup container, Poll poll) {
            // Inflated without attaching to the container; the returned view is attached
            // elsewhere.
            TextView choiceMade = (TextView) inflater.inflate(R.layout.poll_specific_choice, container, false);

            // Repository maps the stored answer to the choice's display text, which is then
            // emphasized inside the formatted sentence in the primary dark color.
            String choice = Repository.getChoice(poll.getAnswer());
            String textChoice = String.format(context.getString(R.string.choice_answer_format), choice);

            choiceMade.setText(StringUtils.getEmphasisText(textChoice, choice, ContextCompat.getColor
                    (context, R.color.colorPrimaryDark)));

            return choiceMade;
        }
    }

    public static class ShortTextViewHolder extends BaseFeedViewHolder{

        public ShortTextViewHolder(Context context, ViewGroup parent) {
            super(context, parent);
        }

        /**
         * Puts the stored answer text into the short-answer sentence and highlights it in the same
         * way as the choice view.
         */
        @Override
        public View getAnsweredPollContainer(Context context, LayoutInflater inflater, ViewGroup container, Poll poll) {
            TextView shortAnswer = (TextView) inflater.inflate(R.layout.poll_specific_short, container, false);
            String answer = poll.getAnswer();
            String fullText = String.format(context.getString(R.string.short_answer_format), answer);

            shortAnswer.setText(StringUtils.getEmphasisText(fullText, answer, ContextCompat.getColor
                    (context, R.color.colorPrimaryDark)));

            return shortAnswer;
        }
    }

    public static class RankingViewHolder extends BaseFeedViewHolder{

        public RankingViewHolder(Context context, ViewGroup parent) {
            super(context, parent);
        }

        /**
         * Displays a rating answer as a pluralized sentence followed by one star image per rating
         * point.
         */
        @Override
        public View getAnsweredPollContainer(Context context, LayoutInflater inflater, ViewGroup container,
                                             Poll poll) {
            View view = inflater.inflate(R.layout.poll_specific_rating, container, false);
            int checkedImage = R.drawable.vc_full_star_border;

            // Stays 0 when the poll is unanswered, giving the zero-quantity text and no stars.
            int rating = 0;
            if(poll.getAnswer() != null){
                rating = Repository.getRating(poll.getAnswer());
            }

            TextView ratingText = ViewHelper.findView(view, R.id.rating_text);
            // The rating both picks the plural form and fills the format argument; for example, 3
            // selects the plural text for 3 and inserts 3.
            ratingText.setText(context.getResources().getQuantityString(R.plurals.rating_answer_format, rating,
                    rating));

            // A single LayoutParams with 5-pixel side margins is reused for every star.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);

            LinearLayout ratingDisplay = ViewHelper.findView(view, R.id.display_rating);

            // Adds exactly rating stars; a rating of 3 adds three image views.
            for(int index = 0; index < rating; index++) {
                AppCompatImageView star = new AppCompatImageView(context);
                star.setImageResource(checkedImage);
                star.setLayoutParams(params);
                ratingDisplay.addView(star);
            }

            ratingDisplay.invalidate();

            return view;
        }

    }

}
