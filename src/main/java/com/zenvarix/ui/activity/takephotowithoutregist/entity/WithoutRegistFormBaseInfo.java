/*
 * Holds the full header of one form. It has ids and a code, a title and remark, activity and
 * expense codes with their names, creator and owner ids, codes and names, longitude and latitude
 * as strings, a distance deviation and an int status. It is Parcelable so WithoutRegistForm can
 * nest it with writeParcelable. Unlike WithoutRegistFormSimple, its id is an int and it carries
 * display names.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WithoutRegistFormBaseInfo implements Parcelable {

    public static final int STATE_USE_NOT = 1;
    public static final int STATE_USE_ING = 2;
    public static final int STATE_USEED = 3;

    public int id;
    public long createTimestamp;
    public long updateTimestamp;
    public String baseInfoCode;
    public String title;
    public String remark;
    public String activityType;
    public String activityName;
    public String expenseType;
    public String expenseName;
    public String creatorId;
    public String creatorCode;
    public String creatorName;
    public String longitude;
    public String latitude;
    public String ownerId;
    public String ownerCode;
    public String ownerName;
    public double distanceDeviation;
    public int status;

    public WithoutRegistFormBaseInfo() {
    }

    /**
     * Reads twenty values in exactly the order writeToParcel writes them: the int id, two longs,
     * fifteen strings from baseInfoCode to ownerName, a double, then the int status. Parcel reads
     * go by position, so adding, removing or reordering a field on one side only shifts every
     * later read onto the wrong bytes.
     */
    protected WithoutRegistFormBaseInfo(Parcel in) {
        id = in.readInt();
        createTimestamp = in.readLong();
        updateTimestamp = in.readLong();
        baseInfoCode = in.readString();
        title = in.readString();
        remark = in.readString();
        activityType = in.readString();
        activityName = in.readString();
        expenseType = in.readString();
        expenseName = in.readString();
        creatorId = in.readString();
        creatorCode = in.readString();
        creatorName = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        ownerId = in.readString();
        ownerCode = in.readString();
        ownerName = in.readString();
        distanceDeviation = in.readDouble();
        status = in.readInt();
    }

    /**
     * writeString accepts null and readString gives it back, so any of the text fields may be null
     * and still round-trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.createTimestamp);
        dest.writeLong(this.updateTimestamp);
        dest.writeString(this.baseInfoCode);
        dest.writeString(this.title);
        dest.writeString(this.remark);
        dest.writeString(this.activityType);
        dest.writeString(this.activityName);
        dest.writeString(this.expenseType);
        dest.writeString(this.expenseName);
        dest.writeString(this.creatorId);
        dest.writeString(this.creatorCode);
        dest.writeString(this.creatorName);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.ownerId);
        dest.writeString(this.ownerCode);
        dest.writeString(this.ownerName);
        dest.writeDouble(this.distanceDeviation);
        dest.writeInt(this.status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WithoutRegistFormBaseInfo> CREATOR = new Creator<WithoutRegistFormBaseInfo>() {
        @Override
        public WithoutRegistFormBaseInfo createFromParcel(Parcel source) {
            return new WithoutRegistFormBaseInfo(source);
        }

        @Override
        public WithoutRegistFormBaseInfo[] newArray(int size) {
            return new WithoutRegistFormBaseInfo[size];
        }
    };
}
