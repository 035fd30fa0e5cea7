/*
 * Holds one terminal record, with its code, name, type, channel, status, address, distance,
 * coordinates, audit state, dealer and category list, and lets Android pass it between components
 * as a Parcelable. The Parcel constructor and writeToParcel must handle the fields in exactly the
 * same order. CREATOR is the entry point the framework uses to rebuild instances, and the category
 * list is carried through OrgCategory's own CREATOR.
 */
package com.zenvarix.ui.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TerminalInfo implements Parcelable {

    public String terminalId;
    public String terminalCode;         //终端代码
    public String terminalName;         //终端名称
    public String terminalType;         //终端属性
    public String terminalTypeName;     //终端属性名称
    public String channelType;          //渠道类型
    public String channelTypeName;      //渠道类型名称
    public int enableStatus;            //开启状态
    public String address;              //地址
    public double distance;             //距离
    public String distanceUnit;         //距离单位
    public String longitude;            //经度
    public String latitude;             //纬度
    public String auditStatus;          //审核状态
    public String auditStatusName;      //审核状态名称
    public String terminalReceiveCode;  //经销商代码
    public String terminalReceiveName;  //经销商名称
    public String extChar2;
    public String extChar18;
    public int extNumber5;
    public String extChar3;
    public int extNumber2;
    public String distributTips;        //配送提示
    /**
     * Carried as a typed list, so OrgCategory has to be Parcelable and expose a CREATOR for the
     * read side to compile and work.
     */
    public List<OrgCategory> categoryTypeVos;   //终端品类属性

    public TerminalInfo() {
    }

    /**
     * Reads each field in the same order and with the same type as writeToParcel writes it. If a
     * field is added, removed or reordered on only one side, every later read is shifted and
     * returns wrong values or throws.
     */
    protected TerminalInfo(Parcel in) {
        terminalId = in.readString();
        terminalCode = in.readString();
        terminalName = in.readString();
        terminalType = in.readString();
        terminalTypeName = in.readString();
        channelType = in.readString();
        channelTypeName = in.readString();
        enableStatus = in.readInt();
        address = in.readString();
        distance = in.readDouble();
        distanceUnit = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        auditStatus = in.readString();
        auditStatusName = in.readString();
        terminalReceiveCode = in.readString();
        terminalReceiveName = in.readString();
        extChar2 = in.readString();
        extChar18 = in.readString();
        extNumber5 = in.readInt();
        extChar3 = in.readString();
        extNumber2 = in.readInt();
        distributTips = in.readString();
        // Read last because it is written last. A null list written by writeTypedList comes back
        // as null, not as an empty list.
        categoryTypeVos = in.createTypedArrayList(OrgCategory.CREATOR);
    }

    /**
     * Write order defines the wire layout that the Parcel constructor replays. Any change here
     * needs the matching change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(terminalId);
        dest.writeString(terminalCode);
        dest.writeString(terminalName);
        dest.writeString(terminalType);
        dest.writeString(terminalTypeName);
        dest.writeString(channelType);
        dest.writeString(channelTypeName);
        dest.writeInt(enableStatus);
        dest.writeString(address);
        dest.writeDouble(distance);
        dest.writeString(distanceUnit);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(auditStatus);
        dest.writeString(auditStatusName);
        dest.writeString(terminalReceiveCode);
        dest.writeString(terminalReceiveName);
        dest.writeString(extChar2);
        dest.writeString(extChar18);
        dest.writeInt(extNumber5);
        dest.writeString(extChar3);
        dest.writeInt(extNumber2);
        dest.writeString(distributTips);
        dest.writeTypedList(categoryTypeVos);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcel finds this through reflection, so it must stay public, static and named CREATOR.
     * newArray only allocates an array of nulls.
     */
    public static final Creator<TerminalInfo> CREATOR = new Creator<TerminalInfo>() {
        @Override
        public TerminalInfo createFromParcel(Parcel in) {
            return new TerminalInfo(in);
        }

        @Override
        public TerminalInfo[] newArray(int size) {
            return new TerminalInfo[size];
        }
    };
}
