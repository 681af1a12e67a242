/*
 * Carries the single long that the server returns for a notification under the JSON key "f_id";
 * NotificationHandler uses it as the feed to show.
 */
package com.allara.bna_bluepulse.model.dto;

import com.google.gson.annotations.SerializedName;

public class NotificationWidgetId {

    @SerializedName("f_id") private long widget_id;

    public NotificationWidgetId(long widget_id) {
        this.widget_id = widget_id;
    }

    public long getWidget_id() {
        return widget_id;
    }

    public void setWidget_id(long widget_id) {
        this.widget_id = widget_id;
    }
}
