/*
 * Parcelable terminal entry with code, name, address, a flag string, an enable status and photo
 * and video lists, read and written as one fixed sequence.
 */
package com.zenvarix.ui.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DisplayVisitTerminalInfo implements Parcelable {

    // 终端参数
    public String terminalCode;
    public String terminalName;
    public String address;
    public String flag;
    /**
     * Primitive int, so a fresh instance has 0, the same value as
     * DisplayVisitConstant.TERMINAL_STATE_ENABLE.
     */
    public int enableStatus;
    /**
     * Declared as ArrayList because createStringArrayList returns one; a list written as null is
     * read back as null.
     */
    public ArrayList<String> photos;
    public ArrayList<String> videos;

    /**
     * Field order here must match writeToParcel exactly.
     */
    protected DisplayVisitTerminalInfo(Parcel in) {
        terminalCode = in.readString();
        terminalName = in.readString();
        address = in.readString();
        flag = in.readString();
        enableStatus = in.readInt();
        photos = in.createStringArrayList();
        videos = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(terminalCode);
        dest.writeString(terminalName);
        dest.writeString(address);
        dest.writeString(flag);
        dest.writeInt(enableStatus);
        dest.writeStringList(photos);
        dest.writeStringList(videos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisplayVisitTerminalInfo> CREATOR = new Creator<DisplayVisitTerminalInfo>() {
        @Override
        public DisplayVisitTerminalInfo createFromParcel(Parcel in) {
            return new DisplayVisitTerminalInfo(in);
        }

        @Override
        public DisplayVisitTerminalInfo[] newArray(int size) {
            return new DisplayVisitTerminalInfo[size];
        }
    };
}
