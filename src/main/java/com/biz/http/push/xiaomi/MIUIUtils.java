package com.biz.http.push.xiaomi;

import android.text.TextUtils;

/**
 * Tells whether the device runs a MIUI ROM: MIUI sets the system property
 * ro.miui.ui.version.name.
 */
public final class MIUIUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    public static boolean isMIUI() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            String name = (String) systemProperties.getMethod("get", String.class)
                    .invoke(null, KEY_MIUI_VERSION_NAME);
            return !TextUtils.isEmpty(name);
        } catch (Exception e) {
            return false;
        }
    }
}
