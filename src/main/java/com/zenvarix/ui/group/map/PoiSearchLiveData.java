/*
 * Runs Baidu POI searches and reverse geocoding and publishes the resulting POI list as LiveData.
 * The search and geocoder objects exist only while the LiveData is active: onActive creates them,
 * and onInactive destroys and nulls them. search and reverse therefore have to be called while an
 * observer is active. Both result callbacks post into the same LiveData, so observers cannot tell
 * a keyword result from a reverse-geocode result.
 */
package com.zenvarix.ui.group.map;

import android.arch.lifecycle.LiveData;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.biz.util.Lists;

import java.util.List;

public class PoiSearchLiveData extends LiveData<List<PoiInfo>> implements OnGetPoiSearchResultListener, OnGetGeoCoderResultListener {

    PoiSearch mPoiSearch;
    private GeoCoder mGeoCoder;
    /**
     * City scope that search(String) uses until setCity replaces it.
     */
    private String mCity = "全国";

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    @Override
    protected void onActive() {
        super.onActive();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Searches within 10000 m of the point and asks for 20 results per page, nearest first; no
     * page index is set.
     */
    public void search(String key, LatLng latLng) {
        mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(key)
                .radius(10000)
                .pageCapacity(20)
                .location(latLng)
                .sortType(PoiSortType.distance_from_near_to_far));
    }

    /**
     * The only overload that checks for a missing search object; when inactive it returns without
     * searching.
     */
    public void search(String key) {
        if (mPoiSearch == null) return;
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(mCity).keyword(key));
    }

    public void search(String city, String key) {
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(city)
                .keyword(key));
    }

    public void reverse(LatLng position) {
        // The result arrives in onGetReverseGeoCodeResult as the nearby POI list.
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(position));
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        // Destroyed and nulled here, so a later activation builds fresh instances in onActive.
        mPoiSearch.destroy();
        mPoiSearch = null;
        mGeoCoder.destroy();
        mGeoCoder = null;
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Any error, including no result, posts an empty list, so an observing list is cleared
        // instead of showing stale entries.
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR)
            postValue(poiResult.getAllPoi());
        else
            postValue(Lists.newArrayList());
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On error nothing is posted, so observers keep the previous list.
        if (reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR)
            postValue(reverseGeoCodeResult.getPoiList());
    }

}
