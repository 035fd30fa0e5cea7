// Stand-in for the Baidu search SDK (search.poi.PoiSortType), which no registry serves here.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
