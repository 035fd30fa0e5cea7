/*
 * Carries one pick-up bill record as public fields and makes it Parcelable, so it can be passed in
 * an Intent or Bundle. The Parcel constructor and writeToParcel must list the fields in the same
 * order and with the same types. That stream order is not the declaration order, because
 * createDate sits after boxCode in the stream. A new field has to be added at the same position in
 * both methods.
 */
package com.zenvarix.ui.giftwine.winecard.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PickWineBill implements Parcelable {
    public String dealerCode;
    /**
     * Coordinates are kept as text, so they travel through the parcel as strings rather than
     * numbers.
     */
    public String latitude;
    public String positionCode;
    public String deliverAddress;
    public String cardNo;
    public String productName;
    public String isOrNotVisit;
    public String isOrNotRead;
    public String orgCode;
    public String productTypeName;
    public int id;
    public String deliverProductCode;
    public String longitude;
    public String boxCode;
    public String receivePhone;
    public String orderNo;
    public String dealerName;
    public String receiveAddress;
    public String isOrNotEqually;
    public String receiveUserName;
    public String productCode;
    /**
     * This is a primitive, so a bill without a box count reads back as 0, unlike the nullable
     * count in BindingProduct.
     */
    public int boxNum;
    public String deliverProductName;
    public String orderPhone;
    public String productTypeCode;
    public String isOrNotDis;
    public String disPosCode;
    /**
     * Read and written as a long right after boxCode, not at this declaration position.
     */
    public long createDate;
    public String disUserCode;
    public String disUserName;

    public PickWineBill() {
    }

    /**
     * Rebuilds a bill from a parcel. Each read takes the next value in sequence, so a single
     * misordered or missing read shifts every later field onto the wrong data.
     */
    protected PickWineBill(Parcel in) {
        dealerCode = in.readString();
        latitude = in.readString();
        positionCode = in.readString();
        deliverAddress = in.readString();
        cardNo = in.readString();
        productName = in.readString();
        isOrNotVisit = in.readString();
        isOrNotRead = in.readString();
        orgCode = in.readString();
        productTypeName = in.readString();
        id = in.readInt();
        deliverProductCode = in.readString();
        longitude = in.readString();
        boxCode = in.readString();
        // Must stay between boxCode and receivePhone to mirror the matching write.
        createDate = in.readLong();
        receivePhone = in.readString();
        orderNo = in.readString();
        dealerName = in.readString();
        receiveAddress = in.readString();
        isOrNotEqually = in.readString();
        receiveUserName = in.readString();
        productCode = in.readString();
        boxNum = in.readInt();
        deliverProductName = in.readString();
        orderPhone = in.readString();
        productTypeCode = in.readString();
        isOrNotDis = in.readString();
        disPosCode = in.readString();
        disUserCode = in.readString();
        disUserName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 30 fields in the same sequence the Parcel constructor reads them; flags is
        // not consulted.
        dest.writeString(dealerCode);
        dest.writeString(latitude);
        dest.writeString(positionCode);
        dest.writeString(deliverAddress);
        dest.writeString(cardNo);
        dest.writeString(productName);
        dest.writeString(isOrNotVisit);
        dest.writeString(isOrNotRead);
        dest.writeString(orgCode);
        dest.writeString(productTypeName);
        dest.writeInt(id);
        dest.writeString(deliverProductCode);
        dest.writeString(longitude);
        dest.writeString(boxCode);
        dest.writeLong(createDate);
        dest.writeString(receivePhone);
        dest.writeString(orderNo);
        dest.writeString(dealerName);
        dest.writeString(receiveAddress);
        dest.writeString(isOrNotEqually);
        dest.writeString(receiveUserName);
        dest.writeString(productCode);
        // Ints are written without a presence byte, so every parcelled bill carries a box count.
        dest.writeInt(boxNum);
        dest.writeString(deliverProductName);
        dest.writeString(orderPhone);
        dest.writeString(productTypeCode);
        dest.writeString(isOrNotDis);
        dest.writeString(disPosCode);
        dest.writeString(disUserCode);
        dest.writeString(disUserName);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name to rebuild bills, and newArray sizes the
     * arrays used for typed lists.
     */
    public static final Creator<PickWineBill> CREATOR = new Creator<PickWineBill>() {
        @Override
        public PickWineBill createFromParcel(Parcel in) {
            return new PickWineBill(in);
        }

        @Override
        public PickWineBill[] newArray(int size) {
            return new PickWineBill[size];
        }
    };
}
