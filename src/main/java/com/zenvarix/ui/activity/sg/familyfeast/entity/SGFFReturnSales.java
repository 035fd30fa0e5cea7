/*
 * Carries an order number and a list of box codes through a Parcel. The layout is the same two
 * fields as SGFFOrderBoxs: orderNo is written and read first, then the string list.
 */
package com.zenvarix.ui.activity.sg.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SGFFReturnSales implements Parcelable {
    public String orderNo;
    public List<String> boxCodes;

    public SGFFReturnSales() {
    }

    /**
     * Field order here must match writeToParcel exactly; reading boxCodes before orderNo would
     * misread the parcel.
     */
    protected SGFFReturnSales(Parcel in) {
        orderNo = in.readString();
        boxCodes = in.createStringArrayList();
    }

    public static final Creator<SGFFReturnSales> CREATOR = new Creator<SGFFReturnSales>() {
        @Override
        public SGFFReturnSales createFromParcel(Parcel in) {
            return new SGFFReturnSales(in);
        }

        @Override
        public SGFFReturnSales[] newArray(int size) {
            return new SGFFReturnSales[size];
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
