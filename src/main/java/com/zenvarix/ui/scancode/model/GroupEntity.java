/*
 * Parcelable protocol group with key-man and view-leader contacts and a supplier dealer code;
 * lists of these arrive as the groups field of a validation response. Its fields are public and
 * have no accessors.
 */
package com.zenvarix.ui.scancode.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupEntity implements android.os.Parcelable {

    public String protocolId;
    /**
     * 关键人(联系人)手机
     */
    public String keyManMobile;
    /**
     * 关键人(联系人) 联系人名字
     */
    public String keyManFullName;
    /**
     * 意见领袖 联系人名字
     */
    public String viewLeader;
    /**
     * 意见领袖 联系人手机
     */
    public String viewLeaderMobile;
    /**
     * 供货经销商编码
     */
    public String supperDealerCode;
    public String protocolCode;

    public GroupEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order differs from declaration order: protocolCode comes second, keyManFullName
        // comes before keyManMobile, and viewLeaderMobile comes before viewLeader. What must hold
        // is that the constructor below reads the same seven strings in this sequence.
        dest.writeString(this.protocolId);
        dest.writeString(this.protocolCode);
        dest.writeString(this.keyManFullName);
        dest.writeString(this.keyManMobile);
        dest.writeString(this.viewLeaderMobile);
        dest.writeString(this.viewLeader);
        dest.writeString(this.supperDealerCode);
    }

    /**
     * Mirrors writeToParcel; reordering either side swaps values between fields without any error,
     * since all seven are strings.
     */
    protected GroupEntity(Parcel in) {
        this.protocolId = in.readString();
        this.protocolCode = in.readString();
        this.keyManFullName = in.readString();
        this.keyManMobile = in.readString();
        this.viewLeaderMobile = in.readString();
        this.viewLeader = in.readString();
        this.supperDealerCode = in.readString();
    }

    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel source) {
            return new GroupEntity(source);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };
}
