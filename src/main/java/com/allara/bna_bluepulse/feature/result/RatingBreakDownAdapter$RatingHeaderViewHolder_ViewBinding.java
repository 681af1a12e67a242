/*
 * Fills the four view fields of the rating summary holder from the row layout and releases them on
 * unbind. Each lookup is required, so a layout without one of these IDs, or with a view of another
 * type under one of them, fails when the holder is built.
 */
package com.allara.bna_bluepulse.feature.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.ui.VectorRatingBar;

public class RatingBreakDownAdapter$RatingHeaderViewHolder_ViewBinding implements Unbinder {
  private RatingBreakDownAdapter.RatingHeaderViewHolder target;

  @UiThread
  public RatingBreakDownAdapter$RatingHeaderViewHolder_ViewBinding(RatingBreakDownAdapter.RatingHeaderViewHolder target,
      View source) {
    this.target = target;

    target.breakdownTitle = Utils.findRequiredViewAsType(source, R.id.breakdown_title, "field 'breakdownTitle'", TextView.class);
    // The rating bar is the app's own VectorRatingBar, so the view under this ID must be of that
    // class.
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_header_answers, "field 'ratingBar'", VectorRatingBar.class);
    target.responseCount = Utils.findRequiredViewAsType(source, R.id.response_count, "field 'responseCount'", TextView.class);
    target.averageScore = Utils.findRequiredViewAsType(source, R.id.average, "field 'averageScore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RatingBreakDownAdapter.RatingHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call hits the check above.
    this.target = null;

    target.breakdownTitle = null;
    target.ratingBar = null;
    target.responseCount = null;
    target.averageScore = null;
  }
}
