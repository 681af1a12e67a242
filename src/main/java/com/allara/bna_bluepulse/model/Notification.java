/*
 * A server notification about a subject, filled from JSON through Gson keys, stored with Sugar ORM
 * and passed between components as a Parcelable. It points at one feed item through whichever of
 * followUpId, feedbackId or pollId is non-zero, together with metaId. It resolves the related
 * Subject, Role, Poll or Feedback on demand through Repository or Sugar queries rather than
 * holding them. Display helpers turn the raw date string and the follow-up, feedback or poll text
 * into localized strings.
 */
package com.allara.bna_bluepulse.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.utils.DateUtils;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.util.Date;
import java.util.List;

public class Notification extends SugarRecord implements Parcelable{

    @SerializedName("s_id")
    private long subjectId;
    @SerializedName("n_meta_id")
    private long metaId;
    /**
     * Kept as the raw server string; getCreationDate parses it through DateUtils on every call.
     */
    @SerializedName("date")
    private String creationDate;
    @SerializedName("n_type_id")
    private int typeId;
    @SerializedName("viewed")
    private boolean viewed;
    @SerializedName("fu_id")
    private long followUpId;
    @SerializedName("f_id")
    private long feedbackId;
    @SerializedName("p_id")
    private long pollId;
    @SerializedName("s_code")
    private String subjectCode;
    @SerializedName("s_name")
    private String subjectName;
    @SerializedName("s_icon")
    private String subjectIcon;
    @SerializedName("s_icon_color")
    private String subjectIconColor;
    @SerializedName("role")
    private String role;
    @SerializedName("username")
    private String username;
    /**
     * Kept as received; only the type 7 detail format uses it.
     */
    @SerializedName("n_count")
    private String notificationCount;
    @SerializedName("p_text")
    private String pollText;
    @SerializedName("fu_text")
    private String followUpText;
    @SerializedName("f_text")
    private String feedbackText;


    public Notification() {
    }

    protected Notification(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    /**
     * Looks the subject up through Repository on every call; nothing is cached.
     */
    public Subject getSubject() {
        return Repository.getSubject(subjectId);
    }

    public Date getCreationDate() {
        return DateUtils.getDateFromServerString(creationDate);
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * Resolves the stored role name through Role.findByName on every call.
     */
    public Role getRole() {
        return Role.findByName(role);
    }

    public String getFormattedSinceDate(Context context) {
        return DateUtils.getFormattedTimeSince(context, getCreationDate(), R.string.poll_publish_date_format);
    }

    /**
     * Picks a wrapper format by typeId. Type 7 inserts notificationCount and the detail; types 9
     * and 13 wrap the detail in their own formats; any other type returns the bare detail. For
     * example, type 9 with follow-up text set yields the asked format around that text.
     */
    public String getFormattedDetail(Context context) {
        String formattedDetail;
        switch (typeId){
            case 7:
                formattedDetail = String.format(context.getString(R.string.notification_detail_send_format),
                        notificationCount, getDetail());
                break;
            case 9:
                formattedDetail = String.format(context.getString(R.string.notification_detail_asked_format), getDetail
                        ());
                break;
            case 13:
                formattedDetail = String.format(context.getString(R.string.notification_detail_said_format), getDetail
                        ());
                break;
            default:
                formattedDetail = getDetail();
        }
        return formattedDetail;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public boolean isViewed() {
        return viewed;
    }

    /**
     * Returns the first non-empty text in the order follow-up, feedback, poll, or an empty string
     * when all three are empty. Each of these fields must be non-null, since isEmpty is called on
     * it.
     */
    public String getDetail(){
        return !followUpText.isEmpty() ? followUpText : !feedbackText.isEmpty() ? feedbackText : !pollText.isEmpty() ?
                pollText : "";
    }

    /**
     * Checks the ids in the order poll, follow-up, feedback. A poll is matched on poll_id and
     * run_id, with metaId as the run id, and the first match wins. The follow-up case loads a
     * Feedback by metaId, and the feedback case loads one by feedbackId. Returns null when every
     * id is zero or nothing matches.
     */
    public Feed getAssociateFeedItem(){
        Feed item = null;
        if(pollId != 0){
            List<Poll> items = Poll.find(Poll.class, "poll_id = ? AND run_id = ?", Long.toString(pollId), Long
                    .toString(metaId));
            if(items.size() > 0){
                item = items.get(0);
            }

        } else if(followUpId != 0){
            item = Feedback.findById(Feedback.class, metaId);
        } else if(feedbackId != 0){
            item = Feedback.findById(Feedback.class, feedbackId);
        }

        return item;
    }

    /**
     * Checks follow-up first, then feedback, then poll, and returns -1 when none applies. A poll's
     * server pollId is mapped to its local record id through Repository, and the result stays -1
     * if no local poll exists.
     */
    public long getFeedId() {
        long feedId = -1;
        if (followUpId != 0) {
            feedId = followUpId;
        } else if(feedbackId != 0){
            feedId = feedbackId;
        } else if(pollId != 0){
            Poll poll = Repository.getPollByPollId(pollId);
            if(poll != null){
                feedId = poll.getId();
            }
        }
        return feedId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in the order writeToParcel writes. viewed travels as a byte, and any non-zero
     * value means true.
     */
    public void readFromParcel(Parcel in) {
        typeId = in.readInt();
        metaId = in.readLong();
        viewed = in.readByte() != 0;
        creationDate = in.readString();
        followUpId = in.readLong();
        followUpText = in.readString();
        feedbackId = in.readLong();
        feedbackText = in.readString();
        pollId = in.readLong();
        pollText = in.readString();
        username = in.readString();
        notificationCount = in.readString();
        subjectId = in.readLong();
        subjectCode = in.readString();
        subjectName = in.readString();
        subjectIcon = in.readString();
        subjectIconColor = in.readString();
        role = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(typeId);
        parcel.writeLong(metaId);
        parcel.writeByte((byte)(viewed ? 1 : 0));
        parcel.writeString(creationDate);
        parcel.writeLong(followUpId);
        parcel.writeString(followUpText);
        parcel.writeLong(feedbackId);
        parcel.writeString(feedbackText);
        parcel.writeLong(pollId);
        parcel.writeString(pollText);
        parcel.writeString(username);
        parcel.writeString(notificationCount);
        parcel.writeLong(subjectId);
        parcel.writeString(subjectCode);
        parcel.writeString(subjectName);
        parcel.writeString(subjectIcon);
        parcel.writeString(subjectIconColor);
        parcel.writeString(role);
    }

    /**
     * Equality rests only on a shared non-null database id, so an unsaved notification equals
     * nothing, not even itself.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Notification && ((Notification)obj).getId() != null && ((Notification)obj).getId()
                .equals(this.getId());
    }
}
