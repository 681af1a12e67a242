/*
 * Connects the two views of a rating detail row to the fields of its holder and clears them again.
 * The constructor looks each view up by ID inside source and casts it, and fails if a view is
 * missing or has the wrong type. unbind may run only once, because a second call throws.
 */
package com.allara.bna_bluepulse.feature.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

public class RatingBreakDownAdapter$RatingDetailViewHolder_ViewBinding implements Unbinder {
  private RatingBreakDownAdapter.RatingDetailViewHolder target;

  @UiThread
  public RatingBreakDownAdapter$RatingDetailViewHolder_ViewBinding(RatingBreakDownAdapter.RatingDetailViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.rating_detail_title, "field 'title'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.rating_detail_value, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RatingBreakDownAdapter.RatingDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.progressBar = null;
  }
}
