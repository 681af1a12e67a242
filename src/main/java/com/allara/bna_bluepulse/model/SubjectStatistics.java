/*
 * Holds per-subject counts of polls, poll answers, feedback, messages and follow-ups in a Sugar
 * record that Gson fills from capitalized keys. The owning subject is an @Ignore back-reference,
 * set by Subject.getStatistics or fetched lazily. Only the id and the five counts are parcelled.
 */
package com.allara.bna_bluepulse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.allara.bna_bluepulse.service.Repository;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class SubjectStatistics extends SugarRecord implements Parcelable {
    @SerializedName("Polls") private int polls;
    @SerializedName("PollsAnswers") private int pollsAnswers;
    /**
     * Stored as suggestions but mapped from the JSON key Feedback, so the server data and
     * getSuggestions use different names.
     */
    @SerializedName("Feedback") private int suggestions;
    @SerializedName("Messages") private int messages;
    @SerializedName("FollowUps") private int followUps;
    @Ignore private Subject subject;

    public SubjectStatistics() { }

    protected SubjectStatistics(Parcel in) { readFromParcel(in); }

    public int getPolls() {
        return polls;
    }

    public int getPollsAnswers() {
        return pollsAnswers;
    }

    public int getSuggestions() {
        return suggestions;
    }

    public int getMessages() {
        return messages;
    }

    public int getFollowUps() { return followUps; }

    /**
     * Looks up a subject by this record's own id and sets this object as that subject's
     * statistics, so each side refers to the other.
     */
    public Subject getSubject() {
        if (subject == null) {
            subject = Repository.getSubject(getId());
            subject.setStatistics(this);
        }
        return subject;
    }

    public void setSubject(Subject subject) { this.subject = subject; }

    public static final Creator<SubjectStatistics> CREATOR = new Creator<SubjectStatistics>() {
        @Override
        public SubjectStatistics createFromParcel(Parcel in) {
            return new SubjectStatistics(in);
        }

        @Override
        public SubjectStatistics[] newArray(int size) {
            return new SubjectStatistics[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    /**
     * Reads the five counts in the same order that writeToParcel writes them. All are ints, so
     * swapping two lines would silently exchange their values. A -1 id becomes null.
     */
    public void readFromParcel(Parcel in) {
        long id = in.readLong();
        setId(id != -1 ? id : null);
        polls = in.readInt();
        pollsAnswers = in.readInt();
        suggestions = in.readInt();
        messages = in.readInt();
        followUps = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId() != null ? getId() : -1);
        dest.writeInt(polls);
        dest.writeInt(pollsAnswers);
        dest.writeInt(suggestions);
        dest.writeInt(messages);
        dest.writeInt(followUps);
    }
}
