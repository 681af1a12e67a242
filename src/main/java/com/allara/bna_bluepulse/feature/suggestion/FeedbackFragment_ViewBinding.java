/*
 * Connects FeedbackFragment to its inflated layout. The constructor looks up each view by id,
 * throws if a required one is missing or has the wrong type, and stores it in the fragment's
 * field. It then attaches listeners that call suggestionTextHasChange on every text change and
 * sendSuggestion on clicks of the send button. unbind undoes all of this and may run only once.
 */
package com.allara.bna_bluepulse.feature.suggestion;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  /**
   * Kept so unbind can detach exactly the watcher and click listener attached in the constructor.
   */
  private View suggestionView;
  private TextWatcher suggestionTextWatcher;
  private View sendSuggestionView;

  @UiThread
  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    // The description string is used in the exception message when the view is missing or has
    // another type.
    target.subjectIcon = Utils.findRequiredViewAsType(source, R.id.subject_icon, "field 'subjectIcon'", ImageView.class);
    target.subjectName = Utils.findRequiredViewAsType(source, R.id.header_subject_name, "field 'subjectName'", TextView.class);
    target.publishDate = Utils.findRequiredViewAsType(source, R.id.header_publish_date, "field 'publishDate'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.suggestion, "field 'suggestion' and method 'suggestionTextHasChange'");
    target.suggestion = Utils.castView(view, R.id.suggestion, "field 'suggestion'", EditText.class);
    suggestionView = view;
    suggestionTextWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.suggestionTextHasChange();
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(suggestionTextWatcher);
    view = Utils.findRequiredView(source, R.id.send_suggestion, "field 'sendSuggestion' and method 'sendSuggestion'");
    target.sendSuggestion = Utils.castView(view, R.id.send_suggestion, "field 'sendSuggestion'", Button.class);
    sendSuggestionView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable task it posts to the main
    // thread has run, which keeps a quick double tap from sending twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendSuggestion();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackFragment target = this.target;
    // Clearing target first makes a second unbind fail here, before any field is touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's view fields are null, so any use of them after unbinding throws
    // a NullPointerException.
    target.subjectIcon = null;
    target.subjectName = null;
    target.publishDate = null;
    target.suggestion = null;
    target.sendSuggestion = null;

    ((TextView) suggestionView).removeTextChangedListener(suggestionTextWatcher);
    suggestionTextWatcher = null;
    suggestionView = null;
    sendSuggestionView.setOnClickListener(null);
    sendSuggestionView = null;
  }
}
