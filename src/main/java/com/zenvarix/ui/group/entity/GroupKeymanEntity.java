/*
 * Describes one key person attached to a purchase unit and an application, with the unit and
 * dealer details copied alongside, and carries it across Android Parcels. The two short
 * constructors prefill unit and dealer data and blank the person fields for a new entry to be
 * filled in. The Parcel constructor restores all nineteen fields that writeToParcel writes, in the
 * same order.
 */
package com.zenvarix.ui.group.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupKeymanEntity implements Parcelable {
    public String id;
    public String applyCode;
    public String purchaseUnitCode;
    public String keyManFullName;
    public String keyManMobile;
    public String createId;
    public String createName;
    public long createTime;
    public long modifyTime;
    public int isSale;
    public String department;
    public String station;
    public String purchaseUnitAddr;
    public String purchaseUnit;
    public String franchiserCode;
    public String franchiserName;//经销商名称
    public String isTyc;
    public String tycId;
    public String unitTycId;

    /**
     * Sets the unit, its unitTycId and the dealer fields, and starts name, mobile, department and
     * station as empty strings rather than null, so code reading them can call string methods
     * without a null check. Every other field keeps its default of null or zero.
     */
    public GroupKeymanEntity(String purchaseUnitAddr, String purchaseUnit, String unitTycId, String franchiserName, String franchiserCode) {
        this.purchaseUnitAddr = purchaseUnitAddr;
        this.purchaseUnit = purchaseUnit;
        this.unitTycId = unitTycId;
        this.franchiserName = franchiserName;
        this.franchiserCode = franchiserCode;
        this.keyManFullName = "";
        this.keyManMobile = "";
        this.department = "";
        this.station = "";
    }

    /**
     * Works like the five-argument form but without unitTycId and franchiserCode, which stay null;
     * the four person fields again start as empty strings.
     */
    public GroupKeymanEntity(String purchaseUnitAddr, String purchaseUnit, String franchiserName) {
        this.purchaseUnitAddr = purchaseUnitAddr;
        this.purchaseUnit = purchaseUnit;
        this.franchiserName = franchiserName;
        this.keyManFullName = "";
        this.keyManMobile = "";
        this.department = "";
        this.station = "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.applyCode);
        dest.writeString(this.purchaseUnitCode);
        dest.writeString(this.keyManFullName);
        dest.writeString(this.keyManMobile);
        dest.writeString(this.createId);
        dest.writeString(this.createName);
        dest.writeLong(this.createTime);
        dest.writeLong(this.modifyTime);
        // isTyc is written before isSale here although it is declared later. The Parcel
        // constructor reads in this exact order, and a mismatch would shift every following value.
        dest.writeString(this.isTyc);
        dest.writeInt(this.isSale);
        dest.writeString(this.department);
        dest.writeString(this.station);
        dest.writeString(this.purchaseUnitAddr);
        dest.writeString(this.purchaseUnit);
        dest.writeString(this.franchiserCode);
        dest.writeString(this.franchiserName);
        dest.writeString(this.tycId);
        dest.writeString(this.unitTycId);
    }

    /**
     * Leaves every field null or zero, including the four person fields that the other
     * constructors set to empty strings.
     */
    public GroupKeymanEntity() {
    }

    protected GroupKeymanEntity(Parcel in) {
        this.id = in.readString();
        this.applyCode = in.readString();
        this.purchaseUnitCode = in.readString();
        this.keyManFullName = in.readString();
        this.keyManMobile = in.readString();
        this.createId = in.readString();
        this.createName = in.readString();
        this.createTime = in.readLong();
        this.modifyTime = in.readLong();
        this.isTyc = in.readString();
        this.isSale = in.readInt();
        this.department = in.readString();
        this.station = in.readString();
        this.purchaseUnitAddr = in.readString();
        this.purchaseUnit = in.readString();
        this.franchiserCode = in.readString();
        this.franchiserName = in.readString();
        this.tycId = in.readString();
        this.unitTycId = in.readString();
    }

    public static final Creator<GroupKeymanEntity> CREATOR = new Creator<GroupKeymanEntity>() {
        @Override
        public GroupKeymanEntity createFromParcel(Parcel source) {
            return new GroupKeymanEntity(source);
        }

        @Override
        public GroupKeymanEntity[] newArray(int size) {
            return new GroupKeymanEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
