/*
 * Persists the offline work queue of QueueBean rows and provides the status changes that the queue
 * runner relies on. Each row moves among the untreated, error and successful statuses defined in
 * OfflineQueueManager, and the queueTs column is reused as the row's failure count. Before a new
 * row is added, successful rows are purged and error rows still under MAX_ERROR_NUMBER go back to
 * untreated, so retries are rescheduled whenever new work arrives. queryExecRequest then returns
 * the oldest untreated row by creation time. If the DAO cannot be obtained, each method does
 * nothing or returns null or an empty list.
 */
package com.biz.sfa.offline.db;

import android.text.TextUtils;

import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.QueueBean;
import com.biz.sfa.offline.QueueBeanDao;
import com.biz.sfa.offline.QueueTypeEnum;
import com.biz.util.Lists;
import com.biz.util.LogUtil;

import java.util.List;

public class QueueDaoHelper {

    /**
     * Volatile so that the double-checked lazy initialisation in getInstance publishes a fully
     * constructed helper to other threads.
     */
    private static volatile QueueDaoHelper mQueueDaoHelper;
    /**
     * Stays null if the DAO lookup in the constructor throws, and every method checks for that
     * before using it.
     */
    private QueueBeanDao mQueueBeanDao;

    public static QueueDaoHelper getInstance() {
        if (mQueueDaoHelper == null) {
            synchronized (QueueDaoHelper.class) {
                if (mQueueDaoHelper == null) {
                    mQueueDaoHelper = new QueueDaoHelper();
                }
            }
        }
        return mQueueDaoHelper;
    }


