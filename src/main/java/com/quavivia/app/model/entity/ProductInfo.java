package com.quavivia.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product line of an order: the terminal's product list (api_products_terminal), the lines sent
 * with api_create_order and the lines of an order to confirm (api_order_detail).
 * Parcelable: the chosen lines travel to the confirm screen as an intent extra.
 */
public class ProductInfo implements Parcelable {
    public long id;
    public String name;
    /**
     * 订货数量
     */
    public int quantity;
    /**
     * 已收货数量
     */
    public int received;

    public ProductInfo() {
    }

    protected ProductInfo(Parcel in) {
        id = in.readLong();
        name = in.readString();
        quantity = in.readInt();
        received = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(quantity);
        dest.writeInt(received);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
}
