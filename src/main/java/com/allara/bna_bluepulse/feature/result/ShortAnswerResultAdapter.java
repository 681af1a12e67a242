/*
 * Adds one text row per answer after the header row, but only once a result is loaded. The
 * header's type, holder and binding come from ResultAdapter, and this class handles positions from
 * 1 up.
 */
package com.allara.bna_bluepulse.feature.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseViewHolder;
import com.allara.bna_bluepulse.model.Poll;

/**
 * Result list for a short text poll: row 0 is the poll header, each later row one answer's text.
 */
public class ShortAnswerResultAdapter extends ResultAdapter {

    public ShortAnswerResultAdapter(Context context, Poll poll) {
        super(context, poll);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER_VIEW : SHORT_ANSWER_VIEW;
    }

    @Override
    public int getItemCount() {
        // For example, with 3 answers the count is the base count plus 3, and rows 1 to 3 map to
        // answers 0 to 2.
        return super.getItemCount() + (isEmpty() ? 0 : getResult().getAnswers().size());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == SHORT_ANSWER_VIEW
                ? new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.result_text_cell, parent, false))
                : super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Position 0 is the header and is left to the base class; position - 1 skips it.
        if (position > 0) {
            ((TextView) holder.itemView).setText(getResult().getAnswers().get(position - 1).getText());
        }
        // The base binding runs after the answer text, for every position, header included.
        super.onBindViewHolder(holder, position);
    }
}
