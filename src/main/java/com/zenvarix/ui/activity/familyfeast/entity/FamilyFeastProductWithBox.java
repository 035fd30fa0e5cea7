/*
 * Holds one product with its box count, price, box-code list and allowed payment types, passed as
 * a Parcelable. writeToParcel writes five flat values and then the two typed lists, and the Parcel
 * constructor via CREATOR reads them in that order, rebuilding the elements with
 * FamilyFeastBoxCode.CREATOR and FamilyFeastPayType.CREATOR.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 品鉴会提交订单凭证
 * 风物长宜放眼量品鉴会
 * 资源启动制作品鉴会活动
 */
public class FamilyFeastProductWithBox implements Parcelable {
    /**
     * 产品Code
     */
    public String productCode;
    /**
     * 产品名称
     */
    public String productName;
    /**
     * 产品图片
     */
    public String picUrl;
    /**
     * 箱数
     */
    public int boxNum;
    /**
     * 产品金额
     */
    public double productPrice;
    /**
     * 对应产品的箱码
     */
    public List<FamilyFeastBoxCode> feastSaleList;
    /**
     * 对应产品的支付类型
     */
    public List<FamilyFeastPayType> feastPayTypeList;

    public FamilyFeastProductWithBox() {
    }

    protected FamilyFeastProductWithBox(Parcel in) {
        productCode = in.readString();
        productName = in.readString();
        picUrl = in.readString();
        boxNum = in.readInt();
        productPrice = in.readDouble();
        // Each list comes back null if null was written; the two CREATORs must be used in the same
        // order the lists were written, or box codes would be parsed as pay types.
        feastSaleList = in.createTypedArrayList(FamilyFeastBoxCode.CREATOR);
        feastPayTypeList = in.createTypedArrayList(FamilyFeastPayType.CREATOR);
    }

    public static final Creator<FamilyFeastProductWithBox> CREATOR = new Creator<FamilyFeastProductWithBox>() {
        @Override
        public FamilyFeastProductWithBox createFromParcel(Parcel in) {
            return new FamilyFeastProductWithBox(in);
        }

        @Override
        public FamilyFeastProductWithBox[] newArray(int size) {
            return new FamilyFeastProductWithBox[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(productCode);
        parcel.writeString(productName);
        parcel.writeString(picUrl);
        parcel.writeInt(boxNum);
        parcel.writeDouble(productPrice);
        parcel.writeTypedList(feastSaleList);
        // Written after feastSaleList, matching the read order.
        parcel.writeTypedList(feastPayTypeList);
    }
}
