/*
 * Holds the detailed view of one family-feast order and passes it between Android components as a
 * Parcelable. It carries the order fields together with three nested lists: sessions, returns and
 * outbound sale boxes. It also holds integer codes for order state, sale state and receipt state.
 * CREATOR.createFromParcel calls the Parcel constructor, which reads the values in the order
 * writeToParcel wrote them. Its field set and parcel layout differ from SGFamilyFeastOrder, so
 * neither class can decode a parcel written by the other.
 */
package com.zenvarix.ui.activity.sg.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastReturn;

import java.util.List;

public class SGFamilyFeastOrderInfo implements Parcelable {
    //MQ订单状态-待确定
    public static final int ORDER_STATE_UN_CONFIRM = 0;
    //MQ订单状态-待出库
    public static final int ORDER_STATE_WAIT_OUT = 1;
    //MQ订单状态-已完成
    public static final int ORDER_STATE_COMPLETED = 2;
    //MQ订单状态-关闭
    public static final int ORDER_STATE_CLOSE = 3;
    //MQ订单状态-取消
    public static final int ORDER_STATE_CANCEL = 100;
    //奖励单
    public static final String ORDER_TYPE_DEALER = "1";
    //自购单
    public static final String ORDER_TYPE_TERMINAL = "2";
    //卖券未出库
    public static final int ORDER_SALE_STATE_NOT = 0;
    //卖券已出库
    public static final int ORDER_SALE_STATE_HAD = 1;
    //订单无票据
    public static final int ORDER_EVIDENCE_STATE_NOT = 0;
    //订单有票据
    public static final int ORDER_EVIDENCE_STATE_HAD = 1;
    public String positionCode;
    public String applyNo;
    public String activityName;
    public String activityCode;
    public String orderNo;
    public String orderSource;
    /**
     * orderType is an int here, parcelled with writeInt, while SGFamilyFeastOrder carries the same
     * value as a String.
     */
    public int orderType;//订单类型 1-（货款）奖励提货券单 2-（货款）自购提货券单
    public String recTerminalCode;
    public String recTerminalName;
    public String terminalCode;
    public String terminalName;
    public String creatorName;
    public String creatorPhone;
    public String productCode;
    public String productName;
    public String picUrl;
    public double productPrice;
    public int buyNum;
    public String rightsData;//权益兑换时间
    public String otherInterests;//其他权益
    public String giftProductCode1;
    public String giftProductName1;
    public int giftProductNum1;
    public String giftProductCode2;
    public String giftProductName2;
    public int giftProductNum2;
    public double companyAmount;//批复总金额
    public double actualAmount;//实际总金额
    public double compayScale;//公司支持比例
    public String mainPersonName;//主办人姓名
    public String mainPersonPhone;//主办人电话
    public String operatorName;//经办人姓名
    public String operatorPhone;//经办人电话
    public String relationship;//和主办人关系
    public String dealerCode;
    public String dealerName;
    public String remark;
    public double totalAmount;
    /**
     * createTime is parcelled here as a String with writeString. SGFamilyFeastOrder parcels it as
     * a long.
     */
    public String createTime;
    public String payTypeCode;
    public String payType;
    public String saleOrderNo;//核销券码
    public List<SGFamilyFeastOrderDesk> feastSessions;
    public List<FamilyFeastReturn> returnList;
    /**
     * Each sale-box element is written and read through SGFamilyFeastBox's own writeToParcel and
     * CREATOR, and it is parcelled right after returnList. A null list round-trips as null.
     */
    public List<SGFamilyFeastBox> saleList;
    public int returnNum;//退券总数量
    public int returnSaleNum;//已出库退券数量
    public double returnAmount;//总退款金额
    public double saleAmount;//已出库金额
    public String feastTitle;//宴席主题
    public int actualSaleNum;//实际卖券数量
    public String distributeStatus;
    public String distributeDesc;
    /**
     * The ORDER_STATE_* codes are 0, 1, 2, 3 and 100, so they do not form one contiguous range.
     * For example, a check such as status <= ORDER_STATE_CLOSE leaves out ORDER_STATE_CANCEL, and
     * an array indexed by status would need 101 slots.
     */
    public int status;//订单状态 0:待确定 1:待出库 2:已完成 3:关闭 100:取消
    /**
     * Holds ORDER_SALE_STATE_NOT (0) or ORDER_SALE_STATE_HAD (1). The default 0 reads as not yet
     * shipped out.
     */
    public int saleStatus;//卖券状态 0未出库 1已出库
    public int evidenceStatus;//订单票据状态 0:无 1:有
    /**
     * These three fields are declared last and also parcelled last, after evidenceStatus. In
     * SGFamilyFeastOrder the same fields sit right after relationship, which is another reason the
     * two layouts differ.
     */
    public String handlePerson;
    public String handlePersonTel;
    public String pmRelation;

