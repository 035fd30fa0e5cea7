/*
 * Describes one feast activity record and carries it through a Parcel. The record covers product
 * and price, quantities bought, sold and remaining, dealer, start and end strings, codes, balance
 * and status flags. Every number is boxed, so writeToParcel precedes each one with a presence byte
 * and the Parcel constructor checks that byte before reading; strings are written directly. Both
 * methods use one fixed order, so a field added to one must be added at the same place in the
 * other.
 */
package com.zenvarix.ui.activity.sg.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SGFamilyFeastActivity implements Parcelable {
    /**
     * Comparing outOfDate with this int constant using == unboxes the Integer, which throws
     * NullPointerException when outOfDate is null. The parcel code keeps null apart from 1.
     */
    public static final int OUT_OF_DATE = 1;
    public Integer id;
    public String applyNo;
    public String title;
    public String productId;
    public String productName;
    /**
     * productPrice and itemBalance are boxed Double and go through writeDouble and readDouble,
     * while the counts and status use int.
     */
    public Double productPrice;
    public Integer buyNum;
    public Integer quantitySold;
    public Integer surplus;
    public String dealerId;
    public String dealerName;
    public String sDate;
    public String eDate;
    public String fpActivityCode;
    public String posCode;
    public String otherInterests;
    public Double itemBalance;
    public Integer status;
    public Integer outOfDate;

    public SGFamilyFeastActivity() {
    }

    protected SGFamilyFeastActivity(Parcel in) {
        // A byte of 0 means id was null and no int follows; otherwise the int is read. Each boxed
        // field below uses the same check.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        applyNo = in.readString();
        title = in.readString();
        productId = in.readString();
        productName = in.readString();
        // Read with readDouble to match writeDouble; reading it as an int would consume only four
        // of its eight bytes and shift every later field.
        if (in.readByte() == 0) {
            productPrice = null;
        } else {
            productPrice = in.readDouble();
        }
        if (in.readByte() == 0) {
            buyNum = null;
        } else {
            buyNum = in.readInt();
        }
        if (in.readByte() == 0) {
            quantitySold = null;
        } else {
            quantitySold = in.readInt();
        }
        if (in.readByte() == 0) {
            surplus = null;
        } else {
            surplus = in.readInt();
        }
        dealerId = in.readString();
        dealerName = in.readString();
        sDate = in.readString();
        eDate = in.readString();
        fpActivityCode = in.readString();
        posCode = in.readString();
        otherInterests = in.readString();
        if (in.readByte() == 0) {
            itemBalance = null;
        } else {
            itemBalance = in.readDouble();
        }
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        if (in.readByte() == 0) {
            outOfDate = null;
        } else {
            outOfDate = in.readInt();
        }
    }

    public static final Creator<SGFamilyFeastActivity> CREATOR = new Creator<SGFamilyFeastActivity>() {
        @Override
        public SGFamilyFeastActivity createFromParcel(Parcel in) {
            return new SGFamilyFeastActivity(in);
        }

        @Override
        public SGFamilyFeastActivity[] newArray(int size) {
            return new SGFamilyFeastActivity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: an id of 7 writes the byte 1 and then the int 7, while a null id writes only
        // the byte 0. The reader must therefore check the byte at this same position first.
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
            dest.writeDouble(productPrice);
        }
        if (buyNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(buyNum);
        }
        if (quantitySold == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(quantitySold);
        }
        if (surplus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(surplus);
        }
        dest.writeString(dealerId);
        dest.writeString(dealerName);
        dest.writeString(sDate);
        dest.writeString(eDate);
        dest.writeString(fpActivityCode);
        dest.writeString(posCode);
        dest.writeString(otherInterests);
        if (itemBalance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(itemBalance);
        }
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        // Written last; the constructor also reads outOfDate last.
        if (outOfDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(outOfDate);
        }
    }
}
