/*
 * Bundles a role string with two lists and moves them across Android Parcels: a list of purchase
 * units with location and an isCover flag, and a list of integer key and text value pairs. The
 * outer writeToParcel writes the role and then each list through writeTypedList, which calls
 * VosBean or OutBean writeToParcel for each element. The Parcel constructor reads them back with
 * the matching CREATORs in the same order. Every constructor shown takes a Parcel.
 */
package com.zenvarix.ui.group.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupUnitEntity implements Parcelable {

    public String role;

    public List<VosBean> vos;

    public List<OutBean> out;


    protected GroupUnitEntity(Parcel in) {
        this.role = in.readString();
        // The vos list must be read before out to match the write order; reading them the other
        // way round would decode unit data with the pair reader.
        this.vos = in.createTypedArrayList(VosBean.CREATOR);
        this.out = in.createTypedArrayList(OutBean.CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.role);
        dest.writeTypedList(this.vos);
        dest.writeTypedList(this.out);
    }

    public static class VosBean implements Parcelable {
        public String purchaseUnitCode;
        public String purchaseUnit;
        public String purchaseUnitAddr;
        /**
         * isCover travels as an int between purchaseUnitAddr and longitude, so it must keep the
         * same position in both methods.
         */
        public int isCover;
        /**
         * Coordinates stay as strings, written and read with writeString, and are not parsed into
         * numbers here.
         */
        public String longitude;
        public String latitude;


        protected VosBean(Parcel in) {
            this.purchaseUnitCode = in.readString();
            this.purchaseUnit = in.readString();
            this.purchaseUnitAddr = in.readString();
            this.isCover = in.readInt();
            this.longitude = in.readString();
            this.latitude = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.purchaseUnitCode);
            dest.writeString(this.purchaseUnit);
            dest.writeString(this.purchaseUnitAddr);
            dest.writeInt(this.isCover);
            dest.writeString(this.longitude);
            dest.writeString(this.latitude);
        }

        public static final Creator<VosBean> CREATOR = new Creator<VosBean>() {
            @Override
            public VosBean createFromParcel(Parcel source) {
                return new VosBean(source);
            }

            @Override
            public VosBean[] newArray(int size) {
                return new VosBean[size];
            }
        };
    }

    public static class OutBean implements Parcelable {

        /**
         * key is written as an int before value, and OutBean's Parcel constructor reads them back
         * in that order.
         */
        public int key;
        public String value;

        protected OutBean(Parcel in) {
            this.key = in.readInt();
            this.value = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.key);
            dest.writeString(this.value);
        }

        public static final Creator<OutBean> CREATOR = new Creator<OutBean>() {
            @Override
            public OutBean createFromParcel(Parcel source) {
                return new OutBean(source);
            }

            @Override
            public OutBean[] newArray(int size) {
                return new OutBean[size];
            }
        };

    }


    public static final Creator<GroupUnitEntity> CREATOR = new Creator<GroupUnitEntity>() {
        @Override
        public GroupUnitEntity createFromParcel(Parcel source) {
            return new GroupUnitEntity(source);
        }

        @Override
        public GroupUnitEntity[] newArray(int size) {
            return new GroupUnitEntity[size];
        }
    };
}
