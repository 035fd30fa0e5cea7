/*
 * Carries one advertising evidence record between screens as a Parcelable: the detail and
 * allocation view models read it from an Intent extra, and the list view models build lists of it
 * from server JSON. Its fields are public, and the Parcel code is written by hand, so the read
 * order in the Parcel constructor must match the write order in writeToParcel field for field.
 */
package com.zenvarix.ui.activity.ad.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdEvidence implements Parcelable {

    public long id;
    public String status;
    public String region;
    public String orgCode;
    public String orgName;
    public String city;
    public String area;
    public String address;
    public int num;
    public String size;
    public long startTime;
    public String brandName;
    public String companyAmount;
    public String implementComany;
    public String implementUser;
    public String implementPhone;
    public String checkUser;
    public String checkName;
    public long checkDate;
    public String normal;
    public String point;
    public String mediaCode;
    public String mediaName;
    public long beginDate;
    public long closingDate;
    public int day;
    public List<String> photos;
    public String bigMediaName;

    public AdEvidence() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not declaration order:
     * bigMediaName follows area, and status follows implementPhone. A field that is added or moved
     * must change in the same place in both methods, or every later value is read from the wrong
     * slot.
     */
    protected AdEvidence(Parcel in) {
        id = in.readLong();
        region = in.readString();
        orgCode = in.readString();
        orgName = in.readString();
        city = in.readString();
        area = in.readString();
        bigMediaName = in.readString();
        address = in.readString();
        num = in.readInt();
        size = in.readString();
        startTime = in.readLong();
        brandName = in.readString();
        companyAmount = in.readString();
        implementComany = in.readString();
        implementUser = in.readString();
        implementPhone = in.readString();
        status = in.readString();
        checkUser = in.readString();
        checkName = in.readString();
        checkDate = in.readLong();
        normal = in.readString();
        point = in.readString();
        mediaCode = in.readString();
        mediaName = in.readString();
        beginDate = in.readLong();
        closingDate = in.readLong();
        day = in.readInt();
        // Pairs with writeStringList at the end of writeToParcel; a null photo list comes back as
        // null rather than as an empty list, which is why the detail view model checks photos for
        // null before using it.
        photos = in.createStringArrayList();
    }

    /**
     * Lets the Android framework rebuild instances from a Parcel, for example when a screen calls
     * getParcelableExtra for this type.
     */
    public static final Creator<AdEvidence> CREATOR = new Creator<AdEvidence>() {
        @Override
        public AdEvidence createFromParcel(Parcel in) {
            return new AdEvidence(in);
        }

        @Override
        public AdEvidence[] newArray(int size) {
            return new AdEvidence[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(region);
        dest.writeString(orgCode);
        dest.writeString(orgName);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(bigMediaName);
        dest.writeString(address);
        dest.writeInt(num);
        dest.writeString(size);
        dest.writeLong(startTime);
        dest.writeString(brandName);
        dest.writeString(companyAmount);
        dest.writeString(implementComany);
        dest.writeString(implementUser);
        dest.writeString(implementPhone);
        dest.writeString(status);
        dest.writeString(checkUser);
        dest.writeString(checkName);
        dest.writeLong(checkDate);
        dest.writeString(normal);
        dest.writeString(point);
        dest.writeString(mediaCode);
        dest.writeString(mediaName);
        dest.writeLong(beginDate);
        dest.writeLong(closingDate);
        dest.writeInt(day);
        dest.writeStringList(photos);
    }
}
