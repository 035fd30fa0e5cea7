package com.biz.sfa.widget.video;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures for the camera.
 */
final class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * The screen's long side over its short side (e.g. 1.78 for 16:9).
     */
    static float getScreenRate(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels) / (float) Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
