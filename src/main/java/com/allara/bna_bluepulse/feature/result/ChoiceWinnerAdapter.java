/*
 * Extends the result list with winner rows. Position 0 keeps ResultAdapter's header, and every
 * other position is a choice-winner cell, with one more item than the parent reports. Each winner
 * cell shows the result's first answer as the winner, picking "you win" or "you lost" wording by
 * whether the locally stored answer for this poll matches that answer's choice id. It also shows
 * the response count. The parent's binding runs for every holder, after any winner binding.
 */
package com.allara.bna_bluepulse.feature.result;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseViewHolder;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.model.Result;
import com.allara.bna_bluepulse.utils.StringUtils;

import java.util.List;

public class ChoiceWinnerAdapter extends ResultAdapter {

    public ChoiceWinnerAdapter(Context context, Poll poll) {
        super(context, poll);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header built by ResultAdapter; every later position gets a winner cell.
        return position == 0 ? HEADER_VIEW : CHOICE_WINNER_VIEW;
    }

    @Override
    public int getItemCount() {
        // For example, a parent count of 1 gives 2 items: the header at 0 and a winner cell at 1.
        return super.getItemCount() + 1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (viewType == CHOICE_WINNER_VIEW) {
            return new ChoiceWinnerViewHolder(inflater.inflate(R.layout.choice_winner_cell, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        if (holder instanceof ChoiceWinnerViewHolder) {
            ((ChoiceWinnerViewHolder) holder).bind(getContext(), getResult(), isMyAnswerIsTheWinner());
        }

        // The parent bind also runs for winner holders, after their winner text is set.
        super.onBindViewHolder(holder, pos);
    }

    /**
     * True only when a stored poll with this result's poll id exists and its saved answer equals
     * the first answer's choice id written as a decimal string. With no stored poll, or no answer
     * saved in it, the result is false.
     */
    private boolean isMyAnswerIsTheWinner() {
        // Only the first stored poll with a matching id is compared; for example, choice id 42
        // matches a stored answer "42" but not "042".
        List<Poll> polls = Poll.find(Poll.class, "poll_id = ?", Long.toString(getResult().getPollId()));
        if (polls.size() >= 1) {
            Poll poll = polls.get(0);
            if (Long.toString(getResult().getAnswers().get(0).getChoiceId()).equals(poll.getAnswer())) {
                return true;
            }
        }
        return false;
    }

    protected static class ChoiceWinnerViewHolder extends BaseViewHolder {

        @BindView(R.id.choice_winner) TextView winner;
        @BindView(R.id.response_count) TextView count;

        public ChoiceWinnerViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(Context context, Result result, boolean yourAnswerIsWinner) {
            // The first answer is taken as the winner, so the answer list must be non-empty or
            // get(0) throws.
            String winnerAnswer = result.getAnswers().get(0).getText();
            String winnerText = String.format(context.getString(yourAnswerIsWinner ?
                    R.string.choice_winner_cell_title_you_win_format : R.string.choice_winner_cell_title_you_lost_format), winnerAnswer);

            winner.setText(StringUtils.getEmphasisText(winnerText, winnerAnswer, ContextCompat.getColor(context, R.color.colorPrimary)));

            count.setText(String.format(context.getString(R.string.response_count_format), result.getResponses()));
        }
    }
}
