/*
 * Runs one pass over the persistent offline queue and adds entries to it, each as a cold RxJava
 * Observable that does its work only when subscribed. asWork asks QueueDaoHelper for the next
 * entry and screens out a missing entry, one with no failure count, or one that has failed too
 * often. It then either uploads a local file (IMAGE entries) or posts the stored parameters
 * through the offline gateway (any other type). Each outcome writes the entry's status back
 * through QueueDaoHelper and emits one Boolean, then completes; OfflineService reads true as "work
 * was done" and false as "nothing useful happened". addWork only stores an entry.
 */
package com.biz.sfa.offline;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.biz.application.BaseApplication;
import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RxNet;
import com.biz.http.push.xiaomi.MIUIUtils;
import com.biz.image.upload.UploadObserver;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.sfa.widget.R;
import com.biz.util.GsonUtil;
import com.biz.util.LogFileHelper;
import com.biz.util.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;

import rx.Observable;

public class OfflineModel {

    /**
     * Emits false without any network call when there is no entry, when QueueTs is null, or when
     * QueueTs has reached OfflineQueueManager.MAX_ERROR_NUMBER (6). Counts start at 0, so an image
     * entry is skipped here after its sixth failed upload.
     */
    public static Observable<Boolean> asWork() {
        return Observable.create(subscriber -> {
            LogUtil.print("OfflineModel");
            QueueBean queueBean = QueueDaoHelper.getInstance().queryExecRequest();
            LogUtil.print("OfflineModel" + queueBean);
            // The no-entry case also calls updateErrorStatus before it reports false.
            if (queueBean == null) {
                QueueDaoHelper.getInstance().updateErrorStatus();
                subscriber.onNext(false);
                subscriber.onCompleted();
                return;
            } else if (queueBean.getQueueTs() == null) {
                // A null count is reset to 0 so the entry can pass this check on a later pass;
                // this pass still reports false.
                QueueDaoHelper.getInstance().updateErrorNum(queueBean.getQueueId(), 0L);
                subscriber.onNext(false);
                subscriber.onCompleted();
                return;
            } else if (queueBean.getQueueTs() >= OfflineQueueManager.MAX_ERROR_NUMBER) {
                subscriber.onNext(false);
                subscriber.onCompleted();
                return;
            }

            if (QueueTypeEnum.IMAGE.name().equals(queueBean.getQueueType())) {
                LogUtil.print("开始上传图片：" + queueBean.getQueueImagePath());
                LogUtil.print("该图片失败次数：" + queueBean.getQueueTs());
                LogUtil.print("ImageUploadName：" + queueBean.getQueueImageUploadName());
                LogUtil.print("ImageBucketName：" + queueBean.getQueueImageBucketName());
                // Newline characters are stripped from the upload name before it is used as the
                // file key; the path and bucket name go through unchanged.
                String fileKey = queueBean.getQueueImageUploadName().replaceAll("[\\n]", "");
                // The upload is asynchronous, so the subscriber is finished from the observer
                // callbacks. The return after this call keeps the shared onCompleted at the end of
                // the lambda from running too.
                UploadImageUtil.uploadImage(queueBean.getQueueImagePath(), fileKey, queueBean.getQueueImageBucketName(),
                        new UploadObserver() {
                            @Override
                            public void onNext(int uploadSchedule) {

                            }

                            @Override
                            public void onCompleted(String url) {
                                LogUtil.print("图片上传成功：" + url);
                                LogFileHelper.getInstance().init(BaseApplication.getAppContext())
                                        .writeText(queueBean.getQueueImageUploadName() + "-->" + "size:"
                                                + new File(queueBean.getQueueImagePath()).length());
                                // Status becomes STATUS_SUCCESSFUL (9), and the true emitted below
                                // resets the service's empty counter.
                                QueueDaoHelper.getInstance().updateStatus(queueBean.getQueueId(),
                                        OfflineQueueManager.STATUS_SUCCESSFUL);
                                //图片上传成功之后，处理该队列
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(String error) {
                                // Stays "null" if the package lookup fails; it is used only in the
                                // log line below.
                                String versionName = "null";
                                try {
                                    versionName = BaseApplication.getAppContext().getPackageManager().getPackageInfo(
                                            BaseApplication.getAppContext().getPackageName(), 0).versionName;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                LogUtil.print("图片上传失败：" + error);
                                QueueDaoHelper.getInstance().updateStatus(queueBean.getQueueId(),
                                        OfflineQueueManager.STATUS_ERROR);
                                // Defaults to true so that an exception while checking the path
                                // never causes the entry to be deleted.
                                boolean isExist = true;
                                try {
                                    isExist = new File(queueBean.getQueueImagePath()).exists();
                                } catch (Exception e) {
                                }

                                LogFileHelper.getInstance().init(BaseApplication.getAppContext())
                                        .writeText("图片上传失败：" + error + "," + GsonUtil.toJson(queueBean)
                                                + ",QueueImagePath isExist:" + isExist + ",os:"
                                                + android.os.Build.VERSION.RELEASE + ",userAgent:"
                                                + (MIUIUtils.isMIUI() ? "xiaomi_" : "")
                                                + android.os.Build.MODEL + ",version:"
                                                + versionName
                                                + ",失败次数:"+queueBean.getQueueTs());
                                // A missing local file can never upload, so the entry is deleted
                                // rather than retried.
                                if (!isExist) {
                                    //如果图片文件不存在，删除数据
                                    QueueDaoHelper.getInstance().deleteData(queueBean.getQueueId());
                                }
                                // Raises the failure count by one, for example from 2 to 3; once
                                // it reaches 6, the guard at the top of asWork skips the entry.
                                QueueDaoHelper.getInstance().updateErrorNum(queueBean.getQueueId(), queueBean.getQueueTs() + 1);
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                            }
                        });
                return;
            } else {
                // Wraps the stored uri, global parameters and body into one request to the offline
                // gateway resource, so every DATA entry goes to the same endpoint.
                Request request = Request.builder()
                        .url(R.string.api_gate_offline)
                        .addBody("uri", queueBean.getQueueUri())
                        .addBody("globalParam", queueBean.getQueuePublicPara())
                        .addBody("data", queueBean.getQueuePostPara())
                        .addUrlPara(false);
                // Runs on the subscribing thread and returns the raw response body as a string; an
                // empty result is treated as a failure below.
                String str = RxNet.post(subscriber, request.getDefUrl(), request.isHttps(), request.getBodyObj(), null,
                        request.getConnectTime(), request.getReadTime());
                LogUtil.print("OfflineModel 0:" + request.getDefUrl());
                LogUtil.print("OfflineModel 1:" + request.getBodyObj());
                LogUtil.print("OfflineModel 2:" + str);
                if (!TextUtils.isEmpty(str)) {
                    // Only the parsed response's isOk flag chooses between STATUS_SUCCESSFUL and
                    // STATUS_ERROR.
                    ResponseJson json = GsonUtil.fromJson(str, new TypeToken<ResponseJson>() {
                    }.getType());
                    if (json.isOk()) {
                        QueueDaoHelper.getInstance().updateStatus(queueBean.getQueueId(),
                                OfflineQueueManager.STATUS_SUCCESSFUL);
                    } else {
                        QueueDaoHelper.getInstance().updateStatus(queueBean.getQueueId(),
                                OfflineQueueManager.STATUS_ERROR);
                    }
                } else {
                    QueueDaoHelper.getInstance().updateStatus(queueBean.getQueueId(), OfflineQueueManager.STATUS_ERROR);
                }
                // Emits true after any attempt, whether or not the server accepted it, so the
                // service counts this tick as work done and not as an empty one.
                subscriber.onNext(true);
            }
            subscriber.onCompleted();
        });
    }

    /**
     * 添加任务
     */
    public static Observable<Boolean> addWork(QueueBean queueBean) {
        // Emits true once addData returns; the service uses this signal to start its timer.
        return Observable.create(subscriber -> {
            LogUtil.print("OfflineModel  addWork");
            // Logs the queue size before the insert, so the printed count excludes the new entry.
            LogUtil.print("" + QueueDaoHelper.getInstance().queryList().size());
            QueueDaoHelper.getInstance().addData(queueBean);
            subscriber.onNext(true);
            subscriber.onCompleted();
        });
    }

}
