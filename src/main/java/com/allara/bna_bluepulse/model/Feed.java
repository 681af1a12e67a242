/*
 * Base for items shown in a feed, stored with Sugar and parcelable. Subclasses supply the creation
 * date, subject and title, and this class derives the subject colour, subject name and formatted
 * dates from them. Its parcel part is the id, follow-up count and widget id, written first, so
 * subclasses must call super before writing or reading their own fields. Equality and hashing use
 * the database id only.
 */
package com.allara.bna_bluepulse.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.utils.DateUtils;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.util.Date;

public abstract class Feed extends SugarRecord implements Parcelable{

  /**
   * Follow-up total from the server; any value above zero makes canShowFollowUp return true.
   */
  @SerializedName("fu_total") protected int followUpCount;
  protected long widgetId;

  public Feed(Parcel in) {
    readFromParcel(in);
  }

  public Feed(){}

  public boolean canShowFollowUp(){
    return followUpCount > 0;
  }

  public abstract Date getCreationDate();

  public abstract Subject getSubject();

  public abstract String getTitle(Context context);

  public boolean canShowResult(){
    return false;
  }

  public long getWidgetId() {
    return widgetId;
  }

  public void setWidgetId(long widgetId){
    this.widgetId = widgetId;
  }

  public int getSubjectColor() {
    // Throws when the subject is null or its colour string cannot be parsed, whereas
    // getSubjectName returns null for a missing subject.
    return Color.parseColor(getSubject().getDetails().getIconColor());
  }

  public String getSubjectName(){
    return getSubject() == null ? null : getSubject().getName();
  }

  public String getFormattedPublishDate(Context context) {
    // Null when no creation date is known; the date is computed by the subclass, so it is fetched
    // twice here.
    return getCreationDate() == null ? null : DateUtils.getFormattedTimeSince(context, getCreationDate(), R.string.poll_publish_date_format);
  }

  public String getDetailFormattedPublishDate(Context context) {
    return getCreationDate() == null ? null : DateUtils.getDetailFormattedDate(context, getCreationDate());
  }

  public void readFromParcel(Parcel in) {
    long id = in.readLong();
    // -1 marks a null id, matching writeToParcel.
    setId(id != -1 ? id : null);
    followUpCount = in.readInt();
    widgetId = in.readLong();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(getId() != null ? getId() : -1L);
    dest.writeInt(followUpCount);
    dest.writeLong(widgetId);
  }

  @Override
  public boolean equals(Object object) {
    // Feeds are equal when their database ids match, whichever subclass each one is. A feed not
    // stored yet equals no other one.
    return object instanceof Feed && ((Feed) object).getId() != null && ((Feed) object).getId().equals(this.getId());
  }

  @Override
  public int hashCode() {
    // Follows equals: the database id.
    return getId() != null ? getId().hashCode() : 0;
  }
}
