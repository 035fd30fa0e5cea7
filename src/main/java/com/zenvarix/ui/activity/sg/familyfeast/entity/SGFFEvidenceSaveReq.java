/*
 * Groups the data for one evidence record and passes it through a Parcel: position code, order
 * number, coordinates, address, session number and picture links. writeToParcel and the Parcel
 * constructor use the same fixed field order, which must be kept in step whenever fields change.
 */
package com.zenvarix.ui.activity.sg.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SGFFEvidenceSaveReq implements Parcelable {

    /**
     * positionCode : 岗位code
     * orderNo : 家宴序列号
     * longitude : 经度
     * latitude : 纬度
     * address : 地点
     * sessionId : 当前session
     * picUrls : ["图片链接部分集合"]
     */

    public String positionCode;
    public String orderNo;
    public String longitude;
    public String latitude;
    public String address;
    /**
     * A primitive int, so unlike the string fields it defaults to 0 when unset and cannot be null.
     */
    public int sessionId;
    public List<String> picUrls;

    public SGFFEvidenceSaveReq() {
    }

    /**
     * Reads in the write order: five strings, then the int, then the string list.
     */
    protected SGFFEvidenceSaveReq(Parcel in) {
        positionCode = in.readString();
        orderNo = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        address = in.readString();
        sessionId = in.readInt();
        picUrls = in.createStringArrayList();
    }

    public static final Creator<SGFFEvidenceSaveReq> CREATOR = new Creator<SGFFEvidenceSaveReq>() {
        @Override
        public SGFFEvidenceSaveReq createFromParcel(Parcel in) {
            return new SGFFEvidenceSaveReq(in);
        }

        @Override
        public SGFFEvidenceSaveReq[] newArray(int size) {
            return new SGFFEvidenceSaveReq[size];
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
