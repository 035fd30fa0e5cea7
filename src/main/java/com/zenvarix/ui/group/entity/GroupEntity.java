/*
 * Models one application record for a purchase unit, with its key people and products, and moves
 * it between Android components as a Parcelable. writeToParcel and the Parcel constructor walk the
 * same fourteen fields in the same order, which differs from the declaration order, so a new field
 * must go at the same position in both. getStatusStr turns the numeric status into a colored HTML
 * label for display.
 */
package com.zenvarix.ui.group.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupEntity implements Parcelable {
    public long modifyTime;
    public long createTime;
    public String reason;
    public String applyCode;
    public String applyType;
    public int applyStatus;
    public String purchaseUnitCode;
    public String purchaseUnit;
    public String purchaseUnitAddr;
    public String createId;
    public String createName;
    public String username;
    public List<GroupKeymanEntity> keyManVos;
    public List<GroupProductEntity> productVos;

    /**
     * Returns an HTML font tag whose color and text depend on applyStatus. The seven codes 0, 1,
     * 2, 3, 10, 15 and 45 each have a label, and any other code, for example 5, yields an empty
     * string, so a caller that renders it as HTML shows nothing.
     */
    public String getStatusStr() {

        if (applyStatus == 0) {
            return "<font color=\"#FF6600\">已停用</font>";
        } else if (applyStatus == 1) {
            return "<font color=\"#349FEF\">审批中</font>";
        } else if (applyStatus == 2) {

            return "<font color=\"#009933\">审批完成</font>";
        } else if (applyStatus == 3) {
            return "<font color=\"#03CEA1\">审批通过</font>";
        } else if (applyStatus == 10) {
            return "<font color=\"#349FEF\">审核中</font>";
        } else if (applyStatus == 15) {
            return "<font color=\"#009933\">已通过</font>";
        } else if (applyStatus == 45) {
            return "<font color=\"#FF6600\">已驳回</font>";
        } else {
            return "";
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.applyCode);
        dest.writeString(this.applyType);
        dest.writeString(this.purchaseUnitCode);
        dest.writeString(this.purchaseUnit);
        dest.writeString(this.purchaseUnitAddr);
        dest.writeString(this.createId);
        dest.writeString(this.createName);
        dest.writeLong(this.createTime);
        dest.writeString(this.username);
        dest.writeInt(this.applyStatus);
        dest.writeString(this.reason);
        dest.writeLong(this.modifyTime);
        // Each nested list is written through its elements' own writeToParcel, and the reader
        // rebuilds it with the matching CREATOR, so the element types on both sides must stay in
        // step.
        dest.writeTypedList(this.keyManVos);
        dest.writeTypedList(this.productVos);
    }

    public GroupEntity() {
    }

    protected GroupEntity(Parcel in) {
        this.applyCode = in.readString();
        this.applyType = in.readString();
        this.purchaseUnitCode = in.readString();
        this.purchaseUnit = in.readString();
        this.purchaseUnitAddr = in.readString();
        this.createId = in.readString();
        this.createName = in.readString();
        this.createTime = in.readLong();
        this.username = in.readString();
        this.applyStatus = in.readInt();
        this.reason = in.readString();
        this.modifyTime = in.readLong();
        this.keyManVos = in.createTypedArrayList(GroupKeymanEntity.CREATOR);
        this.productVos = in.createTypedArrayList(GroupProductEntity.CREATOR);
    }

    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel source) {
            return new GroupEntity(source);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
