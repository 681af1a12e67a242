/*
 * Binds SubjectFeedFragment's suggestion button and routes its clicks to sendSuggestion through a
 * debouncing listener, which drops rapid repeat clicks, on top of the bindings made by
 * FeedFragment_ViewBinding. unbind clears the button field and removes the click listener before
 * clearing the parent's bindings, and throws if called twice.
 */
package com.allara.bna_bluepulse.feature.feed;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

public class SubjectFeedFragment_ViewBinding extends FeedFragment_ViewBinding {
  private SubjectFeedFragment target;

  /**
   * Kept separately from the field so unbind can still remove the listener after the field is set
   * to null.
   */
  private View sendSuggestionView;

  @UiThread
  public SubjectFeedFragment_ViewBinding(final SubjectFeedFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.send_suggestion, "field 'sendSuggestionBtn' and method 'sendSuggestion'");
    target.sendSuggestionBtn = Utils.castView(view, R.id.send_suggestion, "field 'sendSuggestionBtn'", Button.class);
    sendSuggestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendSuggestion();
      }
    });
  }

  @Override
  public void unbind() {
    SubjectFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendSuggestionBtn = null;

    sendSuggestionView.setOnClickListener(null);
    sendSuggestionView = null;

    super.unbind();
  }
}
