/*
 * Represents one card application line, holding product, creator and assignee fields plus a nested
 * list of sub-records, and carries it between Android components as a Parcelable. The Parcel
 * constructor reads the fields in declaration order, matching writeToParcel step for step. The
 * nested list is parcelled last through the CREATOR of WinecardPersonalApplySub, so its layout
 * also depends on that class's own read and write order.
 */
package com.zenvarix.ui.giftwine.winecard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WinecardItem implements Parcelable {
    public int id;
    public String createId;
    public String createName;
    public String personName;
    public String productCategoryCode;
    public String productCategoryName;
    public String productId;
    public String productName;
    public int buyNum;
    public String companyAddress;
    public String assignPosCode;
    public String assignId;
    public String assignName;
    public List<WinecardPersonalApplySub> winecardPersonalApplySubVos;

    /**
     * Protected, so instances come from the parcel constructor, from subclasses or from within
     * this package.
     */
    protected WinecardItem() {

    }

    protected WinecardItem(Parcel in) {
        id = in.readInt();
        createId = in.readString();
        createName = in.readString();
        personName = in.readString();
        productCategoryCode = in.readString();
        productCategoryName = in.readString();
        productId = in.readString();
        productName = in.readString();
        buyNum = in.readInt();
        companyAddress = in.readString();
        assignPosCode = in.readString();
        assignId = in.readString();
        assignName = in.readString();
        // Rebuilds the list element by element with the sub-record's CREATOR; this read must stay
        // last to mirror writeTypedList.
        winecardPersonalApplySubVos = in.createTypedArrayList(WinecardPersonalApplySub.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(createId);
        dest.writeString(createName);
        dest.writeString(personName);
        dest.writeString(productCategoryCode);
        dest.writeString(productCategoryName);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeInt(buyNum);
        dest.writeString(companyAddress);
        dest.writeString(assignPosCode);
        dest.writeString(assignId);
        dest.writeString(assignName);
        // Writes the list's size, then each element through its own writeToParcel.
        dest.writeTypedList(winecardPersonalApplySubVos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WinecardItem> CREATOR = new Creator<WinecardItem>() {
        @Override
        public WinecardItem createFromParcel(Parcel in) {
            return new WinecardItem(in);
        }

        @Override
        public WinecardItem[] newArray(int size) {
            return new WinecardItem[size];
        }
    };
}
