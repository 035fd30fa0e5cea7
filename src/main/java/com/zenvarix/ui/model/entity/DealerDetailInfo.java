/*
 * Holds one dealer's code, name, customer type name and contact name, as listed in each DealerInfo
 * page. It implements Parcelable so it can be passed between Android components. writeToParcel
 * writes the four strings in the same order that the Parcel constructor reads them back. CREATOR
 * is how Android rebuilds single instances and sizes arrays.
 */
package com.zenvarix.ui.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DealerDetailInfo implements Parcelable {
    public String franchiserCode;
    public String franchiserName;
    public String customerTypeName;
    public String contactName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.franchiserCode);
        dest.writeString(this.franchiserName);
        dest.writeString(this.customerTypeName);
        dest.writeString(this.contactName);
    }

    public DealerDetailInfo() {
    }

    protected DealerDetailInfo(Parcel in) {
        this.franchiserCode = in.readString();
        this.franchiserName = in.readString();
        this.customerTypeName = in.readString();
        this.contactName = in.readString();
    }

    public static final Parcelable.Creator<DealerDetailInfo> CREATOR = new Parcelable.Creator<DealerDetailInfo>() {
        @Override
        public DealerDetailInfo createFromParcel(Parcel source) {
            return new DealerDetailInfo(source);
        }

        @Override
        public DealerDetailInfo[] newArray(int size) {
            return new DealerDetailInfo[size];
        }
    };
}
