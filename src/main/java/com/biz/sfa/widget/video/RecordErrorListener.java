/*
 * Recording-failure callback; RecordUtil passes MediaRecorder's what/extra codes, or -1 and 0.
 */
package com.biz.sfa.widget.video;

public interface RecordErrorListener {
    void error(int what, int extra);
}
