/*
 * Parcelable record for one scanned box: product, dealer, protocol, contact and supplier strings
 * plus the missFlag and inputType ints. A list of these is the checkCommonVos body of the
 * field-based saveCode request, and instances can move between components through a Parcel.
 * writeToParcel and the Parcel constructor form one contract: both handle the same fourteen values
 * in the same order and types.
 */
package com.zenvarix.ui.scancode.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BoxCodeEntity implements Parcelable {

    private String boxCode;
    private String productCode;
    private String productDealer;
    private String productName;
    /**
     * 1,全部扫到/2部分扫到
     */
    private int missFlag;
    /**
     * 协议编号
     */
    private String protocolId;
    /**
     * 关键人(联系人)手机
     */
    private String keyManMobile;
    /**
     * 关键人(联系人) 联系人名字
     */
    private String keyManFullName;
    /**
     * 意见领袖 联系人名字
     */
    private String viewLeader;
    /**
     * 意见领袖 联系人手机
     */
    private String viewLeaderMobile;
    /**
     * 供货商名字
     */
    private String productDealerName;
    private String supplyDealer;// 供货客户编号
    private String supplyDealerName;// 供货客户名称
    // 1:扫箱码  2:手工录入
    private int inputType;

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getKeyManMobile() {
        return keyManMobile;
    }

    public void setKeyManMobile(String keyManMobile) {
        this.keyManMobile = keyManMobile;
    }

    public String getKeyManFullName() {
        return keyManFullName;
    }

    public void setKeyManFullName(String keyManFullName) {
        this.keyManFullName = keyManFullName;
    }

    public String getViewLeader() {
        return viewLeader;
    }

    public void setViewLeader(String viewLeader) {
        this.viewLeader = viewLeader;
    }

    public String getViewLeaderMobile() {
        return viewLeaderMobile;
    }

    public void setViewLeaderMobile(String viewLeaderMobile) {
        this.viewLeaderMobile = viewLeaderMobile;
    }

    public String getProductDealerName() {
        return productDealerName;
    }

    public void setProductDealerName(String productDealerName) {
        this.productDealerName = productDealerName;
    }

    /**
     * Leaves every string null and both ints at 0, which matches neither documented missFlag value
     * nor either inputType value until a setter runs.
     */
    public BoxCodeEntity() {
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDealer() {
        return productDealer;
    }

    public void setProductDealer(String productDealer) {
        this.productDealer = productDealer;
    }

    public int getMissFlag() {
        return missFlag;
    }

    public void setMissFlag(int missFlag) {
        this.missFlag = missFlag;
    }

    public String getSupplyDealer() {
        return supplyDealer;
    }

    public void setSupplyDealer(String supplyDealer) {
        this.supplyDealer = supplyDealer;
    }

    public String getSupplyDealerName() {
        return supplyDealerName;
    }

    public void setSupplyDealerName(String supplyDealerName) {
        this.supplyDealerName = supplyDealerName;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is fixed: the four product strings, missFlag, the six protocol, contact and
        // dealer-name strings, the two supplier strings, then inputType. A new field must be added
        // at the same position here and in the Parcel constructor.
        dest.writeString(this.boxCode);
        dest.writeString(this.productCode);
        dest.writeString(this.productDealer);
        dest.writeString(this.productName);
        dest.writeInt(this.missFlag);
        dest.writeString(this.protocolId);
        dest.writeString(this.keyManMobile);
        dest.writeString(this.keyManFullName);
        dest.writeString(this.viewLeader);
        dest.writeString(this.viewLeaderMobile);
        dest.writeString(this.productDealerName);
        dest.writeString(this.supplyDealer);
        dest.writeString(this.supplyDealerName);
        dest.writeInt(this.inputType);
    }

    protected BoxCodeEntity(Parcel in) {
        // Reads back in exactly the write order. A shift by one would put, for example, the
        // productCode string into boxCode, and reading an int where a string was written corrupts
        // every later field.
        this.boxCode = in.readString();
        this.productCode = in.readString();
        this.productDealer = in.readString();
        this.productName = in.readString();
        this.missFlag = in.readInt();
        this.protocolId = in.readString();
        this.keyManMobile = in.readString();
        this.keyManFullName = in.readString();
        this.viewLeader = in.readString();
        this.viewLeaderMobile = in.readString();
        this.productDealerName = in.readString();
        this.supplyDealer = in.readString();
        this.supplyDealerName = in.readString();
        this.inputType = in.readInt();
    }

    /**
     * Android rebuilds instances through this static CREATOR; Parcelable requires its name and
     * type.
     */
    public static final Creator<BoxCodeEntity> CREATOR = new Creator<BoxCodeEntity>() {
        @Override
        public BoxCodeEntity createFromParcel(Parcel source) {
            return new BoxCodeEntity(source);
        }

        @Override
        public BoxCodeEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size for typed array unparceling.
            return new BoxCodeEntity[size];
        }
    };
}
