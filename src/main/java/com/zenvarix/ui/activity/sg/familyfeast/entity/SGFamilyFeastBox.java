/*
 * Records one box on an order and carries it through a Parcel, using one fixed field order for
 * writing and reading. The box has a box code, a product type code and name, and an operate
 * status.
 */
package com.zenvarix.ui.activity.sg.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SGFamilyFeastBox implements Parcelable {
    /**
     * OUT_FLAG and BACK_FLAG are two distinct int flag values. operateStatus is a plain int, so a
     * box built with the no-argument constructor starts at 0, which equals neither flag.
     */
    public static final int OUT_FLAG = 1;
    public static final int BACK_FLAG = 2;
    public String orderNo;
    public String boxCode;
    public String productTypeCode;
    public String productTypeName;
    public int operateStatus;

    public SGFamilyFeastBox() {
    }

    protected SGFamilyFeastBox(Parcel in) {
        orderNo = in.readString();
        boxCode = in.readString();
        productTypeCode = in.readString();
        productTypeName = in.readString();
        operateStatus = in.readInt();
    }

    public static final Creator<SGFamilyFeastBox> CREATOR = new Creator<SGFamilyFeastBox>() {
        @Override
        public SGFamilyFeastBox createFromParcel(Parcel in) {
            return new SGFamilyFeastBox(in);
        }

        @Override
        public SGFamilyFeastBox[] newArray(int size) {
            return new SGFamilyFeastBox[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(boxCode);
        dest.writeString(productTypeCode);
        dest.writeString(productTypeName);
        // Written last and as an int, matching the readInt at the end of the Parcel constructor.
        dest.writeInt(operateStatus);
    }
}
