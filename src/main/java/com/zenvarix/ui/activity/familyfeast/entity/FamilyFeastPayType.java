/*
 * Holds one payment channel's code and display name and passes it as a Parcelable, writing the two
 * strings in writeToParcel and reading them back in the same order in the Parcel constructor.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动支持的支付渠道MODEL
 */
public class FamilyFeastPayType implements Parcelable {
    /**
     * String constants for typeCode; compare with equals, since == tests reference identity.
     */
    public static final String PAY_TYPE_ONLINE = "online";
    public static final String PAY_TYPE_OFFLINE = "offline";
    /**
     * 支持支付渠道Code, online: 签实付款通道 offline: 线下结算
     */
    public String typeCode;
    /**
     * 支持支付渠道名称
     */
    public String typeName;

    public FamilyFeastPayType() {
    }

    /**
     * Reads typeCode before typeName to mirror writeToParcel; swapping them would exchange the two
     * values.
     */
    protected FamilyFeastPayType(Parcel in) {
        typeCode = in.readString();
        typeName = in.readString();
    }

    public static final Creator<FamilyFeastPayType> CREATOR = new Creator<FamilyFeastPayType>() {
        @Override
        public FamilyFeastPayType createFromParcel(Parcel in) {
            return new FamilyFeastPayType(in);
        }

        @Override
        public FamilyFeastPayType[] newArray(int size) {
            return new FamilyFeastPayType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(typeCode);
        parcel.writeString(typeName);
    }
}
