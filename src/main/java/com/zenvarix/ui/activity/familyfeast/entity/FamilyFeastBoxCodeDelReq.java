/*
 * Request body naming an order, the box codes to remove from it and an optional scan flag. It is
 * Parcelable, with two strings and a string list written and read in the same order.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FamilyFeastBoxCodeDelReq implements Parcelable {
    public String orderNo;//	订单编号	string
    /**
     * Held as a String, unlike the int operateStatus of FamilyFeastBoxCode, so an int flag has to
     * be turned into text before it is assigned here.
     */
    public String scanFlag;//	操作标识	string	退回：0，出库：1可不填
    public List<String> boxCodes;//	箱码

    public FamilyFeastBoxCodeDelReq() {
    }

    protected FamilyFeastBoxCodeDelReq(Parcel in) {
        orderNo = in.readString();
        scanFlag = in.readString();
        // Pairs with writeStringList below. A list written as null comes back as null rather than
        // empty, so callers should check it before iterating.
        boxCodes = in.createStringArrayList();
    }

    public static final Creator<FamilyFeastBoxCodeDelReq> CREATOR = new Creator<FamilyFeastBoxCodeDelReq>() {
        @Override
        public FamilyFeastBoxCodeDelReq createFromParcel(Parcel in) {
            return new FamilyFeastBoxCodeDelReq(in);
        }

        @Override
        public FamilyFeastBoxCodeDelReq[] newArray(int size) {
            return new FamilyFeastBoxCodeDelReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(scanFlag);
        dest.writeStringList(boxCodes);
    }
}
