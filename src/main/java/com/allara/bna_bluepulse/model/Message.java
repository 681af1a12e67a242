/*
 * A chat message tied to a follow-up, whose sender and receiver hold role constants rather than
 * user names. Gson fills it from server JSON, Sugar ORM stores it, and the parcel methods move it
 * between components in a fixed field order. The linked FollowUp is neither stored nor parcelled:
 * only followUpId travels, and getFollowUp reloads the object through Repository on first use.
 */
package com.allara.bna_bluepulse.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.utils.DateUtils;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.Date;

public class Message extends SugarRecord implements Parcelable{

    @SerializedName("msg_s")
    private String sender;
    @SerializedName("msg_r")
    private String receiver;
    @SerializedName("msg")
    private String message;
    @SerializedName("msg_date")
    private Date date;
    private long followUpId;
    /**
     * Excluded from the database table; it is filled by setFollowUp or lazily by getFollowUp.
     */
    @Ignore
    private FollowUp followUp;

    public Message() {
    }

    /**
     * Builds the message form of a follow-up. It is always sent from teacher to student, dated at
     * the follow-up's creation and carries its text.
     */
    public Message(FollowUp followUp) {
        this.date = followUp.getCreationDate();
        this.sender = Constants.MESSAGE_SENDER_TEACHER;
        this.receiver = Constants.MESSAGE_SENDER_STUDENT;
        this.followUpId = followUp.getId();
        this.message = followUp.getText();
    }

    protected Message(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };


    /**
     * True only when the sender holds the student constant; the teacher constant or any other
     * value gives false.
     */
    public boolean authorIsStudent(){
        return sender.equals(Constants.MESSAGE_SENDER_STUDENT);
    }

    /**
     * Maps a role constant to a localized label: the teacher constant gives the teacher string,
     * and every other value falls back to the student string.
     */
    private String getAuthor(Context context, String author) {
        @StringRes int resId = author.equals(Constants.MESSAGE_SENDER_TEACHER) ? R.string.author_teacher : R.string
                .author_student;
        return context.getString(resId);
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSender() {
        return sender;
    }

    public String getFormattedSender(Context context){
        return getAuthor(context, sender);
    }

    public String getFormattedReceiver(Context context){
        return getAuthor(context, receiver);
    }


    public String getMessage() {
        return message;
    }

    public Date getDate() {
        return date;
    }

    public String getFormattedDate(Context context) {
        return DateUtils.getDetailFormattedDate(context, getDate());
    }

    public long getFollowUpId() {
        return followUpId;
    }

    /**
     * Sets the cached object and the stored key together, so a later save writes the matching
     * followUpId.
     */
    public void setFollowUp(FollowUp followUp) {
        this.followUp = followUp;
        this.followUpId = followUp.getId();
    }

    /**
     * Loads from Repository only while the cache is empty; a null result leaves it empty, so the
     * lookup repeats on the next call.
     */
    public FollowUp getFollowUp() {
        if(followUp == null){
            followUp = Repository.getFollowUp(Message.this);
        }
        return followUp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes. An id of -1 marks an unsaved record: an
     * unsaved message writes -1, and its copy comes back with getId() null.
     */
    public void readFromParcel(Parcel in) {
        long messageId = in.readLong();
        setId(messageId != -1 ? messageId : null);
        sender = in.readString();
        receiver = in.readString();
        message = in.readString();
        date = (Date) in.readSerializable();
        followUpId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId() != null ? getId() : -1);
        dest.writeString(sender);
        dest.writeString(receiver);
        dest.writeString(message);
        dest.writeSerializable(date);
        dest.writeLong(followUpId);
    }

    /**
     * Equal only when both have the same non-null database id, so an unsaved message equals
     * nothing, not even itself.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof  Message && ((Message)obj).getId() != null
                && ((Message)obj).getId().equals(Message.this.getId());
    }

    public static class MessagePoll {
        public String text;

        public MessagePoll(String text) {
            this.text = text;
        }
    }
}
