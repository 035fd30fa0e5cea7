/*
 * Builds new queue entries and hands them, along with list and connection requests, to the
 * application object. That object must be an OfflineApplication, or the casts throw
 * ClassCastException. Each new entry gets an MD5 hash of a random UUID as its id, the current
 * time, STATUS_UNTREATED and a failure count of 0. These are the values OfflineModel.asWork
 * expects on its first pass.
 */
package com.biz.sfa.offline;

import com.biz.application.BaseApplication;
import com.biz.util.MD5;

import java.util.List;
import java.util.UUID;

public class OfflineQueueManager {

    //队列的请求错误次数
    public static final int MAX_ERROR_NUMBER = 6;
    /**
     * Status codes stored in QueueBean's status field; asWork writes 9 after a success and 2 after
     * a failure.
     */
    public static final int STATUS_UNTREATED = 0;
    public static final int STATUS_SUCCESSFUL = 9;
    public static final int STATUS_ERROR = 2;

    /**
     * Used only to choose the note text in addQueueImage; both kinds are stored with
     * QueueTypeEnum.IMAGE.
     */
    public static final int TYPE_IAMGE = 10;
    public static final int TYPE_VIDEO = 11;
    
    /**
     * 添加离线任务的队列
     */
    public static boolean addQueueRequest(String uri, String publicPara, String postPara, String note) {
        QueueBean queueBean = new QueueBean();
        queueBean.setQueueId(MD5.toMD5(UUID.randomUUID().toString()));
        queueBean.setQueueCreateTime(System.currentTimeMillis());
        queueBean.setQueueNote(note);
        queueBean.setQueuePostPara(postPara);
        queueBean.setQueuePublicPara(publicPara);
        queueBean.setQueueType(QueueTypeEnum.DATA.name());
        queueBean.setQueueUri(uri);
        queueBean.setQueueStatus(STATUS_UNTREATED);
        queueBean.setQueueTs(0L);
        return ((OfflineApplication) BaseApplication.getAppContext()).addQueue(queueBean);
    }

    /**
     * 添加上传图片或者视频的队列
     */
    public static boolean addQueueImage(String imagePath, String uploadName, String bucketName, int imageType) {
        QueueBean queueBean = new QueueBean();
        queueBean.setQueueId(MD5.toMD5(UUID.randomUUID().toString()));
        queueBean.setQueueCreateTime(System.currentTimeMillis());
        // Any other imageType leaves the note null.
        if (imageType == OfflineQueueManager.TYPE_IAMGE) {
            queueBean.setQueueNote("图片");
        } else if (imageType == OfflineQueueManager.TYPE_VIDEO) {
            queueBean.setQueueNote("视频");
        }
        queueBean.setQueueType(QueueTypeEnum.IMAGE.name());
        queueBean.setQueueImagePath(imagePath);
        queueBean.setQueueImageUploadName(uploadName);
        queueBean.setQueueImageBucketName(bucketName);
        queueBean.setQueueStatus(STATUS_UNTREATED);
        queueBean.setQueueTs(0L);
        return ((OfflineApplication) BaseApplication.getAppContext()).addQueue(queueBean);
    }

    public static void initConnection(){
        ((OfflineApplication)BaseApplication.getAppContext()).initConnection();
    }

    /**
     * 获取队列list
     */
    public static List<QueueBean> getQueueList(){
        return ((OfflineApplication)BaseApplication.getAppContext()).getQueueList();
    }
    
}
