/*
 * Holds one family-feast order as public fields and lets Android carry it between components
 * through a Parcel. Scalars are flattened in a fixed sequence, and the session and return lists
 * are nested through the CREATORs of SGFamilyFeastOrderDesk and FamilyFeastReturn.
 * CREATOR.createFromParcel calls the Parcel constructor, which must read every value in exactly
 * the order writeToParcel wrote it. The string constants are codes shared with other code; this
 * class never reads them itself.
 */
package com.zenvarix.ui.activity.sg.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastReturn;

import java.util.List;

/**
 * Instances come from the no-arg constructor followed by direct field assignment, or from the
 * Parcel constructor. No value is checked, defaulted or derived here, so unset strings stay null
 * and unset numbers stay 0.
 */
public class SGFamilyFeastOrder implements Parcelable {
    //奖励单
    public static final String ORDER_TYPE_DEALER = "1";

    //自购单
    public static final String ORDER_TYPE_TERMINAL = "2";

    //订单付款-线上付款
    public static final String ORDER_PAY_TYPE_ONLINE = "0";

    //订单付款-线下付款
    public static final String ORDER_PAY_TYPE_OFFLINE = "1";

    public String positionCode;
    public String applyNo;
    public String activityName;
    public String activityCode;
    public String orderNo;
    public String orderSource;
    /**
     * orderType is a String here, so compare it with ORDER_TYPE_DEALER or ORDER_TYPE_TERMINAL
     * using equals rather than ==. SGFamilyFeastOrderInfo keeps the same value as an int.
     */
    public String orderType;//订单类型 1-奖励单 2-自购单
    public String recTerminalCode;//奖励单:奖励掉到的餐厅
    public String recTerminalName;
    public String terminalCode;//自购单:餐厅编码
    public String terminalName;

    public String creatorName;
    public String creatorPhone;
    public String productCode;
    public String productName;
    public String picUrl;
    public double productPrice;
    public int buyNum;
    public String rightsData;
    public String otherInterests;

    public String giftProductCode1;
    public String giftProductName1;
    public int giftProductNum1;
    public String giftProductCode2;
    public String giftProductName2;
    public int giftProductNum2;
    public double companyAmount;
    public double actualAmount;
    public double compayScale;
    public String mainPersonName;
    public String mainPersonPhone;
    public String operatorName;
    public String operatorPhone;
    public String relationship;
    public String handlePerson;
    public String handlePersonTel;
    public String pmRelation;
    public String dealerCode;
    public String dealerName;
    public String remark;
    public double totalAmount;
    /**
     * createTime is parcelled with writeLong and readLong, so it fills a long slot between
     * totalAmount and payTypeCode. SGFamilyFeastOrderInfo stores createTime as a String, so the
     * parcel layouts of the two order classes cannot be read in place of each other.
     */
    public long createTime;
    public String payTypeCode;
    public String payType;
    public String saleOrderNo;
    /**
     * Both lists go through writeTypedList, which writes a length (-1 for null) and then each
     * element. createTypedArrayList returns null for -1, so a null list comes back null and an
     * empty list comes back empty.
     */
    public List<SGFamilyFeastOrderDesk> feastSessions;
    public List<FamilyFeastReturn> returnList;
    public int returnNum;
    public double returnAmount;
    public double saleAmount;
    public String feastTitle;
    public int actualSaleNum;
    public String distributeStatus;
    public String distributeDesc;

    public SGFamilyFeastOrder() {
    }

