// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), which no registry serves here.
// A device stand-in: it hands on to Android's LocationManager for the fix and to Android's Geocoder for the
// address, description and nearby places, and delivers one fix per start() or requestLocation() on the main
// thread, as the SDK does without a scan span.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LocationClient {

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final List<BDAbstractLocationListener> mAbstractListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private boolean mWaiting;

    private final LocationListener mAndroidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    private static Geocoder sGeocoder;

    /**
     * The one Geocoder that the location and search stand-ins ask for addresses and places (one per process,
     * so that what is fed to it, e.g. through Robolectric's ShadowGeocoder, reaches every caller).
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        if (sGeocoder == null) {
            sGeocoder = new Geocoder(context.getApplicationContext(), Locale.CHINA);
        }
        return sGeocoder;
    }

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mAbstractListeners.contains(listener)) {
            mAbstractListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mAbstractListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        requestFix();
    }

    /**
     * Asks the started client for one more fix; returns 1 when the client is not started, as the SDK does.
     */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        requestFix();
        return 0;
    }

    public void stop() {
        mStarted = false;
        mWaiting = false;
        mHandler.removeCallbacksAndMessages(null);
        mLocationManager.removeUpdates(mAndroidListener);
    }

    private void requestFix() {
        mWaiting = true;
        List<String> providers = mLocationManager.getProviders(true);
        if (!mOption.mOpenGps) {
            providers.remove(LocationManager.GPS_PROVIDER);
        }
        Location last = null;
        try {
            for (String provider : providers) {
                mLocationManager.requestLocationUpdates(provider, 1000L, 0f, mAndroidListener, Looper.getMainLooper());
                Location known = mLocationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
        } catch (SecurityException e) {
            // no location permission: the SDK answers with a failed fix
            mHandler.post(() -> deliver(null));
            return;
        }
        if (providers.isEmpty()) {
            mHandler.post(() -> deliver(null));
        } else if (last != null) {
            Location fix = last;
            mHandler.post(() -> deliver(fix));
        }
    }

    /**
     * Hands one fix to the listeners; a null location is a failed fix (0, 0 without address).
     */
    private void deliver(Location location) {
        if (!mWaiting) {
            return;
        }
        mWaiting = false;
        mLocationManager.removeUpdates(mAndroidListener);
        BDLocation bdLocation = toBDLocation(location);
        for (BDLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(bdLocation);
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(mAbstractListeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation bdLocation = new BDLocation();
        if (location == null) {
            return bdLocation;
        }
        // Latitude and longitude are Android's values as they are, while the Baidu SDK converts
        // its fix to the coordinate type set in the option, such as bd09ll; this stub reads no
        // coordinate type and converts nothing.
        bdLocation.mLatitude = location.getLatitude();
        bdLocation.mLongitude = location.getLongitude();
        bdLocation.mRadius = location.getAccuracy();
        bdLocation.mDirection = location.getBearing();
        if (!(mOption.mIsNeedAddress || mOption.mIsNeedLocationDescribe || mOption.mIsNeedLocationPoiList)
                || !Geocoder.isPresent()) {
            return bdLocation;
        }
        List<android.location.Address> addresses;
        try {
            addresses = getGeocoder(mContext).getFromLocation(location.getLatitude(),
                    location.getLongitude(), mOption.mIsNeedLocationPoiList ? 10 : 1);
        } catch (IOException | IllegalArgumentException e) {
            addresses = null;
        }
        if (addresses == null || addresses.isEmpty()) {
            return bdLocation;
        }
        android.location.Address first = addresses.get(0);
        if (mOption.mIsNeedAddress) {
            bdLocation.mAddress = new Address(first.getCountryName(), first.getAdminArea(),
                    first.getLocality() != null ? first.getLocality() : first.getSubAdminArea(),
                    first.getSubLocality(), first.getThoroughfare(), first.getSubThoroughfare(), addressLine(first));
        }
        if (mOption.mIsNeedLocationDescribe && !TextUtils.isEmpty(first.getFeatureName())) {
            bdLocation.mLocationDescribe = "在" + first.getFeatureName() + "附近";
        }
        if (mOption.mIsNeedLocationPoiList) {
            List<Poi> pois = new ArrayList<>();
            for (android.location.Address address : addresses) {
                if (!TextUtils.isEmpty(address.getFeatureName())) {
                    pois.add(new Poi(address.getFeatureName()));
                }
            }
            bdLocation.mPoiList = pois;
        }
        return bdLocation;
    }

    private static String addressLine(android.location.Address address) {
        if (address.getMaxAddressLineIndex() >= 0) {
            return address.getAddressLine(0);
        }
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{address.getCountryName(), address.getAdminArea(), address.getLocality(),
                address.getSubLocality(), address.getThoroughfare(), address.getSubThoroughfare()}) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
