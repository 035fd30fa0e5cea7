/*
 * Holds one terminal's scan of a code and makes it Parcelable. It covers the terminal's code, name
 * and address parts, the code and its type, the scan time, the day's scan count for that code, and
 * whether benefits were produced. TerminalScanAdapter shows some of these fields and
 * CodeActivityData carries a list of them.
 */
package com.zenvarix.ui.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TerminalScan implements Parcelable {
    public String terminalCode; //终端编码
    public String terminalName; //终端名称
    public  String snCode;//	码
    public  String codeType;//	码类型
    public  String terminalProvince;//  终端省
    public  String terminalCity;//	终端城市
    public  String terminalCounty;//	终端地区
    public  String terminalAddress;//	终端详细地址
    public String terminalScanDate; //扫码时间
    /**
     * A primitive int, so a record whose value was never set reads as 0.
     */
    public  int dayScanTotal;//	当前码当日已扫码次数合计
    public  boolean interests;//	是否有权益

    public TerminalScan(){

    }


    /**
     * The read order matches writeToParcel, not the field declarations. The int and the byte sit
     * between strings, so any mismatch would misread every field after it.
     */
    protected TerminalScan(Parcel in) {
        terminalName = in.readString();
        snCode = in.readString();
        codeType = in.readString();
        terminalProvince = in.readString();
        terminalCity = in.readString();
        dayScanTotal = in.readInt();
        terminalCounty = in.readString();
        terminalAddress = in.readString();
        terminalCode = in.readString();
        interests = in.readByte() != 0;
        terminalScanDate = in.readString();
    }

    public static final Creator<TerminalScan> CREATOR = new Creator<TerminalScan>() {
        @Override
        public TerminalScan createFromParcel(Parcel in) {
            return new TerminalScan(in);
        }

        @Override
        public TerminalScan[] newArray(int size) {
            return new TerminalScan[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(terminalName);
        parcel.writeString(snCode);
        parcel.writeString(codeType);
        parcel.writeString(terminalProvince);
        parcel.writeString(terminalCity);
        parcel.writeInt(dayScanTotal);
        parcel.writeString(terminalCounty);
        parcel.writeString(terminalAddress);
        parcel.writeString(terminalCode);
        parcel.writeByte((byte) (interests ? 1 : 0));
        parcel.writeString(terminalScanDate);
    }
}
