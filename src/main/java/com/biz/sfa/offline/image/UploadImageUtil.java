package com.biz.sfa.offline.image;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.biz.application.BaseApplication;
import com.biz.http.R;
import com.biz.image.oss.OssManager;
import com.biz.image.qingstor.QingStorManager;
import com.biz.image.upload.TextErrorException;
import com.biz.image.upload.UploadObserver;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.util.FileUtil;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.qiniu.QiniuToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class UploadImageUtil {

    /**
     * This path is relative to the external storage root; getCachePath appends it, and
     * requestImage copies files there before queueing.
     */
    public static final String FILE_DIR = "sfa" + File.separator + "image";         //缓存路径

    /*
        图片压缩
     */
    public static Observable<String> compressImage(int longSide, String path, Func1<ImageCompressEntity, ImageCompressEntity> map) {
        // The inner chain is built and subscribed once per outer subscription and forwards its
        // single result or error. No scheduler is applied here, so the image work runs on the
        // subscribing thread.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Both sources are just(), so combineLatest fires exactly once and calls
                // ImageCompressHandle.call(longSide, path).
                Observable.combineLatest(Observable.just(longSide), Observable.just(path), new ImageCompressHandle())
                        //显示异常格式
                        .map(new Func1<ImageCompressEntity, ImageCompressEntity>() {
                            @Override
                            public ImageCompressEntity call(ImageCompressEntity imageCompressEntity) {
                                if (TextUtils.isEmpty(imageCompressEntity.src)) {
                                    // An empty src means the source path was empty; throwing
                                    // TextErrorException sends it to onError with a readable
                                    // message.
                                    throw new TextErrorException(BaseApplication.getAppContext().getString(R.string.text_upload_image_handle_error));
                                }
                                return imageCompressEntity;
                            }
                        })
                        .map(map)
                        .subscribe(new Action1<ImageCompressEntity>() {
                            @Override
                            public void call(ImageCompressEntity imageCompressEntity) {
                                subscriber.onNext("file://" + imageCompressEntity.src);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                subscriber.onError(throwable);
                            }
                        });
            }
        });
    }

    /*
        上传图片信息
     */
    public static Observable<String> upload(int longSide, String path, String bucketName, Func1<ImageCompressEntity, ImageCompressEntity> map) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Observable.combineLatest(Observable.just(longSide), Observable.just(path), new ImageCompressHandle())
                        .map(new Func1<ImageCompressEntity, ImageCompressEntity>() {
                            @Override
                            public ImageCompressEntity call(ImageCompressEntity imageCompressEntity) {
                                //显示异常格式
                                if (TextUtils.isEmpty(imageCompressEntity.src)) {
                                    throw new TextErrorException(BaseApplication.getAppContext().getString(R.string.text_upload_image_handle_error));
                                }
                                return imageCompressEntity;
                            }
                        })
                        .map(map)
                        .subscribe(new Action1<ImageCompressEntity>() {
                            @Override
                            public void call(final ImageCompressEntity imageUploadEntity) {
                                // A fresh UUID is used as the upload name. requestImage only
                                // copies and queues the file, so the url received below is this
                                // upload name, not a remote address.
                                requestImage(imageUploadEntity.src, getUploadName(), bucketName, new UploadObserver() {
                                    @Override
                                    public void onNext(int progress) {

                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        subscriber.onError(new TextErrorException(errorMessage));
                                    }

                                    @Override
                                    public void onCompleted(String url) {
                                        //删除已经压缩过的图片
                                        deleteFile(imageUploadEntity, url, bucketName);
                                        // Results are emitted only after cleanup, so when
                                        // isDeleteFile was set the temp file is already gone when
                                        // subscribers see the result.
                                        subscriber.onNext(url);
                                        subscriber.onCompleted();
                                    }
                                });
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                subscriber.onError(throwable);
                            }
                        });
            }
        });
    }

    /**
     * Runs after a successful hand-off. When url is non-empty and isDisCache is set, the local
     * bytes are written into Fresco's main disk cache under the key from getUriImage, so later
     * loads of that address can come from disk. The file is then deleted if isDeleteFile is set.
     * The cache step comes first because it reads the file that may be deleted.
     */
    private static void deleteFile(ImageCompressEntity entity, String url, String bucketName) {
        if (entity == null || TextUtils.isEmpty(entity.src))
            return;
        if (!TextUtils.isEmpty(url)) {
            if (entity.isDisCache) {
                try {
                    // The stream is opened outside the callback, so a missing file throws
                    // FileNotFoundException here. The empty catch swallows it, which skips the
                    // cache step but not the deletion below.
                    final FileInputStream fileInputStream = new FileInputStream(entity.src);
                    SimpleCacheKey key = new SimpleCacheKey(getUriImage(url, bucketName));
                    Fresco.getImagePipelineFactory().getMainFileCache().insert(key, new WriterCallback() {
                        @Override
                        public void write(OutputStream outputStream) throws IOException {

                            byte[] buffer = new byte[1024];
                            int len = 0;
                            // Copies the file in 1 KB chunks until read returns -1.
                            while ((len = fileInputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, len);
                            }
                            fileInputStream.close();
                        }
                    });
                } catch (IOException e) {
                }
            }
        }

        if (entity.isDeleteFile) {
            File file = new File(entity.src);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static String getUriImage(String url, String bucketName) {
        if (url != null && url.indexOf("http://") > (-1)) {
            return url;
        }
        OssManager ossManager = new OssManager(BaseApplication.getAppContext(), bucketName);
        return ossManager.getPublicURL(url);
    }


    public static String getUploadName() {
        // Returns a 36-character random UUID string with no file extension.
        return UUID.randomUUID().toString();
    }


    /**
     * Queues the upload as an image instead of sending it directly. A null observer is
     * allowed; failures are then silent.
     */
    public static void requestImage(String path, String uploadName, String bucketName, UploadObserver observer) {
        File file = new File(path);
        if (!file.exists()) {
            if (observer != null) {
                observer.onError(BaseApplication.getAppContext().getString(R.string.text_upload_image_file_not_exists));
            }
            return;
        }

        // The copy is named after uploadName, so the queued file does not depend on the original
        // staying in place.
        String localPath = getCachePath() + File.separator + uploadName;
        if (FileUtil.copyFile(path, localPath)) {
            // The file is always queued as TYPE_IAMGE, and the boolean result of addQueueImage is
            // not checked here, unlike in the overload below.
            OfflineQueueManager.addQueueImage(localPath, uploadName, bucketName, OfflineQueueManager.TYPE_IAMGE);
            if (observer != null) {
                // Reports the upload name as the completion value, which upload() then passes to
                // deleteFile as its url.
                observer.onCompleted(uploadName);
            }

        } else {
            if (observer != null) {
                observer.onError(BaseApplication.getAppContext().getString(R.string.text_upload_image_file_not_exists) + "copy error");
            }
        }
    }

    /**
     * A variant for callers that need a success flag and a chosen queue type. It returns false for
     * a missing source, a failed copy or an empty copy, and otherwise returns addQueueImage's
     * result.
     */
    public static boolean requestImage(String path, String uploadName, String bucketName, int imageType) {
        File file = new File(path);
        if (!file.exists())
            return false;

        String name = uploadName;
        // Only the local copy's name changes: "photo.jpg" becomes "photojpg" (the text before the
        // last .jpg plus jpg), while the queue still records the original uploadName.
        if (name.indexOf(".jpg") > (-1))
            name = name.substring(0, name.lastIndexOf(".jpg")) + "jpg";
        String localPath = getCachePath() + File.separator + name;
        if (FileUtil.copyFile(path, localPath)) {
            File f = new File(localPath);
            // A zero-length copy counts as failure, so an empty file is never queued.
            if (f.length() == 0) {
                return false;
            } else {
                return OfflineQueueManager.addQueueImage(localPath, uploadName, bucketName, imageType);
            }
        } else {
            return false;
        }
    }

    public static void uploadImage(String filePath, String uploadName, String bucketName, UploadObserver observer) {
        // Generic uploads go to QingStor; the OSS method remains a separate entry point.
        uploadQingStorImage(filePath, uploadName, bucketName, observer);
    }

    public static void uploadOssImage(String filePath, String uploadName, String bucketName, UploadObserver observer) {
        File file = new File(filePath);
        if (!file.exists()) {
            if (observer != null) {
                observer.onError(BaseApplication.getAppContext().getString(R.string.text_upload_image_file_not_exists));
            }
            return;
        }

        // A new manager is created on each call and bound to the given bucket.
        OssManager ossManager = new OssManager(BaseApplication.getAppContext(), bucketName);
        ossManager.uploadImage(filePath, uploadName, observer);
    }

    public static void uploadQingStorImage(String filePath, String uploadName, String bucketName, UploadObserver observer) {
        File file = new File(filePath);
        if (!file.exists()) {
            if (observer != null) {
                observer.onError(BaseApplication.getAppContext().getString(R.string.text_upload_image_file_not_exists));
            }
            return;
        }

        QingStorManager qingStorManager = new QingStorManager(bucketName);
        qingStorManager.uploadImage(filePath, uploadName, observer);
    }


    /**
     * Uploads directly with a token for the bucket. Completion reports the upload name on success
     * or a network-error message otherwise, and nothing is reported when observable is null.
     */
    private static void uploadQiniuImage(String filePath, final String uploadName, String bucketName, final UploadObserver observable) {
        File file = new File(filePath);
        if (!file.exists()) {
            if (observable != null) {
                observable.onError(BaseApplication.getAppContext().getString(R.string.text_upload_image_file_not_exists));
            }
            return;
        }
        String qiniuToken = QiniuToken.getInstance().getToken(bucketName, null);
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(file, uploadName,
                qiniuToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (observable != null) {
                            if (info.isOK()) {
                                observable.onCompleted(uploadName);
                            } else {
                                observable.onError(BaseApplication.getAppContext().getString(R.string.text_upload_image_network_error));
                            }
                        }
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        Log.e("qiniu", key + ": " + percent + "  " + Thread.currentThread().getName());
                        // percent is scaled by 100 and rounded by getData; a result of 100 is not
                        // forwarded, which leaves the final report to the completion handler.
                        int per = getData(percent * 100);
                        if (per < 100)
                            observable.onNext(per);
                    }
                }, new UpCancellationSignal() {
                    public boolean isCancelled() {
                        // Never signals cancellation, so the upload runs to its end.
                        return false;
                    }
                }));

    }


    /**
     * Rounds in stages, with +0.5 before each round. For example, 42.37 becomes
     * round(4237.5)=4238, then 42.38, then round(424.3)=424, then 42.4, then round(42.4)=42.
     */
    private static int getData(double per) {
        per = Math.round(per * 100 + 0.5);
        per = per / 100;
        per = Math.round(per * 10 + 0.5);
        per = per / 10;
        per = Math.round(per);
        return (int) per;
    }


    public static String getCachePath() {
        // Built from the external storage root, unlike getTempPathImage, which uses the app's own
        // DCIM files directory.
        return Environment.getExternalStorageDirectory() + File.separator + FILE_DIR;
    }
}
