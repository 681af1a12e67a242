/*
 * Shows the result of one poll, read lazily from the fragment arguments under EXTRA_POLL. The poll
 * picks the adapter class through getResultAdapter. A ResultLoader for the same poll supplies the
 * Result list that reaches onLoaded.
 */
package com.allara.bna_bluepulse.feature.result;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.DataFragment;
import com.allara.bna_bluepulse.model.Poll;
import com.allara.bna_bluepulse.model.Result;
import com.allara.bna_bluepulse.service.loader.DataLoader;
import com.allara.bna_bluepulse.service.loader.ResultLoader;

import java.util.List;

public class ResultFragment extends DataFragment<Result, ResultAdapter> implements SwipeRefreshLayout.OnRefreshListener {

    public static final String EXTRA_POLL = "poll";
    private Poll poll;

    @Override
    protected ResultAdapter createAdapter() {
        return getPoll().getResultAdapter(getContext());
    }

    @Override
    protected void initRecyclerView(RecyclerView list, final ResultAdapter adapter) {
        final int padding = getResources().getDimensionPixelOffset(R.dimen.small_space);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected DataLoader<Result> createLoader() {
        return new ResultLoader(getContext(), getPoll());
    }


    protected Poll getPoll() {
        // The poll is cached after the first read, so the adapter and the loader share one Poll
        // instance.
        if (poll == null) {
            poll = getArguments().getParcelable(EXTRA_POLL);
        }
        return poll;
    }

    @Override
    protected boolean canShowEmptyView() {
        return false;
    }

    @Override
    protected boolean canLoadLocal() {
        return false;
    }

    @Override
    protected void onLoaded(final List<Result> data) {
        super.onLoaded(data);
        // After new data arrives, the list returns to its first row.
        getList().scrollToPosition(0);
    }
}
