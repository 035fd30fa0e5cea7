/*
 * Vibrates the device for the given milliseconds. The Vibrator system service is fetched on first
 * use and cached in a static field for later calls.
 */
package com.zenvarix.ui.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动
 */

public class VibrateUtils {
    private static Vibrator vibrator;

    public static void vibrate(long milliseconds, Context context) {
        getVibrator(context);
        // Does nothing when the device offers no vibrator service.
        if (vibrator == null) return;
        vibrator.vibrate(milliseconds);
    }


    private static Vibrator getVibrator(Context context) {

        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        return vibrator;

    }
}
