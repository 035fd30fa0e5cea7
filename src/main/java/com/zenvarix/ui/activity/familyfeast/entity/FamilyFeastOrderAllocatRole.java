/*
 * A code and a text value for an allocation role, Parcelable as one int followed by one string.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FamilyFeastOrderAllocatRole implements Parcelable {
    public int code;
    public String value;

    /**
     * Protected, so only this package and subclasses can create an empty instance directly. Other
     * code obtains one through CREATOR or reflection.
     */
    protected FamilyFeastOrderAllocatRole() {
    }

    protected FamilyFeastOrderAllocatRole(Parcel in) {
        code=in.readInt();
        value=in.readString();
    }

    public static final Creator<FamilyFeastOrderAllocatRole> CREATOR = new Creator<FamilyFeastOrderAllocatRole>() {
        @Override
        public FamilyFeastOrderAllocatRole createFromParcel(Parcel in) {
            return new FamilyFeastOrderAllocatRole(in);
        }

        @Override
        public FamilyFeastOrderAllocatRole[] newArray(int size) {
            return new FamilyFeastOrderAllocatRole[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes code before value, matching the constructor's readInt followed by readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(value);
    }
}
