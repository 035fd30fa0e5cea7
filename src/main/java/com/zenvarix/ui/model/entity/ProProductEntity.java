/*
 * Describes one product line of a protocol in approval details: product id and name, bottle and
 * box counts, a target and point values. All of these are kept as strings, so no parsing happens
 * here. ProtocolEntity parcels these inside protocolInfoVos and rebuilds each entry through
 * CREATOR. writeToParcel and the Parcel constructor visit the seven fields in one shared order.
 */
package com.zenvarix.ui.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

//审批详情箱酒瓜子积分类型
public class ProProductEntity implements Parcelable{
    //手动填写带出
    /*
    * ● 品项：商品名称（productName）
    * ● 铺货瓶数：铺货瓶数（bottleNumber）
    * ● 铺货箱数：铺货箱数（boxNumber）
    * ● 贮存积分：贮存积分（storageIntegral）
    * ● 开瓶积分：开瓶积分（openIntegral）
    * ● 目标启动： 瓜子积分-贮存（aimsNumber）
    * */

    public String productId;//品项id
    public String bottleNumber;//瓶数
    public String boxNumber;//箱数
    public String productName;//品项
    /**
     * Per the block comment above, this is the storage-side points target, kept as a string like
     * the other figures.
     */
    public String aimsNumber;
    public String storageIntegral;//贮存积分
    public String openIntegral;//开瓶积分

    public ProProductEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeString(this.bottleNumber);
        dest.writeString(this.boxNumber);
        dest.writeString(this.productName);
        dest.writeString(this.aimsNumber);
        dest.writeString(this.storageIntegral);
        dest.writeString(this.openIntegral);
    }

    protected ProProductEntity(Parcel in) {
        this.productId = in.readString();
        this.bottleNumber = in.readString();
        this.boxNumber = in.readString();
        this.productName = in.readString();
        this.aimsNumber = in.readString();
        this.storageIntegral = in.readString();
        this.openIntegral = in.readString();
    }

    public static final Creator<ProProductEntity> CREATOR = new Creator<ProProductEntity>() {
        @Override
        public ProProductEntity createFromParcel(Parcel source) {
            return new ProProductEntity(source);
        }

        @Override
        public ProProductEntity[] newArray(int size) {
            return new ProProductEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
