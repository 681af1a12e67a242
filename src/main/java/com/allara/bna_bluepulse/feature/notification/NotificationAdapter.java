/*
 * Inflates a notification_cell for each item and lets the holder fill it; onBindViewHolder only
 * fetches the item and hands it to bind. The holder looks up its four views once when it is
 * created. bind sets every one of them, background included, so a recycled row keeps nothing from
 * its previous item.
 */
package com.allara.bna_bluepulse.feature.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseViewHolder;
import com.allara.bna_bluepulse.model.Notification;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.viewutils.ViewHelper;
import com.allara.viewutils.adapter.RecyclerAdapter;

/**
 * One row per notification: its subject's icon and name, the detail and the time since; unviewed
 * rows are shaded.
 */
public class NotificationAdapter extends RecyclerAdapter<Notification, NotificationAdapter.NotificationViewHolder> {

    public NotificationAdapter(Context context) {
        super(context);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.notification_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(getContext(), getItem(position));
    }

    protected static class NotificationViewHolder extends BaseViewHolder {
        private ImageView icon;
        private TextView subject;
        private TextView detail;
        private TextView date;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            // Looked up by id once per holder, so binding does no view searches.
            icon = ViewHelper.findView(itemView, R.id.subject_icon);
            subject = ViewHelper.findView(itemView, R.id.subject_name);
            detail = ViewHelper.findView(itemView, R.id.detail);
            date = ViewHelper.findView(itemView, R.id.publish_date);
        }

        public void bind(Context context, Notification notification) {
            // Only notifications with a stored subject reach the adapter.
            Subject item = notification.getSubject();
            // The icon comes as a bitmap from the subject's details, not as a resource id.
            icon.setImageBitmap(item.getDetails().getIcon());
            subject.setText(item.getName());
            detail.setText(notification.getFormattedDetail(context));
            date.setText(notification.getFormattedSinceDate(context));
            // Resource 0 clears the background. Setting it in both cases matters because rows are
            // recycled, and a viewed row could otherwise keep the gray of an earlier unviewed one.
            itemView.setBackgroundResource(notification.isViewed() ? 0 : R.color.grayLight);
        }
    }
}
