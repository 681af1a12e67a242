/*
 * Shows subjects in a vertical list built on DataFragment, using a SubjectsLoader for data and an
 * empty state with the no-institutions title, text and subjects icon. Once the RecyclerView is
 * laid out, its height goes to the adapter as the total list space. When loading finishes,
 * onLoaded puts a fresh one-item list, holding a Subject built from 1L, into the adapter and
 * passes that same list on to the superclass.
 */
package com.allara.bna_bluepulse.feature.settings;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.DataFragment;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.service.loader.DataLoader;
import com.allara.bna_bluepulse.service.loader.SubjectsLoader;
import com.allara.viewutils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends DataFragment<Subject, SettingsAdapter> {

    @Override
    protected void initRecyclerView(final RecyclerView list, SettingsAdapter adapter) {
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The height is read in a layout callback because a view measures 0 before its first
        // layout pass.
        ViewHelper.onLayout(new Runnable() {
            @Override
            public void run() {
                getAdapter().setTotalListSpace(list.getHeight());
            }
        }, new View[]{list});
    }

    @Override
    protected SettingsAdapter createAdapter() {
        return new SettingsAdapter(getContext());
    }

    @Override
    protected DataLoader<Subject> createLoader() {
        return new SubjectsLoader(getContext());
    }

    @Override
    protected boolean canLoadServer() {
        return false;
    }

    @Override
    protected int getEmptyTitle() {
        return R.string.no_institutions;
    }

    @Override
    protected int getEmptyText() {
        return R.string.no_institutions_text;
    }

    @Override
    protected int getEmptyIcon() {
        return R.drawable.vc_subjects;
    }

    @Override
    protected void onLoaded(List<Subject> subjects) {
        List<Subject> itemsList = new ArrayList<>();

        itemsList.add(new Subject(1L));

        getAdapter().replace(itemsList);

        super.onLoaded(itemsList);
    }
}
