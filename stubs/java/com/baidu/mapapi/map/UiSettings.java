// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.UiSettings), which no registry serves here:
// the stand-in map has no compass, rotation or overlooking, so it only keeps the settings.
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean mCompassEnabled = true;
    private boolean mRotateGesturesEnabled = true;
    private boolean mOverlookingGesturesEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlookingGesturesEnabled = enabled;
    }
}
