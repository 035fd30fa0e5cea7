/*
 * Carries a code/name pair between Android components as a Parcelable, writing and reading its two
 * public strings through a Parcel.
 */
package com.zenvarix.ui.scancode.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SupplyEntity implements Parcelable {
    public String code;
    public String name;

    public SupplyEntity() {
    }

    /**
     * Reads code before name, the same order writeToParcel writes them. A field added later must
     * be written and read at the same position, or the values shift.
     */
    protected SupplyEntity(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    public static final Creator<SupplyEntity> CREATOR = new Creator<SupplyEntity>() {
        @Override
        public SupplyEntity createFromParcel(Parcel in) {
            return new SupplyEntity(in);
        }

        @Override
        public SupplyEntity[] newArray(int size) {
            return new SupplyEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero marks that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }
}
