/*
 * Contract for view models that take an image Uri, handle activity results for upload requests and
 * report through a boolean whether an image was queued.
 */
package com.biz.base;

import android.content.Intent;
import android.net.Uri;

import rx.functions.Action1;

public interface UploadViewModel {

    void setUri(Uri mUri);

    void onActivityResult(int requestCode, int resultCode, Intent data, Action1<String> action1);

    void onActivitySFAResult(int requestCode, int resultCode, Intent data, Object value, Action1<String> action1);

    boolean addQueueImage(String path, String resUrl, String liveUrl);

}
