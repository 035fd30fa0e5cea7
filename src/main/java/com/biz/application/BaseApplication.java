package com.biz.application;

import android.app.Application;

/**
 * Application base: keeps the running instance so code without a Context can reach one.
 */
public class BaseApplication extends Application {

    private static BaseApplication mAppContext;

    public static BaseApplication getAppContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = this;
    }
}
