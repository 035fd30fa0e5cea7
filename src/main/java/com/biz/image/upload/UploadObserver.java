package com.biz.image.upload;

/**
 * Hears how an upload goes: progress (0-100), the stored key when done, or the error message.
 */
public interface UploadObserver {

    void onNext(int uploadSchedule);

    void onCompleted(String url);

    void onError(String error);
}
