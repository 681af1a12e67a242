/*
 * Holds one poll option that Gson fills from JSON, Sugar ORM stores and a Parcel carries between
 * screens. The parcel order is record id, choiceId, text, weight, pollId. The Parcel constructor
 * reads exactly that order, so it and writeToParcel must change together. The link to the poll is
 * kept as the poll's id alone.
 */
package com.allara.bna_bluepulse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

/**
 * One option of a poll, read from the poll's "choices"; for a rating poll the weight is its number
 * of stars.
 */
public class Choice extends SugarRecord implements Parcelable {

    /**
     * Only choiceId is renamed, from the JSON key choice_id; the other fields map by their own
     * names.
     */
    @SerializedName("choice_id")
    private long choiceId;
    private String text;
    private int weight;
    private long pollId;

    public Choice() {
    }

    protected Choice(Parcel in) {
        long id = in.readLong();
        // A -1 in the parcel marks an unsaved record and is restored as a null id; any other value
        // is the stored record's id.
        setId(id != -1 ? id : null);
        choiceId = in.readLong();
        text = in.readString();
        weight = in.readInt();
        pollId = in.readLong();
    }

    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel in) {
            return new Choice(in);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };

    public long getChoiceId() {
        return choiceId;
    }

    public String getChoice() {
        return text;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Keeps only the poll's id, which must be set.
     */
    public void setPoll(Poll poll) {
        this.pollId = poll.getId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An unsaved record has a null id, which cannot be written as a long, so it travels as -1.
        dest.writeLong(getId() != null ? getId() : -1L);
        dest.writeLong(choiceId);
        dest.writeString(text);
        dest.writeInt(weight);
        dest.writeLong(pollId);
    }
}
