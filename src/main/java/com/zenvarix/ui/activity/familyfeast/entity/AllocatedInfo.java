/*
 * Carries one allocation record (role code and name, order number, user and position) as a
 * Parcelable, so it can travel between Android components in an Intent or Bundle. The Parcel
 * constructor and writeToParcel share one layout: one int, then five strings, read back in the
 * order they were written, with no field names or version tag.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分配信息
 */
public class AllocatedInfo implements Parcelable {
    public int roleTypeCode;//角色类型
    public String roleTypeName;//认购角色名称
    public String orderNo;//订单编号
    public String userName;//用户名
    public String fullName;//姓名
    public String positionCode;//职位编号

    public AllocatedInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Adding or moving a field on
     * one side only would shift every later read onto the wrong value.
     */
    protected AllocatedInfo(Parcel in) {
        roleTypeCode = in.readInt();
        roleTypeName = in.readString();
        orderNo = in.readString();
        userName = in.readString();
        fullName = in.readString();
        positionCode = in.readString();
    }

    public static final Creator<AllocatedInfo> CREATOR = new Creator<AllocatedInfo>() {
        @Override
        public AllocatedInfo createFromParcel(Parcel in) {
            return new AllocatedInfo(in);
        }

        @Override
        public AllocatedInfo[] newArray(int size) {
            return new AllocatedInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first, so the constructor must start with readInt before its five
        // readString calls.
        dest.writeInt(roleTypeCode);
        dest.writeString(roleTypeName);
        dest.writeString(orderNo);
        dest.writeString(userName);
        dest.writeString(fullName);
        dest.writeString(positionCode);
    }
}
