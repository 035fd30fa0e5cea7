/*
 * Holds one application form: its id and number, title, product, price and quantity, dealer, start
 * and end timestamps, and remaining balance, and makes it Parcelable. Every boxed numeric field
 * may be null, so the parcel format puts a one-byte marker before each of them: 0 means null with
 * no value after it, 1 means the value follows. The constructor and writeToParcel walk the fields
 * in the same order, and both sides must change together.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: 申请单信息
 */
public class GXHFamilyFeastApplyInfo implements Parcelable {

    /**
     * id : 123
     * applyNo : 123
     * title : 申请单标题
     * productId : 123
     * productName : 申请单标题
     * productPrice : 123
     * buyNum : 2
     * dealerId : 10000
     * dealerName : 柿子销售
     * sDate : 123121
     * eDate : 9999
     * itemBalance : 12
     */

    public Integer id;
    public String applyNo;
    public String title;
    public String productId;
    public String productName;
    public Integer productPrice;
    public Integer buyNum;
    public String dealerId;
    public String dealerName;
    public Long sDate;
    public Long eDate;
    public Double itemBalance;

    public static final int OUT_OF_DATE = 1;//已过期

    public GXHFamilyFeastApplyInfo() {
    }

    /**
     * Mirrors writeToParcel field by field. For each nullable number it first reads the marker
     * byte and reads the value itself only when the byte is nonzero, so for id = null the stream
     * holds just one 0 byte and the next read is applyNo.
     */
    protected GXHFamilyFeastApplyInfo(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        applyNo = in.readString();
        title = in.readString();
        productId = in.readString();
        productName = in.readString();
        if (in.readByte() == 0) {
            productPrice = null;
        } else {
            productPrice = in.readInt();
        }
        if (in.readByte() == 0) {
            buyNum = null;
        } else {
            buyNum = in.readInt();
        }
        dealerId = in.readString();
        dealerName = in.readString();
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
        if (in.readByte() == 0) {
            itemBalance = null;
        } else {
            itemBalance = in.readDouble();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a 0 byte alone for a null id, or a 1 byte followed by the int; unboxing a null
        // Integer in writeInt would throw, which is why the check comes first.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(applyNo);
        dest.writeString(title);
        dest.writeString(productId);
        dest.writeString(productName);
        if (productPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(productPrice);
        }
        if (buyNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(buyNum);
        }
        dest.writeString(dealerId);
        dest.writeString(dealerName);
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
        // itemBalance is a Double, so its value goes through writeDouble and comes back through
        // readDouble; for 12.0 the stream holds byte 1 and then the double 12.0.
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

    public static final Creator<GXHFamilyFeastApplyInfo> CREATOR = new Creator<GXHFamilyFeastApplyInfo>() {
        @Override
        public GXHFamilyFeastApplyInfo createFromParcel(Parcel in) {
            return new GXHFamilyFeastApplyInfo(in);
        }

        @Override
        public GXHFamilyFeastApplyInfo[] newArray(int size) {
            return new GXHFamilyFeastApplyInfo[size];
        }
    };
}
