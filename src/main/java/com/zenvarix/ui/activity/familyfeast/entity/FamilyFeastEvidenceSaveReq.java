/*
 * Request that saves evidence photos for one feast session of an order: position code, order
 * number, location as longitude, latitude and address strings, the session id, and the picture
 * URLs. It is Parcelable, with five strings, an int and a string list written and read in that
 * order.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 佐证照保存请求对象
 */
public class FamilyFeastEvidenceSaveReq implements Parcelable {
    public String positionCode;//	用户positionCode	string
    public String orderNo;//	订单编号	string
    /**
     * Coordinates are strings, not doubles, so they are parceled with writeString and this class
     * does no numeric formatting.
     */
    public String longitude;//	经度	string
    public String latitude;//	纬度	string
    public String address;//	地址	string
    /**
     * A primitive int, so an unset session id parcels as 0 rather than being absent.
     */
    public int sessionId;// 	场次id	number
    public List<String> picUrls;//	图片地址	List<string>

    public FamilyFeastEvidenceSaveReq() {
    }

    protected FamilyFeastEvidenceSaveReq(Parcel in) {
        positionCode = in.readString();
        orderNo = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        address = in.readString();
        sessionId = in.readInt();
        // A null picUrls list written by writeStringList reads back as null here.
        picUrls = in.createStringArrayList();
    }

    public static final Creator<FamilyFeastEvidenceSaveReq> CREATOR = new Creator<FamilyFeastEvidenceSaveReq>() {
        @Override
        public FamilyFeastEvidenceSaveReq createFromParcel(Parcel in) {
            return new FamilyFeastEvidenceSaveReq(in);
        }

        @Override
        public FamilyFeastEvidenceSaveReq[] newArray(int size) {
            return new FamilyFeastEvidenceSaveReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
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
}
