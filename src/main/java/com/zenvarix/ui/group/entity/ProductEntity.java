/*
 * Product record with four public string fields that can be passed in a Parcel. The Parcel
 * constructor reads id, name, dealer name and quota in the same order writeToParcel writes them,
 * so both sides must change together.
 */
package com.zenvarix.ui.group.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductEntity implements Parcelable {

    /**
     * Leaves every field null, for callers that fill the public fields one by one.
     */
    public ProductEntity() {

    }

    /**
     * Mirrors writeToParcel read for read; a missing or extra read shifts all later fields.
     */
    protected ProductEntity(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        dealerName = in.readString();
        activityQuota = in.readString();
    }

    public static final Creator<ProductEntity> CREATOR = new Creator<ProductEntity>() {
        @Override
        public ProductEntity createFromParcel(Parcel in) {
            return new ProductEntity(in);
        }

        @Override
        public ProductEntity[] newArray(int size) {
            return new ProductEntity[size];
        }
    };

    public String productId;
    public String productName;
    public String dealerName;
    public String activityQuota;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format that the Parcel constructor expects.
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(dealerName);
        dest.writeString(activityQuota);
    }
}
