/*
 * Keeps the overlays it last put on a BaiduMap, so each addToMap can swap them for a fresh set
 * from getOverlayOptions. Marker and polyline click handling is left to subclasses.
 */
package com.biz.map.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of overlays on a map: addToMap() puts what getOverlayOptions() gives on the map,
 * replacing the group's earlier overlays.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap mBaiduMap;
    /**
     * Handles returned by addOverlay; removing through these handles is how the previous set
     * leaves the map.
     */
    private final List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public abstract boolean onPolylineClick(Polyline polyline);

    public final void addToMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
        List<OverlayOptions> options = getOverlayOptions();
        // A null list leaves the group empty on the map, because the old overlays were already
        // removed above.
        if (options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            mOverlayList.add(mBaiduMap.addOverlay(option));
        }
    }
}
