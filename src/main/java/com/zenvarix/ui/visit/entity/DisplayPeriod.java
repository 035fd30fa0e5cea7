/*
 * Parcelable display period for a brand with a start and end time as Long and a display count as
 * Integer, all nullable. Each nullable value is preceded in the parcel by a presence byte so null
 * survives the round trip.
 */
package com.zenvarix.ui.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DisplayPeriod implements Parcelable {

    public String brandName;
    public Long endDate;
    public Long startDate;
    public Integer displayNum;

    /**
     * Reads startDate before endDate, matching writeToParcel rather than the field declaration
     * order.
     */
    protected DisplayPeriod(Parcel in) {
        brandName = in.readString();
        // A 0 marker means no long follows, so none is read; reading one anyway would shift every
        // later field.
        if (in.readByte() == 0) {
            startDate = null;
        } else {
            startDate = in.readLong();
        }
        if (in.readByte() == 0) {
            endDate = null;
        } else {
            endDate = in.readLong();
        }
        if (in.readByte() == 0) {
            displayNum = null;
        } else {
            displayNum = in.readInt();
        }
    }

    public DisplayPeriod() {
    }

    public static final Creator<DisplayPeriod> CREATOR = new Creator<DisplayPeriod>() {
        @Override
        public DisplayPeriod createFromParcel(Parcel in) {
            return new DisplayPeriod(in);
        }

        @Override
        public DisplayPeriod[] newArray(int size) {
            return new DisplayPeriod[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brandName);
        // Writes 0 alone for null, or 1 then the value; a null startDate with endDate 5 yields 0,
        // then 1 and the long 5.
        if (startDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(startDate);
        }
        if (endDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(endDate);
        }
        if (displayNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(displayNum);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
