/*
 * Makes each queryLoc a one-shot location request built on LocationHelper. The first fix stops the
 * client, valid coordinates are saved to LocationCache, and the stored callback hears whether they
 * were valid.
 */
package com.biz.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.biz.http.LocationCache;

import rx.functions.Action1;

/**
 * One location query: the first fix is stored in LocationCache and the caller hears true; a fix
 * without coordinates gives false.
 */
public class QueryLocUtil {

    private final LocationHelper mLocationHelper;
    private Action1<Boolean> mOnResult;

    public QueryLocUtil(Context context) {
        mLocationHelper = new LocationHelper(context, this::onLocation);
    }

    public void queryLoc(Action1<Boolean> onResult) {
        mOnResult = onResult;
        mLocationHelper.start();
    }

    private void onLocation(BDLocation location) {
        // Stopping on the first fix keeps each queryLoc to a single answer.
        mLocationHelper.stop();
        boolean success = location != null && isCoordinate(location.getLatitude()) && isCoordinate(location.getLongitude());
        if (success) {
            LocationCache.getInstance().setLocation(location.getProvince(), location.getCity(), location.getDistrict(),
                    location.getLatitude(), location.getLongitude(), location.getAddrStr());
        }
        if (mOnResult != null) {
            mOnResult.call(success);
        }
    }

    private static boolean isCoordinate(double value) {
        // A latitude or longitude of exactly 0 or Double.MIN_VALUE counts as no fix.
        return value != 0 && value != Double.MIN_VALUE;
    }

    public void onDestroyView() {
        // The callback is cleared first, so a fix that arrives during teardown is not reported to
        // a destroyed view.
        mOnResult = null;
        mLocationHelper.stop();
        mLocationHelper.removeListener();
    }
}
