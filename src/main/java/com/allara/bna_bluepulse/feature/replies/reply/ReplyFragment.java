/*
 * Lets the user write and send a reply to a follow-up. The follow-up is read lazily from the
 * fragment arguments. When the view is created, the latest stored message for it fills the author,
 * text and date fields; if none is stored, a message built from the follow-up is used. The reply
 * field is capped at 500 characters and shows a live remaining count. Sending posts the text
 * through the API service chosen by the follow-up subject's institution and shows a progress
 * dialog meanwhile. On success the returned message is saved, linked to the follow-up and returned
 * to the host as RESULT_OK; a failure leaves the screen open and shows a toast.
 */
package com.allara.bna_bluepulse.feature.replies.reply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseFragment;
import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.bna_bluepulse.model.Message;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.ui.CustomProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReplyFragment extends BaseFragment implements TextWatcher {
    public static final String EXTRA_FOLLOW_UP = "follow up";

    /**
     * Both the input length filter and the remaining count use this, so typing can never push the
     * count below zero.
     */
    private static final int MAX_CHARACTERS = 500;

    @BindView(R.id.reply) EditText reply;
    @BindView(R.id.author) TextView author;
    @BindView(R.id.detail) TextView replyText;
    @BindView(R.id.publish_date) TextView date;
    @BindView(R.id.send_reply) Button sendReply;
    @BindView(R.id.characters_remaining) TextView characters_remaining;

    private FollowUp followUp;
    private AlertDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reply_view, container, false);
    }

    /**
     * The follow-up is read on the first call and cached, so later calls return the same object.
     */
    protected FollowUp getFollowUp() {
        if (followUp == null) {
            followUp = getArguments().getParcelable(EXTRA_FOLLOW_UP);
        }
        return followUp;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Message message = Repository.getLatestMessage(getFollowUp());
        if (message == null) {
            message = new Message(getFollowUp());
        }

        author.setText(message.getFormattedSender(getContext()));
        replyText.setText(message.getMessage());
        date.setText(message.getFormattedDate(getContext()));
        // Typed or pasted text beyond 500 characters is cut off by the filter.
        reply.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_CHARACTERS) });
        // The fragment registers itself as a watcher, and its onTextChanged refreshes the counter;
        // the send button is toggled separately by the bound replyAsChange.
        reply.addTextChangedListener(this);
        // Called once here so the label shows a count before any typing; an empty field gives 500
        // - 0 = 500.
        textHasChange();
    }

    @OnTextChanged(R.id.reply)
    public void replyAsChange() {
        // Send stays enabled only while the field holds at least one character, and canQuit reads
        // this same state.
        sendReply.setEnabled(reply.getText().length() > 0);
    }

    @OnClick(R.id.send_reply)
    public void sendReply() {
        // The progress dialog stays up until a callback runs or the view goes. Success and both
        // failure paths all call stopProgress.
        startProgress();

        // The call runs asynchronously, and the callbacks below run later on the main thread.
        APIWrapper.getService(getFollowUp().getSubject().getInstitution()).postMessage(getFollowUp().getId(),
                new Message.MessagePoll(reply.getText().toString())).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // A screen rotated or closed meanwhile has no activity left to answer to.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    sendMessageSuccessfully(response.body());
                } else {
                    sendMessageUnsuccessful();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                if (!isAdded()) return;
                sendMessageUnsuccessful();
            }
        });
    }

    /**
     * Does nothing if no send has started yet.
     */
    private void stopProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void startProgress() {
        // The dialog is created on first use and reused for later sends.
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
     * The returned message is linked to this follow-up before it is saved locally. It is then
     * returned to the caller under Constants.Result.NEW_REPLY, and the screen closes.
     */
    protected void sendMessageSuccessfully(Message response) {
        response.setFollowUp(getFollowUp());
        response.save();
        stopProgress();
        Toast.makeText(getContext(), R.string.succes, Toast.LENGTH_SHORT).show();

        Intent returnIntent = new Intent();
        returnIntent.putExtra(Constants.Result.NEW_REPLY, response);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    /**
     * The typed text stays in the field, so the user can send again.
     */
    protected void sendMessageUnsuccessful() {
        stopProgress();
        Toast.makeText(getContext(), R.string.error_generic_detail, Toast.LENGTH_SHORT).show();
    }

    /**
     * For example, 120 typed characters give 500 - 120 = 380.
     */
    public int getRemainingCharacters() {
        int current = reply.getText().length();
        return MAX_CHARACTERS - current;
    }

    public void textHasChange() {
        characters_remaining.setText(String.format(getString(R.string.remaining_characters_format), getRemainingCharacters()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textHasChange();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * True when send is disabled; after any edit, replyAsChange keeps that state matched to an
     * empty field.
     */
    public boolean canQuit() {
        return !sendReply.isEnabled();
    }
}
