/*
 * A teacher's follow-up in the feed, filled from "fu_" JSON fields and stored as a Sugar record.
 * Its subject and messages are loaded lazily from the Repository and are not stored as columns.
 * save stores the follow-up first, then each of its messages pointing back to it. Replies are
 * allowed only when both the server flag and the local user flag are set, and the parcel adds this
 * class's fields after those Feed writes.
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
import java.util.List;

@SuppressWarnings({"UnusedDeclaration", "NullableProblems"})
public class FollowUp extends Feed {

  // Server date string, parsed again on every getCreationDate call.
  @SerializedName("fu_date") private String creationDate;
  @SerializedName("fu_meta_id") private long meta;
  @SerializedName("fu_s_id") private long subjectId;
  @SerializedName("fu_text") private String text;
  @SerializedName("fu_type_id") private String type;
  @SerializedName("fu_enable_replies") private boolean enabledReplies;

  private boolean enabledUserReplies;
  // Ignore keeps these out of the table, and they are not parcelled, so after a parcel trip both
  // are null and are loaded again on first use.
  @Ignore private List<Message> messages;
  @Ignore private Subject subject;

  private boolean isFeedback;

  public FollowUp(){}

  protected FollowUp(Parcel in) {
    readFromParcel(in);
  }

  @Override public Date getCreationDate() {
    return DateUtils.getDateFromServerString(creationDate);
  }

  @Override public Subject getSubject(){
    // Cached after the first lookup by subjectId, and setSubject can supply it in advance. A null
    // result from the repository is looked up again on the next call.
    if(subject == null) subject = Repository.getSubject(subjectId);
    return subject;
  }

  public void setSubject(Subject subject) {
    this.subject = subject;
  }

  @Override
  public String getTitle(Context context) {
    return context.getString(R.string.author_teacher);
  }

  public long getMeta() {
    return meta;
  }

  public long getSubjectId() {
    return subjectId;
  }

  public String getText() {
    return text;
  }

  public String getType(){
    return type;
  }

  public int getReplyCount(){
    // May query the repository, since it loads the messages when they are missing.
    return getMessages().size();
  }

  public void setEnabledUserReplies(boolean enabledUserReplies){
    this.enabledUserReplies = enabledUserReplies;
  }

  public List<Message> getMessages(){
    // An empty list counts as not loaded, so a follow-up with no messages queries the repository
    // on each call. Each loaded message gets this follow-up as its parent.
    if(messages == null || messages.isEmpty()){
      messages = Repository.getMessages(this);
      for(Message message : messages){
        message.setFollowUp(this);
      }
    }
    return messages;
  }

  public boolean allowReplies(){
    return enabledReplies && enabledUserReplies;
  }

  public void setMessages(List<Message> messages) {
    this.messages = messages;
  }

  public boolean isFeedback() {
    return isFeedback;
  }

  public void setIsFeedback(boolean isFeedback) {
    this.isFeedback = isFeedback;
  }

  @Override
  public long save() {
    // The follow-up is saved first so it has an id before its messages refer to it. The messages
    // are loaded if they are missing, then each is linked and saved.
    long id = super.save();
    for(Message message : getMessages()){
      message.setFollowUp(this);
      message.save();
    }
    return id;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void readFromParcel(Parcel in) {
    super.readFromParcel(in);
    // Reads in the same order as writeToParcel writes. Each boolean travels as one byte, and any
    // nonzero byte reads back as true.
    creationDate = in.readString();
    meta = in.readLong();
    subjectId = in.readLong();
    text = in.readString();
    type = in.readString();
    enabledReplies = in.readByte() != 0;
    enabledUserReplies = in.readByte() != 0;
    isFeedback = in.readByte() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(creationDate);
    dest.writeLong(meta);
    dest.writeLong(subjectId);
    dest.writeString(text);
    dest.writeString(type);
    dest.writeByte((byte) (enabledReplies ? 1 : 0));
    dest.writeByte((byte) (enabledUserReplies ? 1 : 0));
    dest.writeByte((byte) (isFeedback ? 1 : 0));
  }

  public static final Parcelable.Creator<FollowUp> CREATOR = new Parcelable.Creator<FollowUp>() {
    @Override
    public FollowUp createFromParcel(Parcel in) {
      return new FollowUp(in);
    }

    @Override
    public FollowUp[] newArray(int size) {
      return new FollowUp[size];
    }
  };
}
