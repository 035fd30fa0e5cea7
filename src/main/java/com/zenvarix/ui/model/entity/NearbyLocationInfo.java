package com.zenvarix.ui.model.entity;

import com.baidu.mapapi.model.LatLng;

/**
 * A place shown as a marker on the nearby map: its name, its position, and whether its visit is
 * complete (blue marker) or not (red marker).
 */
public class NearbyLocationInfo {

    private String title;
    private LatLng latLng;
    private boolean complete;

    public String getTitle() {
        return title;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public boolean isComplete() {
        return complete;
    }
}
