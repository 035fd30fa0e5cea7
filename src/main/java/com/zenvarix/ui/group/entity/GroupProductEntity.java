/*
 * Models one product line within a group application, including its agreement, dealer and
 * key-person details, and carries it across Android Parcels. Twenty-two fields go through
 * writeToParcel and the Parcel constructor in one shared order, and copyObject copies the same
 * twenty-two into a new instance. isShow is the exception: it is neither parcelled nor copied.
 * Every rebuilt or copied instance therefore starts undetermined and recomputes it from
 * isSignProduct and isEdit on its first getIsShow call.
 */
package com.zenvarix.ui.group.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class GroupProductEntity implements Parcelable {

    public String id;
    public String purchaseUnitCode;
    public String phone;
    public String protocolId;//协议id
    public String ideaLeader;//IDEA负责人
    public String productId;
    public String productName;
    public String dealerCode;
    public String protocolName;//协议名称
    public String dealerName;//经销商名称
    public String createId;
    public String createName;
    public long createTime;
    public String applyCode;
    public String keyManFullName;
    public String keyManMobile;
    public String scanNumber;
    public String protocolBeginTime;//协议开始时间
    public String protocolEndTime;//协议结束时间

    public int delStatus;

    /**
     * Starts at 0; getIsShow sets isShow to 1 only when this is 0.
     */
    public int isEdit = 0;//是否可编辑

    /**
     * Defaults to "1". getIsShow compares it to the string "0" with TextUtils.equals, so a null
     * value simply fails the check.
     */
    public String isSignProduct = "1";//是否是签约产品 1表示否，0表示是

    public GroupProductEntity(int isEdit) {
        this.isEdit = isEdit;
    }

    public GroupProductEntity() {
    }

    /**
     * Besides the given fields, copies protocolName into keyManFullName, so both start with the
     * same text.
     */
    public GroupProductEntity(int isEdit, String protocolName, String dealerCode, String dealerName) {
        this.isEdit = isEdit;
        this.protocolName = protocolName;
        this.dealerCode = dealerCode;
        this.dealerName = dealerName;
        this.keyManFullName = protocolName;
    }

    /**
     * Same as the four-argument form, with isEdit left at its default of 0.
     */
    public GroupProductEntity(String protocolName, String dealerCode, String dealerName) {
        this.protocolName = protocolName;
        this.dealerCode = dealerCode;
        this.dealerName = dealerName;
        this.keyManFullName = protocolName;
    }


    //未确定时为Integer.MAX_VALUE，签约且不可编辑的产品置为1
    private int isShow = Integer.MAX_VALUE;

    /**
     * Resolves isShow lazily. For example, isSignProduct "0" with isEdit 0 sets isShow to 1, and
     * it stays 1 even if isEdit changes later. isSignProduct "0" with isEdit 1, or isSignProduct
     * "1", leaves Integer.MAX_VALUE, and the check runs again on the next call.
     */
    public int getIsShow() {
        if (isShow == Integer.MAX_VALUE && TextUtils.equals("0", isSignProduct)) {
            if (isEdit == 0) {
                isShow = 1;
            }
        }
        return isShow;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.purchaseUnitCode);
        dest.writeString(this.phone);
        dest.writeString(this.protocolId);
        dest.writeString(this.ideaLeader);
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.dealerCode);
        dest.writeString(this.protocolName);
        dest.writeString(this.dealerName);
        dest.writeString(this.createId);
        dest.writeString(this.createName);
        dest.writeLong(this.createTime);
        dest.writeString(this.applyCode);
        dest.writeString(this.keyManFullName);
        dest.writeString(this.keyManMobile);
        dest.writeString(this.scanNumber);
        dest.writeString(this.protocolBeginTime);
        dest.writeString(this.protocolEndTime);
        dest.writeInt(this.delStatus);
        dest.writeInt(this.isEdit);
        dest.writeString(this.isSignProduct);
    }

    /**
     * Must read in the order writeToParcel writes: strings, createTime as a long, more strings,
     * then delStatus, isEdit and isSignProduct. isShow is not restored, so it returns to its
     * initial Integer.MAX_VALUE.
     */
    protected GroupProductEntity(Parcel in) {
        this.id = in.readString();
        this.purchaseUnitCode = in.readString();
        this.phone = in.readString();
        this.protocolId = in.readString();
        this.ideaLeader = in.readString();
        this.productId = in.readString();
        this.productName = in.readString();
        this.dealerCode = in.readString();
        this.protocolName = in.readString();
        this.dealerName = in.readString();
        this.createId = in.readString();
        this.createName = in.readString();
        this.createTime = in.readLong();
        this.applyCode = in.readString();
        this.keyManFullName = in.readString();
        this.keyManMobile = in.readString();
        this.scanNumber = in.readString();
        this.protocolBeginTime = in.readString();
        this.protocolEndTime = in.readString();
        this.delStatus = in.readInt();
        this.isEdit = in.readInt();
        this.isSignProduct = in.readString();
    }

    public static final Creator<GroupProductEntity> CREATOR = new Creator<GroupProductEntity>() {
        @Override
        public GroupProductEntity createFromParcel(Parcel source) {
            return new GroupProductEntity(source);
        }

        @Override
        public GroupProductEntity[] newArray(int size) {
            return new GroupProductEntity[size];
        }
    };

    /**
     * Builds a new instance field by field instead of going through a Parcel. The copy shares the
     * same String references, but because fields are reassigned rather than mutated, changing a
     * field on one object does not affect the other. isShow is left at its initial value.
     */
    public GroupProductEntity copyObject() {
        GroupProductEntity productEntity = new GroupProductEntity();
        productEntity.id = id;
        productEntity.productId = productId;
        productEntity.productName = productName;
        productEntity.protocolId = protocolId;
        productEntity.protocolName = protocolName;
        productEntity.protocolBeginTime = protocolBeginTime;
        productEntity.protocolEndTime = protocolEndTime;
        productEntity.keyManFullName = keyManFullName;
        productEntity.keyManMobile = keyManMobile;
        productEntity.applyCode = applyCode;
        productEntity.createId = createId;
        productEntity.createName = createName;
        productEntity.createTime = createTime;
        productEntity.dealerCode = dealerCode;
        productEntity.dealerName = dealerName;
        productEntity.delStatus = delStatus;
        productEntity.ideaLeader = ideaLeader;
        productEntity.purchaseUnitCode = purchaseUnitCode;
        productEntity.scanNumber = scanNumber;
        productEntity.phone = phone;
        productEntity.isEdit = isEdit;
        productEntity.isSignProduct = isSignProduct;
        return productEntity;
    }
}
