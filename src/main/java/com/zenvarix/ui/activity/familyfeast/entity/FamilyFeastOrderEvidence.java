/*
 * Holds one customer's order voucher with its product, price split, dealer, contact, completion
 * status and list of feast sessions, and passes it between Android components as a Parcelable.
 * writeToParcel writes twenty-six values in a fixed order, ending with the session list, and the
 * Parcel constructor reached through CREATOR reads them back in the same order. The nested
 * sessions are written by each element's own writeToParcel and rebuilt through
 * FamilyFeastOrdeSessions.CREATOR, so that class's read and write order must match as well.
 */
package com.zenvarix.ui.activity.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 客户下单凭证
 * 品鉴会记录
 */
public class FamilyFeastOrderEvidence implements Parcelable {
    /**
     * A String, so checks against a String field such as compeleteStatus must use equals rather
     * than ==, which compares references.
     */
    public static final String COMPELETE_STATUS_UN = "1";

    /**
     * 订单编号
     */
    public String orderNo;
    /**
     * 活动名
     */
    public String activityName;
    /**
     * 下单时间
     */
    public String createTime;
    /**
     * 产品编码
     */
    public String productCode;
    /**
     * 产品名
     */
    public String productName;
    /**
     * 产品单价
     */
    public double productPrice;
    /**
     * 产品图片
     */
    public String picUrl;
    /**
     * 购买数量
     */
    public int buyNum;
    /**
     * 总价
     */
    public double totalAmount;
    /**
     * 经销商代码
     */
    public String dealerCode;
    /**
     * 经销商名称
     */
    public String dealerName;
    /**
     * 是否取消
     */
    public int isCancel;
    /**
     * 姓名
     */
    public String mainPersonName;
    /**
     * 电话
     */
    public String mainPersonPhone;
    /**
     * 备注
     */
    public String remark;
    /**
     * 酒款型号
     */
    public int orderType;
    /**
     * 公司分摊额
     */
    public double companyAmount;
    /**
     * 实付额
     */
    public double actualAmount;
    /**
     * 公司分摊比例
     */
    public double compayScale;
    /**
     * 品鉴会标题
     */
    public String feastTitle;
    /**
     * 订单凭证状态描述
     */
    public String orderEvidenceStatusDesc;
    /**
     * 完成状态描述
     */
    public String compeleteStatusDesc;
    /**
     * 完成状态
     */
    public String compeleteStatus;
    /**
     * 完成状态后的提示信息
     */
    public String tipsMsg;
    /**
     * 是否为国信权益
     */
    public String isFeastGxh;
    /**
     * 风物长宜放眼量品鉴会
     */
    public List<FamilyFeastOrdeSessions> feastSessions;

    public FamilyFeastOrderEvidence() {
    }

    /**
     * Order matters here: three doubles (companyAmount, actualAmount, compayScale) sit between
     * orderType and feastTitle, and reading any of them as anything but a double would misread all
     * later fields.
     */
    protected FamilyFeastOrderEvidence(Parcel in) {
        orderNo = in.readString();
        activityName = in.readString();
        createTime = in.readString();
        productCode = in.readString();
        productName = in.readString();
        productPrice = in.readDouble();
        picUrl = in.readString();
        buyNum = in.readInt();
        totalAmount = in.readDouble();
        dealerCode = in.readString();
        dealerName = in.readString();
        isCancel = in.readInt();
        mainPersonName = in.readString();
        mainPersonPhone = in.readString();
        remark = in.readString();
        orderType = in.readInt();
        companyAmount = in.readDouble();
        actualAmount = in.readDouble();
        compayScale = in.readDouble();
        feastTitle = in.readString();
        orderEvidenceStatusDesc = in.readString();
        compeleteStatusDesc = in.readString();
        compeleteStatus = in.readString();
        tipsMsg = in.readString();
        isFeastGxh = in.readString();
        // Yields null if a null list was written; otherwise each element is built by
        // FamilyFeastOrdeSessions.CREATOR.
        feastSessions = in.createTypedArrayList(FamilyFeastOrdeSessions.CREATOR);
    }

    /**
     * Android uses CREATOR to rebuild the object from a Parcel, for example when it is read back
     * from an Intent extra or a Bundle; newArray only allocates an empty array of the given size.
     */
    public static final Creator<FamilyFeastOrderEvidence> CREATOR = new Creator<FamilyFeastOrderEvidence>() {
        @Override
        public FamilyFeastOrderEvidence createFromParcel(Parcel in) {
            return new FamilyFeastOrderEvidence(in);
        }

        @Override
        public FamilyFeastOrderEvidence[] newArray(int size) {
            return new FamilyFeastOrderEvidence[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the format the Parcel constructor depends on; a new field must be
     * added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(orderNo);
        parcel.writeString(activityName);
        parcel.writeString(createTime);
        parcel.writeString(productCode);
        parcel.writeString(productName);
        parcel.writeDouble(productPrice);
        parcel.writeString(picUrl);
        parcel.writeInt(buyNum);
        parcel.writeDouble(totalAmount);
        parcel.writeString(dealerCode);
        parcel.writeString(dealerName);
        parcel.writeInt(isCancel);
        parcel.writeString(mainPersonName);
        parcel.writeString(mainPersonPhone);
        parcel.writeString(remark);
        parcel.writeInt(orderType);
        parcel.writeDouble(companyAmount);
        parcel.writeDouble(actualAmount);
        parcel.writeDouble(compayScale);
        parcel.writeString(feastTitle);
        parcel.writeString(orderEvidenceStatusDesc);
        parcel.writeString(compeleteStatusDesc);
        parcel.writeString(compeleteStatus);
        parcel.writeString(tipsMsg);
        parcel.writeString(isFeastGxh);
        // Writes the list size, or -1 for a null list, then each session through its own
        // writeToParcel.
        parcel.writeTypedList(feastSessions);
    }
}
