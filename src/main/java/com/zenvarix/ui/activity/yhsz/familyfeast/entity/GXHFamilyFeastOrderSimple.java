/*
 * Holds one family feast order summary as public fields and flattens it into an Android Parcel so
 * it can move between components, for example as an Intent extra. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order and with the same types.
 * That sequence does not follow the field declarations, since positionCode goes first and
 * activityName comes before activityCode. The two nested lists are handled by the CREATOR objects
 * of their element types, and the two nullable Integer fields travel behind a one-byte presence
 * flag.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastReturn;

import java.util.List;

public class GXHFamilyFeastOrderSimple implements Parcelable {
    public static final String ORDER_TYPE_DEALER = "1";
    public static final String ORDER_TYPE_TERMINAL = "2";

    /**
     * Sale-state values are ints, while the order-type and pay-type codes beside them are Strings,
     * so each group must be compared in its own type.
     */
    public static final int ORDER_SALE_STATE_HAD = 1;
    public static final int ORDER_SALE_STATE_NOT = 0;

    public static final String ORDER_PAY_TYPE_OFFLINE = "1";
    public static final String ORDER_PAY_TYPE_ONLINE = "0";

    public String applyNo;
    public String orderNo;
    public String orderSource;
    public int orderType;
    public String recTerminalCode;
    public String recTerminalName;
    public String terminalCode;
    public String terminalName;
    public String creatorName;
    public String creatorPhone;
    public String activityCode;
    public String activityName;
    public String productCode;
    public String productName;
    public String picUrl;
    public double productPrice;
    public int buyNum;
    public String rightsData;
    public String otherInterests;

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

    public String positionCode;

    public long createTime;

    /**
     * Written with writeTypedList and rebuilt with GXHFamilyFeastOrderDesk.CREATOR. A null list is
     * stored as a -1 count and comes back as null, and an empty list comes back as an empty
     * ArrayList.
     */
    public List<GXHFamilyFeastOrderDesk> feastSessions;

    public List<FamilyFeastReturn> returnList;

    public int returnNum;
    public double returnAmount;
    public double saleAmount;

    public String feastTitle;
    public int actualSaleNum;

    public String distributeStatus;
    public String distributeDesc;

    /**
     * Boxed, so a missing value stays null after parceling; the presence byte in writeToParcel
     * keeps this apart from a real 0.
     */
    public Integer formStatus;
    public Integer orderEvidenceStatus;
    public String orderEvidenceStatusDesc;
    public String compeleteStatus;
    public String compeleteStatusDesc;

    public String tipsMsg;

    /**
     * Leaves every field at its Java default (null for objects, 0 or 0.0 for numbers) so callers
     * can fill the public fields directly.
     */
    public GXHFamilyFeastOrderSimple() {
    }

    /**
     * Rebuilds an order from a Parcel produced by writeToParcel. Each read must match the write at
     * the same position, because a Parcel stores no field names and one shifted read misaligns
     * every value after it.
     */
    protected GXHFamilyFeastOrderSimple(Parcel in) {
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
        createTime = in.readLong();
        feastSessions = in.createTypedArrayList(GXHFamilyFeastOrderDesk.CREATOR);
        returnList = in.createTypedArrayList(FamilyFeastReturn.CREATOR);
        returnNum = in.readInt();
        returnAmount = in.readDouble();
        saleAmount = in.readDouble();
        feastTitle = in.readString();
        actualSaleNum = in.readInt();
        distributeStatus = in.readString();
        distributeDesc = in.readString();
        // A 0 byte means the writer had null and no int follows; any other byte means an int
        // follows. For example, formStatus 2 is stored as byte 1 then int 2, while null is stored
        // as byte 0 alone.
        byte formStatusByte = in.readByte();
        if (formStatusByte == 0) {
            formStatus = null;
        } else {
            formStatus = in.readInt();
        }
        byte evidenceStatusByte = in.readByte();
        if (evidenceStatusByte == 0) {
            orderEvidenceStatus = null;
        } else {
            orderEvidenceStatus = in.readInt();
        }
        orderEvidenceStatusDesc = in.readString();
        compeleteStatus = in.readString();
        compeleteStatusDesc = in.readString();
        tipsMsg = in.readString();
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, and flags are ignored. A
     * new field must be added at the same position in both methods.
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
        dest.writeLong(createTime);
        dest.writeTypedList(feastSessions);
        dest.writeTypedList(returnList);
        dest.writeInt(returnNum);
        dest.writeDouble(returnAmount);
        dest.writeDouble(saleAmount);
        dest.writeString(feastTitle);
        dest.writeInt(actualSaleNum);
        dest.writeString(distributeStatus);
        dest.writeString(distributeDesc);
        // The presence byte goes first so the reader knows whether to read an int; an int written
        // every time could not represent null.
        if (formStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(formStatus);
        }
        if (orderEvidenceStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(orderEvidenceStatus);
        }
        dest.writeString(orderEvidenceStatusDesc);
        dest.writeString(compeleteStatus);
        dest.writeString(compeleteStatusDesc);
        dest.writeString(tipsMsg);
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable. Android uses it to rebuild instances from a Parcel, and it can be
     * passed to createTypedArrayList when a list of these orders is read.
     */
    public static final Creator<GXHFamilyFeastOrderSimple> CREATOR = new Creator<GXHFamilyFeastOrderSimple>() {
        @Override
        public GXHFamilyFeastOrderSimple createFromParcel(Parcel in) {
            return new GXHFamilyFeastOrderSimple(in);
        }

        @Override
        public GXHFamilyFeastOrderSimple[] newArray(int size) {
            return new GXHFamilyFeastOrderSimple[size];
        }
    };
}
