/*
 * Holds the base data for creating an order: activity name and code, product, quantity, dealer, a
 * free-order message, start and end timestamps, the allowed feast times and feast types, and a
 * remaining balance. It is Parcelable; the boxed numbers buyNum, sDate, eDate and itemBalance each
 * travel behind a one-byte presence marker, while strings and string lists are written directly.
 * The Parcel constructor must read in exactly the order writeToParcel writes, or every later field
 * shifts.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * description: 订单基础信息
 */
public class GXHFamilyFeastCreateOrderInfo implements Parcelable {

    /**
     * activityName : 酿和伙伴全员营销
     * productCode : 6461BS0120FJ01
     * productName : 天地人和复刻版六十五度
     * buyNum : 1
     * dealerId : 12000047
     * freeOrderMsg : msg
     * sDate : 111
     * eDate : 222
     * feastTimeList : ["中餐","晚餐"]
     * feastTypeList : ["正常入宴","隔台入宴"]
     * activityCode : 12345
     * itemBalance : 100200
     */

    public String activityName;
    public String productCode;
    public String productName;
    public Integer buyNum;
    public String dealerId;
    public String dealerName;
    public String freeOrderMsg;
    public Long sDate;
    public Long eDate;
    /**
     * Option lists such as the feast times and feast types in the sample above; each is parcelled
     * whole as a string list.
     */
    public List<String> feastTimeList;
    public List<String> feastTypeList;
    public String activityCode;
    public Double itemBalance;

    public GXHFamilyFeastCreateOrderInfo() {
    }

    protected GXHFamilyFeastCreateOrderInfo(Parcel in) {
        activityName = in.readString();
        productCode = in.readString();
        productName = in.readString();
        // Reads the marker before buyNum: 0 leaves it null and consumes nothing more, 1 means an
        // int follows; for buyNum = 1 the stream holds byte 1 and then int 1.
        if (in.readByte() == 0) {
            buyNum = null;
        } else {
            buyNum = in.readInt();
        }
        dealerId = in.readString();
        dealerName = in.readString();
        freeOrderMsg = in.readString();
        if (in.readByte() == 0) {
            sDate = null;
        } else {
            sDate = in.readLong();
        }
        if (in.readByte() == 0) {
            eDate = null;
        } else {
            eDate = in.readLong();
        }
        // The two lists are read back to back in the order they were written; a list written as
        // null comes back as null.
        feastTimeList = in.createStringArrayList();
        feastTypeList = in.createStringArrayList();
        activityCode = in.readString();
        if (in.readByte() == 0) {
            itemBalance = null;
        } else {
            itemBalance = in.readDouble();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeString(productCode);
        dest.writeString(productName);
        // The null check must come before writeInt, since unboxing a null Integer throws a
        // NullPointerException.
        if (buyNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(buyNum);
        }
        dest.writeString(dealerId);
        dest.writeString(dealerName);
        dest.writeString(freeOrderMsg);
        if (sDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(sDate);
        }
        if (eDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(eDate);
        }
        dest.writeStringList(feastTimeList);
        dest.writeStringList(feastTypeList);
        dest.writeString(activityCode);
        if (itemBalance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(itemBalance);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GXHFamilyFeastCreateOrderInfo> CREATOR = new Creator<GXHFamilyFeastCreateOrderInfo>() {
        @Override
        public GXHFamilyFeastCreateOrderInfo createFromParcel(Parcel in) {
            return new GXHFamilyFeastCreateOrderInfo(in);
        }

        @Override
        public GXHFamilyFeastCreateOrderInfo[] newArray(int size) {
            return new GXHFamilyFeastCreateOrderInfo[size];
        }
    };
}
