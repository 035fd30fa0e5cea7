/*
 * Parcelable dealer record of three strings, xmh, dealerName and dealerId, written and read back
 * in that fixed order.
 */
package com.zenvarix.ui.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DisplayDealer implements Parcelable {

    public String xmh;
    public String dealerName;
    public String dealerId;

    public DisplayDealer() {
    }

    /**
     * Must read exactly as writeToParcel writes; a null string is written and read back as null.
     */
    protected DisplayDealer(Parcel in) {
        xmh = in.readString();
        dealerName = in.readString();
        dealerId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(xmh);
        dest.writeString(dealerName);
        dest.writeString(dealerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets typed lists such as jointDealer in DisplayPhotoCollect rebuild dealers.
     */
    public static final Creator<DisplayDealer> CREATOR = new Creator<DisplayDealer>() {
        @Override
        public DisplayDealer createFromParcel(Parcel in) {
            return new DisplayDealer(in);
        }

        @Override
        public DisplayDealer[] newArray(int size) {
            return new DisplayDealer[size];
        }
    };
}
