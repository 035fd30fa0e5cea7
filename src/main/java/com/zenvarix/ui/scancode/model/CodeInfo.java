/*
 * Parcelable wrapper around one untyped map of code data, written with writeMap and rebuilt with
 * readHashMap.
 */
package com.zenvarix.ui.scancode.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class CodeInfo implements Parcelable {

    public HashMap codeInfo;

    public CodeInfo(Parcel in) {
        // Restores the map using the class loader of HashMap; a null map that was written reads
        // back as null.
        this.codeInfo = in.readHashMap(HashMap.class.getClassLoader());
    }

    public CodeInfo() {}

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeMap(codeInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CodeInfo> CREATOR = new Creator<CodeInfo>() {
        @Override
        public CodeInfo createFromParcel(Parcel in) {
            return new CodeInfo(in);
        }

        @Override
        public CodeInfo[] newArray(int size) {
            return new CodeInfo[size];
        }
    };
}
