/*
 * Carries five code, name and type strings plus a string list, passed between Android components
 * as a Parcelable; the Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 签到码权益详情
 */
public class FamilyFeastRight implements Parcelable {
    public String rightsCode;
    public String rightsName;
    public String rightsNode;
    public String rightsObject;
    public String rightsType;
    public List<String> rightList;

    public FamilyFeastRight() {
    }

    protected FamilyFeastRight(Parcel in) {
        rightsCode = in.readString();
        rightsName = in.readString();
        rightsNode = in.readString();
        rightsObject = in.readString();
        rightsType = in.readString();
        // Returns null if writeStringList was given null, so rightList may be null after
        // unparceling even when the other fields are set.
        rightList = in.createStringArrayList();
    }

    public static final Creator<FamilyFeastRight> CREATOR = new Creator<FamilyFeastRight>() {
        @Override
        public FamilyFeastRight createFromParcel(Parcel in) {
            return new FamilyFeastRight(in);
        }

        @Override
        public FamilyFeastRight[] newArray(int size) {
            return new FamilyFeastRight[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The list goes last; adding a field means placing it at the same position here and in the
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(rightsCode);
        parcel.writeString(rightsName);
        parcel.writeString(rightsNode);
        parcel.writeString(rightsObject);
        parcel.writeString(rightsType);
        parcel.writeStringList(rightList);
    }
}
