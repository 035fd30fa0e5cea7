/*
 * Holds one sub-record of a card application: its id, itemId, new card number, gift wine number,
 * the change position, id and name fields, and a state string. It parcels these in declaration
 * order, so lists of it can be nested inside WinecardItem and WinecardUpdateReq. Changing the
 * order here changes the layout of both of those parcels.
 */
package com.zenvarix.ui.giftwine.winecard.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WinecardPersonalApplySub implements Parcelable {
    public int id;
    public int itemId;
    public String newCardNo;
    public String giftWineNo;
    public String changePosCode;
    public String changeId;
    public String changeName;
    public String state;

    /**
     * Both constructors are protected, so code outside this package and its subclasses gets
     * instances only through CREATOR.
     */
    protected WinecardPersonalApplySub() {

    }

    protected WinecardPersonalApplySub(Parcel in) {
        id = in.readInt();
        itemId = in.readInt();
        newCardNo = in.readString();
        giftWineNo = in.readString();
        changePosCode = in.readString();
        changeId = in.readString();
        changeName = in.readString();
        state = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(itemId);
        dest.writeString(newCardNo);
        dest.writeString(giftWineNo);
        dest.writeString(changePosCode);
        dest.writeString(changeId);
        dest.writeString(changeName);
        dest.writeString(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public because WinecardItem and WinecardUpdateReq pass it to createTypedArrayList to rebuild
     * their nested lists.
     */
    public static final Creator<WinecardPersonalApplySub> CREATOR = new Creator<WinecardPersonalApplySub>() {
        @Override
        public WinecardPersonalApplySub createFromParcel(Parcel in) {
            return new WinecardPersonalApplySub(in);
        }

        @Override
        public WinecardPersonalApplySub[] newArray(int size) {
            return new WinecardPersonalApplySub[size];
        }
    };
}
