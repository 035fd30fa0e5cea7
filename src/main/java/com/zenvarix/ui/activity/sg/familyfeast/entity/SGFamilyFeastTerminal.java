/*
 * Pairs a terminal id with its name and makes the pair parcelable, writing and reading the two
 * strings in the same order.
 */
package com.zenvarix.ui.activity.sg.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SGFamilyFeastTerminal implements Parcelable {
    public String terminalId;
    public String terminalName;

    public SGFamilyFeastTerminal() {
    }

    /**
     * terminalId is read first and terminalName second, matching writeToParcel. Swapping either
     * order would swap the two values after a round trip.
     */
    protected SGFamilyFeastTerminal(Parcel in) {
        terminalId = in.readString();
        terminalName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(terminalId);
        dest.writeString(terminalName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable support finds this field by the exact name CREATOR.
     */
    public static final Creator<SGFamilyFeastTerminal> CREATOR = new Creator<SGFamilyFeastTerminal>() {
        @Override
        public SGFamilyFeastTerminal createFromParcel(Parcel in) {
            return new SGFamilyFeastTerminal(in);
        }

        @Override
        public SGFamilyFeastTerminal[] newArray(int size) {
            return new SGFamilyFeastTerminal[size];
        }
    };
}
