/*
 * Holds one family-feast order as received and displayed: identifiers, ordering and receiving
 * terminals, creator, product, price and quantity, two gift-product slots, amounts and ratio, host
 * and handler contacts, dealer, payment type, seating sessions, return requests, sales figures,
 * and allocation and award flags. It is Parcelable with a single long layout. The Parcel
 * constructor reads every field in exactly the order writeToParcel writes it, and the two nested
 * lists are handed element by element to FamilyFeastOrderDesk and FamilyFeastReturn. Any new field
 * must be inserted at the same position on both sides.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FamilyFeastOrder implements Parcelable {

    /**
     * String codes for orderType. Compare them with equals, since == on a string read back from a
     * Parcel compares references, not text.
     */
    public static final String ORDER_TYPE_DEALER = "1";//经销商

    public static final String ORDER_TYPE_TERMINAL = "2";//终端订单

    /**
     * String codes for payTypeCode, compared the same way as the order-type codes above.
     */
    public static final String ORDER_PAY_TYPE_ONLINE = "0";//线上支付

    public static final String ORDER_PAY_TYPE_OFFLINE = "1";//线下支付

    public String applyNo; //	家宴申请编号 string
    public String activityName; //	参与活动名称	string
    public String activityCode; //	参与活动编号	string
    public String orderNo; //	家宴订单编号	string
    public String orderSource; //	订单来源	string	终端扫码,第三方
    public String orderType; //	订单类型	string	1、经销商2、终端
    public String recTerminalCode;//收货终端编号	string
    public String recTerminalName;//收货终端名称	string
    public String terminalCode;//下单终端编号	string
    public String terminalName;//下单终端名称	string
    public String creatorName;//创建人姓名	string
    public String creatorPhone;//创建人电话	string
    public String productCode; //	购买产品编号	string
    public String productName; //	购买产品名称	string
    public String picUrl; //	产品图片	string
    public double productPrice;//	产品价格	number
    public int buyNum; //	购买数量	number
    public String rightsData; //	赠送数据	string
    public String otherInterests;//其他权益	string
    /**
     * Gift products are flattened into two fixed slots, each a code, name and count, instead of a
     * list. A third gift has no field to go in.
     */
    public String giftProductCode1;//赠送产品编号1	string
    public String giftProductName1;//赠送产品名称1	string
    /**
     * Counts are primitive ints, so an empty slot holds 0.
     */
    public int giftProductNum1;//赠送产品数量1	number
    public String giftProductCode2;//赠送产品编号2	string
    public String giftProductName2;//赠送产品名称2	string
    public int giftProductNum2;//赠送产品数量2	number
    public double companyAmount;//公司支配	number
    public double actualAmount;//订单实际金额
    public double compayScale;//赠送比例
    public String mainPersonName;//主宴人姓名
    public String mainPersonPhone;//主宴人电话
    public String operatorName;//经办人姓名
    public String operatorPhone;//经办人电话
    public String relationship;//与主宴人关系
    public String dealerCode;//归属经销商编码
    public String dealerName;//归属经销商名称
    public String remark;//订单备注
    public double totalAmount;//活动总额度
    /**
     * A raw long, like the times in FamilyFeastActivity. No conversion to a date happens in this
     * class.
     */
    public long createTime;//订单创建日期
    public String payTypeCode;//支付类型编码	string	线上支付:0，线下门店支付:1
    public String payType;//支付类型名称	string
    public String saleOrderNo;// 	经销商订单编号
    public List<FamilyFeastOrderDesk> feastSessions;//家宴订单入桌场次列表
    public List<FamilyFeastReturn> returnList;//申请退货列表
    public int returnNum;//退货箱数
    public double returnAmount;//退货金金额
    public double saleAmount;//实销额度
    public String feastTitle;//举办名称
    public int actualSaleNum;//实销箱数
    public String distributeStatus;//被分配状态	STRING
    public String distributeDesc;//被分配描述	STRING
    /**
     * These flags are strings, not booleans, so test them by string equality. A null value parcels
     * back as null.
     */
    public String isFeastAward;//是否举办宴会奖励	STRING	0:否；1:是
    public String isFeastGxh;//是否在广宴汇	STRING	0:否；1:是

    public FamilyFeastOrder() {
    }

    /**
     * Reads fields back in the write order of writeToParcel. Strings, ints, doubles and the long
     * are interleaved, so one read of the wrong type, such as readInt where writeDouble was used,
     * silently corrupts every field that follows rather than failing at that point.
     */
    protected FamilyFeastOrder(Parcel in) {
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
        // productPrice is a double and buyNum an int, and both sides must keep this pair in the
        // same order and with these types.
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
        dealerCode = in.readString();
        dealerName = in.readString();
        remark = in.readString();
        totalAmount = in.readDouble();
        createTime = in.readLong();
        payTypeCode = in.readString();
        payType = in.readString();
        saleOrderNo = in.readString();
        // Both lists are rebuilt by the element classes' CREATORs, so changing the field order of
        // FamilyFeastOrderDesk or FamilyFeastReturn changes this layout too. A list written as
        // null comes back as null.
        feastSessions = in.createTypedArrayList(FamilyFeastOrderDesk.CREATOR);
        returnList = in.createTypedArrayList(FamilyFeastReturn.CREATOR);
        // These scalars are read only after both lists are fully consumed, so on the write side
        // they must also stay after the two lists.
        returnNum = in.readInt();
        returnAmount = in.readDouble();
        saleAmount = in.readDouble();
        feastTitle = in.readString();
        actualSaleNum = in.readInt();
        distributeStatus = in.readString();
        distributeDesc = in.readString();
        isFeastAward = in.readString();
        isFeastGxh = in.readString();
    }

    public static final Creator<FamilyFeastOrder> CREATOR = new Creator<FamilyFeastOrder>() {
        @Override
        public FamilyFeastOrder createFromParcel(Parcel in) {
            return new FamilyFeastOrder(in);
        }

        @Override
        public FamilyFeastOrder[] newArray(int size) {
            return new FamilyFeastOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the layout the Parcel constructor reads: each field once, in declaration order, with
     * a call matching its type. Edit both methods together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeString(dealerCode);
        dest.writeString(dealerName);
        dest.writeString(remark);
        dest.writeDouble(totalAmount);
        dest.writeLong(createTime);
        dest.writeString(payTypeCode);
        dest.writeString(payType);
        dest.writeString(saleOrderNo);
        // writeTypedList writes each element through its own writeToParcel, pairing with
        // createTypedArrayList in the constructor.
        dest.writeTypedList(feastSessions);
        dest.writeTypedList(returnList);
        dest.writeInt(returnNum);
        dest.writeDouble(returnAmount);
        dest.writeDouble(saleAmount);
        dest.writeString(feastTitle);
        dest.writeInt(actualSaleNum);
        dest.writeString(distributeStatus);
        dest.writeString(distributeDesc);
        dest.writeString(isFeastAward);
        // The last field written, so the constructor must also end with isFeastGxh.
        dest.writeString(isFeastGxh);
    }
}
