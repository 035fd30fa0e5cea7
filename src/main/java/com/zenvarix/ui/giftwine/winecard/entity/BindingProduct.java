/*
 * Holds a product code, name and optional box count, and lets Android carry them between
 * components as a Parcelable; the Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.zenvarix.ui.giftwine.winecard.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BindingProduct implements Parcelable {

    public String productCode;
    public String productName;
    /**
     * Nullable; when parcelled, a null count stays distinct from zero.
     */
    public Integer boxNum;

    public BindingProduct() {
    }

    protected BindingProduct(Parcel in) {
        productCode = in.readString();
        productName = in.readString();
        // A presence byte of 0 means no int follows; for example, a boxNum of 3 is written as byte
        // 1 and then int 3.
        if (in.readByte() == 0) {
            boxNum = null;
        } else {
            boxNum = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productCode);
        dest.writeString(productName);
        if (boxNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(boxNum);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BindingProduct> CREATOR = new Creator<BindingProduct>() {
        @Override
        public BindingProduct createFromParcel(Parcel in) {
            return new BindingProduct(in);
        }

        @Override
        public BindingProduct[] newArray(int size) {
            return new BindingProduct[size];
        }
    };
}
