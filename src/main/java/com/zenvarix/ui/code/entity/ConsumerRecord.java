/*
 * Holds one consumer scan of a code and makes it Parcelable. It covers the code, its dealer, the
 * scan's coordinates and time, the consumer's and dealer's province, city and county, a box code
 * and an isOtherPlace flag. ConsumerRecordAdapter displays the code, the time and the consumer
 * location. CodeActivityData carries a list of these records.
 */
package com.zenvarix.ui.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsumerRecord implements Parcelable {
    public  String barCode;//“码”展示
    public  String dealerCode;//	关联经销商编码
    public  String dealerName;//	关联经销商名称
    public  String codeType;//	码类型
    public  double latitude;//	该次扫码纬度经度值
    public  double longitude;//	该次扫码纬度经度值
    public  String scanDate;//  扫码时间
    public  String cusProvince;//  省
    public  String cusCity;// 城市
    public  String cusCounty;//  	区县
    public  String dealerProvince;//  	经销商省
    public  String dealerCity;//  	经销商城市
    public  String dealerCounty;//  	经销商区县
    public  String boxCode;//	箱码（当码类型为瓶时才有值）
    public  boolean isOtherPlace;


    public ConsumerRecord(){

    }


    /**
     * Fields are read in an order that differs from declaration order but mirrors writeToParcel
     * exactly. The two must stay in step, since a double or byte read where a string was written
     * would corrupt every later field.
     */
    protected ConsumerRecord(Parcel in) {
        dealerName = in.readString();
        codeType = in.readString();
        dealerCode = in.readString();
        dealerCity = in.readString();
        latitude = in.readDouble();
        cusCity = in.readString();
        barCode = in.readString();
        scanDate = in.readString();
        cusProvince = in.readString();
        dealerCounty = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isOtherPlace = in.readByte() != 0;
        dealerProvince = in.readString();
        boxCode = in.readString();
        longitude = in.readDouble();
        cusCounty = in.readString();
    }

    public static final Creator<ConsumerRecord> CREATOR = new Creator<ConsumerRecord>() {
        @Override
        public ConsumerRecord createFromParcel(Parcel in) {
            return new ConsumerRecord(in);
        }

        @Override
        public ConsumerRecord[] newArray(int size) {
            return new ConsumerRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dealerName);
        parcel.writeString(codeType);
        parcel.writeString(dealerCode);
        parcel.writeString(dealerCity);
        parcel.writeDouble(latitude);
        parcel.writeString(cusCity);
        parcel.writeString(barCode);
        parcel.writeString(scanDate);
        parcel.writeString(cusProvince);
        parcel.writeString(dealerCounty);
        parcel.writeByte((byte) (isOtherPlace ? 1 : 0));
        parcel.writeString(dealerProvince);
        parcel.writeString(boxCode);
        parcel.writeDouble(longitude);
        parcel.writeString(cusCounty);
    }
}
