/*
 * Holds one answer row of a poll result, filled from JSON through the Gson names and stored as a
 * Sugar record tied to a Result by resultId. It travels in a Parcel: readFromParcel must read
 * fields in exactly the order writeToParcel writes them, with -1 standing for an unsaved record.
 * getServerId returns whichever server id is set.
 */
package com.allara.bna_bluepulse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

@SuppressWarnings("NullableProblems")
public class Answer extends SugarRecord implements Parcelable {

  @SerializedName("choice_id") private long choiceId;
  @SerializedName("answer_id") private long answerId;
  private String text;
  @SerializedName("current_count") private int currentCount;
  @SerializedName("previous_count") private int previousCount;
  @SerializedName("current_rank") private int currentRank;
  @SerializedName("previous_rank") private int previousRank;
  /**
   * Database id of the owning Result, set by associate or setResultId.
   */
  private long resultId;

  public Answer() {
  }

  protected Answer(Parcel in) {
    readFromParcel(in);
  }

  public void associate(Result result){
    // The result must already be saved; a null id cannot be unboxed into the long field and
    // throws.
    this.resultId = result.getId();
  }

  public String getText() {
    return text;
  }

  public int getCurrentCount() {
    return currentCount;
  }

  public int getPreviousCount() {
    return previousCount;
  }

  public int getCurrentRank() {
    return currentRank;
  }

  public int getPreviousRank() {
    return previousRank;
  }

  public long getResultId() {
    return resultId;
  }

  public long getChoiceId() { return choiceId; }

  public long getAnswerId(){
    return answerId;
  }

  public Long getServerId(){
    // Example: choiceId 7 gives 7 whatever answerId holds, while choiceId 0 with answerId 42 gives
    // 42. A choice id of 0 counts as unset.
    return choiceId == 0 ? answerId : choiceId;
  }

  public void setResultId(long resultId){
    this.resultId = resultId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public void readFromParcel(Parcel in) {
    long id = in.readLong();
    // -1 is the marker writeToParcel uses for a null id, so an unsaved answer is still unsaved
    // after the trip.
    setId(id != -1 ? id : null);
    resultId = in.readLong();
    choiceId = in.readLong();
    answerId = in.readLong();
    text = in.readString();
    currentCount = in.readInt();
    previousCount = in.readInt();
    currentRank = in.readInt();
    previousRank = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeLong(getId() != null ? getId() : -1L);
    parcel.writeLong(resultId);
    parcel.writeLong(choiceId);
    parcel.writeLong(answerId);
    parcel.writeString(text);
    parcel.writeInt(currentCount);
    parcel.writeInt(previousCount);
    parcel.writeInt(currentRank);
    parcel.writeInt(previousRank);
  }

  public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
    @Override
    public Answer createFromParcel(Parcel in) {
      return new Answer(in);
    }

    @Override
    public Answer[] newArray(int size) {
      return new Answer[size];
    }
  };
}
