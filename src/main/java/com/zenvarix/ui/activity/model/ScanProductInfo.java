/*
 * Parcelable record of one scanned code: product name and code, bar, bot and full QR code strings,
 * scan time, coordinates and address. It is the element type of the lists in ScanCodeReq, which
 * restores them through CREATOR, so the write and read order here decides how every list entry
 * there round-trips.
 */
package com.zenvarix.ui.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanProductInfo implements Parcelable {
    public String productName;//商品名称
    public String productCode;
    public String barCode;
    public String botCode;
    /**
     * scanDate is a long, so an entry never given a time reads 0; latitude and longitude are kept
     * as text and never parsed here.
     */
    public long scanDate;
    public String latitude;
    public String longitude;
    public String scanAddress;
    public String qrCode;//二维码全码

    public ScanProductInfo() {
    }

    protected ScanProductInfo(Parcel in) {
        productName = in.readString();
        productCode = in.readString();
        barCode = in.readString();
        botCode = in.readString();
        scanDate = in.readLong();
        latitude = in.readString();
        longitude = in.readString();
        scanAddress = in.readString();
        qrCode = in.readString();
    }

    /**
     * Used by ScanCodeReq's createTypedArrayList calls to rebuild each list entry.
     */
    public static final Creator<ScanProductInfo> CREATOR = new Creator<ScanProductInfo>() {
        @Override
        public ScanProductInfo createFromParcel(Parcel in) {
            return new ScanProductInfo(in);
        }

        @Override
        public ScanProductInfo[] newArray(int size) {
            return new ScanProductInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productName);
        dest.writeString(productCode);
        dest.writeString(barCode);
        dest.writeString(botCode);
        dest.writeLong(scanDate);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(scanAddress);
        dest.writeString(qrCode);
    }
}
