/*
 * Records one inspection document item so it can travel between screens as a Parcelable Intent
 * extra; PerformTaskViewModel reads it under KEY_DATA. It carries form, item and apply numbers,
 * inspect ids, status strings, counters, the terminal code and an optional nested FormItem. The
 * Parcel constructor and writeToParcel handle these in one fixed order, so adding a field means
 * adding it at the same position in both.
 */
package com.zenvarix.ui.supervise.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Inspect implements Parcelable {

    public String formNo;//表单编号
    public String formType;//GWG(公函) ZLB(证了呗) FZ(返陈)
    public String itemNo;//单据条目编号
    public String applyNo;//申请单号
    public boolean payType;//付款方式
    public String inspectId;//稽查单id
    public long inspectDetailId;//单据条目id
    public String inspectStatus;//稽查状态（稽查状态）   字典取数:obu.getDict("INSPECT_STATUS")
    public String inspectDetailExeStatus;//单据条目执行状态（处理状态）  字典取数:obu.getDict("PERFORTYPE_STATUS")
    public String activityTypeCodeSub;
    public String activityTypeNumber;//投放进度
    public int isAuditWithhold;//是否扣审核金额；0为否，1为是。包含扣2%的和扣保底的场景。
    public String zcmId;
    public String terminalCode;//网点编码
    public int status;//表单状态
    public String type;//广告/稽查 AD广告 FA稽查
    /**
     * 单据的处理状态
     */
    public String exeStatus;
    //ZLB项
    public FormItem formItem;

    public Inspect() {
    }

    protected Inspect(Parcel in) {
        formNo = in.readString();
        formType = in.readString();
        itemNo = in.readString();
        applyNo = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching the writeByte in
        // writeToParcel; any non-zero byte reads back as true.
        payType = in.readByte() != 0;
        inspectId = in.readString();
        inspectDetailId = in.readLong();
        inspectStatus = in.readString();
        inspectDetailExeStatus = in.readString();
        activityTypeCodeSub = in.readString();
        activityTypeNumber = in.readString();
        isAuditWithhold = in.readInt();
        zcmId = in.readString();
        terminalCode = in.readString();
        status = in.readInt();
        type = in.readString();
        exeStatus = in.readString();
        // FormItem's class loader lets the nested object be found on read; a null formItem written
        // by writeParcelable reads back as null.
        formItem = in.readParcelable(FormItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(formNo);
        dest.writeString(formType);
        dest.writeString(itemNo);
        dest.writeString(applyNo);
        dest.writeByte((byte) (payType ? 1 : 0));
        dest.writeString(inspectId);
        dest.writeLong(inspectDetailId);
        dest.writeString(inspectStatus);
        dest.writeString(inspectDetailExeStatus);
        dest.writeString(activityTypeCodeSub);
        dest.writeString(activityTypeNumber);
        dest.writeInt(isAuditWithhold);
        dest.writeString(zcmId);
        dest.writeString(terminalCode);
        dest.writeInt(status);
        dest.writeString(type);
        dest.writeString(exeStatus);
        // Written last so it lines up with the constructor's final read; the flags are passed on
        // to the nested FormItem.
        dest.writeParcelable(formItem, flags);
    }

    public static final Creator<Inspect> CREATOR = new Creator<Inspect>() {
        @Override
        public Inspect createFromParcel(Parcel in) {
            return new Inspect(in);
        }

        @Override
        public Inspect[] newArray(int size) {
            return new Inspect[size];
        }
    };
}
