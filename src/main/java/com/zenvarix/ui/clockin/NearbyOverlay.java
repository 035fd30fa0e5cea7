/*
 * Map overlay that draws one marker per nearby location and offers helpers to recentre the map and
 * show the device's position. setList refills the list in place, and getOverlayOptions turns each
 * entry into a marker. Each icon is a snapshot of one shared inflated label view, taken after that
 * entry's title and colour are written into it. Marker and polyline clicks are not consumed.
 */
package com.zenvarix.ui.clockin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.biz.map.overlayutil.OverlayManager;
import com.biz.util.Lists;
import com.quavivia.app.R;
import com.zenvarix.ui.map.LocationIconViewHolder;
import com.zenvarix.ui.model.entity.NearbyLocationInfo;

import java.util.ArrayList;
import java.util.List;

class NearbyOverlay extends OverlayManager {
    private BaiduMap mBaiduMap;
    private List<NearbyLocationInfo> list;
    /**
     * One view holder serves every marker: each loop pass rewrites its title and icon before
     * fromView snapshots it, so the set, then snapshot order must be kept.
     */
    private LocationIconViewHolder mIconViewHolder;

    public NearbyOverlay(Context context, MapView mapView) {
        super(mapView.getMap());
        this.mBaiduMap = mapView.getMap();
        this.list = Lists.newArrayList();
        View view = View.inflate(context, R.layout.item_location_icon_layout, null);
        mIconViewHolder = new LocationIconViewHolder(view);
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        if (list == null) {
            return null;
        }
        List<OverlayOptions> overlayOptionses = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            NearbyLocationInfo info = list.get(i);
            mIconViewHolder.title.setText(info.getTitle());
            // Completed locations get the blue pin and all others the red pin.
            if (info.isComplete()) {
                mIconViewHolder.icon.setImageResource(R.drawable.ic_place_blue_24dp);
            } else {
                mIconViewHolder.icon.setImageResource(R.drawable.ic_place_red_24dp);
            }
            Bundle bundle = new Bundle();
            // "index" is the entry's position in list, letting a click handler map a marker back
            // to its location. zIndex 999 + i draws later entries above earlier ones; the third
            // entry gets 1001.
            bundle.putInt("index", i);
            OverlayOptions options = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(mIconViewHolder.itemView))
                    .extraInfo(bundle)
                    .zIndex(999 + i)
                    .position(new LatLng(info.getLatLng().latitude, info.getLatLng().longitude));
            overlayOptionses.add(options);
        }
        return overlayOptionses;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns false, so the marker click is not consumed here.
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    public List<NearbyLocationInfo> getList() {
        return list;
    }

    /**
     * Clears, then appends list followed by locations, skipping whichever is null. For example, 2
     * and 3 entries give 5, with indices 0 to 1 from list. Elements are copied into the own list,
     * so later changes to the passed lists do not show up here.
     */
    public void setList(List<NearbyLocationInfo> list, List<NearbyLocationInfo> locations) {
        if (this.list != null) {
            this.list.clear();
            if (list != null)
                this.list.addAll(list);
            if (locations != null)
                this.list.addAll(locations);

        }
    }

    public void moveToCenter(LatLng location) {
        // Keeps the map's current zoom and only moves the centre.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(location, mBaiduMap.getMapStatus().zoom);
        mBaiduMap.animateMapStatus(mapStatusUpdate);

    }

    public void setLocation(BDLocation location) {
        // Turns on the my-location layer and feeds it the fix, with the fix radius as accuracy and
        // its direction as heading.
        mBaiduMap.setMyLocationEnabled(true);
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(location.getDirection())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
    }
}
