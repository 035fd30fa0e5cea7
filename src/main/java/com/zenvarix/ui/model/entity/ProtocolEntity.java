/*
 * Holds one digital protocol shown in approval details, with its dates, dealer, coded statuses,
 * product lines, points totals and scan-code progress. The label getters turn the string status
 * and type codes into Chinese display text, and return an empty string when a code is null.
 * Parcelling writes every field, including the nested ProProductEntity and ProtocolSiginEntity
 * lists, in one order that the Parcel constructor reads back identically.
 */
package com.zenvarix.ui.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/*
* 审批详情-数字化协议类型
*/
public class ProtocolEntity implements Parcelable {
    public String protocolId;//协议id
    public String protocolName;//协议名称
    /**
     * Only "0" counts as a regular protocol; getProtocolTypeStr labels any other non-null code as
     * temporary.
     */
    public String protocolType;//协议类型 0常规协议，其他临时协议
    public String protocolBegintime;//协议开始时间
    public String protocolEndtime;//协议结束时间
    public String orderCreatetime;//订货开始时间
    public String orderEndtime;//订货结束时间
    public String description;//协议描述
    public String dealerName;//经销商名称
    public String contractualStatus;//合同单状态 0未开始，1执行中，2已过期
    public String protocolStatus;//协议单状态 0未开始，1执行中，2已过期
    public String status;//整体状态 0已签署，1待签署
    /**
     * Rebuilt from a parcel through ProProductEntity.CREATOR; a null list round-trips as null.
     */
    public List<ProProductEntity> protocolInfoVos;//品项信息
    //下面为自己添加的字段
    public String integralTotal;//上限积分
    public String openIntegral;//开瓶积分
    public String storageIntegral;//存储积分
    /*
    新增三个字段
    * 最小单位、经销商ID、客户ID
    * */
    public String terminaleMinUnit;
    public String dealerId;
    public String clientId;

    /*二维码协议字段*/
    public String pushNumber;//激活数量
    public String signNumber;//扫码数量
    public String terminalId;//终端id
    public String terminalName;//终端名称
    public String numToplimit;//数量上限

    /**
     * Per-product scan progress for QR-code protocols; this list is the last thing parcelled and
     * read.
     */
    public List<ProtocolSiginEntity> vos;

    /**
     * Only "0" maps to signed. Any other non-null code, even an unknown one such as "5", is shown
     * as pending signature, and null gives an empty string.
     */
    public String getStatusStr() {
        if (null == status) {
            return "";
        }
        if (TextUtils.equals(status, "0")) {
            return "已签署";
        }
        return "待签署";
    }

    /**
     * Uses the same two-way split as getStatusStr: "0" gives regular, any other non-null code
     * gives temporary, and null gives an empty string.
     */
    public String getProtocolTypeStr() {
        if (null == protocolType) {
            return "";
        }
        if (TextUtils.equals(protocolType, "0")) {
            return "常规协议";
        }
        return "临时协议";
    }

    /**
     * Unlike the two getters above, unknown codes are not lumped into one label. Only "0", "1" and
     * "2" map to not started, in progress and expired, and any other value gives an empty string,
     * just as null does.
     */
    public String getContractualStatuseStr() {
        if (null == contractualStatus) {
            return "";
        }
        if (TextUtils.equals(contractualStatus, "0")) {
            return "未开始";
        } else if (TextUtils.equals(contractualStatus, "1")) {
            return "执行中";
        } else if (TextUtils.equals(contractualStatus, "2")) {
            return "已过期";
        }
        return "";
    }

    /**
     * Same mapping as getContractualStatuseStr, but it reads protocolStatus; "2" yields expired,
     * and "3" yields an empty string.
     */
    public String getProtocolStatusStr() {
        if (null == protocolStatus) {
            return "";
        }
        if (TextUtils.equals(protocolStatus, "0")) {
            return "未开始";
        } else if (TextUtils.equals(protocolStatus, "1")) {
            return "执行中";
        } else if (TextUtils.equals(protocolStatus, "2")) {
            return "已过期";
        }
        return "";
    }

    public ProtocolEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.protocolId);
        dest.writeString(this.protocolName);
        dest.writeString(this.protocolType);
        dest.writeString(this.protocolBegintime);
        dest.writeString(this.protocolEndtime);
        dest.writeString(this.orderCreatetime);
        dest.writeString(this.orderEndtime);
        dest.writeString(this.description);
        dest.writeString(this.dealerName);
        dest.writeString(this.contractualStatus);
        dest.writeString(this.protocolStatus);
        dest.writeString(this.status);
        dest.writeTypedList(this.protocolInfoVos);
        dest.writeString(this.integralTotal);
        dest.writeString(this.openIntegral);
        dest.writeString(this.storageIntegral);
        dest.writeString(this.terminaleMinUnit);
        dest.writeString(this.dealerId);
        dest.writeString(this.clientId);
        dest.writeString(this.pushNumber);
        dest.writeString(this.signNumber);
        dest.writeString(this.terminalId);
        dest.writeString(this.terminalName);
        dest.writeString(this.numToplimit);
        dest.writeTypedList(this.vos);
    }

    protected ProtocolEntity(Parcel in) {
        this.protocolId = in.readString();
        this.protocolName = in.readString();
        this.protocolType = in.readString();
        this.protocolBegintime = in.readString();
        this.protocolEndtime = in.readString();
        this.orderCreatetime = in.readString();
        this.orderEndtime = in.readString();
        this.description = in.readString();
        this.dealerName = in.readString();
        this.contractualStatus = in.readString();
        this.protocolStatus = in.readString();
        this.status = in.readString();
        // Must use ProProductEntity.CREATOR here, because that is the element type writeToParcel
        // wrote at this position.
        this.protocolInfoVos = in.createTypedArrayList(ProProductEntity.CREATOR);
        this.integralTotal = in.readString();
        this.openIntegral = in.readString();
        this.storageIntegral = in.readString();
        this.terminaleMinUnit = in.readString();
        this.dealerId = in.readString();
        this.clientId = in.readString();
        this.pushNumber = in.readString();
        this.signNumber = in.readString();
        this.terminalId = in.readString();
        this.terminalName = in.readString();
        this.numToplimit = in.readString();
        // Read last, mirroring the final writeTypedList of vos.
        this.vos = in.createTypedArrayList(ProtocolSiginEntity.CREATOR);
    }

    /**
     * Android calls createFromParcel to rebuild one protocol and newArray to allocate arrays when
     * it unparcels collections.
     */
    public static final Creator<ProtocolEntity> CREATOR = new Creator<ProtocolEntity>() {
        @Override
        public ProtocolEntity createFromParcel(Parcel source) {
            return new ProtocolEntity(source);
        }

        @Override
        public ProtocolEntity[] newArray(int size) {
            return new ProtocolEntity[size];
        }
    };
}
