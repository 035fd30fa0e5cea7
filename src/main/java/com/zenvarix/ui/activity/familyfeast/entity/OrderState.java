/*
 * Holds an order status code and name, passed as a Parcelable whose Parcel constructor reads the
 * two strings in the order writeToParcel writes them.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 品鉴会下单凭证对应的订单状态
 */
public class OrderState implements Parcelable {
    /**
     * These are int constants, while code is a String, so matching them needs a conversion such as
     * String.valueOf(WAIT_OUT).equals(code).
     */
    public static final int WAIT_OUT = 1;
    public static final int HAD_RECEIVE = 2;

    /**
     * 订单状态码
     */
    public String code;
    /**
     * 状态名称
     */
    public String name;

    public OrderState() {
    }

    protected OrderState(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    public static final Creator<OrderState> CREATOR = new Creator<OrderState>() {
        @Override
        public OrderState createFromParcel(Parcel in) {
            return new OrderState(in);
        }

        @Override
        public OrderState[] newArray(int size) {
            return new OrderState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(code);
        parcel.writeString(name);
    }
}
