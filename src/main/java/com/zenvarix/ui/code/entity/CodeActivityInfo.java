/*
 * Holds one activity record for a scanned code, all as strings, and makes it Parcelable. It covers
 * the code and its carton, product, dealer, terminal, location, activity, cost type, form, order,
 * scan date and node, and status. CodeActivityAdapter shows a subset of these fields.
 * CodeActivityChild and CodeActivityData carry lists of this type that are parceled through
 * CREATOR.
 */
package com.zenvarix.ui.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CodeActivityInfo implements Parcelable {
   public String snCode; //码
   public String carton; //箱码
   public String dealerCode;
   public String productSize;
   /**
    * Latitude and longitude are kept as strings here, unlike ConsumerRecord where they are
    * doubles, so any numeric use needs parsing first.
    */
   public String latitude;
   public String productName; //产品名称
   public String terminalName;
   public String activityCode;
   public String sourceCode;
   public String longitude;
   public String formType; //表单(活动申请)类型
   public String dealerName;
   public String stockType;
   public String activityTypeName;
   public String activityName; //参与活动名称
   public String costTypeCode; //费用类型code
   public String scanDate; //扫码日期
   public String extChar1; //预留字段1
   public String productCode; //产品code
   public String basicUnitCode; //单位code
   public String costTypeName; //费用类型名称
   public String scanNode; //扫码节点
   public String orderCode;
   public String formNo;
   public String terminalCode;
   public String activityType;
   public String status; //兑奖状态

   /**
    * Leaves all 27 fields null, so anything reading a record built this way must expect null
    * strings.
    */
   public CodeActivityInfo(){

   }

    /**
     * Reads the 27 strings in the same order writeToParcel writes them, which is also the field
     * declaration order. A new field must be added at the same position in both methods, or every
     * later string lands in the wrong field.
     */
    protected CodeActivityInfo(Parcel in) {
        snCode = in.readString();
        carton = in.readString();
        dealerCode = in.readString();
        productSize = in.readString();
        latitude = in.readString();
        productName = in.readString();
        terminalName = in.readString();
        activityCode = in.readString();
        sourceCode = in.readString();
        longitude = in.readString();
        formType = in.readString();
        dealerName = in.readString();
        stockType = in.readString();
        activityTypeName = in.readString();
        activityName = in.readString();
        costTypeCode = in.readString();
        scanDate = in.readString();
        extChar1 = in.readString();
        productCode = in.readString();
        basicUnitCode = in.readString();
        costTypeName = in.readString();
        scanNode = in.readString();
        orderCode = in.readString();
        formNo = in.readString();
        terminalCode = in.readString();
        activityType = in.readString();
        status = in.readString();
    }

    /**
     * Used by Parcel.createTypedArrayList in CodeActivityChild and CodeActivityData to rebuild
     * each entry of their record lists. newArray only allocates an array of nulls.
     */
    public static final Creator<CodeActivityInfo> CREATOR = new Creator<CodeActivityInfo>() {
        @Override
        public CodeActivityInfo createFromParcel(Parcel in) {
            return new CodeActivityInfo(in);
        }

        @Override
        public CodeActivityInfo[] newArray(int size) {
            return new CodeActivityInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors, which matches since only
        // strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(snCode);
        parcel.writeString(carton);
        parcel.writeString(dealerCode);
        parcel.writeString(productSize);
        parcel.writeString(latitude);
        parcel.writeString(productName);
        parcel.writeString(terminalName);
        parcel.writeString(activityCode);
        parcel.writeString(sourceCode);
        parcel.writeString(longitude);
        parcel.writeString(formType);
        parcel.writeString(dealerName);
        parcel.writeString(stockType);
        parcel.writeString(activityTypeName);
        parcel.writeString(activityName);
        parcel.writeString(costTypeCode);
        parcel.writeString(scanDate);
        parcel.writeString(extChar1);
        parcel.writeString(productCode);
        parcel.writeString(basicUnitCode);
        parcel.writeString(costTypeName);
        parcel.writeString(scanNode);
        parcel.writeString(orderCode);
        parcel.writeString(formNo);
        parcel.writeString(terminalCode);
        parcel.writeString(activityType);
        parcel.writeString(status);
    }
}
