// Stand-in for the Baidu search SDK (search.poi.PoiNearbySearchOption), which no registry serves here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    String mKeyword;
    int mRadius = -1;
    int mPageCapacity = 10;
    LatLng mLocation;
    /**
     * Never read by this stub's PoiSearch, which always sorts nearby results by distance.
     */
    PoiSortType mSortType;

    public PoiNearbySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        mRadius = radius;
        return this;
    }

    public PoiNearbySearchOption pageCapacity(int pageCapacity) {
        mPageCapacity = pageCapacity;
        return this;
    }

    public PoiNearbySearchOption location(LatLng location) {
        mLocation = location;
        return this;
    }

    public PoiNearbySearchOption sortType(PoiSortType sortType) {
        mSortType = sortType;
        return this;
    }
}
