// Stand-in for the Baidu search SDK (search.poi.PoiSearch), which no registry serves here:
// place search answered from Android's Geocoder name search; a nearby search keeps the places within the
// radius, nearest first. The result reaches the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {

    private static final int PAGE_CAPACITY = 10;
    private static final int MAX_RESULTS = 50;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || TextUtils.isEmpty(option.mKeyword)) {
            return false;
        }
        // The city only joins the keyword in one Geocoder name query; unlike the SDK's city
        // search, nothing here filters the results by city.
        String query = TextUtils.isEmpty(option.mCity) || "全国".equals(option.mCity)
                ? option.mKeyword : option.mCity + option.mKeyword;
        search(query, PAGE_CAPACITY, null, -1);
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || TextUtils.isEmpty(option.mKeyword) || option.mLocation == null) {
            return false;
        }
        search(option.mKeyword, option.mPageCapacity, option.mLocation, option.mRadius);
        return true;
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }

    private void search(String query, int capacity, LatLng center, int radius) {
        Geocoder geocoder = LocationClient.getGeocoder(BMapManager.getContext());
        // Before API 33 the lookup below blocks the calling thread, unlike the SDK, whose searches
        // run in the background; from API 33 Geocoder answers through this listener instead.
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer(addresses, capacity, center, radius);
                }

                @Override
                public void onError(String errorMessage) {
                    answer(null, capacity, center, radius);
                }
            });
        } else {
            List<Address> addresses;
            try {
                addresses = geocoder.getFromLocationName(query, MAX_RESULTS);
            } catch (IOException e) {
                addresses = null;
            }
            answer(addresses, capacity, center, radius);
        }
    }

    private void answer(List<Address> addresses, int capacity, LatLng center, int radius) {
        PoiResult result = new PoiResult();
        List<PoiInfo> pois = new ArrayList<>();
        if (addresses == null) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        } else {
            for (Address address : addresses) {
                PoiInfo info = PoiInfo.fromAddress(address, null);
                if (center != null && (info.location == null
                        || radius > 0 && DistanceUtil.getDistance(center, info.location) > radius)) {
                    continue;
                }
                pois.add(info);
            }
            if (center != null) {
                Collections.sort(pois, (a, b) -> Double.compare(DistanceUtil.getDistance(center, a.location),
                        DistanceUtil.getDistance(center, b.location)));
            }
            if (pois.size() > capacity) {
                pois = new ArrayList<>(pois.subList(0, capacity));
            }
            result.error = pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        }
        result.mPois = pois;
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetPoiResult(result);
            }
        });
    }
}
