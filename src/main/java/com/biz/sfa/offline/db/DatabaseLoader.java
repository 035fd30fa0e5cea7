/*
 * Builds the greenDAO session for the offline queue table once per process. init opens or creates
 * the SQLite file and keeps the DaoSession in a static field, which getDaoSession then hands out.
 * init must run before getDaoSession, which returns null until then. Later init calls return at
 * once.
 */
package com.biz.sfa.offline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.biz.sfa.offline.DaoSession;
import com.biz.sfa.offline.QueueBeanDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the offline queue database once per process and keeps its DaoSession.
 */
public final class DatabaseLoader {

    private static final String DB_NAME = "offline-queue-db";
    private static final int SCHEMA_VERSION = 1;

    private static DaoSession mDaoSession;

    /**
     * Synchronized so that two first calls cannot both open the database. The helper gets the
     * application context, so it keeps no Activity alive.
     */
    public static synchronized void init(Context c) {
        if (mDaoSession != null) {
            return;
        }
        SQLiteDatabase db = new SQLiteOpenHelper(c.getApplicationContext(), DB_NAME, null, SCHEMA_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                QueueBeanDao.createTable(db, true);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Raising SCHEMA_VERSION leads here: the queue table is dropped and recreated, so
                // any queued rows are lost.
                QueueBeanDao.dropTable(db, true);
                onCreate(db);
            }
        }.getWritableDatabase();
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap = new HashMap<>();
        daoConfigMap.put(QueueBeanDao.class, new DaoConfig(db, QueueBeanDao.class));
        // With the Session identity scope, loading the same row twice within this session yields
        // the same object.
        mDaoSession = new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public static DaoSession getDaoSession() {
        return mDaoSession;
    }
}