    /**
     * The constructor is public, so callers can create helpers besides the shared instance; each
     * one asks DatabaseLoader for the DAO.
     */
    public QueueDaoHelper() {
        try {
            mQueueBeanDao = DatabaseLoader.getDaoSession().getQueueBeanDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void addData(QueueBean queueBean) {
        if (mQueueBeanDao == null || queueBean == null) {
            return;
        }

        //删除已经执行成功的任务
        deleteHis();
        //更新 已经执行失败的任务
        updateErrorStatus();

        // Images with the same path, upload name and bucket are dropped whatever the status of the
        // existing row, so a second request for a file that is still untreated or in error adds
        // nothing.
        if (QueueTypeEnum.IMAGE.name().equals(queueBean.getQueueType())) {
            //如果是图片重新上传,判断队列中是否有相同的 文件
            QueueBean queueBean1 = queryImage(queueBean.getQueueImagePath(), queueBean.getQueueImageUploadName(), queueBean.getQueueImageBucketName());
            if (queueBean1 != null) {
                LogUtil.print("图片：" + queueBean.getQueueImagePath() + "  " + queueBean.getQueueImageUploadName() + "  " + queueBean.getQueueImageBucketName() + " 已存在队列当中   " + queueBean1.getQueueStatus());
                return;
            }
        }

        // Replaces any row with the same key, so re-adding a bean with an existing id overwrites
        // that row instead of duplicating it.
        mQueueBeanDao.insertOrReplace(queueBean);
    }

    /*
       查询图片
     */
    public QueueBean queryImage(String path, String uploadName, String bucketName) {
        if (mQueueBeanDao != null) {
            // All three fields must match exactly; when several rows match, the oldest by creation
            // time is returned.
            List<QueueBean> list = mQueueBeanDao.queryBuilder().where(QueueBeanDao.Properties.QueueImagePath.eq(path), QueueBeanDao.Properties.QueueImageBucketName.eq(bucketName), QueueBeanDao.Properties.QueueImageUploadName.eq(uploadName)).orderAsc(QueueBeanDao.Properties.QueueCreateTime).limit(1).list();
            if (list != null && list.size() != 0) {
                return list.get(0);
            }
        }
        return null;
    }

    public void deleteData(String id) {
        if (mQueueBeanDao != null && !TextUtils.isEmpty(id)) {
            mQueueBeanDao.deleteByKey(id);
        }
    }


    public QueueBean getDataById(String id) {
        if (mQueueBeanDao != null && !TextUtils.isEmpty(id)) {
            return mQueueBeanDao.load(id);
        }
        return null;
    }


    public void updateStatus(String id, int status) {
        QueueBean queueBean = getDataById(id);
        if (mQueueBeanDao != null && queueBean != null) {
            queueBean.setQueueStatus(status);
            mQueueBeanDao.update(queueBean);
        }
    }


    /**
     * The failure count is stored in the queueTs column, and updateErrorStatus compares it with
     * MAX_ERROR_NUMBER.
     */
    public void updateErrorNum(String id, long num) {
        QueueBean queueBean = getDataById(id);
        if (mQueueBeanDao != null && queueBean != null) {
            queueBean.setQueueTs(num);
            mQueueBeanDao.update(queueBean);
        }
    }


    public void updateUploadName(String id, String uploadName) {
        QueueBean queueBean = getDataById(id);
        if (mQueueBeanDao != null && queueBean != null) {
            queueBean.setQueueImageUploadName(uploadName);
            mQueueBeanDao.update(queueBean);
        }
    }

    /*
        删除已经执行完成的数据
     */
    public void deleteHis(){
        if(mQueueBeanDao!=null){
            List<QueueBean> hisList = mQueueBeanDao.queryBuilder().where(QueueBeanDao.Properties.QueueStatus.eq(OfflineQueueManager.STATUS_SUCCESSFUL)).list();
            if(hisList!=null&&hisList.size()>0){
                // Deletes all finished rows in one transaction.
                mQueueBeanDao.deleteInTx(hisList);
            }
        }
    }

    public List<QueueBean> queryList() {
        if (mQueueBeanDao != null) {
            // Returns every unfinished row, with untreated and error rows together.
            return mQueueBeanDao.queryBuilder().where(QueueBeanDao.Properties.QueueStatus.notEq(OfflineQueueManager.STATUS_SUCCESSFUL)).list();
        }
        return Lists.newArrayList();
    }


    public List<QueueBean> queryErrorList() {
        if (mQueueBeanDao != null) {
            return mQueueBeanDao.queryBuilder().where(QueueBeanDao.Properties.QueueStatus.eq(OfflineQueueManager.STATUS_ERROR)).list();
        }

        return Lists.newArrayList();
    }

    public List<QueueBean> queryUntreateList() {
        if (mQueueBeanDao != null) {
            return mQueueBeanDao.queryBuilder().where(QueueBeanDao.Properties.QueueStatus.eq(OfflineQueueManager.STATUS_UNTREATED)).list();
        }
        return Lists.newArrayList();
    }

    /*
        更新失败的状态
     */
    public void updateErrorStatus() {
        List<QueueBean> list = queryErrorList();
        if (list != null && list.size() > 0) {
            for (QueueBean b : list) {
                // Rows at or above the limit stay in error, so queryExecRequest does not pick
                // them. For example, if the limit were 3, a row with count 2 is retried and one
                // with count 3 is not. Each updateStatus call reloads the row by its id.
                if (b.getQueueTs() < OfflineQueueManager.MAX_ERROR_NUMBER)
                    this.updateStatus(b.getQueueId(), OfflineQueueManager.STATUS_UNTREATED);
            }
        }
    }

    /*
         执行成功的操作，重置失败次数为0
     */
    public void updateErrorToZero(String id) {
        updateErrorNum(id, 0l);
    }

    /*
        获取下一个待执行的任务
     */
    public QueueBean queryExecRequest() {
        if (mQueueBeanDao != null) {
            // Taking the oldest untreated row first gives first-in, first-out order; the method
            // returns null when nothing is pending.
            List<QueueBean> list = mQueueBeanDao.queryBuilder().where(QueueBeanDao.Properties.QueueStatus.eq(OfflineQueueManager.STATUS_UNTREATED)).orderAsc(QueueBeanDao.Properties.QueueCreateTime).limit(1).list();
            if (list != null && list.size() != 0) {
                return list.get(0);
            }
        }
        return null;
    }
}
