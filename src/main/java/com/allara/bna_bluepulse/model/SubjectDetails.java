/*
 * Holds a subject's icon as a Base64 string, plus its color and its about and objectives text, in
 * a Sugar record that Gson fills from the subjectAbout and subjectObjectives keys. The owning
 * subject sits in an @Ignore field, set by Subject.getDetails or fetched lazily. Only the id and
 * the four strings are parcelled.
 */
package com.allara.bna_bluepulse.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.allara.bna_bluepulse.service.Repository;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class SubjectDetails extends SugarRecord implements Parcelable {
    private String icon;
    private String iconColor;
    @SerializedName("subjectAbout") private String about;
    @SerializedName("subjectObjectives") private String objectives;
    @Ignore private Subject subject;

    public SubjectDetails() { }

    protected SubjectDetails(Parcel in) { readFromParcel(in); }

    /**
     * Decodes the stored Base64 text to bytes and then to a Bitmap on every call, with no caching.
     * BitmapFactory returns null if the bytes are not a decodable image.
     */
    public Bitmap getIcon() {
        byte[] decodedString = Base64.decode(icon, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    public String getIconColor() { return iconColor; }

    public void setIcon(String iconBase64) { icon = iconBase64; }

    public void setIconColor(String iconColor) { this.iconColor = iconColor; }

    public String getAbout() { return about; }

    public String getObjectives() { return objectives; }

    /**
     * Looks up a subject by this record's own id, then registers this object as that subject's
     * details so that each side points at the other.
     */
    public Subject getSubject() {
        if (subject == null) {
            subject = Repository.getSubject(getId());
            subject.setDetails(this);
        }
        return subject;
    }

    public void setSubject(Subject subject) { this.subject = subject; }


    public static final Creator<SubjectDetails> CREATOR = new Creator<SubjectDetails>() {
        @Override
        public SubjectDetails createFromParcel(Parcel in) {
            return new SubjectDetails(in);
        }

        @Override
        public SubjectDetails[] newArray(int size) {
            return new SubjectDetails[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    /**
     * The order must match writeToParcel, and -1 stands for a null id.
     */
    public void readFromParcel(Parcel in) {
        long id = in.readLong();
        setId(id != -1 ? id : null);
        icon = in.readString();
        iconColor = in.readString();
        about = in.readString();
        objectives = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId() != null ? getId() : -1);
        dest.writeString(icon);
        dest.writeString(iconColor);
        dest.writeString(about);
        dest.writeString(objectives);
    }
}
