/*
 * Holds the detail for one scanned code: product and dealer details plus lists of terminal scans,
 * consumer scan records, activity records and child codes. It can be written to and rebuilt from a
 * Parcel. Each list is rebuilt with its element type's CREATOR, so all four element classes must
 * stay Parcelable.
 */
package com.zenvarix.ui.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CodeActivityData implements Parcelable {
    public String snCode;//	码
    public String snType;//	码类型编码（枚举）箱-10  瓶-20
    public String snTypeName;//	码类型名称(箱/瓶等)
    public String productCode;//	产品编码
    public String productName;//	产品名称
    public String basicUnitName;//	单位
    public String productSize;//	规格
    public String masterDealerCode;//	主经销商编码
    public String dealerCode;//	分销商编码
    public String dealerName;//	分销商名称
    public List<TerminalScan> terminalScans;//	终端扫码列表
    public List<ConsumerRecord> consumerRecords;//	消费者扫码记录集合
    public List<CodeActivityInfo> record;//	sn活动记录列表
    public List<CodeActivityChild> child;//	码级关系（子码级关系）

    public CodeActivityData(){

    }


    /**
     * Here consumerRecords comes before terminalScans, which differs from the field declarations
     * but matches writeToParcel. The two methods must keep the same order or a typed list would be
     * read with the wrong CREATOR.
     */
    protected CodeActivityData(Parcel in) {
        snCode = in.readString();
        snType = in.readString();
        snTypeName = in.readString();
        productCode = in.readString();
        productName = in.readString();
        basicUnitName = in.readString();
        productSize = in.readString();
        masterDealerCode = in.readString();
        dealerCode = in.readString();
        dealerName = in.readString();
        consumerRecords = in.createTypedArrayList(ConsumerRecord.CREATOR);
        terminalScans = in.createTypedArrayList(TerminalScan.CREATOR);
        record = in.createTypedArrayList(CodeActivityInfo.CREATOR);
        // child nests CodeActivityChild objects that hold their own child lists, so reading
        // recurses as deep as the tree goes.
        child = in.createTypedArrayList(CodeActivityChild.CREATOR);
    }

    public static final Creator<CodeActivityData> CREATOR = new Creator<CodeActivityData>() {
        @Override
        public CodeActivityData createFromParcel(Parcel in) {
            return new CodeActivityData(in);
        }

        @Override
        public CodeActivityData[] newArray(int size) {
            return new CodeActivityData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(snCode);
        parcel.writeString(snType);
        parcel.writeString(snTypeName);
        parcel.writeString(productCode);
        parcel.writeString(productName);
        parcel.writeString(basicUnitName);
        parcel.writeString(productSize);
        parcel.writeString(masterDealerCode);
        parcel.writeString(dealerCode);
        parcel.writeString(dealerName);
        // A null list is written as a -1 count and comes back as null, so code reading these
        // fields after unparceling must allow for null.
        parcel.writeTypedList(consumerRecords);
        parcel.writeTypedList(terminalScans);
        parcel.writeTypedList(record);
        parcel.writeTypedList(child);
    }
}
