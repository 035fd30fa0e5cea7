/*
 * Bundles a form's base info with two photo lists so the whole form can be passed between Android
 * components as a Parcelable. The parcel constructor and writeToParcel must handle the same three
 * values in the same order: base info, then photoItemsJsonString, then photoItemList.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WithoutRegistForm implements Parcelable {
    public WithoutRegistFormBaseInfo baseInfo;
    public List<WithoutRegistFormPhoto> photoItemsJsonString;
    public List<WithoutRegistFormPhoto> photoItemList;

    public WithoutRegistForm() {
    }

    /**
     * CREATOR calls this. readParcelable needs WithoutRegistFormBaseInfo's class loader to rebuild
     * that class. A list written as null comes back as null from createTypedArrayList, not as an
     * empty list.
     */
    protected WithoutRegistForm(Parcel in) {
        baseInfo = in.readParcelable(WithoutRegistFormBaseInfo.class.getClassLoader());
        photoItemsJsonString = in.createTypedArrayList(WithoutRegistFormPhoto.CREATOR);
        photoItemList = in.createTypedArrayList(WithoutRegistFormPhoto.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.baseInfo, flags);
        dest.writeTypedList(this.photoItemsJsonString);
        dest.writeTypedList(this.photoItemList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild the object from a parcel.
     */
    public static final Creator<WithoutRegistForm> CREATOR = new Creator<WithoutRegistForm>() {
        @Override
        public WithoutRegistForm createFromParcel(Parcel source) {
            return new WithoutRegistForm(source);
        }

        @Override
        public WithoutRegistForm[] newArray(int size) {
            return new WithoutRegistForm[size];
        }
    };
}
