/*
 * Describes one scanned box: its code, its product type code and name, and whether the operation
 * returns or ships it. It is Parcelable, writing three strings and then one int, and reading them
 * back in that order.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扫码实体类
 */
public class FamilyFeastBoxCode implements Parcelable {

    /**
     * Values for operateStatus. An int field defaults to 0, so a box built with the no-argument
     * constructor and never set counts as BACK_FLAG, not OUT_FLAG.
     */
    public static final int BACK_FLAG = 0;                                  //0退回
    public static final int OUT_FLAG = 1;                                    //1出库


    /*
     * 箱码
     * */
    public String boxCode;
    /*
     * 产品类型编号
     * */
    public String productTypeCode;
    /*
     * 产品类型名称
     * */
    public String productTypeName;
    /*
     * 操作状态 BACK_FLAG/OUT_FLAG
     * */
    public int operateStatus;

    public FamilyFeastBoxCode() {
    }

    protected FamilyFeastBoxCode(Parcel in) {
        boxCode = in.readString();
        productTypeCode = in.readString();
        productTypeName = in.readString();
        // Read last because writeToParcel writes the int after the three strings.
        operateStatus = in.readInt();
    }

    public static final Creator<FamilyFeastBoxCode> CREATOR = new Creator<FamilyFeastBoxCode>() {
        @Override
        public FamilyFeastBoxCode createFromParcel(Parcel in) {
            return new FamilyFeastBoxCode(in);
        }

        @Override
        public FamilyFeastBoxCode[] newArray(int size) {
            return new FamilyFeastBoxCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boxCode);
        dest.writeString(productTypeCode);
        dest.writeString(productTypeName);
        dest.writeInt(operateStatus);
    }
}
