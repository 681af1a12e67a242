/*
 * Base screen for answering a poll. It fills a shared header from the poll, asks the subclass for
 * the answer-specific view, and posts the answer through the API. Subclasses supply the answer by
 * overriding getChoiceId and getTextAnswer, and they turn on the send button through enabledSend;
 * the button state also tells the activity whether leaving would lose input. After a successful
 * post, the poll is updated and saved locally, a local broadcast names the answered poll, and the
 * activity finishes with the list position as its result.
 */
package com.allara.bna_bluepulse.feature.answer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseFragment;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.ui.CustomProgressDialog;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AnswerFragment extends BaseFragment {

    /**
     * These extra keys double as argument keys, because AnswerActivity passes its extras on as
     * arguments.
     */
    public static final String EXTRA_POLL = "poll";
    public static final String EXTRA_POSITION = "position";
    @BindView(R.id.header_title) protected TextView question;
    @BindView(R.id.header_publish_date) protected TextView publishDate;
    @BindView(R.id.header_subject_name) protected TextView subjectName;
    @BindView(R.id.send_answer) protected Button btnSendAnswer;
    @BindView(R.id.unanswered_text) protected TextView unansweredText;
    @BindView(R.id.specific_answer_container) protected FrameLayout specificAnswerContainer;
    @BindView(R.id.answer_container) ViewGroup answerContainer;
    @BindView(R.id.subject_icon) protected ImageView subjectIcon;

    // Progress dialog shown while the answer is being sent.
    private AlertDialog progressDialog;
    /**
     * Loaded lazily by getPoll. sendAnswerSuccessfully reads the field directly and relies on
     * onViewCreated having loaded it already.
     */
    private Poll poll;

    public abstract View getSpecificAnswerView(LayoutInflater inflater, ViewGroup root);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.answer_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The background shows whether the poll already has a stored answer: agenda_full when
        // there is none, agenda_empty otherwise.
        answerContainer.setBackgroundResource(getPoll().getAnswer() == null ?
                R.drawable.agenda_full : R.drawable.agenda_empty);

        subjectName.setText(String.format(Locale.getDefault(), "%s - %s", getPoll().getSubject().getCode(),
                getPoll().getSubjectName()));

        subjectIcon.setImageBitmap(getPoll().getSubject().getDetails().getIcon());

        question.setText(getPoll().getQuestion());
        publishDate.setText(getPoll().getFormattedPublishDate(getContext()));

        unansweredText.setText(getPoll().getPollType().getUnansweredTitle(getContext()));

        //Call for specific answer view by the child
        specificAnswerContainer.addView(getSpecificAnswerView(LayoutInflater.from(getContext()), specificAnswerContainer));

        // Send always starts disabled; the subclass's input listeners enable it once there is
        // usable input.
        btnSendAnswer.setEnabled(false);
        getActivity().setTitle(getPoll().getPollType().getAnswerTitle(getContext()));
    }

    /**
     * The button state doubles as the "unsaved input" flag: once input has enabled send, this
     * returns false and the activity asks before discarding.
     */
    public boolean canQuit() {
        return !btnSendAnswer.isEnabled();
    }

    protected Poll getPoll() {
        if (poll == null) {
            poll = getArguments().getParcelable(EXTRA_POLL);
        }
        return poll;
    }

    /**
     * The dialog is kept after dismissing, so the next startProgress reuses the same instance.
     */
    private void stopProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void startProgress() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getContext()).create();
        }
        progressDialog.show();
    }

    @Override
    public void onDestroyView() {
        // A send still running when the screen goes leaves no progress window behind.
        stopProgress();
        super.onDestroyView();
    }

    /**
     * Handles the send answer button click.
     */
    @OnClick(R.id.send_answer)
    protected void sendAnswer() {
        // The progress dialog opens before the request and is closed in both the success and the
        // failure path.
        startProgress();
        // The API service is chosen per the subject's institution; the body carries the choice as
        // a string together with the text answer.
        Call<Void> call = APIWrapper.getService(getPoll().getSubject().getInstitution())
                .postPoll(getPoll().getSubject().getId(), getPoll().getRunId(), new PollBody(getFormattedChoiceId(), getTextAnswer()));

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A screen rotated or closed meanwhile has no activity left to answer to.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    sendAnswerSuccessfully();
                } else {
                    sendAnswerHasFail();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!isAdded()) return;
                sendAnswerHasFail();
            }
        });
    }

    /**
     * The text and the choice are read again here, so the saved poll matches what was sent.
     */
    protected void sendAnswerSuccessfully() {

        poll.setAnswerText(getTextAnswer());
        poll.setAnswerChoice(getFormattedChoiceId());
        poll.save();

        stopProgress();
        // The broadcast carries the poll id so screens that listen locally can update that poll.
        Intent onAnswerIntent = new Intent(Constants.Broadcast.ANSWERED_QUESTION);
        onAnswerIntent.putExtra(Constants.Broadcast.ANSWERED_QUESTION_EXTRA_POLL_ID, poll.getId());

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(onAnswerIntent);

        Toast.makeText(getContext(), R.string.succes, Toast.LENGTH_SHORT).show();
        Intent answerIntent = new Intent();
        // The position received in the arguments is sent back unchanged with RESULT_OK.
        answerIntent.putExtra(EXTRA_POSITION, getArguments().getInt(EXTRA_POSITION));
        getActivity().setResult(Activity.RESULT_OK, answerIntent);
        getActivity().finish();
    }

    protected void sendAnswerHasFail() {
        stopProgress();
        Toast.makeText(getContext(), R.string.error_generic_detail, Toast.LENGTH_SHORT).show();
    }

    /**
     * -1 means "no choice" and becomes an empty string; for example, a text-only poll sends
     * choiceid "" and a choice id 42 sends "42".
     */
    private String getFormattedChoiceId() {
        long choiceId = getChoiceId();
        return choiceId == -1 ? "" : Long.toString(choiceId);
    }

    /**
     * Default for polls without choices; choice-based subclasses override it.
     */
    protected int getChoiceId() {
        return -1;
    }

    /**
     * Default for polls without text input; the text subclass overrides it.
     */
    protected String getTextAnswer() {
        return "";
    }

    protected void enabledSend(boolean newState) {
        btnSendAnswer.setEnabled(newState);
    }

    /**
     * Request body serialised by Gson under the JSON names choiceid and textanswer.
     */
    public class PollBody {

        @SerializedName("choiceid")
        public String choiceId;

        @SerializedName("textanswer")
        public String textAnswer;

        public PollBody(String choiceId, String textAnswer) {
            this.choiceId = choiceId;
            this.textAnswer = textAnswer;
        }
    }
}
