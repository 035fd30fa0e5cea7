/*
 * Holds one code in a code hierarchy together with its product and dealer details, the activity
 * records tied to that code and its child codes. It can be written to and rebuilt from a Parcel.
 * Because child holds more CodeActivityChild objects, writing and reading recurse down the tree
 * through CREATOR, once per nesting level.
 */
package com.zenvarix.ui.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CodeActivityChild implements Parcelable {
   public String snCode;//	码
   public String snType;//	码类型编码（枚举）箱-10  瓶-20
   public String snTypeName;//	码类型名称(箱/瓶等)
   public String productCode;//	产品编码
   public String productName;//	产品名称
   public String basicUnitName;//	单位
   public String productSize;//	规格
   public String masterDealerCode;//	主经销商编码
   public String dealerCode;//	分销商编码
   public List<CodeActivityInfo> record;//	sn活动记录列表
   public List<CodeActivityChild> child;//	码级关系（子码级关系）

   public CodeActivityChild(){

   }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving or adding a field on one
     * side only would shift every later value into the wrong field.
     */
    protected CodeActivityChild(Parcel in) {
        snCode = in.readString();
        snType = in.readString();
        snTypeName = in.readString();
        productCode = in.readString();
        productName = in.readString();
        basicUnitName = in.readString();
        productSize = in.readString();
        masterDealerCode = in.readString();
        dealerCode = in.readString();
        record = in.createTypedArrayList(CodeActivityInfo.CREATOR);
        child = in.createTypedArrayList(CodeActivityChild.CREATOR);
    }

    public static final Creator<CodeActivityChild> CREATOR = new Creator<CodeActivityChild>() {
        @Override
        public CodeActivityChild createFromParcel(Parcel in) {
            return new CodeActivityChild(in);
        }

        @Override
        public CodeActivityChild[] newArray(int size) {
            return new CodeActivityChild[size];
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
        // writeTypedList writes a null list as a -1 count, so createTypedArrayList reads it back
        // as null rather than as an empty list.
        parcel.writeTypedList(record);
        parcel.writeTypedList(child);
    }
}
