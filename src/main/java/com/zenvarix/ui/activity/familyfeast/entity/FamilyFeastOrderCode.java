/*
 * Holds the result returned when an activity order is submitted, and lets it travel between
 * Android components as a Parcelable. writeToParcel writes the ten fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * must change together.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 提交活动订单返回
 */
public class FamilyFeastOrderCode implements Parcelable {
    /**
     * 成功标志
     */
    public String successFlag;
    /**
     * 订单号
     */
    public String orderNo;
    /**
     * 订单日期
     */
    public String orderDate;
    /**
     * 订单货款
     */
    public double totalAmount;
    /**
     * 消费者奖励
     */
    public int customerRewardCard;
    /**
     * 消费者推广费
     */
    public int superRewardCard;
    /**
     * 订单总奖励
     */
    public String totalRewardDesc;
    /**
     * 订单签到二维码
     */
    public String orderQrCode;
    /**
     * 订单备注
     */
    public String remark;
    /**
     * 产品名
     */
    public List<String> productNames;

    /**
     * No-arg constructor for filling the fields directly; the numbers start at 0, and the strings
     * and the list start at null.
     */
    public FamilyFeastOrderCode() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a read of the wrong kind or
     * out of order shifts every later field.
     */
    protected FamilyFeastOrderCode(Parcel in) {
        successFlag = in.readString();
        orderNo = in.readString();
        orderDate = in.readString();
        totalAmount = in.readDouble();
        customerRewardCard = in.readInt();
        superRewardCard = in.readInt();
        totalRewardDesc = in.readString();
        orderQrCode = in.readString();
        remark = in.readString();
        // Returns null when a null list was written, so callers must check productNames before
        // iterating.
        productNames = in.createStringArrayList();
    }

    public static final Creator<FamilyFeastOrderCode> CREATOR = new Creator<FamilyFeastOrderCode>() {
        @Override
        public FamilyFeastOrderCode createFromParcel(Parcel in) {
            return new FamilyFeastOrderCode(in);
        }

        @Override
        public FamilyFeastOrderCode[] newArray(int size) {
            return new FamilyFeastOrderCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(successFlag);
        parcel.writeString(orderNo);
        parcel.writeString(orderDate);
        parcel.writeDouble(totalAmount);
        parcel.writeInt(customerRewardCard);
        parcel.writeInt(superRewardCard);
        parcel.writeString(totalRewardDesc);
        parcel.writeString(orderQrCode);
        parcel.writeString(remark);
        parcel.writeStringList(productNames);
    }
}
