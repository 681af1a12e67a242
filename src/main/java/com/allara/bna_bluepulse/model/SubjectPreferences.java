/*
 * Holds a subject's display preferences (tile size, color and a visibility flag) in a Sugar record
 * that Gson fills from capitalized keys. The owning subject is an @Ignore back-reference, set by
 * Subject.getPreferences or looked up lazily. Parcelling carries only the id and the three values,
 * with the flag written as one byte.
 */
package com.allara.bna_bluepulse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.allara.bna_bluepulse.service.Repository;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class SubjectPreferences extends SugarRecord implements Parcelable {
    @SerializedName("TileSize") private String tileSize;
    @SerializedName("Color") private String color;
    @SerializedName("Show") private boolean show;
    @Ignore private Subject subject;

    public SubjectPreferences() { }

    protected SubjectPreferences(Parcel in) { readFromParcel(in); }

    public String getTileSize() { return tileSize; }

    public String getColor() { return color; }

    public boolean isShow() { return show; }

    /**
     * Looks up a subject by this record's own id and registers this object as that subject's
     * preferences, so each side points at the other.
     */
    public Subject getSubject() {
        if (subject == null) {
            subject = Repository.getSubject(getId());
            subject.setPreferences(this);
        }
        return subject;
    }

    public void setSubject(Subject subject) { this.subject = subject; }

    public static final Creator<SubjectPreferences> CREATOR = new Creator<SubjectPreferences>() {
        @Override
        public SubjectPreferences createFromParcel(Parcel in) {
            return new SubjectPreferences(in);
        }

        @Override
        public SubjectPreferences[] newArray(int size) {
            return new SubjectPreferences[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    public void readFromParcel(Parcel in) {
        long id = in.readLong();
        setId(id != -1 ? id : null);
        tileSize = in.readString();
        color = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        show = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId() != null ? getId() : -1);
        dest.writeString(tileSize);
        dest.writeString(color);
        dest.writeByte((byte) (show ? 1 : 0));
    }
}
