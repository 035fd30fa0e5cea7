/*
 * Holds one product line as a product id with a buy count, plus up to two gift product ids, each
 * with its own count. It moves through Android Parcels, for example nested inside Inspect: the
 * Parcel constructor reads fields in the same order writeToParcel writes them, and CREATOR
 * rebuilds instances from that stream.
 */
package com.zenvarix.ui.supervise.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FormItem implements Parcelable {
    public String productId;
    public int buyNum;
    public String giftProduct1Id;
    public int giftProduct1Num;
    public String giftProduct2Id;
    public int giftProduct2Num;

    public FormItem() {
    }

    /**
     * Each read must mirror writeToParcel field by field and type by type; reordering either side
     * shifts every later value.
     */
    protected FormItem(Parcel in) {
        productId = in.readString();
        buyNum = in.readInt();
        giftProduct1Id = in.readString();
        giftProduct1Num = in.readInt();
        giftProduct2Id = in.readString();
        giftProduct2Num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeInt(buyNum);
        dest.writeString(giftProduct1Id);
        dest.writeInt(giftProduct1Num);
        dest.writeString(giftProduct2Id);
        dest.writeInt(giftProduct2Num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FormItem> CREATOR = new Creator<FormItem>() {
        @Override
        public FormItem createFromParcel(Parcel in) {
            return new FormItem(in);
        }

        @Override
        public FormItem[] newArray(int size) {
            return new FormItem[size];
        }
    };

}
