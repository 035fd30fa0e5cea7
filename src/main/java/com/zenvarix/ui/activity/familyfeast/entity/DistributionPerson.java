/*
 * Holds one person picked as an allocation target: position code and name, user name and full
 * name, all strings. It is Parcelable so a chosen item can travel in an Intent or Bundle, and the
 * Parcel constructor reads the four strings in the order writeToParcel writes them.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * item 点击分配人检索数据后返回的分配的人/经销商分配给终端人 list中每个item的数据
 */
public class DistributionPerson implements Parcelable {
    public String positionCode;//职位编号
    public String positionName;//职位名称
    public String userName;//用户名
    public String fullName;//姓名

    public DistributionPerson() {
    }

    protected DistributionPerson(Parcel in) {
        positionCode = in.readString();
        positionName = in.readString();
        userName = in.readString();
        fullName = in.readString();
    }

    public static final Creator<DistributionPerson> CREATOR = new Creator<DistributionPerson>() {
        @Override
        public DistributionPerson createFromParcel(Parcel in) {
            return new DistributionPerson(in);
        }

        @Override
        public DistributionPerson[] newArray(int size) {
            return new DistributionPerson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout: positionCode, positionName, userName, fullName. Strings
     * carry no field tags, so the constructor must match it one for one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(positionCode);
        dest.writeString(positionName);
        dest.writeString(userName);
        dest.writeString(fullName);
    }
}
