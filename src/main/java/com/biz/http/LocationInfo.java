/*
 * Plain holder for a latitude/longitude position and its address names.
 */
package com.biz.http;

public class LocationInfo {
    public double lat;
    public double lon;
    public String cityName;
    public String provinceName;
    public String districtName;
    public String address;
}