    /**
     * A Parcel carries no field names, so values are matched by position alone. Adding, removing
     * or reordering a field in only this constructor or only writeToParcel shifts every later
     * read, which gives wrong values or reads a string where a number was written.
     */
    protected SGFamilyFeastOrder(Parcel in) {
        positionCode = in.readString();
        applyNo = in.readString();
        activityName = in.readString();
        activityCode = in.readString();
        orderNo = in.readString();
        orderSource = in.readString();
        orderType = in.readString();
        recTerminalCode = in.readString();
        recTerminalName = in.readString();
        terminalCode = in.readString();
        terminalName = in.readString();
        creatorName = in.readString();
        creatorPhone = in.readString();
        productCode = in.readString();
        productName = in.readString();
        picUrl = in.readString();
        productPrice = in.readDouble();
        buyNum = in.readInt();
        rightsData = in.readString();
        otherInterests = in.readString();
        giftProductCode1 = in.readString();
        giftProductName1 = in.readString();
        giftProductNum1 = in.readInt();
        giftProductCode2 = in.readString();
        giftProductName2 = in.readString();
        giftProductNum2 = in.readInt();
        companyAmount = in.readDouble();
        actualAmount = in.readDouble();
        compayScale = in.readDouble();
        mainPersonName = in.readString();
        mainPersonPhone = in.readString();
        operatorName = in.readString();
        operatorPhone = in.readString();
        relationship = in.readString();
        handlePerson = in.readString();
        handlePersonTel = in.readString();
        pmRelation = in.readString();
        dealerCode = in.readString();
        dealerName = in.readString();
        remark = in.readString();
        totalAmount = in.readDouble();
        createTime = in.readLong();
        payTypeCode = in.readString();
        payType = in.readString();
        saleOrderNo = in.readString();
        // Each session element is rebuilt through SGFamilyFeastOrderDesk.CREATOR, so that class's
        // own read and write order must also stay in step for this list to decode.
        feastSessions = in.createTypedArrayList(SGFamilyFeastOrderDesk.CREATOR);
        returnList = in.createTypedArrayList(FamilyFeastReturn.CREATOR);
        returnNum = in.readInt();
        returnAmount = in.readDouble();
        saleAmount = in.readDouble();
        feastTitle = in.readString();
        actualSaleNum = in.readInt();
        distributeStatus = in.readString();
        distributeDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(positionCode);
        dest.writeString(applyNo);
        dest.writeString(activityName);
        dest.writeString(activityCode);
        dest.writeString(orderNo);
        dest.writeString(orderSource);
        dest.writeString(orderType);
        dest.writeString(recTerminalCode);
        dest.writeString(recTerminalName);
        dest.writeString(terminalCode);
        dest.writeString(terminalName);
        dest.writeString(creatorName);
        dest.writeString(creatorPhone);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(picUrl);
        dest.writeDouble(productPrice);
        dest.writeInt(buyNum);
        dest.writeString(rightsData);
        dest.writeString(otherInterests);
        dest.writeString(giftProductCode1);
        dest.writeString(giftProductName1);
        dest.writeInt(giftProductNum1);
        dest.writeString(giftProductCode2);
        dest.writeString(giftProductName2);
        dest.writeInt(giftProductNum2);
        dest.writeDouble(companyAmount);
        dest.writeDouble(actualAmount);
        dest.writeDouble(compayScale);
        dest.writeString(mainPersonName);
        dest.writeString(mainPersonPhone);
        dest.writeString(operatorName);
        dest.writeString(operatorPhone);
        dest.writeString(relationship);
        dest.writeString(handlePerson);
        dest.writeString(handlePersonTel);
        dest.writeString(pmRelation);
        dest.writeString(dealerCode);
        dest.writeString(dealerName);
        dest.writeString(remark);
        dest.writeDouble(totalAmount);
        dest.writeLong(createTime);
        dest.writeString(payTypeCode);
        dest.writeString(payType);
        dest.writeString(saleOrderNo);
        // writeTypedList calls writeToParcel on each element in list order. A null list is written
        // as the -1 marker, and the reader turns that marker back into null.
        dest.writeTypedList(feastSessions);
        dest.writeTypedList(returnList);
        dest.writeInt(returnNum);
        dest.writeDouble(returnAmount);
        dest.writeDouble(saleAmount);
        dest.writeString(feastTitle);
        dest.writeInt(actualSaleNum);
        dest.writeString(distributeStatus);
        dest.writeString(distributeDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable support finds this field by the exact name CREATOR. newArray only
     * allocates an array of the requested size, with every slot null.
     */
    public static final Creator<SGFamilyFeastOrder> CREATOR = new Creator<SGFamilyFeastOrder>() {
        @Override
        public SGFamilyFeastOrder createFromParcel(Parcel in) {
            return new SGFamilyFeastOrder(in);
        }

        @Override
        public SGFamilyFeastOrder[] newArray(int size) {
            return new SGFamilyFeastOrder[size];
        }
    };
}
