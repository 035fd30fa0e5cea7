package com.quavivia.app.application;

import com.baidu.mapapi.SDKInitializer;
import com.biz.sfa.offline.OfflineApplication;
import com.quavivia.app.model.db.DatabaseLoader;

/**
 * The app's Application: the offline queue of OfflineApplication plus the app's cache database.
 */
public class SFAApplication extends OfflineApplication {

    public static SFAApplication getAppContext() {
        return (SFAApplication) OfflineApplication.getAppContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseLoader.init(this);
        SDKInitializer.initialize(this);
    }
}
