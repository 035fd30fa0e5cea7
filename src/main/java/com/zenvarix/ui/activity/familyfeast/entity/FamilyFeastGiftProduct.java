/*
 * One gift product, a code and a name, made Parcelable so it can travel alone or inside the gift
 * list of FamilyFeastCreateOrderInfo. Both strings are written and read in the same order.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 赠送产品列表
 */
public class FamilyFeastGiftProduct implements Parcelable {
    public String productCode;//赠送编号	string
    public String productName;//赠送名称	string

    public FamilyFeastGiftProduct() {
    }

    protected FamilyFeastGiftProduct(Parcel in) {
        productCode = in.readString();
        productName = in.readString();
    }

    public static final Creator<FamilyFeastGiftProduct> CREATOR = new Creator<FamilyFeastGiftProduct>() {
        @Override
        public FamilyFeastGiftProduct createFromParcel(Parcel in) {
            return new FamilyFeastGiftProduct(in);
        }

        @Override
        public FamilyFeastGiftProduct[] newArray(int size) {
            return new FamilyFeastGiftProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Changing this order also changes how the typed gift list of FamilyFeastCreateOrderInfo is
     * read, because each element goes through this method and CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productCode);
        dest.writeString(productName);
    }
}
