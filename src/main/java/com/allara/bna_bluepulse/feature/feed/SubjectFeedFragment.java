/*
 * Shows the feed of a single subject, with a button to send one suggestion per day and a menu
 * entry opening the subject details. The base FeedFragment still drives loading and results; this
 * class adds its own layout, enables or disables the button from the repository, and puts a new
 * suggestion at the top of the list when it comes back. Each load marks the subject's detail as
 * shown and sets an OK result carrying the position given in the arguments.
 */
package com.allara.bna_bluepulse.feature.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.Prefs;
import com.allara.bna_bluepulse.feature.subject.detail.SubjectDetailActivity;
import com.allara.bna_bluepulse.feature.suggestion.FeedbackActivity;
import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.model.Feedback;
import com.allara.bna_bluepulse.service.Repository;

import java.util.List;

public class SubjectFeedFragment extends FeedFragment {

    public static final String EXTRA_POSITION_TO_REFRESH = "position to refresh";

    @BindView(R.id.send_suggestion)
    Button sendSuggestionBtn;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Fragment Lifecycle
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The base onCreate also turns on the options menu and requires the subject argument,
        // which this class uses without a null check.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.subject_polls_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button starts enabled only when the repository reports no feedback sent today for
        // this subject.
        canSendFeedback(!Repository.hasSendFeedBackToday(subject));

        //refresh title toolbar
        getActivity().setTitle(subject.getName());
    }

    private void canSendFeedback(boolean send) {
        sendSuggestionBtn.setEnabled(send);
        // The label follows the enabled state just set, so false always shows the already-sent
        // text.
        sendSuggestionBtn.setText(getContext().getString(sendSuggestionBtn.isEnabled() ? R.string.send_feedback : R.string.already_send_daily_suggestion));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated before super, which adds nothing more inside SubjectActivity.
        inflater.inflate(R.menu.about_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super handles the answer and notification results; the suggestion result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.Request.DETAIL_SUBJECT_FEEDBACK_REQUEST && resultCode == Activity.RESULT_OK) {
            // After a suggestion is sent the button is locked for the day.
            canSendFeedback(false);

            getAdapter().getItems().add(0, (Feedback) data.getParcelableExtra(Constants.Result.NEW_FEEDBACK));
            getAdapter().notifyItemInserted(0);
            // The new item takes position 0 and every older item moves down by one: with 5 items
            // after the insert, positions 1 to 4 are redrawn.
            getAdapter().notifyItemRangeChanged(1, getAdapter().getItemCount() - 1);
            getList().scrollToPosition(0);
        }
    }

    @Override
    protected void onLoaded(List<Feed> data) {
        super.onLoaded(data);
        //update last time detail has been showed
        Prefs.with(getContext()).updateLastTimeDetailHasBeenShowed(subject);
        Intent intent = new Intent();
        // A missing position argument gives 0; the caller receives it to know which entry to
        // refresh.
        intent.putExtra(EXTRA_POSITION_TO_REFRESH, getArguments().getInt(EXTRA_POSITION_TO_REFRESH));
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.subject_detail)
            SubjectDetailActivity.start(getContext(), subject);
        // The detail screen is opened and the item is still passed to super, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.send_suggestion)
    public void sendSuggestion() {
        //send suggestion
        startActivityForResult(FeedbackActivity.getIntentFor(getContext(), subject),
                Constants.Request.DETAIL_SUBJECT_FEEDBACK_REQUEST);
    }

}
