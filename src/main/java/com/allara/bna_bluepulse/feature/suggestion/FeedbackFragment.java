/*
 * Lets the user write a suggestion about a subject and posts it to that subject's institution API.
 * The subject comes lazily from the fragment arguments, and the header shows its icon, code and
 * name. Each edit enables the send button only while the text is non-empty, and that same button
 * state tells the hosting activity whether leaving would drop text. Sending shows a progress
 * dialog and enqueues the request. On success the returned feedback is saved, handed back as the
 * activity result and the screen closes; on any failure an error dialog appears and the text
 * stays.
 */
package com.allara.bna_bluepulse.feature.suggestion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseFragment;
import com.allara.bna_bluepulse.model.Feedback;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.ui.CustomDialog;
import com.allara.bna_bluepulse.ui.CustomProgressDialog;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends BaseFragment implements TextWatcher {

  protected static final String EXTRA_SUBJECT = "subject";

  @BindView(R.id.subject_icon) ImageView subjectIcon;
  @BindView(R.id.header_subject_name) TextView subjectName;
  @BindView(R.id.header_publish_date) TextView publishDate;
  @BindView(R.id.suggestion) EditText suggestion;
  @BindView(R.id.send_suggestion) Button sendSuggestion;

  private Subject subject;
  private AlertDialog progressDialog;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.feedback_view, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // INVISIBLE rather than GONE, so the empty date slot still takes its space in the header.
    publishDate.setVisibility(View.INVISIBLE);
    subjectIcon.setImageBitmap(getSubject().getDetails().getIcon());
    // For example, code "MAT101" and name "Algebra" show as "MAT101 - Algebra".
    subjectName.setText(String.format(Locale.getDefault(), "%s - %s", getSubject().getCode(), getSubject().getName()));
    suggestion.addTextChangedListener(this);
  }

  /**
   * Runs through the text watcher the binding attaches, so it fires on every edit. Any character
   * counts, spaces included: "  " enables sending, while an empty field disables it and lets
   * canQuit return true.
   */
  @OnTextChanged(R.id.suggestion) public void suggestionTextHasChange(){
    sendSuggestion.setEnabled(suggestion.getText().toString().length() > 0);
  }

  private void stopProgress() {
    if(progressDialog != null) progressDialog.dismiss();
  }

  private void startProgress(){
    // Created once and reused for later sends; stopProgress dismisses it but keeps the instance.
    if(progressDialog == null) progressDialog = new CustomProgressDialog(getContext()).create();
    progressDialog.show();
  }

  @Override public void onDestroyView() {
    // A send still running when the screen goes leaves no progress window behind.
    stopProgress();
    super.onDestroyView();
  }

  protected Subject getSubject() {
    // Read once from the arguments and cached. The arguments must exist and hold the subject under
    // EXTRA_SUBJECT.
    if(subject == null) subject = getArguments().getParcelable(EXTRA_SUBJECT);
    return subject;
  }

  @OnClick(R.id.send_suggestion) public void sendSuggestion() {
    startProgress();
    // The request goes to the service for the subject's institution and carries the subject id and
    // the current text. Retrofit runs enqueue in the background and delivers the callbacks on the
    // main thread on Android.
    APIWrapper.getService(getSubject().getInstitution())
        .postFeedback(getSubject().getId(), new Feedback.FeedbackPoll(this.suggestion.getText().toString()))
        .enqueue(new Callback<Feedback.FeedbackResponse>() {
          @Override public void onResponse(Call<Feedback.FeedbackResponse> call, Response<Feedback.FeedbackResponse> response) {
            // A screen rotated or closed meanwhile has no activity left to answer to. A
            // non-successful HTTP status is handled the same way as a network failure.
            if(!isAdded()) return;
            if(response.isSuccessful()) sendFeedbackSuccessfully(new Feedback(response.body()));
            else sendFeedbackHasFail();
          }

          @Override public void onFailure(Call<Feedback.FeedbackResponse> call, Throwable t) {
            if(!isAdded()) return;
            sendFeedbackHasFail();
          }
        });
  }

  private void sendFeedbackSuccessfully(Feedback feedback){
    // Stored locally before the screen closes. The caller gets the same object in the result under
    // NEW_FEEDBACK.
    feedback.save();
    stopProgress();
    Toast.makeText(getContext(), getContext().getString(R.string.suggestion_sucess), Toast.LENGTH_SHORT).show();
    Intent intent = new Intent();
    intent.putExtra(Constants.Result.NEW_FEEDBACK, feedback);
    // setResult must come before finish so the caller receives RESULT_OK together with the
    // feedback.
    getActivity().setResult(Activity.RESULT_OK, intent);
    getActivity().finish();
  }

  private void sendFeedbackHasFail(){
    // The text stays in the field, so the user can retry, and back still asks before discarding
    // it.
    stopProgress();
    new CustomDialog(getContext())
        .setTitle(R.string.error_generic_title)
        .setMessage(R.string.suggestion_fail)
        .setPositiveButton(R.string.ok, null)
        .show();
  }


  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override public void afterTextChanged(Editable s) {}

  /**
   * True when the send button is disabled, which happens when the field is empty, so leaving loses
   * nothing.
   */
  public boolean canQuit(){
    return !sendSuggestion.isEnabled();
  }
}
