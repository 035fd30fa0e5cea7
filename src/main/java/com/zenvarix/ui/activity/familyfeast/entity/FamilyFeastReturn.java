/*
 * Holds one returned box with its order number, box code, product code and name, and operation
 * status, and passes it as a Parcelable whose constructor reads the five fields in the order
 * writeToParcel writes them.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 品鉴会记录退货箱MODEL
 */
public class FamilyFeastReturn implements Parcelable {
    /**
     * 订单号
     */
    public String orderNo;
    /**
     * 箱码
     */
    public String boxCode;
    /**
     * 产品编号
     */
    public String productTypeCode;
    /**
     * 产品名称
     */
    public String productTypeName;
    /**
     * 操作状态
     * 0失败 1成功
     */
    public int operateStatus;

    public FamilyFeastReturn() {
    }

    protected FamilyFeastReturn(Parcel in) {
        orderNo = in.readString();
        boxCode = in.readString();
        productTypeCode = in.readString();
        productTypeName = in.readString();
        // Read last with readInt, matching the final writeInt; the no-arg constructor leaves this
        // at 0, which by the field's own comment means failure, so an unset status reads as
        // failed.
        operateStatus = in.readInt();
    }

    public static final Creator<FamilyFeastReturn> CREATOR = new Creator<FamilyFeastReturn>() {
        @Override
        public FamilyFeastReturn createFromParcel(Parcel in) {
            return new FamilyFeastReturn(in);
        }

        @Override
        public FamilyFeastReturn[] newArray(int size) {
            return new FamilyFeastReturn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(orderNo);
        parcel.writeString(boxCode);
        parcel.writeString(productTypeCode);
        parcel.writeString(productTypeName);
        parcel.writeInt(operateStatus);
    }
}
