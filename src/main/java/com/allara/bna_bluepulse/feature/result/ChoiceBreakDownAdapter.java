package com.allara.bna_bluepulse.feature.result;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseViewHolder;
import com.allara.bna_bluepulse.model.Answer;
import com.allara.bna_bluepulse.model.Poll;

import java.util.List;

/**
 * Result list for a choice poll: row 0 is the poll header, row 1 a bar where each answer takes its
 * share of the responses in its slice texture, and each later row one answer's legend.
 */
public class ChoiceBreakDownAdapter extends ResultAdapter {

    public ChoiceBreakDownAdapter(Context context, Poll poll) {
        super(context, poll);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER_VIEW : position == 1 ? CHOICE_GRAPH_VIEW : CHOICE_GRAPH_LEGEND_VIEW;
    }

    @Override
    public int getItemCount() {
        // The graph row plus one legend row per answer, once a result is loaded.
        return super.getItemCount() + (isEmpty() ? 0 : getResult().getAnswers().size() + 1);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return viewType == CHOICE_GRAPH_VIEW ? new BaseViewHolder(inflater.inflate(R.layout.choice_graph_cell, parent, false))
                : viewType == CHOICE_GRAPH_LEGEND_VIEW ? new BaseViewHolder(inflater.inflate(R.layout.result_text_cell, parent, false))
                : super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position == 1) {
            List<Answer> answers = getResult().getAnswers();
            ViewGroup graph = (ViewGroup) holder.itemView;
            graph.removeAllViews();
            for (int i = 0; i < answers.size(); i++) {
                View slice = new View(getContext());
                slice.setBackground(getSlice(i));
                graph.addView(slice, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, answers.get(i).getCurrentCount()));
            }
        } else if (position > 1) {
            // Subtracting 2 skips the header and graph rows.
            Answer answer = getResult().getAnswers().get(position - 2);
            TextView legend = (TextView) holder.itemView;
            Drawable slice = getSlice(position - 2);
            slice.setBounds(0, 0, legend.getLineHeight(), legend.getLineHeight());
            legend.setCompoundDrawables(slice, null, null, null);
            // With zero responses 0/0 is NaN, which rounds to 0.
            legend.setText(String.format(getContext().getString(R.string.choice_legend_format), answer.getText(),
                    Math.round(100f * answer.getCurrentCount() / getResult().getResponses())));
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * A new drawable on every call, so no two views share one; textures repeat after the last.
     */
    private Drawable getSlice(int index) {
        List<Drawable> slices = Constants.getSlicesDrawables(getContext());
        return slices.get(index % slices.size());
    }
}
