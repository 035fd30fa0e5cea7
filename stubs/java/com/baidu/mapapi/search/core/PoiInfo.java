// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.core.PoiInfo), which no registry serves here:
// a place found by the search stand-ins from Android's Geocoder.
package com.baidu.mapapi.search.core;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo implements Parcelable {
    public String name;
    public String address;
    public String city;
    public LatLng location;

    public PoiInfo() {
    }

    /**
     * The place one Geocoder address names (a stand-in helper, used by GeoCoder and PoiSearch).
     */
    public static PoiInfo fromAddress(Address address, LatLng fallbackLocation) {
        PoiInfo info = new PoiInfo();
        StringBuilder line = new StringBuilder();
        if (address.getMaxAddressLineIndex() >= 0) {
            line.append(address.getAddressLine(0));
        } else {
            for (String part : new String[]{address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                    address.getThoroughfare(), address.getSubThoroughfare()}) {
                if (part != null) {
                    line.append(part);
                }
            }
        }
        info.address = line.toString();
        info.name = address.getFeatureName() != null ? address.getFeatureName() : info.address;
        info.city = address.getLocality() != null ? address.getLocality()
                : address.getSubAdminArea() != null ? address.getSubAdminArea() : "";
        info.location = address.hasLatitude() && address.hasLongitude()
                ? new LatLng(address.getLatitude(), address.getLongitude()) : fallbackLocation;
        return info;
    }

    protected PoiInfo(Parcel in) {
        name = in.readString();
        address = in.readString();
        city = in.readString();
        location = in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeParcelable(location, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            return new PoiInfo(in);
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
