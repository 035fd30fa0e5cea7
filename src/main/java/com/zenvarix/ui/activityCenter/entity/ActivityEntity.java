/*
 * Carries one activity-center activity (code, name, date strings, theme image, participation flag
 * and its text) so Android can pass it between components as a Parcelable. writeToParcel and the
 * Parcel constructor must use the same field order, because a Parcel is read back by position.
 */
package com.zenvarix.ui.activityCenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityEntity  implements Parcelable {

    public String activityCode;
    public String activityName;
    public String startDate;
    public String endDate;
    public String themeImg;
    public String isPartakeDesc;
    public int id;
    public int isPartake;

    /**
     * Reads in exactly the writeToParcel order: id first, then the five strings, then isPartake
     * and its description. Reordering either side shifts every later field.
     */
    protected ActivityEntity(Parcel in) {
        id = in.readInt();
        activityCode = in.readString();
        activityName = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        themeImg = in.readString();
        isPartake = in.readInt();
        isPartakeDesc = in.readString();
    }

    public static final Creator<ActivityEntity> CREATOR = new Creator<ActivityEntity>() {
        @Override
        public ActivityEntity createFromParcel(Parcel in) {
            return new ActivityEntity(in);
        }

        @Override
        public ActivityEntity[] newArray(int size) {
            return new ActivityEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(activityCode);
        dest.writeString(activityName);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(themeImg);
        dest.writeInt(isPartake);
        dest.writeString(isPartakeDesc);
    }

}
