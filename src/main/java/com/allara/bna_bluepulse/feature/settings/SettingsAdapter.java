/*
 * Builds the settings screen from one row layout. Each bound row reads the notification default
 * from Prefs and lists the institutions Repository currently holds, with a logout button per
 * institution and a button that opens the pairing explanation. Logging out goes through
 * Repository. It then either starts the login screen, when no institution is left, or rebinds the
 * rows so the removed institution disappears. setTotalListSpace gives every row a minimum height
 * and rebinds, so rows already on screen pick it up.
 */
package com.allara.bna_bluepulse.feature.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseViewHolder;
import com.allara.bna_bluepulse.core.Prefs;
import com.allara.bna_bluepulse.feature.login.ExplainActivity;
import com.allara.bna_bluepulse.feature.login.LoginActivity;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.viewutils.ViewHelper;
import com.allara.viewutils.adapter.RecyclerAdapter;

/**
 * Each item is one settings row, at least as high as the list: the notification switch and the
 * paired institutions, each with its logout button, and a button to pair another one.
 */
public class SettingsAdapter extends RecyclerAdapter<Subject, BaseViewHolder> {

    /**
     * Minimum height in pixels applied to every bound row. It stays 0 until setTotalListSpace is
     * called, so rows keep their natural height until then.
     */
    private int totalListSpace;

    public SettingsAdapter(Context context) {
        super(context);
    }

    public void setTotalListSpace(int totalListSpace) {
        this.totalListSpace = totalListSpace;
        // A full rebind is needed because the height is only applied in onBindViewHolder; rows
        // already on screen would otherwise keep the old minimum.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.settings_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The base binding installs the row click listener that reports this row's item to the
        // adapter's listener.
        super.onBindViewHolder(holder, position);
        holder.itemView.setMinimumHeight(totalListSpace);

        final CompoundButton notification = ViewHelper.findView(holder.itemView, R.id.notification_switch);
        // One switch for all subjects: the shared default that NotificationHandler reads.
        notification.setChecked(Prefs.with(getContext()).getDefaultAcceptanceForSubjectNotification());
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CompoundButton toggles its checked state before calling the click listener, so
                // isChecked here is already the new state that gets stored.
                Prefs.with(getContext()).setDefaultAcceptanceSubjectNotification(notification.isChecked());
            }
        });
        ViewHelper.findView(holder.itemView, R.id.add_institution).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExplainActivity.start(getContext());
            }
        });

        ViewGroup institutions = ViewHelper.findView(holder.itemView, R.id.institutions);
        // Recycled rows still hold the institution rows of their last binding, so they are removed
        // before inflating the current list. Without this, each rebind after a logout would repeat
        // every institution.
        institutions.removeAllViews();
        for (final Institution institution : Repository.getInstitutions()) {
            // The container is passed only for layout params; with attachToRoot false the row is
            // attached by addView below.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.settings_institution, institutions, false);
            ViewHelper.<TextView>findView(row, R.id.institution_name).setText(institution.getName());
            ViewHelper.findView(row, R.id.logout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each listener captures its own loop variable, so a button logs out the
                    // institution shown in its row, not the last one in the list.
                    logout(institution);
                }
            });
            institutions.addView(row);
        }
    }

    /**
     * With no institution left the user goes back to pairing.
     */
    private void logout(Institution institution) {
        Repository.logout(getContext(), institution);
        if (Repository.getInstitutions().isEmpty()) {
            // With no institution left, the adapter is not rebound; the login screen is started
            // with true passed to it.
            LoginActivity.start(getContext(), true);
        } else {
            // With institutions remaining, a rebind rebuilds every row's institution list without
            // the one just removed.
            notifyDataSetChanged();
        }
    }
}
