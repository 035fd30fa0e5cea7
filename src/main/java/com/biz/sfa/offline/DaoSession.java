/*
 * Holds the single QueueBean DAO for a database. It builds the DAO from a copy of the shared
 * config, so this session gets its own identity scope of the given type, and clear empties that
 * scope.
 */
package com.biz.sfa.offline;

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

    private final DaoConfig queueBeanDaoConfig;

    private final QueueBeanDao queueBeanDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line from being shared with other
        // sessions that use the same config map.
        queueBeanDaoConfig = daoConfigMap.get(QueueBeanDao.class).clone();
        queueBeanDaoConfig.initIdentityScope(type);

        queueBeanDao = new QueueBeanDao(queueBeanDaoConfig, this);

        registerDao(QueueBean.class, queueBeanDao);
    }
    
    public void clear() {
        queueBeanDaoConfig.getIdentityScope().clear();
    }

    public QueueBeanDao getQueueBeanDao() {
        return queueBeanDao;
    }

}
