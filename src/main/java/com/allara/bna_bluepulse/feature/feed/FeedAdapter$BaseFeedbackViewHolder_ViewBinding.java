/*
 * Extends the base binding to the two feedback-row views, txtFeedback and seeRepliesBtn, both
 * required. It keeps its own target reference typed to BaseFeedbackViewHolder so these fields can
 * be assigned. The base constructor runs first and fills the shared header fields. unbind clears
 * the subclass fields and its own target, then delegates to the base for the rest.
 */
package com.allara.bna_bluepulse.feature.feed;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

public class FeedAdapter$BaseFeedbackViewHolder_ViewBinding extends BaseFeedViewHolder_ViewBinding {
  private FeedAdapter.BaseFeedbackViewHolder target;

  @UiThread
  public FeedAdapter$BaseFeedbackViewHolder_ViewBinding(FeedAdapter.BaseFeedbackViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.txtFeedback = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'txtFeedback'", TextView.class);
    target.seeRepliesBtn = Utils.findRequiredViewAsType(source, R.id.see_replies, "field 'seeRepliesBtn'", Button.class);
  }

  @Override
  public void unbind() {
    FeedAdapter.BaseFeedbackViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFeedback = null;
    target.seeRepliesBtn = null;

    // Called last, after this class's own once-only check; the base then runs its own check
    // against its separate target reference.
    super.unbind();
  }
}
