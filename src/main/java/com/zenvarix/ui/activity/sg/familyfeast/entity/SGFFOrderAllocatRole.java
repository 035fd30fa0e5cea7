/*
 * Pairs a user type code with its description and carries the pair through a Parcel. The code is
 * written before the description, and both are read back in the same order.
 */
package com.zenvarix.ui.activity.sg.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SGFFOrderAllocatRole implements Parcelable {
    public String userTypeCode;
    public String userTypeDesc;

    /**
     * Protected, so only code in this package or a subclass can create an empty instance; other
     * code obtains instances through CREATOR.
     */
    protected SGFFOrderAllocatRole() {
    }

    protected SGFFOrderAllocatRole(Parcel in) {
        userTypeCode = in.readString();
        userTypeDesc = in.readString();
    }

    public static final Creator<SGFFOrderAllocatRole> CREATOR = new Creator<SGFFOrderAllocatRole>() {
        @Override
        public SGFFOrderAllocatRole createFromParcel(Parcel in) {
            return new SGFFOrderAllocatRole(in);
        }

        @Override
        public SGFFOrderAllocatRole[] newArray(int size) {
            return new SGFFOrderAllocatRole[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userTypeCode);
        dest.writeString(userTypeDesc);
    }
}
