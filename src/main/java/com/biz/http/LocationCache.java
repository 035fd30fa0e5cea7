package com.biz.http;

/**
 * The last location fix the app got: every location callback writes it, requests and screens read
 * it. Kept in memory for the life of the process.
 */
public class LocationCache {

    private static volatile LocationCache sLocationCache;

    private final LocationInfo mLocationInfo = new LocationInfo();

    public static LocationCache getInstance() {
        if (sLocationCache == null) {
            synchronized (LocationCache.class) {
                if (sLocationCache == null) {
                    sLocationCache = new LocationCache();
                }
            }
        }
        return sLocationCache;
    }

    public LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    public void setLocation(double lat, double lon, String address) {
        mLocationInfo.lat = lat;
        mLocationInfo.lon = lon;
        mLocationInfo.address = address;
    }

    public void setLocation(String province, String city, String district, double lat, double lon, String address) {
        mLocationInfo.provinceName = province;
        mLocationInfo.cityName = city;
        mLocationInfo.districtName = district;
        setLocation(lat, lon, address);
    }

    public double lat() {
        return mLocationInfo.lat;
    }

    public double lon() {
        return mLocationInfo.lon;
    }
}
