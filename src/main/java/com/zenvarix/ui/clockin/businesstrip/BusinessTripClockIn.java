/*
 * Holds one business-trip clock-in record, carries it between Android components as a Parcelable,
 * and turns its non-empty text fields into an Ason JSON object. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, and CREATOR hands that constructor to the
 * Parcelable machinery. toAson is a separate path that ignores id, locationDateTime and state.
 */
package com.zenvarix.ui.clockin.businesstrip;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.afollestad.ason.Ason;

public class BusinessTripClockIn implements Parcelable {

    public long id;
    public String employeeNo;
    public String longitude;
    public String latitude;
    public String locationInfo;
    public String locationDate;
    public String area;
    public String hotel;
    public String selfie;
    public String selfies;
    public String province;
    public String city;
    public String country;
    public long locationDateTime;
    public String state;

    public BusinessTripClockIn() {
    }

    /**
     * Reads in the same order writeToParcel writes. selfies and state come after locationDateTime
     * rather than next to selfie. Reordering only one side would shift every later value into the
     * wrong field.
     */
    protected BusinessTripClockIn(Parcel in) {
        this.id = in.readLong();
        this.employeeNo = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.locationInfo = in.readString();
        this.locationDate = in.readString();
        this.area = in.readString();
        this.hotel = in.readString();
        this.selfie = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.country = in.readString();
        this.locationDateTime = in.readLong();
        this.selfies = in.readString();
        this.state = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor, including the late position of
        // selfies and state.
        dest.writeLong(id);
        dest.writeString(employeeNo);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(locationInfo);
        dest.writeString(locationDate);
        dest.writeString(area);
        dest.writeString(hotel);
        dest.writeString(selfie);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeLong(locationDateTime);
        dest.writeString(selfies);
        dest.writeString(state);
    }

    /**
     * Builds the upload object from non-empty strings only. TextUtils.isEmpty treats both null and
     * "" as empty, so such keys are left out rather than sent blank. For example, with hotel ""
     * and city "X", only the city key appears. id, locationDateTime and state are never added.
     */
    public Ason toAson() {
        Ason ason = new Ason();
        if (!TextUtils.isEmpty(employeeNo)) {
            ason.put("employeeNo", employeeNo);
        }
        if (!TextUtils.isEmpty(longitude)) {
            ason.put("longitude", longitude);
        }
        if (!TextUtils.isEmpty(latitude)) {
            ason.put("latitude", latitude);
        }
        if (!TextUtils.isEmpty(locationInfo)) {
            ason.put("locationInfo", locationInfo);
        }
        if (!TextUtils.isEmpty(locationDate)) {
            ason.put("locationDate", locationDate);
        }
        if (!TextUtils.isEmpty(area)) {
            ason.put("area", area);
        }
        if (!TextUtils.isEmpty(province)) {
            ason.put("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            ason.put("city", city);
        }
        if (!TextUtils.isEmpty(country)) {
            ason.put("country", country);
        }
        if (!TextUtils.isEmpty(hotel)) {
            ason.put("hotel", hotel);
        }
        if (!TextUtils.isEmpty(selfie)) {
            ason.put("selfie", selfie);
        }
        if (!TextUtils.isEmpty(selfies)) {
            ason.put("selfies", selfies);
        }

        return ason;
    }

    /**
     * Required by Parcelable for unparceling. newArray returns an array whose slots are all null.
     */
    public static final Creator<BusinessTripClockIn> CREATOR = new Creator<BusinessTripClockIn>() {
        @Override
        public BusinessTripClockIn createFromParcel(Parcel in) {
            return new BusinessTripClockIn(in);
        }

        @Override
        public BusinessTripClockIn[] newArray(int size) {
            return new BusinessTripClockIn[size];
        }
    };
}
