/*
 * Holds one row of a form list as bound by WithoutRegistFormAdapter. The adapter shows title,
 * baseInfoCode and updateTimestamp, and compares creatorId and ownerId with the current user's
 * code to pick a status label. It is Parcelable through the same positional write-and-read pattern
 * as the other form types. Its id is a long, and it adds formNo.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WithoutRegistFormSimple implements Parcelable {
    public String title;
    public String remark;
    /**
     * The adapter calls equals on creatorId and on ownerId directly, so both must be non-null
     * before a row is bound.
     */
    public String creatorId;
    public String creatorCode;
    public String creatorName;
    public String activityType;
    public String expenseType;
    public String longitude;
    public String ownerId;
    public String latitude;
    public String formNo;
    /**
     * This is a long here but an int in WithoutRegistFormBaseInfo, so copying one into the other
     * needs care.
     */
    public long id;
    public long createTimestamp;
    public long updateTimestamp;
    public double distanceDeviation;
    public String baseInfoCode;


    public WithoutRegistFormSimple() {
    }

    /**
     * Reads in the exact order writeToParcel writes: eleven strings from title to formNo (ownerId
     * sits between longitude and latitude), then three longs, a double, and baseInfoCode last. Any
     * change to the field list must be made in both methods at the same position.
     */
    protected WithoutRegistFormSimple(Parcel in) {
        title = in.readString();
        remark = in.readString();
        creatorId = in.readString();
        creatorCode = in.readString();
        creatorName = in.readString();
        activityType = in.readString();
        expenseType = in.readString();
        longitude = in.readString();
        ownerId = in.readString();
        latitude = in.readString();
        formNo = in.readString();
        id = in.readLong();
        createTimestamp = in.readLong();
        updateTimestamp = in.readLong();
        distanceDeviation = in.readDouble();
        baseInfoCode = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.remark);
        dest.writeString(this.creatorId);
        dest.writeString(this.creatorCode);
        dest.writeString(this.creatorName);
        dest.writeString(this.activityType);
        dest.writeString(this.expenseType);
        dest.writeString(this.longitude);
        dest.writeString(this.ownerId);
        dest.writeString(this.latitude);
        dest.writeString(this.formNo);
        dest.writeLong(this.id);
        dest.writeLong(this.createTimestamp);
        dest.writeLong(this.updateTimestamp);
        dest.writeDouble(this.distanceDeviation);
        // baseInfoCode is written after the numeric fields even though it is a string, matching
        // the last read in the parcel constructor.
        dest.writeString(this.baseInfoCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WithoutRegistFormSimple> CREATOR = new Creator<WithoutRegistFormSimple>() {
        @Override
        public WithoutRegistFormSimple createFromParcel(Parcel source) {
            return new WithoutRegistFormSimple(source);
        }

        @Override
        public WithoutRegistFormSimple[] newArray(int size) {
            return new WithoutRegistFormSimple[size];
        }
    };
}
