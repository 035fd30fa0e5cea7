/*
 * Carries one terminal's code and its list of display photo items between components as a
 * Parcelable. The constructor that reads from a Parcel takes the fields in the same order
 * writeToParcel writes them: the code first, then the typed list.
 */
package com.zenvarix.ui.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The display items of one terminal, submitted together with the terminal code.
 */
public class DisplayPhotoCollects implements Parcelable {

    public String terminalCode;
    public List<DisplayPhotoCollect> photoCollectReqVoList;

    public DisplayPhotoCollects() {
    }

    protected DisplayPhotoCollects(Parcel in) {
        terminalCode = in.readString();
        // Reads the list that writeTypedList wrote; a null list written there comes back as null,
        // not as an empty list.
        photoCollectReqVoList = in.createTypedArrayList(DisplayPhotoCollect.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(terminalCode);
        dest.writeTypedList(photoCollectReqVoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisplayPhotoCollects> CREATOR = new Creator<DisplayPhotoCollects>() {
        @Override
        public DisplayPhotoCollects createFromParcel(Parcel in) {
            return new DisplayPhotoCollects(in);
        }

        @Override
        public DisplayPhotoCollects[] newArray(int size) {
            return new DisplayPhotoCollects[size];
        }
    };
}
