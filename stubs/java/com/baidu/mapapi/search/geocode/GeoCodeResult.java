// Stand-in for the Baidu search SDK (search.geocode.GeoCodeResult), which no registry serves here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
