// Stand-in for the Baidu search SDK (search.geocode.OnGetGeoCoderResultListener), which no registry serves here.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
