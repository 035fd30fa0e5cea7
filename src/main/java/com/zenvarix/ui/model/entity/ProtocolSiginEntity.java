/*
 * Carries one product's scan-signing progress at a terminal under a protocol, with both counts
 * kept as strings. Its five strings are parcelled so that ProtocolEntity can carry a list of them
 * in vos. writeToParcel and the Parcel constructor use the same order, from productCode through
 * scanNumber. CREATOR is what ProtocolEntity passes to createTypedArrayList.
 */
package com.zenvarix.ui.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtocolSiginEntity implements Parcelable {
    public String productCode;
    public String productName;
    public String terminalCode;
    public String scanTotal;    //当前签署了多少
    public String scanNumber;   //协议一共需要签署多少


    public ProtocolSiginEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productCode);
        dest.writeString(this.productName);
        dest.writeString(this.terminalCode);
        dest.writeString(this.scanTotal);
        dest.writeString(this.scanNumber);
    }

    protected ProtocolSiginEntity(Parcel in) {
        this.productCode = in.readString();
        this.productName = in.readString();
        this.terminalCode = in.readString();
        this.scanTotal = in.readString();
        this.scanNumber = in.readString();
    }

    public static final Creator<ProtocolSiginEntity> CREATOR = new Creator<ProtocolSiginEntity>() {
        @Override
        public ProtocolSiginEntity createFromParcel(Parcel source) {
            return new ProtocolSiginEntity(source);
        }

        @Override
        public ProtocolSiginEntity[] newArray(int size) {
            return new ProtocolSiginEntity[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
