/*
 * Turns the map-loaded callback into LiveData. While observed, it registers itself on the BaiduMap
 * and posts 0 once loading finishes; it clears the callback when it goes inactive.
 */
package com.zenvarix.ui.group.map;

import android.arch.lifecycle.LiveData;

import com.baidu.mapapi.map.BaiduMap;

public class MapLoadCallbackLiveData extends LiveData<Integer> implements BaiduMap.OnMapLoadedCallback {

    private BaiduMap mBaiduMap;

    public MapLoadCallbackLiveData(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    @Override
    public void onMapLoaded() {
        // The value carries no data; observers react to the emission itself.
        postValue(0);
    }

    @Override
    protected void onActive() {
        super.onActive();
        mBaiduMap.setOnMapLoadedCallback(this);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        mBaiduMap.setOnMapLoadedCallback(null);
    }
}
