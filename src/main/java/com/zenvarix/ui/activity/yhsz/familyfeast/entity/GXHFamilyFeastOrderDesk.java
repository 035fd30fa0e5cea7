/*
 * Describes one table session of an order: its id, table count, feast date, time and type, hotel
 * name, address and phone, and whether evidence pictures have been uploaded. All fields are
 * primitives or strings, so it parcels them in a fixed order with no null markers.
 * GXHFamilyFeastOrder and GXHFamilyFeastOrderEvidence both keep lists of it as feastSessions.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: 订单桌次信息
 */
public class GXHFamilyFeastOrderDesk implements Parcelable {

    /**
     * id : 4656654
     * tableNum : 2
     * feastDate : 132313233
     * feastTime : 6544asd1s
     * feastType : 654654651
     * feastHotelAddress : 1444
     * feastHotelPhone : 5464
     * feastHotel : 4154asda
     * evidenceStatus : 4614234168
     */

    public int id;
    public int tableNum;
    public long feastDate;
    public String feastTime;
    public String feastType;
    public String feastHotelAddress;
    public String feastHotelPhone;
    public String feastHotel;
    /**
     * Holds one of the ORDER_EVIDENCE_STATE values below; a new instance starts at 0, which
     * matches ORDER_EVIDENCE_STATE_NOT.
     */
    public int evidenceStatus;


    public static final int ORDER_EVIDENCE_STATE_NOT = 0;//未上传佐证图
    public static final int ORDER_EVIDENCE_STATE_HAD = 1;//已上传佐证图

    public GXHFamilyFeastOrderDesk() {
    }

    /**
     * Reads the three numbers first, then the five strings, then evidenceStatus, the same order
     * writeToParcel uses.
     */
    protected GXHFamilyFeastOrderDesk(Parcel in) {
        id = in.readInt();
        tableNum = in.readInt();
        feastDate = in.readLong();
        feastTime = in.readString();
        feastType = in.readString();
        feastHotelAddress = in.readString();
        feastHotelPhone = in.readString();
        feastHotel = in.readString();
        evidenceStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(tableNum);
        dest.writeLong(feastDate);
        dest.writeString(feastTime);
        dest.writeString(feastType);
        dest.writeString(feastHotelAddress);
        dest.writeString(feastHotelPhone);
        dest.writeString(feastHotel);
        dest.writeInt(evidenceStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GXHFamilyFeastOrderDesk> CREATOR = new Creator<GXHFamilyFeastOrderDesk>() {
        @Override
        public GXHFamilyFeastOrderDesk createFromParcel(Parcel in) {
            return new GXHFamilyFeastOrderDesk(in);
        }

        @Override
        public GXHFamilyFeastOrderDesk[] newArray(int size) {
            return new GXHFamilyFeastOrderDesk[size];
        }
    };
}
