/*
 * Parcelable record of one display photo and video collection for a dealer: ids and descriptive
 * strings, a start and end time, current and previous photo and video lists, joint dealers and
 * brands with their periods. writeToParcel and the protected constructor must list fields in one
 * identical order, which differs from the field declaration order; nested dealers and brands go
 * through their own CREATORs.
 */
package com.zenvarix.ui.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DisplayPhotoCollect implements Parcelable {

    public Integer id;
    public String orgType;
    public String dealerCode;
    public String dealerName;
    /**
     * Unlike id, the times and counts are primitives, so an instance from the no-argument
     * constructor holds 0 in them rather than null.
     */
    public long sDate;
    public long eDate;
    public String orgTypeDesc;
    public String brandName;
    public String isOrNot;
    public String msg;
    public int displayNum;
    public int isAdd;
    public String flag;
    public String ownFlag;

    public List<String> photos;
    public List<String> videos;
    public List<String> lastPhotos;
    public List<String> lastVideos;
    public List<DisplayDealer> jointDealer;
    public List<DisplayBrand> brandVos;


    protected DisplayPhotoCollect(Parcel in) {
        // Only id carries a presence byte; 0 means it was null and no int follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        orgType = in.readString();
        // A list written as null comes back null here, not empty.
        photos = in.createStringArrayList();
        videos = in.createStringArrayList();
        ownFlag = in.readString();
        dealerCode = in.readString();
        dealerName = in.readString();
        sDate = in.readLong();
        eDate = in.readLong();
        lastPhotos = in.createStringArrayList();
        lastVideos = in.createStringArrayList();
        orgTypeDesc = in.readString();
        brandName = in.readString();
        isOrNot = in.readString();
        msg = in.readString();
        displayNum = in.readInt();
        isAdd = in.readInt();
        jointDealer = in.createTypedArrayList(DisplayDealer.CREATOR);
        flag = in.readString();
        brandVos = in.createTypedArrayList(DisplayBrand.CREATOR);
    }

    public static final Creator<DisplayPhotoCollect> CREATOR = new Creator<DisplayPhotoCollect>() {
        @Override
        public DisplayPhotoCollect createFromParcel(Parcel in) {
            return new DisplayPhotoCollect(in);
        }

        @Override
        public DisplayPhotoCollect[] newArray(int size) {
            return new DisplayPhotoCollect[size];
        }
    };

    public DisplayPhotoCollect() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added must be written here and read at the same position in the constructor,
        // otherwise later fields are read from the wrong bytes.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(orgType);
        dest.writeStringList(photos);
        dest.writeStringList(videos);
        dest.writeString(ownFlag);
        dest.writeString(dealerCode);
        dest.writeString(dealerName);
        dest.writeLong(sDate);
        dest.writeLong(eDate);
        dest.writeStringList(lastPhotos);
        dest.writeStringList(lastVideos);
        dest.writeString(orgTypeDesc);
        dest.writeString(brandName);
        dest.writeString(isOrNot);
        dest.writeString(msg);
        dest.writeInt(displayNum);
        dest.writeInt(isAdd);
        dest.writeTypedList(jointDealer);
        dest.writeString(flag);
        dest.writeTypedList(brandVos);
    }
}
