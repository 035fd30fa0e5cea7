/*
 * Wraps a Baidu LocationClient as LiveData that publishes location fixes. When built with a
 * BaiduMap, it also draws the user's position and recenters the map. Construction creates the
 * client and starts it; onActive loads the marker bitmap and registers the listener, and
 * onInactive unregisters it, stops the client and recycles the marker. Each fix stops the client,
 * updates the map overlay, stores coordinates and a cleaned description in LocationCache, posts
 * the fix and then animates the map there. The map helpers depend on the BaiduMap given to the
 * two-argument constructor.
 */
package com.zenvarix.ui.group.map;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.biz.http.LocationCache;
import com.biz.util.MathUtil;
import com.quavivia.app.R;

public class BdLocationLiveData extends LiveData<BDLocation> {

    /**
     * Passed to setTimeOut each time locationClientOption configures and starts the client.
     */
    public static final int LOCATION_TIME_OUT = 5000;
    public static final float DEFAULT_ZOOM = 15.5F;
    public static final String 全国 = "全国";

    private LocationClient mLocationClient;
    private BitmapDescriptor mCurrentMarker;

    private BaiduMap mBaiduMap;

    private InfoWindow mInfoWindow;
    private Context mContext;

    public BdLocationLiveData(Context context) {
        mContext = context;
        init(context);
    }

    /**
     * Turns off compass, rotation and overlook gestures, so the map stays flat and north-up. It
     * also enables the my-location layer that addMyLocationData draws into.
     */
    public BdLocationLiveData(Context context, BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
        mBaiduMap.getUiSettings().setCompassEnabled(false);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        mBaiduMap.setMyLocationEnabled(true);
        init(context);
    }

    /**
     * Creating the client immediately starts locating, but the listener is attached only in
     * onActive, so a fix that arrives before any observer is not delivered.
     */
    private void init(Context context) {
        mContext = context;
        mLocationClient = new LocationClient(context);

        locationClientOption(LOCATION_TIME_OUT, true);
    }

    public LocationClient getLocationClient() {
        return mLocationClient;
    }

    /**
     * Builds a fresh option on each call and starts the client with it: bd09ll coordinates, GPS
     * allowed, address, description and POI list requested, battery-saving mode.
     */
    public void locationClientOption(int timeout, boolean isNeedAddress) {
        if (mLocationClient == null) return;
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(isNeedAddress);
        option.setTimeOut(timeout);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setNeedDeviceDirect(true);
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void addMyLocationData(BDLocation location) {
        // Skips the update when there is no map, no fix, or a latitude of zero or below; a failed
        // fix reported as 0 therefore leaves the marker where it was.
        if (mBaiduMap == null || location == null || location.getLatitude() <= 0) return;

        // Accuracy is fixed at 500 rather than taken from the fix, so the accuracy circle has a
        // constant size.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(500)
                .direction(location.getDirection())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        mBaiduMap.setMyLocationData(locData);
        // Uses the marker loaded in onActive; NORMAL mode keeps the map from following the user,
        // and true enables drawing the direction.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfiguration(config);

    }

    private void setLocationCache(BDLocation location) {
        // Only the first "在" is removed; for example "在天府广场附近" becomes "天府广场附近".
        if (!TextUtils.isEmpty(location.getLocationDescribe())) {
            location.setLocationDescribe(location.getLocationDescribe().replaceFirst("在", ""));
        } else if (location.getPoiList() != null && location.getPoiList().size() > 0) {
            // fall back to the first named POI as the description
            for (Poi poi : location.getPoiList()) {
                if (!TextUtils.isEmpty(poi.getName())) {
                    location.setLocationDescribe(poi.getName());
                    break;
                }
            }
        }

        // A fix with neither a description nor a named POI is cached with an empty string, not
        // null.
        String desc = location.getLocationDescribe();
        LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), desc == null ? "" : desc);
    }

    BDAbstractLocationListener mLocationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping first makes each start deliver one fix; another fix needs
            // locationClientStart.
            BdLocationLiveData.this.stop();

            addMyLocationData(location);

            setLocationCache(location);
            // postValue is used because the SDK callback may not be on the main thread; observers
            // still receive the fix on the main thread.
            postValue(location);

            // moveToLocation swaps a 0,0 fix for the TIAN_FU default.
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            moveToLocation(latLng);
        }
    };

    @Override
    protected void onActive() {
        super.onActive();

        // Loaded again on each activation because onInactive recycles the previous bitmap.
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.vector_my_location);

        mLocationClient.registerLocationListener(mLocationListener);
    }

    @Override
    protected void onInactive() {
        super.onInactive();

        if (mCurrentMarker != null)
            mCurrentMarker.recycle();

        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.stop();
        }
    }

    /**
     * A running client is asked for a fresh fix; a stopped one, such as after the listener's own
     * stop, is started again.
     */
    public void locationClientStart() {
        if (getLocationClient() != null && getLocationClient().isStarted()) {
            if (getLocationClient().isStarted()) {
                getLocationClient().requestLocation();
            }
        } else {
            getLocationClient().start();
        }
    }

    private void start() {
        if (mLocationClient == null) {
            init(mContext);
        } else {
            locationClientOption(LOCATION_TIME_OUT, true);
        }
    }

    /**
     * Fallback map center used when the target is null or both coordinates are zero.
     */
    public static final LatLng TIAN_FU = new LatLng(30.663951, 104.071478);

    /**
     * For example, moveToLocation(new LatLng(0, 0)) animates to TIAN_FU at zoom 15.5. Any
     * exception, such as having no map, is swallowed, so the call does nothing.
     */
    public void moveToLocation(LatLng lng) {
        try {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
                    lng == null || (MathUtil.compareEquals(lng.latitude, 0) && MathUtil.compareEquals(lng.longitude, 0))
                            ? TIAN_FU : lng, DEFAULT_ZOOM);
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        } catch (Exception e) {

        }
    }

    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    public void dismissInfoWindow() {
        mBaiduMap.hideInfoWindow();
    }

    /**
     * setMapStatus applies the zoom step at once, without animation.
     */
    public void zoomIn() {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    public void zoomOut() {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
    }
}
