/*
 * Holds the LiveData shared by the address-picking map screen: the current city, a point-search
 * source, the selected point, a location source and a signal for showing input. The location
 * source is created lazily, and only by the getters that take a Context. The no-argument getter
 * returns null until one of those getters has run.
 */
package com.zenvarix.ui.group.map;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.PoiInfo;
import com.zenvarix.ui.base.BaseLiveViewModel;

public class SelectMapAddressViewModel extends BaseLiveViewModel {

    private MutableLiveData<String> mCityLiveData; // 当前坐标城市
    private PoiSearchLiveData mPoiSearchLiveData; // 搜索结果
    private MutableLiveData<PoiInfo> mSelectedPoiLiveData = new MutableLiveData<>();// 选中地址
    private BdLocationLiveData mBdLocationLiveData;// 定位结果

    private MutableLiveData<Object> mShowInputLiveData = new MutableLiveData<>();

    /**
     * The fields start null, so both checks always pass here and each LiveData is created exactly
     * once per view model.
     */
    public SelectMapAddressViewModel() {
        if (mCityLiveData == null) {
            mCityLiveData = new MutableLiveData<>();
        }

        if (mPoiSearchLiveData == null) {
            mPoiSearchLiveData = new PoiSearchLiveData();
        }
    }

    public MutableLiveData<String> getCityLiveData() {
        return mCityLiveData;
    }

    public PoiSearchLiveData getPoiSearchLiveData() {
        return mPoiSearchLiveData;
    }

    /**
     * Whichever getter runs first decides the constructor used. Later calls to either overload
     * return that same instance and ignore their arguments.
     */
    public BdLocationLiveData getBdLocationLiveData(Context context) {
        if (mBdLocationLiveData == null)
            mBdLocationLiveData = new BdLocationLiveData(context);
        return mBdLocationLiveData;
    }


    public BdLocationLiveData getBdLocationLiveData() {
        return mBdLocationLiveData;
    }

    /**
     * This overload also passes the map to the location source; it is the one the fragment calls
     * once the map has loaded.
     */
    public BdLocationLiveData getBdLocationLiveData(Context context, BaiduMap baiduMap) {
        if (mBdLocationLiveData == null)
            mBdLocationLiveData = new BdLocationLiveData(context, baiduMap);
        return mBdLocationLiveData;
    }

    public MutableLiveData<PoiInfo> getSelectedPoiLiveData() {
        return mSelectedPoiLiveData;
    }

    public MutableLiveData<Object> getShowInputLiveData() {
        return mShowInputLiveData;
    }
}
