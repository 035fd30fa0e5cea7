/*
 * Holds one activity record and carries it between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them (name, phone,
 * createId, createDate, attachment, status), so the two must always change together. CREATOR
 * rebuilds instances, for example when the add view model reads the record from an intent extra.
 */
package com.zenvarix.ui.activity.wechatshare.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微信分享活动
 */
public class WechatShareActivtyEntity implements Parcelable {

    /**
     * name : 姓名
     * phone : 电话号码
     * createId : 上传人ID
     * createDate : 上传日期
     * attachment : 附件地址，以逗号分割
     * status : 状态(-1取消资格    0正常  1中奖)
     */

    public String name;
    public String phone;
    public String createId;
    /**
     * Stored as a long and written with writeLong; the adapter formats it as "yyyy-MM-dd
     * HH:mm:ss".
     */
    public long createDate;
    /**
     * Parsed by splitting on commas, and rebuilt as a comma-joined list of URLs when the record is
     * saved.
     */
    public String attachment;
    public int status;


    public WechatShareActivtyEntity() {}

    /**
     * Reads values positionally, so reordering either this constructor or writeToParcel would put
     * values into the wrong fields.
     */
    protected WechatShareActivtyEntity(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
        this.createId = in.readString();
        this.createDate = in.readLong();
        this.attachment = in.readString();
        this.status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.createId);
        dest.writeLong(this.createDate);
        dest.writeString(this.attachment);
        dest.writeInt(this.status);
    }

    @Override
    public int describeContents() {
        // Zero marks that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android calls this to recreate entities and arrays of entities from a Parcel.
     */
    public static final Parcelable.Creator<WechatShareActivtyEntity> CREATOR = new Parcelable.Creator<WechatShareActivtyEntity>() {
        @Override
        public WechatShareActivtyEntity createFromParcel(Parcel source) {
            return new WechatShareActivtyEntity(source);
        }

        @Override
        public WechatShareActivtyEntity[] newArray(int size) {
            return new WechatShareActivtyEntity[size];
        }
    };
}
