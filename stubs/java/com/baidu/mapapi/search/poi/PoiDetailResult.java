// Stand-in for the Baidu search SDK (search.poi.PoiDetailResult), which no registry serves here: the stand-in never
// produces one; the type is there for the listener.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
