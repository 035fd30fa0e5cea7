package com.quavivia.app.model.db;

import android.content.Context;

import com.quavivia.app.dao.DaoMaster;
import com.quavivia.app.dao.DaoSession;

/**
 * Opens the app's cache database (SFACacheBean) when the application starts and keeps its session.
 */
public final class DatabaseLoader {

    private static final String DATABASE_NAME = "sfa_cache.db";

    private static DaoSession mDaoSession;

    public static void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DATABASE_NAME, null);
        mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static DaoSession getDaoSession() {
        return mDaoSession;
    }
}
