// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap), which no registry serves here.
// A renderer stand-in: it keeps the status, overlays, my-location data and listeners the code sets, draws
// the overlays on its MapView with a plain Web Mercator projection, and fires the load, status-change and
// marker-click callbacks on the main thread.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private static final int REASON_GESTURE = 1;
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final List<OnMarkerClickListener> mMarkerClickListeners = new ArrayList<>();
    private MapStatus mMapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;
    private MyLocationConfiguration mMyLocationConfiguration;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private OnMapStatusChangeListener mOnMapStatusChangeListener;
    private boolean mLoaded;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * The type is only stored and changes nothing drawn here, whereas the SDK switches the map's
     * tiles, such as to satellite imagery.
     */
    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        mMapView.invalidateMap();
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        mMapView.invalidateMap();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
        mMapView.invalidateMap();
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update.apply(mMapStatus), REASON_DEVELOPER_ANIMATION);
    }

    /**
     * This moves to the new status at once with the same callbacks as setMapStatus, where the SDK
     * animates the move over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update.apply(mMapStatus), REASON_DEVELOPER_ANIMATION);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        mMapView.invalidateMap();
        return overlay;
    }

    public void clear() {
        for (Overlay overlay : mOverlays) {
            overlay.mMap = null;
        }
        mOverlays.clear();
        mMapView.invalidateMap();
    }

    /**
     * The stand-in shows no info window, so there is none to hide.
     */
    public void hideInfoWindow() {
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mOnMapStatusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !mMarkerClickListeners.contains(listener)) {
            mMarkerClickListeners.add(listener);
        }
    }

    // ---- used by MapView and the overlays ----

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
        mMapView.invalidateMap();
    }

    /**
     * The map counts as loaded once its view is first attached; the callback set at that time hears it.
     */
    void onAttached() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        mHandler.post(() -> {
            if (mOnMapLoadedCallback != null) {
                mOnMapLoadedCallback.onMapLoaded();
            }
        });
    }

    void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        clear();
        mMarkerClickListeners.clear();
        mOnMapLoadedCallback = null;
        mOnMapStatusChangeListener = null;
    }

    private void changeStatus(MapStatus status, int reason) {
        mMapStatus = status;
        mMapView.invalidateMap();
        mHandler.post(() -> {
            OnMapStatusChangeListener listener = mOnMapStatusChangeListener;
            if (listener != null) {
                listener.onMapStatusChangeStart(status);
                listener.onMapStatusChangeStart(status, reason);
                listener.onMapStatusChange(status);
                listener.onMapStatusChangeFinish(status);
            }
        });
    }

    private static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double[] project(LatLng latLng, double size) {
        double x = (latLng.longitude + 180) / 360 * size;
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latLng.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    PointF toScreen(LatLng latLng) {
        double size = worldSize(mMapStatus.zoom);
        double[] center = project(mMapStatus.target, size);
        double[] point = project(latLng, size);
        return new PointF((float) (point[0] - center[0] + mMapView.getWidth() / 2.0),
                (float) (point[1] - center[1] + mMapView.getHeight() / 2.0));
    }

    /**
     * A drag by (dx, dy) pixels moves the centre the other way; the gesture's end finishes the change.
     */
    void dragBy(float dx, float dy, boolean first) {
        double size = worldSize(mMapStatus.zoom);
        double[] center = project(mMapStatus.target, size);
        double x = (center[0] - dx) / size;
        double y = (center[1] - dy) / size;
        double longitude = x * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        mMapStatus = new MapStatus(new LatLng(latitude, longitude), mMapStatus.zoom);
        mMapView.invalidateMap();
        if (mOnMapStatusChangeListener != null) {
            if (first) {
                mOnMapStatusChangeListener.onMapStatusChangeStart(mMapStatus);
                mOnMapStatusChangeListener.onMapStatusChangeStart(mMapStatus, REASON_GESTURE);
            }
            mOnMapStatusChangeListener.onMapStatusChange(mMapStatus);
        }
    }

    void dragEnd() {
        if (mOnMapStatusChangeListener != null) {
            mOnMapStatusChangeListener.onMapStatusChangeFinish(mMapStatus);
        }
    }

    /**
     * A tap hits the topmost marker under it, whose click goes to every marker click listener.
     */
    void tap(float x, float y) {
        List<Overlay> overlays = sortedOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && ((Marker) overlay).contains(this, x, y)) {
                for (OnMarkerClickListener listener : new ArrayList<>(mMarkerClickListeners)) {
                    listener.onMarkerClick((Marker) overlay);
                }
                return;
            }
        }
    }

    private List<Overlay> sortedOverlays() {
        List<Overlay> overlays = new ArrayList<>(mOverlays);
        Collections.sort(overlays, (a, b) -> Integer.compare(a.mZIndex, b.mZIndex));
        return overlays;
    }

    /**
     * Only overlays and the location point are drawn on the view's plain background, where the SDK
     * renders map tiles beneath them.
     */
    void draw(Canvas canvas) {
        for (Overlay overlay : sortedOverlays()) {
            overlay.draw(canvas, this);
        }
        // Accuracy and direction in the location data are ignored here, though the SDK draws an
        // accuracy circle around the point.
        if (mMyLocationEnabled && mMyLocationData != null) {
            LatLng me = new LatLng(mMyLocationData.latitude, mMyLocationData.longitude);
            PointF point = toScreen(me);
            BitmapDescriptor marker = mMyLocationConfiguration == null ? null : mMyLocationConfiguration.customMarker;
            if (marker != null && marker.getBitmap() != null) {
                canvas.drawBitmap(marker.getBitmap(), point.x - marker.getBitmap().getWidth() / 2f,
                        point.y - marker.getBitmap().getHeight() / 2f, null);
            } else {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(0xff2196f3);
                canvas.drawCircle(point.x, point.y, 12, paint);
            }
        }
    }
}
