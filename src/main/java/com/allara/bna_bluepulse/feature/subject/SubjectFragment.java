/*
 * Shows subjects in a grid whose column count comes from the screen width, and opens a subject
 * feed when a cell is tapped. A tap starts SubjectActivity for a result with the tapped position,
 * and on an OK result the adapter redraws just that row, using the position read back from the
 * result extras. On the first load that yields a subject, the adapter's institution is taken from
 * the first subject before the superclass handles the list. Refresh is enabled and the empty state
 * offers a refresh button.
 */
package com.allara.bna_bluepulse.feature.subject;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.allara.bna_bluepulse.Constants;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.feature.feed.SubjectFeedFragment;
import com.allara.bna_bluepulse.core.DataFragment;
import com.allara.bna_bluepulse.feature.feed.SubjectFeedFragment;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.service.loader.DataLoader;
import com.allara.bna_bluepulse.service.loader.SubjectsLoader;
import com.allara.viewutils.adapter.RecyclerAdapter;
import com.allara.viewutils.ui.GridDividerItemDecoration;

import java.util.List;

public class SubjectFragment extends DataFragment<Subject, SubjectAdapter> implements
        RecyclerAdapter.OnItemClickListener<Subject> {
    @Override
    protected SubjectAdapter createAdapter() {
        return new SubjectAdapter(getContext());
    }

    @Override
    protected void initRecyclerView(RecyclerView list, final SubjectAdapter adapter) {
        adapter.setOnItemClickListener(this);

        // The same getColumnCount() value sets the grid's span count and the width of every row
        // whose view type is not 2, so such rows fill the full width.
        GridLayoutManager layout = new GridLayoutManager(getContext(), getColumnCount());
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 2 takes a single cell, any other type spans the whole row
                return adapter.getItemViewType(position) == 2 ? 1 : getColumnCount();
            }
        });

        list.setLayoutManager(layout);

        int paddingSpace = getContext().getResources().getDimensionPixelOffset(R.dimen.small_median_space);
        // Equal padding on all sides with clipToPadding off lets items scroll into the padded area
        // instead of being cut at its edge.
        list.setPadding(paddingSpace, paddingSpace, paddingSpace, paddingSpace);
        list.setClipToPadding(false);

        list.addItemDecoration(new GridDividerItemDecoration(
                ContextCompat.getDrawable(getContext(), R.drawable.divider), 2));
    }

    public int getColumnCount() {
        int min_cell_width = getResources()
                .getDimensionPixelSize(R.dimen.subject_cell_min_width);
        // Integer division floors the count: a 1080 px wide screen with a 320 px minimum cell
        // gives 3 columns, each roughly 360 px wide.
        return (getResources().getDisplayMetrics().widthPixels / min_cell_width);
    }

    @Override
    protected boolean isRefreshEnable() {
        return true;
    }

    @Override
    public void onItemClick(View v, Subject subject, int position) {
        startActivityForResult(
                SubjectActivity.getIntentFor(getContext(), subject, position),
                Constants.Request.DETAIL_SUBJECT_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed child activity changes nothing in the list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case Constants.Request.DETAIL_SUBJECT_REQUEST:
                // Only the returned row is rebound, so the result intent must carry extras holding
                // the position under EXTRA_POSITION_TO_REFRESH.
                getAdapter().notifyItemChanged(data.getExtras().getInt(
                        SubjectFeedFragment.EXTRA_POSITION_TO_REFRESH));
                break;
            // BARCODE_REQUEST is never started from this class; a result for it reloads the whole
            // list.
            case Constants.Request.BARCODE_REQUEST:
                forceRefresh();
                break;
        }
    }

    @Override
    protected DataLoader<Subject> createLoader() {
        return new SubjectsLoader(getContext());
    }

    @Override
    protected void onLoaded(List<Subject> items) {
        SubjectAdapter adapter = getAdapter();
        // The institution is set once: later loads leave it as is, while a null or empty list
        // leaves it null so a later load can still fill it.
        if (adapter.getInstitution() == null) {
            adapter.setInstitution(items == null || items.isEmpty() ? null : items.get(0).getInstitution());
        }

        super.onLoaded(items);
    }

    @Override
    protected int getEmptyTitle() {
        return R.string.no_subjects;
    }

    @Override
    protected int getEmptyBtnText() {
        return R.string.error_refresh;
    }

    @Override
    protected int getEmptyIcon() {
        return R.drawable.vc_subjects;
    }
}
