/*
 * Keeps one process-wide helper that wraps the generated DAO for SFACacheBean rows and exposes
 * insert, delete and filtered reads. getInstance builds the helper lazily, and its constructor
 * takes the DAO from DatabaseLoader's session. If that lookup throws, the DAO stays null and every
 * method does nothing, returning an empty list, null or making no change. Reads and deletes filter
 * on cache type plus any mix of user id, cache id and parent id, with all conditions required to
 * match. Paged reads return 30 rows per page, and single-bean reads take the first row of an
 * unordered result.
 */
package com.quavivia.app.model.db;

import android.text.TextUtils;

import com.biz.util.Lists;
import com.quavivia.app.dao.SFACacheBean;
import com.quavivia.app.dao.SFACacheBeanDao;

import java.util.List;

public class SFACacheHelper {

    /**
     * Null when the constructor's lookup failed; each method checks it before it touches the
     * database.
     */
    private SFACacheBeanDao mSFACacheBeanDao;

    /**
     * Any exception from DatabaseLoader is printed and swallowed, so construction never fails and
     * the helper is left without a DAO.
     */
    public SFACacheHelper() {
        try {
            mSFACacheBeanDao = DatabaseLoader.getDaoSession().getSFACacheBeanDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared volatile so that a thread reading a non-null reference outside the lock also sees a
     * fully constructed helper.
     */
    private static volatile SFACacheHelper mSFACacheHelper;

    /**
     * Double-checked locking: the outer check avoids the lock once the helper exists, and the
     * inner check stops two threads that both saw null from each creating one. The first instance
     * is kept, so a DAO lookup that failed is not tried again.
     */
    public static SFACacheHelper getInstance() {
        if (mSFACacheHelper == null) {
            synchronized (SFACacheHelper.class) {
                if (mSFACacheHelper == null) {
                    mSFACacheHelper = new SFACacheHelper();
                }
            }
        }
        return mSFACacheHelper;
    }


    /**
     * insertOrReplace overwrites any row with the same primary key, so two calls with one key
     * leave a single row holding the later bean; a null bean is ignored.
     */
    public void addData(SFACacheBean bean) {
        if (mSFACacheBeanDao != null && bean != null) {
            mSFACacheBeanDao.insertOrReplace(bean);
        }
    }

    /**
     * Deletes by primary key, which is a String here; a null or empty key is ignored and never
     * reaches the DAO.
     */
    public void deleteData(String key) {
        if (mSFACacheBeanDao != null && !TextUtils.isEmpty(key)) {
            mSFACacheBeanDao.deleteByKey(key);
        }
    }

    /**
     * Removes the stored row that corresponds to this bean; a null bean is skipped.
     */
    public void deleteData(SFACacheBean bean) {
        if (mSFACacheBeanDao != null && bean != null) {
            mSFACacheBeanDao.delete(bean);
        }
    }

    /**
     * Primary-key lookup; an empty id, a missing row and an absent DAO all give null, so a caller
     * cannot tell these cases apart.
     */
    public SFACacheBean getDataById(String id) {
        if (mSFACacheBeanDao != null && !TextUtils.isEmpty(id)) {
            return mSFACacheBeanDao.load(id);
        } else {
            return null;
        }
    }

    /**
     * 查询所有条目
     */
    public List<SFACacheBean> queryAllListByType(String cacheType) {
        // Filters on cache type alone, across all users; without a DAO the caller gets an empty
        // list rather than null.
        if (mSFACacheBeanDao != null) {
            return mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType))
                    .list();
        }

        return Lists.newArrayList();
    }

