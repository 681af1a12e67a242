/*
 * Loads a poll's result from the server and wraps the single Result in a list to fit DataLoader.
 * No local data is offered and the save step is empty. Persistence happens during the fetch
 * through Repository.saveResultFromPoll. Errors go through setError: NETWORK when offline, and
 * GENERIC with a null list on any failure.
 */
package com.allara.bna_bluepulse.service.loader;

import android.content.Context;
import android.util.Log;

import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.utils.Misc;

import java.util.ArrayList;
import java.util.List;

public class ResultLoader extends DataLoader<com.allara.bna_bluepulse.model.Result> {

    private static final String TAG = ResultLoader.class.getSimpleName();

    private Poll poll;

    public ResultLoader(Context context, Poll poll) {
        super(context);
        this.poll = poll;
    }

    @Override
    protected List<com.allara.bna_bluepulse.model.Result> doLocalInBackground() {
        // Null means this loader has no cached data to show before the server call.
        return null;
    }

    @Override
    protected List<com.allara.bna_bluepulse.model.Result> doServerInBackground() {
        List<com.allara.bna_bluepulse.model.Result> results = null;
        if (Misc.isNetworkAvailable(getContext())) {
            results = loadFromServer();
        } else {
            setError(ErrorType.NETWORK);
        }
        if (results != null && results.isEmpty() && getError() == ErrorType.NONE) {
            setError(ErrorType.EMPTY);
        }
        return results;
    }

    private List<com.allara.bna_bluepulse.model.Result> loadFromServer() {
        List<com.allara.bna_bluepulse.model.Result> results = null;
        try {
            results = new ArrayList<>();
            // The service is picked from the institution of the poll's subject, and the request is
            // keyed by both the poll id and its run id.
            com.allara.bna_bluepulse.model.Result result = executeCall(APIWrapper.
                    getService(poll.getSubject().getInstitution()).getResults(poll.getId(), poll.getRunId()));
            // Stored before the poll link is set on the returned object; a failure here or in the
            // call drops the result and reports GENERIC.
            Repository.saveResultFromPoll(result, poll);
            result.setPoll(poll);
            results.add(result);
        } catch (Exception ex) {
            Log.e(TAG, "loadFromServer failed", ex);
            setError(ErrorType.GENERIC);
            results = null;
        }
        return results;
    }

    @Override
    protected void doSaveInBackground(List<com.allara.bna_bluepulse.model.Result> data) {

    }
}
