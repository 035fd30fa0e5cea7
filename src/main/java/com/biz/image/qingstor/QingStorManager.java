/*
 * Uploads a local file to a QingStor bucket and reports the result to an optional UploadObserver.
 * Credentials come from string resources unless the three-argument constructor supplies them.
 * uploadImage passes every call to uploadImageRelease, which builds the SDK context from the same
 * head URL resource that QingStorLoadImageTemplateImpl uses for download URLs and puts the object
 * under the given key. That call ends with either onNext(100) and onCompleted(key) or a single
 * onError.
 */
package com.biz.image.qingstor;

import android.util.Log;

import com.biz.application.BaseApplication;
import com.biz.http.R;
import com.biz.image.upload.UploadObserver;
import com.qingstor.sdk.config.EvnContext;
import com.qingstor.sdk.exception.QSException;
import com.qingstor.sdk.service.Bucket;
import com.qingstor.sdk.service.QingStor;

import java.io.File;

import okhttp3.HttpUrl;

public class QingStorManager {
    /**
     * Both constructors overwrite this initial value, so the bucket used is always the one passed
     * in.
     */
    private String bucketName = "sfaimg";
    /**
     * Credentials are read from resources when the instance is created, so the application context
     * must already exist; the three-argument constructor replaces both.
     */
    private String SK = BaseApplication.getAppContext().getString(R.string.qingstore_secret_access_key);
    private String AK = BaseApplication.getAppContext().getString(R.string.qingstore_access_key_id);

    public QingStorManager(String name) {
        bucketName = name;
    }

    public QingStorManager(String accessKey, String secretKey, String name) {
        AK = accessKey;
        SK = secretKey;
        bucketName = name;
    }

    /**
     * Uploads the file at path under the object key; key must be non-null because contains is
     * called on it, while a null observer is simply skipped.
     */
    public void uploadImage(final String path, final String key, final UploadObserver observer) {
        // Either branch runs uploadImageRelease; the apk_type resource only changes the message
        // logged afterwards.
        if ("test".equals(BaseApplication.getAppContext().getString(R.string.apk_type))){
            uploadImageRelease(path, key, observer);
            Log.e("xxx_QingStorManager","uploadImageDebug");
        }else {
            uploadImageRelease(path, key, observer);
            Log.e("xxx_QingStorManager","uploadImageRelease");
        }
    }

    private void uploadImageDebug(final String path, final String key, final UploadObserver observer) {
        // Init Environment Context
        EvnContext context = new EvnContext(AK, SK);
        HttpUrl storage = HttpUrl.get(BaseApplication.getAppContext().getString(R.string.qinstor_head_url));
        context.setProtocol(storage.scheme());
        context.setPort(String.valueOf(storage.port()));
        context.setHost(storage.host());

        Bucket.PutObjectInput input = new Bucket.PutObjectInput();
        QingStor manager;
        Bucket bucket;
        manager = new QingStor(context, "zenvarix1");
        File file = new File(path);
        input.setBodyInputFile(file);
        if (key.contains(".mp4")) {
            input.setContentType("video/mpeg4");
        } else {
            input.setContentType("image/jpeg");
        }
        input.setContentLength(file.length());
        String bucketName_test="zenvarix-sfa-test";
        bucket = manager.getBucket(bucketName_test, "zenvarix1");
        try {
            Bucket.PutObjectOutput output = bucket.putObject(key, input);
            if (output != null) {
                if (201 == output.getStatueCode()) {
                    if (observer != null) {
                        observer.onNext(100);
                        observer.onCompleted(key);
                    }
                    return;
                } else if (observer != null) {
                    observer.onError(BaseApplication.getAppContext().getString(R.string.text_upload_image_network_error) + "errorCode:" + output.getStatueCode() + "，msg:" + output.getMessage() + ",requestid:" + output.getRequestId() + "(" + path + ")");
                }
            }
        } catch (QSException e) {
            if (observer != null) {
                observer.onError(BaseApplication.getAppContext().getString(R.string.text_upload_image_network_error) + "errorMessage:" + e.getErrorMessage() + ",message:" + e.getMessage() + ",errorCode:" + e.getErrorCode() + "(" + path + ")");
            }
            e.printStackTrace();
        }
        if (observer != null) {
            observer.onError(BaseApplication.getAppContext().getString(R.string.text_upload_image_network_error) + "(" + path + ")");
        }
    }
    private void uploadImageRelease(final String path, final String key, final UploadObserver observer) {
        // Init Environment Context
        EvnContext context = new EvnContext(AK, SK);
        HttpUrl storage = HttpUrl.get(BaseApplication.getAppContext().getString(R.string.qinstor_head_url));
        context.setProtocol(storage.scheme());
        context.setPort(String.valueOf(storage.port()));
        context.setHost(storage.host());

        Bucket.PutObjectInput input = new Bucket.PutObjectInput();
        QingStor manager;
        Bucket bucket;
        manager = new QingStor(context, "zenvarix1");
        File file = new File(path);
        input.setBodyInputFile(file);
        // Any key containing .mp4 anywhere, such as clips/a.mp4, is sent as video/mpeg4; every
        // other key, including a .png one, is labelled image/jpeg.
        if (key.contains(".mp4")) {
            input.setContentType("video/mpeg4");
        } else {
            input.setContentType("image/jpeg");
        }
        // File.length() returns 0 for a missing path rather than failing, so the declared length
        // is 0 in that case.
        input.setContentLength(file.length());
        bucket = manager.getBucket(bucketName, "zenvarix1");
        if(bucket != null){
            try {
                Bucket.PutObjectOutput output = bucket.putObject(key, input);
                if (output != null) {
                    // Only status 201 counts as success; progress is pushed to 100 before
                    // onCompleted delivers the key, and the return keeps the trailing generic
                    // error from firing.
                    if (201 == output.getStatueCode()) {
                        if (observer != null) {
                            observer.onNext(100);
                            observer.onCompleted(key);
                        }
                        return;
                    } else if (observer != null) {
                        // Any other status is reported with the SDK status, message, request id,
                        // URL and code plus the local path, then returns so only one error reaches
                        // the observer.
                        observer.onError(BaseApplication.getAppContext().getString(R.string.text_upload_image_network_error) + "errorCode:" + output.getStatueCode() +
                                "，msg:" + output.getMessage() + ",requestid:" + output.getRequestId() +
                                ",url:"+output.getUrl()+",code:"+output.getCode() +
                                "(" + path + ")");
                        return;
                    }
                }
            } catch (QSException e) {
                // An SDK exception is reported with its own details, and the return after printing
                // the trace again stops the trailing generic error.
                if (observer != null) {
                    observer.onError(BaseApplication.getAppContext().getString(R.string.text_upload_image_network_error)
                            + "errorMessage:" + e.getErrorMessage()
                            + ",message:" + e.getMessage()
                            + ",errorCode:" + e.getErrorCode()
                            + "(" + path + ")"+",e:"+e);
                }
                e.printStackTrace();
                return;
            }
        }
        // This is reached when the bucket or the output is null.
        if (observer != null) {
            // This message carries only the path, since no SDK output or exception is available
            // here.
            observer.onError(BaseApplication.getAppContext().getString(R.string.text_upload_image_network_error) + "(" + path + ")");
        }
    }
}
