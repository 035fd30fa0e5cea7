/*
 * Carries one rights entry, made of five string attributes and a list of strings, and copies it
 * through an Android Parcel. The constructor reads in the exact order writeToParcel writes, ending
 * with the string list.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GXHFamilyFeastRight implements Parcelable {
    public String rightsCode;
    public String rightsName;
    public String rightsNode;
    public String rightsObject;
    public String rightsType;
    public List<String> rightList;

    public GXHFamilyFeastRight() {
    }

    protected GXHFamilyFeastRight(Parcel in) {
        rightsCode = in.readString();
        rightsName = in.readString();
        rightsNode = in.readString();
        rightsObject = in.readString();
        rightsType = in.readString();
        // A list written as null comes back as null, because writeStringList stores a -1 count for
        // it; an empty list comes back as an empty ArrayList.
        rightList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rightsCode);
        dest.writeString(rightsName);
        dest.writeString(rightsNode);
        dest.writeString(rightsObject);
        dest.writeString(rightsType);
        dest.writeStringList(rightList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GXHFamilyFeastRight> CREATOR = new Creator<GXHFamilyFeastRight>() {
        @Override
        public GXHFamilyFeastRight createFromParcel(Parcel in) {
            return new GXHFamilyFeastRight(in);
        }

        @Override
        public GXHFamilyFeastRight[] newArray(int size) {
            return new GXHFamilyFeastRight[size];
        }
    };
}
