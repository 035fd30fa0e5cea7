/*
 * Holds an image Uri set through setUri and reacts to activity results for upload requests; only
 * an OK result with request code 2082 and a non-null Uri turns on the host activity's progress
 * indicator.
 */
package com.biz.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import rx.functions.Action1;

public class UploadImageViewModel extends BaseViewModel implements UploadViewModel {
    protected Uri mUri;

    @Override
    public void setUri(Uri mUri) {
        this.mUri = mUri;
    }

    public UploadImageViewModel(Object fragmentOrActivity) {
        super(fragmentOrActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Action1<String> action1) {
        // 根据上面发送过去的请求吗来区别
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2083:
                break;

            case 2082:
                if (mUri == null) {
                    return;
                }
                getActivity().setProgressVisible(true);
                break;
        }
    }

    @Override
    public void onActivitySFAResult(int requestCode, int resultCode, Intent data, Object value, Action1<String> action1) {

    }

    @Override
    public boolean addQueueImage(String path, String resUrl, String liveUrl) {
        // Always reports that the image was not queued.
        return false;
    }
}
