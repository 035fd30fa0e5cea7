/*
 * Describes a product category by its code, name and description. The three strings are parcelled
 * in the same order by writeToParcel and read back by the Parcel constructor. CREATOR rebuilds
 * single items and allocates arrays for Android.
 */
package com.zenvarix.ui.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrgCategory implements Parcelable {
    /**
     * 品项分类代码
     */
    public String categoryCode;
    /**
     * 品项分类名
     */
    public String categoryName;
    /**
     * 品项分类描述
     */
    public String categoryDesc;

    public OrgCategory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryCode);
        dest.writeString(this.categoryName);
        dest.writeString(this.categoryDesc);
    }

    protected OrgCategory(Parcel in) {
        this.categoryCode = in.readString();
        this.categoryName = in.readString();
        this.categoryDesc = in.readString();
    }

    public static final Parcelable.Creator<OrgCategory> CREATOR = new Parcelable.Creator<OrgCategory>() {
        @Override
        public OrgCategory createFromParcel(Parcel source) {
            return new OrgCategory(source);
        }

        @Override
        public OrgCategory[] newArray(int size) {
            return new OrgCategory[size];
        }
    };
}
