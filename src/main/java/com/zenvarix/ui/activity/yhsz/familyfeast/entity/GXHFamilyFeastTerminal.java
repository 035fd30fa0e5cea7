/*
 * Pairs a terminal code with its name and moves the pair through an Android Parcel, reading code
 * then name in the same order writeToParcel writes them.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GXHFamilyFeastTerminal implements Parcelable {
    public String terminalCode;
    public String terminalName;

    public GXHFamilyFeastTerminal() {
    }

    /**
     * Either string may be null, since writeString and readString carry null through unchanged.
     */
    protected GXHFamilyFeastTerminal(Parcel in) {
        terminalCode = in.readString();
        terminalName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(terminalCode);
        dest.writeString(terminalName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GXHFamilyFeastTerminal> CREATOR = new Creator<GXHFamilyFeastTerminal>() {
        @Override
        public GXHFamilyFeastTerminal createFromParcel(Parcel in) {
            return new GXHFamilyFeastTerminal(in);
        }

        @Override
        public GXHFamilyFeastTerminal[] newArray(int size) {
            return new GXHFamilyFeastTerminal[size];
        }
    };
}
