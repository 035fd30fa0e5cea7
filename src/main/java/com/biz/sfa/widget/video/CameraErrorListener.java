/*
 * Callback that RecordUtil fires when the camera cannot be opened or previewed.
 */
package com.biz.sfa.widget.video;

public interface CameraErrorListener {
    void onError();
}
