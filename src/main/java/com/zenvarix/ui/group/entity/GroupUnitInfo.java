/*
 * Holds one purchasing-unit record, with its key-person and product lists, and lets it cross
 * Android Parcel boundaries. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them: five strings, two longs, three strings, two typed lists, then one
 * string. Reordering, adding or removing a field on one side without mirroring it on the other
 * shifts every later read onto the wrong bytes. The two nested lists are rebuilt through the
 * element types' own CREATOR objects, so those types must stay Parcelable too.
 */
package com.zenvarix.ui.group.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupUnitInfo implements Parcelable {

    private String purchaseUnitCode;
    private String purchaseUnit;
    private String purchaseUnitAddr;
    private String createId;
    private String createName;
    private long createTime;
    private long modifyTime;
    private String username;
    private String isTyc;
    private String unitTycId;
    private List<GroupKeymanEntity> keyManVos;
    private List<GroupProductEntity> productVos;
    private String purchaseUnitType;

    public String getPurchaseUnitCode() {
        return purchaseUnitCode;
    }

    public void setPurchaseUnitCode(String purchaseUnitCode) {
        this.purchaseUnitCode = purchaseUnitCode;
    }

    public String getPurchaseUnit() {
        return purchaseUnit;
    }

    public void setPurchaseUnit(String purchaseUnit) {
        this.purchaseUnit = purchaseUnit;
    }

    public String getPurchaseUnitAddr() {
        return purchaseUnitAddr;
    }

    public void setPurchaseUnitAddr(String purchaseUnitAddr) {
        this.purchaseUnitAddr = purchaseUnitAddr;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIsTyc() {
        return isTyc;
    }

    public void setIsTyc(String isTyc) {
        this.isTyc = isTyc;
    }

    public String getUnitTycId() {
        return unitTycId;
    }

    public void setUnitTycId(String unitTycId) {
        this.unitTycId = unitTycId;
    }

    public List<GroupKeymanEntity> getKeyManVos() {
        return keyManVos;
    }

    public void setKeyManVos(List<GroupKeymanEntity> keyManVos) {
        this.keyManVos = keyManVos;
    }

    public List<GroupProductEntity> getProductVos() {
        return productVos;
    }

    public void setProductVos(List<GroupProductEntity> productVos) {
        this.productVos = productVos;
    }

    public String getPurchaseUnitType() {
        return purchaseUnitType;
    }

    public void setPurchaseUnitType(String purchaseUnitType) {
        this.purchaseUnitType = purchaseUnitType;
    }

    /**
     * Android rebuilds instances through this public static CREATOR; newArray only allocates an
     * array of the requested size with null slots.
     */
    public static final Creator<GroupUnitInfo> CREATOR = new Creator<GroupUnitInfo>() {
        @Override
        public GroupUnitInfo createFromParcel(Parcel in) {
            return new GroupUnitInfo(in);
        }

        @Override
        public GroupUnitInfo[] newArray(int size) {
            return new GroupUnitInfo[size];
        }
    };

    /**
     * Used only through CREATOR here; each read consumes the next value written by writeToParcel,
     * so the sequence below is the wire format.
     */
    protected GroupUnitInfo(Parcel in) {
        purchaseUnitCode = in.readString();
        purchaseUnit = in.readString();
        purchaseUnitAddr = in.readString();
        createId = in.readString();
        createName = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        username = in.readString();
        isTyc = in.readString();
        unitTycId = in.readString();
        // A list written as null by writeTypedList comes back as null, not empty, so getKeyManVos
        // and getProductVos can return null after unparceling.
        keyManVos = in.createTypedArrayList(GroupKeymanEntity.CREATOR);
        productVos = in.createTypedArrayList(GroupProductEntity.CREATOR);
        purchaseUnitType = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are carried in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(purchaseUnitCode);
        dest.writeString(purchaseUnit);
        dest.writeString(purchaseUnitAddr);
        dest.writeString(createId);
        dest.writeString(createName);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(username);
        dest.writeString(isTyc);
        dest.writeString(unitTycId);
        // Each element is written with its own writeToParcel; a null list is recorded as null and
        // restored that way by createTypedArrayList.
        dest.writeTypedList(keyManVos);
        dest.writeTypedList(productVos);
        // Written last, so it must also be read last in the Parcel constructor.
        dest.writeString(purchaseUnitType);
    }
}
