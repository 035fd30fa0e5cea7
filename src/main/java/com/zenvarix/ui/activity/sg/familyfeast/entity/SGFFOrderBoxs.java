/*
 * Ties one order number to a list of box codes and passes both through a Parcel. Both
 * writeToParcel and the Parcel constructor handle orderNo first and boxCodes second.
 */
package com.zenvarix.ui.activity.sg.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SGFFOrderBoxs implements Parcelable {
    public String orderNo;
    public List<String> boxCodes;

    public SGFFOrderBoxs() {
    }

    protected SGFFOrderBoxs(Parcel in) {
        orderNo = in.readString();
        // A null boxCodes written by writeStringList comes back here as null, not as an empty
        // list.
        boxCodes = in.createStringArrayList();
    }

    public static final Creator<SGFFOrderBoxs> CREATOR = new Creator<SGFFOrderBoxs>() {
        @Override
        public SGFFOrderBoxs createFromParcel(Parcel in) {
            return new SGFFOrderBoxs(in);
        }

        @Override
        public SGFFOrderBoxs[] newArray(int size) {
            return new SGFFOrderBoxs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeStringList(boxCodes);
    }
}
