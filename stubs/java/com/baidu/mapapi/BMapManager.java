// Stand-in for the Baidu map SDK (com.baidu.mapapi.BMapManager), which no registry serves here:
// holds the application context that SDKInitializer.initialize was given.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    static Context sContext;

    public static Context getContext() {
        return sContext;
    }
}
