/*
 * Request for updating an application line, carrying the target id, operation type, assigned user
 * and a list of sub-records, and Parcelable so it can move between screens. The stream order is
 * id, the three dis fields, activityTypeCodeSub, operationType and then the list, which differs
 * from the declaration order. The constructor and writeToParcel must keep that sequence identical.
 */
package com.zenvarix.ui.giftwine.winecard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WinecardUpdateReq implements Parcelable {
    public int id;//明细ID
    public String activityTypeCodeSub;
    public String operationType;//操作类型
    //后台分配用户
    public String disPosCode;
    public String disUserCode;
    public String disUserName;

    /**
     * Parcelled last via writeTypedList and rebuilt with WinecardPersonalApplySub.CREATOR.
     */
    public List<WinecardPersonalApplySub> winecardPersonalApplySubVos;

    public WinecardUpdateReq() {

    }

    protected WinecardUpdateReq(Parcel in) {
        id = in.readInt();
        // The assigned-user fields come right after id in the stream, before activityTypeCodeSub.
        disPosCode = in.readString();
        disUserCode = in.readString();
        disUserName = in.readString();
        activityTypeCodeSub = in.readString();
        operationType = in.readString();
        winecardPersonalApplySubVos = in.createTypedArrayList(WinecardPersonalApplySub.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(disPosCode);
        dest.writeString(disUserCode);
        dest.writeString(disUserName);
        dest.writeString(activityTypeCodeSub);
        dest.writeString(operationType);
        dest.writeTypedList(winecardPersonalApplySubVos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WinecardUpdateReq> CREATOR = new Creator<WinecardUpdateReq>() {
        @Override
        public WinecardUpdateReq createFromParcel(Parcel in) {
            return new WinecardUpdateReq(in);
        }

        @Override
        public WinecardUpdateReq[] newArray(int size) {
            return new WinecardUpdateReq[size];
        }
    };
}
