/*
 * Holds a dealer code and name and lets them pass between Android components as a Parcelable. The
 * public constructor builds one in code, and CREATOR rebuilds one from a Parcel.
 */
package com.zenvarix.ui.group.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DealerInfo implements Parcelable {
    public String franchiserCode;
    public String franchiserName;

    public DealerInfo(String franchiserCode, String franchiserName) {
        this.franchiserCode = franchiserCode;
        this.franchiserName = franchiserName;
    }

    /**
     * Reads the two strings in the order writeToParcel writes them; swapping either side would
     * swap code and name.
     */
    protected DealerInfo(Parcel in) {
        franchiserCode = in.readString();
        franchiserName = in.readString();
    }

    public static final Creator<DealerInfo> CREATOR = new Creator<DealerInfo>() {
        @Override
        public DealerInfo createFromParcel(Parcel in) {
            return new DealerInfo(in);
        }

        @Override
        public DealerInfo[] newArray(int size) {
            return new DealerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(franchiserCode);
        dest.writeString(franchiserName);
    }


}
