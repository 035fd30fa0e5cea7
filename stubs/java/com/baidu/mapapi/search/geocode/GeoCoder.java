// Stand-in for the Baidu search SDK (search.geocode.GeoCoder), which no registry serves here:
// reverse geocoding handed on to Android's Geocoder; the result reaches the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.mLocation == null) {
            return false;
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.mPoiList = new ArrayList<>();
        try {
            // The Geocoder lookup runs on the calling thread, so this call blocks until it ends,
            // unlike the SDK, whose reverse geocoding runs in the background and only reports
            // through the listener.
            List<Address> addresses = LocationClient.getGeocoder(BMapManager.getContext())
                    .getFromLocation(option.mLocation.latitude, option.mLocation.longitude, 10);
            if (addresses != null) {
                for (Address address : addresses) {
                    result.mPoiList.add(PoiInfo.fromAddress(address, option.mLocation));
                }
            }
            result.error = result.mPoiList.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        } catch (IOException e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
