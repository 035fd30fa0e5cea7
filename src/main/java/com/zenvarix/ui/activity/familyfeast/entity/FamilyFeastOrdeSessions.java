/*
 * Describes one seating session of a feast order: id and order number, expected table count, date,
 * time slot, feast type, hotel name, phone and address, evidence-photo status and its text, and
 * the photo URLs. It is Parcelable. The Parcel constructor reads exactly the ints, strings and
 * string list that writeToParcel writes, in the same sequence.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单入桌场次实体类
 */
public class FamilyFeastOrdeSessions implements Parcelable {
    public int id;//	场次ID	number
    public String orderNo;//	订单编号	string
    public int tableNum;//	预计入桌桌数	number
    /**
     * Kept as a string, so an absent date can be null or empty instead of a parsed value. Nothing
     * here checks its format.
     */
    public String feastDate;//	举办日期	date(正在约定中可为空)
    /**
     * Time slot and feast type are codes held as strings, so compare them with equals rather than
     * as numbers.
     */
    public String feastTime;//	举办时段	string	1中午2晚上
    public String feastType;//	举办类型	string	0-事业宴1-谢师宴2-聚会宴3-寿宴4-满月宴5-百日宴6-升学宴7-生日宴8-其他
    public String feastHotel;//	举办酒店	string
    public String feastHotelPhone;//	酒店电话	string
    /**
     * A primitive int, so a session never given a status holds 0 rather than one of the listed
     * codes.
     */
    public int evidenceStatus;//	场次佐证照状态	number	场次佐证照状态 1.上传中 2.上传完成 3.缺照
    public String evidenceStatusDesc;//	场次佐证照状态描述	string
    public String feastHotelAddress;//	酒店地址	string
    public List<String> photos;//佐证照地址列表

    public FamilyFeastOrdeSessions() {
    }

    protected FamilyFeastOrdeSessions(Parcel in) {
        id = in.readInt();
        orderNo = in.readString();
        tableNum = in.readInt();
        feastDate = in.readString();
        feastTime = in.readString();
        feastType = in.readString();
        feastHotel = in.readString();
        feastHotelPhone = in.readString();
        // The ints sit at several points in the layout (id and tableNum early, evidenceStatus
        // later). Reordering these reads would swap values silently, since all of them are ints.
        evidenceStatus = in.readInt();
        evidenceStatusDesc = in.readString();
        feastHotelAddress = in.readString();
        // The last field on both sides. A null photo list stays null after the round trip.
        photos = in.createStringArrayList();
    }

    public static final Creator<FamilyFeastOrdeSessions> CREATOR = new Creator<FamilyFeastOrdeSessions>() {
        @Override
        public FamilyFeastOrdeSessions createFromParcel(Parcel in) {
            return new FamilyFeastOrdeSessions(in);
        }

        @Override
        public FamilyFeastOrdeSessions[] newArray(int size) {
            return new FamilyFeastOrdeSessions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(orderNo);
        dest.writeInt(tableNum);
        dest.writeString(feastDate);
        dest.writeString(feastTime);
        dest.writeString(feastType);
        dest.writeString(feastHotel);
        dest.writeString(feastHotelPhone);
        dest.writeInt(evidenceStatus);
        dest.writeString(evidenceStatusDesc);
        dest.writeString(feastHotelAddress);
        dest.writeStringList(photos);
    }
}
