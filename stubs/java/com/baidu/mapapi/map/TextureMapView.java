// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.TextureMapView), which no registry serves here:
// the same plain map view; the stand-in draws no scale or zoom controls, so it only keeps their settings.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    private boolean mScaleControlShown = true;
    private boolean mZoomControlsShown = true;
    private Point mZoomControlsPosition;

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showScaleControl(boolean show) {
        mScaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        mZoomControlsShown = show;
    }

    public void setZoomControlsPosition(Point point) {
        mZoomControlsPosition = point;
    }
}
