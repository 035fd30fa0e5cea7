package com.zenvarix.ui.util;

import android.os.Environment;

import java.io.File;

public final class SDCardUtil {

    private SDCardUtil() {
    }

    /**
     * Root of the mounted external storage, ending with a separator; "" when none is mounted.
     */
    public static String getSDCardPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }
        return "";
    }
}
