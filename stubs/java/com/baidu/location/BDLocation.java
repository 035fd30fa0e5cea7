// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation), which no registry serves here:
// one location fix with its address parts, filled by LocationClient from Android's location and Geocoder.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    double mLatitude;
    double mLongitude;
    float mRadius;
    float mDirection;
    Address mAddress;
    String mLocationDescribe;
    List<Poi> mPoiList;

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public float getDirection() {
        return mDirection;
    }

    public Address getAddress() {
        return mAddress;
    }

    public String getAddrStr() {
        return mAddress == null ? null : mAddress.address;
    }

    public String getProvince() {
        return mAddress == null ? null : mAddress.province;
    }

    public String getCity() {
        return mAddress == null ? null : mAddress.city;
    }

    public String getDistrict() {
        return mAddress == null ? null : mAddress.district;
    }

    public String getLocationDescribe() {
        return mLocationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        mLocationDescribe = locationDescribe;
    }

    public List<Poi> getPoiList() {
        return mPoiList;
    }
}