    public SGFamilyFeastOrderInfo() {
    }

    /**
     * Values are read in the same sequence writeToParcel writes them. The reads of returnSaleNum,
     * status, saleStatus and evidenceStatus fall at fixed positions among the other ints and
     * doubles, so a missing or extra read there shifts every later field.
     */
    protected SGFamilyFeastOrderInfo(Parcel in) {
        positionCode = in.readString();
        applyNo = in.readString();
        activityName = in.readString();
        activityCode = in.readString();
        orderNo = in.readString();
        orderSource = in.readString();
        orderType = in.readInt();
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
        dealerCode = in.readString();
        dealerName = in.readString();
        remark = in.readString();
        totalAmount = in.readDouble();
        createTime = in.readString();
        payTypeCode = in.readString();
        payType = in.readString();
        saleOrderNo = in.readString();
        // The three lists are read in the order sessions, returns, sale boxes, matching the three
        // writeTypedList calls. Each list is decoded by its element type's CREATOR.
        feastSessions = in.createTypedArrayList(SGFamilyFeastOrderDesk.CREATOR);
        returnList = in.createTypedArrayList(FamilyFeastReturn.CREATOR);
        saleList = in.createTypedArrayList(SGFamilyFeastBox.CREATOR);
        returnNum = in.readInt();
        returnSaleNum = in.readInt();
        returnAmount = in.readDouble();
        saleAmount = in.readDouble();
        feastTitle = in.readString();
        actualSaleNum = in.readInt();
        distributeStatus = in.readString();
        distributeDesc = in.readString();
        status = in.readInt();
        saleStatus = in.readInt();
        evidenceStatus = in.readInt();
        handlePerson = in.readString();
        handlePersonTel = in.readString();
        pmRelation = in.readString();
    }

    /**
     * Each value is written in declaration order, so the constructor can read it back by position.
     * flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(positionCode);
        dest.writeString(applyNo);
        dest.writeString(activityName);
        dest.writeString(activityCode);
        dest.writeString(orderNo);
        dest.writeString(orderSource);
        dest.writeInt(orderType);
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
        dest.writeString(createTime);
        dest.writeString(payTypeCode);
        dest.writeString(payType);
        dest.writeString(saleOrderNo);
        // Each call writes a length, or -1 for null, followed by the elements. Swapping two of
        // these calls would make the reader decode one element type with another type's CREATOR.
        dest.writeTypedList(feastSessions);
        dest.writeTypedList(returnList);
        dest.writeTypedList(saleList);
        dest.writeInt(returnNum);
        dest.writeInt(returnSaleNum);
        dest.writeDouble(returnAmount);
        dest.writeDouble(saleAmount);
        dest.writeString(feastTitle);
        dest.writeInt(actualSaleNum);
        dest.writeString(distributeStatus);
        dest.writeString(distributeDesc);
        dest.writeInt(status);
        dest.writeInt(saleStatus);
        dest.writeInt(evidenceStatus);
        dest.writeString(handlePerson);
        dest.writeString(handlePersonTel);
        dest.writeString(pmRelation);
    }

    /**
     * Returns 0 because no file descriptors are among the parcelled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable support finds this field by the exact name CREATOR. newArray returns an
     * array of the requested size with every slot null.
     */
    public static final Creator<SGFamilyFeastOrderInfo> CREATOR = new Creator<SGFamilyFeastOrderInfo>() {
        @Override
        public SGFamilyFeastOrderInfo createFromParcel(Parcel in) {
            return new SGFamilyFeastOrderInfo(in);
        }

        @Override
        public SGFamilyFeastOrderInfo[] newArray(int size) {
            return new SGFamilyFeastOrderInfo[size];
        }
    };
}
