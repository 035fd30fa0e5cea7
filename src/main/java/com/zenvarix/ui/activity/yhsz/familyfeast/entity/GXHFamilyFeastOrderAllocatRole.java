/*
 * Holds an allocator role as a numeric code and a display name, and makes it Parcelable by writing
 * the int code and then the string value.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: 分配人角色
 */
public class GXHFamilyFeastOrderAllocatRole implements Parcelable {


    /**
     * code : 1 角色code
     *         1-厂家分配人 2-办事处分配人 3-经销商分配人
     * value : 厂家分配人 角色名称
     */

    public int code;
    public String value;

    /**
     * Protected, so code outside this package and its subclasses gets instances through CREATOR.
     */
    protected GXHFamilyFeastOrderAllocatRole() {
    }

    /**
     * Reads code before value, matching writeToParcel; only the order of reads and writes matters,
     * not the order of the methods.
     */
    protected GXHFamilyFeastOrderAllocatRole(Parcel in) {
        code = in.readInt();
        value = in.readString();
    }


    public static final Creator<GXHFamilyFeastOrderAllocatRole> CREATOR = new Creator<GXHFamilyFeastOrderAllocatRole>() {
        @Override
        public GXHFamilyFeastOrderAllocatRole createFromParcel(Parcel in) {
            return new GXHFamilyFeastOrderAllocatRole(in);
        }

        @Override
        public GXHFamilyFeastOrderAllocatRole[] newArray(int size) {
            return new GXHFamilyFeastOrderAllocatRole[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(value);
    }
}
