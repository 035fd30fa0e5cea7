/*
 * Records who a protocol is assigned to. fixData copies the account fields userName, fullName,
 * positionCode and positionName into the personnel and post fields. Only those copied fields plus
 * protocolId are parcelled, so fixData has to run before the object is parcelled for the assignee
 * to survive the trip.
 */
package com.zenvarix.ui.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtocolAssignEntity implements Parcelable{
    public String protocolId;//协议id
    public String userName;
    public String fullName;
    public String positionCode;
    public String positionName;
    public String personnelId;//经办人ID
    public String personnelName;//经办人
    public String postId;//岗位id
    public String postName;//岗位名称

    /**
     * After unparcelling, the four source fields are null, because they were never written.
     * Calling fixData on such a copy would therefore clear personnelId, personnelName, postId and
     * postName.
     */
    public void fixData() {
        this.personnelId = this.userName;
        this.personnelName = this.fullName;
        this.postId = this.positionCode;
        this.postName = this.positionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.protocolId);
        dest.writeString(this.personnelId);
        dest.writeString(this.personnelName);
        dest.writeString(this.postId);
        dest.writeString(this.postName);
    }

    public ProtocolAssignEntity() {
    }

    protected ProtocolAssignEntity(Parcel in) {
        this.protocolId = in.readString();
        this.personnelId = in.readString();
        this.personnelName = in.readString();
        this.postId = in.readString();
        this.postName = in.readString();
    }

    public static final Creator<ProtocolAssignEntity> CREATOR = new Creator<ProtocolAssignEntity>() {
        @Override
        public ProtocolAssignEntity createFromParcel(Parcel source) {
            return new ProtocolAssignEntity(source);
        }

        @Override
        public ProtocolAssignEntity[] newArray(int size) {
            return new ProtocolAssignEntity[size];
        }
    };
}
