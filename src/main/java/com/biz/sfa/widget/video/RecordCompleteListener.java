/*
 * Callback interface whose one method receives a string named url.
 */
package com.biz.sfa.widget.video;

public interface RecordCompleteListener {
    void onComplete(String url);
}
