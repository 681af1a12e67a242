/*
 * A poll feed item, extending Feed, that Gson fills from server JSON and Sugar ORM stores. Its
 * choices and subject are loaded lazily, and both are carried along when the poll is parcelled.
 * Dates are held as server strings and parsed through DateUtils when requested. The timing and
 * result-format strings decide whether results may be shown and which PollType adapter presents
 * them, with isExpired feeding that decision.
 */
package com.allara.bna_bluepulse.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.feature.result.ResultAdapter;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.utils.DateUtils;
import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Poll extends Feed {

    /**
     * Has no serialized name, so it is set through setPollTypeId and resolved to a PollType by id.
     */
    private int pollTypeId;

    @SerializedName("p_id")
    private long pollId;

    /**
     * Server run id; Notification matches polls on this together with pollId.
     */
    @SerializedName("r_id")
    protected long runId;

    @SerializedName("p_text")
    private String question;
    @SerializedName("p_date")
    private String creationDate;
    @SerializedName("changed")
    private String modificationDate;
    @SerializedName("r_end")
    private String endPollDate;
    @SerializedName("status")
    private int status;
    @SerializedName("a_text")
    private String answerText;
    @SerializedName("a_choice")
    private String answerChoice;
    @SerializedName("is_ratable")
    private boolean isRatable;
    @SerializedName("p_owner")
    private String owner;
    @SerializedName("s_id")
    private long subjectId;

    @SerializedName("p_s_timing")
    private String timing;
    @SerializedName("p_s_format")
    private String resultFormat;

    /**
     * Not stored in the poll table; filled by getChoices from Repository or restored from a
     * parcel.
     */
    @Ignore
    private List<Choice> choices;
    @Ignore
    private Subject subject;

    public Poll() {
    }

    protected Poll(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<Poll> CREATOR = new Creator<Poll>() {
        @Override
        public Poll createFromParcel(Parcel in) {
            return new Poll(in);
        }

        @Override
        public Poll[] newArray(int size) {
            return new Poll[size];
        }
    };
    public String getQuestion() {
        return question;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Prefers a non-empty answerChoice, then a non-empty answerText, and returns null when neither
     * is set, so null means unanswered.
     */
    public String getAnswer(){
        return answerChoice != null && !answerChoice.isEmpty() ? answerChoice : answerText != null && !answerText
                .isEmpty() ? answerText : null;
    }

    public void setAnswer(String text) {
        this.answerText = text;
    }

    /**
     * Reports the date parsed from the changed field instead of creationDate, which is only
     * carried through parcels.
     */
    @Override
    public Date getCreationDate() {
        return getModificationDate();
    }

    public boolean isRatable() {
        return isRatable;
    }

    public List<Choice> getChoices(){
        if(choices == null) {
            choices = Repository.getChoices(Poll.this);
        }
        return choices;
    }

    public String getOwner() {
        return owner;
    }

    public Date getModificationDate() {
        return DateUtils.getDateFromServerString(modificationDate);
    }

    public Date getEndPollDate() {
        return DateUtils.getDateFromServerString(endPollDate);
    }

    public PollType getPollType() {
        return PollType.findById(pollTypeId);
    }

    public int getPollTypeId() {
        return pollTypeId;
    }

    public void setPollTypeId(int pollTypeId) {
        this.pollTypeId = pollTypeId;
    }

    public long getRunId() {
        return runId;
    }

    /**
     * Loads the subject by subjectId on first use and caches it; a parcelled copy may already
     * carry it.
     */
    @Override
    public Subject getSubject() {
        if(subject == null) {
            subject = Subject.findById(Subject.class, subjectId);
        }
        return subject;
    }

    @Override
    public String getTitle(Context context){
        return getQuestion();
    }

    /**
     * Returns null when results are not shared. Otherwise the poll type supplies a breakdown
     * adapter for breakdown sharing and a winner adapter for any other format. resultFormat must
     * be non-null, and pollTypeId must match a PollType.
     */
    public ResultAdapter getResultAdapter(Context context){
        return resultFormat.equals(Constants.RESULT_FORMAT_NO_SHARING) ? null : getPollType().getResultAdapter(context,
                Poll.this, resultFormat.equals(Constants.RESULT_FORMAT_BREAKDOWN_SHARING));
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public void setAnswerChoice(String answerChoice) {
        this.answerChoice = answerChoice;
    }

    /**
     * Results show in three cases: timing is after-voting and an answer exists; timing is
     * after-checking and the poll is expired; or Feed's own check passes and timing is not
     * no-sharing. For example, after-voting timing with no answer still defers to the Feed check.
     */
    @Override
    public boolean canShowResult() {
        return  (timing.equals(Constants.RESULT_TIMING_AFTER_VOTING_SHARING) && getAnswer() != null)
                || (timing.equals(Constants.RESULT_TIMING_AFTER_CHECKING_SHARING) && isExpired())
                || (!timing.equals(Constants.RESULT_TIMING_NO_SHARING) && super.canShowResult());
    }

    /**
     * Expired when status is 3 or 4, or when an end date exists and lies before the current time.
     */
    public boolean isExpired(){
        return getStatus() == 3 || getStatus() == 4
                || (getEndPollDate() != null && getEndPollDate().getTime() < Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads Feed's fields first, then this class's in the order writeToParcel writes them. Subject
     * and choices are restored too, so a copy that carried them need not reload them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        subjectId = in.readLong();
        question = in.readString();
        status = in.readInt();
        answerText = in.readString();
        answerChoice = in.readString();
        isRatable = in.readByte() != 0;
        owner = in.readString();
        pollTypeId = in.readInt();
        creationDate = in.readString();
        modificationDate = in.readString();
        endPollDate = in.readString();
        runId = in.readLong();
        pollId = in.readLong();
        subject = in.readParcelable(Subject.class.getClassLoader());
        timing = in.readString();
        resultFormat = in.readString();
        choices = in.createTypedArrayList(Choice.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(subjectId);
        dest.writeString(question);
        dest.writeInt(status);
        dest.writeString(answerText);
        dest.writeString(answerChoice);
        dest.writeByte((byte) (isRatable ? 1 : 0));
        dest.writeString(owner);
        dest.writeInt(pollTypeId);
        dest.writeString(creationDate);
        dest.writeString(modificationDate);
        dest.writeString(endPollDate);
        dest.writeLong(runId);
        dest.writeLong(pollId);
        dest.writeParcelable(subject, flags);
        dest.writeString(timing);
        dest.writeString(resultFormat);
        dest.writeTypedList(choices);
    }

    /**
     * Deletes each choice row before the poll itself; getChoices may first load them from
     * Repository.
     */
    @Override
    public boolean delete() {
        for(Choice choice : getChoices()){
            choice.delete();
        }

        return super.delete();
    }
}
