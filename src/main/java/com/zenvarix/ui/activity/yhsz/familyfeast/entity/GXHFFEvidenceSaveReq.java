/*
 * Holds the data for saving an order's evidence: position code, order number, a session id, the
 * location as longitude, latitude and address strings, and a list of picture URLs. It is
 * Parcelable so a filled request can move between screens, and writeToParcel and the Parcel
 * constructor must list the same fields in the same order.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * description: 酒真相保存
 */
public class GXHFFEvidenceSaveReq implements Parcelable {

    /**
     * positionCode : 5139
     * orderNo : 1134622
     * sessionId : 66975
     */

    public String positionCode;
    public String orderNo;
    public String longitude;
    public String latitude;
    public String address;
    /**
     * Primitive, so an unset session reads as 0 rather than null.
     */
    public int sessionId;
    public List<String> picUrls;

    public GXHFFEvidenceSaveReq() {
    }

    protected GXHFFEvidenceSaveReq(Parcel in) {
        positionCode = in.readString();
        orderNo = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        address = in.readString();
        sessionId = in.readInt();
        // Restores the list written by writeStringList; a null list is written as a length of -1
        // and comes back as null.
        picUrls = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(positionCode);
        dest.writeString(orderNo);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(address);
        dest.writeInt(sessionId);
        dest.writeStringList(picUrls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GXHFFEvidenceSaveReq> CREATOR = new Creator<GXHFFEvidenceSaveReq>() {
        @Override
        public GXHFFEvidenceSaveReq createFromParcel(Parcel in) {
            return new GXHFFEvidenceSaveReq(in);
        }

        @Override
        public GXHFFEvidenceSaveReq[] newArray(int size) {
            return new GXHFFEvidenceSaveReq[size];
        }
    };
}
