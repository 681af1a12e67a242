/*
 * An institution the app talks to, with its API address, token, names, pairing code, instance id
 * and a data-URI icon, stored as a Sugar record. Its subjects load lazily from the Repository, and
 * each is pointed back to this instance; delete removes those subjects before the institution
 * itself. Parcels carry the id, token, API URL, names and icon in one fixed order shared by
 * writeToParcel and readFromParcel.
 */
package com.allara.bna_bluepulse.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.allara.bna_bluepulse.service.Repository;
import com.allara.viewutils.utils.StringUtils;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

public class Institution extends SugarRecord implements Parcelable{

  @SerializedName("username") private String userName;
  @SerializedName("apiname") private String apiName;
  private String pairingCode;
  @SerializedName("apiuri") private String apiUrl;
  private String token;
  private String icon;
  @SerializedName("instanceUID") private String instanceUID;

  @Ignore private List<Subject> subjects;

  public Institution(){}

  protected Institution(Parcel in) {
    readFromParcel(in);
  }

  // The icon is a data URI; the part from the first ',' on holds the Base64 image
  public Bitmap getIcon() {
    Bitmap img = null;
    if(!StringUtils.isEmpty(icon)){
      char current = icon.charAt(0);
      String data = icon;
      int count = 0;
      // Trace for "ab,XYZ": the loop stops at index 2, leaving data as ",XYZ" with the comma. An
      // icon that starts with ',' skips the loop and keeps the whole string. With no ',' at all,
      // charAt runs past the end and throws.
      while(current != ','){
        count++;
        current = icon.charAt(count);
        data = icon.substring(count, icon.length());
      }

      byte[] decoded = Base64.decode(data, Base64.DEFAULT);
      // decodeByteArray returns null when the bytes are not an image, so callers can get null even
      // for a non-empty icon.
      img = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
    }
    return img;
  }

  public void setIcon(String icon){
    this.icon = icon;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token){
    this.token = token;
  }

  public String getName(){
    return apiName;
  }

  public String getApiUrl() {
    // Makes sure the URL ends in exactly one added slash: "host/api" becomes "host/api/", and
    // "host/api/" stays as it is. A null apiUrl throws.
    return apiUrl + (apiUrl.endsWith("/") ? "" : "/");
  }

  public String getUserName() {
    return userName;
  }

  public String getPairingCode(){
    return pairingCode;
  }

  public void setPairingCode(String pairingCode){
    this.pairingCode = pairingCode;
  }

  public String getInstanceUID() {
    return instanceUID;
  }

  public void setInstanceUID(String instanceUID) {
    this.instanceUID = instanceUID;
  }

  public List<Subject> getSubjects(){
    // Loaded once and cached, even when the list is empty. Each subject gets this instance as its
    // institution.
    if(subjects == null){
      subjects = Repository.getSubjects(this);
      for(Subject subject : subjects){
        subject.setInstitution(this);
      }
    }
    return subjects;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public void readFromParcel(Parcel in) {
    long id = in.readLong();
    setId(id != -1 ? id : null);
    token = in.readString();
    apiUrl = in.readString();
    apiName = in.readString();
    userName = in.readString();
    icon = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // -1 stands for an unsaved record; readFromParcel turns it back into a null id.
    dest.writeLong(getId() != null ? getId() : -1L);
    dest.writeString(token);
    dest.writeString(apiUrl);
    dest.writeString(apiName);
    dest.writeString(userName);
    dest.writeString(icon);
  }

  public static final Parcelable.Creator<Institution> CREATOR = new Parcelable.Creator<Institution>() {
    @Override
    public Institution createFromParcel(Parcel in) {
      return new Institution(in);
    }

    @Override
    public Institution[] newArray(int size) {
      return new Institution[size];
    }
  };

  @Override public boolean delete() {
    // Subjects are deleted first, and are loaded from the repository if they are not cached yet.
    for(Subject subject : getSubjects()) subject.delete();
    return super.delete();
  }

  @Override
  public boolean equals(Object object) {
    // Equal when the database ids match. An institution not stored yet equals no other one.
    return object instanceof Institution && ((Institution) object).getId() != null && ((Institution) object).getId().equals(this.getId());
  }
}
