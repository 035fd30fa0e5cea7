/*
 * Parcelable brand carrying an id, a name and its display periods, so a brand and its nested
 * periods travel between Android components in one parcel.
 */
package com.zenvarix.ui.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DisplayBrand implements Parcelable {

    public String brandId;
    public String brandName;
    public List<DisplayPeriod> periodVos;

    /**
     * Reads fields in the order writeToParcel writes them, rebuilding periods through
     * DisplayPeriod.CREATOR; changing either order corrupts later fields.
     */
    protected DisplayBrand(Parcel in) {
        brandId = in.readString();
        brandName = in.readString();
        periodVos = in.createTypedArrayList(DisplayPeriod.CREATOR);
    }

    public DisplayBrand() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brandId);
        dest.writeString(brandName);
        dest.writeTypedList(periodVos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisplayBrand> CREATOR = new Creator<DisplayBrand>() {
        @Override
        public DisplayBrand createFromParcel(Parcel in) {
            return new DisplayBrand(in);
        }

        @Override
        public DisplayBrand[] newArray(int size) {
            return new DisplayBrand[size];
        }
    };
}
