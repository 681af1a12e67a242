/*
 * Stores a subject's code, name, role name and session data as a Sugar record. Its details,
 * preferences, statistics, institution and feed lists sit in @Ignore fields that load from
 * Repository on first access and are then cached, and each loaded child is given this subject as a
 * back-reference. getFeed merges polls, feedbacks and follow-ups into one list, and delete
 * cascades through those children before removing the subject. Only the scalar fields are
 * parcelled, so an unparcelled subject reloads its children lazily.
 */
package com.allara.bna_bluepulse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.service.Repository;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.List;

public class Subject extends SugarRecord implements Parcelable {
    private long institutionId;
    @SerializedName("Code") private String code;
    @SerializedName("Name") private String name;
    @SerializedName("RoleName") private String roleName;
    @SerializedName("SessionID") private int sessionId;
    @SerializedName("HasCommentedToday") private boolean hasCommentedToday;
    @Ignore private SubjectStatistics statistics;
    @Ignore private SubjectPreferences preferences;
    @Ignore private SubjectDetails details;
    @Ignore private Institution institution;
    @Ignore private List<Poll> polls;
    @Ignore private List<Feedback> feedbacks;
    @Ignore private List<FollowUp> followUps;

    public Subject() { }

    public Subject(long id) { setId(id); }

    protected Subject(Parcel in) { readFromParcel(in); }

    public String getCode() { return code; }

    public String getName() { return name; }

    /**
     * Resolved on each call from the stored role name, and null when the name matches neither
     * role.
     */
    public Role getRole() { return Role.findByName(roleName); }

    public int getSessionId() { return sessionId; }

    public boolean hasCommentedToday() { return hasCommentedToday; }

    public void setInstitutionId(long id) { this.institutionId = id; }

    /**
     * Looked up by the stored institutionId and cached; setInstitution bypasses the lookup.
     */
    public Institution getInstitution() {
        if (institution == null) {
            institution = Repository.getInstitution(institutionId);
        }
        return institution;
    }

    public void setInstitution(Institution institution) { this.institution = institution; }

    /**
     * Details, preferences and statistics share one pattern: fetch through Repository, attach this
     * subject when found, then cache. A null result is not cached, so every later call repeats the
     * lookup.
     */
    public SubjectDetails getDetails() {
        if (details == null) {
            details = Repository.getSubjectDetails(this);
            if (details != null) {
                details.setSubject(this);
            }
        }
        return details;
    }

    public void setDetails(SubjectDetails details) { this.details = details; }

    public SubjectPreferences getPreferences() {
        if (preferences == null) {
            preferences = Repository.getSubjectPreferences(this);
            if (preferences != null) {
                preferences.setSubject(this);
            }
        }
        return preferences;
    }

    public void setPreferences(SubjectPreferences preferences) { this.preferences = preferences; }

    public SubjectStatistics getStatistics() {
        if (statistics == null) {
            statistics = Repository.getSubjectStatistics(this);
            if (statistics != null) {
                statistics.setSubject(this);
            }
        }
        return statistics;
    }

    public void setStatistics(SubjectStatistics statistics) { this.statistics = statistics; }

    /**
     * The list is cached once loaded, and each element is given this subject.
     */
    public List<Poll> getPolls() {
        if (polls == null) {
            polls = Repository.getPolls(this);
            for (Poll poll : polls) {
                poll.setSubject(this);
            }
        }
        return polls;
    }

    public List<Feedback> getFeedbacks() {
        if (feedbacks == null) {
            feedbacks = Repository.getFeedbacks(this);
            for (Feedback feedback : feedbacks) {
                feedback.setSubject(this);
            }
        }
        return feedbacks;
    }

    public List<FollowUp> getInstructorFeedback() {
        if (followUps == null) {
            followUps = Repository.getInstructorFeedback(this);
            for (FollowUp followUp : followUps) {
                followUp.setSubject(this);
            }
        }
        return followUps;
    }

    /**
     * Builds a new list on every call in a fixed order: all polls, then feedbacks, then
     * follow-ups. The three source lists stay cached.
     */
    public List<Feed> getFeed() {
        List<Feed> feed = new ArrayList<>();
        feed.addAll(getPolls());
        feed.addAll(getFeedbacks());
        feed.addAll(getInstructorFeedback());
        return feed;
    }

    public int getIcon() { return R.mipmap.ic_launcher; }

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel in) {
            return new Subject(in);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    public void readFromParcel(Parcel in) {
        long id = in.readLong();
        setId(id != -1 ? id : null);
        institutionId = in.readLong();
        code = in.readString();
        name = in.readString();
        roleName = in.readString();
        sessionId = in.readInt();
        hasCommentedToday = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId() != null ? getId() : -1);
        dest.writeLong(institutionId);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(roleName);
        dest.writeInt(sessionId);
        dest.writeByte((byte) (hasCommentedToday ? 1 : 0));
    }

    /**
     * Deletes details, preferences, statistics and every feed item before the subject row. Because
     * it goes through the getters, any child that was never accessed is fetched first so that it
     * can be deleted. Only the subject's own delete result is returned.
     */
    @Override
    public boolean delete() {
        if (getDetails() != null) {
            getDetails().delete();
        }
        if (getPreferences() != null) {
            getPreferences().delete();
        }
        if (getStatistics() != null) {
            getStatistics().delete();
        }
        for (Feed feed : getFeed()) {
            feed.delete();
        }
        return super.delete();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by database id only.
        return obj instanceof Subject && ((Subject) obj).getId().equals(getId());
    }
}
