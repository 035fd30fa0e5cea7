/*
 * Parcelable record of box-code scanning progress for one product: the purchase count, how many
 * scans are needed and how many are done, and the box codes split into submitted and unsubmitted
 * lists. The Parcel constructor must read fields in exactly the order writeToParcel writes them:
 * two strings, three ints, then the two lists. Reordering one side only would shift every later
 * value.
 */
package com.zenvarix.ui.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ScanBoxInfo implements Parcelable {

    public String productName;//商品名称
    public String productCode;//条码样式
    public int buyNum;//	购买数量
    public int needScanNum;//	扫描数量
    /**
     * The three counts are independent ints; nothing here checks alreadyScanNum against
     * needScanNum or buyNum.
     */
    public int alreadyScanNum;//	已扫描数量

    public ArrayList<String> submitedBoxCodeList;//已提交箱码 列表
    public ArrayList<String> unSubmitBoxCodeList;//未提交箱码 列表

    public ScanBoxInfo() {
    }

    protected ScanBoxInfo(Parcel in) {
        productName = in.readString();
        productCode = in.readString();
        buyNum = in.readInt();
        needScanNum = in.readInt();
        alreadyScanNum = in.readInt();
        // A null list written by writeStringList comes back null here, not empty.
        submitedBoxCodeList = in.createStringArrayList();
        unSubmitBoxCodeList = in.createStringArrayList();
    }

    public static final Creator<ScanBoxInfo> CREATOR = new Creator<ScanBoxInfo>() {
        @Override
        public ScanBoxInfo createFromParcel(Parcel in) {
            return new ScanBoxInfo(in);
        }

        @Override
        public ScanBoxInfo[] newArray(int size) {
            return new ScanBoxInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productName);
        dest.writeString(productCode);
        dest.writeInt(buyNum);
        dest.writeInt(needScanNum);
        dest.writeInt(alreadyScanNum);
        dest.writeStringList(submitedBoxCodeList);
        dest.writeStringList(unSubmitBoxCodeList);
    }
}
