/*
 * Parcelable request naming a cost form, item and cost subject code, together with the ids of the
 * products to scan. writeToParcel and the protected constructor handle the three strings and then
 * the id list in one fixed order, which both sides must keep.
 */
package com.zenvarix.ui.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ScanConfigReq implements Parcelable {
    public String formNo;//	费用申请编号
    public String itemNo;//	项目编号
    public String costTypeCode;//	项目费用科目编码
    public ArrayList<String> productIds;//	扫码商品ID列表

    public ScanConfigReq() {
    }

    protected ScanConfigReq(Parcel in) {
        formNo = in.readString();
        itemNo = in.readString();
        costTypeCode = in.readString();
        // A null productIds list stays null after unparceling rather than becoming empty.
        productIds = in.createStringArrayList();
    }

    public static final Creator<ScanConfigReq> CREATOR = new Creator<ScanConfigReq>() {
        @Override
        public ScanConfigReq createFromParcel(Parcel in) {
            return new ScanConfigReq(in);
        }

        @Override
        public ScanConfigReq[] newArray(int size) {
            return new ScanConfigReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(formNo);
        dest.writeString(itemNo);
        dest.writeString(costTypeCode);
        dest.writeStringList(productIds);
    }
}
