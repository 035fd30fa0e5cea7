package com.biz.http;

import android.content.Context;
import android.os.Build;

/**
 * Device parameters of the app, set once with the app context.
 */
public class ParaAndroidConfig {

    private static final ParaAndroidConfig sParaAndroidConfig = new ParaAndroidConfig();

    /**
     * The device model, e.g. "CRUISE" on the scanner handsets.
     */
    public String userAgent;

    public static ParaAndroidConfig getInstance() {
        return sParaAndroidConfig;
    }

    public void init(Context context) {
        userAgent = Build.MODEL;
    }
}
