/*
 * Binds AnswerFragment's annotated view fields by id from the inflated layout, connects the send
 * button to sendAnswer, and clears all of these in unbind. Each lookup is required, so a missing
 * or wrongly typed view fails at bind time with a message naming the field. Clicks go through
 * ButterKnife's debouncing listener, which drops a tap that follows another too quickly.
 */
package com.allara.bna_bluepulse.feature.answer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

public class AnswerFragment_ViewBinding implements Unbinder {
  private AnswerFragment target;

  /**
   * Kept so unbind can remove the click listener from the button.
   */
  private View sendAnswerView;

  @UiThread
  public AnswerFragment_ViewBinding(final AnswerFragment target, View source) {
    this.target = target;

    target.question = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'question'", TextView.class);
    target.publishDate = Utils.findRequiredViewAsType(source, R.id.header_publish_date, "field 'publishDate'", TextView.class);
    target.subjectName = Utils.findRequiredViewAsType(source, R.id.header_subject_name, "field 'subjectName'", TextView.class);
    View view;
    // One lookup serves both the button field and its click method, hence the combined description
    // used in error messages.
    view = Utils.findRequiredView(source, R.id.send_answer, "field 'btnSendAnswer' and method 'sendAnswer'");
    target.btnSendAnswer = Utils.castView(view, R.id.send_answer, "field 'btnSendAnswer'", Button.class);
    sendAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAnswer();
      }
    });
    target.unansweredText = Utils.findRequiredViewAsType(source, R.id.unanswered_text, "field 'unansweredText'", TextView.class);
    target.specificAnswerContainer = Utils.findRequiredViewAsType(source, R.id.specific_answer_container, "field 'specificAnswerContainer'", FrameLayout.class);
    target.answerContainer = Utils.findRequiredViewAsType(source, R.id.answer_container, "field 'answerContainer'", ViewGroup.class);
    target.subjectIcon = Utils.findRequiredViewAsType(source, R.id.subject_icon, "field 'subjectIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.question = null;
    target.publishDate = null;
    target.subjectName = null;
    target.btnSendAnswer = null;
    target.unansweredText = null;
    target.specificAnswerContainer = null;
    target.answerContainer = null;
    target.subjectIcon = null;

    // Removing the listener stops the button from holding a reference to the fragment.
    sendAnswerView.setOnClickListener(null);
    sendAnswerView = null;
  }
}
