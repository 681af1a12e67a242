/*
 * Represents a student's suggestion about a subject as a feed entry. Gson fills it from f_text,
 * f_date and s_id, or it is built from the answer postFeedback returns. The date stays as the
 * server's string and is parsed on each getCreationDate call. The subject is looked up through
 * Repository by id on first use and then cached. Parceling writes the Feed fields first and then
 * this class's three; readFromParcel reads them back in the same order.
 */
package com.allara.bna_bluepulse.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.utils.DateUtils;
import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;

import java.util.Date;

/**
 * A suggestion the student sent about a subject.
 */
public class Feedback extends Feed {

    @SerializedName("f_text") private String text;
    @SerializedName("f_date") private String creationDate;
    @SerializedName("s_id") private long subjectId;

    @Ignore private Subject subject;

    public Feedback() {}

    /**
     * The stored suggestion that postFeedback answers.
     */
    public Feedback(FeedbackResponse response) {
        setId(response.id);
        text = response.text;
        creationDate = response.date;
        subjectId = response.subjectId;
    }

    protected Feedback(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public Date getCreationDate() {
        // Parsed on every call; per the date tests, a string not in the server format gives null.
        return DateUtils.getDateFromServerString(creationDate);
    }

    @Override
    public Subject getSubject() {
        // The first call looks the subject up by subjectId and later calls reuse it. setSubject
        // can fill the cache beforehand so the lookup is skipped.
        if (subject == null) subject = Repository.getSubject(subjectId);
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    @Override
    public String getTitle(Context context) {
        // Every feedback shows the student label as its title, whatever the subject.
        return context.getString(R.string.author_student);
    }

    public String getText() {
        return text;
    }

    public int getFollowUpCount() {
        // followUpCount is a field inherited from Feed.
        return followUpCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Feed's fields come first in the parcel, matching the order of writeToParcel's super
        // call.
        super.readFromParcel(in);
        text = in.readString();
        creationDate = in.readString();
        subjectId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        dest.writeString(creationDate);
        dest.writeLong(subjectId);
    }

    public static final Parcelable.Creator<Feedback> CREATOR = new Parcelable.Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    /**
     * Body of postFeedback.
     */
    public static class FeedbackPoll {
        public String text;

        public FeedbackPoll(String text) {
            this.text = text;
        }
    }

    /**
     * Answer of postFeedback: the suggestion as stored.
     */
    public static class FeedbackResponse {
        /**
         * The keys are those of the stored feedback itself, so the constructor copies the response
         * field by field.
         */
        @SerializedName("f_id") long id;
        @SerializedName("f_text") String text;
        @SerializedName("f_date") String date;
        @SerializedName("s_id") long subjectId;
    }
}
