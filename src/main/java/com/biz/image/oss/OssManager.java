package com.biz.image.oss;

import android.content.Context;

import com.biz.image.QingStorLoadImageTemplateImpl;
import com.biz.image.qingstor.QingStorManager;
import com.biz.image.upload.UploadObserver;

/**
 * Object storage of one bucket: the address a stored key is loaded from, and uploads. Both go to
 * the storage the app loads its images from (QingStor).
 */
public class OssManager {

    private final String mBucketName;

    public OssManager(Context context, String bucketName) {
        mBucketName = bucketName;
    }

    public String getPublicURL(String objectKey) {
        return new QingStorLoadImageTemplateImpl(mBucketName).getImageUrl(objectKey);
    }

    public void uploadImage(String localPath, String objectKey, UploadObserver observer) {
        new QingStorManager(mBucketName).uploadImage(localPath, objectKey, observer);
    }
}
