/*
 * Shows a rating poll's result as only the poll header at position 0 and the summary at every
 * later position. It adds one extra row, has no detail rows, and hides the summary's breakdown
 * title.
 */
package com.allara.bna_bluepulse.feature.result;

import android.content.Context;

import com.allara.bna_bluepulse.model.Poll;

public class RatingWinnerAdapter extends RatingBreakDownAdapter {
    public RatingWinnerAdapter(final Context context, final Poll poll) {
        super(context, poll);
    }

    @Override
    protected int getAdditionalView() {
        return 1;
    }

    @Override
    public int getItemViewType(final int position) {
        return position == 0 ? HEADER_VIEW : RATING_RESUME_VIEW;
    }

    @Override
    protected boolean resumeViewIsHeader() {
        return false;
    }
}
