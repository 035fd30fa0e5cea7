/*
 * A Parcelable data holder for one notice. writeToParcel and the Parcel constructor move the same
 * thirteen fields in the same order, and CREATOR rebuilds instances from that stream when a notice
 * passes between Android components.
 */
package com.zenvarix.ui.message.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公告实体类
 **/

public class MsgInfo implements Parcelable {

    // fileds from api
    public long    id;
    public String  title;
    public String  content;
    public String  partment; //创建人部门
    public String partmentName; //部门名
    public String  level;//公告级别
    public String  releaseTimestamp;//发布日期
    public String  createPositionCode;//发布岗位Code
    public String createPositionName;//发布岗位名称
    public String createUserName;//普通用户名
    public String createUserRealName;//发布人名称
    public String createOrgCode;//组织编码
    public String createOrgName;//组织名称


    /**
     * Reads must follow the exact order and types used in writeToParcel (one long, then twelve
     * strings); moving or adding a field on only one side shifts every later value into the wrong
     * field.
     */
    protected MsgInfo(Parcel in) {
        id = in.readLong();
        title = in.readString();
        content = in.readString();
        partment = in.readString();
        partmentName = in.readString();
        level = in.readString();
        releaseTimestamp = in.readString();
        createPositionCode = in.readString();
        createPositionName = in.readString();
        createUserName = in.readString();
        createUserRealName = in.readString();
        createOrgCode = in.readString();
        createOrgName = in.readString();
    }

    /**
     * Android finds this field by its name through reflection, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<MsgInfo> CREATOR = new Creator<MsgInfo>() {
        @Override
        public MsgInfo createFromParcel(Parcel in) {
            return new MsgInfo(in);
        }

        @Override
        public MsgInfo[] newArray(int size) {
            return new MsgInfo[size];
        }
    };

    /**
     * Zero means no file descriptors or other special objects are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; readString gives back
        // null for a field written as null.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(partment);
        dest.writeString(partmentName);
        dest.writeString(level);
        dest.writeString(releaseTimestamp);
        dest.writeString(createPositionCode);
        dest.writeString(createPositionName);
        dest.writeString(createUserName);
        dest.writeString(createUserRealName);
        dest.writeString(createOrgCode);
        dest.writeString(createOrgName);
    }
}
