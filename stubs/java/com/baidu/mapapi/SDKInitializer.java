// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer), which no registry serves here:
// the map, search and bitmap stand-ins take their context from here, as the SDK does.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        BMapManager.sContext = context.getApplicationContext();
    }
}
