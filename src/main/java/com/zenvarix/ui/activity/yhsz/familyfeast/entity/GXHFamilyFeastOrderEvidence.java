/*
 * Holds an order's summary for evidence pictures: order number, activity, product, quantity,
 * dealer, customer, salesperson, feast title, remark, status values, creator, and the list of
 * table sessions. It is Parcelable, and the nested sessions are written through each
 * GXHFamilyFeastOrderDesk's own writeToParcel. The boxed numbers createTime, buyNum, isCancel,
 * orderType and formStatus may be null, so each is preceded by a marker byte, 0 for null and 1
 * when a value follows. Reading and writing share one field order, so a new field must go in at
 * the same place on both sides.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * description: 宴请订单信息佐证图信息
 * 根据orderType区分是经销商还是终端
 * 1.orderType为1的时候是经销商信息
 * 2.orderType为2的时候是终端信息
 */
public class GXHFamilyFeastOrderEvidence implements Parcelable {
    /**
     * orderNo : 888
     * activityName : 测试活动
     * createTime : 123987465
     * productCode : 2222
     * productName : 天地人和
     * buyNum : 5
     * dealerCode : 3333
     * dealerName : 上海市虹桥海关12345
     * isCancel : 1
     * mainPersonName : 1234
     * mainPersonPhone : 5647
     * feastSessions : [{"id":"sadas6d4asd64a6s4d6d","tableNum":2,"feastDate":132313233,"feastTime":"6544asd1s","feastType":"654654651","feastHotelAddress":"1444","feastHotelPhone":"5464","feastHotel":"4154asda"},{"id":"sadas6d4asd64a6s4d6d","tableNum":6,"feastDate":876546,"feastTime":"100edsa","feastType":"9999","feastHotelAddress":"1002","feastHotelPhone":"44654","feastHotel":"4454"}]
     * orderType : 1
     * terminalName : 大分V
     * feastTitle : 宴会受邀人
     * remark : 备注
     * formStatus : 1
     * creatorName : 922
     */

    public String orderNo;
    public String activityName;
    public Long createTime;
    public String productCode;
    public String productName;
    public Integer buyNum;
    public String dealerCode;
    public String dealerName;
    public Integer isCancel;
    public String mainPersonName;//客户公司名称
    public String mainPersonPhone;//客户联系电话salePerson
    public List<GXHFamilyFeastOrderDesk> feastSessions;
    /**
     * Boxed, so a missing order type stays null and is parcelled as a single 0 byte with no value.
     */
    public Integer orderType;
    public String terminalName;//销售人员名称
    public String feastTitle;//宴会名称
    public String remark;
    public Integer formStatus;
    public String creatorName;
    public String creatorPhone;


    public static final String ORDER_TYPE_DEALER = "1";//酿和家渠道
    public static final String ORDER_TYPE_TERMINAL = "2";//我是酿和渠道
    public static final int ORDER_SALE_STATE_NOT = 0;//未核销
    public static final int ORDER_SALE_STATE_HAD = 1;//已核销

    public static final int ORDER_EVIDENCE_STATE_NOT = 0;//未上传佐证图
    public static final int ORDER_EVIDENCE_STATE_HAD = 1;//已上传佐证图


    public GXHFamilyFeastOrderEvidence() {
    }

    /**
     * Reads in the same order writeToParcel writes, with a marker byte before every boxed number;
     * for createTime = null the stream holds one 0 byte and the next read is productCode, while
     * for createTime = 123987465 it holds byte 1 and then that long.
     */
    protected GXHFamilyFeastOrderEvidence(Parcel in) {
        orderNo = in.readString();
        activityName = in.readString();
        if (in.readByte() == 0) {
            createTime = null;
        } else {
            createTime = in.readLong();
        }
        productCode = in.readString();
        productName = in.readString();
        if (in.readByte() == 0) {
            buyNum = null;
        } else {
            buyNum = in.readInt();
        }
        dealerCode = in.readString();
        dealerName = in.readString();
        if (in.readByte() == 0) {
            isCancel = null;
        } else {
            isCancel = in.readInt();
        }
        mainPersonName = in.readString();
        mainPersonPhone = in.readString();
        // The sessions sit between mainPersonPhone and orderType in the stream and are rebuilt
        // with GXHFamilyFeastOrderDesk.CREATOR; a null list comes back as null.
        feastSessions = in.createTypedArrayList(GXHFamilyFeastOrderDesk.CREATOR);
        if (in.readByte() == 0) {
            orderType = null;
        } else {
            orderType = in.readInt();
        }
        terminalName = in.readString();
        feastTitle = in.readString();
        remark = in.readString();
        if (in.readByte() == 0) {
            formStatus = null;
        } else {
            formStatus = in.readInt();
        }
        creatorName = in.readString();
        creatorPhone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(activityName);
        // Checks for null before writeLong, because unboxing a null Long would throw; the 0 or 1
        // byte written here is what the constructor tests.
        if (createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createTime);
        }
        dest.writeString(productCode);
        dest.writeString(productName);
        if (buyNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(buyNum);
        }
        dest.writeString(dealerCode);
        dest.writeString(dealerName);
        if (isCancel == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isCancel);
        }
        dest.writeString(mainPersonName);
        dest.writeString(mainPersonPhone);
        // Writes the list length and then each desk through its own writeToParcel, so a change to
        // the desk format also moves every field after this one.
        dest.writeTypedList(feastSessions);
        if (orderType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(orderType);
        }
        dest.writeString(terminalName);
        dest.writeString(feastTitle);
        dest.writeString(remark);
        if (formStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(formStatus);
        }
        // creatorPhone is last on both sides, so a field appended after it must also be read after
        // it.
        dest.writeString(creatorName);
        dest.writeString(creatorPhone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GXHFamilyFeastOrderEvidence> CREATOR = new Creator<GXHFamilyFeastOrderEvidence>() {
        @Override
        public GXHFamilyFeastOrderEvidence createFromParcel(Parcel in) {
            return new GXHFamilyFeastOrderEvidence(in);
        }

        @Override
        public GXHFamilyFeastOrderEvidence[] newArray(int size) {
            return new GXHFamilyFeastOrderEvidence[size];
        }
    };
}
