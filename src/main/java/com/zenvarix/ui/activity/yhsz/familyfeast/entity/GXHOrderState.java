/*
 * Holds an order state as a code and a display name and parcels the two strings in the same order,
 * code then name. The constants give the code values: 0 to 3 run in sequence, and cancellation
 * uses the separate code 100.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GXHOrderState implements Parcelable {
    public static final String CANCEL = "100";
    //待确认
    public static final String WAIT_CONFIRM = "0";
    //待出库
    public static final String WAIT_OUT = "1";
    //已出库
    public static final String HAD_OUT = "2";
    //已完结
    public static final String CLOSED = "3";

    /**
     * Because this is a String, compare it with the constants above using equals, not ==.
     */
    public String code;
    public String name;

    public GXHOrderState() {
    }

    protected GXHOrderState(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GXHOrderState> CREATOR = new Creator<GXHOrderState>() {
        @Override
        public GXHOrderState createFromParcel(Parcel in) {
            return new GXHOrderState(in);
        }

        @Override
        public GXHOrderState[] newArray(int size) {
            return new GXHOrderState[size];
        }
    };
}
