/*
 * Shows a header row for the current institution followed by one cell per subject, both built from
 * the subject_cell layout and SubjectViewHolder. getHeaderCount makes the sorted base adapter
 * count one row ahead of its items. onBindViewHolder splits on position 0: the header binds the
 * institution's icon, name and user name, and the other rows bind a subject's icon, code and name.
 * setInstitution stores the header data without notifying, so the header shows it only on its next
 * binding.
 */
package com.allara.bna_bluepulse.feature.subject;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseViewHolder;
import com.allara.bna_bluepulse.core.SortedRecyclerAdapter;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.viewutils.ViewHelper;

/**
 * The subjects grid: row 0 is the institution header (empty until an institution is set), every
 * later row one subject cell (view type 2) in the loaded order.
 */
public class SubjectAdapter extends SortedRecyclerAdapter<Subject, SubjectAdapter.SubjectViewHolder> {

    private static final int INSTITUTION_VIEW = 1;
    private static final int SUBJECT_VIEW = 2;

    /**
     * Header data. While it is null the header is left unbound, showing whatever the inflated or
     * recycled view already holds.
     */
    private Institution institution;

    public SubjectAdapter(Context context) {
        super(context);
    }

    public Institution getInstitution() {
        return institution;
    }

    public void setInstitution(Institution institution) {
        this.institution = institution;
    }

    @Override
    public int compare(Subject subject1, Subject subject2) {
        // Every subject compares equal, so the stable sort keeps the server's order.
        return 0;
    }

    @Override
    protected int getHeaderCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Both view types inflate the same layout; distinct types keep header and subject cells in
        // separate recycling pools.
        return position == 0 ? INSTITUTION_VIEW : SUBJECT_VIEW;
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubjectViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.subject_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(SubjectViewHolder holder, int position) {
        if (position > 0) {
            // Only subject cells report clicks: the header has no item.
            super.onBindViewHolder(holder, position);
            // getItem takes the adapter position, header included. With one header, position 1
            // gives the first subject, as the sorted adapter's test shows for getItem(1).
            Subject subject = getItem(position);
            // The title slot takes the subject code and the detail slot its name; the header fills
            // the same slots with the institution name and the user name.
            holder.bind(subject.getDetails().getIcon(), subject.getCode(), subject.getName());
        } else if (institution != null) {
            holder.bind(institution.getIcon(), institution.getName(), institution.getUserName());
        }
    }

    /**
     * Looks up the three views of subject_cell once per holder, so each binding only sets their
     * contents.
     */
    protected static class SubjectViewHolder extends BaseViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView text;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            icon = ViewHelper.findView(itemView, R.id.subject_icon);
            title = ViewHelper.findView(itemView, R.id.subject_code);
            text = ViewHelper.findView(itemView, R.id.subject_name);
        }

        public void bind(Bitmap image, String titleText, String detailText) {
            icon.setImageBitmap(image);
            title.setText(titleText);
            text.setText(detailText);
        }
    }
}
