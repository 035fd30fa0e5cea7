/*
 * Manages map markers for a list of NearbyLocationInfo points and offers camera and my-location
 * helpers. setList fills the list in place, and getOverlayOptions turns each entry into a marker
 * showing its title and a blue pin when complete or red otherwise, all drawn from one shared
 * inflated view. Marker and polyline clicks are left unhandled. moveToCenter pans while keeping
 * the zoom, and setLocation shows the user's position with the fix's own accuracy radius.
 */
package com.zenvarix.ui.map;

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
import com.zenvarix.ui.model.entity.NearbyLocationInfo;

import java.util.ArrayList;
import java.util.List;

class NearbyOverlay extends OverlayManager {

    /**
     * One inflated item view reused for every marker; its title and pin are changed per entry and
     * captured into a bitmap at once, so each marker keeps its own look.
     */
    private LocationIconViewHolder mIconViewHolder;
    private BaiduMap mBaiduMap;
    private List<NearbyLocationInfo> list;

    public NearbyOverlay(Context context, MapView mapView) {
        super(mapView.getMap());
        mBaiduMap = mapView.getMap();
        list = Lists.newArrayList();

        View view = View.inflate(context, R.layout.item_location_icon_layout, null);
        mIconViewHolder = new LocationIconViewHolder(view);
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        if (list == null) return null;
        // This local list shadows the field; this.list is the source data.
        List<OverlayOptions> list = new ArrayList<>();
        for (int i = 0; i < this.list.size(); i++) {
            NearbyLocationInfo info = this.list.get(i);
            mIconViewHolder.title.setText(info.getTitle());
            if (info.isComplete()) {
                mIconViewHolder.icon.setImageResource(R.drawable.ic_place_blue_24dp);
            } else {
                mIconViewHolder.icon.setImageResource(R.drawable.ic_place_red_24dp);
            }

            Bundle bundle = new Bundle();
            // "index" records the entry's position so a marker can be traced back to
            // list.get(index).
            bundle.putInt("index", i);
            MarkerOptions option = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(mIconViewHolder.itemView))
                    .extraInfo(bundle)
                    .zIndex(999 + i)
                    .position(new LatLng(info.getLatLng().latitude, info.getLatLng().longitude));
            list.add(option);
        }
        return list;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the tap unconsumed here.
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
     * Replaces the contents in place, the first list then more; a null argument is skipped, and
     * the list returned by getList sees the change.
     */
    public void setList(List<NearbyLocationInfo> list, List<NearbyLocationInfo> more) {
        if (this.list == null) return;
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        if (more != null) {
            this.list.addAll(more);
        }
    }

    public void moveToCenter(LatLng latLng) {
        // Pans to the point while keeping the current zoom level.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, mBaiduMap.getMapStatus().zoom);
        mBaiduMap.animateMapStatus(update);
    }

    public void setLocation(BDLocation mCurrentLocation) {
        // Accuracy comes from the fix's own radius, and my-location display is switched on first
        // so the data is shown.
        mBaiduMap.setMyLocationEnabled(true);
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(mCurrentLocation.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(mCurrentLocation.getDirection())
                .latitude(mCurrentLocation.getLatitude())
                .longitude(mCurrentLocation.getLongitude())
                .build();
        mBaiduMap.setMyLocationData(locData);
    }
}
