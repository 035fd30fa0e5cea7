/*
 * Models one family-feast activity: its identifiers, product, dealer, quantities, balance, and
 * start and end times. It is Parcelable for passing between screens. Reading and writing follow
 * one fixed sequence of ints, strings, a double and two longs, and the two sides must stay in step
 * field by field.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/****
 *家宴活动实体类
 */
public class FamilyFeastActivity implements Parcelable {
    public int id; //	id	number
    public String applyNo; //	申请编号	string
    public String title; //	title	string
    public String productId; //	产品编号	string
    public String productName; //	产品名称	string
    public int buyNum; //	buyNum	number
    public int quantitySold; //	quantitySold	number
    public int surplus; //	surplus	number
    public String dealerId; //	dealerId	string
    public String dealerName; //	dealerName	string
    public double itemBalance; //	itembalance	number
    /**
     * Kept as a raw long, like eDate. Nothing in this class turns it into a date, so its unit is
     * set by whoever fills it.
     */
    public long sDate; //	时间	Date
    public long eDate; //	时间	Date


    public FamilyFeastActivity() {
    }

    /**
     * Each read must match the type of its write: readInt for id, buyNum, quantitySold and
     * surplus, readDouble for itemBalance, and readLong for the two times. Reading an int where a
     * long was written would misalign every field after it.
     */
    protected FamilyFeastActivity(Parcel in) {
        id = in.readInt();
        applyNo = in.readString();
        title = in.readString();
        productId = in.readString();
        productName = in.readString();
        buyNum = in.readInt();
        quantitySold = in.readInt();
        surplus = in.readInt();
        dealerId = in.readString();
        dealerName = in.readString();
        itemBalance = in.readDouble();
        sDate = in.readLong();
        eDate = in.readLong();
    }

    /**
     * Android looks up this static field by the name CREATOR when rebuilding the object from a
     * Parcel or Bundle. newArray serves typed-array reads.
     */
    public static final Creator<FamilyFeastActivity> CREATOR = new Creator<FamilyFeastActivity>() {
        @Override
        public FamilyFeastActivity createFromParcel(Parcel in) {
            return new FamilyFeastActivity(in);
        }

        @Override
        public FamilyFeastActivity[] newArray(int size) {
            return new FamilyFeastActivity[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(applyNo);
        dest.writeString(title);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeInt(buyNum);
        dest.writeInt(quantitySold);
        dest.writeInt(surplus);
        dest.writeString(dealerId);
        dest.writeString(dealerName);
        dest.writeDouble(itemBalance);
        dest.writeLong(sDate);
        dest.writeLong(eDate);
    }
}
