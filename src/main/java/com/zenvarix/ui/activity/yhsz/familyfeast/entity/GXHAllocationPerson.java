/*
 * Carries one assignee's user name, full name and position code, and lets Android pass it between
 * components as a Parcelable by writing the three strings in a fixed order and reading them back
 * in that same order.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: 分配人信息
 */
public class GXHAllocationPerson implements Parcelable {


    /**
     * positionCode : 123
     */

    public String userName;
    public String fullName;
    public String positionCode;

    public GXHAllocationPerson() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a Parcel holds values by
     * position, so swapping two reads would put fullName into userName.
     */
    protected GXHAllocationPerson(Parcel in) {
        userName = in.readString();
        fullName = in.readString();
        positionCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(fullName);
        dest.writeString(positionCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GXHAllocationPerson> CREATOR = new Creator<GXHAllocationPerson>() {
        @Override
        public GXHAllocationPerson createFromParcel(Parcel in) {
            return new GXHAllocationPerson(in);
        }

        @Override
        public GXHAllocationPerson[] newArray(int size) {
            return new GXHAllocationPerson[size];
        }
    };
}
