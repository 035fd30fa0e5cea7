/*
 * Groups boxes under one product: a box count, the product code and name, and the list of
 * GXHFamilyFeastBox entries. Parcelling nests each box's own writeToParcel inside this object's,
 * so both formats must stay in step.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * description: 箱列表
 */
public class GXHFamilyFeastBoxList implements Parcelable {

    /**
     * boxNum : 8
     * productCode : fjfjgji999999
     * productName : 品巴文化试剂超越性好
     * feastSaleList : [{"orderNo":"88","boxCode":"1111","productTypeCode":"1111","productTypeName":"茹"}]
     */

    public int boxNum;
    public String productCode;
    public String productName;
    /**
     * boxNum is stored on its own, and nothing here keeps it equal to the size of this list.
     */
    public List<GXHFamilyFeastBox> feastSaleList;

    public GXHFamilyFeastBoxList() {
    }

    protected GXHFamilyFeastBoxList(Parcel in) {
        boxNum = in.readInt();
        productCode = in.readString();
        productName = in.readString();
        // Rebuilds each box with GXHFamilyFeastBox.CREATOR; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        feastSaleList = in.createTypedArrayList(GXHFamilyFeastBox.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(boxNum);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeTypedList(feastSaleList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GXHFamilyFeastBoxList> CREATOR = new Creator<GXHFamilyFeastBoxList>() {
        @Override
        public GXHFamilyFeastBoxList createFromParcel(Parcel in) {
            return new GXHFamilyFeastBoxList(in);
        }

        @Override
        public GXHFamilyFeastBoxList[] newArray(int size) {
            return new GXHFamilyFeastBoxList[size];
        }
    };
}
