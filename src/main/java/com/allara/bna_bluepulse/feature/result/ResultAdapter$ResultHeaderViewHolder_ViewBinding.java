/*
 * Connects the seven views of the poll header row to the fields of
 * ResultAdapter.ResultHeaderViewHolder and clears them again on unbind. Each view is looked up by
 * ID within source and cast to the field's type. A missing ID or a view of another type fails
 * construction, so the header layout must contain all of them. unbind may be called only once,
 * since it nulls target and a second call throws IllegalStateException.
 */
package com.allara.bna_bluepulse.feature.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

public class ResultAdapter$ResultHeaderViewHolder_ViewBinding implements Unbinder {
  private ResultAdapter.ResultHeaderViewHolder target;

  @UiThread
  public ResultAdapter$ResultHeaderViewHolder_ViewBinding(ResultAdapter.ResultHeaderViewHolder target, View source) {
    this.target = target;

    target.className = Utils.findRequiredViewAsType(source, R.id.header_subject_name, "field 'className'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'title'", TextView.class);
    target.publishDate = Utils.findRequiredViewAsType(source, R.id.header_publish_date, "field 'publishDate'", TextView.class);
    // The three containers are typed as plain ViewGroup, so any layout container class works under
    // these IDs.
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.header_container, "field 'headerContainer'", ViewGroup.class);
    target.specificQuestionContainer = Utils.findRequiredViewAsType(source, R.id.specific_question_container, "field 'specificQuestionContainer'", ViewGroup.class);
    target.isExpiredContainer = Utils.findRequiredViewAsType(source, R.id.poll_is_expired_container, "field 'isExpiredContainer'", ViewGroup.class);
    target.subjectIcon = Utils.findRequiredViewAsType(source, R.id.subject_icon, "field 'subjectIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultAdapter.ResultHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.className = null;
    target.title = null;
    target.publishDate = null;
    target.headerContainer = null;
    target.specificQuestionContainer = null;
    target.isExpiredContainer = null;
    target.subjectIcon = null;
  }
}
