/*
 * Wraps one location client, set up in the constructor, and forwards each fix to a listener that
 * can be removed. The client only talks to mClientListener, which passes fixes on to mListener
 * while it is set. removeListener clears mListener and unregisters the forwarder. The nested
 * interfaces let a caller implement one differently named method, which their default
 * onReceiveLocation calls.
 */
package com.biz.map;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Runs the location client: start() asks for fixes (with address), each fix goes to the listener
 * until stop() or removeListener().
 */
public class LocationHelper {

    private final LocationClient mLocationClient;
    private BDLocationListener mListener;

    /**
     * The client is always given this forwarder, so removeListener can stop delivery by nulling
     * mListener even if a fix is still handed over afterwards.
     */
    private final BDAbstractLocationListener mClientListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (mListener != null) {
                mListener.onReceiveLocation(location);
            }
        }
    };

    public LocationHelper(Context context, BDLocationListener listener) {
        mListener = listener;
        // Using the application context keeps the client from holding the caller's Activity alive.
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Asks for bd09ll coordinates with GPS allowed, and for the address and a location
        // description to be filled into each fix.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(mClientListener);
    }

    public void start() {
        mLocationClient.start();
    }

    public void stop() {
        mLocationClient.stop();
    }

    public void removeListener() {
        mListener = null;
        mLocationClient.unRegisterLocationListener(mClientListener);
    }

    /**
     * A listener that only needs onLocation.
     */
    public interface Listener extends BDLocationListener {
        void onLocation(BDLocation location);

        @Override
        default void onReceiveLocation(BDLocation location) {
            onLocation(location);
        }
    }

    public interface LocationListener extends BDLocationListener {
        void onMyLocation(BDLocation location);

        @Override
        default void onReceiveLocation(BDLocation location) {
            onMyLocation(location);
        }
    }

    public interface OnLocationListener extends BDLocationListener {
        void onLocationSuccess(BDLocation location);

        @Override
        default void onReceiveLocation(BDLocation location) {
            onLocationSuccess(location);
        }
    }
}
