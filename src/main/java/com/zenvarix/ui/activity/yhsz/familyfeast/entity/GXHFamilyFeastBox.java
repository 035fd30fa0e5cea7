/*
 * Describes one box in an order: order number, box code, product type code and name, and whether
 * it has gone out or come back to the warehouse. It is Parcelable, with all five fields written
 * and read in the same fixed order, and it is the element type of
 * GXHFamilyFeastBoxList.feastSaleList.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: 箱信息
 */
public class GXHFamilyFeastBox implements Parcelable {

    /**
     * orderNo : 88
     * boxCode : 1111
     * productTypeCode : 1111
     * productTypeName : 茹
     * operateStatus : 0
     */

    public String orderNo;
    public String boxCode;
    public String productTypeCode;
    public String productTypeName;
    /**
     * A new instance starts at 0, which equals BACK_FLAG, so a box reads as returned until the
     * field is set.
     */
    public int operateStatus;//出库状态 0-返仓，1-出库
    public final static int BACK_FLAG = 0;
    public final static int OUT_FLAG = 1;

    public GXHFamilyFeastBox() {
    }

    protected GXHFamilyFeastBox(Parcel in) {
        orderNo = in.readString();
        boxCode = in.readString();
        productTypeCode = in.readString();
        productTypeName = in.readString();
        operateStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(boxCode);
        dest.writeString(productTypeCode);
        dest.writeString(productTypeName);
        dest.writeInt(operateStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GXHFamilyFeastBox> CREATOR = new Creator<GXHFamilyFeastBox>() {
        @Override
        public GXHFamilyFeastBox createFromParcel(Parcel in) {
            return new GXHFamilyFeastBox(in);
        }

        @Override
        public GXHFamilyFeastBox[] newArray(int size) {
            return new GXHFamilyFeastBox[size];
        }
    };
}
