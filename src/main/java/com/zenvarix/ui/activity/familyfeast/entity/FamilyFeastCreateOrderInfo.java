/*
 * Holds what comes back after a family-feast order is created: activity and order identifiers,
 * product and price, balance and ratio, purchase limit, reward flag, allowed feast times and
 * types, and gift products. It is Parcelable. The Parcel constructor and writeToParcel walk the
 * fields in one shared order, using a tri-state byte for the nullable Boolean and a typed list
 * that hands each gift item to FamilyFeastGiftProduct's own parcel code.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 创建家宴订单返回参数dto
 */
public class FamilyFeastCreateOrderInfo implements Parcelable {
    public String activityName;//家宴活动名称	string
    public String activityCode;//家宴活动编号	string
    public String orderNo;//家宴订单号	string
    public String productCode;//	购买产品code	string
    public String productName;//	购买产品名称	string
    public double productPrice;//	产品价格	number
    public double itemBalance;//终端可参与家宴金额
    public double compayScale;//	经销商公司支配比例	number
    public String rightsData;//	赠送数据	string
    public int upperNum;//该经销商设置的单次购买上限	number
    public String otherInterests;//	其他权益	string
    /**
     * A boxed Boolean, so it can also be unknown. Parcel has no direct nullable-Boolean write,
     * hence the byte encoding in the two parcel methods.
     */
    public Boolean hasFeastWard;//	是否举办过宴会奖励
    public List<String> feastTimeList;//	家宴时段	List<string>	1中午2晚上
    public List<String> feastTypeList;//	举办类型	List<string>	0-事业宴1-谢师宴2-聚会宴3-寿宴4-满月宴5-百日宴6-升学宴7-生日宴8-其他
    public List<FamilyFeastGiftProduct> giftProductList;//赠送产品列表

    public FamilyFeastCreateOrderInfo() {
    }

    protected FamilyFeastCreateOrderInfo(Parcel in) {
        activityName = in.readString();
        activityCode = in.readString();
        orderNo = in.readString();
        productCode = in.readString();
        productName = in.readString();
        productPrice = in.readDouble();
        itemBalance = in.readDouble();
        compayScale = in.readDouble();
        rightsData = in.readString();
        upperNum = in.readInt();
        otherInterests = in.readString();
        // 0 = null, 1 = true, 2 = false
        byte tmpHasFeastWard = in.readByte();
        // Example: a byte of 2 is neither 0 nor 1, so the field becomes false. A byte of 0 gives
        // null, and unboxing that into a boolean would throw.
        hasFeastWard = tmpHasFeastWard == 0 ? null : tmpHasFeastWard == 1;
        feastTimeList = in.createStringArrayList();
        feastTypeList = in.createStringArrayList();
        // Each element is rebuilt by FamilyFeastGiftProduct.CREATOR, so the gift class's own read
        // and write order is part of this layout too.
        giftProductList = in.createTypedArrayList(FamilyFeastGiftProduct.CREATOR);
    }

    public static final Creator<FamilyFeastCreateOrderInfo> CREATOR = new Creator<FamilyFeastCreateOrderInfo>() {
        @Override
        public FamilyFeastCreateOrderInfo createFromParcel(Parcel in) {
            return new FamilyFeastCreateOrderInfo(in);
        }

        @Override
        public FamilyFeastCreateOrderInfo[] newArray(int size) {
            return new FamilyFeastCreateOrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeString(activityCode);
        dest.writeString(orderNo);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeDouble(productPrice);
        dest.writeDouble(itemBalance);
        dest.writeDouble(compayScale);
        dest.writeString(rightsData);
        dest.writeInt(upperNum);
        dest.writeString(otherInterests);
        // Writes Boolean.TRUE as 1, Boolean.FALSE as 2 and null as 0. The null check comes first,
        // so a null value is never unboxed here.
        dest.writeByte((byte) (hasFeastWard == null ? 0 : hasFeastWard ? 1 : 2));
        dest.writeStringList(feastTimeList);
        dest.writeStringList(feastTypeList);
        dest.writeTypedList(giftProductList);
    }
}
