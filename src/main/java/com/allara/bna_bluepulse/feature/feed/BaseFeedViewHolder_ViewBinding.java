/*
 * Connects BaseFeedViewHolder's view fields to the views of an inflated row and later releases
 * them. The constructor looks up each id in source. The three header text views are required and
 * fail when absent, while the rest are optional and stay null when the layout lacks them. unbind
 * nulls every field and may run only once. Subclass bindings call this constructor first and this
 * unbind last.
 */
package com.allara.bna_bluepulse.feature.feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

public class BaseFeedViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; its null value also marks the bindings as already cleared.
   */
  private BaseFeedViewHolder target;

  @UiThread
  public BaseFeedViewHolder_ViewBinding(BaseFeedViewHolder target, View source) {
    this.target = target;

    target.className = Utils.findRequiredViewAsType(source, R.id.header_subject_name, "field 'className'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'title'", TextView.class);
    target.publishDate = Utils.findRequiredViewAsType(source, R.id.header_publish_date, "field 'publishDate'", TextView.class);
    // Optional lookups here match the fields marked @Nullable in the holder; required lookups
    // match the rest.
    target.isExpiredContainer = Utils.findOptionalViewAsType(source, R.id.poll_is_expired_container, "field 'isExpiredContainer'", ViewGroup.class);
    target.specificQuestionContainer = Utils.findOptionalViewAsType(source, R.id.specific_question_container, "field 'specificQuestionContainer'", ViewGroup.class);
    target.pollAnswerBtn = Utils.findOptionalViewAsType(source, R.id.poll_answer_btn, "field 'pollAnswerBtn'", Button.class);
    target.headerContainer = Utils.findOptionalViewAsType(source, R.id.poll_cell, "field 'headerContainer'", ViewGroup.class);
    target.followUpIcon = Utils.findOptionalViewAsType(source, R.id.follow_up_icon, "field 'followUpIcon'", ImageView.class);
    target.resultIcon = Utils.findOptionalViewAsType(source, R.id.result_icon, "field 'resultIcon'", ImageView.class);
    target.timeLeft = Utils.findOptionalViewAsType(source, R.id.time_left_to_answer, "field 'timeLeft'", TextView.class);
    target.subjectIcon = Utils.findOptionalViewAsType(source, R.id.subject_icon, "field 'subjectIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFeedViewHolder target = this.target;
    // Clearing target before the fields makes a repeat call fail here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.className = null;
    target.title = null;
    target.publishDate = null;
    target.isExpiredContainer = null;
    target.specificQuestionContainer = null;
    target.pollAnswerBtn = null;
    target.headerContainer = null;
    target.followUpIcon = null;
    target.resultIcon = null;
    target.timeLeft = null;
    target.subjectIcon = null;
  }
}
