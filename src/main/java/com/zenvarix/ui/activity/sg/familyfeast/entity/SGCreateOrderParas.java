/*
 * Holds two string lists, feast times and feast types, and moves them through a Parcel.
 * writeToParcel writes feastTimeList and then feastTypeList, and the Parcel constructor reads them
 * in that order.
 */
package com.zenvarix.ui.activity.sg.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SGCreateOrderParas implements Parcelable {
    public List<String> feastTimeList;
    public List<String> feastTypeList;

    public SGCreateOrderParas() {
    }

    /**
     * createStringArrayList returns null when the writer's list was null, so either field can come
     * back null.
     */
    protected SGCreateOrderParas(Parcel in) {
        feastTimeList = in.createStringArrayList();
        feastTypeList = in.createStringArrayList();
    }

    public static final Creator<SGCreateOrderParas> CREATOR = new Creator<SGCreateOrderParas>() {
        @Override
        public SGCreateOrderParas createFromParcel(Parcel in) {
            return new SGCreateOrderParas(in);
        }

        @Override
        public SGCreateOrderParas[] newArray(int size) {
            return new SGCreateOrderParas[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(feastTimeList);
        dest.writeStringList(feastTypeList);
    }
}
