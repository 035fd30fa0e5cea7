// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate), which no registry serves here:
// a change of the map's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;

    private final LatLng mTarget;
    private final float mZoom;
    private final float mZoomBy;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
        mTarget = target;
        mZoom = zoom;
        mZoomBy = zoomBy;
    }

    MapStatus apply(MapStatus status) {
        LatLng target = mTarget != null ? mTarget : status.target;
        float zoom = Float.isNaN(mZoom) ? status.zoom + mZoomBy : mZoom;
        return new MapStatus(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
    }
}
