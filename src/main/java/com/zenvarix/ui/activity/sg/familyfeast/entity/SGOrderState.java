/*
 * Pairs a state code with a display name and makes the pair parcelable. Its constants are the
 * string forms of the integer ORDER_STATE_* values in SGFamilyFeastOrderInfo: "0", "1", "2", "3"
 * and "100". To match code against an int status, convert one side first, for example with
 * String.valueOf(status).equals(code).
 */
package com.zenvarix.ui.activity.sg.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SGOrderState implements Parcelable {
    /**
     * 等待确定
     */
    public static final String WAIT_CONFIRM = "0";
    /**
     * 待出库
     */
    public static final String WAIT_OUT = "1";
    /**
     * 已完成
     */
    public static final String HAD_OUT = "2";
    /**
     * 已取消
     */
    public static final String CANCEL = "100";
    /**
     * 已关闭
     */
    public static final String CLOSED = "3";
    public String code;
    public String name;

    public SGOrderState() {
    }

    /**
     * code is read before name, in the same order writeToParcel writes them. Either field may be
     * null, and it comes back null.
     */
    protected SGOrderState(Parcel in) {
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

    /**
     * Android's Parcelable support finds this field by the exact name CREATOR. newArray allocates
     * an array of the requested size with every slot null.
     */
    public static final Creator<SGOrderState> CREATOR = new Creator<SGOrderState>() {
        @Override
        public SGOrderState createFromParcel(Parcel in) {
            return new SGOrderState(in);
        }

        @Override
        public SGOrderState[] newArray(int size) {
            return new SGOrderState[size];
        }
    };
}
