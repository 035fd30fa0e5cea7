/*
 * Carries a booked table's number, date, time, type and hotel details as a Parcelable, writing
 * seven fields in one fixed order in writeToParcel and reading them back in the same order in the
 * Parcel constructor used by CREATOR.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 品鉴会桌位
 */
public class FamilyFeastOrderDesk implements Parcelable{
    public int tableNum;
    /**
     * A long, written with writeLong and read with readLong; swapping either call for an int one
     * would misalign every field after it.
     */
    public long feastDate;
    public String feastTime;
    public String feastType;
    public String feastHotelAddress;
    public String feastHotelPhone;
    public String feastHotel;

    public FamilyFeastOrderDesk() {
    }

    protected FamilyFeastOrderDesk(Parcel in) {
        tableNum = in.readInt();
        feastDate = in.readLong();
        feastTime = in.readString();
        feastType = in.readString();
        feastHotelAddress = in.readString();
        feastHotelPhone = in.readString();
        feastHotel = in.readString();
    }

    public static final Creator<FamilyFeastOrderDesk> CREATOR = new Creator<FamilyFeastOrderDesk>() {
        @Override
        public FamilyFeastOrderDesk createFromParcel(Parcel in) {
            return new FamilyFeastOrderDesk(in);
        }

        @Override
        public FamilyFeastOrderDesk[] newArray(int size) {
            return new FamilyFeastOrderDesk[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 marks that no file descriptors are among the written fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(tableNum);
        parcel.writeLong(feastDate);
        parcel.writeString(feastTime);
        parcel.writeString(feastType);
        parcel.writeString(feastHotelAddress);
        parcel.writeString(feastHotelPhone);
        parcel.writeString(feastHotel);
    }
}
