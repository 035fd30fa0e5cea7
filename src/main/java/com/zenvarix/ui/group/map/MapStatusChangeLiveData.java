/*
 * Publishes the map status each time a pan, zoom or other status change finishes. The start and
 * in-progress callbacks are left empty, so observers get one value per finished change rather than
 * a stream. The listener is attached only while the LiveData has an active observer and is removed
 * on inactive.
 */
package com.zenvarix.ui.group.map;

import android.arch.lifecycle.LiveData;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

public class MapStatusChangeLiveData extends LiveData<MapStatus> implements BaiduMap.OnMapStatusChangeListener {

    private BaiduMap mBaiduMap;

    public MapStatusChangeLiveData(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    @Override
    protected void onActive() {
        super.onActive();
        mBaiduMap.setOnMapStatusChangeListener(this);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        mBaiduMap.setOnMapStatusChangeListener(null);
    }


    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // postValue keeps only the latest pending value, so several finishes before the main
        // thread runs deliver just the last status.
        postValue(mapStatus);
    }
}
