/*
 * Holds one SFACacheBeanDao per session, built from a copy of the master's config so each session
 * keeps its own identity scope of loaded entities.
 */
package com.quavivia.app.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig sFACacheBeanDaoConfig;

    private final SFACacheBeanDao sFACacheBeanDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's entity cache apart from other sessions built from the same
        // master.
        sFACacheBeanDaoConfig = daoConfigMap.get(SFACacheBeanDao.class).clone();
        sFACacheBeanDaoConfig.initIdentityScope(type);

        sFACacheBeanDao = new SFACacheBeanDao(sFACacheBeanDaoConfig, this);

        registerDao(SFACacheBean.class, sFACacheBeanDao);
    }

    /**
     * Empties the identity scope, so later loads build fresh objects from the database.
     */
    public void clear() {
        sFACacheBeanDaoConfig.getIdentityScope().clear();
    }

    public SFACacheBeanDao getSFACacheBeanDao() {
        return sFACacheBeanDao;
    }
}