    /**
     * 根据当前类型加载数据
     */
    public List<SFACacheBean> queryListByType(String userId, String cacheType) {
        // The query builder ANDs its where arguments, so a row must match both type and user; an
        // empty result is returned as an empty list, not null.
        if (mSFACacheBeanDao != null) {
            return mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType), SFACacheBeanDao.Properties.UserId.eq(userId))
                    .list();
        }

        return Lists.newArrayList();
    }

    /**
     * 根据当前类型加载分页数据，每页30条数据
     */
    public List<SFACacheBean> queryListByType(String userId, String cacheType, int pageNo) {
        // Page size is fixed at 30 and pageNo counts from zero: pageNo 0 reads rows 0-29, and
        // pageNo 2 skips 60 rows and reads rows 60-89. No ordering is set, so which rows fall on a
        // page depends on the database's row order.
        if (mSFACacheBeanDao != null) {
            return mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType), SFACacheBeanDao.Properties.UserId.eq(userId))
                    .limit(30)
                    .offset(pageNo * 30)
                    .list();
        }
        return Lists.newArrayList();
    }


    /**
     * 删除当前类型的数据
     */
    public void deleteAllByType(String cacheType) {
        // The matching rows are loaded first because deleteInTx takes entities; the size check
        // skips the delete call when nothing matches.
        if (mSFACacheBeanDao != null) {
            List<SFACacheBean> cacheBeans = mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType))
                    .list();
            if (cacheBeans != null && cacheBeans.size() > 0) {
                mSFACacheBeanDao.deleteInTx(cacheBeans);
            }
        }
    }

    /**
     * 删除当前类型的数据
     */
    public void deleteByType(String userId, String cacheType) {
        // Works like deleteAllByType but removes only the given user's rows of that type.
        if (mSFACacheBeanDao != null) {
            List<SFACacheBean> cacheBeans = mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType), SFACacheBeanDao.Properties.UserId.eq(userId))
                    .list();
            if (cacheBeans != null && cacheBeans.size() > 0) {
                mSFACacheBeanDao.deleteInTx(cacheBeans);
            }
        }
    }

    /**
     * 删除当前类型下当前cacheId的数据
     */
    public void deleteByType(String userId, String cacheType, String cacheId) {
        // Narrows the delete to rows whose type, user and cache id all match, and removes all of
        // them in one transaction.
        if (mSFACacheBeanDao != null) {
            List<SFACacheBean> cacheBeans = mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType),
                            SFACacheBeanDao.Properties.UserId.eq(userId),
                            SFACacheBeanDao.Properties.CacheId.eq(cacheId))
                    .list();
            if (cacheBeans != null && cacheBeans.size() > 0) {
                mSFACacheBeanDao.deleteInTx(cacheBeans);
            }
        }
    }

    /**
     * 删除当前类型下当前cacheParentId的数据
     */
    public void deleteByType(String userId, String cacheType, String cacheId, String cacheParentId) {
        // All four fields must match, so a row with the same cache id under a different parent id
        // is kept.
        if (mSFACacheBeanDao != null) {
            List<SFACacheBean> cacheBeans = mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType),
                            SFACacheBeanDao.Properties.UserId.eq(userId),
                            SFACacheBeanDao.Properties.CacheId.eq(cacheId),
                            SFACacheBeanDao.Properties.CacheParentId.eq(cacheParentId))
                    .list();
            if (cacheBeans != null && cacheBeans.size() > 0) {
                mSFACacheBeanDao.deleteInTx(cacheBeans);
            }
        }
    }

    /**
     * 根据当前类型加载数据
     */
    public SFACacheBean queryAllListByType(String cacheId, String cacheType) {
        // This overload is picked when two Strings are passed and returns one bean, matched on
        // cache id instead of user id. It returns the first row of an unordered result, or null
        // when no row matches.
        if (mSFACacheBeanDao != null) {
            List<SFACacheBean> cacheBeans = mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType), SFACacheBeanDao.Properties.CacheId.eq(cacheId))
                    .list();

            if (cacheBeans != null && cacheBeans.size() > 0) {
                return cacheBeans.get(0);
            }
        }

        return null;
    }

    /**
     * 根据当前类型加载数据
     */
    public SFACacheBean queryBeanByType(String userId, String cacheId, String cacheType) {
        // Arguments come in the order user, cache id, type; returns the first match, or null.
        if (mSFACacheBeanDao != null) {
            List<SFACacheBean> cacheBeans = mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType),
                            SFACacheBeanDao.Properties.CacheId.eq(cacheId),
                            SFACacheBeanDao.Properties.UserId.eq(userId))
                    .list();
            if (cacheBeans != null && cacheBeans.size() > 0) {
                return cacheBeans.get(0);
            }
        }

        return null;
    }

    /**
     * 根据当前类型加载数据
     */
    public SFACacheBean queryBeanByType(String userId, String cacheType) {
        // Unlike the three-argument form, any cache id matches here, so when a user has several
        // rows of one type the bean returned is whichever row the query lists first.
        if (mSFACacheBeanDao != null) {
            List<SFACacheBean> cacheBeans = mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType),
                            SFACacheBeanDao.Properties.UserId.eq(userId))
                    .list();
            if (cacheBeans != null && cacheBeans.size() > 0) {
                return cacheBeans.get(0);
            }
        }

        return null;
    }

    /**
     * 根据当前类型加载数据
     */
    public List<SFACacheBean> queryListByType(String userId, String cacheId, String cacheType) {
        // Unlike the two-argument queryListByType, an empty result comes back as null, so callers
        // must check for null.
        if (mSFACacheBeanDao != null) {
            List<SFACacheBean> cacheBeans = mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType),
                            SFACacheBeanDao.Properties.CacheId.eq(cacheId),
                            SFACacheBeanDao.Properties.UserId.eq(userId))
                    .list();
            if (cacheBeans != null && cacheBeans.size() > 0) {
                return cacheBeans;
            }
        }

        return null;
    }

    /**
     * 根据当前类型加载分页数据
     */
    public List<SFACacheBean> queryListByType(String userId, String cacheId, String cacheType, int page) {
        // A page of 30 counted from zero: page 1 sets offset 30 and reads rows 30-59. A page past
        // the end returns null, not an empty list.
        if (mSFACacheBeanDao != null) {
            List<SFACacheBean> cacheBeans = mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType),
                            SFACacheBeanDao.Properties.CacheId.eq(cacheId),
                            SFACacheBeanDao.Properties.UserId.eq(userId))
                    .limit(30)
                    .offset(page * 30)
                    .list();
            if (cacheBeans != null && cacheBeans.size() > 0) {
                return cacheBeans;
            }
        }

        return null;
    }

    /**
     * 查询所有条目
     */
    public List<SFACacheBean> queryAllListByParentId(String parentId, String cacheType) {
        // Matches type and parent id for every user and returns the result list even when it is
        // empty.
        if (mSFACacheBeanDao != null) {
            return mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType), SFACacheBeanDao.Properties.CacheParentId.eq(parentId))
                    .list();
        }

        return Lists.newArrayList();
    }

    /**
     * 根据当前类型加载数据
     */
    public List<SFACacheBean> queryListByParentId(String userId, String parentId, String cacheType) {
        // Adds a user filter to queryAllListByParentId; an empty result stays an empty list.
        if (mSFACacheBeanDao != null) {
            return mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType),
                            SFACacheBeanDao.Properties.CacheParentId.eq(parentId),
                            SFACacheBeanDao.Properties.UserId.eq(userId))
                    .list();
        }

        return Lists.newArrayList();
    }

    /**
     * 根据当前类型加载数据
     */
    public SFACacheBean queryAllListByParentId(String cacheId, String parentId, String cacheType) {
        // This three-String overload returns a single bean: cache id takes the place of the user
        // filter, and the first match or null is returned.
        if (mSFACacheBeanDao != null) {
            List<SFACacheBean> cacheBeans = mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType),
                            SFACacheBeanDao.Properties.CacheParentId.eq(parentId),
                            SFACacheBeanDao.Properties.CacheId.eq(cacheId))
                    .list();

            if (cacheBeans != null && cacheBeans.size() > 0) {
                return cacheBeans.get(0);
            }
        }

        return null;
    }

    /**
     * 根据当前类型加载分页数据
     */
    public List<SFACacheBean> queryListByParentId(String userId, String cacheId, String parentId, String cacheType, int page) {
        // Offset is page * 30 with a limit of 30, so page 0 reads rows 0-29; a page out of range
        // returns null.
        if (mSFACacheBeanDao != null) {
            List<SFACacheBean> cacheBeans = mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType),
                            SFACacheBeanDao.Properties.CacheParentId.eq(parentId),
                            SFACacheBeanDao.Properties.CacheId.eq(cacheId),
                            SFACacheBeanDao.Properties.UserId.eq(userId))
                    .limit(30)
                    .offset(page * 30)
                    .list();
            if (cacheBeans != null && cacheBeans.size() > 0) {
                return cacheBeans;
            }
        }

        return null;
    }

    /**
     * 根据当前类型加载数据
     */
    public List<SFACacheBean> queryListByParentId(String userId, String cacheId, String parentId, String cacheType) {
        // Unpaged form of the five-argument query above, with the same rule that an empty result
        // returns null.
        if (mSFACacheBeanDao != null) {
            List<SFACacheBean> cacheBeans = mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType),
                            SFACacheBeanDao.Properties.CacheParentId.eq(parentId),
                            SFACacheBeanDao.Properties.CacheId.eq(cacheId),
                            SFACacheBeanDao.Properties.UserId.eq(userId))
                    .list();
            if (cacheBeans != null && cacheBeans.size() > 0) {
                return cacheBeans;
            }
        }

        return null;
    }

    /**
     * 根据当前类型加载数据
     */
    public SFACacheBean queryBeanByParentId(String userId, String cacheId, String parentId, String cacheType) {
        // Uses the same four filters as the list query above but returns only the first row, or
        // null.
        if (mSFACacheBeanDao != null) {
            List<SFACacheBean> cacheBeans = mSFACacheBeanDao.queryBuilder()
                    .where(SFACacheBeanDao.Properties.CacheType.eq(cacheType),
                            SFACacheBeanDao.Properties.CacheParentId.eq(parentId),
                            SFACacheBeanDao.Properties.CacheId.eq(cacheId),
                            SFACacheBeanDao.Properties.UserId.eq(userId))
                    .list();
            if (cacheBeans != null && cacheBeans.size() > 0) {
                return cacheBeans.get(0);
            }
        }

        return null;
    }
}
