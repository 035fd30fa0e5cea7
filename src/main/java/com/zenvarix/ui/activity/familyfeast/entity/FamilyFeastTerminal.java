/*
 * Holds one redemption terminal's code and name as a Parcelable; the Parcel constructor reads the
 * two strings in the order writeToParcel writes them.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动的核销终端MODEL
 */
public class FamilyFeastTerminal implements Parcelable {
    /**
     * 核销终端Code
     */
    public String terminalCode;
    /**
     * 核销终端名称
     */
    public String terminalName;

    public FamilyFeastTerminal() {
    }

    /**
     * The code is read first; swapping the reads would silently exchange code and name, since both
     * are strings and no error is raised.
     */
    protected FamilyFeastTerminal(Parcel in) {
        terminalCode = in.readString();
        terminalName = in.readString();
    }

    public static final Creator<FamilyFeastTerminal> CREATOR = new Creator<FamilyFeastTerminal>() {
        @Override
        public FamilyFeastTerminal createFromParcel(Parcel in) {
            return new FamilyFeastTerminal(in);
        }

        @Override
        public FamilyFeastTerminal[] newArray(int size) {
            return new FamilyFeastTerminal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(terminalCode);
        parcel.writeString(terminalName);
    }
}
