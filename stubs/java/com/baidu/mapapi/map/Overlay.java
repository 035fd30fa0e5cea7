// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay), which no registry serves here:
// something drawn on the stand-in map until it is removed.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.os.Bundle;

public abstract class Overlay {
    BaiduMap mMap;
    int mZIndex;
    Bundle mExtraInfo;

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
            mMap = null;
        }
    }

    abstract void draw(Canvas canvas, BaiduMap map);
}
