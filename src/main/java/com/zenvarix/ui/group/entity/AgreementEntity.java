/*
 * Carries an agreement's id, name and its product list across Android Parcels. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, and the nested
 * products go through ProductEntity's own Parcelable code.
 */
package com.zenvarix.ui.group.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AgreementEntity implements Parcelable {
    public String protocolId;
    public String protocolName;
    public List<ProductEntity> productVos;

    protected AgreementEntity(Parcel in) {
        protocolId = in.readString();
        protocolName = in.readString();
        // Reads the list that writeTypedList writes below; a null list written there comes back as
        // null.
        productVos = in.createTypedArrayList(ProductEntity.CREATOR);
    }

    public static final Creator<AgreementEntity> CREATOR = new Creator<AgreementEntity>() {
        @Override
        public AgreementEntity createFromParcel(Parcel in) {
            return new AgreementEntity(in);
        }

        @Override
        public AgreementEntity[] newArray(int size) {
            return new AgreementEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(protocolId);
        dest.writeString(protocolName);
        dest.writeTypedList(productVos);
    }
}
