package com.biz.sfa.widget.video.sensor;

/**
 * Hears that the phone moved too much while filming.
 */
public interface CameraSensorErrorListener {

    void onError(int errorCode, String errorMsg);
}
