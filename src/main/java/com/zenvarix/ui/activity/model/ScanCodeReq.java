/*
 * Parcelable request for a scan session tied to one cost form item and product. It carries the
 * scan type, the form and item numbers, the cost subject code and name, the product id, and three
 * lists of scanned codes. Parceling writes the scalars first and the three ScanProductInfo lists
 * last, and the protected constructor reads them back in that same order. Adding a field therefore
 * means adding it at the same place on both sides.
 */
package com.zenvarix.ui.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ScanCodeReq implements Parcelable {
    /**
     * Values for scanType: 1 selects box codes and 2 selects bottle codes; no other value is
     * rejected here.
     */
    public static final int SCAN_CONFIG_BOX = 1;
    public static final int SCAN_CONFIG_BOTTLE = 2;
    public int scanType;//1箱码 2瓶码
    public String formNo;//	费用申请编号
    public String itemNo;//	项目编号
    public String costTypeCode;//	项目费用科目编码
    public String costTypeName;//	项目费用科目名称
    public String productId;//	扫码商品ID

    /**
     * Declared as List but restored as an ArrayList by createTypedArrayList, so its concrete type
     * can change after a parcel round trip.
     */
    public List<ScanProductInfo> botOrBarVos;//生成条码

    public ArrayList<ScanProductInfo> submitedCodeList;//已提交码列表
    public ArrayList<ScanProductInfo> unSubmitCodeList;//未提交码列表

    public ScanCodeReq() {
    }

    protected ScanCodeReq(Parcel in) {
        scanType = in.readInt();
        formNo = in.readString();
        itemNo = in.readString();
        costTypeCode = in.readString();
        costTypeName = in.readString();
        productId = in.readString();
        // Each list is rebuilt through ScanProductInfo.CREATOR; a null list written by
        // writeTypedList comes back null rather than empty.
        botOrBarVos = in.createTypedArrayList(ScanProductInfo.CREATOR);
        submitedCodeList = in.createTypedArrayList(ScanProductInfo.CREATOR);
        unSubmitCodeList = in.createTypedArrayList(ScanProductInfo.CREATOR);
    }

    public static final Creator<ScanCodeReq> CREATOR = new Creator<ScanCodeReq>() {
        @Override
        public ScanCodeReq createFromParcel(Parcel in) {
            return new ScanCodeReq(in);
        }

        @Override
        public ScanCodeReq[] newArray(int size) {
            return new ScanCodeReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scanType);
        dest.writeString(formNo);
        dest.writeString(itemNo);
        dest.writeString(costTypeCode);
        dest.writeString(costTypeName);
        dest.writeString(productId);
        dest.writeTypedList(botOrBarVos);
        dest.writeTypedList(submitedCodeList);
        dest.writeTypedList(unSubmitCodeList);
    }
}
