// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.PolylineOptions), which no registry serves here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> mPoints;
    private int mColor = 0xff000000;
    private int mWidth = 5;

    public PolylineOptions points(List<LatLng> points) {
        // A single point is accepted here; the SDK throws IllegalArgumentException for fewer than
        // two.
        mPoints = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(int width) {
        if (width > 0) {
            mWidth = width;
        }
        return this;
    }

    @Override
    Overlay createOverlay() {
        Polyline polyline = new Polyline();
        polyline.mPoints = mPoints;
        polyline.mColor = mColor;
        polyline.mWidth = mWidth;
        return polyline;
    }
}
