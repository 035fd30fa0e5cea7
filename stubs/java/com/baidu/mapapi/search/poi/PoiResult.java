// Stand-in for the Baidu search SDK (search.poi.PoiResult), which no registry serves here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    List<PoiInfo> mPois;

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }
}
