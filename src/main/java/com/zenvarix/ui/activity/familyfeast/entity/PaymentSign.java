/*
 * Holds an int id plus channel, bank account, account holder, shop and terminal strings, passed as
 * a Parcelable. writeToParcel writes the int first and then eight strings, and the Parcel
 * constructor reached through CREATOR reads them back in that order.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 品鉴会提交订单凭证
 * 风物长宜放眼量品鉴会
 * 资源启动制作品鉴会活动
 * 签实付款签购单
 */
public class PaymentSign implements Parcelable {
    /**
     * id
     */
    public int id;
    /**
     * 支付渠道code
     */
    public String channel;
    /**
     * 支付渠道名称
     */
    public String channelText;
    /**
     * 银行账号
     */
    public String bankAcctNo;
    /**
     * 户主
     */
    public String legalName;
    /**
     * 商户名称
     */
    public String shopName;
    /**
     * 终端类型
     */
    public String terminalCode;
    /**
     * 序列号
     */
    public String serialNum;
    /**
     * 终端号
     */
    public String tid;

    /**
     * The no-arg constructor leaves id at 0 and every string null until set.
     */
    public PaymentSign() {
    }

    protected PaymentSign(Parcel in) {
        // id is the only number and is read first; reading a string here instead would misalign
        // all eight strings that follow.
        id = in.readInt();
        channel = in.readString();
        channelText = in.readString();
        bankAcctNo = in.readString();
        legalName = in.readString();
        shopName = in.readString();
        terminalCode = in.readString();
        serialNum = in.readString();
        tid = in.readString();
    }

    public static final Creator<PaymentSign> CREATOR = new Creator<PaymentSign>() {
        @Override
        public PaymentSign createFromParcel(Parcel in) {
            return new PaymentSign(in);
        }

        @Override
        public PaymentSign[] newArray(int size) {
            return new PaymentSign[size];
        }
    };

    /**
     * 0: nothing written needs special handling, such as a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(channel);
        parcel.writeString(channelText);
        parcel.writeString(bankAcctNo);
        parcel.writeString(legalName);
        parcel.writeString(shopName);
        parcel.writeString(terminalCode);
        parcel.writeString(serialNum);
        parcel.writeString(tid);
    }
}
