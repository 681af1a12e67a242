/*
 * Loads the follow-ups for one feed for FollowUpsFragment. It works from the server side only; the
 * local step returns nothing. A FollowUp feed is wrapped as a one-item list, while a Poll or
 * Feedback feed is fetched from the API of the feed's institution. Outcomes are reported through
 * setError: NETWORK when offline, GENERIC when the call throws, and EMPTY for an empty result.
 * doSaveInBackground stores a result in one database transaction.
 */
package com.allara.bna_bluepulse.feature.follow_up;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import com.allara.bna_bluepulse.model.Feed;
import com.allara.bna_bluepulse.model.Feedback;
import com.allara.bna_bluepulse.model.FollowUp;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.service.api.APIService;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.service.loader.DataLoader;
import com.allara.bna_bluepulse.service.loader.ErrorType;
import com.allara.bna_bluepulse.service.loader.FeedLoader;
import com.allara.bna_bluepulse.utils.Misc;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class FollowUpLoader extends DataLoader<FollowUp> {

    private static final String TAG = FeedLoader.class.getSimpleName();

    /**
     * Taken from the feed's subject in the constructor; it selects which institution's API service
     * getCall talks to.
     */
    private Institution institution;

    private Feed feed;

    public FollowUpLoader(Context context, @NonNull Feed feed) {

        super(context);
        this.feed = feed;
        this.institution = feed.getSubject().getInstitution();
    }

    @Override
    protected List<FollowUp> doLocalInBackground() {

        // Nothing is cached locally for follow-ups; FollowUpsFragment also turns local loading off
        // through canLoadLocal.
        return null;
    }

    @Override
    protected List<FollowUp> doServerInBackground() {

        List<FollowUp> followUps = null;

        if (Misc.isNetworkAvailable(getContext())) {
            followUps = loadFromServer();
        } else {
            setError(ErrorType.NETWORK);
        }

        // EMPTY is set only for a non-null empty list while no other error is set. A list of 0
        // items after a successful call becomes EMPTY, but a null list from a failed call keeps
        // GENERIC.
        if (followUps != null && followUps.isEmpty() && getError() == ErrorType.NONE) {
            setError(ErrorType.EMPTY);
        }

        return followUps;
    }

    private List<FollowUp> loadFromServer() {

        List<FollowUp> followUps;

        // A feed that is already a FollowUp is its own only follow-up, so no request is made.
        if (this.feed instanceof FollowUp) {
            followUps = new ArrayList<>();
            followUps.add((FollowUp) feed);
        } else {
            try {
                followUps = executeCall(getCall());
            } catch (Exception e) {
                Log.e(TAG, "loadFromServer failed", e);
                // Returning null instead of a partial list lets doServerInBackground skip the
                // EMPTY check and keep the GENERIC error.
                followUps = null;
                setError(ErrorType.GENERIC);
            }
        }

        return followUps;
    }

    /**
     * Picks the endpoint by the feed's runtime type and passes the subject id and the feed id. Any
     * type other than Poll or Feedback leaves the call null.
     */
    private Call<List<FollowUp>> getCall() {

        Call<List<FollowUp>> call = null;
        APIService apiService = APIWrapper.getService(this.institution);

        if (feed instanceof Poll) {
            call = apiService.getFollowUpForPoll(feed.getSubject().getId(), feed.getId());
        } else if (feed instanceof Feedback) {
            call = apiService.getFollowUpForFeedBack(feed.getSubject().getId(), feed.getId());
        }

        return call;
    }

    @Override
    protected void doSaveInBackground(List<FollowUp> data) {

        if (data != null) {
            SQLiteDatabase db = getSugarDataBase();
            if (db != null) {
                // If any save throws, setTransactionSuccessful is skipped, so endTransaction in
                // the finally block rolls the transaction back rather than committing part of the
                // list.
                try {
                    db.beginTransaction();
                    for (FollowUp item : data) {
                        item.save();
                    }
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    Log.e(TAG, "doSaveInBackground failed", ex);
                } finally {
                    db.endTransaction();
                }
            }
        }
    }
}
