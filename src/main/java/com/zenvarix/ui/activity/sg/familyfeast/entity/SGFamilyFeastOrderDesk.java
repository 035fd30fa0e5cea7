/*
 * Describes one banquet session of an order: its table count, date, time, type, hotel details and
 * whether a receipt exists. SGFamilyFeastOrder and SGFamilyFeastOrderInfo nest it in lists and
 * parcel it through this CREATOR.
 */
package com.zenvarix.ui.activity.sg.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SGFamilyFeastOrderDesk implements Parcelable {
    //订单无票据
    public static final int ORDER_EVIDENCE_STATE_NOT = 0;
    //订单有票据
    public static final int ORDER_EVIDENCE_STATE_HAD = 1;
    public int id;
    public int tableNum;
    public String feastDate;
    public String feastTime;
    public String feastType;
    public String feastHotelAddress;
    public String feastHotelPhone;
    public String feastHotel;
    /**
     * Holds one of the ORDER_EVIDENCE_STATE_* ints (0 or 1). Because 0 is also the default for an
     * int, a session that never had this field set reads as having no receipt.
     */
    public int evidenceStatus;//订单票据状态 0:无 1:有

    public SGFamilyFeastOrderDesk() {
    }

    /**
     * The read order (two ints, six strings, then one int) must match writeToParcel. The order
     * classes decode their feastSessions lists through this constructor, so a mismatch corrupts
     * every following element and the fields after the list.
     */
    protected SGFamilyFeastOrderDesk(Parcel in) {
        id = in.readInt();
        tableNum = in.readInt();
        feastDate = in.readString();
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
        dest.writeString(feastDate);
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

    public static final Creator<SGFamilyFeastOrderDesk> CREATOR = new Creator<SGFamilyFeastOrderDesk>() {
        @Override
        public SGFamilyFeastOrderDesk createFromParcel(Parcel in) {
            return new SGFamilyFeastOrderDesk(in);
        }

        @Override
        public SGFamilyFeastOrderDesk[] newArray(int size) {
            return new SGFamilyFeastOrderDesk[size];
        }
    };
}
