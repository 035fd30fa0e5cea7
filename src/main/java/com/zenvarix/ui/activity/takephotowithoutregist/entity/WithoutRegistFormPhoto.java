/*
 * Wraps one photo URL string as a Parcelable. This lets WithoutRegistForm write its photo lists
 * with writeTypedList and read them back with createTypedArrayList through CREATOR.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WithoutRegistFormPhoto implements Parcelable {
    public String photoUrl;

    public WithoutRegistFormPhoto() {
    }

    /**
     * Reads the one string that writeToParcel wrote; a null photoUrl comes back as null.
     */
    protected WithoutRegistFormPhoto(Parcel in) {
        photoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.photoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WithoutRegistFormPhoto> CREATOR = new Creator<WithoutRegistFormPhoto>() {
        @Override
        public WithoutRegistFormPhoto createFromParcel(Parcel source) {
            return new WithoutRegistFormPhoto(source);
        }

        @Override
        public WithoutRegistFormPhoto[] newArray(int size) {
            return new WithoutRegistFormPhoto[size];
        }
    };
}
