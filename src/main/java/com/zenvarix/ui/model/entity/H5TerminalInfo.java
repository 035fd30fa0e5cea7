/*
 * Carries one terminal record, the element type of H5ClientInfo.list, covering its names and
 * codes, address, licence and photo ids, location, categories and nested contact people. It
 * flattens the record into an Android Parcel so it can pass between components. writeToParcel and
 * the Parcel constructor must walk the same fields in the same order. The boxed numeric fields are
 * each prefixed by a presence byte, while strings and lists rely on Parcel's own null handling.
 * CREATOR is the entry point Android uses to rebuild instances, including the nested
 * TerminalLinkManVosBean list.
 */
package com.zenvarix.ui.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class H5TerminalInfo implements Parcelable {
    /***
     * 0：未确认；1：已确认；2：已失效
     */
    public final static int H5_TERMINAL_STATUS_UN_CONFIRM = 0x00;
    /**
     * Together with the unconfirmed constant above, these are the three documented values for
     * status. Because status is a nullable Integer, check it for null or use equals rather than
     * unboxing it.
     */
    public final static int H5_TERMINAL_STATUS_CONFIRMED = 0x01;
    public final static int H5_TERMINAL_STATUS_INVALID = 0x02;

    /**
     * Boxed so that an absent id stays null instead of becoming 0; writeToParcel sends a presence
     * byte before it.
     */
    public Long id;// 终端的id
    public String terminalName;// 终端名称
    public String channelType;// 终端渠道类型
    public String channelTypeName;// 终端渠道类型名称
    public String extChar24;// 终端所属群代码
    public String extChar24Name;// 终端所属群名称
    public String franchiserName;// 所属经销商名称
    public String franchiserCode;// 所属经销商代码
    public String terminalTypeName;// 终端类型名称
    public String terminalType;// 终端类型代码
    public String extNumber1;// 终端级别
    public String undefinedStatus;// 新增终端状态
    public String areaDetail;// 终端地址
    public String extChar15;// 临时营养代表代码
    public String extChar16;// 临时营养开始时间
    public String extChar17;// 临时营养结束时间
    public String province;// 省
    public String city;// 市
    public String area;// 县(区)
    public String extChar18;// 乡
    public String address;// 导航地址
    public String extChar7;// 门头照片图片id
    public String extChar8;// 销售小票图片id
    public String extChar10;// 冰箱图片id
    public String extChar9;// 清场图片id
    public String extChar13;// 边界范围照片图片id
    public String extChar1;// 营业执照名称
    public String extChar2;// 营业执照注册号
    public String extChar3;// 营业执照有效期： YYYY-MM-DD
    /**
     * Holds "add" only for objects made with new. The Parcel constructor overwrites it with
     * whatever was parcelled, which may be null.
     */
    public String optCodeDesc = "add";// 添加的类型   add modify delete
    public List<String> categorys; // 经营品项
    /**
     * Latitude and longitude are boxed so that a missing coordinate stays null rather than 0.0,
     * which would be a real point. Each coordinate gets its own presence byte when parcelled.
     */
    public Double latitude;// 纬度
    public Double longitude;// 经度
    public List<TerminalLinkManVosBean> terminalLinkManVos; // 终端联系人信息
    public String shareUserId;// 共享人
    public String sharePositionCode;// 共享人编码
    public String createDate;//创建时间
    public String createName;//创建人
    /**
     * Nullable, so it is parcelled behind a presence byte and read back as null when that byte is
     * 0.
     */
    public Integer status;//0：未确认；1：已确认；2：已失效

    /**
     * A contact person nested inside a terminal; the outer class parcels these as a typed list.
     * This class's own write and read order must therefore stay aligned on its own, separate from
     * the outer class.
     */
    public static class TerminalLinkManVosBean implements Parcelable {
        public String linkman;//联系人名称
        public String linkmanMobile;//联系人电话
        public String linkmanPhone;//联系人电话
        public String linkmanType;//联系人类型 0：关键决策人；1：其他联系人
        public String positionDesc;//岗位描述 目前只有线下营养代表才有这个字段
        public String qqNum;//QQ号
        public String wechat;//微信号


        public TerminalLinkManVosBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.linkman);
            dest.writeString(this.linkmanMobile);
            dest.writeString(this.linkmanPhone);
            dest.writeString(this.linkmanType);
            dest.writeString(this.positionDesc);
            dest.writeString(this.qqNum);
            dest.writeString(this.wechat);
        }

        protected TerminalLinkManVosBean(Parcel in) {
            this.linkman = in.readString();
            this.linkmanMobile = in.readString();
            this.linkmanPhone = in.readString();
            this.linkmanType = in.readString();
            this.positionDesc = in.readString();
            this.qqNum = in.readString();
            this.wechat = in.readString();
        }

        /**
         * Passed by the outer Parcel constructor to createTypedArrayList to rebuild each contact.
         */
        public static final Creator<TerminalLinkManVosBean> CREATOR = new Creator<TerminalLinkManVosBean>() {
            @Override
            public TerminalLinkManVosBean createFromParcel(Parcel source) {
                return new TerminalLinkManVosBean(source);
            }

            @Override
            public TerminalLinkManVosBean[] newArray(int size) {
                return new TerminalLinkManVosBean[size];
            }
        };

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence byte: a null id writes only a 0 byte. An id of 42 writes a 1 byte and then the
        // long 42, so the reader knows whether to consume the 8 further bytes.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.terminalName);
        // Here the name is written before its code, and the same holds for extChar24Name and
        // extChar24. The constructor reads them in this same order, so reordering only one side
        // would swap the two values.
        dest.writeString(this.channelTypeName);
        dest.writeString(this.channelType);
        dest.writeString(this.extChar24Name);
        dest.writeString(this.extChar24);
        dest.writeString(this.franchiserName);
        dest.writeString(this.franchiserCode);
        dest.writeString(this.terminalTypeName);
        dest.writeString(this.terminalType);
        dest.writeString(this.extNumber1);
        dest.writeString(this.undefinedStatus);
        dest.writeString(this.areaDetail);
        dest.writeString(this.extChar15);
        dest.writeString(this.extChar16);
        dest.writeString(this.extChar17);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeString(this.extChar18);
        dest.writeString(this.address);
        dest.writeString(this.extChar7);
        dest.writeString(this.extChar8);
        dest.writeString(this.extChar10);
        dest.writeString(this.extChar9);
        dest.writeString(this.extChar13);
        dest.writeString(this.extChar1);
        dest.writeString(this.extChar2);
        dest.writeString(this.extChar3);
        // Each coordinate gets its own flag, so latitude can be present while longitude is null
        // and the reader still stays in step.
        if (this.latitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.latitude);
        }
        if (this.longitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.longitude);
        }
        // A null list is written as a count of -1 and comes back as null, while an empty list
        // comes back as an empty list.
        dest.writeTypedList(this.terminalLinkManVos);
        dest.writeString(this.shareUserId);
        dest.writeString(this.sharePositionCode);
        dest.writeString(this.createDate);
        dest.writeString(this.createName);
        // Same presence-byte scheme as id: a 0 byte alone for null, or a 1 byte followed by the
        // int.
        if (this.status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.status);
        }
        // categorys and optCodeDesc are written after status even though they are declared
        // earlier; the reader takes them last as well.
        dest.writeStringList(this.categorys);
        dest.writeString(this.optCodeDesc);
    }

    public H5TerminalInfo() {
    }

    /**
     * Consumes exactly what writeToParcel produced, in that order. A 0 byte before id, latitude,
     * longitude or status means the value was null and nothing more was written for it.
     */
    protected H5TerminalInfo(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.terminalName = in.readString();
        this.channelTypeName = in.readString();
        this.channelType = in.readString();
        this.extChar24Name = in.readString();
        this.extChar24 = in.readString();
        this.franchiserName = in.readString();
        this.franchiserCode = in.readString();
        this.terminalTypeName = in.readString();
        this.terminalType = in.readString();
        this.extNumber1 = in.readString();
        this.undefinedStatus = in.readString();
        this.areaDetail = in.readString();
        this.extChar15 = in.readString();
        this.extChar16 = in.readString();
        this.extChar17 = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.extChar18 = in.readString();
        this.address = in.readString();
        this.extChar7 = in.readString();
        this.extChar8 = in.readString();
        this.extChar10 = in.readString();
        this.extChar9 = in.readString();
        this.extChar13 = in.readString();
        this.extChar1 = in.readString();
        this.extChar2 = in.readString();
        this.extChar3 = in.readString();
        if (in.readByte() == 0) {
            this.latitude = null;
        } else {
            this.latitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.longitude = null;
        } else {
            this.longitude = in.readDouble();
        }
        // Rebuilds each contact through the nested CREATOR, and yields null if the writer had a
        // null list.
        this.terminalLinkManVos = in.createTypedArrayList(TerminalLinkManVosBean.CREATOR);
        this.shareUserId = in.readString();
        this.sharePositionCode = in.readString();
        this.createDate = in.readString();
        this.createName = in.readString();
        if (in.readByte() == 0) {
            this.status = null;
        } else {
            this.status = in.readInt();
        }
        // Pairs with writeStringList, so a null category list round-trips as null.
        this.categorys = in.createStringArrayList();
        this.optCodeDesc = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild one terminal and newArray to allocate arrays when
     * it unparcels collections.
     */
    public static final Creator<H5TerminalInfo> CREATOR = new Creator<H5TerminalInfo>() {
        @Override
        public H5TerminalInfo createFromParcel(Parcel source) {
            return new H5TerminalInfo(source);
        }

        @Override
        public H5TerminalInfo[] newArray(int size) {
            return new H5TerminalInfo[size];
        }
    };
}
