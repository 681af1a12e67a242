/*
 * Holds one poll result's counts (responses, views, average) and poll settings as a Sugar record
 * that Gson fills through the SerializedName keys. The related Poll and Answer objects are not
 * stored with it; they load lazily from Repository and are cached, while associate records the
 * link as the poll's id and run id. The parcel methods write and read fields in one fixed order,
 * so both must change together.
 */
package com.allara.bna_bluepulse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.allara.bna_bluepulse.service.Repository;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.List;

public class Result extends SugarRecord implements Parcelable {
    private int responses;
    private int views;
    private float average;
    @SerializedName("poll_type") private String pollType;
    @SerializedName("poll_sharing_format") private String pollSharingFormat;
    @SerializedName("poll_sharing_timing") private String pollSharingTiming;
    @Ignore private Poll poll;
    private long pollId;
    private long runId;
    @Ignore private List<Answer> answers;
    @SerializedName("poll_status") private String status;

    public Result() { }

    protected Result(Parcel in) { readFromParcel(in); }

    public int getResponses() { return responses; }

    public int getViews() { return views; }

    public float getAverage() { return average; }

    public String getPollType() { return pollType; }

    public String getPollSharingFormat() { return pollSharingFormat; }

    public String getPollSharingTiming() { return pollSharingTiming; }

    public void setAnswers(List<Answer> answers) { this.answers = answers; }

    /**
     * Loads answers by this result's id on the first call and caches them; an unsaved result (null
     * id) returns null unless setAnswers was called.
     */
    public List<Answer> getAnswers() {
        if (answers == null && getId() != null) {
            answers = Repository.getAnswers(getId());
        }
        return answers;
    }

    public Poll getPoll() {
        if (poll == null) {
            poll = Repository.getPoll(this);
        }
        return poll;
    }

    public void setPoll(Poll poll) { this.poll = poll; }

    public long getPollId() { return pollId; }

    public long getRunId() { return runId; }

    /**
     * The poll must already have an id, because getId() is unboxed into the long field.
     */
    public void associate(Poll poll) {
        pollId = poll.getId();
        runId = poll.getRunId();
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    /**
     * Moves this result's stored answers to oldResultId and then takes that id itself. The answers
     * must be read before setId, because the lookup uses the current id. Only the answers are
     * saved here. Example: a result saved as 12 that replaces 5 has its answers rewritten to 5,
     * and getId() then returns 5.
     */
    public void updateFromOldId(long oldResultId) {
        for (Answer oldAnswer : Repository.getAnswers(getId())) {
            oldAnswer.setResultId(oldResultId);
            oldAnswer.save();
        }
        setId(oldResultId);
    }

    @Override
    public int describeContents() { return 0; }

    public void readFromParcel(Parcel in) {
        long id = in.readLong();
        // -1 marks a null id written by writeToParcel, so a real id of -1 would also come back as
        // null.
        setId(id != -1 ? id : null);
        pollId = in.readLong();
        runId = in.readLong();
        responses = in.readInt();
        views = in.readInt();
        average = in.readFloat();
        pollType = in.readString();
        pollSharingFormat = in.readString();
        pollSharingTiming = in.readString();
        // A presence byte comes before each optional object; zero leaves the field null so it
        // loads lazily later.
        if (in.readByte() != 0) {
            poll = in.readParcelable(Poll.class.getClassLoader());
        }
        if (in.readByte() != 0) {
            answers = new ArrayList<>();
            in.readTypedList(answers, Answer.CREATOR);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId() != null ? getId() : -1);
        dest.writeLong(pollId);
        dest.writeLong(runId);
        dest.writeInt(responses);
        dest.writeInt(views);
        dest.writeFloat(average);
        dest.writeString(pollType);
        dest.writeString(pollSharingFormat);
        dest.writeString(pollSharingTiming);
        dest.writeByte((byte) (poll != null ? 1 : 0));
        if (poll != null) {
            dest.writeParcelable(poll, flags);
        }
        dest.writeByte((byte) (answers == null ? 0 : 1));
        if (answers != null) {
            dest.writeTypedList(answers);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Compares database ids only, so a result without an id equals nothing, not even itself.
        return obj instanceof Result && ((Result) obj).getId() != null && ((Result) obj).getId().equals(getId());
    }
}
